/*
 * Tests group booking and corporate enquiries under Robolectric against a per-test CinemaBackend,
 * with user 1001 logged in, city 1 and cinema 101. The helpers open Myjazz_sub or Group_fragment
 * with the extras the tests pass and wait for backend data before returning, and pickDate drives
 * the date dialog. The tests cover the order of the form's validation alerts, the backend refusing
 * a second request for the same day, and the switch between form and dialler driven by the seeded
 * corporate flags. One test covers a race where the cinema changes while its movies load, held in
 * order by two latches around a wrapped backend handler.
 */
package com.pelriza.main;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.pelriza.common.Utils;
import com.pelriza.fragments.Group_fragment;
import com.pelriza.pojos.CityPojo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Function;

import cinema.CinemaBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Group booking and corporate choice: the enquiry form or the call, as the service's form flag says. */
@RunWith(RobolectricTestRunner.class)
public class GroupRequestsTest {
    /**
     * Started before and stopped after each test, so seed edits made in one test do not reach the
     * next.
     */
    private CinemaBackend backend;

    @Before
    public void loggedInWithCinema() throws Exception {
        backend = CinemaBackend.start(CinemaBackend.DEFAULT_PORT, null);
        Utils.APP_CONTEXT = RuntimeEnvironment.getApplication();
        // City 1 has cinemas listed. The test that sets city 99 relies on that city having none.
        Utils.setCityId("1");
        Utils.setCINE_ID("101");
        Utils.saveLoginPref(true, "1001", "Demo User", "9876543210", "demo@cinema-app.example", "");
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** Corporate choice as SkipActivity opens it, once its page has loaded. */
    static Myjazz_sub corporateChoice() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Myjazz_sub.class).putExtra("myjazz", "CORPORATE CHOICE");
        Myjazz_sub page = Robolectric.buildActivity(Myjazz_sub.class, intent).setup().get();
        Button contact = page.findViewById(R.id.corp_conct);
        // The button label is the signal that the page has loaded. The helper waits for ENQUIRE
        // NOW, which the tests below expect even with the form flag turned off.
        AppRun.waitFor(() -> contact.getText().toString().equals("ENQUIRE NOW") ? true : null);
        return page;
    }

    /** Group booking as SkipActivity opens it, its cinema's movie list loaded; date picked in the picker as d/M/yyyy. */
    static Group_fragment groupBooking() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Group_fragment.class)
                .putExtra("myjazz1", "GROUP BOOKING").putExtra("voucher", "");
        Group_fragment form = Robolectric.buildActivity(Group_fragment.class, intent).setup().get();
        Spinner movies = form.findViewById(R.id.select_movie);
        // An attached adapter means the cinema's movie list has come back and been set.
        AppRun.waitFor(() -> movies.getAdapter() != null ? true : null);
        return form;
    }

    static void pickDate(Group_fragment form, LocalDate date) {
        form.findViewById(R.id.select_date).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months run from 0 while LocalDate months run 1 to 12, so March (3) is passed
        // as 2. The positive button fires the date callback, and idling the looper lets its toast
        // or field update land.
        picker.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void groupBookingRequestNeedsAMovieTwentyTicketsAndALaterDay() {
        Group_fragment form = groupBooking();
        // Checks run in the order movie, ticket count, then date, so an empty form reports only
        // the missing movie.
        form.findViewById(R.id.submit).performClick();
        assertEquals("Select your preferred movie", AppRun.alertText());
        GiftsTest.select(form.findViewById(R.id.select_movie), 1);
        ((EditText) form.findViewById(R.id.no_of_tic)).setText("12");
        form.findViewById(R.id.submit).performClick();
        assertEquals("Enter your ticket count (Min 20)", AppRun.alertText());
        ((EditText) form.findViewById(R.id.no_of_tic)).setText("40");
        // Today is not accepted as a future date. The picker rejects it with a toast at once,
        // before any submit.
        pickDate(form, LocalDate.now());
        assertEquals("Please select future date", ShadowToast.getTextOfLatestToast());
        // The toast is reset so the later waits see only new toasts.
        ShadowToast.reset();
        pickDate(form, LocalDate.now().plusDays(3));
        ((EditText) form.findViewById(R.id.requirements)).setText("Screening for our school");
        form.findViewById(R.id.submit).performClick();
        assertEquals("Your request has been sent successfully", AppRun.waitFor(ShadowToast::getTextOfLatestToast));
        assertTrue(form.isFinishing());

        ShadowToast.reset();
        // A second request for the same movie and day is refused by the backend, even with a
        // different count of 25. The first request's success is what makes this one a repeat.
        Group_fragment again = groupBooking();
        GiftsTest.select(again.findViewById(R.id.select_movie), 1);
        ((EditText) again.findViewById(R.id.no_of_tic)).setText("25");
        pickDate(again, LocalDate.now().plusDays(3));
        ((EditText) again.findViewById(R.id.requirements)).setText("Screening for our school");
        again.findViewById(R.id.submit).performClick();
        assertEquals("You have already sent a request for this day. Our team will call you shortly.",
                AppRun.waitFor(ShadowToast::getTextOfLatestToast));
    }

    @Test
    public void corporateEnquiryIsSubmittedFromTheForm() {
        Myjazz_sub page = corporateChoice();
        page.findViewById(R.id.corp_conct).performClick();
        // The contact click queues Group_fragment, which is built from that intent in its
        // corporate variant.
        Group_fragment form = Robolectric.buildActivity(Group_fragment.class, shadowOf(page).getNextStartedActivity()).setup().get();

        form.findViewById(R.id.submit).performClick();
        // The corporate variant asks for requirements, not for a movie.
        assertEquals("Please Enter Requirements", AppRun.alertText());
        ((EditText) form.findViewById(R.id.requirements)).setText("A private screening for 80 people");
        form.findViewById(R.id.check_copy).performClick();
        form.findViewById(R.id.submit).performClick();

        assertEquals("Your query have been successfully submitted", AppRun.waitFor(ShadowToast::getTextOfLatestToast));
        assertTrue(form.isFinishing());
    }

    @Test
    public void withoutTheFormTheButtonCallsTheCorporateNumber() {
        // The seed map is edited in place. Flag N makes the button dial instead of opening the
        // form, and with no number set the click shows a toast and starts nothing.
        Map<String, Object> corporate = (Map<String, Object>) backend.seed().get("corporate");
        corporate.put("lsCorporateFormFlag", "N");
        corporate.put("lsCorporatePhoneNo", "");
        corporateChoice().findViewById(R.id.corp_conct).performClick();
        assertEquals("There is no contact number", ShadowToast.getTextOfLatestToast());

        corporate.put("lsCorporatePhoneNo", "04440001234");
        // A fresh page is built so it loads the number set just above.
        Myjazz_sub page = corporateChoice();
        page.findViewById(R.id.corp_conct).performClick();
        Intent dial = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // Compared as a Uri, so both the tel scheme and the number must match.
        assertEquals(Uri.parse("tel:04440001234"), dial.getData());
    }

    @Test
    public void groupBookingSentBeforeAnyMovieListLoadedAsksForAMovie() {
        Utils.setCityId("99"); // no cinema listed for the city, so no movie list either
        // GiftitNew given the GROUP BOOKING extras behaves like the group form here, showing the
        // same toast and alert.
        for (Class<? extends Activity> screen : List.of(Group_fragment.class, GiftitNew.class)) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen)
                    .putExtra("myjazz1", "GROUP BOOKING").putExtra("voucher", "");
            Activity form = Robolectric.buildActivity(screen, intent).setup().get();
            // The empty city yields this toast instead of a movie list.
            assertEquals("No cinemas found for the selected city", AppRun.waitFor(ShadowToast::getTextOfLatestToast));
            ShadowToast.reset();
            form.findViewById(R.id.submit).performClick();
            assertEquals("Select your preferred movie", AppRun.alertText());
            // The alert is dismissed so the next screen's alert is the latest one.
            ShadowDialog.getLatestDialog().dismiss();
        }
    }

    @Test
    public void changingTheCinemaWhileItsMoviesLoadKeepsTheShownListThenOffersTheNewOne() throws Exception {
        SkipActivity skip = Robolectric.buildActivity(SkipActivity.class).setup().get();
        skip.findViewById(R.id.group).performClick();
        // Opened from SkipActivity's group tile this time. The first movie adapter is kept so its
        // replacement can be detected by identity.
        Group_fragment form = Robolectric.buildActivity(Group_fragment.class, shadowOf(skip).getNextStartedActivity()).setup().get();
        Spinner movies = form.findViewById(R.id.select_movie);
        AppRun.waitFor(() -> movies.getAdapter() != null ? true : null);
        Object shown = movies.getAdapter();

        CountDownLatch asked = new CountDownLatch(1);
        CountDownLatch answer = new CountDownLatch(1);
        // register returns the handler it replaces. The wrapper is built before register returns,
        // so it reads that handler through the reference at call time.
        AtomicReference<Function<Map<String, Object>, Object>> real = new AtomicReference<>();
        real.set(backend.register("movie_details_Groupbooking", req -> { // holds the new cinema's movies until the form is laid out
            asked.countDown();
            try {
                // Waits at most 10 seconds, so a test that never releases the latch cannot hold
                // the backend thread forever.
                answer.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                // Restores the interrupt flag, and the request is still passed on to the real
                // handler.
                Thread.currentThread().interrupt();
            }
            return real.get().apply(req);
        }));
        GiftsTest.select(form.findViewById(R.id.select_cinema), 1); // Jazz Cinemas, Velachery
        // Proves the request for the new cinema has reached the backend before layout, so the
        // layout runs while the old list is still shown.
        assertTrue(asked.await(10, TimeUnit.SECONDS));
        movies.requestLayout();
        shadowOf(Looper.getMainLooper()).idle();
        answer.countDown(); // Robolectric's setSelection tells the listener twice, so both requests end before a movie is picked
        // Done once no progress dialog is still showing, meaning both held requests have been
        // answered.
        AppRun.waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()) ? true : null);
        // A different adapter object shows the list was replaced, not reused.
        assertTrue(movies.getAdapter() != shown);
        // Movie list items are CityPojo objects whose name field holds the title.
        assertEquals("Kaadhal Kadhai", ((CityPojo) movies.getAdapter().getItem(2)).getCityName());
        GiftsTest.select(movies, 2);
        ((EditText) form.findViewById(R.id.no_of_tic)).setText("30");
        pickDate(form, LocalDate.now().plusDays(5));
        ((EditText) form.findViewById(R.id.requirements)).setText("Office outing");
        form.findViewById(R.id.submit).performClick();
        assertEquals("Your request has been sent successfully", AppRun.waitFor(ShadowToast::getTextOfLatestToast));
        // Only one request is sent in this test, so the first value in requests is that one. It
        // must name the new cinema 102 and a movie code from the new list.
        Map<String, Object> sent = (Map<String, Object>) backend.table("requests").values().iterator().next();
        assertEquals(List.of("102", "HO00003"), List.of(sent.get("lsCinema"), sent.get("lsMovie")));
    }
}
