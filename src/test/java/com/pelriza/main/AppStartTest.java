/*
 * Checks the app's start from MainActivity. backendUnlessRunning either finds a backend already
 * listening on the default port, in which case it returns null and the After leaves that backend
 * running, or it starts an in-process one. Both tests expect MainActivity to reach DemoPages on a
 * first run. The second test also covers a permission request answered with empty arrays.
 */
package com.pelriza.main;

import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cinema.CinemaBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The app's start (README): MainActivity checks the version with the backend and routes a first run to onboarding. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    private CinemaBackend backend;

    @Before
    public void backend() throws Exception {
        backend = AppRun.backendUnlessRunning();
    }

    @After
    public void stopBackend() {
        if (backend != null) {
            backend.stop();
        }
    }

    @Test
    public void firstRunOpensOnboarding() {
        Intent next = AppRun.nextScreen(AppRun.startApp());
        assertNotNull("MainActivity reached no other screen", next);
        System.out.println("MainActivity reached: " + next.getComponent().getClassName());
        assertEquals(DemoPages.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void interruptedPermissionRequestStillStarts() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        int request = shadowOf(main).getLastRequestedPermission().requestCode;
        // The system's permission screen shows as a started activity. Taking it off here leaves
        // nextScreen to see only the app's own next screen.
        shadowOf(main).getNextStartedActivity(); // the system's permission screen
        // Empty permission and result arrays are what an interrupted request delivers, and
        // MainActivity must still go on to DemoPages.
        main.onRequestPermissionsResult(request, new String[0], new int[0]);
        assertEquals(DemoPages.class.getName(), AppRun.nextScreen(main).getComponent().getClassName());
    }
}
