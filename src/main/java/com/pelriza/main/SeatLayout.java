/*
 * Shows a movie session's seat map, lets the user pick exactly the number of tickets already
 * chosen, then asks the server to lock those seats before moving on to FoodActivity. On start,
 * spin_Asynctask runs in mode "1" to fetch and parse the areas, rows and seats, and onPostExecute
 * hands the result to seatAdapter, which builds one table per area through createTable. Each seat
 * tap updates the shared selection lists mStrings and expString, the price labels through
 * calculateamt, and the proceed button. proceed runs spin_Asynctask in mode "2" with the joined
 * ticket values, the area code and the session data held in Alldetails.
 */
package com.pelriza.main;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.pelriza.common.Alldetails;
import com.pelriza.common.App_Constants;
import com.pelriza.common.SeatPojo;
import com.pelriza.common.SeatsColumn;
import com.pelriza.common.Utils;
import com.pelriza.pojos.SeatDetailsPojo;
import com.pelriza.pojos.Seat_AreacodePojo;
import com.pelriza.webservice.AppHttpRequest;
import com.pelriza.webservice.WebserviceJson;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SeatLayout extends BaseActivity1 {
    TextView txtMovieInfo, txtAmt, txtSets, mThreeDAmt;
    Button btnProceed;
    TableLayout mSeatTable;
    /**
     * Parsed result of the last layout load, with one entry per area. It is rebuilt from scratch
     * on each mode "1" call.
     */
    ArrayList<SeatDetailsPojo> seatDetailsPojosArr;
    /**
     * Number of seats the user must pick, parsed from the ticket count. Selection stops growing
     * once mStrings reaches this size.
     */
    int seatcont;
    String strTktType = null;
    /**
     * strSeat holds the comma-joined seat names for the label. strAmt holds the last area's
     * per-seat price seen while parsing.
     */
    String strSeat, strAmt;
    /**
     * strthreeDAmt keeps the 3D amount of the last area parsed and decides whether the 3D label is
     * shown. strAreaCode starts as the last parsed area's code and is replaced by the area of each
     * newly selected seat; it is sent with the lock request.
     */
    String strthreeDAmt = "", strAreaCode = "";
    /**
     * Retry guard for failed server replies: value 1 allows one reload of the layout, and after
     * that a failure closes the screen.
     */
    private int errorOcured = 1;
    HorizontalScrollView horizontalListView;
    /**
     * Selected seats, each stored as "seatname-seatid". Its size is the selection count used for
     * pricing and for the proceed check.
     */
    List<String> mStrings = new ArrayList<>();
    /**
     * Area names of the selected seats, one per pick, in pick order. Only element 0 is compared
     * when a new seat is added.
     */
    final ArrayList<String> expString = new ArrayList<>();
    Toolbar toolbar;

    @Override
    protected int getLayoutResource() {
        return R.layout.seat_layout;
    }

    @Override
    protected CharSequence getToolBarTitle() {
        return "FOOD";
    }

    @Override
    protected Context getMyActivityContext() {
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initialize may call finish() when no user is logged in. The two static resets below
        // still run in that case.
        initialize();

        App_Constants.WALLETOTP = false;
        App_Constants.VOUCHERFOR_PAYMENT = "";
    }

    /**
     * Wires the back navigation and, for a logged-in user, finds the seat views, reads the
     * required seat count and starts the layout download. Integer.parseInt throws
     * NumberFormatException if the stored ticket count is not numeric.
     */
    private void initialize() {

        toolbar = (Toolbar) findViewById(R.id.toolbar_home);
        toolbar.setNavigationIcon(R.mipmap.back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getbackMethod();
            }
        });

        // The proceed button is looked up before the login check, so it exists on both paths.
        btnProceed = (Button) findViewById(R.id.seat_proceed);

        if (!Utils.isAlreadyLoggedIn()) {
            Intent serv = new Intent(this, Login.class);
            startActivity(serv);
            finish();
        } else {
            mSeatTable = (TableLayout) findViewById(R.id.seat_table);

            horizontalListView = (HorizontalScrollView) findViewById(R.id.hori_scroll);

            txtAmt = (TextView) findViewById(R.id.tick_amt);
            mThreeDAmt = (TextView) findViewById(R.id.threed_amtt);
            txtSets = (TextView) findViewById(R.id.seat_nm);
            seatcont = Integer.parseInt(Alldetails.getTicket_Cnt());

            // Network work happens only here. If the device is offline, setmSeatArray does nothing
            // and the table stays empty.
            setmSeatArray();
        }
    }

    /**
     * Fills the movie title and a two-line info label: date and show time, then screen and the
     * given area text. Nothing is shown when no movie name is stored.
     */
    public void setHeaderDetails(String strArea) {

        if (Alldetails.getMovie_name() != null) {

            SimpleDateFormat inFormat = new SimpleDateFormat("dd/MMM/yy", Locale.ENGLISH); // the service's month names
            SimpleDateFormat outFormat = new SimpleDateFormat("dd/MM/yy");

            // If parsing fails, date stays null and the label falls back to the raw stored string.
            // A three-letter English month is rewritten as a two-digit month number.
            Date date = null;
            try {
                date = inFormat.parse(Alldetails.getMov_Date());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            TextView txtMov=(TextView)findViewById(R.id.mov_name);
            txtMov.setText(Alldetails.getMovie_name());
            txtMovieInfo = (TextView) findViewById(R.id.mov_lan);
            txtMovieInfo.setText((date != null ? outFormat.format(date) : Alldetails.getMov_Date()) + " | " + Alldetails.getTime() + "\n" + Alldetails.getScreen() + " | " + strArea);
        }
    }

    /**
     * Renders every area: it inflates one adapter_seat view per area, titles it with the area
     * name, fills its inner table through createTable and appends it to mSeatTable. Clearing
     * mStrings and the table first makes a reload start from an empty selection, although
     * expString is only cleared inside createTable.
     */
    public void seatAdapter(ArrayList<SeatDetailsPojo> seatDetailsPojosArr) {

        mStrings.clear();
        mSeatTable.removeAllViews();
        findViewById(R.id.screen1).setVisibility(View.VISIBLE);


        LayoutInflater li;
        String strArea = "";
        for (int i = 0; i < seatDetailsPojosArr.size(); i++) {
            li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = li.inflate(R.layout.adapter_seat, null);
            TableLayout mTableRow =
                    (TableLayout) view.findViewById(R.id.row_seat_table);

            TextView txtArea = (TextView) view.findViewById(R.id.txt_area_name);
            txtArea.setText(seatDetailsPojosArr.get(i).getAreaCode_Amount().getLsAreaName());

            // Builds the header area text cumulatively. With areas "Gold" and "Silver", the first
            // pass gives "Gold" and the second gives "Gold - Silver". The header is rewritten each
            // pass, so the last pass shows all names.
            if (i == 0) {
                strArea = seatDetailsPojosArr.get(i).getAreaCode_Amount().getLsAreaName();
            } else {
                strArea = strArea + " - " + seatDetailsPojosArr.get(i).getAreaCode_Amount().getLsAreaName();
            }
            // The transaction id always comes from the first area, whichever area is being drawn.
            // The lock request in mode "2" reads it back from Alldetails.
            Alldetails.setTransaction_ID(seatDetailsPojosArr.get(0).getAreaCode_Amount().getLsTransactionId());
            Log.d("trans", "Transaction Id: " + Alldetails.getTransaction_ID());
            setHeaderDetails(strArea);
            Log.d("EXP", "seatAdapter: " + strArea);
            createTable(seatDetailsPojosArr.get(i).getSeatPojos(), mTableRow);
            mSeatTable.addView(view);
        }
    }

    /**
     * Adds one TableRow per seat row to the given table: a row-name label, one tappable image per
     * seat, and the row name again on the right. Each seat's click handler keeps the row index and
     * column index in finals, so the handler works on exactly that seat.
     */
    public void createTable(final ArrayList<SeatPojo> mSeatArray, final TableLayout mTableRow) {

        // Clearing first means a repeated call for the same area does not stack duplicate rows.
        mTableRow.removeAllViews();

        for (int k = 0; k < mSeatArray.size(); k++) {

            final ArrayList<SeatsColumn> mSeatRowArr = mSeatArray.get(k).getSeats();
            TableRow tr = new TableRow(this);
            TableRow.LayoutParams params = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT);
            tr.setLayoutParams(params);
            tr.setGravity(Gravity.CENTER);

            TextView txtname = new TextView(this);
            txtname.setTextColor(ContextCompat.getColor(this, R.color.block));
            txtname.setTextSize(16);
            txtname.setGravity(Gravity.CENTER);
            txtname.setPadding(5, 5, 15, 5);
            txtname.setText(mSeatArray.get(k).getCname());
            tr.addView(txtname);
            final int finalRow = k;

            for (int j = 0; j < mSeatRowArr.size(); j++) {

                final ImageView iv = new ImageView(this);
                // The tag stores the column index. The handler reads it back but selects the seat
                // through finalSeatitem.
                iv.setTag(j);
                iv.setPadding(5, 5, 5, 25);

                // Only the statuses "AV", "SO" and "SP" get an image. Any other status leaves the
                // ImageView blank but still clickable, and the handler ignores it because it acts
                // only on "AV".
                if (mSeatRowArr.get(j).getStatus().equalsIgnoreCase("AV")) {
                    iv.setImageResource(R.mipmap.seat_avail);
                } else if (mSeatRowArr.get(j).getStatus().equalsIgnoreCase("SO")) {
                    iv.setImageResource(R.mipmap.seat_sold);
                } else if (mSeatRowArr.get(j).getStatus().equalsIgnoreCase("SP")) {
                    iv.setImageResource(R.mipmap.seat_empty);
                }
                tr.addView(iv);
                // This clear runs once for every seat built, so once the layout has been drawn, no
                // area restriction is left over from an earlier load.
                if (expString != null) {
                    expString.clear();
                }

                final int finalSeatitem = j;
                iv.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // The nested loops below act on one seat only: the one whose row equals
                        // finalRow and whose column equals finalSeatitem, and only if its status
                        // is "AV". Taps on any other status change no selection, but they still
                        // refresh the labels below.
                        int index = (int) v.getTag();

                        final ImageView imgColor = (ImageView) v;

                        for (int i = 0; i < mSeatArray.size(); i++) {

                            for (int j = 0; j < mSeatRowArr.size(); j++) {
                                if (i == finalRow && j == finalSeatitem && mSeatRowArr.get(j).getStatus().equalsIgnoreCase("AV")) {

                                    // Selection key. Seat "A1" with id "p7" gives "A1-p7". The
                                    // later split on "-" depends on this format.
                                    String strSeat = mSeatRowArr.get(j).getSeatname() + "-" + mSeatRowArr.get(j).getSeatid();


                                    // Tapping a seat that is already selected toggles it off. Its
                                    // area name is removed once from expString, and the price is
                                    // recomputed from the smaller count.
                                    if (mStrings != null && mStrings.contains(strSeat) && !mSeatRowArr.get(j).getStatus().equalsIgnoreCase("SP")
                                            && !mSeatRowArr.get(j).getStatus().equalsIgnoreCase("SO")) {

                                        imgColor.setImageResource(R.mipmap.seat_avail);

                                        expString.remove(mSeatArray.get(i).getLsRowIndex());
                                        mStrings.remove(strSeat);
                                        calculateamt(mSeatArray.get(i).getAmount(),mSeatArray.get(i).getThreedamount());
                                        Log.d("EXP", "ExpString :: "+expString.toString());
                                    } else if (seatcont != mStrings.size()) {

                                        // expString holds the area name of selected seats; all picks must share it
                                        if (expString.size() > 0 && !expString.get(0).equalsIgnoreCase(mSeatArray.get(i).getLsRowIndex())) {

                                            Toast.makeText(SeatLayout.this, "Please select seats from the same class", Toast.LENGTH_SHORT).show();
                                        } else if (seatcont > mStrings.size()) {
                                            // Accepting a seat records its key, its area name and
                                            // its area code, shows the selected image, and
                                            // reprices using the new count times that area's
                                            // per-seat amounts.
                                            mStrings.add(strSeat);
                                            expString.add(mSeatArray.get(i).getLsRowIndex());
                                            imgColor.setImageResource(R.mipmap.seat_sel);
                                            Log.d("EXP", "ExpString :: "+expString.toString());
                                            calculateamt(mSeatArray.get(i).getAmount(),mSeatArray.get(i).getThreedamount());

                                            strAreaCode=mSeatArray.get(i).getAreacode();
                                        }
                                    }
                                }
                            }
                        }
                        Log.w("mstringsize", "" + mStrings.size());
                        // Rebuilds both outputs from mStrings on every tap. With ["A1-p1",
                        // "A2-p2"], strSeat becomes "A1,A2" and strTktType becomes "p1p2", because
                        // ids are joined with no separator. strTktType stays null when nothing is
                        // selected.
                        strTktType = null;
                        for (int i = 0; i < mStrings.size(); i++) {
                            String strtkt_type_data_chk = mStrings.get(i);
                            String strtkt_type_data[] = strtkt_type_data_chk.split("-");

                            if (strTktType == null) {
                                strTktType = strtkt_type_data[1];
                                strSeat = strtkt_type_data[0];

                            } else {
                                strTktType += strtkt_type_data[1];
                                strSeat += "," + strtkt_type_data[0];
                            }
                        }

                        // The proceed button is visible only when exactly seatcont seats are
                        // selected. An empty selection also clears the seat label, but it leaves
                        // strSeat holding its last value.
                        if (mStrings.size() > 0) {
                            txtSets.setText("SEAT(S) " + strSeat);

                            if (mStrings.size() == seatcont) {
                                btnProceed.setVisibility(View.VISIBLE);
                            } else {
                                btnProceed.setVisibility(View.INVISIBLE);
                            }

                        } else {
                            btnProceed.setVisibility(View.INVISIBLE);
                            txtSets.setText("");
                            Log.w("Seats Array:::", String.valueOf(mStrings.size()) + "Seats Value:::" + mStrings.toString());
                        }
                    }
                });
            }

            TextView txtRename = new TextView(this);
            txtRename.setTextColor(ContextCompat.getColor(this, R.color.block));
            txtRename.setTextSize(16);
            txtRename.setPadding(15, 5, 5, 5);
            txtRename.setGravity(Gravity.CENTER);
            txtRename.setText(mSeatArray.get(k).getCname());
            tr.addView(txtRename);

            mTableRow.addView(tr, k);
        }
    }

    /**
     * Prices the current selection: the count in mStrings times each per-seat amount, formatted
     * with two decimals. For example, 3 seats at "120.5" with a 3D amount of "30" show 361.50 and
     * 90.00, and the total is 451.50. Double.parseDouble throws on a non-numeric amount.
     */
    public void calculateamt(String pnaamt, String pna3damt) {
        double pdoublenaamt = Double.valueOf( mStrings.size() * Double.parseDouble(pnaamt));
        DecimalFormat df = new DecimalFormat("0.00");
        double pdouble3damt = Double.valueOf( mStrings.size() * Double.parseDouble(pna3damt));

        txtAmt.setText(getString(R.string.rs)+df.format(pdoublenaamt));

        // Whether the 3D label is shown depends on the field strthreeDAmt, the last area's value
        // from the layout load, and not on the pna3damt argument.
        if(!strthreeDAmt.equalsIgnoreCase("0")){
            mThreeDAmt.setVisibility(View.VISIBLE);
            mThreeDAmt.setText(getString(R.string.rs) + df.format(pdouble3damt));
        }else {
            mThreeDAmt.setVisibility(View.GONE);
        }

        double totalamount=pdoublenaamt+pdouble3damt;

        // A zero total, as after every seat is deselected, leaves the previously stored Alldetails
        // amount unchanged.
        if (totalamount != 0) {
            Alldetails.setAmt(getString(R.string.rs)+df.format(totalamount));
        }
    }


    /**
     * Starts mode "1", the layout download. The reply is rendered in onPostExecute on success.
     */
    public void setmSeatArray() {
        if (Utils.isNetworkStatusAvialable(this)) {
            new spin_Asynctask().execute("1");
        }
    }

    /**
     * Mode "2", the seat lock, is sent only when the selection count equals seatcont. Otherwise a
     * toast gives the remainder: seatcont 4 with 1 selected shows "Please select 3 more seat".
     */
    public void proceed(View view) {
        if (seatcont == mStrings.size()) {
            if (Utils.isNetworkStatusAvialable(SeatLayout.this)) {
                new spin_Asynctask().execute("2");
            }
        } else {
            int i = mStrings.size();
            Toast.makeText(SeatLayout.this.getApplication(), "Please select " + (seatcont - mStrings.size()) + " more seat", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Runs both server calls off the UI thread. The string argument "1" loads the layout and "2"
     * locks the seats. doInBackground only parses and stores results, and onPostExecute decides
     * the next screen step from statusId.
     */
    public class spin_Asynctask extends AsyncTask<String, String, String> {

        /**
         * Mode parsed from the first argument. onPostExecute uses it to tell the two replies
         * apart.
         */
        Integer intcase;
        private WebserviceJson webService;
        private String response;
        private ProgressDialog dialog;
        String status;
        /**
         * Starts empty, so a JSON failure in doInBackground leaves it "", and onPostExecute treats
         * that as a failed reply.
         */
        String statusId = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A non-cancelable progress dialog blocks input while a request runs. onPostExecute
            // dismisses it.
            dialog = new ProgressDialog(SeatLayout.this);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            dialog.setCancelable(false);
            dialog.show();
            dialog.setContentView(R.layout.progress_dialog);
            webService = new WebserviceJson(SeatLayout.this);
        }

        @Override
        protected String doInBackground(String... args) {
            intcase = Integer.parseInt(args[0]);
            try {
                switch (intcase) {
                    case 1:

                        String url = webService.jsonForSheat(Utils.CINE_ID(),
                                Alldetails.getSession(), seatcont);
                        Log.d("SERVICE", "doInBackground: "
                                + url);
                        // Posts the request body to the base URL plus the seat selection path. The
                        // reply must hold an object "d" with "status" and, on success,
                        // "AreaSeatsDetails".
                        response = AppHttpRequest.postData(getString(R.string.baseurl) + getString(R.string.seatselection_new), url);
                        Log.w("response", "response for seat = " + response);
                        JSONObject jObjectS = new JSONObject(response);
                        JSONObject objinnerT = jObjectS.getJSONObject("d");
                        statusId = objinnerT.getJSONObject("status").getString("StatusID");

                        // On success, each area becomes a SeatDetailsPojo holding its price data
                        // and its rows. Every row copies its area's name, amounts and code, so a
                        // tap handler can price and group seats without looking up the area.
                        if (objinnerT.getJSONObject("status").getString("StatusID").equals(App_Constants.STSID)) {
                            JSONArray arrloatery = objinnerT.getJSONArray("AreaSeatsDetails");
                            seatDetailsPojosArr = new ArrayList<SeatDetailsPojo>();

                            for (int l = 0; l < arrloatery.length(); l++) {
                                SeatDetailsPojo seatDetailsPojo = new SeatDetailsPojo();

                                JSONObject objBalancePrize = arrloatery.getJSONObject(l);
                                JSONObject objinnerflavour = objBalancePrize.getJSONObject("AreaCode_Amount");
                                Seat_AreacodePojo areacodeprice = new Seat_AreacodePojo();

                                // These activity fields are overwritten for each area, so after
                                // the loop they hold the last area's values.
                                strAmt = objinnerflavour.getString("lsAmount");
                                strthreeDAmt = objinnerflavour.getString("ls3DAmount");
                                String strAreaCodeName = objinnerflavour.getString("lsAreaName");
                                strAreaCode = objinnerflavour.getString("lsAreaCode");


                                areacodeprice.setLsAmount(objinnerflavour.getString("lsAmount"));
                                areacodeprice.setLs3DAmount(objinnerflavour.getString("ls3DAmount"));
                                areacodeprice.setLsTransactionId(objinnerflavour.getString("lsTransactionId"));
                                areacodeprice.setLsAreaName(objinnerflavour.getString("lsAreaName"));
                                areacodeprice.setLsAreaCode(strAreaCode);


                                JSONArray arrFlavour = objBalancePrize.getJSONArray("Seatlayout_RowCollection");
                                ArrayList<SeatPojo> seatPojoArrayList = new ArrayList<SeatPojo>();
                                for (int m = 0; m < arrFlavour.length(); m++) {
                                    JSONObject objflavourName = arrFlavour.getJSONObject(m);
                                    SeatPojo seatPojo = new SeatPojo();


                                    seatPojo.setCname(objflavourName.getString("lsRowName"));
                                    // The row index field is filled with the area name. The
                                    // same-class check in the tap handler compares these values.
                                    seatPojo.setLsRowIndex(strAreaCodeName);
                                    seatPojo.setAmount(strAmt);
                                    seatPojo.setThreedamount(strthreeDAmt);
                                    seatPojo.setAreacode(strAreaCode);
                                    ArrayList<SeatsColumn> seatColumnArrayList = new ArrayList<SeatsColumn>();
                                    JSONArray jSeat_ColumnCollection = objflavourName.getJSONArray("Seatlayout_ColumnCollection");
                                    for (int n = 0; n < jSeat_ColumnCollection.length(); n++) {
                                        JSONObject jsonObjectlname = jSeat_ColumnCollection.getJSONObject(n);
                                        SeatsColumn seatsColumn = new SeatsColumn();


                                        seatsColumn.setSeatname(jsonObjectlname.getString("lsSeatName"));
                                        seatsColumn.setStatus(jsonObjectlname.getString("lsSeatStatus"));
                                        seatsColumn.setSeatid(jsonObjectlname.getString("lsParsingValue"));

                                        seatColumnArrayList.add(seatsColumn);
                                    }
                                    seatPojo.setSeats(seatColumnArrayList);

                                    seatPojoArrayList.add(seatPojo);


                                }


                                seatDetailsPojo.setAreaCode_Amount(areacodeprice);
                                seatDetailsPojo.setSeatPojos(seatPojoArrayList);


                                seatDetailsPojosArr.add(seatDetailsPojo);

                            }
                            // For status "0" and "2" only the description is kept, and
                            // seatDetailsPojosArr is not rebuilt.
                            status = objinnerT.getJSONObject("status").getString("StatusDescription");
                        }else if (objinnerT.getJSONObject("status").getString("StatusID").equals("0")) {
                            status = objinnerT.getJSONObject("status").getString("StatusDescription");
                        }else if (objinnerT.getJSONObject("status").getString("StatusID").equals("2")) {
                            status = objinnerT.getJSONObject("status").getString("StatusDescription");
                        }

                        break;

                    case 2:

                        // Lock request: cinema id, the transaction id saved by seatAdapter, the
                        // session, the joined ticket values, the seat count, the user id, and the
                        // area code of the last selected seat.
                        String urll = webService.jsonForSeatLock(
                                Utils.CINE_ID(),
                                Alldetails.getTransaction_ID(),
                                Alldetails.getSession(), strTktType, seatcont,
                                Utils.getSavedUserId(),strAreaCode);

                        response = AppHttpRequest.postData(
                                getString(R.string.baseurl)
                                        + getString(R.string.book_seat_new), urll);
                        Log.w("response", "response for seatbolck = "
                                + response);
                        JSONObject jObj = new JSONObject(response);

                        JSONObject objinner = jObj.getJSONObject("d");
                        statusId = objinner.getJSONObject("status").getString("StatusID");

                        // On success, the booking id, service charge and seat numbers are stored
                        // in Alldetails for the following screens.
                        if (objinner.getJSONObject("status").getString("StatusID").equals(App_Constants.STSID)) {

                            Alldetails.setBooking_ID(objinner.getString("lsBookingInfoid"));
                            Alldetails.setService_Crg(objinner.getString("lsServiceCharge"));
                            Alldetails.setSeatNo(objinner.getString("lsSeatNumbers"));

                            status = objinner.getJSONObject("status").getString("StatusDescription");

                        } else if (objinner.getJSONObject("status").getString("StatusID").equals("0")) {
                            status = objinner.getJSONObject("status").getString("StatusDescription");
                        }

                        break;
                }

            } catch (JSONException e) {
                // Only JSONException is caught here. statusId then stays "" or holds the parsed
                // value, and onPostExecute still runs.
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String url) {
            super.onPostExecute(url);

            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            try {

                // Three outcomes. The success status renders the layout or opens FoodActivity.
                // Status "2" shows the server's description in a popup whose close button leaves
                // the screen. Anything else, including "0" and a failed parse, shows a fixed
                // toast.
                if (statusId.equalsIgnoreCase(App_Constants.STSID)) {
                    if (intcase == 1) {
                        try {
                            // An empty area list on success leaves the previous table in place.
                            if (seatDetailsPojosArr != null
                                    && seatDetailsPojosArr.size() > 0) {
                                seatAdapter(seatDetailsPojosArr);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (intcase == 2) {
                        Log.w("Booking id", Alldetails.getBooking_ID());
                        Intent ia = new Intent(SeatLayout.this, FoodActivity.class);
                        startActivity(ia);
                        finish();
                    }
                } else if (statusId.equalsIgnoreCase("2")) {

                    // Modal popup with no title and a transparent background. It cannot be
                    // dismissed by an outside touch, but it is cancelable with back.
                    final Dialog customDialog = new Dialog(SeatLayout.this);
                    customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    Window window = customDialog.getWindow();
                    customDialog.setContentView(R.layout.popupdialog);
                    window.setGravity(Gravity.CENTER);
                    customDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                    customDialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
                    customDialog.setCancelable(true);

                    final TextView txttickect = (TextView) customDialog.findViewById(R.id.popup_text);
                    final TextView txtclose = (TextView) customDialog.findViewById(R.id.close);

                    txttickect.setText(status);

                    customDialog.setCanceledOnTouchOutside(false);
                    customDialog.show();

                    txtclose.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            customDialog.dismiss();
                            getbackMethod();
                        }
                    });
                } else {
                    Toast.makeText(
                            SeatLayout.this.getApplication(),
                            "Your seat occupied Please try again",
                            Toast.LENGTH_SHORT).show();
                    // The first failure reloads the whole layout once through setmSeatArray. A
                    // later failure closes the screen. The flag is never reset, so only one reload
                    // happens per activity instance.
                    if (errorOcured == 1) {
                        errorOcured = 2;
                        setmSeatArray();
                    } else {
                        getbackMethod();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onBackPressed() {
        getbackMethod();

    }

    /**
     * Shared exit path for back presses, toolbar back, the popup close and repeated failures. It
     * cancels the inherited counter and clears the inherited flag before finishing.
     */
    public void getbackMethod(){
        counter.cancel();
        flag = false;
        finish();
    }

}
