/*
 * Sets up the app process: on start it points RestClient.BASE_URL at the base URL string resource,
 * and it hands out one lazily created analytics Tracker.
 */
package com.pelriza.app;

import android.app.Application;

import com.google.android.gms.analytics.Tracker;
import com.pelriza.main.R;
import com.pelriza.webservice.RestClient;

public class MyApplication extends Application {
    private Tracker mTracker;

    @Override
    public void onCreate() {
        super.onCreate();
        // Retrofit calls go to the same backend as the AppHttpRequest calls
        RestClient.BASE_URL = getString(R.string.baseurl);
    }

    /**
     * Synchronized so that two threads calling at once cannot both see null and each create a
     * Tracker.
     */
    public synchronized Tracker getGoogleAnalyticsTracker() {
        if (mTracker == null) {
            mTracker = new Tracker();
        }
        return mTracker;
    }
}
