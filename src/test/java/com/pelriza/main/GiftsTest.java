/*
 * Walks the Gift It flow in Robolectric against a CinemaBackend started for each test, with user
 * 1001 logged in and cinema 101 selected. giftForm opens Gift_it and clicks a button found by its
 * label to reach GiftitNew. orderPrivyVoucher fills that form and passes its validation alerts
 * until it starts PaymentFood, and the payment tests then pick a method and follow the started
 * intents to Blink_Confirmation. Results are checked both on screen (toasts, alerts, toolbar
 * title) and in the backend's vouchers, wallet and transaction records. GroupRequestsTest also
 * calls select, so its wait-then-idle behaviour matters outside this file.
 */
package com.pelriza.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.pelriza.common.Alldetails;
import com.pelriza.common.App_Constants;
import com.pelriza.common.Utils;
import com.pelriza.fragments.Group_fragment;
import com.pelriza.payu.LazyPay;
import com.pelriza.payu.Payu_card1;
import com.payu.india.Model.PaymentParams;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import cinema.CinemaBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Gift It: the privy voucher ordered and paid for (or not), and the corporate voucher request. */
@RunWith(RobolectricTestRunner.class)
public class GiftsTest {
    /**
     * Created before and stopped after every test, so each test gets a new instance on the default
     * port.
     */
    private CinemaBackend backend;

    @Before
    public void loggedInWithCinema() throws Exception {
        backend = CinemaBackend.start(CinemaBackend.DEFAULT_PORT, null);
        Utils.APP_CONTEXT = RuntimeEnvironment.getApplication();
        Utils.setCINE_ID("101");
        // Logs in user 1001. The name Demo User appears in the corporate thank-you toast, and 1001
        // is the wallet owner in the wallet payment test.
        Utils.saveLoginPref(true, "1001", "Demo User", "9876543210", "demo@cinema-app.example", "");
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** Gift It as SkipActivity opens it, then the form its button opens. */
    static GiftitNew giftForm(String button) {
        Intent giftIt = new Intent(RuntimeEnvironment.getApplication(), Gift_it.class).putExtra("myjazz", "GIFT IT");
        Gift_it page = Robolectric.buildActivity(Gift_it.class, giftIt).setup().get();
        // The click only queues an intent. GiftitNew is built from that intent, so whatever extras
        // Gift_it puts on it reach the form.
        button(page, button).performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        return Robolectric.buildActivity(GiftitNew.class, next).setup().get();
    }

    /** The view showing this text (the layouts give these buttons no id). */
    static View button(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches case-insensitively on contained text. found.get(0) takes
        // the first match and throws if no view shows the text, which fails the test at the
        // lookup.
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.get(0);
    }

    static String toastOnceShown() {
        // Toasts often follow a backend reply, so this waits for any toast text and returns the
        // latest one. A toast left over from earlier in the same test would also satisfy it, which
        // is why callers reset ShadowToast between checks.
        return AppRun.waitFor(ShadowToast::getTextOfLatestToast);
    }

    static void select(Spinner spinner, int position) {
        // Waits until the adapter holds more than position items, so selecting never indexes into
        // a list that is still loading. For example, position 2 needs a count of at least 3.
        // Idling the main looper afterwards runs the selection listener before the caller goes on.
        AppRun.waitFor(() -> spinner.getAdapter() != null && spinner.getAdapter().getCount() > position ? true : null);
        spinner.setSelection(position);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void corporateVoucherRequestReachesTheCorporateTeam() {
        GiftitNew form = giftForm("Corporate Voucher");
        ((EditText) form.findViewById(R.id.requirements)).setText("200 vouchers for our staff day");

        form.findViewById(R.id.submit).performClick();
        // Submitting with no mode chosen shows an alert and sends nothing. AppRun.alertText reads
        // that alert's message.
        assertEquals("Pick your mode", AppRun.alertText());

        // Index 1 is the first real mode after the placeholder at index 0.
        select(form.findViewById(R.id.voucher_spinner), 1);
        form.findViewById(R.id.submit).performClick();
        // The toast greets the logged-in name, and the form finishes once the request is accepted.
        assertEquals("Thank you, Demo User. Our corporate team will contact you about your E-Voucher request.", toastOnceShown());
        assertTrue(form.isFinishing());
    }

    /** The privy voucher form filled for a recipient; the alerts of its two pickers checked on the way. */
    static PaymentFood orderPrivyVoucher() {
        GiftitNew form = giftForm("Privy Voucher");
        ((EditText) form.findViewById(R.id.sender_name)).setText("Asha");
        ((EditText) form.findViewById(R.id.sender_email)).setText("asha@mail.example");
        ((EditText) form.findViewById(R.id.sender_mobile)).setText("9123456780");
        select(form.findViewById(R.id.voucher_amount_spinner), 0); // the pickers, loaded, at their placeholders
        select(form.findViewById(R.id.message_spinner), 0);
        // Submit checks the denomination before the note. With both pickers at their placeholders
        // only the denomination alert appears. The note alert shows only after amount index 2 is
        // chosen.
        form.findViewById(R.id.submit).performClick();
        assertEquals("Pick your denomination", AppRun.alertText());
        // Amount index 2 is the one the payment tests later see as 1000.00.
        select(form.findViewById(R.id.voucher_amount_spinner), 2);
        form.findViewById(R.id.submit).performClick();
        assertEquals("Pick your note", AppRun.alertText());
        // Note index 1 is the message that reappears as Happy Birthday! in the confirmation text.
        select(form.findViewById(R.id.message_spinner), 1);

        form.findViewById(R.id.submit).performClick();
        // PaymentFood starts only after a backend call, so the intent is awaited rather than read
        // at once. The form finishes as it hands over.
        Intent payment = AppRun.waitFor(() -> shadowOf(form).getNextStartedActivity());
        assertTrue(form.isFinishing());
        return Robolectric.buildActivity(PaymentFood.class, payment).setup().get();
    }

    static String title(Activity activity) {
        // The title TextView sits inside the toolbar_home include, so the lookup goes through both
        // ids.
        return ((TextView) activity.findViewById(R.id.toolbar_home).findViewById(R.id.toolbar)).getText().toString();
    }

    @Test
    public void privyVoucherPaidByBlinkWalletIsIssuedToTheRecipient() {
        // A wallet is opened and recharged by 1500 before ordering, and its balance is read back
        // from the backend's string value. Whatever that starting balance is, it must drop by
        // exactly the voucher's 1000.
        backend.openWallet("1001", "1");
        backend.walletMove("1001", 1500, "Recharge");
        double balance = Double.parseDouble((String) backend.wallet("1001").get("balance"));
        PaymentFood pay = orderPrivyVoucher();
        // Choosing the Blink radio selects the wallet. The terms box is ticked before proceeding.
        pay.findViewById(R.id.blnk_rdo).performClick();
        pay.findViewById(R.id.accept_terms).performClick();
        pay.findViewById(R.id.proceed_pay).performClick();

        // The OTP dialog is recognised by PaymentFood's static edtOtp being shown. Only then does
        // the lambda return the latest dialog.
        Dialog otp = AppRun.waitFor(() -> PaymentFood.edtOtp != null && PaymentFood.edtOtp.isShown() ? ShadowDialog.getLatestDialog() : null);
        List<String> sms = backend.smsLog();
        // The OTP is taken from the last SMS the backend logged, with everything up to the last
        // colon removed by the greedy pattern. For example, a text ending OTP:4821 leaves 4821.
        PaymentFood.edtOtp.setText(sms.get(sms.size() - 1).replaceAll(".*:", ""));
        // Clicking this button with the code filled in leads to the started confirmation activity
        // awaited next.
        otp.findViewById(R.id.dialog_dismiss).performClick();
        Intent next = AppRun.waitFor(() -> shadowOf(pay).getNextStartedActivity());
        Blink_Confirmation done = Robolectric.buildActivity(Blink_Confirmation.class, next).setup().get();
        TextView message = done.findViewById(R.id.blink_confirmation);
        // The confirmation text arrives from a backend fetch, so the test waits for it before
        // reading.
        AppRun.waitFor(() -> message.getText().length() > 0 ? true : null);

        assertEquals("VOUCHER CONFIRMATION", title(done));
        // The voucher code is generated by the backend, so it is captured as the first non-space
        // run after Your gift voucher. For example, Your gift voucher GV12 worth ... yields GV12,
        // and the whole message is then compared with that code put back.
        String code = message.getText().toString().replaceAll("Your gift voucher (\\S+) .*", "$1");
        assertEquals("Your gift voucher " + code + " worth \u20b91000.00 is on its way to Asha (asha@mail.example, 9123456780)"
                + " with the note \"Happy Birthday!\".", message.getText().toString());
        // The backend's vouchers table, keyed by that code, must hold the full 1000.00 as balance.
        assertEquals("1000.00", ((Map<String, Object>) backend.table("vouchers").get(code)).get("balance"));
        // Balances are parsed to double, so the comparison allows a 0.001 tolerance.
        assertEquals(balance - 1000, Double.parseDouble((String) backend.wallet("1001").get("balance")), 0.001);
    }

    @Test
    public void privyVoucherLeftUnpaidAtPayUOrLazyPayIsNotIssued() {
        PaymentFood pay = orderPrivyVoucher();
        ListView methods = pay.findViewById(R.id.cards_list);
        // Terms are accepted first. Item 0 of cards_list is then chosen, which leads to the card
        // page Payu_card1.
        pay.findViewById(R.id.accept_terms).performClick();
        shadowOf(methods).performItemClick(0);
        pay.findViewById(R.id.proceed_pay).performClick();
        Intent card = AppRun.waitFor(() -> shadowOf(pay).getNextStartedActivity());
        assertEquals(Payu_card1.class.getName(), card.getComponent().getClassName());
        // The parcelled PaymentParams carry product info VOUCHER and the amount as a two-decimal
        // string.
        PaymentParams params = card.getParcelableExtra("payment_params");
        assertEquals("VOUCHER", params.getProductInfo());
        assertEquals("1000.00", params.getAmount());

        // Still on PaymentFood, item 3 is chosen and proceed is pressed again. The earlier intent
        // was already taken from the queue, so the one awaited next is the LazyPay start.
        shadowOf(methods).performItemClick(3);
        pay.findViewById(R.id.proceed_pay).performClick();
        Intent lazyPay = AppRun.waitFor(() -> shadowOf(pay).getNextStartedActivity());
        LazyPay page = Robolectric.buildActivity(LazyPay.class, lazyPay).setup().get();
        // Backing out of LazyPay without paying starts Blink_Confirmation, which is built from
        // that intent.
        page.onBackPressed();
        Blink_Confirmation result = Robolectric.buildActivity(Blink_Confirmation.class, shadowOf(page).getNextStartedActivity()).setup().get();
        // The result popup appears after a fetch, so the test waits for the dialog holding
        // popup_text before reading its text.
        AppRun.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.popup_text));

        assertEquals("VOUCHER CONFIRMATION", title(result));
        assertEquals("Your payment was not completed, so nothing was charged or confirmed.", AppRun.alertText());
        // The transaction id that Alldetails holds is looked up in the backend, and the record
        // must still be marked N as unpaid.
        assertEquals("N", backend.transaction(Alldetails.getTransaction_ID()).get("paid"));
    }

    @Test
    public void giftItShowsTheServiceMessageWhenNothingIsOnSale() {
        // The seed map is edited in place before the activity is built. subList(1, size).clear()
        // keeps only index 0, the position the form shows as its placeholder, so a list of four
        // entries becomes one.
        List<Object> amounts = (List<Object>) ((Map<String, Object>) backend.seed().get("gift")).get("VoucherAmount");
        amounts.subList(1, amounts.size()).clear();
        Intent giftIt = new Intent(RuntimeEnvironment.getApplication(), Gift_it.class).putExtra("myjazz", "GIFT IT");
        // Only setup runs here. The toast is the whole result.
        Robolectric.buildActivity(Gift_it.class, giftIt).setup();
        assertEquals("Gift vouchers are not on sale at the moment.", toastOnceShown());
    }

    @Test
    public void privyVoucherFormWhoseVoucherInfoFailedAsksForADenomination() {
        List<Object> amounts = (List<Object>) ((Map<String, Object>) backend.seed().get("gift")).get("VoucherAmount");
        amounts.subList(1, amounts.size()).clear();
        // GiftitNew and Group_fragment both accept myjazz1 GIFT IT with voucher privy, so the same
        // check runs on each.
        for (Class<? extends Activity> screen : List.of(GiftitNew.class, Group_fragment.class)) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen)
                    .putExtra("myjazz1", "GIFT IT").putExtra("voucher", "privy");
            Activity form = Robolectric.buildActivity(screen, intent).setup().get();
            assertEquals("Gift vouchers are not on sale at the moment.", toastOnceShown());
            // The toast is reset so the next screen's check cannot be satisfied by this one.
            ShadowToast.reset();
            ((EditText) form.findViewById(R.id.sender_name)).setText("Asha");
            ((EditText) form.findViewById(R.id.sender_email)).setText("asha@mail.example");
            ((EditText) form.findViewById(R.id.sender_mobile)).setText("9123456780");
            form.findViewById(R.id.submit).performClick();
            assertEquals("Pick your denomination", AppRun.alertText());
            // The alert is dismissed so the next pass reads its own.
            ShadowDialog.getLatestDialog().dismiss();
        }
    }

    @Test
    public void voucherConfirmationThatCannotBeFetchedSaysTryAgain() {
        // The shared static App_Constants.HISTORY_FOOD is set to VOUCHER before the build, the
        // kind whose title the other tests see as VOUCHER CONFIRMATION.
        App_Constants.HISTORY_FOOD = "VOUCHER";
        backend.stop(); // the network is lost before the confirmation is fetched
        // With the backend stopped, the fetch made while the screen sets up fails, and a retry
        // alert is shown instead of a confirmation.
        Robolectric.buildActivity(Blink_Confirmation.class).setup();
        assertEquals("Please try again", AppRun.alertText());
    }
}
