/*
 * Drives the booking-history, food-for-a-booking and retrieve-reserved-booking screens under
 * Robolectric against a CinemaBackend started fresh for each test and stopped after it. Setup
 * writes a logged-in user 1001 with mobile 9876543210, city 1 and cinema 101 into Utils' static
 * preferences, which the screens read. Each test builds activities in the order the app starts
 * them: it takes the Intent the previous activity started from its shadow and passes it to
 * buildActivity. It then checks both the screen and the backend's tables (bookings, outbox,
 * wallet) for the effect. Static fields in App_Constants, Alldetails and RestClient are shared
 * across screens, and some tests set them directly.
 */
package com.pelriza.main;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelriza.common.Alldetails;
import com.pelriza.common.App_Constants;
import com.pelriza.common.Utils;
import com.pelriza.payu.Payu_card1;
import com.pelriza.payu.Payu_netbanking1;
import com.pelriza.payu.Payu_saved1;
import com.pelriza.webservice.RestClient;
import com.payu.india.Model.PayuConfig;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cinema.CinemaBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Booking history with resend, food for a booking and retrieving a reserved booking. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {
    /**
     * Fake cinema service for the current test; its tables are read directly to check what the
     * screens changed on the server side.
     */
    private CinemaBackend backend;

    @Before
    public void loggedIn() throws Exception {
        backend = CinemaBackend.start(CinemaBackend.DEFAULT_PORT, null);
        AppRun.retrofitAnswersOnMainThread();
        Utils.APP_CONTEXT = RuntimeEnvironment.getApplication();
        Utils.setCityId("1");
        Utils.setCINE_ID("101");
        // The saved login supplies user id 1001 and mobile 9876543210, the values the SMS, wallet
        // and retrieve checks below expect.
        Utils.saveLoginPref(true, "1001", "Demo User", "9876543210", "demo@cinema-app.example", "");
    }

    @After
    public void stopBackend() {
        // Cleared before the backend stops, so RestClient.apiInterface holds nothing from this
        // test when the next one begins.
        RestClient.apiInterface = null;
        backend.stop();
    }

    /** The history's rows once its AsyncTask has answered, each row's view as the list draws it. */
    private static View row(ListView list, int position) {
        // Waits for the adapter, then builds the row with a null convertView, so each call
        // inflates a new view from the adapter's current data instead of reusing an earlier one.
        assertNotNull("no history rows", AppRun.waitFor(list::getAdapter));
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void historyListsUpcomingAndPastAndResendsBySms() {
        // setup() runs create, start and resume, so the history request for upcoming bookings
        // starts here.
        BookingHistory history = Robolectric.buildActivity(BookingHistory.class).setup().get();
        ListView list = history.findViewById(R.id.bhistable);
        View withFood = row(list, 0);
        // Two upcoming bookings come back: row 0 has food and row 1 has none, as the food_bev
        // visibility checks confirm.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("YET TO WATCH", ((TextView) history.findViewById(R.id.bookhistor_stats)).getText().toString());
        assertEquals("Orbit Nine-English", ((TextView) withFood.findViewById(R.id.movie)).getText().toString());
        assertEquals("₹690.00", ((TextView) withFood.findViewById(R.id.total)).getText().toString());
        assertEquals(View.VISIBLE, withFood.findViewById(R.id.food_bev).getVisibility());
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.food_bev).getVisibility());
        withFood.findViewById(R.id.ticket_summary_layout).performClick(); // opens the row's payment summary
        // A new row view is built after the click, so the expanded summary has to come from the
        // adapter's data and not only from the clicked view.
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.pay_total_layout).getVisibility());

        withFood.findViewById(R.id.message).performClick();
        assertEquals("SMS sent successfully.", AppRun.alertText());
        // The first value in the outbox table is taken as the resent SMS, and its to and text
        // fields are checked.
        @SuppressWarnings("unchecked") Map<String, Object> sms = (Map<String, Object>) backend.table("outbox").values().iterator().next();
        assertEquals("9876543210", sms.get("to"));
        assertTrue(sms.get("text").toString().startsWith("Booking ID JZ90001: Orbit Nine"));

        // The adapter is cleared first so row() waits for the past-bookings answer instead of
        // returning at once with the upcoming list.
        list.setAdapter(null);
        history.findViewById(R.id.previous).performClick();
        View past = row(list, 0);
        assertEquals("LAST SEEN", ((TextView) history.findViewById(R.id.bookhistor_stats)).getText().toString());
        assertEquals(1, list.getAdapter().getCount());
        // Past bookings hide the mail resend button.
        assertEquals(View.GONE, past.findViewById(R.id.mail).getVisibility());
    }

    @Test
    public void resendOfABookingTheServiceNoLongerHasShowsItsAnswer() {
        BookingHistory history = Robolectric.buildActivity(BookingHistory.class).setup().get();
        View first = row(history.findViewById(R.id.bhistable), 0);
        // The booking row is removed after the list is drawn, so the screen still offers it while
        // the service no longer has it.
        backend.table("bookings").remove("T90001");
        first.findViewById(R.id.mail).performClick();
        assertEquals("No booking found for this transaction.", AppRun.alertText());
    }

    /** From the history's food icon to PaymentFood with the food priced for that booking. */
    private PaymentFood orderFood() throws Exception {
        BookingHistory history = Robolectric.buildActivity(BookingHistory.class).setup().get();
        // The food icon on row 0, the upcoming booking that already shows food.
        row(history.findViewById(R.id.bhistable), 0).findViewById(R.id.food).performClick();
        // getNextStartedActivity takes the Intent off the shadow's queue, so it can be read only
        // once.
        Intent food = shadowOf(history).getNextStartedActivity();
        assertEquals(FoodActivity1.class.getName(), food.getComponent().getClassName());

        FoodActivity1 menu = Robolectric.buildActivity(FoodActivity1.class, food).setup().get();
        GridView grid = menu.findViewById(R.id.grid_food);
        assertNotNull("no menu", AppRun.waitFor(grid::getAdapter));
        // Proceeding with nothing chosen only toasts, so the next started activity read later is
        // the payment screen.
        menu.food_proceed(null);
        assertEquals("Please select Food", ShadowToast.getTextOfLatestToast());

        // One plus click on grid position 1 selects a single item priced 220.00.
        View popcorn = grid.getAdapter().getView(1, null, grid); // Caramel Popcorn, 220.00
        popcorn.findViewById(R.id.plus).performClick();
        menu.food_proceed(null);
        Intent pay = AppRun.waitFor(() -> shadowOf(menu).getNextStartedActivity());
        assertEquals(PaymentFood.class.getName(), pay.getComponent().getClassName());
        // The order answer is left in the static App_Constants.JSON_RESPONSE; its total of 230.00
        // is 10.00 more than the one 220.00 item.
        JSONObject d = new JSONObject(App_Constants.JSON_RESPONSE).getJSONObject("d");
        assertEquals("230.00", d.getString("lsFBTotalAmount"));
        return Robolectric.buildActivity(PaymentFood.class, pay).setup().get();
    }

    @Test
    public void foodForABookingPaidByBlinkWalletIsAddedToIt() throws Exception {
        // Opens a wallet for user 1001 and adds 1000, enough for the 230.00 order. The starting
        // balance is read as a string so the exact debit can be checked at the end.
        backend.openWallet("1001", "1");
        backend.walletMove("1001", 1000, "Recharge");
        double before = Double.parseDouble((String) backend.wallet("1001").get("balance"));
        App_Constants.WALLETOTP = true; // left over from an earlier payment
        PaymentFood pay = orderFood();
        // Amount and seats on the payment screen come from the order and the booking it belongs
        // to.
        assertEquals("₹230.00", ((TextView) pay.findViewById(R.id.amount)).getText().toString());
        assertEquals("A5,A6", ((TextView) pay.findViewById(R.id.seats)).getText().toString());

        // The terms switch must be on before proceed_pay is clicked.
        pay.findViewById(R.id.blnk_rdo).performClick();
        ((SwitchCompat) pay.findViewById(R.id.accept_terms)).setChecked(true);
        pay.findViewById(R.id.proceed_pay).performClick();
        // Waits until the static edtOtp field exists and is on screen, then takes the latest
        // dialog as the OTP dialog.
        Dialog otp = AppRun.waitFor(() -> PaymentFood.edtOtp != null && PaymentFood.edtOtp.isShown() ? ShadowDialog.getLatestDialog() : null);
        assertNotNull("no OTP dialog", otp);
        // The newest backend SMS carries the code after "is:". Taking the substring from three
        // characters past that marker means a text ending "is:123456" yields "123456".
        String sms = backend.smsLog().get(backend.smsLog().size() - 1);
        PaymentFood.edtOtp.setText(sms.substring(sms.indexOf("is:") + 3));
        otp.findViewById(R.id.dialog_dismiss).performClick();
        Intent next = AppRun.waitFor(() -> shadowOf(pay).getNextStartedActivity());
        assertEquals(Blink_Confirmation.class.getName(), next.getComponent().getClassName());

        Blink_Confirmation confirmation = Robolectric.buildActivity(Blink_Confirmation.class, next).setup().get();
        TextView message = confirmation.findViewById(R.id.blink_confirmation);
        assertNotNull(AppRun.waitFor(() -> message.getText().length() > 0 ? message : null));
        assertTrue(message.getText().toString(), message.getText().toString().startsWith("Your food order is confirmed.\nBooking ID: JZ90001"));
        // The balance must drop by exactly the 230.00 paid, within 0.001 for double rounding.
        assertEquals(before - 230, Double.parseDouble((String) backend.wallet("1001").get("balance")), 0.001);
        Intent back = AppRun.waitFor(() -> shadowOf(confirmation).getNextStartedActivity()); // after 4 s
        assertEquals(BookingHistory.class.getName(), back.getComponent().getClassName());
        BookingHistory history = Robolectric.buildActivity(BookingHistory.class, back).setup().get();
        // Row 0's food total reads 420.00 once the history is rebuilt from the Intent the
        // confirmation screen started.
        assertEquals("₹420.00", ((TextView) row(history.findViewById(R.id.bhistable), 0).findViewById(R.id.food__bever)).getText().toString());
    }

    /** RetrieveBooking with the cinema list loaded (cinema 101 chosen) and the given booking id and mobile. */
    private RetrieveBooking retrieve(String bookingId, String mobile) {
        RetrieveBooking screen = Robolectric.buildActivity(RetrieveBooking.class).setup().get();
        // Waits until no ProgressDialog is showing, that is, until the cinema list request on
        // creation has finished, before typing.
        AppRun.waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()) ? true : null);
        ((EditText) screen.findViewById(R.id.bookingid)).setText(bookingId);
        ((EditText) screen.findViewById(R.id.mobile_num)).setText(mobile);
        // Returns straight after the click; callers wait for the alert or the next Intent
        // themselves.
        screen.findViewById(R.id.submit).performClick();
        return screen;
    }

    @Test
    public void reservedBookingIsFoundOnlyWithItsOwnMobile() throws Exception {
        // An empty booking id is refused.
        retrieve("", "9876543210");
        assertEquals("Enter a valid Booking ID number", AppRun.alertText());
        // The right id with a mobile one digit off from the booking's own is refused.
        retrieve("JZ90004", "9876543211");
        assertEquals("No reserved booking found for this Booking ID and mobile number.", AppRun.alertText());

        RetrieveBooking screen = retrieve("JZ90004", "9876543210");
        Intent next = AppRun.waitFor(() -> shadowOf(screen).getNextStartedActivity());
        assertEquals(RetrievePayment.class.getName(), next.getComponent().getClassName());
        RetrievePayment pay = Robolectric.buildActivity(RetrievePayment.class, next).setup().get();
        // The reserved booking is offered for 440.00.
        assertEquals("₹440.00", ((TextView) pay.findViewById(R.id.amount)).getText().toString());

        ((EditText) pay.findViewById(R.id.edt_voucher)).setText("JAZZ500");
        pay.findViewById(R.id.voucher_go).performClick();
        TextView toPay = pay.findViewById(R.id.voch_amt_topay);
        // voch_amt_topay is waited on until it is shown, which happens once the voucher answer has
        // been applied.
        assertNotNull(AppRun.waitFor(() -> toPay.isShown() ? toPay : null));
        ((SwitchCompat) pay.findViewById(R.id.accept_terms)).setChecked(true);
        pay.findViewById(R.id.proceed_pay).performClick();
        Intent done = AppRun.waitFor(() -> shadowOf(pay).getNextStartedActivity());
        assertEquals(Orderconfirmation.class.getName(), done.getComponent().getClassName());
        // The reserved booking T90004 is now BOOKED in the backend, whereas the unpaid PayU test
        // leaves it RESERVED.
        assertEquals("BOOKED", ((Map<?, ?>) backend.table("bookings").get("T90004")).get("state"));
        Orderconfirmation ticket = Robolectric.buildActivity(Orderconfirmation.class, done).setup().get();
        assertNotNull(AppRun.waitFor(() -> ticket.findViewById(R.id.lay_success).isShown() ? true : null));
        assertEquals("JZ90004", ((TextView) ticket.findViewById(R.id.txt_bokid)).getText().toString());
        // The seat text joins the class ELITE with seats B3,B4.
        assertEquals("ELITE-B3,B4", ((TextView) ticket.findViewById(R.id.seat_no)).getText().toString());
    }

    /** What the PayU page (stand-in) answers to the form PaymentsActivity would post: its onSuccess/onFailure JSON. */
    private static String payuPage(Intent payments) throws Exception {
        // Takes the PayuConfig from the Intent the card screen built, and posts its getData() form
        // string as form-urlencoded to the payu_payment_url resource.
        PayuConfig config = payments.getParcelableExtra("payuConfig");
        HttpURLConnection page = (HttpURLConnection) new URL(RuntimeEnvironment.getApplication().getString(R.string.payu_payment_url)).openConnection();
        page.setDoOutput(true);
        page.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        page.getOutputStream().write(config.getData().getBytes(StandardCharsets.UTF_8));
        String html = new String(page.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // The page answers with a PayU.onSomething('...') call. The greedy group captures the
        // argument up to the last ') on the line.
        Matcher m = Pattern.compile("PayU\\.on\\w+\\('(.*)'\\)").matcher(html);
        // Fails with the whole page as the message when no such call is found.
        assertTrue(html, m.find());
        // Undoes the page's escaping of quotes and backslashes, so {\'a\':1} becomes {'a':1}.
        return m.group(1).replace("\\'", "'").replace("\\\\", "\\");
    }

    @Test
    public void unpaidPayuCardPaymentLeavesTheBookingReserved() throws Exception {
        RetrieveBooking screen = retrieve("JZ90004", "9876543210");
        RetrievePayment pay = Robolectric.buildActivity(RetrievePayment.class,
                AppRun.waitFor(() -> shadowOf(screen).getNextStartedActivity())).setup().get();
        ListView methods = pay.findViewById(R.id.cards_list);
        methods.performItemClick(methods.getAdapter().getView(0, null, methods), 0, 0); // card, id "2"
        ((SwitchCompat) pay.findViewById(R.id.accept_terms)).setChecked(true);
        pay.findViewById(R.id.proceed_pay).performClick();
        Intent cardScreen = AppRun.waitFor(() -> shadowOf(pay).getNextStartedActivity());
        assertEquals(Payu_card1.class.getName(), cardScreen.getComponent().getClassName());

        Payu_card1 card = Robolectric.buildActivity(Payu_card1.class, cardScreen).setup().get();
        ((EditText) card.findViewById(R.id.edit_text_card_number)).setText("4111111111111111");
        ((EditText) card.findViewById(R.id.cardHolderName)).setText("Demo User");
        ((EditText) card.findViewById(R.id.edit_text_expiry_month)).setText("12");
        ((EditText) card.findViewById(R.id.edit_text_expiry_year)).setText("2030");
        ((EditText) card.findViewById(R.id.cardCvv)).setText("123");
        card.findViewById(R.id.load).performClick();
        // The Intent the card screen started for a result is the one carrying payuConfig.
        Intent payments = shadowOf(card).getNextStartedActivityForResult().intent;
        // Delivers RESULT_CANCELED with the page's JSON as payu_response, as if the user came back
        // from the payment page without paying.
        shadowOf(card).receiveResult(payments, Activity.RESULT_CANCELED, new Intent().putExtra("payu_response", payuPage(payments)));

        Intent next = shadowOf(card).getNextStartedActivity();
        assertEquals(Orderconfirmation.class.getName(), next.getComponent().getClassName());
        Robolectric.buildActivity(Orderconfirmation.class, next).setup();
        assertEquals("Your payment was not completed, so nothing was charged or confirmed.", AppRun.alertText());
        // The booking stays RESERVED because nothing was paid.
        assertEquals("RESERVED", ((Map<?, ?>) backend.table("bookings").get("T90004")).get("state"));
    }

    @Test
    public void foodForABookingAtACinemaWithoutFoodAsksForFood() {
        ((List<?>) backend.seed().get("food")).clear();
        // With no Intent, the menu screen takes the booking from the static Alldetails transaction
        // id.
        Alldetails.setTransaction_ID("T90001");
        FoodActivity1 menu = Robolectric.buildActivity(FoodActivity1.class).setup().get();
        // Waits for the horizontal_food list to get an adapter before proceeding.
        AppRun.waitFor(() -> ((AdapterView<?>) menu.findViewById(R.id.horizontal_food)).getAdapter());
        menu.food_proceed(null);
        assertEquals("Please select Food", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void retrieveBookingSaysSoWhenTheServiceCannotBeReached() {
        // With the backend stopped, the request the screen makes on creation cannot connect.
        backend.stop();
        Robolectric.buildActivity(RetrieveBooking.class).setup();
        assertEquals("Please try again", AppRun.alertText());
    }

    @Test
    public void paymentScreensWithNoOrderHandedOverSaySoAndClose() {
        App_Constants.JSON_RESPONSE = ""; // as after the app was restarted on the screen
        App_Constants.giftfood = "historyfood";
        PaymentFood food = Robolectric.buildActivity(PaymentFood.class).setup().get();
        assertEquals("Please try again", ShadowToast.getTextOfLatestToast());
        assertTrue(food.isFinishing());
        // RetrievePayment built with no Intent must also finish at once.
        assertTrue(Robolectric.buildActivity(RetrievePayment.class).setup().get().isFinishing());
    }

    @Test
    public void bankAndSavedCardListsLoadAgainWhenTheirScreenIsRecreated() {
        RetrieveBooking screen = retrieve("JZ90004", "9876543210");
        RetrievePayment pay = Robolectric.buildActivity(RetrievePayment.class,
                AppRun.waitFor(() -> shadowOf(screen).getNextStartedActivity())).setup().get();
        ListView methods = pay.findViewById(R.id.cards_list);
        ((SwitchCompat) pay.findViewById(R.id.accept_terms)).setChecked(true);
        for (int position : new int[] {1, 2}) { // net banking, saved cards
            // Position and id are both the loop value, 1 for net banking and 2 for saved cards.
            methods.performItemClick(methods.getAdapter().getView(position, null, methods), position, position);
            pay.findViewById(R.id.proceed_pay).performClick();
            Intent list = AppRun.waitFor(() -> shadowOf(pay).getNextStartedActivity());
            Class<? extends Activity> listScreen = position == 1 ? Payu_netbanking1.class : Payu_saved1.class;
            Activity shown = Robolectric.buildActivity(listScreen, list).setup().recreate().get(); // as a rotation does
            // Either the list gets an adapter or the nocard view is shown; both mean the list
            // request ran again after recreation.
            assertNotNull("nothing listed after recreation", AppRun.waitFor(() -> ((ListView) shown.findViewById(R.id.list_view)).getAdapter() != null
                    || shown.findViewById(R.id.nocard).getVisibility() == View.VISIBLE ? true : null));
        }
    }
}
