/*
 * Static state and helpers shared across the app: flags and strings that other screens read and
 * write, a movie list per tab, one shared progress dialog, and a mapping from card-type codes to
 * drawable ids. showDialog and dismissDialog both work on the single pgdialog field, so a new
 * showDialog replaces any dialog still open.
 */
package com.pelriza.common;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.CountDownTimer;

import com.pelriza.main.R;
import com.pelriza.pojos.MoviePojo;

import java.util.ArrayList;

public class App_Constants {
	
    public static boolean loginflag = true;
    public static String HISTORY_FOOD = "FALSE";
	public static String STSID = "1";
	public static String STSOK = "OK";
	public static CountDownTimer times;
	public static String ANDROID = "6";
	public static String ReceivedOTP = "Payment";
	public static long EXTENDTIMER = 0;
	public static String READSMS = "";
    public static String VOUCHERFOR_PAYMENT = "";
    public static String isrecharge="";
    public static String JSON_RESPONSE = "";
    public static final String SMS_ORIGIN = "JAZCIN";
    public static final String OTP_DELIMITER = ":";
    public static String VERSION="8.0";
    public static String QBOK_DATE="";
    public static ArrayList<MoviePojo> movieArrComing ;
    public static ArrayList<MoviePojo> movieArrImax ;
    public static ArrayList<MoviePojo> movieArrNow ;
    /**
     * Written by TabsPagerAdapter1.getItem with the title of the tab fragment it last created.
     */
    public static String CUR_TAB="";
    public static ProgressDialog pgdialog;
    public static boolean WALLETOTP=false;
    public static String giftfood="";
	
	public static void showDialog(Context context, String msg) {
    	try {
			// Dismissing a dialog that is still showing before the reference is replaced stops it
			// from staying on screen with nothing left to close it.
			if (pgdialog != null && pgdialog.isShowing()) {
				pgdialog.dismiss();
			}
			pgdialog = ProgressDialog.show(context, "", msg, true);
			pgdialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			pgdialog.setCancelable(false);
			pgdialog.show();
			// Set after show because ProgressDialog installs its own layout when first shown,
			// which would replace a layout set earlier.
			pgdialog.setContentView(R.layout.progress_dialog);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void dismissDialog() {
		try {
			// Before any showDialog call, pgdialog is null; the resulting exception is caught and
			// printed, so the call does nothing.
			if (pgdialog.isShowing()) {
				pgdialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Maps an exact, case-sensitive code to a drawable id: "AMEX" gives R.drawable.amex, while
	 * "amex" or an unknown code leaves 0. A null code makes the String switch throw
	 * NullPointerException. Both SDK branches give the same id for each code.
	 */
	public static int getIssuerImage(String payment_mode){
		int imageid=0;
		if (Build.VERSION.SDK_INT < 21) {
			switch (payment_mode) {
			case "VISA":
				imageid = R.drawable.logo_visa;
			break;
			case "LASER":
				imageid = R.drawable.laser;
				break;
			case "DISCOVER":
				imageid = R.drawable.discover;
				break;
			case "MAES":
				imageid = R.drawable.mas_icon;
				break;
			case "MASTERCARD":
				imageid = R.drawable.mc_icon;
				break;
			case "AMEX":
				imageid = R.drawable.amex;
				break;
			case "DINR":
				imageid = R.drawable.diner;
				break;
			case "JCB":
				imageid = R.drawable.jcb;
				break;
			case "SMAE":
				imageid = R.drawable.maestro;
				break;
			case "RUPAY":
				imageid = R.drawable.rupay;
				break;
			}// end of switch case
		} else {
			switch (payment_mode) {
			case "VISA":
				imageid = R.drawable.logo_visa;
				break;
			case "LASER":
				imageid = R.drawable.laser;
				break;
			case "DISCOVER":
				imageid = R.drawable.discover;
				break;
			case "MAES":
				imageid = R.drawable.mas_icon;
				break;
			case "MASTERCARD":
				imageid = R.drawable.mc_icon;
				break;
			case "AMEX":
				imageid = R.drawable.amex;
				break;
			case "DINR":
				imageid = R.drawable.diner;
				break;
			case "JCB":
				imageid = R.drawable.jcb;
				break;
			case "SMAE":
				imageid = R.drawable.maestro;
				break;
			case "RUPAY":
				imageid = R.drawable.rupay;
				break;
			}// end of switch case
		}
		return imageid;
	}
	
	
}// end of class
