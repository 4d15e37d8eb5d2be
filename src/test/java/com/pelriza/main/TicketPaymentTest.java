package com.pelriza.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.support.v7.widget.SwitchCompat;

import com.pelriza.common.Alldetails;
import com.pelriza.payu.LazyPay;
import com.pelriza.payu.PaymentsActivity;
import com.pelriza.payu.Payu_card;
import com.pelriza.payu.Payu_netbanking;
import com.pelriza.payu.Payu_saved;
import com.pelriza.webservice.RestClient;
import com.payu.india.Model.PayuConfig;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cinema.CinemaBackend;
import cinema.Payments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Paying for the tickets (B'Link wallet with OTP, voucher, LazyPay, PayU card) and the e-ticket. */
@RunWith(RobolectricTestRunner.class)
public class TicketPaymentTest {
    private CinemaBackend backend;

    @Before
    public void backend() throws Exception {
        backend = CinemaBackend.start(CinemaBackend.DEFAULT_PORT, null);
        AppRun.retrofitAnswersOnMainThread();
    }

    @After
    public void stopBackend() {
        RestClient.apiInterface = null;
        backend.stop();
    }

    private static PaymentGateway payment(String resp) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaymentGateway.class).putExtra("resp", resp);
        return Robolectric.buildActivity(PaymentGateway.class, intent).setup().get();
    }

    private static Intent started(Activity activity) {
        return AppRun.waitFor(() -> shadowOf(activity).getNextStartedActivity());
    }

    private static void proceed(PaymentGateway pay) {
        ((SwitchCompat) pay.findViewById(R.id.accept_terms)).setChecked(true);
        pay.findViewById(R.id.proceed_pay).performClick();
    }

    private String lastOtp() {
        List<String> sms = backend.smsLog();
        String last = sms.get(sms.size() - 1);
        return last.substring(last.lastIndexOf(':') + 1);
    }

    private static Dialog otpDialog() {
        return AppRun.waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && d.findViewById(R.id.otp) != null
                    && d.findViewById(R.id.otp).getVisibility() == View.VISIBLE ? d : null;
        });
    }

    @Test
    public void blinkWalletPaysAfterTheRightOtp() throws Exception {
        backend.openWallet("1001", "1");
        backend.walletMove("1001", 1000, "Recharge");
        double before = Double.parseDouble((String) backend.wallet("1001").get("balance"));
        PaymentGateway pay = payment(TicketRun.blockOrder(2, "A|1|A|2|")); // 2 x 220 + 60 = 500.00
        pay.findViewById(R.id.blnk_rdo).performClick();
        proceed(pay);
        Dialog otp = otpDialog();
        ((EditText) otp.findViewById(R.id.otp)).setText("000000".equals(lastOtp()) ? "111111" : "000000");
        otp.findViewById(R.id.dialog_dismiss).performClick();
        assertEquals("Invalid OTP. Please try again.", AppRun.alertText());

        ShadowDialog.getLatestDialog().dismiss();
        proceed(pay);
        otp = otpDialog();
        ((EditText) otp.findViewById(R.id.otp)).setText(lastOtp());
        otp.findViewById(R.id.dialog_dismiss).performClick();
        assertEquals(Orderconfirmation.class.getName(), started(pay).getComponent().getClassName());
        assertEquals(before - 500, Double.parseDouble((String) backend.wallet("1001").get("balance")), 0.001);
    }

    @Test
    public void voucherPaysAndKeepsWhatIsLeftForTheNextPayment() throws Exception {
        PaymentGateway pay = payment(TicketRun.blockOrder(1, "A|1|")); // 220 + 30 = 250.00
        ((EditText) pay.findViewById(R.id.edt_voucher)).setText("FOOD100"); // food only
        pay.findViewById(R.id.voucher_go).performClick();
        assertEquals("Invalid voucher code.", AppRun.alertText());
        ShadowDialog.getLatestDialog().dismiss();

        ((EditText) pay.findViewById(R.id.edt_voucher)).setText("JAZZ500");
        pay.findViewById(R.id.voucher_go).performClick();
        TextView toPay = pay.findViewById(R.id.voch_amt_topay);
        AppRun.waitFor(() -> toPay.getVisibility() == View.VISIBLE ? true : null);
        assertEquals("Gift voucher worth ₹500 applied. Amount to pay: 0.00", toPay.getText().toString());
        proceed(pay); // nothing left to pay: no payment method needed
        assertEquals(Orderconfirmation.class.getName(), started(pay).getComponent().getClassName());

        PaymentGateway next = payment(TicketRun.blockOrder(2, "A|5|A|6|")); // 500.00, 250.00 left on the voucher
        ((EditText) next.findViewById(R.id.edt_voucher)).setText("JAZZ500");
        next.findViewById(R.id.voucher_go).performClick();
        TextView nextToPay = next.findViewById(R.id.voch_amt_topay);
        AppRun.waitFor(() -> nextToPay.getVisibility() == View.VISIBLE ? true : null);
        assertEquals("Gift voucher worth ₹500 applied. Amount to pay: 250.00", nextToPay.getText().toString());
    }

    @Test
    public void paymentChoiceIsCheckedBeforePaying() throws Exception {
        backend.table("wallets").remove("1001");
        PaymentGateway pay = payment(TicketRun.blockOrder(1, "A|1|"));
        proceed(pay);
        assertEquals("Please select a payment method", ShadowToast.getTextOfLatestToast());
        pay.findViewById(R.id.blnk_rdo).performClick(); // no wallet
        assertEquals("You do not have a B'Link wallet yet.", AppRun.alertText());
        ((ListView) pay.findViewById(R.id.cards_list)).performItemClick(null, 0, 0);
        ((SwitchCompat) pay.findViewById(R.id.accept_terms)).setChecked(false);
        pay.findViewById(R.id.proceed_pay).performClick();
        assertEquals("Accept the Terms and Conditions", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void lazyPayWithinTheNoOtpLimitAsksThenOpensLazyPay() throws Exception {
        PaymentGateway pay = payment(TicketRun.blockOrder(1, "A|1|")); // 250.00
        ((ListView) pay.findViewById(R.id.cards_list)).performItemClick(null, 3, 3); // LAZYPAY
        proceed(pay);
        Dialog ask = AppRun.dialogWith(R.id.text);
        assertEquals("This transaction will be processed without an OTP. Shall we proceed?",
                ((TextView) ask.findViewById(R.id.text)).getText().toString());
        ask.findViewById(R.id.dialog_dismiss).performClick();
        Intent lazy = started(pay);
        assertEquals(LazyPay.class.getName(), lazy.getComponent().getClassName());
        assertTrue(lazy.getStringExtra("lazyurl").contains("txnId=" + Alldetails.getTransaction_ID()));
    }

    /** Runs the PayU page as PaymentsActivity's WebView does, and hands its answer back to the card (or bank) screen. */
    private static Orderconfirmation payuPage(Activity card) throws Exception {
        ShadowActivity.IntentForResult forResult = shadowOf(card).getNextStartedActivityForResult();
        shadowOf(card).getNextStartedActivity(); // Robolectric lists the same start here too: taken now, a later started() cannot get it
        PaymentsActivity page = Robolectric.buildActivity(PaymentsActivity.class, forResult.intent).setup().get();
        PayuConfig config = forResult.intent.getParcelableExtra("payuConfig");
        HttpURLConnection post = (HttpURLConnection) new URL(page.getString(R.string.payu_payment_url)).openConnection();
        post.setDoOutput(true);
        post.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = post.getOutputStream()) {
            out.write(config.getData().getBytes(StandardCharsets.UTF_8));
        }
        String html = new String(post.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        Matcher call = Pattern.compile("PayU\\.(\\w+)\\('(.*)'\\);").matcher(html);
        assertTrue(html, call.find());
        WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        Object js = shadowOf(web).getJavascriptInterface("PayU");
        js.getClass().getMethod(call.group(1), String.class).invoke(js, call.group(2).replace("\\'", "'").replace("\\\\", "\\"));
        AppRun.waitFor(() -> page.isFinishing() ? true : null);
        shadowOf(card).receiveResult(forResult.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        Intent confirm = started(card);
        return Robolectric.buildActivity(Orderconfirmation.class, confirm).setup().get();
    }

    private static Payu_card fillCard(Intent cardIntent) {
        Payu_card card = Robolectric.buildActivity(Payu_card.class, cardIntent).setup().get();
        ((CheckBox) card.findViewById(R.id.checkboxSaveCard)).setChecked(true);
        ((EditText) card.findViewById(R.id.edit_text_card_number)).setText("4012001037141112");
        EditText cvv = card.findViewById(R.id.cardCvv);
        cvv.setText("12345");
        assertEquals("123", cvv.getText().toString()); // a VISA card has a 3-digit CVV
        ((EditText) card.findViewById(R.id.cardHolderName)).setText("Demo User");
        ((EditText) card.findViewById(R.id.edit_text_expiry_month)).setText("12"); // as the expiry picker gives it
        ((EditText) card.findViewById(R.id.edit_text_expiry_year)).setText("2030");
        card.findViewById(R.id.load).performClick();
        return card;
    }

    @Test
    public void payuCardIsRefusedUnpaidAndTheETicketShowsOncePaid() throws Exception {
        PaymentGateway pay = payment(TicketRun.blockOrder(2, "A|1|A|2|"));
        ((ListView) pay.findViewById(R.id.cards_list)).performItemClick(null, 0, 0); // card
        proceed(pay);
        Intent cardIntent = started(pay);
        assertEquals(Payu_card.class.getName(), cardIntent.getComponent().getClassName());
        Payu_card card = fillCard(cardIntent);
        payuPage(card);
        assertEquals("Your payment was not completed, so nothing was charged or confirmed.", AppRun.alertText());

        Payments.payNext(backend, Alldetails.getTransaction_ID());
        Orderconfirmation ticket = payuPage(fillCard(cardIntent));
        AppRun.waitFor(() -> ticket.findViewById(R.id.lay_success).getVisibility() == View.VISIBLE ? true : null);
        assertEquals("ELITE-A1,A2", ((TextView) ticket.findViewById(R.id.seat_no)).getText().toString());
        assertEquals(Alldetails.getBooking_ID(), ((TextView) ticket.findViewById(R.id.txt_bokid)).getText().toString());
        assertEquals("₹60.00", ((TextView) ticket.findViewById(R.id.txt_3dclass)).getText().toString());
        assertEquals("Orbit Nine [U]", ((TextView) ticket.findViewById(R.id.txt_movnm)).getText().toString());

        ticket.incluse_tax(null);
        Dialog tax = ShadowDialog.getLatestDialog();
        assertEquals("₹380.00", ((TextView) tax.findViewById(R.id.ticket_crg)).getText().toString());
        assertEquals("₹500.00", ((TextView) tax.findViewById(R.id.amount)).getText().toString());
        tax.dismiss();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ticket.share(null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Intent share = shadowOf(ticket).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
    }

    /** The bank or saved card screen PaymentGateway opens for the payment method at position, once its list has loaded. */
    private static <T extends Activity> T payuList(Class<T> screen, int position, String seat) throws Exception {
        PaymentGateway pay = payment(TicketRun.blockOrder(1, seat));
        ((ListView) pay.findViewById(R.id.cards_list)).performItemClick(null, position, position);
        proceed(pay);
        T list = Robolectric.buildActivity(screen, started(pay)).setup().get();
        AppRun.waitFor(() -> ((ListView) list.findViewById(R.id.list_view)).getAdapter() != null
                || list.findViewById(R.id.nocard).getVisibility() == View.VISIBLE ? true : null);
        return list;
    }

    @Test
    public void netBankingListsTheBanksAndAPaidBankPaymentGivesTheETicket() throws Exception {
        Payu_netbanking nb = payuList(Payu_netbanking.class, 1, "A|5|");
        ListView banks = nb.findViewById(R.id.list_view);
        assertEquals(4, banks.getAdapter().getCount());
        TextView first = banks.getAdapter().getView(0, null, banks).findViewById(R.id.spnTxt);
        assertEquals("AXIS Bank NetBanking", first.getText().toString());
        Payments.payNext(backend, Alldetails.getTransaction_ID());
        banks.performItemClick(null, 2, 2);
        Orderconfirmation ticket = payuPage(nb);
        AppRun.waitFor(() -> ticket.findViewById(R.id.lay_success).getVisibility() == View.VISIBLE ? true : null);
        assertEquals("ELITE-A5", ((TextView) ticket.findViewById(R.id.seat_no)).getText().toString());
    }

    @Test
    public void aSavedCardPaysWithItsCvvAndCanBeDeleted() throws Exception {
        PaymentGateway pay = payment(TicketRun.blockOrder(1, "A|6|"));
        ((ListView) pay.findViewById(R.id.cards_list)).performItemClick(null, 0, 0);
        proceed(pay);
        payuPage(fillCard(started(pay))); // "save card" on: the card is kept, though this payment is left unpaid

        Payu_saved saved = payuList(Payu_saved.class, 2, "A|7|");
        ListView cards = saved.findViewById(R.id.list_view);
        View row = cards.getAdapter().getView(0, null, cards);
        assertEquals("401200XXXXXX1112", ((TextView) row.findViewById(R.id.text1)).getText().toString());
        assertEquals("Demo User", ((TextView) row.findViewById(R.id.text2)).getText().toString());
        cards.performItemClick(row, 0, 0);
        Dialog cvv = otpDialog();
        cvv.findViewById(R.id.dialog_dismiss).performClick();
        assertEquals("Please Enter CVV", ShadowToast.getTextOfLatestToast());
        ((EditText) cvv.findViewById(R.id.otp)).setText("123");
        Payments.payNext(backend, Alldetails.getTransaction_ID());
        cvv.findViewById(R.id.dialog_dismiss).performClick();
        Orderconfirmation ticket = payuPage(saved);
        AppRun.waitFor(() -> ticket.findViewById(R.id.lay_success).getVisibility() == View.VISIBLE ? true : null);

        Payu_saved again = payuList(Payu_saved.class, 2, "A|8|");
        ListView left = again.findViewById(R.id.list_view);
        left.getAdapter().getView(0, null, left).findViewById(R.id.del_img).performClick();
        AppRun.dialogWith(R.id.dialog_can).findViewById(R.id.dialog_dismiss).performClick();
        AppRun.waitFor(() -> again.findViewById(R.id.nocard).getVisibility() == View.VISIBLE ? true : null);
        assertEquals("Card deleted successfully.", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, payuList(Payu_saved.class, 2, "B|1|").findViewById(R.id.nocard).getVisibility());
    }

    @Test
    public void paymentMethodsShowWithoutABlinkCardAndAnAnswerWithoutItsTotalIsNotPaid() throws Exception {
        JSONObject resp = new JSONObject(TicketRun.blockOrder(1, "A|1|"));
        resp.getJSONObject("d").put("BlinkCardDetails", new JSONArray()); // no B'Link card offered
        PaymentGateway pay = payment(resp.toString());
        ListView methods = pay.findViewById(R.id.cards_list);
        assertEquals(4, methods.getAdapter().getCount());
        methods.performItemClick(null, 0, 0);
        proceed(pay);
        assertEquals(Payu_card.class.getName(), started(pay).getComponent().getClassName());

        resp.getJSONObject("d").remove("lsTotalAmount");
        proceed(payment(resp.toString()));
        assertEquals("Please try again", ShadowToast.getTextOfLatestToast());
    }

    /** A screen on VoucherPaymentTimer's 30-second countdown (no screen of the app extends it). */
    public static class VoucherScreen extends VoucherPaymentTimer {
        @Override
        protected Context getMyActivityContext() {
            return this;
        }

        @Override
        protected int getLayoutResource() {
            return R.layout.activity_payment_gateway;
        }

        @Override
        protected CharSequence getToolBarTitle() {
            return "PAYMENT";
        }
    }

    @Test
    public void voucherCountdownOfAScreenLeftEarlyEndsWithIt() {
        Robolectric.buildActivity(VoucherScreen.class).setup().pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void netBankingRecreatedListsTheBanksAndAnUnreadablePayuAnswerStillReachesTheConfirmation() throws Exception {
        PaymentGateway pay = payment(TicketRun.blockOrder(1, "A|5|"));
        ((ListView) pay.findViewById(R.id.cards_list)).performItemClick(null, 1, 1); // net banking
        proceed(pay);
        ActivityController<Payu_netbanking> screen = Robolectric.buildActivity(Payu_netbanking.class, started(pay)).setup();
        Payu_netbanking nb = screen.recreate().get(); // as a rotation does
        ListView banks = AppRun.waitFor(() -> {
            ListView l = nb.findViewById(R.id.list_view);
            return l.getAdapter() != null ? l : null;
        });
        assertNotNull("no banks after recreation", banks);
        banks.performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult page = shadowOf(nb).getNextStartedActivityForResult();
        shadowOf(nb).receiveResult(page.intent, Activity.RESULT_CANCELED, new Intent().putExtra("payu_response", "Transaction cancelled"));
        Intent confirm = started(nb);
        assertEquals("null", confirm.getStringExtra("payu_response"));
        Robolectric.buildActivity(Orderconfirmation.class, confirm).setup();
        assertEquals("Your payment was not completed, so nothing was charged or confirmed.", AppRun.alertText());
    }
}
