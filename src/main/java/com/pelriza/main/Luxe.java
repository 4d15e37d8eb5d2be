/*
 * Shows a screen with a back arrow and four image tiles, each of which opens another screen when
 * tapped. BaseActivity1 gets this screen's layout, toolbar title and context from the three
 * overridden hooks. onCreate makes the toolbar back button close the screen and sends every tile
 * tap to onClick, which picks the target screen by view id.
 */
package com.pelriza.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

public class Luxe extends BaseActivity1 implements View.OnClickListener {
    Toolbar toolbar;
    ImageView imgEight, imgSpatik, imgCafe, imgDeals;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_luxe;
    }

    @Override
    protected CharSequence getToolBarTitle() {
        return "JAZZ";
    }

    @Override
    protected Context getMyActivityContext() {
        return Luxe.this;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toolbar = (Toolbar) findViewById(R.id.toolbar_home);
        toolbar.setNavigationIcon(R.mipmap.back);
        // The back arrow calls finish, so it closes this screen and returns to whatever screen is
        // below it.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });
        imgEight = (ImageView) findViewById(R.id.eighteen);
        imgSpatik = (ImageView) findViewById(R.id.spatik);
        imgCafe = (ImageView) findViewById(R.id.cafedeluxe);
        imgDeals = (ImageView) findViewById(R.id.deals_offer);
        // All four tiles share this activity as their listener, so onClick must handle each of
        // their ids.
        imgEight.setOnClickListener(this);
        imgSpatik.setOnClickListener(this);
        imgCafe.setOnClickListener(this);
        imgDeals.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // A tap on any id not listed here does nothing.
        switch (v.getId()) {
            case R.id.eighteen: {
                Intent intent = new Intent(Luxe.this, Cafe_Luxe.class);
                // Three tiles open Cafe_Luxe with the same extras, differing only in this value:
                // EIGHTEEN, CAFE or DEALS.
                intent.putExtra("cafe/eight", "EIGHTEEN");
                intent.putExtra("notification","true");
                startActivity(intent);
                break;
            }
            case R.id.spatik:
                // Spatik is started with no extras.
                startActivity(new Intent(Luxe.this, Spatik.class));
                break;
            case R.id.cafedeluxe: {
                Intent intent = new Intent(Luxe.this, Cafe_Luxe.class);
                intent.putExtra("cafe/eight", "CAFE");
                intent.putExtra("notification","true");
                startActivity(intent);
                break;
            }
            case R.id.deals_offer: {
                Intent intent = new Intent(Luxe.this, Cafe_Luxe.class);
                intent.putExtra("cafe/eight", "DEALS");
                intent.putExtra("notification","true");
                startActivity(intent);
                break;
            }

        }
    }

}
