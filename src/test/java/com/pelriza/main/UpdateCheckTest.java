package com.pelriza.main;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cinema.CinemaBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** A newer app version on the backend: MainActivity offers the update, and LATER goes on as an up-to-date start. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {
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
        backend.setSetting("currentVersion", "9.0");
        MainActivity main = AppRun.startApp();
        Dialog dialog = AppRun.waitFor(ShadowDialog::getLatestDialog);
        assertNotNull("no update dialog", dialog);
        assertEquals("An update for this app is available. Please download to enjoy the newest additions.",
                ((TextView) dialog.findViewById(R.id.text)).getText().toString());
        Button later = (Button) dialog.findViewById(R.id.dialog_dismiss);
        assertEquals(View.VISIBLE, later.getVisibility());

        later.performClick();
        assertEquals(DemoPages.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
