package com.pelriza.main;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.pelriza.common.Alldetails;
import com.pelriza.common.App_Constants;
import com.pelriza.common.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import cinema.CinemaBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

/** Home (Top3), the landing hub and the movie tabs, against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class MovieListsTest {
    private CinemaBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = CinemaBackend.start(CinemaBackend.DEFAULT_PORT, null);
        Utils.APP_CONTEXT = RuntimeEnvironment.getApplication();
        Utils.setCINE_ID("102");
        // These list caches are static; clearing them makes each test load its lists from the
        // backend.
        App_Constants.movieArrNow = null;
        App_Constants.movieArrImax = null;
        App_Constants.movieArrComing = null;
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private static String next(android.app.Activity a) {
        Intent i = AppRun.waitFor(() -> shadowOf(a).getNextStartedActivity());
        assertNotNull("no screen started", i);
        // Appends the "cafe/eight" extra when present, e.g. Cafe_Luxe's class name followed by "
        // DEALS".
        return i.getComponent().getClassName() + (i.getStringExtra("cafe/eight") == null ? "" : " " + i.getStringExtra("cafe/eight"));
    }

    /**
     * The annotation is written in full because Test in this package names the app's tab screen.
     */
    @org.junit.Test
    public void top3BooksTheShownMovieOrOpensDeals() {
        Top3 top3 = Robolectric.buildActivity(Top3.class).setup().get();
        TextView name = top3.findViewById(R.id.mov_name);
        // Home data loads asynchronously; this waits for the first movie name.
        assertNotNull(AppRun.waitFor(() -> name.getText().length() > 0 ? name : null));
        assertEquals("Monsoon Express", name.getText().toString());
        assertEquals("[Tamil]", ((TextView) top3.findViewById(R.id.mov_lan)).getText().toString());

        Button book = top3.findViewById(R.id.top_book);
        book.performClick();
        assertEquals(QuickBook.class.getName(), next(top3));
        assertEquals("HO00001", Alldetails.getMovieId());

        ((ViewPager) top3.findViewById(R.id.viewPager)).setCurrentItem(1);
        // Paging changes the shown movie and turns the button into DEALS.
        assertEquals("Kaadhal Kadhai", name.getText().toString());
        assertEquals("DEALS", book.getText().toString());
        book.performClick();
        assertEquals(Cafe_Luxe.class.getName() + " DEALS", next(top3));

        top3.skip(null);
        assertEquals(SkipActivity.class.getName(), next(top3));
    }

    @org.junit.Test
    public void landingTilesOpenTheirScreensAndLoginOnlyTilesAsk() {
        SkipActivity skip = Robolectric.buildActivity(SkipActivity.class).setup().get();
        skip.findViewById(R.id.giftit).performClick();
        assertEquals("Please Log in to continue", ShadowToast.getTextOfLatestToast());
        // Reset so the next check sees a fresh toast and not the one from giftit.
        ShadowToast.reset();
        skip.findViewById(R.id.playback).performClick();
        assertEquals("Please Log in to continue", ShadowToast.getTextOfLatestToast());

        skip.findViewById(R.id.imax).performClick();
        Intent tabs = shadowOf(skip).getNextStartedActivity();
        assertEquals(Test.class.getName(), tabs.getComponent().getClassName());
        // "1" opens on the IMAX tab, the second one.
        assertEquals("1", tabs.getStringExtra("selecet"));
        skip.findViewById(R.id.go_quick).performClick();
        assertEquals(QuickBook.class.getName(), next(skip));
        skip.findViewById(R.id.event).performClick();
        assertEquals(AboutUs.class.getName(), next(skip));
        skip.findViewById(R.id.group).performClick();
        assertEquals(com.pelriza.fragments.Group_fragment.class.getName(), next(skip));
        skip.findViewById(R.id.corp).performClick();
        assertEquals(Myjazz_sub.class.getName(), next(skip));

        // Once logged in, the login-only tiles open their screens.
        Utils.saveLoginPref(true, "1001", "Demo User", "9876543210", "demo@cinema-app.example", "");
        skip.findViewById(R.id.giftit).performClick();
        assertEquals(Gift_it.class.getName(), next(skip));
        // cinema 102 replays a movie: the playback tile opens its details
        skip.findViewById(R.id.playback).performClick();
        Intent details = AppRun.waitFor(() -> shadowOf(skip).getNextStartedActivity());
        assertEquals(Videoview.class.getName(), details.getComponent().getClassName());
        assertEquals("HO00003", details.getStringExtra("movieid"));
    }

    @org.junit.Test
    public void nowShowingListsTheCinemasMoviesByLanguage() {
        Test test = Robolectric.buildActivity(Test.class, new Intent().putExtra("selecet", "0")).setup().get();
        GridView grid = nowShowingGrid(test);
        // Cinema 102 shows two movies now.
        assertEquals(2, grid.getAdapter().getCount());

        FragmentTabHost host = test.findViewById(android.R.id.tabhost);
        host.setCurrentTab(3); // REGIONAL: neither Tamil nor English
        // Runs the main looper so the new tab's fragment attaches and fills its grid.
        shadowOf(Looper.getMainLooper()).idle();
        GridView regional = host.findViewById(R.id.grid_tab);
        assertEquals(1, regional.getAdapter().getCount());

        View tile = regional.getAdapter().getView(0, null, regional);
        TextView certificate = tile.findViewById(R.id.sensor);
        assertEquals("[A]", certificate.getText().toString());
        // The [A] certificate is shown in red.
        assertEquals(Color.RED, certificate.getCurrentTextColor());
        View poster = tile.findViewById(R.id.allmov_img);
        poster.performClick();
        Intent details = shadowOf(test).getNextStartedActivity();
        assertEquals(Videoview.class.getName(), details.getComponent().getClassName());
        assertEquals("HO00003", details.getStringExtra("movieid"));
        assertEquals("NOW SHOWING", details.getStringExtra("now/com"));
    }

    @org.junit.Test
    public void openingOnTheImaxTabHighlightsIt() {
        Test test = Robolectric.buildActivity(Test.class, new Intent().putExtra("selecet", "1")).setup().get();
        LinearLayout strip = (LinearLayout) ((PagerSlidingTabStrip) test.findViewById(R.id.tabs)).getChildAt(0);
        // The selected tab's title is white; the others are gray.
        assertEquals(Color.GRAY, ((TextView) strip.getChildAt(0)).getCurrentTextColor());
        assertEquals(Color.WHITE, ((TextView) strip.getChildAt(1)).getCurrentTextColor());
    }

    /** Waits for NOW SHOWING's list and the ALL grid that shows it (the tab asks for its list once attached). */
    private static GridView nowShowingGrid(Test test) {
        // Lets posted work run; a tab asks for its list only once attached.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // waitFor needs a non-null result, so "" means the list has arrived.
        assertNotNull(AppRun.waitFor(() -> App_Constants.movieArrNow != null && !App_Constants.movieArrNow.isEmpty() ? "" : null));
        FragmentTabHost host = test.findViewById(android.R.id.tabhost);
        GridView grid = AppRun.waitFor(() -> {
            GridView g = host.findViewById(R.id.grid_tab);
            return g != null && g.getAdapter() != null && g.getAdapter().getCount() > 0 ? g : null;
        });
        assertNotNull(grid);
        return grid;
    }

    /** The pull-to-refresh listener of the ALL grid's SwipeRefreshLayout (what a pull calls). */
    private static SwipeRefreshLayout.OnRefreshListener refreshListener(View swipe) throws Exception {
        // mListener is private to SwipeRefreshLayout and read by reflection; renaming it in the
        // support library breaks this.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        return (SwipeRefreshLayout.OnRefreshListener) listener.get(swipe);
    }

    @org.junit.Test
    public void refreshKeepsTheShownTilesUntilTheNewListArrivesAndWhenItFails() throws Exception {
        Test test = Robolectric.buildActivity(Test.class, new Intent().putExtra("selecet", "0")).setup().get();
        GridView grid = nowShowingGrid(test);
        Object shown = grid.getAdapter().getItem(0);
        List<Runnable> background = new ArrayList<>();
        // Background tasks are queued instead of run, so the test decides when each load happens.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        // The grid's parent is its SwipeRefreshLayout.
        SwipeRefreshLayout.OnRefreshListener refresh = refreshListener((View) grid.getParent());

        refresh.onRefresh();
        background.get(0).run(); // the new list loads while the grid still shows the old one
        // The result is delivered on the main looper, so until it idles the old item object is
        // still shown.
        assertSame(shown, grid.getAdapter().getItem(0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, grid.getAdapter().getCount());

        // With the backend down, the second queued task fails; the grid must keep its two tiles
        // and a toast must appear.
        backend.stop(); // the next refresh gets no answer
        refresh.onRefresh();
        background.get(1).run();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals("Please try again", ShadowToast.getTextOfLatestToast());
    }

    @org.junit.Test
    public void leavingTheTabsWhileTheirListsLoadDoesNotCrash() throws Exception {
        List<Runnable> background = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        ActivityController<Test> tabs = Robolectric.buildActivity(Test.class, new Intent().putExtra("selecet", "1")).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); // IMAX asks for its list
        ((ViewPager) tabs.get().findViewById(R.id.viewpager)).setCurrentItem(2); // then COMING SOON
        shadowOf(Looper.getMainLooper()).idle();
        refreshListener(tabs.get().findViewById(R.id.swipeRefreshLayout)).onRefresh(); // and an ALL grid is pulled
        // The three queued loads are IMAX, COMING SOON and the refresh.
        assertEquals(3, background.size());

        // The queued loads finish after the screen is destroyed. The test passes if running them
        // and idling throws nothing.
        tabs.pause().stop().destroy();
        for (Runnable task : background) {
            task.run();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @org.junit.Test
    public void imaxAndComingSoonListsThatFailedToLoadAreAskedForOnTheNextVisit() throws Exception {
        Utils.setCINE_ID("101"); // the cinema with an IMAX screen
        // The backend is stopped before the screen opens, so both the IMAX and COMING SOON loads
        // fail.
        backend.stop();
        Test test = Robolectric.buildActivity(Test.class, new Intent().putExtra("selecet", "1")).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertNotNull(AppRun.waitFor(() -> "Please try again".equals(ShadowToast.getTextOfLatestToast()) ? "" : null));
        ShadowToast.reset();
        ViewPager pager = test.findViewById(R.id.viewpager);
        pager.setCurrentItem(2);
        assertNotNull(AppRun.waitFor(() -> "Please try again".equals(ShadowToast.getTextOfLatestToast()) ? "" : null));

        // The new backend is assigned to the field so tearDown stops it.
        backend = CinemaBackend.start(CinemaBackend.DEFAULT_PORT, null);
        // Returning to IMAX must ask for the list again, since the earlier load failed.
        pager.setCurrentItem(1);
        assertNotNull(AppRun.waitFor(() -> App_Constants.movieArrImax.isEmpty() ? null : ""));
        pager.setCurrentItem(2);
        assertNotNull(AppRun.waitFor(() -> App_Constants.movieArrComing.isEmpty() ? null : ""));
    }
}
