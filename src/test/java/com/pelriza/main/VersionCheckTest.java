/*
 * Checks how MainActivity routes on the backend's version settings. Each test starts a local
 * CinemaBackend on the fixed default port and stops it afterwards. A test changes one setting, or
 * the saved login, launches the app through AppRun, and then inspects the dialog, toast or next
 * started activity.
 */
package com.pelriza.main;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pelriza.common.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cinema.CinemaBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** MainActivity's routing on the backend's version answer. */
@RunWith(RobolectricTestRunner.class)
public class VersionCheckTest {
    /**
     * A new backend is started for every test on the same fixed port, which is why stopBackend
     * stops it after each one.
     */
    private CinemaBackend backend;

    @Before
    public void backend() throws Exception {
        backend = CinemaBackend.start(CinemaBackend.DEFAULT_PORT, null);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void newerVersionOffersUpdateAndLaterGoesOn() {
        // A currentVersion of 9.0 is what the test treats as newer than the app, so MainActivity
        // must offer an update whose dismiss button is visible.
        backend.setSetting("currentVersion", "9.0");
        MainActivity main = AppRun.startApp();
        Dialog dialog = AppRun.waitFor(ShadowDialog::getLatestDialog);
        assertNotNull("no update dialog", dialog);
        assertEquals("An update for this app is available. Please download to enjoy the newest additions.",
                ((TextView) dialog.findViewById(R.id.text)).getText().toString());
        Button later = (Button) dialog.findViewById(R.id.dialog_dismiss);
        assertEquals(View.VISIBLE, later.getVisibility());

        // Choosing the dismiss button skips the update and moves on to DemoPages.
        later.performClick();
        assertEquals(DemoPages.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void blockedVersionShowsTheMessageAndStays() {
        // With blockedBelowVersion at 9.0 the app only shows a toast, and the assertion below
        // requires that no activity was started.
        backend.setSetting("blockedBelowVersion", "9.0");
        MainActivity main = AppRun.startApp();
        assertEquals("This version is no longer supported.", AppRun.waitFor(ShadowToast::getTextOfLatestToast));
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void loggedInUserWithoutTop3GoesToLandingPage() {
        // APP_CONTEXT is set before the Utils setters run, because these settings are saved before
        // the app starts. The logged-in user with city 1 and cinema 101 is then routed to
        // SkipActivity.
        Utils.APP_CONTEXT = RuntimeEnvironment.getApplication();
        Utils.setCity("1");
        Utils.setCINE_ID("101");
        Utils.saveLoginPref(true, "1001", "Demo", "9876543210", "demo@cinema-app.example", "");

        Intent next = AppRun.nextScreen(AppRun.startApp());
        assertEquals(SkipActivity.class.getName(), next.getComponent().getClassName());
    }
}
