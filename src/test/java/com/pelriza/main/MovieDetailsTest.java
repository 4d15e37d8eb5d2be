/*
 * Checks the movie-details screen Videoview, its trailer and booking buttons, the coming-soon
 * wishlist and the MovieAlert list against a fresh CinemaBackend for each test. Setup fixes cinema
 * 101, a device id and notifications on in Utils. Each test opens Videoview with movieid and
 * now/com extras and waits for text to fill in before checking, because the details arrive after
 * the screen is built.
 */
package com.pelriza.main;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pelriza.common.Alldetails;
import com.pelriza.common.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cinema.CinemaBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Movie details and trailer, the coming-soon wishlist and the movie alert list. */
@RunWith(RobolectricTestRunner.class)
public class MovieDetailsTest {
    private CinemaBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = CinemaBackend.start(CinemaBackend.DEFAULT_PORT, null);
        Utils.APP_CONTEXT = RuntimeEnvironment.getApplication();
        Utils.setCINE_ID("101");
        Utils.setDeviceId("device-6");
        Utils.setNoti("Y");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private static Videoview details(String movieId, String tab) {
        // The now/com extra selects the tab, NOW SHOWING or COMING SOON, that the screen is opened
        // from.
        Intent i = new Intent().putExtra("movieid", movieId).putExtra("now/com", tab);
        return Robolectric.buildActivity(Videoview.class, i).setup().get();
    }

    private static String waitText(android.app.Activity a, int id) {
        TextView t = a.findViewById(id);
        // Returns the text once the view is non-empty; until then the lambda returns null, which
        // is what waitFor is given to wait on.
        return AppRun.waitFor(() -> t.getText().length() > 0 ? t.getText().toString() : null);
    }

    @Test
    public void detailsPlayTheTrailerAndBook() {
        Videoview v = details("HO00001", "NOW SHOWING");
        assertEquals("Monsoon Express", waitText(v, R.id.title));
        assertEquals("[Tamil]", ((TextView) v.findViewById(R.id.lang)).getText().toString());
        assertEquals("K. Raghavan", ((TextView) v.findViewById(R.id.direct)).getText().toString());

        v.findViewById(R.id.play).performClick();
        Intent trailer = shadowOf(v).getNextStartedActivity();
        assertEquals(CustomLightboxActivity.class.getName(), trailer.getComponent().getClassName());
        assertEquals("dQw4w9WgXcQ", trailer.getStringExtra("KEY_VIDEO_ID"));

        // The movie id is cleared first, so the check afterwards proves vid_prcd sets it from this
        // screen's movie.
        Alldetails.setMovieId("");
        v.vid_prcd(null);
        assertEquals(QuickBook.class.getName(), shadowOf(v).getNextStartedActivity().getComponent().getClassName());
        assertEquals("HO00001", Alldetails.getMovieId());
    }

    @Test
    public void noTrailerHidesPlayAndAnUnknownMovieIsSaid() {
        Videoview v = details("HO00003", "NOW SHOWING");
        assertEquals("Kaadhal Kadhai", waitText(v, R.id.title));
        // HO00003 has no trailer, so the play button is gone.
        assertEquals(View.GONE, v.findViewById(R.id.play).getVisibility());

        details("HO09999", "NOW SHOWING");
        assertEquals("Movie details are not available", AppRun.alertText());
    }

    @Test
    public void wishlistedMovieIsAlertedUntilDeleted() {
        // The wishlist is exercised with a saved login.
        Utils.saveLoginPref(true, "1001", "Demo User", "9876543210", "demo@cinema-app.example", "");
        Videoview v = details("HO00004", "COMING SOON");
        assertEquals("Alert me when bookings open", waitText(v, R.id.txt_wishtext));
        assertEquals(View.VISIBLE, v.findViewById(R.id.lay_wish).getVisibility());
        // A coming-soon movie shows the wishlist layout in place of booking.
        assertEquals(View.GONE, v.findViewById(R.id.lay_book).getVisibility());
        TextView wish = v.findViewById(R.id.txt_wishtext);
        v.wishlist(null);
        assertNotNull(AppRun.waitFor(() -> wish.getText().toString().startsWith("You will") ? wish : null));

        MovieAlert alerts = Robolectric.buildActivity(MovieAlert.class).setup().get();
        ListView list = alerts.findViewById(R.id.movie_alert_list);
        assertNotNull(AppRun.waitFor(() -> list.getAdapter() != null ? list : null));
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("The Last Lighthouse", ((TextView) row.findViewById(R.id.movie)).getText().toString());
        row.findViewById(R.id.del_image).performClick();
        assertEquals("Deleted successfully", AppRun.waitFor(ShadowToast::getTextOfLatestToast));

        // Toasts are reset so the empty-list toast cannot be confused with the earlier "Deleted
        // successfully" one.
        ShadowToast.reset();
        MovieAlert empty = Robolectric.buildActivity(MovieAlert.class).setup().get();
        assertEquals("No movies added to wishlist", AppRun.waitFor(ShadowToast::getTextOfLatestToast));
        assertEquals(View.VISIBLE, empty.findViewById(R.id.txt_empty).getVisibility());
    }

    @Test
    public void wishlistNeedsNotificationsOn() {
        // Notifications are switched off before the screen opens, so the wishlist click is refused
        // with a toast.
        Utils.setNoti("N");
        Videoview v = details("HO00004", "COMING SOON");
        waitText(v, R.id.txt_wishtext);
        v.wishlist(null);
        assertEquals("Please enable notification to continue", ShadowToast.getTextOfLatestToast());
    }
}
