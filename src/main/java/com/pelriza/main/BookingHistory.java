/*
 * Shows the bookings stored under the saved user id on two pages, labelled YET TO WATCH and LAST
 * SEEN, and lets each row resend its booking by mail or SMS or open food ordering. Every network
 * action runs a new BHAsyncTask, and its string argument picks the case. Cases 1 and 2 post the
 * user id with "N" or "Y" and parse the THLIST rows into arrBH or arrBH1. Cases 3 and 4 post the
 * shared transactionid with "M" or "S". The task returns nothing: it leaves its results in fields,
 * and onPostExecute then swaps the page buttons, binds a BookingHistAdapter and shows an alert. A
 * row expands or collapses through a per-row visFlag string that the list's item click listener
 * sets and getView reads.
 */
package com.pelriza.main;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelriza.common.Alldetails;
import com.pelriza.common.App_Constants;
import com.pelriza.common.SwipeTouchListener;
import com.pelriza.common.Utils;
import com.pelriza.pojos.BookingHisPojo;
import com.pelriza.webservice.AppHttpRequest;
import com.pelriza.webservice.WebserviceJson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * The activity is itself the click listener for the previous and next labels; onClick maps them to
 * task cases 2 and 1.
 */
public class BookingHistory extends AppCompatActivity implements OnClickListener {

	/**
	 * Rows for case 1, the page labelled YET TO WATCH. The list is cleared and refilled on each
	 * case 1 request, and the adapter for that page wraps this same list.
	 */
	ArrayList<BookingHisPojo> arrBH = new ArrayList<BookingHisPojo>();
	/**
	 * Rows for case 2, the page labelled LAST SEEN. It is refilled the same way as arrBH.
	 */
	ArrayList<BookingHisPojo> arrBH1 = new ArrayList<BookingHisPojo>();
	/**
	 * Set by a row's mail or SMS icon just before it starts case 3 or 4; doInBackground reads it
	 * on the worker thread.
	 */
	String transactionid = "";
	/**
	 * A scratch field that each parse loop points at the row it is filling before adding that row
	 * to a list.
	 */
	BookingHisPojo mBookingHis;
	ListView mBHisTable;
	BookingHistAdapter histAdapt;

	TextView mPrevious, mNxt, mBookHisStats, mNoHis;

	int item;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_booking_his);
		// Stores this activity in a static field of Utils, replacing whatever was stored there
		// before.
		Utils.APP_CONTEXT = this;
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_home);
		TextView titltext = (TextView) toolbar.findViewById(R.id.toolbar);

		titltext.setText("BOOKING HISTORY");
		toolbar.setNavigationIcon(R.mipmap.back);
		toolbar.setTitle("BACK");
		// The toolbar arrow, a right swipe on the swipe layout and the back key all end in
		// getbackmethod.
		toolbar.setNavigationOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getbackmethod();
			}
		});
		LinearLayout swipe = (LinearLayout) findViewById(R.id.swipe);
		swipe.setOnTouchListener(new SwipeTouchListener(this) {
			public void onSwipeRight() {

				getbackmethod();
			}
		});
		// Runs only after setContentView, because initView looks up views in this layout.
		initView();
	}

	public void initView() {
		mPrevious = (TextView) findViewById(R.id.previous);
		mNxt = (TextView) findViewById(R.id.next);
		mBookHisStats = (TextView) findViewById(R.id.bookhistor_stats);
		mBHisTable = (ListView) findViewById(R.id.bhistable);
		mNoHis = (TextView) findViewById(R.id.nohis);
		mNxt.setOnClickListener(this);
		mPrevious.setOnClickListener(this);
		// The first page loaded is case 1, so the screen opens on YET TO WATCH. With no network,
		// no request is made and the list stays empty.
		if (Utils.isNetworkStatusAvialable(BookingHistory.this)) {
			new BHAsyncTask().execute("1");
		}
	}

	@Override
	public void onClick(View v) {

		// Previous loads the LAST SEEN page (case 2) and next loads the YET TO WATCH page (case
		// 1). onPostExecute hides whichever label points at the page now shown.
		switch (v.getId()) {
		case R.id.previous:
			if (Utils.isNetworkStatusAvialable(BookingHistory.this)) {
				new BHAsyncTask().execute("2");
			}
			break;
		case R.id.next:
			if (Utils.isNetworkStatusAvialable(BookingHistory.this)) {
				new BHAsyncTask().execute("1");
			}
			break;
		default:

			break;
		}

	}

	/**
	 * One instance serves one request, as an AsyncTask can only be executed once; a new task is
	 * created for each tap. The fields intcase, status and statusId carry the outcome from
	 * doInBackground to onPostExecute.
	 */
	public class BHAsyncTask extends AsyncTask<String, String, String> {
		private WebserviceJson webService;
		private String response;
		Integer intcase;
		/**
		 * statusId starts empty, so if the request throws before a StatusID is read, every "1"
		 * check in onPostExecute fails.
		 */
		String status, statusId = "";
		private ProgressDialog dialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog is not cancelable, so taps are blocked until onPostExecute dismisses it.
			dialog = new ProgressDialog(BookingHistory.this);
			dialog.getWindow().setBackgroundDrawable(
					new ColorDrawable(0));
			dialog.setCancelable(false);
			dialog.show();
			// The custom layout is set after show() so that it replaces the layout the dialog
			// builds when it is first shown.
			dialog.setContentView(R.layout.progress_dialog);
			webService = new WebserviceJson(BookingHistory.this);
		}

		@Override
		protected String doInBackground(String... params) {

			// params[0] must be one of "1" to "4". Any other number matches no case, and
			// onPostExecute then only dismisses the dialog.
			intcase = Integer.parseInt(params[0]);
			try {
				switch (intcase) {
				case 1:
					// The list is emptied before the request, so a failed request leaves the page
					// with no rows rather than the old ones.
					arrBH.clear();
					JSONObject root;
					String req_data = webService.jsonforBH(
							Utils.getSavedUserId(), "N");
					response = AppHttpRequest.postData(
							getString(R.string.baseurl)
									+ getString(R.string.booking_his_service),
							req_data);
					Log.w("response", "response for booking history = "
							+ response);
					// The reply is expected to wrap everything in "d", holding a "status" object
					// and, when StatusID matches App_Constants.STSID, a THLIST array.
					root = new JSONObject(response).getJSONObject("d");
					statusId = root.getJSONObject("status").getString("StatusID");
					if (statusId.equals(App_Constants.STSID)) {
						JSONArray array = root.getJSONArray("THLIST");

						// org.json getString throws when a key is missing. That stops the loop, so
						// rows parsed before the bad one stay in arrBH and the catch below sets
						// status.
						for (int i = 0; i < array.length(); i++) {
							JSONObject parentObject = array.getJSONObject(i);
							mBookingHis = new BookingHisPojo();
							mBookingHis.setLsBookingCharge(parentObject
									.getString("lsBookingCharge"));
							mBookingHis.setLsSeat(parentObject
									.getString("lsSeatNos"));
							mBookingHis.setLsFoodCost(parentObject
									.getString("lsFoodTotalAmount"));
							mBookingHis.setLsFoodItems(parentObject
									.getString("lsFoodItems"));
							mBookingHis.setLsFoodServiceCharge(parentObject
									.getString("lsFoodServiceCharge"));
							mBookingHis.setLsLanguage(parentObject
									.getString("lsLanguage"));
							mBookingHis.setLsMovieName(parentObject
									.getString("lsMovieName"));
							mBookingHis.setLsNoofTickets(parentObject
									.getString("lsNoofTickets"));
							mBookingHis.setLsShowDay(parentObject
									.getString("lsShowDay"));
							mBookingHis.setLsShowMonthYear(parentObject
									.getString("lsShowMonthYear"));
							mBookingHis.setLsTicketCostPerTicket(parentObject
									.getString("lsTicketCostPerTicket"));
							mBookingHis.setLsTime(parentObject
									.getString("lsTime"));
							mBookingHis.setLsTotalAmount(parentObject
									.getString("lsTotalAmount"));
							mBookingHis.setLsTotalTicketCost(parentObject
									.getString("lsTotalTicketCost"));
							mBookingHis.setLsTransactionId(parentObject
									.getString("lsTransactionId"));
							mBookingHis.setLsMailHide(parentObject
									.getString("lsSMSMailShowHide"));
							mBookingHis.setLsBookId(parentObject
									.getString("lsBookingId"));
							mBookingHis.setVistaBookid(parentObject
									.getString("lsVistaBookingId"));
							mBookingHis.setLsSessionId(parentObject
									.getString("lsSessionId"));
							mBookingHis.setLsthreedCrg(parentObject
									.getString("ls3DCharge"));
							mBookingHis.setLscinema(parentObject
									.getString("lsCinemaName"));
							// lsFoodItems is read twice: once into the food items field and once
							// into the food details field that the food item tap shows.
							mBookingHis.setLsfoodDtls(parentObject.getString("lsFoodItems"));
							
							// Each row starts collapsed; the item click listener in onPostExecute
							// flips this string.
							mBookingHis.setVisFlag("false");

							arrBH.add(mBookingHis);
						}
						status = root.getJSONObject("status").getString(
								"StatusDescription");
					} else {
						status = "not ok";
					}

					break;
				// Same parsing as case 1, but the request flag is "Y" and the rows go to arrBH1.
				case 2:
					arrBH1.clear();
					JSONObject root1;
					String req_data1 = webService.jsonforBH(
							Utils.getSavedUserId(), "Y");
					response = AppHttpRequest.postData(
							getString(R.string.baseurl)
									+ getString(R.string.booking_his_service),
							req_data1);
					Log.w("response", "response for booking history1 = "
							+ response);
					root1 = new JSONObject(response).getJSONObject("d");
					statusId = root1.getJSONObject("status").getString("StatusID");
					if (statusId.equals(App_Constants.STSID)) {
						JSONArray array1 = root1.getJSONArray("THLIST");

						for (int i1 = 0; i1 < array1.length(); i1++) {
							JSONObject parentObject = array1.getJSONObject(i1);
							mBookingHis = new BookingHisPojo();
							mBookingHis.setLsBookingCharge(parentObject
									.getString("lsBookingCharge"));
							mBookingHis.setLsSeat(parentObject
									.getString("lsSeatNos"));
							mBookingHis.setLsFoodCost(parentObject
									.getString("lsFoodTotalAmount"));
							mBookingHis.setLsFoodItems(parentObject
									.getString("lsFoodItems"));
							mBookingHis.setLsFoodServiceCharge(parentObject
									.getString("lsFoodServiceCharge"));
							mBookingHis.setLsLanguage(parentObject
									.getString("lsLanguage"));
							mBookingHis.setLsMovieName(parentObject
									.getString("lsMovieName"));
							mBookingHis.setLsNoofTickets(parentObject
									.getString("lsNoofTickets"));
							mBookingHis.setLsShowDay(parentObject
									.getString("lsShowDay"));
							mBookingHis.setLsShowMonthYear(parentObject
									.getString("lsShowMonthYear"));
							mBookingHis.setLsTicketCostPerTicket(parentObject
									.getString("lsTicketCostPerTicket"));
							mBookingHis.setLsTime(parentObject
									.getString("lsTime"));
							mBookingHis.setLsTotalAmount(parentObject
									.getString("lsTotalAmount"));
							mBookingHis.setLsTotalTicketCost(parentObject
									.getString("lsTotalTicketCost"));
							mBookingHis.setLsTransactionId(parentObject
									.getString("lsTransactionId"));
							mBookingHis.setLsMailHide(parentObject
									.getString("lsSMSMailShowHide"));
							mBookingHis.setLsBookId(parentObject
									.getString("lsBookingId"));
							mBookingHis.setVistaBookid(parentObject
									.getString("lsVistaBookingId"));
							mBookingHis.setLsSessionId(parentObject
									.getString("lsSessionId"));
							mBookingHis.setLsthreedCrg(parentObject
									.getString("ls3DCharge"));
							mBookingHis.setLscinema(parentObject
									.getString("lsCinemaName"));
							mBookingHis.setLsfoodDtls(parentObject.getString("lsFoodItems"));
							

							mBookingHis.setVisFlag("false");

							arrBH1.add(mBookingHis);
						}
						status = root1.getJSONObject("status").getString(
								"StatusDescription");
					} else {
						status = "not ok";
					}
					break;
				// Mail resend: only StatusID and StatusDescription are read. onPostExecute shows
				// its own text for "1" and the description otherwise.
				case 3:
					String requestMail = webService.jsonforBHSMS(
							transactionid, "M");
					response = AppHttpRequest.postData(
							getString(R.string.baseurl)
									+ getString(R.string.book_his_sms),
							requestMail);
					Log.w("response", "response for sending mail = "
							+ response);
					JSONObject rootMail = new JSONObject(response)
							.getJSONObject("d");
					statusId = rootMail.getJSONObject("status")
							.getString("StatusID");
					status = rootMail.getJSONObject("status").getString(
							"StatusDescription");
					break;
				// SMS resend: same as case 3, with "S" as the request type.
				case 4:
					String requestsms = webService.jsonforBHSMS(transactionid,
							"S");
					response = AppHttpRequest.postData(
							getString(R.string.baseurl)
									+ getString(R.string.book_his_sms),
							requestsms);
					Log.w("response", "response for sending sms = " + response);
					JSONObject rootsms = new JSONObject(response)
							.getJSONObject("d");
					statusId = rootsms.getJSONObject("status").getString(
							"StatusID");
					status = rootsms.getJSONObject("status").getString(
							"StatusDescription");
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
				status = "Please try again"; // shown by a failed mail or SMS resend
			}
			// The result string is unused; onPostExecute reads the task and activity fields
			// instead.
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			// Any exception while updating the views is only printed, so the dialog dismissal
			// after this block still runs.
			try {
				if (intcase == 2) {
					mPrevious.setVisibility(View.INVISIBLE);
					mNxt.setVisibility(View.VISIBLE);
					mBookHisStats.setVisibility(View.VISIBLE);
					mBookHisStats.setText("LAST SEEN");

					// The page shows rows only when StatusID is "1" and at least one row was
					// parsed; otherwise the list is emptied and the no-history text shows.
					if (statusId.equalsIgnoreCase("1") && arrBH1.size() > 0
							&& arrBH1 != null) {
						mNoHis.setVisibility(View.GONE);

						histAdapt = new BookingHistAdapter(BookingHistory.this,
								arrBH1);

						mBHisTable.setAdapter(histAdapt);
						// The listener closes over arrBH1 and histAdapt, and both are rebound on
						// every load of this page.
						mBHisTable
								.setOnItemClickListener(new AdapterView.OnItemClickListener() {
									@Override
									public void onItemClick(AdapterView<?> parent,
											View view, int position, long id) {
										// Only clicks that carry the summary layout as their view
										// act here; the summary layout's own click listener in
										// getView forwards taps this way.
										if (view.getId() == R.id.ticket_summary_layout) { 
											
											// At most one row stays expanded. With rows 0 to 2 and
											// row 1 open, tapping row 2 sets row 2 to "true" and
											// row 1 to "false". Tapping row 2 again closes it, and
											// no row is left open.
											for (int i = 0; i < arrBH1.size(); i++) {
												if (i == position) {

													if (arrBH1.get(i)
															.getVisFlag()
															.equalsIgnoreCase("true")) {

														arrBH1.get(i)
																.setVisFlag("false");
													} else {
														arrBH1.get(i)
																.setVisFlag("true");
													}
												} else {

													arrBH1.get(i).setVisFlag(
															"false");
												}
											}
											// Redraws the rows so getView shows or hides each
											// payment block from the new flags.
											histAdapt.notifyDataSetChanged();
										}
									}
								});
					} else {
						// Removing the adapter clears rows left from the page shown before.
						mBHisTable.setAdapter(null);
						mNoHis.setVisibility(View.VISIBLE);
					}

				} else if (intcase == 1) {

					// Same binding as case 2, but for arrBH. Here the previous label is shown and
					// next is hidden.
					mPrevious.setVisibility(View.VISIBLE);
					mNxt.setVisibility(View.INVISIBLE);
					mBookHisStats.setVisibility(View.VISIBLE);
					mBookHisStats.setText("YET TO WATCH");

					if (statusId.equalsIgnoreCase("1") && arrBH.size() > 0
							&& arrBH != null) {
						mNoHis.setVisibility(View.GONE);
						histAdapt = new BookingHistAdapter(BookingHistory.this,
								arrBH);

						mBHisTable.setAdapter(histAdapt);
						mBHisTable
								.setOnItemClickListener(new AdapterView.OnItemClickListener() {
									@Override
									public void onItemClick(AdapterView<?> parent,
											View view, int position, long id) {
										if (view.getId() == R.id.ticket_summary_layout) { 

											// Same single-open toggle as on the LAST SEEN page,
											// applied to arrBH.
											for (int i = 0; i < arrBH.size(); i++) {
												if (i == position) {

													if (arrBH.get(i)
															.getVisFlag()
															.equalsIgnoreCase("true")) {

														arrBH.get(i)
																.setVisFlag("false");
													} else {
														arrBH.get(i)
																.setVisFlag("true");
													}
												} else {

													arrBH.get(i).setVisFlag(
															"false");
												}
											}
											histAdapt.notifyDataSetChanged();
										}
									}
								});
					} else {
						mBHisTable.setAdapter(null);
						mNoHis.setVisibility(View.VISIBLE);
					}

				} else if (intcase == 3) {
					// On failure the alert shows the server's StatusDescription, or "Please try
					// again" if the request threw.
					if (statusId.equalsIgnoreCase("1")) {
						Utils.alerts(BookingHistory.this,
								"Mail sent successfully.");
					} else {
						Utils.alerts(BookingHistory.this, status);
					}
				} else if (intcase == 4) {

					if (statusId.equalsIgnoreCase("1")) {
						Utils.alerts(BookingHistory.this,
								"SMS sent successfully.");
					} else {
						Utils.alerts(BookingHistory.this, status);
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Runs outside the try so the dialog closes even when a view update throws.
			if (dialog != null) {

				if (dialog.isShowing())
					dialog.dismiss();
			}

		}

	}

	/**
	 * Fills rows from the given list without copying it. The toggle code changes the list in place
	 * and then calls notifyDataSetChanged.
	 */
	public class BookingHistAdapter extends BaseAdapter {

		public Context context;
		public List<BookingHisPojo> rowItem;

		public BookingHistAdapter(Context context, List<BookingHisPojo> rowItems) {
			this.context = context;
			this.rowItem = rowItems;
		}

		/**
		 * Caches one row's view lookups in the row's tag, so a recycled view skips findViewById.
		 */
		public class ViewHolder {

			LinearLayout mTickSumm, mPaymSummLayout, mPayTotal;
			TextView mMovieName, mCast, mLang, mTickets, mTime, mDate,

			mmonthYear, mAmtDetails, mBookcharge, mTotal, mSuffix, mBookId,
					mTotalNoCost, mFnB, mThredCrg, mFoodItem;
			RelativeLayout mTotalLayout, mFnBLayout, mThreedLay;
			ImageView arrow, mSMS, mMail, mFood;
		}

		@Override
		public View getView(final int position, View convertView, final ViewGroup parent) {
			LayoutInflater vi = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			ViewHolder holder;

			View view = convertView;
			// A null convertView means no recycled row is available, so a new row is inflated and
			// its holder built; otherwise the holder comes from the tag.
			if (view == null) {
				view = vi.inflate(R.layout.adapter_bookn_his, null);
				holder = new ViewHolder();
				holder.mTickSumm = (LinearLayout) view
						.findViewById(R.id.ticket_summary_layout);
				holder.mPaymSummLayout = (LinearLayout) view
						.findViewById(R.id.pay_summ_layout);
				holder.mTotalLayout = (RelativeLayout) view
						.findViewById(R.id.total_layout);
				holder.mThreedLay = (RelativeLayout) view
						.findViewById(R.id.lay_threed);
				holder.mPayTotal = (LinearLayout) view
						.findViewById(R.id.pay_total_layout);
				holder.mMovieName = (TextView) view.findViewById(R.id.movie);
				holder.mCast = (TextView) view.findViewById(R.id.cast);
				holder.mLang = (TextView) view.findViewById(R.id.language);
				holder.mTickets = (TextView) view.findViewById(R.id.tikets);
				holder.mTime = (TextView) view.findViewById(R.id.time);
				holder.mDate = (TextView) view.findViewById(R.id.date);
				holder.mmonthYear = (TextView) view.findViewById(R.id.month_year);
				holder.mAmtDetails = (TextView) view
						.findViewById(R.id.amount_details);
				holder.mBookcharge = (TextView) view.findViewById(R.id.book_charge);
				holder.mFnB = (TextView) view.findViewById(R.id.food__bever);
				holder.mFnBLayout = (RelativeLayout) view.findViewById(R.id.food_bev);
				holder.mTotalNoCost = (TextView) view.findViewById(R.id.total_no_cost);
				holder.mTotal = (TextView) view.findViewById(R.id.total);
				holder.mSuffix = (TextView) view.findViewById(R.id.suffix);
				holder.mBookId = (TextView) view.findViewById(R.id.bookid);
				holder.mThredCrg = (TextView) view.findViewById(R.id.thred_charge);

				holder.arrow = (ImageView) view.findViewById(R.id.arrow);
				holder.mSMS = (ImageView) view.findViewById(R.id.message);
				holder.mMail = (ImageView) view.findViewById(R.id.mail);
				holder.mFood = (ImageView) view.findViewById(R.id.food);
				holder.mFoodItem = (TextView) view.findViewById(R.id.food_item);

				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			final BookingHisPojo row_pos = rowItem.get(position);

			// A lsSMSMailShowHide of "0" shows the SMS, mail and food icons; any other value hides
			// all three. Both branches set visibility because a recycled row keeps the state of
			// the row it showed before.
			if (row_pos.getLsMailHide().equalsIgnoreCase("0")) {
				holder.mSMS.setVisibility(View.VISIBLE);
				holder.mMail.setVisibility(View.VISIBLE);
				holder.mFood.setVisibility(View.VISIBLE);
			} else {
				holder.mSMS.setVisibility(View.GONE);
				holder.mMail.setVisibility(View.GONE);
				holder.mFood.setVisibility(View.GONE);
			}

			try {

				holder.mMovieName.setText(row_pos.getLsMovieName() + "-"
						+ row_pos.getLsLanguage());
				holder.mCast.setText(row_pos.getLsSeat());
				holder.mLang.setText(row_pos.getLscinema());
				holder.mTickets.setText(row_pos.getLsNoofTickets());
				holder.mTime.setText(row_pos.getLsTime());
				holder.mBookId.setText(row_pos.getLsBookId());
				try { // a day that is no number leaves the suffix out, not the rest of the row
					holder.mSuffix.setText(getDayNumberSuffix(Integer
							.parseInt(row_pos.getLsShowDay())));
				} catch (NumberFormatException e) {
					holder.mSuffix.setText("");
				}
				holder.mDate.setText(row_pos.getLsShowDay());
				holder.mmonthYear.setText(row_pos.getLsShowMonthYear());
				// The food block shows only when the cost is neither "0" nor empty. For example
				// "120" shows the rs string followed by 120, while "0" hides the block.
				if (!row_pos.getLsFoodCost().equalsIgnoreCase("0")
						&& !row_pos.getLsFoodCost().equalsIgnoreCase("")) {
					holder.mFnBLayout.setVisibility(View.VISIBLE);
					holder.mFnB.setText(getString(R.string.rs)
							+ row_pos.getLsFoodCost());
				} else {
					holder.mFnBLayout.setVisibility(View.GONE);
					holder.mFnB.setText(row_pos.getLsFoodCost());
				}

				// The 3D charge row uses the same rule: hidden when "0" or empty.
				if (!row_pos.getLsthreedCrg().equalsIgnoreCase("0")
						&& !row_pos.getLsthreedCrg().equalsIgnoreCase("")) {
					holder.mThreedLay.setVisibility(View.VISIBLE);
					holder.mThredCrg.setText(getString(R.string.rs)
							+ row_pos.getLsthreedCrg());
				} else {
					holder.mThreedLay.setVisibility(View.GONE);
				}

				// Per-ticket price times count, e.g. cost 150 and 2 tickets give the rs string,
				// then "150 x 2".
				holder.mAmtDetails.setText(getString(R.string.rs)
						+ row_pos.getLsTicketCostPerTicket() + " x "
						+ row_pos.getLsNoofTickets());
				holder.mTotalNoCost.setText(getString(R.string.rs)
						+ row_pos.getLsTotalTicketCost());
				holder.mBookcharge.setText(getString(R.string.rs)
						+ row_pos.getLsBookingCharge());
				holder.mTotal.setText(getString(R.string.rs)
						+ row_pos.getLsTotalAmount());

				// Any value other than exactly "true" shows the row collapsed with the right
				// arrow.
				if (row_pos.getVisFlag().equals("true")) {
					holder.mPayTotal.setVisibility(View.VISIBLE);
					holder.arrow.setImageResource(R.mipmap.arrow_down);
				} else {
					holder.mPayTotal.setVisibility(View.GONE);
					holder.arrow.setImageResource(R.mipmap.arrow_right);
				}

				holder.mMail.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// transactionid is a field shared by every row, so it is set right before
						// the task that reads it starts.
						transactionid = row_pos.getLsTransactionId();
						if (Utils.isNetworkStatusAvialable(BookingHistory.this)) {
							new BHAsyncTask().execute("3");
						}
					}
				});

				holder.mSMS.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						transactionid = row_pos.getLsTransactionId();
						if (Utils.isNetworkStatusAvialable(BookingHistory.this)) {
							new BHAsyncTask().execute("4");
						}
					}
				});

			holder.mFood.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The food screen gets its ids through static setters on Alldetails, not
					// through the intent, so they must be set before startActivity.
					Alldetails.setTransaction_ID(row_pos.getLsTransactionId());
					Alldetails.setBooking_ID(row_pos.getVistaBookid());
					Alldetails.setSession(row_pos.getLsSessionId());
					Intent myintent = new Intent(getApplicationContext(),
							FoodActivity1.class);
					startActivity(myintent);
				}
			});
			
			holder.mFoodItem.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// "N/A" is compared ignoring case; in that case the tap does nothing.
					if(!row_pos.getLsfoodDtls().equalsIgnoreCase("N/A"))
					Utils.alerts(BookingHistory.this, row_pos.getLsfoodDtls());
				}
			});

				// Forward the summary tap to the list so its item click listener toggles the row
				holder.mTickSumm.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						((ListView) parent).performItemClick(v, position,
								position);
					}
				});
			} catch (Exception e) {
				// A failure while binding leaves the rest of the row unbound but still returns the
				// view.
				e.printStackTrace();
			}

			return view;
		}

		@Override
		public int getCount() {
			return rowItem.size();
		}

		@Override
		public Object getItem(int index) {
			return rowItem.get(index);
		}

		@Override
		public long getItemId(int index) {
			// The id is the first index whose row equals the row at this position, as found by
			// indexOf.
			return rowItem.indexOf(getItem(index));
		}

	}

	/**
	 * Returns the English ordinal suffix. 11 to 13 take "th". Otherwise the last digit decides: 21
	 * gives "st", 22 "nd", 23 "rd" and 24 "th". A negative day leaves a negative remainder, so it
	 * falls to "th".
	 */
	private String getDayNumberSuffix(int date) {
		if (date >= 11 && date <= 13) {
			return "th";
		}
		switch (date % 10) {
		case 1:
			return "st";
		case 2:
			return "nd";
		case 3:
			return "rd";
		default:
			return "th";
		}

	}

	@Override
	public void attachBaseContext(Context newBase) {
		// Wraps the base context with Calligraphy so that font attributes in the layouts take
		// effect.
		super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
	}

	@Override
	public void onBackPressed() {
		getbackmethod();
	}

	public void getbackmethod() {

		// Back always opens SkipActivity and finishes this activity, rather than returning to
		// whichever screen came before.
		Intent backintent = new Intent(BookingHistory.this, SkipActivity.class);

		startActivity(backintent);
		finish();

	}

}
