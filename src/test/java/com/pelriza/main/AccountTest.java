/*
 * Robolectric tests of the logged-in user's menu on Top3. Before each test, an in-process
 * CinemaBackend is started on its default port, and a user is stored in Utils (id 1001, password
 * demo123) along with city and cinema ids. Top3 is then opened. After each test the backend is
 * stopped, which frees the port for the next one. Menu items are clicked through the shadow, and
 * the intent Top3 starts is handed to Robolectric to build the next screen. Assertions read
 * alerts, toasts, Utils's saved values and the backend's user records.
 */
package com.pelriza.main;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.pelriza.common.App_Constants;
import com.pelriza.common.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import cinema.CinemaBackend;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The logged-in user's menu (BaseActivity): change password, profile with its OTP SMS, log out. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private CinemaBackend backend;
    private Top3 top3;

    @Before
    public void loggedIn() throws Exception {
        backend = CinemaBackend.start(CinemaBackend.DEFAULT_PORT, null);
        // Utils is given the Robolectric application as its context before any of the Utils
        // setters below run.
        Utils.APP_CONTEXT = RuntimeEnvironment.getApplication();
        Utils.setCity("1");
        Utils.setCityId("1");
        Utils.setCINE_ID("101");
        // User id "1001" is the key the tests later look up in backend.users().
        Utils.saveLoginPref(true, "1001", "Demo User", "9876543210", "demo@cinema-app.example", "");
        Utils.setUsrPwd("demo123");
        top3 = Robolectric.buildActivity(Top3.class).setup().get();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /**
     * Clicks the item on Top3 and returns the intent of the activity that click started, or null
     * when it started none.
     */
    private Intent fromMenu(int item) {
        shadowOf(top3).clickMenuItem(item);
        return shadowOf(top3).getNextStartedActivity();
    }

    @Test
    public void changePasswordKeepsTheNewOne() {
        // The first attempt differs from the stored "demo123" only in case. The test expects it to
        // be refused as the old password, so the app's comparison treats case as equal.
        ChangePassword change = Robolectric.buildActivity(ChangePassword.class, fromMenu(R.id.menu_change_password)).setup().get();
        EditText newPwd = change.findViewById(R.id.input_new_pwd);
        EditText confirm = change.findViewById(R.id.input_conf_password);
        newPwd.setText("DEMO123");
        confirm.setText("DEMO123");
        change.findViewById(R.id.change_cont).performClick();
        assertEquals("The password entered is same as old password", AccountRun.alertText());

        newPwd.setText("movie42");
        confirm.setText("movie42");
        change.findViewById(R.id.change_cont).performClick();
        // waitFor idles the main looper until the activity finishes, which happens once the
        // backend has answered.
        AppRun.waitFor(() -> change.isFinishing() ? true : null);
        assertEquals("Your password has been changed successfully", ShadowToast.getTextOfLatestToast());
        // The new password must be held both locally (Utils) and in the backend's record of user
        // 1001.
        assertEquals(true, Utils.isUsrPwd("movie42"));
        assertEquals("movie42", ((Map<?, ?>) backend.users().get("1001")).get("passWord"));
    }

    @Test
    public void changePasswordShowsTheRefusal() {
        // The saved login is switched to user id 9999 before ChangePassword opens. The expected
        // answer is the backend's "User not found" toast, with the local password left as demo123.
        Utils.saveLoginPref(true, "9999", "Gone", "9000000009", "gone@mail.example", "");
        ChangePassword change = Robolectric.buildActivity(ChangePassword.class, fromMenu(R.id.menu_change_password)).setup().get();
        ((EditText) change.findViewById(R.id.input_new_pwd)).setText("movie42");
        ((EditText) change.findViewById(R.id.input_conf_password)).setText("movie42");
        change.findViewById(R.id.change_cont).performClick();
        // waitFor returns null on timeout, so a toast that never reads "User not found" fails this
        // assertEquals.
        assertEquals("User not found", AppRun.waitFor(() -> "User not found".equals(ShadowToast.getTextOfLatestToast()) ? "User not found" : null));
        assertEquals(true, Utils.isUsrPwd("demo123"));
    }

    @Test
    public void profileSavesANewMobileWithTheOtpSms() throws Exception {
        Profile profile = Robolectric.buildActivity(Profile.class, fromMenu(R.id.menu_profile)).setup().get();
        EditText first = profile.findViewById(R.id.first_name);
        // Profile fills its fields from an asynchronous load, so the test waits until the first
        // name is non-empty.
        AppRun.waitFor(() -> first.getText().length() > 0 ? true : null);
        assertEquals("Demo", first.getText().toString());
        assertEquals("User", ((EditText) profile.findViewById(R.id.last_name)).getText().toString());
        EditText mobile = profile.findViewById(R.id.mobile_num);
        assertEquals("9876543210", mobile.getText().toString());

        first.setText("");
        profile.findViewById(R.id.save_profile).performClick();
        // An empty first name is refused with an alert before anything is sent.
        assertEquals("Please enter your first name", AccountRun.alertText());

        first.setText("Dev");
        mobile.setText("9000000001");
        profile.findViewById(R.id.save_profile).performClick();
        // A new mobile number is not saved on the first tap. That tap sends an OTP SMS through the
        // backend's gateway and shows the OTP field.
        assertEquals("An OTP has been sent to your new mobile number. Please enter it to save your profile.", AccountRun.alertText());
        EditText otp = profile.findViewById(R.id.edt_otp);
        assertEquals(View.VISIBLE, otp.getVisibility());
        // sent is 0 because no SMS was logged before this one. The code is the part of the body
        // after its first colon (AccountRun.code).
        String sms = AccountRun.nextSmsBody(backend, 0);
        assertEquals(true, backend.smsLog().get(0).contains(" to 9000000001: "));

        // wrong() gives a different six-digit code, for example "111111" when the real one is
        // "000000". The backend refuses it, and the saved mobile stays the old one.
        otp.setText(AccountRun.wrong(AccountRun.code(sms)));
        profile.findViewById(R.id.save_profile).performClick();
        assertEquals("Invalid OTP", AccountRun.alertText());
        assertEquals("9876543210", Utils.getUsrMob());

        // The message is delivered as a GSM pdu from sender "JAZCIN". The next assertion expects
        // the app's SMS receiver to have put the code into the OTP field.
        AccountRun.receiveSms("JAZCIN", sms);
        assertEquals(AccountRun.code(sms), otp.getText().toString());
        profile.findViewById(R.id.save_profile).performClick();
        AppRun.waitFor(() -> profile.isFinishing() ? true : null);
        assertEquals("Your profile has been updated successfully", ShadowToast.getTextOfLatestToast());
        assertEquals("9000000001", Utils.getUsrMob());
        // The saved name joins the new first name with the unchanged last name.
        assertEquals("Dev User", Utils.getUsrName());
        Map<?, ?> user = (Map<?, ?>) backend.users().get("1001");
        assertEquals("9000000001", user.get("Mobile"));
    }

    @Test
    public void logOutClearsTheUserAndOpensLogin() {
        // Logging out starts Login directly. fromMenu returns its intent without building the
        // Login screen.
        Intent next = fromMenu(R.id.menu_logout);
        assertEquals(Login.class.getName(), next.getComponent().getClassName());
        assertEquals(true, top3.isFinishing());
        assertEquals(false, Utils.isAlreadyLoggedIn());
        assertEquals("", Utils.getSavedUserId());
        assertEquals(true, App_Constants.loginflag);
        // The cinema id "101" set before the test survives logout, while the user id and logged-in
        // state are cleared.
        assertEquals("101", Utils.CINE_ID());
    }
}
