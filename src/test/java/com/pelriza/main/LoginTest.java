/*
 * Exercises the Login screen's log-in, sign-up and forgotten-password flows under Robolectric
 * against a fresh CinemaBackend for each test. Helpers type into the screen's fields and click its
 * buttons, then read the started Intent, the alert or toast, Utils' saved preferences and the
 * backend's users and SMS log. OTPs are read from the backend's SMS log through AccountRun, which
 * also hands the text to the app as a retrieved SMS. The tests therefore cover both a code filled
 * in automatically and one typed over it.
 */
package com.pelriza.main;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.SwitchCompat;
import android.widget.EditText;

import com.pelriza.common.App_Constants;
import com.pelriza.common.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cinema.CinemaBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Log in, sign up with the OTP read by the SMS retriever, forgotten password (Login screen). */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * Fake service whose users and SMS log are checked after sign-up and password changes.
     */
    private CinemaBackend backend;

    @Before
    public void backend() throws Exception {
        backend = CinemaBackend.start(CinemaBackend.DEFAULT_PORT, null);
        App_Constants.loginflag = true;
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    private static Login open() {
        return Robolectric.buildActivity(Login.class).setup().get();
    }

    private static void enter(Login login, String user, String password) {
        ((EditText) login.findViewById(R.id.input_username)).setText(user);
        ((EditText) login.findViewById(R.id.input_password)).setText(password);
        login.findViewById(R.id.login_cont).performClick();
    }

    /**
     * Returns the class name of the started activity, or null when waitFor gives back no Intent.
     */
    private static String logIn(Login login, String user, String password) {
        enter(login, user, password);
        Intent next = AppRun.waitFor(() -> shadowOf(login).getNextStartedActivity());
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void logInByMobileSavesTheUserAndOpensTop3() {
        Login login = open();
        assertEquals(Top3.class.getName(), logIn(login, "9876543210", "demo123"));
        assertEquals("1001", Utils.getSavedUserId());
        assertEquals("demo@cinema-app.example", Utils.getUsrEmail());
        // The password must pass isUsrPwd yet not appear as plain text in the stored value.
        assertEquals(true, Utils.isUsrPwd("demo123"));
        assertEquals(false, Utils.getUsrPwd().contains("demo123"));
        // The saved Top value reads N after this log-in.
        assertEquals("N", Utils.getTop());
    }

    @Test
    public void logInRefusesEmptyUserAndWrongPassword() {
        Login login = open();
        // Clicking with both fields empty is refused before any request.
        login.findViewById(R.id.login_cont).performClick();
        assertEquals("Enter a valid email id / mobile number", AccountRun.alertText());
        enter(login, "demo@cinema-app.example", "demo124");
        assertEquals("Invalid Login Credentials", AccountRun.alertText());
        // A failed log-in saves no login.
        assertEquals(false, Utils.isAlreadyLoggedIn());
    }

    private static void fillSignUp(Login login, String email, String mobile) {
        login.findViewById(R.id.btnSignup).performClick();
        ((EditText) login.findViewById(R.id.sig_name)).setText("Asha Rao");
        ((EditText) login.findViewById(R.id.sig_email)).setText(email);
        ((EditText) login.findViewById(R.id.sig_mob)).setText(mobile);
        ((EditText) login.findViewById(R.id.sig_password)).setText("asha123");
        ((SwitchCompat) login.findViewById(R.id.swtch)).setChecked(true);
        // The swtch switch is turned on before continuing.
        login.findViewById(R.id.sign_cont).performClick();
    }

    @Test
    public void signUpWithTheRetrievedOtpThenLogIn() {
        Login login = open();
        fillSignUp(login, "asha@mail.example", "9123456789");
        // Index 0 takes the first SMS the backend sent. Passing it to retrieveSms must put its
        // code into App_Constants.READSMS and into the OTP field.
        String sms = AccountRun.nextSmsBody(backend, 0);
        AccountRun.retrieveSms(sms);
        assertEquals(AccountRun.code(sms), App_Constants.READSMS);

        Dialog otp = AppRun.dialogWith(R.id.otp);
        assertEquals(AccountRun.code(sms), ((EditText) otp.findViewById(R.id.otp)).getText().toString());
        otp.findViewById(R.id.dialog_dismiss).performClick();
        Intent next = AppRun.waitFor(() -> shadowOf(login).getNextStartedActivity());
        assertEquals(Top3.class.getName(), next.getComponent().getClassName());
        assertEquals("User successfully created", ShadowToast.getTextOfLatestToast());
        assertEquals("Asha Rao", Utils.getUsrName());
        assertEquals(true, Utils.isUsrPwd("asha123"));

        // Clearing the preferences logs the new user out, so the following log-in checks the
        // account created on the server.
        Utils.clearAllPreferences();
        assertEquals(Top3.class.getName(), logIn(open(), "asha@mail.example", "asha123"));
    }

    @Test
    public void signUpRefusesATakenEmailAndAWrongOtp() {
        // The user count is kept to prove a failed sign-up creates no user.
        int users = backend.users().size();
        Login login = open();
        login.findViewById(R.id.btnSignup).performClick();
        login.findViewById(R.id.sign_cont).performClick();
        assertEquals("Please enter Name", AccountRun.alertText());
        // The email differs from the demo user's only in case, yet it is refused as taken, and no
        // SMS goes out for it.
        fillSignUp(login, "DEMO@cinema-app.example", "9123456789");
        assertEquals("This Email-Id is already registered. Please login.", AccountRun.alertText());
        assertEquals(0, backend.smsLog().size());

        fillSignUp(login, "asha@mail.example", "9123456789");
        Dialog otp = AppRun.dialogWith(R.id.otp);
        ((EditText) otp.findViewById(R.id.otp)).setText(AccountRun.wrong(AccountRun.code(AccountRun.nextSmsBody(backend, 0))));
        otp.findViewById(R.id.dialog_dismiss).performClick();
        assertEquals("Invalid OTP. Please enter the OTP sent to your mobile number.", AccountRun.alertText());
        // A wrong OTP starts no activity.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals(users, backend.users().size());
    }

    /** Asks for the demo user's OTP by the forgot link; returns the SMS texted after the first sent ones, handed to the app. */
    private String forgotDemo(Login login, int sent) {
        login.findViewById(R.id.forgot_pwd).performClick();
        Dialog ask = AppRun.dialogWith(R.id.otp);
        ((EditText) ask.findViewById(R.id.otp)).setText("demo@cinema-app.example");
        ask.findViewById(R.id.dialog_dismiss).performClick();
        // The count of SMS already sent skips them, so the text for this request is the one taken.
        String sms = AccountRun.nextSmsBody(backend, sent);
        AccountRun.retrieveSms(sms);
        return sms;
    }

    @Test
    public void forgotPasswordWithTheOtpSetsTheNewPassword() {
        Login login = open();
        login.findViewById(R.id.forgot_pwd).performClick();
        Dialog ask = AppRun.dialogWith(R.id.otp);
        ask.findViewById(R.id.dialog_dismiss).performClick();
        assertEquals("Enter a valid email id / mobile number", ShadowToast.getTextOfLatestToast());
        ((EditText) ask.findViewById(R.id.otp)).setText("nobody@mail.example");
        ask.findViewById(R.id.dialog_dismiss).performClick();
        assertEquals("This Email-Id / mobile number is not registered with us", AccountRun.alertText());

        String sms = forgotDemo(login, 0);
        // The reset SMS goes to the mobile registered to the demo email.
        assertEquals(true, backend.smsLog().get(0).contains(" to 9876543210: "));

        Dialog otp = AppRun.dialogWith(R.id.otp);
        EditText otpField = otp.findViewById(R.id.otp);
        assertEquals(AccountRun.code(sms), otpField.getText().toString());
        // The code is overwritten with a wrong one. It is rejected only after the new password is
        // submitted, not at the OTP dialog.
        otpField.setText(AccountRun.wrong(AccountRun.code(sms)));
        otp.findViewById(R.id.dialog_dismiss).performClick();
        Dialog change = AppRun.dialogWith(R.id.input_new_pwd);
        ((EditText) change.findViewById(R.id.input_new_pwd)).setText("fresh42");
        ((EditText) change.findViewById(R.id.input_conf_password)).setText("fresh42");
        change.findViewById(R.id.change_cont).performClick();
        assertEquals("Invalid OTP. Please enter the OTP sent to your mobile number.", AccountRun.alertText());

        // Second request; the code the retriever filled in is left as it is.
        forgotDemo(login, 1);
        AppRun.dialogWith(R.id.otp).findViewById(R.id.dialog_dismiss).performClick();

        change = AppRun.dialogWith(R.id.input_new_pwd);
        ((EditText) change.findViewById(R.id.input_new_pwd)).setText("fresh42");
        ((EditText) change.findViewById(R.id.input_conf_password)).setText("fresh43");
        change.findViewById(R.id.change_cont).performClick();
        // Differing passwords are refused with a toast before any request.
        assertEquals("The password you entered did not match", ShadowToast.getTextOfLatestToast());
        ((EditText) change.findViewById(R.id.input_conf_password)).setText("fresh42");
        change.findViewById(R.id.change_cont).performClick();
        assertEquals("Your password has been updated successfully. Please login to continue.", AccountRun.alertText());

        // The old password no longer works; the new one opens Top3.
        enter(login, "9876543210", "demo123");
        assertEquals("Invalid Login Credentials", AccountRun.alertText());
        assertEquals(Top3.class.getName(), logIn(login, "9876543210", "fresh42"));
    }
}
