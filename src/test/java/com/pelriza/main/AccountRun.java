package com.pelriza.main;

import android.app.Application;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.widget.TextView;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

import com.android.internal.telephony.GsmAlphabet;

import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.util.List;

import cinema.CinemaBackend;

import static org.robolectric.Shadows.shadowOf;

/** The phone's side of the account tests: dialogs shown, and the backend's OTP SMS handed to the app's receivers. */
final class AccountRun {
    private AccountRun() {
    }

    /** The text of the app's alert (Utils.alerts) now showing, which is then closed. */
    static String alertText() {
        // This waits through AppRun.dialogWith, which idles the main looper, and gives null when
        // no alert shows within 15 s.
        Dialog dialog = AppRun.dialogWith(R.id.popup_text);
        if (dialog == null) return null;
        // The alert is closed before its text is read, so the next call cannot find this alert
        // again: dialogWith only takes showing dialogs.
        dialog.findViewById(R.id.close).performClick();
        return ((TextView) dialog.findViewById(R.id.popup_text)).getText().toString();
    }

    /** Waits, without running the app's main thread, for the SMS gateway's next message after the first sent ones. */
    static String nextSmsBody(CinemaBackend backend, int sent) {
        // The wait is 15 s, as in AppRun.waitFor. After it the last log entry is taken even if
        // nothing new arrived, and an empty log throws IndexOutOfBoundsException.
        long end = System.currentTimeMillis() + 15000;
        while (backend.smsLog().size() <= sent && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        List<String> log = backend.smsLog();
        String sms = log.get(log.size() - 1); // "SMS from JAZCIN to <mobile>: <body>"
        return sms.substring(sms.indexOf(": ") + 2);
    }

    /** The SMS Retriever's broadcast of the message, handed on the main thread to the receivers the app registers. */
    static void retrieveSms(String body) {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(SmsRetriever.SMS_RETRIEVED_ACTION);
        intent.putExtra(SmsRetriever.EXTRA_STATUS, new Status(CommonStatusCodes.SUCCESS));
        intent.putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, body);
        List<BroadcastReceiver> receivers = shadowOf(app).getReceiversForIntent(intent);
        if (receivers.isEmpty()) throw new AssertionError("no receiver for " + intent.getAction());
        for (BroadcastReceiver receiver : receivers) {
            receiver.onReceive(app, intent);
        }
    }

    /** An SMS from sender as the radio hands it on (a GSM SMS-DELIVER pdu), broadcast to the app's SMS receivers. */
    static void receiveSms(String sender, String body) throws Exception {
        byte[] address = GsmAlphabet.stringToGsm7BitPacked(sender); // [0] = length in septets, then the packed text
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        // Address length is in semi-octets. For example, "JAZCIN" packs to the count byte 6 plus 6
        // bytes, so length 7 gives (7 - 1) * 2 = 12.
        pdu.write(new byte[] {0x00, 0x04, (byte) ((address.length - 1) * 2), (byte) 0xD0}); // no SMSC, DELIVER, alphanumeric
        // The leading septet count is skipped because the length byte above already gives the
        // address size.
        pdu.write(address, 1, address.length - 1);
        pdu.write(new byte[] {0x00, 0x00, 0x62, 0x21, 0x01, 0x21, 0x00, 0x00, 0x00}); // PID, DCS 7-bit, time stamp
        pdu.write(GsmAlphabet.stringToGsm7BitPacked(body)); // length in septets, then the packed text
        Intent intent = new Intent("android.provider.Telephony.SMS_RECEIVED");
        intent.putExtra("pdus", new Object[] {pdu.toByteArray()});
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        // sendBroadcast only queues the intent. Idling delivers it before returning, so the caller
        // sees the OTP already filled in.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** A code of the same form that is not this one. */
    static String wrong(String code) {
        // Both results have six digits, and each differs from the other, so the result never
        // equals the given code.
        return code.equals("000000") ? "111111" : "000000";
    }

    /**
     * The code is the text after the first ':'. A body without ':' is returned whole, since -1 + 1
     * = 0.
     */
    static String code(String body) {
        return body.substring(body.indexOf(':') + 1);
    }
}
