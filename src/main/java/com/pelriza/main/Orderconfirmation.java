/*
 * Shows the result of a ticket booking and lets the user share it as a screenshot. When the
 * launching intent carries a payu_response extra, payuconfirmAsynTsask first posts that response
 * to the server and stores the returned transaction ID in Alldetails; otherwise orderConfirm runs
 * at once. orderConfirm fetches the booking details for that transaction ID into the activity's
 * string fields, and both its success view and the incluse_tax breakdown dialog read those fields.
 * On a failed booking, a timer task leaves the screen after a delay; stopScan cancels that shared
 * timer whenever the user navigates away first.
 */
package com.pelriza.main;

import android.Manifest;
import android.app.ActionBar;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelriza.common.Alldetails;
import com.pelriza.common.App_Constants;
import com.pelriza.common.Utils;
import com.pelriza.webservice.AppHttpRequest;
import com.pelriza.webservice.WebserviceJson;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen layout, context and toolbar title come from the BaseActivity overrides at the end of the
 * class.
 */
public class Orderconfirmation extends BaseActivity {
	private String strTerms,strFoodGST;
	private Intent backInt;
	private TextView textTerms;
	/**
	 * Filled by orderConfirm on a StatusID of "1" and read later by onPostExecute and incluse_tax.
	 * strText only ever has HTML appended to it, one bullet line per term.
	 */
	private String strSubTkt, strTktCrg, strBkCrg, str3dCls, strTktTot, strFdItem, strCinemaName, strFdSrCrg, strFdTotAmt,
			strTotAmt, strGstText, strTktCrgDesc,strBokCrgDesc,str3DChrgDesc,StrScreenName,strText="",strQrcode;

	/**
	 * Scheduled on t only in the failed-booking branch of orderConfirm.onPostExecute. handler
	 * brings the timer's callback back onto the main thread before it touches activity state.
	 */
	private TimerTask scanTask;
	final Handler handler = new Handler();
	private Timer t = new Timer();
	/**
	 * Request code that ties requestPermission1 to its result in onRequestPermissionsResult.
	 */
	private static final int PERMISSION_REQUEST_CODE_1 = 2;
	private static final String TAG="JAZZ";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBarIcon(R.mipmap.back);
		// Stores this activity in the shared Utils context and clears the voucher-for-payment
		// constant before any request starts.
		Utils.APP_CONTEXT=this;
		App_Constants.VOUCHERFOR_PAYMENT="";
		Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar_home);
		mToolbar.setNavigationIcon(R.mipmap.back);
		// The toolbar's back arrow and the system back key both go through getbackMethod, so the
		// timer is cancelled either way.
		mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				getbackMethod();
			}
		});

        textTerms=(TextView) findViewById(R.id.txt_terms);
		// A payu_response extra means the payment response must be posted first. The "retrive"
		// extra selects which server endpoint name is appended to the base URL in
		// payuconfirmAsynTsask.
		if (getIntent().getStringExtra("payu_response") != null) {
			if(getIntent().getStringExtra("retrive") != null){
				strPayuUrl="PayubizResponseForRetrive";
			}else{
				strPayuUrl="PayubizResponse";
			}
			// With no network, neither task starts and the screen stays unfilled.
			if (Utils.isNetworkStatusAvialable(Orderconfirmation.this))
				new payuconfirmAsynTsask().execute();
		} else {
			if (Utils.isNetworkStatusAvialable(Orderconfirmation.this))
				new orderConfirm().execute();
		}
		TextView userName=(TextView)findViewById(R.id.username);
		// Greeting built from the saved user name, e.g. "Hi, " plus the name.
		userName.setText("Hi, "+Utils.getUsrName());
	}



	/**
	 * Click handler for the share control: it only starts the permission check, and the actual
	 * sharing happens in shareOption once the permission is granted.
	 */
	public void share(View view){

			requestPermission1();
	}
	/**
	 * If write access to external storage is already granted, sharing starts directly. Otherwise
	 * the system prompt is shown, and onRequestPermissionsResult decides what happens next.
	 */
	private void requestPermission1(){
		if (ContextCompat.checkSelfPermission(Orderconfirmation.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
				!= PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(Orderconfirmation.this,
					new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
					PERMISSION_REQUEST_CODE_1);
		}else{
			shareOption();
		}
	}
	/**
	 * Scrolls the page to the top, then captures and shares the content view 200 ms later on the
	 * main thread instead of right away.
	 */
	private void shareOption(){
		ScrollView sc=(ScrollView) findViewById(R.id.scroll);
		sc.fullScroll(ScrollView.FOCUS_UP);
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {

				// The capture covers the activity's content area, not the whole window decor.
				View rootView = getWindow().getDecorView().findViewById(android.R.id.content);
				Bitmap b = screenShot(rootView);
				// A fixed file name is used, so each share overwrites the previous image in the
				// same folder.
				File file = saveBitmap(b, "mantis_image.png");
				Log.w("chase", "filepath: "+file.getAbsolutePath());
				// The stream is a file URI for the saved PNG, sent with a read-permission grant
				// and a fixed text message through the system chooser.
				Uri i = Uri.fromFile(new File(file.getAbsolutePath()));
					Intent intentShare = new Intent();
					intentShare.setAction(Intent.ACTION_SEND);
					intentShare.putExtra(Intent.EXTRA_TEXT,"Hey, I am sharing this ticket with you via Jazz Cinemas App. " +
							"Click the link to start your fun with the Jazz Cinemas App. "+getResources().getString(R.string.onlink));

					intentShare.putExtra(Intent.EXTRA_STREAM, i);
					intentShare.setType("image/*");
					intentShare.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					startActivity(Intent.createChooser(intentShare, "share via"));

			}
		}, 200);
	}
	/**
	 * Draws the view into an ARGB_8888 bitmap of its current size, so the view must already be
	 * laid out with a non-zero width and height.
	 */
	private Bitmap screenShot(View view) {
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		view.draw(canvas);
		return bitmap;
	}
	/**
	 * Writes the bitmap as PNG into a Screenshots folder at the external storage root, creating
	 * the folder if needed. PNG is lossless, so the quality value of 90 has no effect.
	 */
	private static File saveBitmap(Bitmap bitmap, String fileName) {
		String fullPath=Environment.getExternalStorageDirectory().getAbsolutePath()+"/Screenshots";
		File imageFileFolder = new File(fullPath);
		if(!imageFileFolder.exists()){
			imageFileFolder.mkdirs();
		}
		File imageFile = new File(imageFileFolder, fileName);
		try {
			FileOutputStream fout = new FileOutputStream(imageFile);
			bitmap.compress(Bitmap.CompressFormat.PNG, 90, fout);
			fout.flush();
			fout.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return imageFile;
	}

	/**
	 * Click handler that shows a dialog with the price breakdown, using the values orderConfirm
	 * stored. Amounts are prefixed with the currency string resource.
	 */
	public void incluse_tax(View v){
		final Dialog dialog = new Dialog(Orderconfirmation.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		Window window = dialog.getWindow();
		dialog.setContentView(R.layout.confirm_alert);
		window.setGravity(Gravity.CENTER);
		window.setLayout(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);

		dialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setCancelable(true);
		final TextView yes = (TextView) dialog.findViewById(R.id.close);
		((TextView) dialog.findViewById(R.id.no_of_tic)).setText(strSubTkt);
		((TextView) dialog.findViewById(R.id.ticket_crg)).setText(getString(R.string.rs)+strTktCrg);
		((TextView) dialog.findViewById(R.id.booking_Chrg)).setText(getString(R.string.rs)+strBkCrg);
		((TextView) dialog.findViewById(R.id.txt_3dclass)).setText(getString(R.string.rs)+str3dCls);
		((TextView) dialog.findViewById(R.id.txt_amt)).setText(getString(R.string.rs)+strTktTot);
		((TextView) dialog.findViewById(R.id.food_item)).setText(strFdItem);
		((TextView) dialog.findViewById(R.id.food_crg)).setText(getString(R.string.rs)+strFdSrCrg);
		((TextView) dialog.findViewById(R.id.food_amt)).setText(getString(R.string.rs)+strFdTotAmt);
		((TextView) dialog.findViewById(R.id.amount)).setText(getString(R.string.rs)+strTotAmt);
		// The GST row is shown only when the food GST value is positive. For example, "12.50"
		// shows the row with its text, while "0.00" leaves the layout's default visibility in
		// place.
		if(Double.parseDouble(strFoodGST)>0){
			(dialog.findViewById(R.id.layGST)).setVisibility(View.VISIBLE);
			((TextView) dialog.findViewById(R.id.food_gst)).setText(getString(R.string.rs)+strFoodGST);
			((TextView) dialog.findViewById(R.id.gstText)).setText(strGstText);

		}
		// The dialog closes only through its close button or the back key, not by touching outside
		// it.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		yes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	@Override
	public void onBackPressed() {
		getbackMethod();

	}

	/**
	 * Cancels the pending timer before leaving so its callback cannot start a second navigation.
	 * It then opens SkipActivity and finishes this screen.
	 */
	private void getbackMethod() {
		stopScan();
		Intent i = new Intent(Orderconfirmation.this, SkipActivity.class);
		startActivity(i);
		finish();

	}

	/**
	 * strTransId is set from the payment response in payuconfirmAsynTsask.doInBackground.
	 * strPayuUrl is the endpoint name chosen in onCreate.
	 */
	private String strTransId = "",strPayuUrl="";

	/**
	 * Cancels the whole shared timer, which also stops the repeating failed-booking task scheduled
	 * on it.
	 */
	public void stopScan() {
		if (t != null) {
			Log.d("TIMER", "timer canceled");
			t.cancel();
		}
	}


	/**
	 * Loads the booking for the transaction ID stored in Alldetails. doInBackground fills the
	 * activity fields, and onPostExecute shows either the success layout or the error layout.
	 */
	private class orderConfirm extends AsyncTask<String, String, String> {

		String response = "", msg;
		ProgressDialog dialog;
		String strBookingID, strMovieName, strMovieSen, strSeatInfo, strShowDt, StrShowTime, strImg;
        String strResponse =null;
		/**
		 * Stays empty if the request or the parsing throws, which sends onPostExecute to the error
		 * branch.
		 */
		String statusid = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			dialog = new ProgressDialog(Orderconfirmation.this);
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			// The progress dialog cannot be dismissed by the user and is closed only in
			// onPostExecute.
			dialog.setCancelable(false);
			dialog.show();
			dialog.setContentView(R.layout.progress_dialog);
		}

		@Override
		protected String doInBackground(String... params) {

			try {

				// GET URL made from the order_Conf string resource, followed by the transaction ID
				// and an empty msg parameter.
				URL myurl = new URL(getString(R.string.order_Conf) + Alldetails.getTransaction_ID() + "&msg=");
				HttpURLConnection conn = (HttpURLConnection) myurl.openConnection();
				conn.setRequestMethod("GET");
				conn.setDoInput(true);
				conn.setDoOutput(false);
				conn.setRequestProperty("Accept", "application/json");
				conn.setRequestProperty("Content-type", "application/json");
				int responsecode = conn.getResponseCode();
				Log.w("Testing", "myurl=" + myurl.toString() + "=responsecode= " + responsecode);
				Scanner inStream = new Scanner(conn.getInputStream());

				// Response lines are joined without separators before being parsed as one JSON
				// object.
				while (inStream.hasNextLine())
					response += (inStream.nextLine());
				inStream.close();
				conn.disconnect();
				JSONObject jObject = new JSONObject(response);
				Log.w("Confirmation", "response= " + jObject.toString());
				statusid = jObject.getJSONObject("status").getString("StatusID");

				// StatusID "1" means a confirmed booking, and every display field is read from the
				// top-level object. Any key that is missing throws, and the exception is only
				// logged.
				if (jObject.getJSONObject("status").getString("StatusID").equals("1")) {
					strCinemaName = jObject.getString("Str_CinemaName");
					strTotAmt = jObject.getString("Str_SubTotalAmount");
					StrScreenName=jObject.getString("Str_ScreenName");
					strBookingID = jObject.getString("Str_BookingId");
					strMovieName = jObject.getString("Str_Movie_Name");
					strMovieSen = jObject.getString("Str_Sensor");
					strSeatInfo = jObject.getString("Str_SeatNos");
					strShowDt = jObject.getString("Str_Day_Date_Month");
					StrShowTime = jObject.getString("Str_ShowTime");
					strImg = jObject.getString("str_lsImageURl");
					strSubTkt = jObject.getString("Str_SubNoOfTickets");
					strTktCrg = jObject.getString("Str_SubTicketCharge");
					strBkCrg = jObject.getString("Str_SubBookingCharge");
					str3dCls = jObject.getString("Str_Sub3DCharge");
					strTktTot = jObject.getString("Str_SubTicketAmount");
					strFdItem = jObject.getString("Str_SubFoodItems");
					strFdSrCrg = jObject.getString("Str_SubFoodServiceCharge");
					strFdTotAmt = jObject.getString("Str_SubFoodTotalAmount");
					strFoodGST = jObject.getString("Str_SubFoodGST");
					strGstText = jObject.getString("Str_SubFoodGSTText");
					strTotAmt = jObject.getString("Str_SubTotalAmount");
					strTktCrgDesc = jObject.getString("Str_SubTicketChargeDescription");
					strBokCrgDesc = jObject.getString("Str_SubBookingChargeDescription");
					str3DChrgDesc = jObject.getString("Str_Sub3DChargeDescription");
					strQrcode=jObject.getString("qrCodeUrl");
					strTerms=jObject.getString("str_lsTermsandCondition");
					// Terms arrive separated by "~" and become HTML bullets, so "A~B" adds "* A<br
					// />* B<br />" to strText.
					String[] strTerm=strTerms.split("~");
					for(int i=0;i<strTerm.length;i++){
						strText+="* "+strTerm[i]+"<br />";
					}
					strResponse = jObject.getJSONObject("status").getString("StatusDescription");
				} else if (jObject.getJSONObject("status").getString("StatusID").equals("0")) {
					strImg = jObject.getString("str_lsImageURl");
					msg = jObject.getJSONObject("status").getString("StatusDescription");
					strResponse = jObject.getJSONObject("status").getString("StatusDescription");
				}
				
			} catch (Exception e1) {
				e1.printStackTrace();
			}

			return strResponse;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dialog.dismiss();

			try {
				ImageView imgBack = (ImageView) findViewById(R.id.imgback);
				LinearLayout laySuccess = (LinearLayout) findViewById(R.id.lay_success);
				LinearLayout layError = (LinearLayout) findViewById(R.id.lay_error);
				// Only "1" shows the success layout. Every other value, including the empty value
				// left after an exception, shows the error layout.
				if (statusid.equalsIgnoreCase("1")) {
					laySuccess.setVisibility(View.VISIBLE);
					String[] seatStrg=strSeatInfo.split("-");
					((TextView) findViewById(R.id.seat_no)).setText(strSeatInfo);
					((TextView) findViewById(R.id.txt_dt)).setText(strShowDt);
					((TextView) findViewById(R.id.txt_time)).setText(StrShowTime);
					// Movie name followed by its certificate in brackets and colour, rendered as
					// HTML.
					String strMov = strMovieName + "<font color='#ed194c'> [" + strMovieSen + "]</font>";
					((TextView) findViewById(R.id.txt_movnm)).setText(Utils.fromHtml(strMov));
					((TextView) findViewById(R.id.txt_bokid)).setText(strBookingID);
					((TextView) findViewById(R.id.txt_bokid1)).setText(strBookingID);
					((TextView) findViewById(R.id.txt_screen)).setText(StrScreenName);
					((TextView) findViewById(R.id.txt_cine)).setText(strCinemaName);
					// Picasso loads the QR code image asynchronously from the URL returned by the
					// server.
					Picasso.with(Orderconfirmation.this).load(strQrcode).into((ImageView) findViewById(R.id.ivQrcode));


					((TextView) findViewById(R.id.no_of_tic)).setText(strSubTkt);
					((TextView) findViewById(R.id.ticket_crgdesc)).setText(strTktCrgDesc);
					((TextView) findViewById(R.id.txt_dclassDesc)).setText(str3DChrgDesc);
					((TextView) findViewById(R.id.booking_ChrgDesc)).setText(strBokCrgDesc);
					((TextView) findViewById(R.id.ticket_crg)).setText(getString(R.string.rs)+strTktCrg);
					((TextView) findViewById(R.id.txt_3dclass)).setText(getString(R.string.rs)+str3dCls);
					((TextView) findViewById(R.id.booking_Chrg)).setText(getString(R.string.rs)+strBkCrg);
					((TextView) findViewById(R.id.food_crg)).setText(getString(R.string.rs)+strFdSrCrg);
					// The food rows are skipped when the value is empty or "N/A", so those views
					// keep their layout defaults.
					if(!TextUtils.isEmpty(strFdItem) && !strFdItem.equals("N/A")){
						// Items are "|"-separated, each as "name-quantity-price"
						String strFdSeite[]=strFdItem.split("\\|");
						List<String> results=new ArrayList<String>(Arrays.asList(strFdSeite));
						String foodItem="",foodPrice="",foodQuantity="";
						for(int i=0;i<results.size();i++){
							// Each item yields name, quantity and price at indexes 0, 1 and 2. For
							// example, "Popcorn-2-200|Cola-1-80" produces the names
							// "Popcorn\nCola", the quantities "2\n1", and each price with the
							// currency prefix on its own line. Only the items after the first are
							// trimmed.
							String strColon[]=results.get(i).split("\\-");
							if(TextUtils.isEmpty(foodItem)){
								foodItem=strColon[0];
								foodQuantity=strColon[1];
								foodPrice=getString(R.string.rs)+strColon[2];
							}else{
								foodItem=foodItem+"\n"+strColon[0].trim();
								foodQuantity=foodQuantity+"\n"+strColon[1].trim();
								foodPrice=foodPrice+"\n"+getString(R.string.rs)+strColon[2].trim();
							}

						}
						((TextView) findViewById(R.id.tvFooditem)).setText(foodItem);
						((TextView) findViewById(R.id.food_itemdesc)).setText(foodQuantity);
						((TextView) findViewById(R.id.food_itemprice)).setText(foodPrice);
					}
					textTerms.setText(Utils.fromHtml(strText));
					// Without a poster URL, the default drawable is used as the background.
					if (strImg != null) {
						Picasso.with(Orderconfirmation.this).load(strImg).into(imgBack);
						Picasso.with(Orderconfirmation.this).load(strImg).into((ImageView) findViewById(R.id.ivPoster));
					} else {
						imgBack.setBackgroundResource(R.drawable.bg);
					}

				} else {
                    // The intent is kept so the timer callback can check the "retrive" extra
                    // later.
                    backInt = getIntent();
					layError.setVisibility(View.VISIBLE);
					((TextView) findViewById(R.id.txt_error)).setText(msg);
                    if (strImg != null) {
                        Picasso.with(Orderconfirmation.this).load(strImg).into(imgBack);
                    } else {
                        imgBack.setBackgroundResource(R.drawable.bg);
                    }

                    // The task runs on the timer thread and posts its work to handler, because
                    // starting activities and finishing must happen on the main thread.
                    scanTask = new TimerTask() {
                        @Override
                        public void run() {

                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Cancelling the timer first keeps the 90-second repeat from
                                    // firing after the first run. Flows marked "retrive" go to
                                    // SkipActivity; others simply finish and return to the
                                    // previous screen.
                                    stopScan();
                                    if (backInt.getStringExtra("retrive") != null) {
                                        Intent intent = new Intent(Orderconfirmation.this, SkipActivity.class);
                                        startActivity(intent);
                                        finish();
                                    } else {
                                        finish();
                                    }

                                }

                            });
                        }
                    };
                    // First run 3000 ms after scheduling, then every 90000 ms until cancelled.
                    t.schedule(scanTask, 3000, 90000);
                }
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
	/**
	 * Posts the payu_response extra to the server and, on success, chains into orderConfirm with
	 * the transaction ID the server returns.
	 */
	public class payuconfirmAsynTsask extends AsyncTask<String, String, String> {
		private WebserviceJson webService;
		private String response;
		String status,statusId = "",strPayDsec="";
		private ProgressDialog dialog;
		/**
		 * Read from the activity's intent when the task object is constructed.
		 */
		String strPayures=getIntent().getStringExtra("payu_response");

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = new ProgressDialog(Orderconfirmation.this);
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			dialog.setCancelable(false);
			dialog.show();
			dialog.setContentView(R.layout.progress_dialog);
			webService = new WebserviceJson(Orderconfirmation.this);
		}

		@Override
		protected String doInBackground(String... urls) {

			try {

				// Request body built from the stored transaction ID, the raw payment response, the
				// platform constant and the saved user ID.
				String jsonAuth = webService.jsonPayu(Alldetails.getTransaction_ID(), strPayures, App_Constants.ANDROID,Utils.getSavedUserId());

				response = AppHttpRequest.postData(getString(R.string.baseurl) + strPayuUrl, jsonAuth);

				Log.w("response", "for payuresponse vista= " + response);

				JSONObject jObject = new JSONObject(response);
				// The result sits under "d", and its status and transactionVista fields are read
				// from there.
				JSONObject jsonPayureponse = jObject.getJSONObject("d");
				statusId = jsonPayureponse.getJSONObject("status").getString("StatusID");
				strTransId = jsonPayureponse.getString("transactionVista");

				if (jsonPayureponse.getJSONObject("status").getString("StatusID").equals(App_Constants.STSID)) {
					// The description is kept for the alert shown in onPostExecute when StatusID
					// is "0".
					status = jsonPayureponse.getJSONObject("status").getString("StatusDescription");
				} else {
					status = jsonPayureponse.getJSONObject("status").getString("StatusDescription");
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (dialog != null && dialog.isShowing())
				dialog.dismiss();
				// On the success status, the server's transaction ID replaces the stored one
				// before orderConfirm reads it. A StatusID of "0" shows the server's description,
				// and anything else, including an empty ID after a JSON error, shows a retry
				// toast.
				if (statusId.equalsIgnoreCase(App_Constants.STSID)) {
					Alldetails.setTransaction_ID(strTransId);
					new orderConfirm().execute();
				} else if (statusId.equalsIgnoreCase("0")) {
					Utils.alerts(Orderconfirmation.this, status);
				} else {
					Toast.makeText(getApplication(), "Please try again", Toast.LENGTH_SHORT).show();
				}

		}

	}



	/**
	 * Completes the flow started by requestPermission1. A grant shares immediately. A denial
	 * offers Retry, which asks again, or close, which finishes this activity.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case PERMISSION_REQUEST_CODE_1:
				// An empty results array, as when the request is interrupted, is treated as a
				// denial.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
					shareOption();
				else
					new AlertDialog.Builder(Orderconfirmation.this)
							.setTitle("Permission Alert")
							.setMessage(getResources().getString(R.string.permitmsg))
							.setPositiveButton("Retry", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									requestPermission1();
								}
							})
							.setNegativeButton("close", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									finish();
								}
							}).setIcon(R.mipmap.jazzlogo).show();
		}
	}
	/**
	 * Layout inflated for this screen through the BaseActivity hook.
	 */
	@Override
	protected int getLayoutResource() {
		return R.layout.orderconfirmation;
	}

	@Override
	protected Context getMyActivityContext() {
		return Orderconfirmation.this;
	}

	@Override
	protected CharSequence getToolBarTitle() {
		return "BOOKING CONFIRMATION";
	}
}
