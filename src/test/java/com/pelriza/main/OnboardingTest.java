package com.pelriza.main;

import android.content.Intent;
import android.widget.Spinner;

import com.pelriza.common.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cinema.CinemaBackend;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The first run's city and cinema choice (DemoPages), and Preferance opened when no cinema is set. */
@RunWith(RobolectricTestRunner.class)
public class OnboardingTest {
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
    public void firstRunSavesCityAndCinemaThenOpensLogin() {
        DemoPages demo = Robolectric.buildActivity(DemoPages.class).setup().get();
        Spinner city = demo.findViewById(R.id.spin_city);
        Spinner cinema = demo.findViewById(R.id.spin_cinema);
        AppRun.waitFor(() -> cinema.getCount() == 2 ? true : null);
        assertEquals(2, city.getCount());

        city.setSelection(1); // Bengaluru: its one cinema
        AppRun.waitFor(() -> cinema.getCount() == 1 ? true : null);
        assertEquals("Jazz Cinemas, Koramangala", ((com.pelriza.pojos.CityPojo) cinema.getSelectedItem()).getCityName());
        demo.findViewById(R.id.pref_save).performClick();

        assertEquals("1", Utils.getCity());
        assertEquals("2", Utils.getCityId());
        assertEquals("201", Utils.CINE_ID());
        Intent next = shadowOf(demo).getNextStartedActivity();
        assertEquals(Login.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void top3WithoutCinemaOpensPreferanceWhichSavesAndCloses() {
        Utils.APP_CONTEXT = org.robolectric.RuntimeEnvironment.getApplication();
        Utils.saveLoginPref(true, "1001", "Demo User", "9876543210", "demo@cinema-app.example", "");
        Top3 top3 = Robolectric.buildActivity(Top3.class).setup().get();
        Intent next = shadowOf(top3).getNextStartedActivity();
        assertEquals(Preferance.class.getName(), next.getComponent().getClassName());

        Preferance pref = Robolectric.buildActivity(Preferance.class, next).setup().get();
        Spinner cinema = pref.findViewById(R.id.spin_cinema);
        AppRun.waitFor(() -> cinema.getCount() == 2 ? true : null);
        pref.findViewById(R.id.pref_save).performClick();
        assertEquals("1", Utils.getCityId());
        assertEquals("101", Utils.CINE_ID());
        assertEquals(true, pref.isFinishing());
    }
}
