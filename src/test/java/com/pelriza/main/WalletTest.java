/*
 * Drives the B'Link wallet screens end to end against a local CinemaBackend. Before each test the
 * backend is started, user 1001 is logged in with the e-mail stored for that user, and Retrofit
 * answers are set up through AppRun. The helpers open screens the way the app's buttons do: they
 * take the Intent the previous screen started and build that activity from it. They poll with
 * AppRun.waitFor for text, dialogs and started activities, and they count shown dialogs so that a
 * check only looks at popups raised by the last action. Payment pages are fetched over HTTP, and
 * their answers are handed back by hand as an activity result or a WebView navigation. Wallet
 * balances are then read straight from the backend.
 */
package com.pelriza.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.payu.india.Model.PayuConfig;
import com.pelriza.common.Alldetails;
import com.pelriza.common.Utils;
import com.pelriza.payu.LazyPay;
import com.pelriza.payu.PaymentsActivity;
import com.pelriza.payu.Payu_cardRch;
import com.pelriza.payu.Payu_savedRch;
import com.pelriza.wallet.RechargeSendHistory;
import com.pelriza.wallet.VoucherConfirm;
import com.pelriza.wallet.WalletPurchase;
import com.pelriza.webservice.RestClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import cinema.CinemaBackend;
import cinema.Payments;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The B'Link wallet: the B'LINK tab of Test, WalletPurchase and RechargeSendHistory's three tabs. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {
    /**
     * Each test starts a new backend, and balance() reads it under its monitor.
     */
    private CinemaBackend backend;

    @Before
    public void backend() throws Exception {
        backend = CinemaBackend.start(CinemaBackend.DEFAULT_PORT, null);
        // APP_CONTEXT has to be set before login(), which saves the login prefs through Utils.
        Utils.APP_CONTEXT = RuntimeEnvironment.getApplication();
        login("1001", "9876543210");
        AppRun.retrofitAnswersOnMainThread();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /**
     * The e-mail is looked up in backend.users(). The userId must already be there, because a
     * missing user makes the cast map null and the get throws; newUserLoggedIn adds user 1003
     * before logging in.
     */
    private void login(String userId, String mobile) { // with the user's own e-mail: PayU's hashes hold it
        Utils.saveLoginPref(true, userId, "Wallet User", mobile, String.valueOf(((Map<?, ?>) backend.users().get(userId)).get("Email")), "");
    }

    /**
     * The "selecet" extra chooses the tab: "3" is the B'LINK tab of Test, and RechargeSendHistory
     * takes "0" or "1" in these tests. setup() carries the activity through create, start and
     * resume.
     */
    private static <T extends Activity> T open(Class<T> screen, String selecet) {
        return Robolectric.buildActivity(screen, new Intent().putExtra("selecet", selecet)).setup().get();
    }

    /** The B'LINK tab of Test once it shows the wallet, or null. */
    private static com.pelriza.main.Test blinkTab(String balance) {
        // If the balance text never appears, null is returned. An empty balance matches any
        // amount, because every string contains "".
        com.pelriza.main.Test tabs = open(com.pelriza.main.Test.class, "3");
        return waitForText(tabs, R.id.tvWalletAmt, "Blink Wallet Balance ₹" + balance) == null ? null : tabs;
    }

    /** RechargeSendHistory as the B'LINK tab's button opens it. */
    private static RechargeSendHistory walletScreen(int button) {
        // The balance is left empty, so any amount will do. The button's own Intent then decides
        // which tab RechargeSendHistory opens.
        com.pelriza.main.Test tabs = blinkTab("");
        tabs.findViewById(button).performClick();
        Intent next = shadowOf(tabs).getNextStartedActivity();
        return Robolectric.buildActivity(RechargeSendHistory.class, next).setup().get();
    }

    /** Waits until the view's text contains part. */
    private static TextView waitForText(Activity activity, int id, String part) {
        // The supplier returns null while the view is missing or lacks part, and returns the view
        // once it matches.
        return AppRun.waitFor(() -> {
            TextView view = activity.findViewById(id);
            return view != null && view.getText().toString().contains(part) ? view : null;
        });
    }

    /** The first dialog shown after the first shownBefore ones that has the view id, once one shows. */
    private static Dialog dialogWith(int id, int shownBefore) {
        Dialog dialog = AppRun.waitFor(() -> {
            List<Dialog> shown = ShadowDialog.getShownDialogs();
            // Only dialogs shown after the first shownBefore are scanned. For example, with
            // shownBefore 3 and 5 dialogs shown, indexes 3 and 4 are checked. Math.min keeps
            // subList from throwing if fewer dialogs are listed than shownBefore.
            for (Dialog d : shown.subList(Math.min(shownBefore, shown.size()), shown.size())) {
                if (d.findViewById(id) != null) return d;
            }
            return null;
        });
        // Failing here with a message is clearer than a NullPointerException at the caller's
        // findViewById.
        assertNotNull("no dialog", dialog);
        return dialog;
    }

    /** The text of the Utils.alerts popup shown after the first shownBefore dialogs. */
    private static String alertText(int shownBefore) {
        // R.id.popup_text is the view that identifies the Utils.alerts popup.
        return ((TextView) dialogWith(R.id.popup_text, shownBefore).findViewById(R.id.popup_text)).getText().toString();
    }

    private static int shown() {
        // This counts every dialog shown so far, open or closed. Tests take the count right before
        // an action and pass it to dialogWith or alertText.
        return ShadowDialog.getShownDialogs().size();
    }

    /** The "Choose your wallet purchase" dialog of the RECHARGE tab (shown half a second after the tab). */
    private static AlertDialog chooser() {
        // Advancing the main looper's clock by 500 ms runs the delayed post that shows the
        // chooser.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        return AppRun.waitFor(ShadowAlertDialog::getLatestAlertDialog);
    }

    /** A user who signed up and has no wallet yet, logged in. */
    private void newUserLoggedIn() {
        // The user is added to the backend with no wallet, so backend.wallet("1003") stays null
        // until a purchase succeeds.
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("UserID", "1003");
        user.put("UserName", "New User");
        user.put("Email", "new@cinema-app.example");
        user.put("Mobile", "9000000003");
        backend.putUser(user);
        login("1003", "9000000003");
    }

    /** WalletPurchase as the B'LINK tab's "Get B'Link" opens it for a user without a wallet, once it offers the payments. */
    private static WalletPurchase walletPurchase() {
        com.pelriza.main.Test tabs = open(com.pelriza.main.Test.class, "3");
        // The tab shows layNew only when there is no wallet offer to display, and the prepaid pref
        // of "0" confirms that no wallet exists.
        assertNotNull("no offer", AppRun.waitFor(() -> tabs.findViewById(R.id.layNew).getVisibility() == View.VISIBLE ? tabs : null));
        assertEquals("0", Utils.getprepaid());
        tabs.findViewById(R.id.tvGetBlink).performClick();
        WalletPurchase buy = Robolectric.buildActivity(WalletPurchase.class, shadowOf(tabs).getNextStartedActivity()).setup().get();
        // ₹500.00 is the purchase price that both the voucher and the card tests pay.
        assertNotNull(waitForText(buy, R.id.tvMessage, "Pay ₹500.00 to get your B'Link wallet"));
        return buy;
    }

    /** Taps the payment option at position, as a finger on the list would. */
    private static void tapRow(RecyclerView list, int position) {
        // The list is measured and laid out at 800×800 so that its rows exist as children. This
        // means position must be a row that fits in that area, because getChildAt only counts rows
        // that have been laid out.
        int spec = View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY);
        list.measure(spec, spec);
        list.layout(0, 0, 800, 800);
        View row = list.getChildAt(position);
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        // A down and an up event at the row's centre, 50 ms apart and sharing one down time, make
        // a tap on that row.
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The screen the activity started, built and shown. */
    private static <T extends Activity> T next(Activity from, Class<T> screen) {
        // Each getNextStartedActivity call takes the Intent off Robolectric's queue, so a later
        // call only sees activities started after this one.
        Intent intent = AppRun.waitFor(() -> shadowOf(from).getNextStartedActivity());
        assertNotNull("nothing started from " + from, intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** What the payment page stand-in answers (GET, or POST of a form), read as the WebView would. */
    private static String page(String url, String form) throws Exception {
        // A null form means a GET request; otherwise the form is POSTed URL-encoded. The whole
        // body is read as UTF-8.
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        if (form != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            in.transferTo(body);
            return body.toString("UTF-8");
        }
    }

    /** Fills the card screen with the new user's card and pays. */
    private static void payByCard(Payu_cardRch card) {
        ((EditText) card.findViewById(R.id.edit_text_card_number)).setText("5123456789012346");
        ((EditText) card.findViewById(R.id.cardHolderName)).setText("New User");
        ((EditText) card.findViewById(R.id.edit_text_expiry_month)).setText("12");
        ((EditText) card.findViewById(R.id.edit_text_expiry_year)).setText("2030");
        ((EditText) card.findViewById(R.id.cardCvv)).setText("123");
        card.findViewById(R.id.load).performClick();
    }

    private String balance(String userId) {
        // The wallet is read while holding the backend's monitor. String.valueOf gives the balance
        // as text, for example "1250.00".
        synchronized (backend) {
            return String.valueOf(backend.wallet(userId).get("balance"));
        }
    }

    @Test
    public void blinkTabShowsTheBalanceAndOpensRecharge() {
        // 1001 starts with 750.00, and the prepaid pref is "1" once the tab shows a wallet.
        com.pelriza.main.Test tabs = blinkTab("750.00");
        assertNotNull("no balance", tabs);
        assertEquals("1", Utils.getprepaid());

        tabs.findViewById(R.id.tvRecharge).performClick();
        Intent next = shadowOf(tabs).getNextStartedActivity();
        assertEquals(RechargeSendHistory.class.getName(), next.getComponent().getClassName());
        // The Recharge button opens RechargeSendHistory on tab "0".
        assertEquals("0", next.getStringExtra("selecet"));
    }

    @Test
    public void rechargeByVoucherCreditsTheWalletOnce() {
        RechargeSendHistory screen = walletScreen(R.id.tvRecharge);
        // Chooser item 1 is Voucher. Pressing Proceed with an empty code only sets a field error.
        shadowOf(chooser()).clickOnItem(1); // Voucher
        EditText code = screen.findViewById(R.id.edAmt);
        screen.findViewById(R.id.btnProceed).performClick();
        assertEquals("Please enter voucher code", String.valueOf(code.getError()));

        code.setText("JAZZ500");
        screen.findViewById(R.id.btnProceed).performClick();
        Intent next = AppRun.waitFor(() -> shadowOf(screen).getNextStartedActivity());
        assertEquals(VoucherConfirm.class.getName(), next.getComponent().getClassName());
        // The new balance is the starting 750.00 plus the voucher's 500.00, which gives 1250.00.
        assertEquals("₹500.00 from voucher JAZZ500 has been added to your B'Link wallet.<br>Wallet balance ₹1250.00",
                next.getStringExtra("desc"));
        assertEquals("1250.00", balance("1001"));

        // The same code is tried again from a new screen, and the backend refuses it as already
        // used.
        RechargeSendHistory again = walletScreen(R.id.tvRecharge);
        shadowOf(chooser()).clickOnItem(1);
        ((EditText) again.findViewById(R.id.edAmt)).setText("JAZZ500");
        int before = shown();
        again.findViewById(R.id.btnProceed).performClick();
        assertEquals("This voucher has already been used.", alertText(before));
    }

    @Test
    public void sendMoneyMovesTheAmountAfterTheOtp() {
        // 200 moves from 1001 to 1002. That gives 750 − 200 = 550 for the sender, and 700 for the
        // receiver, which means 1002 started at 500.
        RechargeSendHistory screen = walletScreen(R.id.tvSendMoney);
        assertNotNull(waitForText(screen, R.id.tvBalance, "Blink Wallet Balance ₹750.00"));
        EditText mobile = screen.findViewById(R.id.edContact);
        screen.findViewById(R.id.proceed_pay).performClick();
        assertEquals("Please enter 10-digit mobile number", String.valueOf(mobile.getError()));

        mobile.setText("9123456780");
        ((EditText) screen.findViewById(R.id.edTransferAmt)).setText("200");
        ((SwitchCompat) screen.findViewById(R.id.switch1)).setChecked(true);
        int before = shown();
        screen.findViewById(R.id.proceed_pay).performClick();
        Dialog otpDialog = dialogWith(R.id.otp, before);
        // The OTP goes by SMS to the sender's own mobile. The test types in the text after the
        // last colon of the newest message in the backend's log.
        List<String> sms = backend.smsLog();
        String last = sms.get(sms.size() - 1);
        assertTrue(last.startsWith("SMS from JAZCIN to 9876543210: "));
        ((EditText) otpDialog.findViewById(R.id.otp)).setText(last.substring(last.lastIndexOf(':') + 1));
        before = shown();
        otpDialog.findViewById(R.id.dialog_dismiss).performClick();
        assertEquals("Your amount of ₹200 has been sent to 9123456780", alertText(before));
        assertEquals("550.00", balance("1001"));
        assertEquals("700.00", balance("1002"));
        assertNotNull(waitForText(screen, R.id.tvBalance, "₹550.00"));
    }

    @Test
    public void wrongOtpOrShortBalanceMovesNothing() {
        // 5000 is more than the balance of 750, so it is refused before any OTP is sent. After
        // that, 100 gets an OTP, and the wrong code 000000 leaves the balance at 750.00.
        RechargeSendHistory screen = walletScreen(R.id.tvSendMoney);
        ((EditText) screen.findViewById(R.id.edContact)).setText("9123456780");
        ((EditText) screen.findViewById(R.id.edTransferAmt)).setText("5000");
        ((SwitchCompat) screen.findViewById(R.id.switch1)).setChecked(true);
        int before = shown();
        screen.findViewById(R.id.proceed_pay).performClick();
        assertEquals("Insufficient B'Link wallet balance.", alertText(before));

        ((EditText) screen.findViewById(R.id.edTransferAmt)).setText("100");
        before = shown();
        screen.findViewById(R.id.proceed_pay).performClick();
        Dialog otpDialog = dialogWith(R.id.otp, before);
        ((EditText) otpDialog.findViewById(R.id.otp)).setText("000000");
        before = shown();
        otpDialog.findViewById(R.id.dialog_dismiss).performClick();
        assertEquals("Invalid OTP.", alertText(before));
        assertEquals("750.00", balance("1001"));
    }

    @Test
    public void historyListsTheStatementNewestFirst() {
        // The test waits until the adapter holds exactly two entries. Row 0 is the newest, a
        // ₹250.00 recharge credit.
        RechargeSendHistory screen = walletScreen(R.id.tvTrans);
        ListView list = AppRun.waitFor(() -> {
            ListView l = screen.findViewById(R.id.listHist);
            return l.getAdapter() != null && l.getAdapter().getCount() == 2 ? l : null;
        });
        assertNotNull("no statement", list);
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("CREDIT - Wallet recharge", ((TextView) first.findViewById(R.id.trans_type)).getText().toString());
        assertEquals("₹250.00", ((TextView) first.findViewById(R.id.amt)).getText().toString());
    }

    @Test
    public void buyingByVoucherOpensTheWalletAndConfirmsIt() {
        // A user without a wallet pays the ₹500 price with voucher JAZZ500. The confirmation then
        // shows the balance of 500.00, sets prepaid to "1", and goes back to the B'LINK tab.
        newUserLoggedIn();
        WalletPurchase buy = walletPurchase();
        ((EditText) buy.findViewById(R.id.edAmt)).setText("JAZZ500");
        buy.findViewById(R.id.btnProceed).performClick();
        assertNotNull(waitForText(buy, R.id.voch_amt_topay, "Gift voucher worth ₹500 applied."));
        ((SwitchCompat) buy.findViewById(R.id.accept_terms)).setChecked(true);
        buy.findViewById(R.id.proceed_pay).performClick();

        Blink_Confirmation confirmation = next(buy, Blink_Confirmation.class);
        assertNotNull(waitForText(confirmation, R.id.blink_confirmation, "Your B'Link wallet is ready.\nWallet balance ₹500.00"));
        assertEquals("1", Utils.getprepaid());
        assertEquals("500.00", balance("1003"));
        Intent back = AppRun.waitFor(() -> shadowOf(confirmation).getNextStartedActivity()); // after 4 s
        assertEquals(com.pelriza.main.Test.class.getName(), back.getComponent().getClassName());
        assertEquals("3", back.getStringExtra("selecet"));
    }

    @Test
    public void buyingByCardThatPayuLeftUnpaidOpensNoWallet() throws Exception {
        newUserLoggedIn();
        WalletPurchase buy = walletPurchase();
        // Row 0 is card. The first Proceed, without the terms accepted, only raises a toast.
        tapRow(buy.findViewById(R.id.rclPayment), 0); // card
        buy.findViewById(R.id.proceed_pay).performClick();
        assertEquals("Accept the Terms and Conditions", ShadowToast.getTextOfLatestToast());
        ((SwitchCompat) buy.findViewById(R.id.accept_terms)).setChecked(true);
        buy.findViewById(R.id.proceed_pay).performClick();

        Payu_cardRch card = next(buy, Payu_cardRch.class);
        payByCard(card);
        Intent payuPage = shadowOf(card).getNextStartedActivity();
        assertEquals(PaymentsActivity.class.getName(), payuPage.getComponent().getClassName());
        // the page stand-in answers through the JavaScript interface PayU, which hands its JSON back
        PayuConfig config = payuPage.getParcelableExtra("payuConfig");
        // The PayU config's data is POSTed as the form. The answer's JSON is cut out of
        // PayU.onFailure('…'): the 16 is the length of "PayU.onFailure('", so the JSON starts
        // right after it.
        String html = page(card.getString(R.string.payu_payment_url), config.getData());
        String json = html.substring(html.indexOf("PayU.onFailure('") + 16, html.indexOf("');</script>"));
        // receiveResult hands the canceled result to the card screen as if PaymentsActivity had
        // finished.
        shadowOf(card).receiveResult(payuPage, Activity.RESULT_CANCELED, new Intent().putExtra("payu_response", json));

        int before = shown();
        // Even after a failed payment the card screen opens Blink_Confirmation, which shows the
        // not-completed alert, and no wallet is created.
        next(card, Blink_Confirmation.class);
        assertEquals("Your payment was not completed, so nothing was charged or confirmed.", alertText(before));
        assertNull(backend.wallet("1003"));
    }

    @Test
    public void rechargeByLazyPayCreditsTheWalletAndConfirmsIt() throws Exception {
        RechargeSendHistory screen = walletScreen(R.id.tvRecharge);
        // Item 0 is Amount. 50 is below the ₹100 minimum, so only a field error is set. Proceeding
        // without a payment row gives the toast; row 3 is LAZYPAY.
        shadowOf(chooser()).clickOnItem(0); // Amount
        EditText amount = screen.findViewById(R.id.edAmt);
        amount.setText("50");
        screen.findViewById(R.id.btnProceed).performClick();
        assertEquals("Please enter an amount between ₹100 - ₹10000", String.valueOf(amount.getError()));
        amount.setText("200");
        screen.findViewById(R.id.btnProceed).performClick();
        assertNotNull(waitForText(screen, R.id.rchamt, "Recharge Amount - ₹200"));
        screen.findViewById(R.id.proceed_pay).performClick();
        assertEquals("Please select a payment method", ShadowToast.getTextOfLatestToast());
        tapRow(screen.findViewById(R.id.rclPayment), 3); // LAZYPAY
        ((SwitchCompat) screen.findViewById(R.id.accept_terms)).setChecked(true);
        int before = shown();
        screen.findViewById(R.id.proceed_pay).performClick();
        Dialog noOtp = dialogWith(R.id.dialog_dismiss, before);
        assertEquals("This transaction will be processed without an OTP. Shall we proceed?",
                ((TextView) noOtp.findViewById(R.id.text)).getText().toString());
        noOtp.findViewById(R.id.dialog_dismiss).performClick();

        LazyPay lazyPay = next(screen, LazyPay.class);
        String lazyUrl = lazyPay.getIntent().getStringExtra("lazyurl");
        // The txnId query parameter of lazyurl ties this backend call to the payment LazyPay
        // opened.
        Payments.payNext(backend, Uri.parse(lazyUrl).getQueryParameter("txnId"));
        // the page stand-in goes on to its result address, which the WebView hands to LazyPay's client
        String html = page(lazyUrl, null);
        // The 18 is the length of "location.replace('". The relative result address is resolved
        // against lazyUrl before it is handed to the WebView client.
        String result = html.substring(html.indexOf("location.replace('") + 18, html.indexOf("');</script>"));
        // The WebView is taken as the first child of LazyPay's content frame.
        WebView web = (WebView) ((ViewGroup) lazyPay.findViewById(android.R.id.content)).getChildAt(0);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, URI.create(lazyUrl).resolve(result).toString());

        Blink_Confirmation confirmation = next(lazyPay, Blink_Confirmation.class);
        // The new balance is 750 + 200, which gives 950.00.
        assertNotNull(waitForText(confirmation, R.id.blink_confirmation, "₹200.00 has been added to your B'Link wallet.\nWallet balance ₹950.00"));
        assertEquals("950.00", balance("1001"));
    }

    @Test
    public void unreadablePayuAnswersOfCardAndSavedCardStillReachTheConfirmation() throws Exception {
        newUserLoggedIn();
        WalletPurchase buy = walletPurchase();
        ((SwitchCompat) buy.findViewById(R.id.accept_terms)).setChecked(true);
        tapRow(buy.findViewById(R.id.rclPayment), 0); // card
        buy.findViewById(R.id.proceed_pay).performClick();
        Payu_cardRch card = next(buy, Payu_cardRch.class);
        ((CheckBox) card.findViewById(R.id.checkboxSaveCard)).setChecked(true);
        payByCard(card);
        Intent payuPage = shadowOf(card).getNextStartedActivity();
        // The card is saved by this page request, so the saved-card list below has a row.
        page(card.getString(R.string.payu_payment_url), ((PayuConfig) payuPage.getParcelableExtra("payuConfig")).getData()); // keeps the card
        // An answer that is not JSON still reaches the confirmation, which receives the text
        // "null" as payu_response.
        shadowOf(card).receiveResult(payuPage, Activity.RESULT_CANCELED, new Intent().putExtra("payu_response", "Transaction cancelled"));
        assertEquals("null", next(card, Blink_Confirmation.class).getIntent().getStringExtra("payu_response"));

        // The test goes back to the same purchase screen; row 2 is saved cards. The CVV is asked
        // for in a dialog with an R.id.otp field.
        tapRow(buy.findViewById(R.id.rclPayment), 2); // saved cards
        buy.findViewById(R.id.proceed_pay).performClick();
        Payu_savedRch saved = next(buy, Payu_savedRch.class);
        ListView cards = AppRun.waitFor(() -> {
            ListView l = saved.findViewById(R.id.list_view);
            return l.getAdapter() != null ? l : null;
        });
        int before = shown();
        cards.performItemClick(null, 0, 0);
        Dialog cvv = dialogWith(R.id.otp, before);
        ((EditText) cvv.findViewById(R.id.otp)).setText("123");
        cvv.findViewById(R.id.dialog_dismiss).performClick();
        Intent savedPage = shadowOf(saved).getNextStartedActivity();
        // A result with no payu_response extra at all also leads to the confirmation with "null".
        shadowOf(saved).receiveResult(savedPage, Activity.RESULT_CANCELED, new Intent()); // no answer extra
        assertEquals("null", next(saved, Blink_Confirmation.class).getIntent().getStringExtra("payu_response"));
    }

    @Test
    public void walletCallsThatFailAfterTheUserLeftShowNothing() {
        // Retrofit callbacks are collected in answers instead of being run, so they can be run
        // after both screens are destroyed.
        List<Runnable> answers = new ArrayList<>(); // Retrofit's answers, handed on once the screens are gone
        RestClient.apiInterface = new Retrofit.Builder().baseUrl(RestClient.BASE_URL).callbackExecutor(answers::add)
                .addConverterFactory(GsonConverterFactory.create()).build().create(RestClient.APIInterface.class);
        Alldetails.setWALLETCARDTYPE("1"); // as the B'LINK tab leaves it
        // With the backend stopped, every call fails, and the failure callbacks end up in answers.
        backend.stop(); // so each call fails
        ActivityController<RechargeSendHistory> send = Robolectric.buildActivity(RechargeSendHistory.class,
                new Intent().putExtra("selecet", "1")).setup();
        ((EditText) send.get().findViewById(R.id.edContact)).setText("9123456780");
        ((EditText) send.get().findViewById(R.id.edTransferAmt)).setText("200");
        ((SwitchCompat) send.get().findViewById(R.id.switch1)).setChecked(true);
        send.get().findViewById(R.id.proceed_pay).performClick(); // the transfer
        ActivityController<com.pelriza.main.Test> tabs = Robolectric.buildActivity(com.pelriza.main.Test.class,
                new Intent().putExtra("selecet", "3")).setup();
        // three tabs' loads, the transfer and the B'LINK tab's balance
        assertNotNull(AppRun.waitFor(() -> answers.size() >= 5 ? true : null));
        // The screens are destroyed before any answer is delivered.
        send.pause().stop().destroy();
        tabs.pause().stop().destroy();
        // Earlier toasts are cleared, so the count below only covers the delayed answers, and zero
        // means none of them showed anything.
        ShadowToast.reset();
        answers.forEach(Runnable::run);
        assertEquals(0, ShadowToast.shownToastCount());
    }
}
