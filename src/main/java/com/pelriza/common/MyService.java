/*
 * Receives incoming SMS broadcasts and keeps only messages whose sender address contains a fixed
 * tag. It cuts a verification code out of the body and writes it into the OTP field of whichever
 * screen App_Constants.ReceivedOTP names. Those screens expose their OTP fields as static members,
 * so a screen waiting for a code must set ReceivedOTP and have its field in place before the SMS
 * arrives.
 */
package com.pelriza.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.util.Log;

import com.pelriza.main.PaymentFood;
import com.pelriza.main.PaymentGateway;
import com.pelriza.main.Profile;
import com.pelriza.main.RetrievePayment;
import com.pelriza.wallet.SendMoneyFragment;

public class MyService extends BroadcastReceiver {
    private static final String TAG = MyService.class.getSimpleName();
    @Override
    public void onReceive(Context context, Intent intent) {
        final Bundle bundle = intent.getExtras();
        try {
            if (bundle != null) {
                // The "pdus" extra holds one raw PDU per message part; if it is missing, the loop
                // throws and the catch below logs it.
                final Object[] pdusObj = (Object[]) bundle.get("pdus");
                for (Object aPdusObj : pdusObj) {
                    SmsMessage currentMessage = SmsMessage.createFromPdu((byte[]) aPdusObj);
                    String senderNum = currentMessage.getDisplayOriginatingAddress();
                    String message = currentMessage.getDisplayMessageBody();
                    Log.e(TAG, "Received SMS, Sender: " + senderNum);
                    // The match is a case-insensitive substring test, so any sender address
                    // containing the tag passes.
                    if (senderNum.toLowerCase().contains("JAZCIN".toLowerCase())) {
                        String verificationcode = getVerificationCode(message);
                        Log.e(TAG, "OTP received");
                        // "Login" only logs, and any value not listed here sets no field.
                        if (App_Constants.ReceivedOTP.equals("Login")) {
                            Log.d("Jazz", "old sms read functionality signup otp received");
                        } else if (App_Constants.ReceivedOTP.equals("Payment")) {
                            PaymentGateway.edtOtp1.setText(verificationcode);
                        } else if (App_Constants.ReceivedOTP.equals("Paymentfood")) {
                            PaymentFood.edtOtp.setText(verificationcode);
                        } else if (App_Constants.ReceivedOTP.equals("PaymentRetrive")) {
                            RetrievePayment.edtOtp.setText(verificationcode);
                        } else if (App_Constants.ReceivedOTP.equals("Profile")) {
                            Profile.edtOtp.setText(verificationcode);
                        } else if (App_Constants.ReceivedOTP.equals("Wallet")) {
                            SendMoneyFragment.edtOtp.setText(verificationcode);
                        }
                    } else {
                        // A non-matching sender ends the whole broadcast, so later PDUs in the
                        // same intent are skipped.
                        return;
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Exception: " + e.getMessage());
        }
    }

    // The code is the six characters following the first colon.
    static String getVerificationCode(String message) {
        String code = null;
        int index = message.indexOf(":");
        if (index != -1) {
            int start = index + 1;
            int length = 6;
            code = message.substring(start, start + length);
            return code;
        }
        return code;
    }
}
