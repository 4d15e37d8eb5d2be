/*
 * Robolectric tests of the booking flow: QuickBook's show times, SeatLayout's seat map and lock,
 * FoodActivity's order, and cancel on back. A new CinemaBackend is started before each test.
 * TicketRun.pickShow and lockSeats fill Alldetails, and lockSeats also locks seats under a
 * transaction, so each screen can be built directly without passing through the screens before it.
 * The screens draw only after the backend answers, so views are read through AppRun.waitFor.
 * waitFor idles the main looper until a condition gives non-null, or gives up after about 15
 * seconds.
 */
package com.pelriza.main;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.pelriza.common.Alldetails;
import com.pelriza.common.Utils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import cinema.CinemaBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Show times, seats and their lock, food and the order block or cancel. */
@RunWith(RobolectricTestRunner.class)
public class BookingTest {
    private CinemaBackend backend;

    @Before
    public void backend() throws Exception {
        backend = CinemaBackend.start(CinemaBackend.DEFAULT_PORT, null);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /**
     * Returns the next activity the given one starts, waiting for it, or null after the timeout.
     */
    private static Intent started(android.app.Activity activity) {
        return AppRun.waitFor(() -> shadowOf(activity).getNextStartedActivity());
    }

    /** The first show time of the schedule, once QuickBook has drawn it. */
    private static AdapterView<?> firstShowTime(QuickBook quickBook) {
        // Waits until the schedule grid is visible and has a child. It then takes the gridtime
        // view from the first row of the first item's screen_item_table.
        ViewGroup schedule = quickBook.findViewById(R.id.gridimax);
        return AppRun.waitFor(() -> schedule.getChildCount() == 0 || schedule.getVisibility() != View.VISIBLE ? null
                : (AdapterView<?>) ((ViewGroup) ((ViewGroup) schedule.getChildAt(0).findViewById(R.id.screen_item_table)).getChildAt(0))
                .findViewById(R.id.gridtime));
    }

    @Test
    public void quickBookMovesToTheNextDateWithShowsAndOpensTheSeats() {
        TicketRun.pickShow(2);
        Utils.setCINE_ID("201");
        // Today has no data at cinema 201, so QuickBook is expected to move to the next date,
        // which the toast below confirms.
        Alldetails.setMovieId("HO00001"); // at 201 only tomorrow: today answers "No data found"
        QuickBook quickBook = Robolectric.buildActivity(QuickBook.class).setup().get();

        AdapterView<?> times = firstShowTime(quickBook);
        assertEquals("If no session available will be moved to next date", ShadowToast.getTextOfLatestToast());
        assertEquals("Monsoon Express [U/A]", ((TextView) quickBook.findViewById(R.id.txt_Sel)).getText().toString());
        // A null view with position 0 and id 0 stands for tapping the first show time.
        times.performItemClick(null, 0, 0);
        assertEquals(SeatLayout.class.getName(), started(quickBook).getComponent().getClassName());
        assertEquals("20102", Alldetails.getSession());
        assertEquals("8:00 PM", Alldetails.getTime());
        // The ticket count of 2 is the one pickShow(2) set.
        assertEquals("2", Alldetails.getTicket_Cnt());
    }

    @Test
    public void loggedOutUserAcceptsTheShowMessageLogsInAndGoesOnToSeats() {
        TicketRun.pickShow(2);
        // With the user logged out, the show's message dialog comes first, then Login. After
        // logging in, the app goes on to SeatLayout instead of the home screen.
        Utils.saveLoginPref(false, "", "", "", "", "");
        QuickBook quickBook = Robolectric.buildActivity(QuickBook.class).setup().get();

        firstShowTime(quickBook).performItemClick(null, 0, 0);
        Dialog message = ShadowDialog.getLatestDialog();
        assertEquals("3D glasses are included in the ticket price.", ((TextView) message.findViewById(R.id.text)).getText().toString());
        // dialog_dismiss accepts the message here, and the app goes on to Login.
        message.findViewById(R.id.dialog_dismiss).performClick();
        Intent toLogin = started(quickBook);
        assertEquals(Login.class.getName(), toLogin.getComponent().getClassName());

        Login login = Robolectric.buildActivity(Login.class, toLogin).setup().get();
        ((EditText) login.findViewById(R.id.input_username)).setText("9876543210");
        ((EditText) login.findViewById(R.id.input_password)).setText("demo123");
        login.findViewById(R.id.login_cont).performClick();
        assertEquals(SeatLayout.class.getName(), started(login).getComponent().getClassName()); // back to the booking
    }

    /** Seat j (1-based, gaps counted) of row r of area a, once SeatLayout has drawn the map. */
    private static View seat(SeatLayout seats, int a, int r, int j) {
        // Waits until the seat table has children. Child a of the table is an area, whose
        // row_seat_table holds the rows. j counts gap cells too, which is why position 6 later is
        // seat A5.
        ViewGroup table = AppRun.waitFor(() -> {
            ViewGroup t = seats.findViewById(R.id.seat_table);
            return t.getChildCount() > 0 ? t : null;
        });
        TableLayout rows = table.getChildAt(a).findViewById(R.id.row_seat_table);
        return ((TableRow) rows.getChildAt(r)).getChildAt(j);
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void seatsOfOneClassAreLockedAndNoLongerFreeForTheNextBuyer() {
        TicketRun.pickShow(2);
        SeatLayout seats = Robolectric.buildActivity(SeatLayout.class).setup().get();
        // With a count of 2, a single chosen seat is refused with a toast asking for one more.
        seat(seats, 0, 0, 1).performClick(); // A1
        seats.findViewById(R.id.seat_proceed).performClick();
        assertEquals("Please select 1 more seat", ShadowToast.getTextOfLatestToast());
        // A seat of another class is refused while A1 is chosen. C1 is not added, which is why
        // seat_nm later shows only A1,A2.
        seat(seats, 1, 0, 1).performClick(); // C1, BUDGET
        assertEquals("Please select seats from the same class", ShadowToast.getTextOfLatestToast());
        seat(seats, 0, 0, 2).performClick(); // A2
        assertEquals("SEAT(S) A1,A2", text(seats, R.id.seat_nm));
        // ₹380.00 for two seats is 190 each, and the ₹60.00 3D charge is 30 each. These match the
        // totals in the food test.
        assertEquals("₹380.00", text(seats, R.id.tick_amt));
        assertEquals("₹60.00", text(seats, R.id.threed_amtt));
        seats.findViewById(R.id.seat_proceed).performClick();
        assertEquals(FoodActivity.class.getName(), started(seats).getComponent().getClassName());
        assertEquals("A1,A2", Alldetails.getSeatNo());

        // A second SeatLayout on the same show stands for the next buyer. A1 is held by the first
        // lock and A3 is sold, so only A5 gets chosen.
        SeatLayout next = Robolectric.buildActivity(SeatLayout.class).setup().get();
        seat(next, 0, 0, 1).performClick(); // A1 is held now
        seat(next, 0, 0, 3).performClick(); // A3 is sold
        seat(next, 0, 0, 6).performClick(); // A5 (after the gap)
        assertEquals("SEAT(S) A5", text(next, R.id.seat_nm));
    }

    @Test
    public void seatsTakenMeanwhileAreRefusedAndTheMapReloads() throws Exception {
        TicketRun.pickShow(2);
        SeatLayout seats = Robolectric.buildActivity(SeatLayout.class).setup().get();
        seat(seats, 0, 0, 1).performClick();
        seat(seats, 0, 0, 2).performClick();
        String mine = Alldetails.getTransaction_ID();
        // lockSeats for the other buyer overwrites Alldetails' transaction id. The next line puts
        // the first buyer's id back before proceeding.
        TicketRun.lockSeats(2, "A|1|A|2|"); // another buyer is quicker
        Alldetails.setTransaction_ID(mine);
        seats.findViewById(R.id.seat_proceed).performClick();
        assertEquals("Your seat occupied Please try again", AppRun.waitFor(ShadowToast::getTextOfLatestToast));
        // Reloading the map sets a new transaction id, so waiting for the id to change shows the
        // map was drawn again.
        AppRun.waitFor(() -> mine.equals(Alldetails.getTransaction_ID()) ? null : true); // the map is drawn again
        seat(seats, 0, 0, 1).performClick(); // sold now
        // A1 now belongs to the other buyer, so the click chooses nothing and no screen starts.
        assertEquals("", text(seats, R.id.seat_nm));
        assertTrue(shadowOf(seats).getNextStartedActivity() == null);
    }

    @Test
    public void foodIsAddedToTheOrderAndItsPriceToTheAmount() throws Exception {
        TicketRun.lockSeats(2, "A|1|A|2|");
        FoodActivity food = Robolectric.buildActivity(FoodActivity.class).setup().get();
        ViewGroup grid = AppRun.waitFor(() -> {
            // Each round moves the looper clock on by 50 ms, so FoodActivity's delayed posts get
            // to run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            ViewGroup g = food.findViewById(R.id.grid_food);
            return g.getChildCount() > 1 ? g : null;
        });
        // Two salted popcorn at 180 and one caramel at 220 make 2 × 180 + 220 = 580.
        grid.getChildAt(0).findViewById(R.id.plus).performClick(); // salted popcorn 180
        grid.getChildAt(0).findViewById(R.id.plus).performClick();
        grid.getChildAt(1).findViewById(R.id.plus).performClick(); // caramel popcorn 220
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertEquals("Total: ₹580.00", text(food, R.id.total));
        assertEquals("2", ((TextView) grid.getChildAt(0).findViewById(R.id.count)).getText().toString());
        assertEquals("1", ((TextView) grid.getChildAt(1).findViewById(R.id.count)).getText().toString());

        // The click handler is called directly, with a null View.
        food.food_proceed(null);
        Intent payment = started(food);
        assertEquals(PaymentGateway.class.getName(), payment.getComponent().getClassName());
        JSONObject d = new JSONObject(payment.getStringExtra("resp")).getJSONObject("d");
        // 2 x (190 ticket + 30 3D) + 2 x 30 booking charge + 580 food + 10 food service charge
        assertEquals("1090.00", d.getString("lsTotalAmount"));
        // 440 + 60 + 580 + 10 = 1090 in total. lsFBCost is the food alone, 580, without its 10
        // service charge.
        assertEquals("580.00", d.getString("lsFBCost"));
    }

    @Test
    public void backCancelsTheTransactionAndFreesTheSeats() throws Exception {
        // The returned transaction id is the key of this booking in the backend's "bookings"
        // table.
        String transId = TicketRun.lockSeats(2, "A|1|A|2|");
        FoodActivity food = Robolectric.buildActivity(FoodActivity.class).setup().get();
        AppRun.waitFor(() -> ((AdapterView<?>) food.findViewById(R.id.grid_food)).getAdapter());
        food.onBackPressed();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("Do you want to cancel the transaction?", ((TextView) ask.findViewById(R.id.text)).getText().toString());
        // dialog_dismiss confirms the cancel here. The activity finishes once the backend has
        // answered.
        ask.findViewById(R.id.dialog_dismiss).performClick();
        assertNotNull(AppRun.waitFor(() -> food.isFinishing() ? true : null));
        assertEquals("CANCELLED", ((Map<?, ?>) backend.table("bookings").get(transId)).get("state"));

        // After the cancel, A1 and A2 are free again, so a new map lets both be chosen and shows
        // proceed.
        TicketRun.pickShow(2);
        SeatLayout seats = Robolectric.buildActivity(SeatLayout.class).setup().get();
        seat(seats, 0, 0, 1).performClick();
        seat(seats, 0, 0, 2).performClick();
        assertEquals("SEAT(S) A1,A2", text(seats, R.id.seat_nm));
        assertTrue(seats.findViewById(R.id.seat_proceed).getVisibility() == View.VISIBLE);
    }

    @Test
    public void seatAndFoodScreensShowTheShowDateOnAPhoneInAnotherLanguage() throws Exception {
        // The phone's default locale is saved and restored in finally, so later tests in the same
        // JVM run under it again.
        Locale phone = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY); // "Dec" is no German month name
        try {
            TicketRun.pickShow(2);
            SeatLayout seats = Robolectric.buildActivity(SeatLayout.class).setup().get();
            assertNotNull("no seat map", seat(seats, 0, 0, 1));
            // Under the German default the show date is still expected as 10/12/26 and the time as
            // 1:00 PM, on both the seat and the food screen.
            assertEquals("10/12/26 | 1:00 PM\nIMAX | ELITE - BUDGET", text(seats, R.id.mov_lan));
            TicketRun.lockSeats(2, "A|1|A|2|");
            FoodActivity food = Robolectric.buildActivity(FoodActivity.class).setup().get();
            assertEquals("10/12/26 | 1:00 PM\nIMAX | IMAX", text(food, R.id.movie_details));
        } finally {
            Locale.setDefault(phone);
        }
    }

    @Test
    public void aCinemaWithoutFoodStillGoesOnToPayment() throws Exception {
        ((List<?>) backend.seed().get("food")).clear();
        TicketRun.lockSeats(2, "A|1|A|2|");
        FoodActivity food = Robolectric.buildActivity(FoodActivity.class).setup().get();
        AppRun.waitFor(() -> ((AdapterView<?>) food.findViewById(R.id.horizontal_food)).getAdapter());
        food.food_proceed(null);
        assertEquals(PaymentGateway.class.getName(), started(food).getComponent().getClassName());
    }

    @Test
    public void anotherScreenEndsTheSeatCountdownSoTheNextBookingHasItsSixMinutes() {
        TicketRun.pickShow(2);
        Robolectric.buildActivity(SeatLayout.class).setup();
        // Thirty seconds of the first SeatLayout's countdown pass before RetrieveBooking opens.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        Robolectric.buildActivity(RetrieveBooking.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        SeatLayout next = Robolectric.buildActivity(SeatLayout.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The new seat map starts from the full six minutes, reading 05:59 after its first tick
        // rather than thirty seconds less.
        assertEquals("05:59 MINS LEFT", text(next, R.id.toolbar));
    }
}
