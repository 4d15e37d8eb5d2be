/*
 * Drives the informational screens under Robolectric against a CinemaBackend that each test starts
 * and stops: the events page and terms popup, the Luxe tiles and the pages they open, and the
 * contact-us screen with its dial action. Screens are chained by clicking, reading the intent the
 * shadow recorded as next started, and passing it to the next buildActivity. A real activity stack
 * is never involved. Setup points the static Utils.APP_CONTEXT at the test application and selects
 * cinema 102 before any test builds an activity, so every screen reads that shared state.
 */
package com.pelriza.main;

import android.Manifest;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.TextView;

import com.pelriza.common.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cinema.CinemaBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Events and T&C pages, Luxe (café, deals, Spatik) and contact us. */
@RunWith(RobolectricTestRunner.class)
public class CinemaPagesTest {
    /**
     * Each test starts its own instance on the same default port, so tearDown must stop it before
     * the next test starts another.
     */
    private CinemaBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = CinemaBackend.start(CinemaBackend.DEFAULT_PORT, null);
        // These statics are set before any activity is built, so screens created in the tests see
        // the test application and cinema 102.
        Utils.APP_CONTEXT = RuntimeEnvironment.getApplication();
        Utils.setCINE_ID("102");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void eventsPageAndTermsPopupShowTheirPages() {
        SkipActivity skip = Robolectric.buildActivity(SkipActivity.class).setup().get();
        // The click only queues an intent. getNextStartedActivity removes it from the queue, and
        // AboutUs is built from it so the extras the events tile sets reach the page.
        skip.findViewById(R.id.event).performClick();
        Intent events = shadowOf(skip).getNextStartedActivity();
        AboutUs about = Robolectric.buildActivity(AboutUs.class, events).setup().get();
        assertEquals("http://promo-events.example/", shadowOf((WebView) about.findViewById(R.id.web_about)).getLastLoadedUrl());

        // The terms popup is a dialog rather than an activity, so it is read back through
        // ShadowDialog. The string resource passed in is itself the URL the web view must load.
        Utils.terms(skip, skip.getString(R.string.terms_cond));
        WebView terms = ShadowDialog.getLatestDialog().findViewById(R.id.terms_web);
        assertEquals(skip.getString(R.string.terms_cond), shadowOf(terms).getLastLoadedUrl());
    }

    @Test
    public void luxeTilesOpenCafeDealsAndSpatik() {
        Luxe luxe = Robolectric.buildActivity(Luxe.class).setup().get();
        luxe.findViewById(R.id.cafedeluxe).performClick();
        Intent cafeIntent = shadowOf(luxe).getNextStartedActivity();
        // The cafe tile passes CAFE under the key cafe/eight. The eighteen tile below opens the
        // same Cafe_Luxe class with a different value and gets a single page.
        assertEquals("CAFE", cafeIntent.getStringExtra("cafe/eight"));
        Cafe_Luxe cafe = Robolectric.buildActivity(Cafe_Luxe.class, cafeIntent).setup().get();
        TextView text = cafe.findViewById(R.id.txtcafe);
        // The caption is filled only after backend data arrives. The lambda returns null until the
        // text is non-empty, so a non-null result means the page has loaded.
        assertNotNull(AppRun.waitFor(() -> text.getText().length() > 0 ? text : null));
        assertEquals("Cafe Luxe lounge: coffee and plated snacks before your show.", text.getText().toString());
        ViewPager pages = cafe.findViewById(R.id.viewPager);
        // Selecting page 1 swaps the caption in the same TextView. It is checked without waiting,
        // so the swap happens within setCurrentItem.
        pages.setCurrentItem(1);
        assertEquals("Order from your recliner: served at your seat.", text.getText().toString());

        luxe.findViewById(R.id.eighteen).performClick();
        Cafe_Luxe eighteen = Robolectric.buildActivity(Cafe_Luxe.class, shadowOf(luxe).getNextStartedActivity()).setup().get();
        ViewPager eighteenPages = eighteen.findViewById(R.id.viewPager);
        // The adapter is attached only once the data is in, so its presence is the signal to read
        // the count.
        assertNotNull(AppRun.waitFor(() -> eighteenPages.getAdapter() != null ? eighteenPages : null));
        assertEquals(1, eighteenPages.getAdapter().getCount());

        luxe.findViewById(R.id.spatik).performClick();
        Spatik spatik = Robolectric.buildActivity(Spatik.class, shadowOf(luxe).getNextStartedActivity()).setup().get();
        WebView web = spatik.findViewById(R.id.web_sptik);
        // The Spatik image URL is loaded after a fetch, so the expected URL is compared with the
        // value waitFor returns once the shadow reports a loaded URL.
        assertEquals("https://images.cinema-app.example/luxe/spatik.jpg",
                AppRun.waitFor(() -> shadowOf(web).getLastLoadedUrl()));
    }

    @Test
    public void dealsOpenedWithoutNotificationGoBackToLogin() {
        // Built from a bare intent carrying only DEALS, with no notification extras. Pressing back
        // then starts Login instead of simply finishing.
        Cafe_Luxe deals = Robolectric.buildActivity(Cafe_Luxe.class, new Intent().putExtra("cafe/eight", "DEALS")).setup().get();
        ViewPager pages = deals.findViewById(R.id.viewPager);
        assertNotNull(AppRun.waitFor(() -> pages.getAdapter() != null ? pages : null));
        assertEquals(2, pages.getAdapter().getCount());
        deals.onBackPressed();
        assertEquals(Login.class.getName(), shadowOf(deals).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void contactUsShowsTheCinemaAndCallsIt() {
        Location location = Robolectric.buildActivity(Location.class).setup().get();
        TextView title = location.findViewById(R.id.title2);
        assertNotNull(AppRun.waitFor(() -> title.getText().length() > 0 ? title : null));
        // Pager page 0 holds the first location of cinema 102. The title and address fill in
        // together, so only the title is awaited.
        assertEquals("Velachery", title.getText().toString());
        assertEquals("Velachery Main Road\nChennai 600042", ((TextView) location.findViewById(R.id.address)).getText().toString());
        location.findViewById(R.id.call).performClick();
        Intent dial = shadowOf(location).getNextStartedActivity();
        // The dialler is started with ACTION_DIAL and a tel: URI carrying the number of the
        // location shown.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:04440001020", dial.getDataString());

        ((ViewPager) location.findViewById(R.id.viewPager)).setCurrentItem(1);
        assertEquals("Nungambakkam", title.getText().toString());
    }

    @Test
    public void contactUsWithNoLocationListLeavesTheCallIconQuiet() {
        // Cinema 999 gets no location list back from the backend.
        Utils.setCINE_ID("999");
        // Fine location is granted before the activity is built, so the screen starts with that
        // permission already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location location = Robolectric.buildActivity(Location.class).setup().get();
        // The popup_text dialog is how the screen reports that it has nothing to show.
        assertNotNull(AppRun.dialogWith(R.id.popup_text));
        location.findViewById(R.id.call).performClick();
        // With no location loaded, the call click starts nothing.
        assertNull(shadowOf(location).getNextStartedActivity());
    }
}
