/*
 * Shows a three-tab screen whose pager gets its pages from RechargeTabsAdapter and is linked to a
 * sliding tab strip, with a back button that finishes the activity. onCreate sets the layout
 * before viewId looks up views, since the lookups need it. The string extra "selecet" chooses the
 * tab to open first.
 */
package com.pelriza.wallet;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.astuetz.PagerSlidingTabStrip;
import com.pelriza.main.R;

public class RechargeSendHistory extends AppCompatActivity {
    private ViewPager viewPager;
    private PagerSlidingTabStrip pagerSlidingTabStrip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_send_history);
        viewId();
    }
    private void viewId() {
        findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        pagerSlidingTabStrip= (PagerSlidingTabStrip) findViewById(R.id.tabs);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        RechargeTabsAdapter adapter = new RechargeTabsAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        // The strip builds its tabs from the pager's adapter titles, so the adapter must be set
        // first.
        pagerSlidingTabStrip.setViewPager(viewPager);
        pagerSlidingTabStrip.setTextSize((int) getResources().getDimension(R.dimen.tab_text));
        /**
         *  Condition For opening particular tab.
         */
        if (getIntent()!=null){
           // Constant-first equals tolerates a missing extra, which falls through to tab 0 like
           // any unknown value.
           if ("0".equals(getIntent().getStringExtra("selecet"))){
               viewPager.setCurrentItem(0);
           }
            else if ("1".equals(getIntent().getStringExtra("selecet"))){
               viewPager.setCurrentItem(1);
           }
            else if ("2".equals(getIntent().getStringExtra("selecet"))){
               viewPager.setCurrentItem(2);
           }
            else {
               viewPager.setCurrentItem(0);
           }
        }

    }
}
