package com.pelriza.main;

import android.content.Intent;

import com.pelriza.common.App_Constants;
import com.pelriza.common.Utils;

/**
 * @Description first-run onboarding: the city and cinema choice of Preferance,
 * then the same routing as MainActivity after the version check.
 **/
public class DemoPages extends Preferance {

    @Override
    protected void afterSave() {
        Intent intent;
        if (Utils.isAlreadyLoggedIn()) {
            if (Utils.getTop().equalsIgnoreCase("N")) {
                intent = new Intent(DemoPages.this, SkipActivity.class);
            } else {
                intent = new Intent(DemoPages.this, Top3.class);
            }
        } else {
            App_Constants.loginflag = true;
            intent = new Intent(DemoPages.this, Login.class);
        }
        startActivity(intent);
        finish();
    }
}
