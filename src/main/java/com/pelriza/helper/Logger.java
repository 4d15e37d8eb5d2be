/*
 * Thin static wrapper that passes a tag and message to Android's error log.
 */
package com.pelriza.helper;

import android.util.Log;

public class Logger {

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
