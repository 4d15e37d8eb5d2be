/*
 * Keeps one app-wide progress dialog in a static field. Each showDialog call first dismisses any
 * dialog still showing and then replaces the reference, and dismissDialog closes whichever dialog
 * was shown last.
 */
package com.pelriza.common;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;

import com.pelriza.main.R;

public class Progressdialog {
    public static ProgressDialog pgdialog;
    public static void showDialog(Context context, String msg) {
        try {
            if (pgdialog != null && pgdialog.isShowing()) {
                pgdialog.dismiss();
            }
            pgdialog = ProgressDialog.show(context, "", msg, true);
            pgdialog.getWindow().setBackgroundDrawable( new ColorDrawable(android.graphics.Color.TRANSPARENT));
            pgdialog.setCancelable(false);
            pgdialog.show();
            // Setting the custom layout after show replaces the dialog's default content with
            // R.layout.progress_dialog.
            pgdialog.setContentView(R.layout.progress_dialog);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void dismissDialog() {
        try {
            // Before the first showDialog call the field is null, so this throws and the catch
            // prints the trace.
            if (pgdialog.isShowing())
                pgdialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
