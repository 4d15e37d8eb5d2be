/*
 * Handles SMS Retriever broadcasts. It returns early for any other action, for missing extras and
 * for a missing status, so only a SUCCESS status reaches MyService.getVerificationCode; a non-null
 * code overwrites the shared static App_Constants.READSMS.
 */
package com.pelriza.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

/**
 * SMS Retriever receiver: puts the OTP of the retrieved SMS into App_Constants.READSMS,
 * from where the OTP dialogs fill it in.
 */
public class SMSBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG = SMSBroadcastReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction())) {
            return;
        }
        Bundle extras = intent.getExtras();
        if (extras == null) {
            return;
        }
        // The status arrives as a Parcelable extra, hence the cast from the untyped Bundle.get.
        Status status = (Status) extras.get(SmsRetriever.EXTRA_STATUS);
        if (status == null) {
            return;
        }
        if (status.getStatusCode() == CommonStatusCodes.SUCCESS) {
            String message = extras.getString(SmsRetriever.EXTRA_SMS_MESSAGE);
            // An exception while extracting the code is only logged, and READSMS then keeps its
            // earlier value.
            try {
                String code = MyService.getVerificationCode(message);
                if (code != null) {
                    App_Constants.READSMS = code;
                    Log.d(TAG, "OTP received");
                }
            } catch (Exception e) {
                Log.e(TAG, "Exception: " + e.getMessage());
            }
        } else {
            // Other codes, for example a timeout when no matching SMS arrived, are only logged.
            Log.d(TAG, "SMS retriever status " + status.getStatusCode());
        }
    }
}
