package com.pelriza.main;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.pelriza.webservice.RestClient;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.function.Supplier;

import cinema.CinemaBackend;
import cinema.PayuRoute;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Runs the app's start, MainActivity, against the backend replacement on this machine (R.string.baseurl). */
final class AppRun {
    private AppRun() {
    }

    static { // the PayU SDK's merchant web service calls go to the backend replacement, as the app's baseurl names it
        // This runs once when AppRun is loaded, before any of its methods are used.
        PayuRoute.install(RuntimeEnvironment.getApplication().getString(R.string.baseurl));
    }

    /** The backend the app's baseurl names: the running one, or an in-process one when none runs (null then). */
    static CinemaBackend backendUnlessRunning() throws IOException {
        // The port is probed with a 500 ms timeout. A backend that answers is used as it is, and
        // the caller gets null and must not stop it.
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress("127.0.0.1", CinemaBackend.DEFAULT_PORT), 500);
            return null;
        } catch (IOException notRunning) {
            return CinemaBackend.start(CinemaBackend.DEFAULT_PORT, null);
        }
    }

    /** Launches MainActivity as the launcher does, with the storage permission it asks for already granted. */
    static MainActivity startApp() {
        Application app = RuntimeEnvironment.getApplication();
        // The permission is granted before setup, so MainActivity does not stop at its permission
        // request.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        return controller.get();
    }

    /** Lets background tasks and the main looper run until the app has started another screen. */
    static Intent nextScreen(MainActivity activity) {
        return waitFor(() -> shadowOf(activity).getNextStartedActivity());
    }

    /** On a phone Retrofit answers on the main thread (it picks its Android platform by java.vm.name "Dalvik"). */
    static void retrofitAnswersOnMainThread() {
        // This replaces the shared RestClient.apiInterface for the rest of the JVM. Callbacks then
        // run only when a test idles the main looper.
        RestClient.apiInterface = new Retrofit.Builder().baseUrl(RestClient.BASE_URL)
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .addConverterFactory(GsonConverterFactory.create()).build().create(RestClient.APIInterface.class);
    }

    /** Waits (main looper idled) until a showing dialog holds the view. */
    static Dialog dialogWith(int viewId) {
        return waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            // Only a showing dialog counts, so an alert closed by AccountRun.alertText is not
            // returned again.
            return d != null && d.isShowing() && d.findViewById(viewId) != null ? d : null;
        });
    }

    /** The text of the app's alert (Utils.alerts popup) once it shows. */
    static String alertText() {
        Dialog alert = dialogWith(R.id.popup_text);
        assertNotNull("no alert", alert);
        return ((TextView) alert.findViewById(R.id.popup_text)).getText().toString();
    }

    /**
     * This polls for up to 15 s and idles the main looper before each check. It returns the first
     * non-null value, or null on timeout or interrupt.
     */
    static <T> T waitFor(Supplier<T> condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            T value = condition.get();
            if (value != null) {
                return value;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // The interrupt flag is set again so the caller can still see it.
                Thread.currentThread().interrupt();
                return null;
            }
        }
        return null;
    }
}
