package com.pelriza.main;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.pelriza.common.App_Constants;
import com.pelriza.common.GcmIntentService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** A GCM push wakes GcmIntentService through GcmBroadcastReceiver; the notification's tap opens its screen. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /** Delivers the push as GCM does and returns the screen its notification opens. */
    private static Intent push(String type, String image) {
        Application app = RuntimeEnvironment.getApplication();
        Intent gcm = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory("com.pelriza.main");
        gcm.putExtra("message", "Two new releases this week").putExtra("title", "Jazz Cinemas").putExtra("notificationtype", type).putExtra("image", image);
        app.sendBroadcast(gcm);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent wake = shadowOf(app).getNextStartedService();
        assertEquals(GcmIntentService.class.getName(), wake.getComponent().getClassName());
        Robolectric.buildIntentService(GcmIntentService.class, wake).create().handleIntent();

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(11221);
        assertNotNull("no notification posted", notification);
        assertEquals("Jazz Cinemas", notification.extras.getString(Notification.EXTRA_TITLE));
        Intent[] tap = shadowOf(notification.contentIntent).getSavedIntents();
        return tap[tap.length - 1];
    }

    @Test
    public void pushTapOpensNowShowingOrDeals() {
        Intent nowShowing = push("1", null);
        assertEquals(com.pelriza.main.Test.class.getName(), nowShowing.getComponent().getClassName());
        assertEquals("0", nowShowing.getStringExtra("selecet"));
        assertEquals("NOW SHOWING", App_Constants.CUR_TAB);

        Intent deals = push("2", null);
        assertEquals(Cafe_Luxe.class.getName(), deals.getComponent().getClassName());
        assertEquals("DEALS", deals.getStringExtra("cafe/eight"));
    }

    @Test
    public void pushWithoutTypeOpensDeals() {
        assertEquals(Cafe_Luxe.class.getName(), push(null, null).getComponent().getClassName());
        // an image that can't be had (nothing listens on port 1): the notification goes without its picture
        assertEquals(Cafe_Luxe.class.getName(), push(null, "http://127.0.0.1:1/poster.png").getComponent().getClassName());
    }
}
