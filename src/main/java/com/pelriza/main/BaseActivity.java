/*
 * Adds shared behaviour on top of BaseActivity1: a toolbar navigation icon that acts as Back, an
 * account menu whose items start the matching screens, and a close-all mechanism over
 * LocalBroadcastManager. A screen that calls registerBaseActivityReceiver finishes when any screen
 * calls closeAllActivities, and its receiver is unregistered in onDestroy. Logout uses this to
 * close every registered screen before opening Login.
 */
package com.pelriza.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.pelriza.common.App_Constants;
import com.pelriza.common.Utils;

/**
 * @Description BaseActivity1's frame (layout, toolbar, the three hooks) for the app's main screens,
 * with the toolbar's navigation icon, the menu of the account screens and the close-all broadcast.
 **/
public abstract class BaseActivity extends BaseActivity1 {
    /**
     * Action of the in-process broadcast that finishes each screen whose receiver is registered.
     */
    public static final String FINISH_ALL_ACTIVITIES = "com.pelriza.main.FINISH_ALL_ACTIVITIES";
    private BroadcastReceiver baseActivityReceiver;

    /**
     * The icon's click runs onBackPressed, so it behaves like the back key, including any override
     * of it.
     */
    protected void setActionBarIcon(int iconRes) {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_home);
        toolbar.setNavigationIcon(iconRes);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    protected void registerBaseActivityReceiver() {
        baseActivityReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                finish();
            }
        };
        // Only screens that call this react to closeAllActivities; LocalBroadcastManager keeps the
        // broadcast inside the app's process.
        LocalBroadcastManager.getInstance(this).registerReceiver(baseActivityReceiver, new IntentFilter(FINISH_ALL_ACTIVITIES));
    }

    protected void closeAllActivities() {
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(FINISH_ALL_ACTIVITIES));
    }

    @Override
    protected void onDestroy() {
        // Null means this screen never registered, so there is nothing to unregister.
        if (baseActivityReceiver != null)
            LocalBroadcastManager.getInstance(this).unregisterReceiver(baseActivityReceiver);
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_base, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menu_profile) {
            startActivity(new Intent(this, Profile.class));
        } else if (id == R.id.menu_booking_history) {
            startActivity(new Intent(this, BookingHistory.class));
        } else if (id == R.id.menu_retrieve_booking) {
            startActivity(new Intent(this, RetrieveBooking.class));
        } else if (id == R.id.menu_movie_alert) {
            startActivity(new Intent(this, MovieAlert.class));
        } else if (id == R.id.menu_change_password) {
            startActivity(new Intent(this, ChangePassword.class));
        } else if (id == R.id.menu_luxe) {
            startActivity(new Intent(this, Luxe.class));
        } else if (id == R.id.menu_location) {
            startActivity(new Intent(this, Location.class));
        } else if (id == R.id.menu_logout) {
            // Logout order: stored preferences are cleared, registered screens are finished,
            // loginflag is set, Login starts, and this screen finishes itself whether or not it
            // registered.
            Utils.clearAllPreferences();
            closeAllActivities();
            App_Constants.loginflag = true;
            startActivity(new Intent(this, Login.class));
            finish();
        } else {
            // Items not handled here go to the superclass; handled ones return true to consume the
            // selection.
            return super.onOptionsItemSelected(item);
        }
        return true;
    }
}
