/*
 * Shows a cinema's show times for quick booking: the user picks a movie, a date and a ticket
 * count, then taps a session to go on to seat selection or login. Loading runs as a chain of
 * spin_Asynctask runs keyed by a step code. Step 1 fetches the movie list, and its success starts
 * step 2 for that movie's dates, which in turn starts step 3 for the schedule on the chosen date.
 * Later picks of movie, date or ticket count re-enter the chain at step 2 or 3. The fetched lists
 * live in activity fields that the background step fills and onPostExecute reads, and each choice
 * is written to the static Alldetails holder for the screens that follow. Schedules are drawn as
 * nested tables: one row per experience, one row per screen inside it, and a ShowTimeAdapter grid
 * of sessions per screen.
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
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelriza.adapters.DateAdapter;
import com.pelriza.adapters.NumberAdapter;
import com.pelriza.adapters.SpinnerAdapter;
import com.pelriza.common.Alldetails;
import com.pelriza.common.App_Constants;
import com.pelriza.common.Utils;
import com.pelriza.helper.ExpandableHeightGridView;
import com.pelriza.helper.HorizontalListView;
import com.pelriza.pojos.CardsList;
import com.pelriza.pojos.DateTimePojo;
import com.pelriza.pojos.ExperienceInfo;
import com.pelriza.pojos.MoviePojo;
import com.pelriza.pojos.MovieSchedule;
import com.pelriza.pojos.ScreenInfo;
import com.pelriza.pojos.ShowTime;
import com.pelriza.webservice.AppHttpRequest;
import com.pelriza.webservice.WebserviceJson;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Layout, title and back icon come from the BaseActivity hooks below; onCreate binds the views and
 * starts the loading chain.
 */
public class QuickBook extends BaseActivity {
    TextView txtSelect;
    DateAdapter dateAdapter;
    /**
     * Root of the last step-3 response, replaced on each schedule fetch.
     */
    JSONObject jsonres = null;
    /**
     * Index passed to selectMovie after step 1; nothing in this class changes it from 0, so the
     * first listed movie is stored, which matches the label onPostExecute sets.
     */
    int selpos = 0;
    MoviePojo spinPojo;
    DateTimePojo dtTmPojo;
    /**
     * Server date string (PassingDate) of the chosen day. Step 3 sends it, so step 2 or a date tap
     * must set it before a schedule fetch.
     */
    String strSelDate;
    /**
     * Outer table holding one inflated row per experience; cleared before each redraw and whenever
     * the movie or date changes.
     */
    TableLayout expList;
    TableLayout tblLay;
    CardsList cardspojo;
    ExpandableHeightGridView gridTick;
    HorizontalListView horiList;
    /**
     * Holds 1 until the first failed response; onPostExecute then sets it to 2 and reruns
     * dummyrec, so failures trigger at most one full reload.
     */
    private int errorOcured = 1;
    /**
     * Experiences for the chosen date, rebuilt by step 3 and drawn by setScreenAdapter.
     */
    ArrayList<MovieSchedule> mMoVieSchList = new ArrayList<>();
    private MovieSchedule mMovieSchedule;
    private ShowTime mScreenInfo;
    ExperienceInfo mExpinfo = null;
    /**
     * Show dates of the chosen movie. Entries whose status flag is "1" are selectable, and
     * Datecolcng "true" marks the highlighted one for DateAdapter.
     */
    ArrayList<DateTimePojo> arrDate = new ArrayList<>();
    /**
     * Movies at the cinema, filled by step 1 and listed by commanDialog.
     */
    ArrayList<MoviePojo> arrSpin = new ArrayList<>();
    /**
     * Ticket count sent with each schedule request and stored with the chosen session; the default
     * "2" matches the card dummyrec highlights.
     */
    String strTicCnt = "2";
    /**
     * Ten ticket-count cards whose PaymentMethodID holds the count "1" to "10" and whose Bgcolor
     * "true" marks the selected card.
     */
    ArrayList<CardsList> mCardsArr = new ArrayList<>();

    @Override
    protected int getLayoutResource() {
        return R.layout.movieshowtime;
    }

    @Override
    protected Context getMyActivityContext() {
        return this;
    }

    @Override
    protected CharSequence getToolBarTitle() {
        return "SHOW TIMES";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBarIcon(R.mipmap.back);
        // Shares this activity through a static field of Utils.
        Utils.APP_CONTEXT = QuickBook.this;
        initialize();
    }

    private void initialize() {
        txtSelect = (TextView) findViewById(R.id.txt_Sel);
        horiList = (HorizontalListView) findViewById(R.id.gridDate);
        gridTick = (ExpandableHeightGridView) findViewById(R.id.list_tick);
        expList = (TableLayout) findViewById(R.id.gridimax);
        // Runs after the views are bound, because the async steps and the ticket grid write into
        // them.
        dummyrec();

    }

    /**
     * Starts the step-1 fetch when the network is available and rebuilds the ticket-count grid;
     * onPostExecute calls it a second time after the first failed response.
     */
    private void dummyrec() {
        if (Utils.isNetworkStatusAvialable1(QuickBook.this)) {
            new spin_Asynctask().execute("1");
        }
        // Cleared first because a retry calls this method again; without it the grid would show
        // twenty cards.
        mCardsArr.clear();
        // i runs from 1 to 10; card 2 starts highlighted to match the default strTicCnt.
        for (int i = 1; i < 11; i++) {
            cardspojo = new CardsList();
            cardspojo.setPaymentMethodID(String.valueOf(i));
            if (i == 2) {
                cardspojo.setBgcolor("true");
            } else {
                cardspojo.setBgcolor("false");

            }
            mCardsArr.add(cardspojo);
        }
        final NumberAdapter madapter = new NumberAdapter(QuickBook.this, mCardsArr);
        gridTick.setAdapter(madapter);
        gridTick.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The card's id is the count itself, so tapping the fifth card (position 4) sets
                // strTicCnt to "5".
                strTicCnt = mCardsArr.get(position).getPaymentMethodID();
                Log.w("selectticket", strTicCnt);
                // Only the tapped card is left "true", so a single highlight shows after the
                // adapter refresh.
                for (int i = 0; i < mCardsArr.size(); i++) {
                    if (i == position) {
                        mCardsArr.get(i).setBgcolor("true");
                    } else {
                        mCardsArr.get(i).setBgcolor("false");
                    }
                }
                madapter.notifyDataSetChanged();
                // Refetches the schedule, since the session request carries the ticket count.
                if (Utils.isNetworkStatusAvialable1(QuickBook.this)) {
                    new spin_Asynctask().execute("3");
                }
            }
        });

    }

    /**
     * Stores the details of the selected movie
     */
    private void selectMovie(int selPosition) {
        // selPosition must index arrSpin. The stored name has two spaces between its parts: name
        // "Film ", language "English" and censor "U" give "Film  [English]  [U]" after trimming.
        // Mov_Typ receives the film category read into MovieSubtit.
        Alldetails.setMovieId(arrSpin.get(selPosition).getMovId());
        Alldetails.setMov_Typ(arrSpin.get(selPosition).getMovieSubtit());
        Alldetails.setMovie_name(arrSpin.get(selPosition).getMovieName().trim() + "  " + "[" + arrSpin.get(selPosition).getMovLang().trim() + "]" + "  " + "[" + arrSpin.get(selPosition).getMovSensor().trim() + "]");
    }

    /**
     * Dialog listing the movies to choose from
     */
    private void commanDialog(final TextView txtViewComman, final ArrayList<MoviePojo> commanArrayList) {
        // Title-less dialog sized to its content, with a transparent window so only the layout's
        // own background shows.
        final Dialog roleDialog = new Dialog(QuickBook.this);
        roleDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        roleDialog.setContentView(R.layout.simple_list);
        roleDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        roleDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Tapping the dialog's outer layout closes it without a choice.
        LinearLayout v = (LinearLayout) roleDialog.findViewById(R.id.line);
        v.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                roleDialog.dismiss();
            }
        });
        ListView roleListView = (ListView) roleDialog.findViewById(R.id.popp_list);
        // The list shows the same ArrayList that pos indexes below; commanDialog is called with
        // arrSpin, so pos also matches the index selectMovie reads.
        roleListView.setAdapter(new SpinnerAdapter(getApplicationContext(), commanArrayList));
        roleDialog.show();
        roleListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View arg1, int pos, long arg3) {
                // Old dates and schedule rows are dropped before the new movie's step 2 runs, so
                // stale sessions cannot be tapped in the meantime.
                arrDate.clear();
                expList.removeAllViews();
                selectMovie(pos);
                // The label leaves out the language that selectMovie stores.
                txtViewComman.setText(commanArrayList.get(pos).getMovieName() + " [" + commanArrayList.get(pos).getMovSensor() + "]");
                roleDialog.dismiss();

                if (Utils.isNetworkStatusAvialable1(QuickBook.this)) {
                    // Step 2 reads App_Constants.QBOK_DATE, so the previously chosen date stays
                    // selected if the new movie also shows on it.
                    new spin_Asynctask().execute("2");
                }
            }
        });
    }

    /**
     * Inflate Screen Name
     *
     * @param list
     */
    public void setScreenAdapter(final ArrayList<MovieSchedule> list) {
        // Cleared first so repeated schedule loads replace rows instead of appending to them.
        expList.removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            LayoutInflater inflater = (LayoutInflater) QuickBook.this.getSystemService((Context.LAYOUT_INFLATER_SERVICE));
            View row = inflater.inflate(R.layout.adapter_test_items, null);
            ImageView img = (ImageView) row.findViewById(R.id.movie_img);
            TableLayout list2 = (TableLayout) row.findViewById(R.id.screen_item_table);
            // ImageUrl holds the experience name from the response; names other than these two
            // keep whatever image the row layout sets.
            if (list.get(i).getImageUrl().equalsIgnoreCase("ELITE | BUDGET")) {
                img.setImageResource(R.drawable.elitebudget);
            } else if (list.get(i).getImageUrl().equalsIgnoreCase("IMAX")) {
                img.setImageResource(R.drawable.imax_copy);
            }
            Log.w("header", list.get(i).getImageUrl());
            // Passes the whole list and this row's index so session taps can read the experience
            // name.
            setScreenItem(list2, QuickBook.this, list.get(i).getContainer(), list, i);
            expList.addView(row);

        }

    }

    /**
     * Iterate Screen TIme List
     *
     * @param list
     * @param mContext
     * @param mScreenArrLsit
     */
    public void setScreenItem(TableLayout list, Context mContext, final ArrayList<ExperienceInfo> mScreenArrLsit, final ArrayList<MovieSchedule> screenList, final int pos) {
        // Each screen gets a title row and its own ShowTimeAdapter grid, added to the experience's
        // inner table.
        for (int i = 0; i < mScreenArrLsit.size(); i++) {
            LayoutInflater inflater = (LayoutInflater) QuickBook.this.getSystemService((Context.LAYOUT_INFLATER_SERVICE));
            View row = inflater.inflate(R.layout.screen_adapter, null);
            TextView txtScreenName = (TextView) row.findViewById(R.id.title);
            ExpandableHeightGridView mGrid = (ExpandableHeightGridView) row.findViewById(R.id.gridtime);
            txtScreenName.setText(mScreenArrLsit.get(i).getPlace());
            final ShowTimeAdapter madapter = new ShowTimeAdapter(mContext, mScreenArrLsit.get(i).getContainerInfoItem());
            mGrid.setAdapter(madapter);
            mGrid.setExpanded(true);
            // Copy of i captured by the click listener, which needs the screen index after the
            // loop has moved on.
            final int finalExp = i;
            mGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    // The loop acts only at j == position, so it works as a direct lookup of the
                    // tapped session.
                    for (int j = 0; j < mScreenArrLsit.get(finalExp).getContainerInfoItem().size(); j++) {
                        if (j == position) {
                            // Sold-out sessions ("SO", drawn red by ShowTimeAdapter) ignore taps.
                            if (!mScreenArrLsit.get(finalExp).getContainerInfoItem().get(j).getBgcolor().equalsIgnoreCase("SO")) {
                                Log.w("Time Value:::", mScreenArrLsit.get(finalExp).getContainerInfoItem().get(j).getTime() + "--screen position " + mScreenArrLsit.get(finalExp).getPlace() + " Experience Value:::" + screenList.get(pos).getImageUrl());
                                // Booking details are stored before any navigation, so Login or
                                // SeatLayout can read them from Alldetails.
                                Alldetails.setExp(screenList.get(pos).getImageUrl());
                                Alldetails.setScreen(mScreenArrLsit.get(finalExp).getPlace());
                                Alldetails.setTime(mScreenArrLsit.get(finalExp).getContainerInfoItem().get(j).getTime());
                                Alldetails.setSession(mScreenArrLsit.get(finalExp).getContainerInfoItem().get(j).getSessionid());
                                Alldetails.setTicket_Cnt(strTicCnt);
                                // A session with a message must first be accepted in alertPopup.
                                if (!TextUtils.isEmpty(mScreenArrLsit.get(finalExp).getContainerInfoItem().get(j).getMsgInfo())) {
                                    alertPopup(mScreenArrLsit.get(finalExp).getContainerInfoItem().get(j).getMsgInfo());
                                } else {
                                    // Without a login the user goes to Login and this screen
                                    // closes; with one, SeatLayout opens above this screen.
                                    if (!Utils.isAlreadyLoggedIn()) {
                                        App_Constants.loginflag = false;
                                        Intent intent = new Intent(QuickBook.this, Login.class);
                                        startActivity(intent);
                                        finish();
                                    } else {
                                        Intent intent = new Intent(QuickBook.this, SeatLayout.class);
                                        startActivity(intent);
                                    }

                                }

                            }
                        }

                    }

                }
            });
            list.addView(row);
        }
    }

    public void alertPopup(String strAlert) {
        // Full-width dialog that dims the screen behind it by 0.7. It is not cancelable, so only
        // its two buttons close it.
        final Dialog mdialog = new Dialog(QuickBook.this);
        mdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mdialog.setContentView(R.layout.dialog_custom);
        Window window = mdialog.getWindow();
        window.setLayout(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.dimAmount = 0.7f;
        // Assigns the flags rather than adding to them, so FLAG_DIM_BEHIND is the only flag set
        // through these attributes.
        wlp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        mdialog.getWindow().setAttributes(wlp);
        mdialog.setCancelable(false);
        mdialog.show();
        TextView text = (TextView) mdialog.findViewById(R.id.text);
        text.setText(strAlert);
        Button btn_cancel = (Button) mdialog.findViewById(R.id.dialog_can);
        btn_cancel.setVisibility(View.VISIBLE);
        // The view with id dialog_dismiss becomes Accept and dialog_can becomes Cancel.
        Button btn_can = (Button) mdialog.findViewById(R.id.dialog_dismiss);
        btn_can.setText("Accept");
        btn_cancel.setText("Cancel");
        btn_can.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same routing as tapping a session without a message, except that SeatLayout is
                // started for a result with request code 1.
                if (!Utils.isAlreadyLoggedIn()) {
                    App_Constants.loginflag = false;
                    Intent intent = new Intent(QuickBook.this, Login.class);
                    startActivity(intent);
                    finish();
                } else {
                    Intent intent = new Intent(QuickBook.this, SeatLayout.class);
                    startActivityForResult(intent, 1);
                }
                // Runs on both branches, including after finish() on the login path.
                mdialog.dismiss();
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mdialog.dismiss();

            }
        });
    }

    /**
     * Each instance runs one network step, chosen by the string passed to execute: "1" movies, "2"
     * dates, "3" schedule. doInBackground fills the activity's lists and sets status;
     * onPostExecute acts on status and may start the next step.
     */
    public class spin_Asynctask extends AsyncTask<String, String, String> {
        private ProgressDialog dialog;
        private WebserviceJson webService;
        private String response;
        Integer intcase;
        /**
         * status keeps its initial empty value if parsing throws before it is set. mstatus becomes
         * "no record" only when a schedule reply reports no data.
         */
        String status = "", mstatus = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Errors while building the progress dialog are logged so the request still runs.
            try {
                this.dialog = new ProgressDialog(QuickBook.this);
                dialog.getWindow().setBackgroundDrawable(
                        new ColorDrawable(Color.TRANSPARENT));
                dialog.setCancelable(false);
                this.dialog.show();
                // The content view is set after show(), replacing the default progress layout.
                this.dialog.setContentView(R.layout.progress_dialog);
                // Created on the UI thread; doInBackground uses it to build each request string.
                webService = new WebserviceJson(QuickBook.this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(String... params) {
            // The code must be a numeric string. Codes other than 1 to 3 fetch nothing and leave
            // status empty.
            intcase = Integer.parseInt(params[0]);
            try {
                switch (intcase) {
                    case 1: {
                        // Cleared before the request, so a failed reply leaves an empty list
                        // rather than stale movies.
                        arrSpin.clear();
                        String mSpinMovie = webService.jsonForSpinner(Utils.CINE_ID(), Alldetails.getMovieId());
                        response = AppHttpRequest.postData(getString(R.string.spinner_service), mSpinMovie);
                        Log.w("response", "response for Spinner = " + response);
                        JSONObject jrespons = new JSONObject(response).getJSONObject("d");
                        // Success is a StatusID equal to App_Constants.STSID; only then is the
                        // list filled and status set to the server's description, which
                        // onPostExecute compares with STSOK.
                        if (jrespons.getJSONObject("status").getString("StatusID").equals(App_Constants.STSID)) {
                            JSONArray jsonspin = jrespons.getJSONArray("MovieInfoListByCinema");
                            int i = 0, count = jsonspin.length();
                            // Each element becomes one MoviePojo. A missing key throws
                            // JSONException, which ends parsing before status is set.
                            while (i < count) {
                                {
                                    JSONObject mObject = jsonspin.getJSONObject(i);
                                    spinPojo = new MoviePojo();
                                    spinPojo.setMovieName(mObject.getString("Movie_strName"));
                                    spinPojo.setMovLang(mObject.getString("Movie_strLanguage"));
                                    spinPojo.setMovSensor(mObject.getString("Film_strCensor"));
                                    spinPojo.setMovId(mObject.getString("Movie_strId"));
                                    spinPojo.setMovieSubtit(mObject.getString("FilmCat_strName"));
                                    arrSpin.add(spinPojo);
                                }
                                ++i;
                            }
                            status = jrespons.getJSONObject("status").getString("StatusDescription");
                        } else {
                            status = "not ok";
                        }
                        break;
                    }
                    case 2: {
                        // Cleared before the request for the same reason as arrSpin in step 1.
                        arrDate.clear();
                        String mDateMovie = webService.jsonForDate(Utils.CINE_ID(), Alldetails.getMovieId());
                        response = AppHttpRequest.postData(getString(R.string.date_service), mDateMovie);
                        Log.w("response", "response for Date = " + response);
                        JSONObject jresponse = new JSONObject(response).getJSONObject("d");
                        if (jresponse.getJSONObject("status").getString("StatusID").equals(App_Constants.STSID)) {
                            JSONArray jsonspin = jresponse.getJSONArray("MovieShowDates");
                            int i = 0, count = jsonspin.length();
                            while (i < count) {
                                {
                                    JSONObject mObject = jsonspin.getJSONObject(i);
                                    dtTmPojo = new DateTimePojo();
                                    dtTmPojo.setMnth(mObject.getString("DisplayMonth"));
                                    dtTmPojo.setDate(mObject.getString("DisplayDay"));
                                    dtTmPojo.setDay(mObject.getString("DisplayDayName"));
                                    // PassingDate is the value sent back to the server and
                                    // compared with QBOK_DATE; the Display fields build the strip
                                    // label and the Day/Month/Year text stored through
                                    // setMov_Date.
                                    dtTmPojo.setSelDate(mObject.getString("PassingDate"));
                                    dtTmPojo.setYear(mObject.getString("DisplayYear"));
                                    dtTmPojo.setStatusflag(mObject.getString("StatusFlag"));
                                    // Each date starts unhighlighted; onPostExecute picks the one
                                    // to mark.
                                    dtTmPojo.setDatecolcng("false");
                                    arrDate.add(dtTmPojo);
                                }
                                ++i;
                            }
                            status = jresponse.getJSONObject("status").getString("StatusDescription");
                        } else {
                            status = "not ok";
                        }
                        break;
                    }
                    case 3: {
                        mMoVieSchList.clear();
                        // Needs strSelDate and strTicCnt from earlier steps or taps.
                        String qkschdule = webService.jsonForQckSchedule(Utils.CINE_ID(), Alldetails.getMovieId(), strSelDate, strTicCnt);
                        Log.d("SERVICE", "doInBackground: " + qkschdule);
                        // Unlike steps 1 and 2, this URL joins baseurl with the service path.
                        response = AppHttpRequest.postData(getString(R.string.baseurl) + getString(R.string.quickSchedule_service_new), qkschdule);
                        Log.w("response", "res QuickSchedule = " + response);
                        jsonres = new JSONObject(response);
                        JSONObject jsonRespone = jsonres.getJSONObject("d");
                        // Here success is the literal StatusID "1" rather than
                        // App_Constants.STSID.
                        if (jsonRespone.getJSONObject("status").getString("StatusID").equals("1")) {
                            JSONArray jsonspin = jsonRespone.getJSONArray("Schedule_Details");
                            int i = 0, count = jsonspin.length();
                            while (i < count) {
                                {
                                    JSONObject mObject = jsonspin.getJSONObject(i);
                                    mMovieSchedule = new MovieSchedule();
                                    // The reply nests three levels: experiences, their screens,
                                    // then each screen's sessions. The experience name is kept in
                                    // the ImageUrl field, which setScreenAdapter uses to pick the
                                    // header icon.
                                    mMovieSchedule.setImageUrl(mObject.getString("Experience_name"));

                                    JSONArray jsonExperience = mObject.getJSONArray("Screen_Name_ByExp");
                                    ArrayList<ExperienceInfo> mScreenInfoArr = new ArrayList<ExperienceInfo>();
                                    for (int j = 0; j < jsonExperience.length(); j++) {
                                        JSONObject mInfoObject = jsonExperience.getJSONObject(j);
                                        mExpinfo = new ExperienceInfo();
                                        mExpinfo.setPlace(mInfoObject.getString("Screen_Name"));


                                        JSONArray jsonTime = mInfoObject.getJSONArray("SessionTimeByScr");
                                        ArrayList<ShowTime> mTimeArr = new ArrayList<ShowTime>();
                                        for (int k = 0; k < jsonTime.length(); k++) {
                                            JSONObject mTime = jsonTime.getJSONObject(k);
                                            mScreenInfo = new ShowTime();
                                            mScreenInfo.setSessionid(mTime.getString("Session_Id"));
                                            mScreenInfo.setTime(mTime.getString("Session_Time"));
                                            mScreenInfo.setQuan(mTime.getString("Available_Seat"));
                                            // Session_Seat_Mode goes into Bgcolor; ShowTimeAdapter
                                            // colors the AV, SO and FF codes, and the tap handler
                                            // blocks SO.
                                            mScreenInfo.setBgcolor(mTime.getString("Session_Seat_Mode"));
                                            mScreenInfo.setExpUrl(mTime.getString("Cinema_ExperienceURL"));
                                            mScreenInfo.setCinetype(mTime.getString("Cinema_Type"));
                                            mScreenInfo.setEffect(mTime.getString("Cinema_Effect"));
                                            // A non-empty message makes a tap open alertPopup
                                            // first.
                                            mScreenInfo.setMsgInfo(mTime.getString("Session_StrMessageInfo"));
                                            mTimeArr.add(mScreenInfo);
                                        }
                                        mExpinfo.setContainerInfoItem(mTimeArr);
                                        mScreenInfoArr.add(mExpinfo);
                                    }
                                    mMovieSchedule.setContainer(mScreenInfoArr);
                                    mMoVieSchList.add(mMovieSchedule);
                                }
                                ++i;
                            }
                            status = jsonRespone.getJSONObject("status").getString("StatusDescription");
                        } else {
                            // "No data found" is not treated as an error: status is set to "OK"
                            // and mstatus marks the empty date for onPostExecute.
                            if (jsonRespone.getJSONObject("status").getString("StatusDescription").equals("No data found")) {
                                mstatus = "no record";
                                status = "OK";
                            } else {
                                status = "not ok";
                            }

                        }
                        break;
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The result is unused; the fields carry the state instead.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Empty-date message view, shown only when a schedule comes back with no data.
            TextView txtError = (TextView) findViewById(R.id.txtView);
            try {
                if (status != null && status.equalsIgnoreCase(App_Constants.STSOK)) {
                    if (intcase == 1) {
                        // The label shows the first movie, and selectMovie with selpos 0 stores
                        // that same movie before step 2 loads its dates. An empty movie list
                        // throws here, and the outer catch only logs it.
                        txtSelect.setText(arrSpin.get(0).getMovieName() + " " + "[" + arrSpin.get(0).getMovSensor() + "]");
                        selectMovie(selpos);
                        if (Utils.isNetworkStatusAvialable1(QuickBook.this)) {
                            new spin_Asynctask().execute("2");
                        }
                    } else if (intcase == 2) {
                        // A new adapter each time, since step 2 refills arrDate.
                        dateAdapter = new DateAdapter(QuickBook.this, arrDate);
                        horiList.setAdapter(dateAdapter);
                        // A remembered date is reselected when the movie still shows on it;
                        // otherwise index 0 is used.
                        if (App_Constants.QBOK_DATE != null && !TextUtils.isEmpty(App_Constants.QBOK_DATE)) {
                            // This local shadows the field and stays 0 when no date with flag "1"
                            // matches QBOK_DATE.
                            int selpos = 0;
                            for (int i = 0; i < arrDate.size(); i++) {
                                if (arrDate.get(i).getStatusflag().equalsIgnoreCase("1")) {
                                    if (arrDate.get(i).getSelDate().equalsIgnoreCase(App_Constants.QBOK_DATE)) {
                                        arrDate.get(i).setDatecolcng("true");
                                        selpos = i;
                                    } else {
                                        arrDate.get(i).setDatecolcng("false");
                                    }
                                }
                            }
                            // Scrolls only when the match is at index 3 or later: a match at index
                            // 4 scrolls the strip to it, while one at index 2 leaves the strip at
                            // its start.
                            if (selpos > 2) {
                                horiList.scrollToIndex(selpos);
                            }
                            strSelDate = arrDate.get(selpos).getSelDate();
                            // Writing it back keeps QBOK_DATE on a real date when the search fell
                            // back to index 0.
                            App_Constants.QBOK_DATE = arrDate.get(selpos).getSelDate();
                            // Marks the chosen date even when its flag is not "1", since the loop
                            // above only touches flagged entries.
                            arrDate.get(selpos).setDatecolcng("true");

                            Alldetails.setMov_Date(arrDate.get(selpos).getDate() + "/" + arrDate.get(selpos).getMnth() + "/" + arrDate.get(selpos).getYear());
                            if (Utils.isNetworkStatusAvialable1(QuickBook.this)) {
                                new spin_Asynctask().execute("3");
                            }
                        } else {
                            // With no remembered date the first entry is chosen. QBOK_DATE is not
                            // set on this path, so it stays empty until a date is tapped.
                            for (int i = 0; i < arrDate.size(); i++) {
                                if (arrDate.get(i).getStatusflag().equalsIgnoreCase("1")) {
                                    if (i == 0) {
                                        arrDate.get(i).setDatecolcng("true");
                                    } else {
                                        arrDate.get(i).setDatecolcng("false");
                                    }
                                }
                            }

                            // Assumes at least one date; an empty list throws here, and the outer
                            // catch only logs it.
                            strSelDate = arrDate.get(0).getSelDate();

                            Alldetails.setMov_Date(arrDate.get(0).getDate() + "/" + arrDate.get(0).getMnth() + "/" + arrDate.get(0).getYear());

                            if (Utils.isNetworkStatusAvialable1(QuickBook.this)) {
                                new spin_Asynctask().execute("3");
                            }
                        }
                    } else if (intcase == 3) {
                        // mstatus is set only by this task's no-data path, so a later fetch that
                        // returns sessions takes the else branch.
                        if (!TextUtils.isEmpty(mstatus)) {
                            txtError.setVisibility(View.VISIBLE);
                            expList.setVisibility(View.GONE);
                            Toast.makeText(getApplication(), "If no session available will be moved to next date", Toast.LENGTH_SHORT).show();


                            // The step always moves to index 1, not to the date after the empty
                            // one. Any failure here, such as a list with fewer than two dates, is
                            // logged by the catch below.
                            try {

                                // move on once only: the next date may have no sessions either
                                if (arrDate.size() > 0 && arrDate.get(1).getStatusflag().equalsIgnoreCase("1") && !arrDate.get(1).getSelDate().equals(strSelDate)) {
                                    // Example: index 0 has no sessions, so index 1 is highlighted
                                    // and fetched. If index 1 also has none, strSelDate already
                                    // equals its date and the chain stops.
                                    for (int i = 0; i < arrDate.size(); i++) {
                                        if (arrDate.get(i).getStatusflag().equalsIgnoreCase("1")) {
                                            if (i == 1) {
                                                arrDate.get(i).setDatecolcng("true");
                                            } else {
                                                arrDate.get(i).setDatecolcng("false");
                                            }
                                        }
                                    }
                                    // Refreshes the strip, because only the items' highlight
                                    // values changed.
                                    dateAdapter.notifyDataSetChanged();
                                    // Unlike a date tap, this path does not update QBOK_DATE.
                                    strSelDate = arrDate.get(1).getSelDate();
                                    Alldetails.setMov_Date(arrDate.get(1).getDate() + "/" + arrDate.get(1).getMnth() + "/" + arrDate.get(1).getYear());
                                    if (Utils.isNetworkStatusAvialable1(QuickBook.this)) {
                                        new spin_Asynctask().execute("3");
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }


                        } else {
                            txtError.setVisibility(View.GONE);
                            expList.setVisibility(View.VISIBLE);
                            // Draws the rows from the list step 3 just filled.
                            setScreenAdapter(mMoVieSchList);
                        }
                    }
                    // Listeners are attached again after every successful step, each replacing the
                    // one set before.
                    txtSelect.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            commanDialog(txtSelect, arrSpin);
                        }
                    });
                    horiList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // The schedule is cleared on any tap, but only dates flagged "1" are
                            // highlighted, remembered in QBOK_DATE and fetched.
                            expList.removeAllViews();
                            if (arrDate.get(position).getStatusflag().equalsIgnoreCase("1")) {
                                for (int i = 0; i < arrDate.size(); i++) {
                                    if (i == position) {
                                        arrDate.get(i).setDatecolcng("true");
                                    } else {
                                        arrDate.get(i).setDatecolcng("false");
                                    }
                                }

                                dateAdapter.notifyDataSetChanged();
                                strSelDate = arrDate.get(position).getSelDate();
                                App_Constants.QBOK_DATE = arrDate.get(position).getSelDate();
                                Alldetails.setMov_Date(arrDate.get(position).getDate() + "/" + arrDate.get(position).getMnth() + "/" + arrDate.get(position).getYear());
                                if (Utils.isNetworkStatusAvialable1(QuickBook.this)) {
                                    new spin_Asynctask().execute("3");
                                }
                            }
                        }
                    });
                } else {
                    // Any status that does not match STSOK lands here.
                    Toast.makeText(getApplication(), "Please try again", Toast.LENGTH_SHORT).show();
                    expList.removeAllViews();
                    // The first failure reruns dummyrec, which restarts from step 1 and rebuilds
                    // the ticket grid. errorOcured stays 2 afterwards, so later failures only show
                    // the toast.
                    if (errorOcured == 1) {
                        errorOcured = 2;
                        dummyrec();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Closes this task's progress dialog 50 ms later. A chained step has already shown its
            // own dialog by then, because execute runs onPreExecute at once on the UI thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            }, 50);
        }
    }

    /**
     * Grid adapter for one screen's sessions. Each cell shows the time in two parts, an optional
     * experience image and a text color for the seat mode.
     */
    public class ShowTimeAdapter extends BaseAdapter {
        ArrayList<TextView> textarr = new ArrayList<>();
        ArrayList<ShowTime> mScreenLsit;
        ArrayList<ScreenInfo> screeninfo;
        Context mcontext;
        int scposition, expposition;

        public ShowTimeAdapter(Context applicationContext, ArrayList<ShowTime> mScreenInfo) {
            this.mcontext = applicationContext;
            this.mScreenLsit = mScreenInfo;
        }

        @Override
        public int getCount() {
            return mScreenLsit.size();
        }

        @Override
        public Object getItem(int i) {
            // Returns the position, not the ShowTime; callers read sessions from their own lists.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup parent) {

            // A new row is inflated on every call and the recycled view is ignored, so the Holder
            // only groups this call's lookups.
            LayoutInflater inflater = (LayoutInflater) mcontext.getSystemService((Context.LAYOUT_INFLATER_SERVICE));
            View row = inflater.inflate(R.layout.time_grid_item, null);
            Holder holder = new Holder();
            holder.txtTime = (TextView) row.findViewById(R.id.time);
            holder.txtTimeAm = (TextView) row.findViewById(R.id.time_am);
            holder.txtType = (TextView) row.findViewById(R.id.imax);
            holder.txtEff = (TextView) row.findViewById(R.id.sub);
            holder.layback = (LinearLayout) row.findViewById(R.id.proGridViewLinLayout);
            holder.imgDol = (ImageView) row.findViewById(R.id.img_dol);
            holder.imgExp = (ImageView) row.findViewById(R.id.imgexp);
            holder.vie = row.findViewById(R.id.vi1);
            holder.vie.setBackgroundColor(ContextCompat.getColor(mcontext, R.color.gray));
            String time = mScreenLsit.get(i).getTime();
            // The time must contain a space: "10:30 AM" gives "10:30" and "AM". A value without a
            // space throws when mStr[1] is read.
            String[] mStr = time.split(" ");
            holder.txtTime.setText(mStr[0]);
            holder.txtTimeAm.setText(mStr[1]);
            // With an empty URL the image view's background is cleared instead of loading an
            // image.
            if (!TextUtils.isEmpty(mScreenLsit.get(i).getExpUrl())) {
                Picasso.with(mcontext).load(mScreenLsit.get(i).getExpUrl()).into(holder.imgExp);
            } else {
                holder.imgExp.setBackgroundResource(0);
            }

            // AV gives green, SO red, FF the fast color; any other code keeps the layout's text
            // color.
            if (mScreenLsit.get(i).getBgcolor().equalsIgnoreCase("AV")) {
                holder.txtTime.setTextColor(ContextCompat.getColor(mcontext, R.color.green));
                holder.txtTimeAm.setTextColor(ContextCompat.getColor(mcontext, R.color.green));

            } else if (mScreenLsit.get(i).getBgcolor().equalsIgnoreCase("SO")) {
                holder.txtTime.setTextColor(ContextCompat.getColor(mcontext, R.color.gateway_red));
                holder.txtTimeAm.setTextColor(ContextCompat.getColor(mcontext, R.color.gateway_red));
            } else if (mScreenLsit.get(i).getBgcolor().equalsIgnoreCase("FF")) {
                holder.txtTime.setTextColor(ContextCompat.getColor(mcontext, R.color.fast));
                holder.txtTimeAm.setTextColor(ContextCompat.getColor(mcontext, R.color.fast));
            }
            return row;
        }

        class Holder {
            TextView txtTime, txtType, txtEff, txtTimeAm;
            ImageView imgDol, imgExp;
            LinearLayout layback;
            View vie;

        }
    }


}
