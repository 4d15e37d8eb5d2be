/*
 * Static helpers for an Android app: a whitespace-rejecting input filter, email validation, three
 * dialog builders (message popup, full-screen network error with retry, and a WebView page), HTML
 * parsing across API levels, and getter/setter pairs over several SharedPreferences files. The
 * preference helpers share the static APP_CONTEXT, which must be assigned before any method that
 * reads it runs. Variants ending in "1" take a Context argument instead and so work without it.
 * Each setter writes with commit(), so the value is on disk before it returns and later getters
 * see it at once.
 */
package com.pelriza.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.Html;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Patterns;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelriza.main.R;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Locale;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public class Utils {
    /**
     * Returned unchanged by alerts and terms after their dialog is shown; this class never assigns
     * it.
     */
    public static String StrEdiTexReasonForReject;
    TextView textViewDesc;
    /**
     * Rejects an entire insertion if any of its characters is whitespace: returning "" replaces
     * the inserted range with nothing, while null keeps the input as typed. Pasting "ab cd" drops
     * all five characters, not just the space.
     */
    public static InputFilter filter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {

            for (int i = start; i < end; i++) {
                if (Character.isWhitespace(source.charAt(i))) {
                    return "";
                }
            }
            return null;
        }
    };

    public static boolean isValidEmail(CharSequence target) {
        // TextUtils.isEmpty is true for null as well as "", so the matcher never receives null.
        if (TextUtils.isEmpty(target)) {
            return false;
        } else {
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }

    /**
     * Shows a centred message popup and returns at once, because show() does not wait for the
     * user. Any failure while building or showing the dialog is printed and swallowed, so the
     * caller still gets the return value.
     */
    public static String alerts(Context ctx, String msg) {
        try {
            final Dialog dialog = new Dialog(ctx);
            // A window feature must be requested before setContentView adds content, so this call
            // has to stay ahead of the next one.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            Window window = dialog.getWindow();
            dialog.setContentView(R.layout.popupdialog);
            window.setGravity(Gravity.CENTER);
            // The transparent window background lets the popupdialog layout supply the visible
            // shape. The layout call below makes the popup full width but only as tall as its
            // content.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                    android.graphics.Color.TRANSPARENT));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
            dialog.setCancelable(true);
            TextView textView1 = (TextView) dialog
                    .findViewById(R.id.popup_text);
            TextView close = (TextView) dialog
                    .findViewById(R.id.close);
            textView1.setText(msg);
            // Back still dismisses it (setCancelable(true) above), but taps outside do not. The
            // close view is the only other way out.
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

        return StrEdiTexReasonForReject;
    }

    /**
     * Returns true only when an active network exists and is both connected and available.
     * Otherwise it shows the alerts popup and returns false, so callers need not show their own
     * message.
     */
    public static boolean isNetworkStatusAvialable(Context ctx) {
        ConnectivityManager connectivityManager = (ConnectivityManager) ctx
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected() && netInfo.isAvailable()) {
            return true;
        } else {
            alerts(ctx, "Network Not Available! Please turn on Wifi or use mobile data.");
        }
        return false;
    }

    /**
     * Same connectivity test as above, but on failure it shows a full-screen error layout that
     * neither back nor outside taps can dismiss. It returns false immediately, before the user
     * presses retry.
     */
    public static boolean isNetworkStatusAvialable1(final Context ctx) {
        ConnectivityManager connectivityManager = (ConnectivityManager) ctx
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected() && netInfo.isAvailable()) {
            return true;
        } else {
            final Dialog dialog = new Dialog(ctx);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            Window window = dialog.getWindow();
            dialog.setContentView(R.layout.error_layout);
            window.setGravity(Gravity.CENTER);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                    android.graphics.Color.TRANSPARENT));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
            dialog.setCancelable(false);
            Button ok = (Button) dialog.findViewById(R.id.retry);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Retry restarts the screen: a new Intent for ctx's runtime class opens a
                    // fresh instance, with no extras from the old Intent. ctx is then cast to
                    // Activity and finished, so ctx must be an Activity or the cast throws
                    // ClassCastException.
                    Class<? extends Context> cls = ctx.getClass();
                    Intent intent = new Intent(ctx, cls);
                    ctx.startActivity(intent);
                    ((Activity) ctx).finish();
                    dialog.dismiss();
                }
            });

        }
        return false;
    }

    /**
     * Must be set before any helper below that reads it, or they throw NullPointerException. Mode
     * 0 passed with it throughout is MODE_PRIVATE.
     */
    public static Context APP_CONTEXT;
    public static String gcmRegId = "";

    // return true if the user already logged in
    public static boolean isAlreadyLoggedIn() {
        SharedPreferences preferences = APP_CONTEXT.getSharedPreferences(
                "save_pref", 0);
        // Defaults to false when the key is absent, for example before the first save or after
        // clearAllPreferences.
        boolean isLoginSuccessful = preferences.getBoolean(
                "isLoginSuccessful", false);

        return isLoginSuccessful;
    }

    /**
     * Writes the login flag and five profile strings to "save_pref" in one editor, so they are
     * committed together. Per the SharedPreferences contract, putString with null removes that
     * key, and its getter then returns "".
     */
    public static void saveLoginPref(boolean isLoginSuccessful,
                                     String userId, String userName, String mobile, String email, String Image) {

        SharedPreferences pref = APP_CONTEXT.getSharedPreferences(
                "save_pref", 0);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("isLoginSuccessful", isLoginSuccessful);
        editor.putString("userid", userId);
        editor.putString("username", userName);
        editor.putString("mobile", mobile);
        editor.putString("email", email);
        editor.putString("image", Image);

        editor.commit();
    }


    public static String getSavedUserId() {
        SharedPreferences pref = APP_CONTEXT.getSharedPreferences(
                "save_pref", 0);
        // Every getter here returns "" rather than null when the key was never written.
        String userId = pref.getString("userid", "");


        return userId;
    }

    /**
     * Reads the same file and key as getSavedUserId, but through the given context, so it works
     * while APP_CONTEXT is still null.
     */
    public static String getSavedUserId1(Context ctx) {
        SharedPreferences pref = ctx.getSharedPreferences(
                "save_pref", 0);
        String userId1 = pref.getString("userid", "");


        return userId1;
    }

    public static String getUsrName() {
        SharedPreferences pref = APP_CONTEXT.getSharedPreferences(
                "save_pref", 0);
        String userName = pref.getString("username", "");

        return userName;
    }

    public static String getUsrEmail() {
        SharedPreferences pref = APP_CONTEXT.getSharedPreferences(
                "save_pref", 0);
        String user = pref.getString("email", "");

        return user;
    }

    public static String getUsrEmail1(Context ctx) {
        SharedPreferences pref = ctx.getSharedPreferences(
                "save_pref", 0);
        String user = pref.getString("email", "");

        return user;
    }


    public static String getUsrMob() {
        SharedPreferences pref = APP_CONTEXT.getSharedPreferences(
                "save_pref", 0);
        String user = pref.getString("mobile", "");

        return user;
    }
    public static String getUsrImg() {
        SharedPreferences pref = APP_CONTEXT.getSharedPreferences(
                "save_pref", 0);
        String user = pref.getString("image", "");

        return user;
    }


    // keeps "salt:hash" of the password, never the password itself (isUsrPwd checks one against it)
    public static void setUsrPwd(String pword) {

        SharedPreferences pref = APP_CONTEXT.getSharedPreferences(
                "save_pwd", 0);
        SharedPreferences.Editor editor = pref.edit();

        // A new 16-byte salt on each call means saving the same password twice gives different
        // stored strings. Base64 of 16 bytes is 24 characters with no ':' in its alphabet, so the
        // first colon always separates salt from hash.
        byte[] salt = new byte[16];
        new SecureRandom().nextBytes(salt);
        String strSalt = Base64.encodeToString(salt, Base64.NO_WRAP);
        editor.putString("password", strSalt + ":" + pwdHash(strSalt, pword));


        editor.commit();
    }

    // true when pword is the saved password, letter case aside (as ChangePassword compares them)
    public static boolean isUsrPwd(String pword) {
        String saved = getUsrPwd();
        // colon > 0 rejects a missing value (indexOf returns -1 on "") and an empty salt. The
        // stored salt text is passed back to pwdHash exactly as it was written.
        int colon = saved.indexOf(':');
        return colon > 0 && saved.substring(colon + 1).equals(pwdHash(saved.substring(0, colon), pword));
    }

    /**
     * Derives the hash with PBKDF2-HMAC-SHA1 over the lower-cased password, using 10000 iterations
     * and a 256-bit key, so the result is 32 bytes or 44 Base64 characters. The salt is the bytes
     * of the Base64 text, not the decoded bytes. Both callers do the same, but changing any of
     * these parameters would make every stored hash stop matching.
     */
    private static String pwdHash(String salt, String pword) {
        try {
            PBEKeySpec spec = new PBEKeySpec(pword.toLowerCase(Locale.ROOT).toCharArray(), salt.getBytes(), 10000, 256);
            return Base64.encodeToString(SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).getEncoded(), Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            // Rethrown unchecked, so a missing algorithm crashes setUsrPwd or isUsrPwd instead of
            // being silently ignored.
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns the stored "salt:hash" string, or "" when no password was ever set; it cannot
     * recover the password itself.
     */
    public static String getUsrPwd() {
        SharedPreferences pref = APP_CONTEXT.getSharedPreferences(
                "save_pwd", 0);
        String user = pref.getString("password", "");

        return user;
    }

    /**
     * Empties "save_pref" (the login flag and profile fields) and "save_login". The password,
     * city, cinema, device and other files are left untouched.
     */
    public static void clearAllPreferences() {
        SharedPreferences mSharedPrefs;
        SharedPreferences.Editor mPrefsEditor;
        SharedPreferences mSharedPrefs1;
        SharedPreferences.Editor mPrefsEditor1;
        mSharedPrefs = APP_CONTEXT.getSharedPreferences("save_pref", 0);
        mSharedPrefs1 = APP_CONTEXT.getSharedPreferences("save_login", 0);

        mPrefsEditor = mSharedPrefs.edit();
        mPrefsEditor.clear();
        mPrefsEditor.commit();

        mPrefsEditor1 = mSharedPrefs1.edit();
        mPrefsEditor1.clear();
        mPrefsEditor1.commit();

    }

    public static void setCity(String city) {
        SharedPreferences pref = APP_CONTEXT.getSharedPreferences(
                "save_date1", 0);
        SharedPreferences.Editor editor = pref.edit();

        editor.putString("city", city);

        // On commit, SharedPreferences applies clear() before any puts, whatever the call order,
        // so "save_date1" ends up holding only the new city.
        editor.clear().commit();
    }

    public static String getCity() {
        SharedPreferences pref = APP_CONTEXT.getSharedPreferences(
                "save_date1", 0);
        String wtr = pref.getString("city", "");

        return wtr;
    }




    /**
     * Each setter and getter pair below uses its own preferences file with a single key, so none
     * of them affects the others' values.
     */
    public static void setCityId(String cityid) {
        SharedPreferences pref = APP_CONTEXT.getSharedPreferences(
                "save_cityid", 0);
        SharedPreferences.Editor editor = pref.edit();

        editor.putString("cityid", cityid);


        editor.commit();
    }

    public static String getCityId() {
        SharedPreferences pref = APP_CONTEXT.getSharedPreferences(
                "save_cityid", 0);
        String cityid = pref.getString("cityid", "");

        return cityid;
    }


    public static void setCINE_ID(String cine_id) {
        SharedPreferences pref = APP_CONTEXT.getSharedPreferences(
                "save_cine", 0);
        SharedPreferences.Editor editor = pref.edit();

        // Stored under the key "cinema" in "save_cine"; CINE_ID reads the same key back.
        editor.putString("cinema", cine_id);


        editor.commit();
    }

    public static String CINE_ID() {
        SharedPreferences pref =APP_CONTEXT.getSharedPreferences(
                "save_cine", 0);
        String cityid = pref.getString("cinema", "");

        return cityid;
    }

    public static void preCard(String cardType) {
        SharedPreferences pref = APP_CONTEXT.getSharedPreferences(
                "save_prepaid", 0);
        SharedPreferences.Editor editor = pref.edit();

        editor.putString("prepaid", cardType);


        editor.commit();
    }

    public static String getprepaid() {
        SharedPreferences pref = APP_CONTEXT.getSharedPreferences(
                "save_prepaid", 0);
        String pre = pref.getString("prepaid", "");

        return pre;
    }

    /**
     * Same file and key as getprepaid, but through an explicit context.
     */
    public static String getprepaid1(Context ctx) {
        SharedPreferences pref = ctx.getSharedPreferences(
                "save_prepaid", 0);
        String pre = pref.getString("prepaid", "");

        return pre;
    }

    public static void setDeviceId(String deviceId) {
        SharedPreferences pref = APP_CONTEXT.getSharedPreferences(
                "device", 0);
        SharedPreferences.Editor editor = pref.edit();

        editor.putString("device", deviceId);


        editor.commit();
    }

    public static String getDeviceid() {
        SharedPreferences pref = APP_CONTEXT.getSharedPreferences(
                "device", 0);
        String device = pref.getString("device", "");

        return device;
    }

    /**
     * The file name and key are both spelled "nofify"; getNoti must use the same spelling to find
     * the value.
     */
    public static void setNoti(String n) {
        SharedPreferences pref = APP_CONTEXT.getSharedPreferences(
                "nofify", 0);

        SharedPreferences.Editor editor = pref.edit();

        editor.putString("nofify", n);

        editor.commit();
    }

    public static String getNoti() {
        SharedPreferences pref = APP_CONTEXT.getSharedPreferences(
                "nofify", 0);
        String noti = pref.getString("nofify", "");

        return noti;
    }

    public static void setTop(String n) {
        SharedPreferences pref = APP_CONTEXT.getSharedPreferences(
                "top", 0);

        SharedPreferences.Editor editor = pref.edit();

        editor.putString("top", n);

        editor.commit();
    }

    public static String getTop() {
        SharedPreferences pref = APP_CONTEXT.getSharedPreferences(
                "top", 0);
        String top = pref.getString("top", "");

        return top;
    }
    public static void setPromo(String n) {
        SharedPreferences pref = APP_CONTEXT.getSharedPreferences(
                "promo", 0);

        SharedPreferences.Editor editor = pref.edit();

        editor.putString("promo", n);

        editor.commit();
    }

    public static String getPromo() {
        SharedPreferences pref = APP_CONTEXT.getSharedPreferences(
                "promo", 0);
        String promo = pref.getString("promo", "");

        return promo;
    }

    /**
     * Opens a centred dialog that loads weburl into a WebView and returns the static string at
     * once. Unlike alerts, nothing here is caught, so a failure reaches the caller.
     */
    public static String terms(Context ctx, String weburl) {
        final Dialog dialog = new Dialog(ctx);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = dialog.getWindow();
        dialog.setContentView(R.layout.blink_morepopup);
        window.setGravity(Gravity.CENTER);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                android.graphics.Color.TRANSPARENT));
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().getAttributes().windowAnimations = R.style.Popup_animate;
        dialog.setCancelable(true);
        ImageView back = (ImageView) dialog.findViewById(R.id.desc_close);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        WebView view=(WebView)dialog.findViewById(R.id.terms_web);
        view.setWebChromeClient(new WebChromeClient());
        // With a WebViewClient set, links followed inside the page load in this WebView instead of
        // being handed to another app.
        view.setWebViewClient(new WebViewClient());
        // A transparent WebView background lets the dialog layout show behind pages that have no
        // background of their own.
        view.setBackgroundColor(Color.TRANSPARENT);
        view.loadUrl(weburl);


        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();

            }
        });
        return StrEdiTexReasonForReject;
    }

    @SuppressWarnings("deprecation")
    public static Spanned fromHtml(String html){
        Spanned result;
        // From API 24, the flags overload is used, with FROM_HTML_MODE_LEGACY to match the parsing
        // of the older single-argument call. The older call used below it is deprecated, hence the
        // SuppressWarnings.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            result= Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        } else {
            result = Html.fromHtml(html);
        }
        return result;
    }
}
