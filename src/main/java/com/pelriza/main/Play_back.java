/*
 * Shows a playback poll for the current cinema and lets the user vote on it. On creation, if the
 * network is available, a background task runs with case "1". It fetches the poll description, two
 * images, the vote-button flag and the movie rows, then fills a ListView through PollingAdapter.
 * Tapping a row stores that row's ids in activity fields and marks only that row selected.
 * poll_submit then runs the same task with case "2" to post the vote. onPostExecute picks the next
 * step from the returned StatusID.
 */
package com.pelriza.main;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelriza.adapters.PollingAdapter;
import com.pelriza.common.App_Constants;
import com.pelriza.common.SwipeTouchListener;
import com.pelriza.common.Utils;
import com.pelriza.pojos.MoviePojo;
import com.pelriza.webservice.AppHttpRequest;
import com.pelriza.webservice.WebserviceJson;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Play_back extends BaseActivity1 {

    Toolbar toolbar;
    /**
     * Scratch row object for the background task; each loop pass assigns a new instance before
     * adding it, so rows never share one object.
     */
    MoviePojo moviePojo;
    /**
     * Backing list for the adapter; the click listener reads it by position, so it must keep the
     * same order as the adapter's rows.
     */
    ArrayList<MoviePojo> arrMovie = new ArrayList<MoviePojo>();
    /**
     * These selection fields are set only by a row tap and sent by case 2. An empty strMovnam
     * means nothing is selected, which poll_submit checks.
     */
    String strpdid="";
    String strPollid="";
    String strMovnam="";
    /**
     * Filled from the case 2 response.
     */
    String lsReturnURL="";
    @Override
    protected int getLayoutResource() {
        return R.layout.activity_play_back;
    }

    @Override
    protected Context getMyActivityContext() {
        return this;
    }

    @Override
    protected CharSequence getToolBarTitle() {
        return "JAZZ";
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        //SET TOOLBAR WITH BACK NAVIGATION
        toolbar = (Toolbar) findViewById(R.id.toolbar_home);

        // The back icon and the right swipe below both finish the activity.
        toolbar.setNavigationIcon(R.mipmap.back);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        RelativeLayout swipe = (RelativeLayout) findViewById(R.id.swipe);

        ScrollView mScrollView = ((ScrollView) findViewById(R.id.scroll));

        mScrollView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);

        swipe.setOnTouchListener(new SwipeTouchListener(this) {
            public void onSwipeRight() {
                finish();
            }
        });

        // Without a reported connection nothing is requested, and the screen keeps its layout
        // defaults.
        if (Utils.isNetworkStatusAvialable(Play_back.this)) {
            // The string "1" selects the load branch; doInBackground parses it to an int.
            new polling_async().execute("1");


        }
    }

    /**
     * Shows the shared popup layout with the given text; its close button dismisses it and also
     * finishes the activity. onPostExecute uses it for StatusID "0". Any exception while building
     * it is printed and swallowed, so no popup appears.
     */
    private void dialogpopup(String status) {

        try {
            final Dialog dialog = new Dialog(this);

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            Window window = dialog.getWindow();

            dialog.setContentView(R.layout.popupdialog);
            window.setGravity(Gravity.CENTER);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;

            dialog.setCancelable(true);

            final TextView txt = (TextView) dialog.findViewById(R.id.popup_text);

            final TextView close = (TextView) dialog.findViewById(R.id.close);

            txt.setText(status);
            // Outside taps do not dismiss it, but setCancelable(true) lets the back key dismiss it
            // without running the close handler, so the activity stays open.
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();


            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    dialog.dismiss();
                    finish();

                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    //FOR UPDATE POLLING WITH LOADER
    public class polling_async extends AsyncTask<String, String, String> {

        /**
         * Created in onPreExecute on the UI thread before doInBackground uses it.
         */
        private WebserviceJson webService;

        private String response;

        /**
         * Written in doInBackground and read in onPostExecute, which AsyncTask runs after it.
         * strVoteBtn starts as "", the others as null.
         */
        String status, statusId,strPollDesc,strImage,strBioImage,strVoteBtn="";

        ArrayList<MoviePojo> arrPoll = new ArrayList<MoviePojo>();

        /**
         * Only 1 and 2 have branches. Any other value leaves statusId null, so onPostExecute falls
         * into its catch and shows the retry toast.
         */
        Integer intcase;

        ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Non-cancelable, so the user cannot interact until onPostExecute dismisses it. The
            // content view is set after show() to replace the default look with progress_dialog.
            dialog = new ProgressDialog(Play_back.this);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setCancelable(false);
            dialog.show();
            dialog.setContentView(R.layout.progress_dialog);

            webService = new WebserviceJson(Play_back.this);
        }

        @Override
        protected String doInBackground(String... params) {

            intcase = Integer.parseInt(params[0]);
            try {

                // "0" is sent as the user id when nobody is logged in.
                String uid = "0";

                switch (intcase) {
                    case 1:
                        if (Utils.isAlreadyLoggedIn()) {
                            uid = Utils.getSavedUserId();
                        }

                        String jsonContactRegistration = webService.jsongetPoll(Utils.CINE_ID(),uid);
                        // The body is POSTed to the base URL plus the endpoint name, and the reply
                        // is read as JSON with its payload under "d".
                        response = AppHttpRequest.postData(getString(R.string.baseurl) + "PlayBack_MovieList_ByCinema_V2", jsonContactRegistration);

                        Log.w("response", "response for polling = " + response);
                        JSONObject jobj = new JSONObject(response);
                        JSONObject jobj1 = jobj.getJSONObject("d");

                        // Stored before the success check, so onPostExecute can branch on failures
                        // too.
                        statusId = jobj1.getJSONObject("status").getString("StatusID");

                        // Poll fields and rows are read only on success. A missing key throws
                        // JSONException, which the catch below prints, so statusId stays set and
                        // arrPoll may hold only the rows built before the error.
                        if (jobj1.getJSONObject("status").getString("StatusID").equals(App_Constants.STSID)) {
                            strPollDesc=jobj1.getString("lsPollDescription");
                            strImage=jobj1.getString("lsPollBGImageUrl");
                            strBioImage=jobj1.getString("lsPollImageURL");
                            strVoteBtn=jobj1.getString("lsShowVoteButton");
                            JSONArray jarr=jobj1.getJSONArray("PlayBack_List_ByCinema");
                            for (int i=0;i<jarr.length();i++){
                                JSONObject jobj2=jarr.getJSONObject(i);

                                moviePojo = new MoviePojo();
                                moviePojo.setMovieName(jobj2.getString("lsPollMovieName"));
                                moviePojo.setMovLang(jobj2.getString("lsLanguage"));
                                moviePojo.setPollid(jobj2.getString("lsPollId"));
                                moviePojo.setLsPDID(jobj2.getString("lsPDID"));
                                moviePojo.setPollPercent(jobj2.getString("lsPercentage"));
                                // Every row starts unselected; selection is kept as the strings
                                // "true" and "false".
                                moviePojo.setRdocol("false");


                                arrPoll.add(moviePojo);
                            }

                            status = jobj1.getJSONObject("status").getString("StatusDescription");
                        }


                        // Both branches assign the same description, so after a parsed response
                        // status always holds the server's StatusDescription.
                        if (jobj1.getJSONObject("status").getString("StatusID").equals(App_Constants.STSID)) {
                            status = jobj1.getJSONObject("status").getString("StatusDescription");
                        } else {
                            status = jobj1.getJSONObject("status").getString("StatusDescription");
                        }
                        break;

                    case 2:
                        if (Utils.isAlreadyLoggedIn()) {
                            uid = Utils.getSavedUserId();
                        }

                        String jsonPoll = webService.jsonPoll(uid,Utils.CINE_ID(),strpdid,strPollid);
                        response = AppHttpRequest.postData(getString(R.string.baseurl) + "Update_PlayBack_MovieList", jsonPoll);

                        Log.w("response", "response for seat = " + response);
                        JSONObject json = new JSONObject(response);
                        JSONObject jobject = json.getJSONObject("d");

                        statusId = jobject.getJSONObject("status").getString("StatusID");
                        // Read before the status check, so a reply without lsReturnURL throws here
                        // and leaves status unset.
                        lsReturnURL = jobject.getString("lsReturnURL");

                        if (jobject.getJSONObject("status").getString("StatusID").equals(App_Constants.STSID)) {
                            status = jobject.getJSONObject("status").getString("StatusDescription");
                        } else {
                            status = jobject.getJSONObject("status").getString("StatusDescription");
                        }
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();

            }
            // The return value is unused; all results reach onPostExecute through fields.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The progress dialog is closed first, so it closes even when the branches below
            // throw.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            try {
            // A null statusId throws NullPointerException here; the catch at the end turns it into
            // the retry toast.
            if (statusId.equalsIgnoreCase(App_Constants.STSID)) {

                if (intcase == 1) {
                    TextView desc = (TextView) findViewById(R.id.poll_desc);
                    ImageView img = (ImageView) findViewById(R.id.imgback);
                    ImageView img1 = (ImageView) findViewById(R.id.img_bioscope);

                        // The submit button is shown only for "Y" in any letter case and hidden
                        // otherwise.
                        if (strVoteBtn.equalsIgnoreCase("Y")){
                            ((Button) findViewById(R.id.submit)).setVisibility(View.VISIBLE);
                        }else{
                            ((Button) findViewById(R.id.submit)).setVisibility(View.GONE);
                        }

                        // TextUtils.isEmpty also covers null, so a missing URL skips Picasso and
                        // the ImageView keeps its layout image.
                        if (!TextUtils.isEmpty(strBioImage)) {
                            Picasso.with(Play_back.this)
                                    .load(strBioImage)
                                    .into(img1);
                        }
                        if (!TextUtils.isEmpty(strImage)) {
                            Picasso.with(Play_back.this)
                                    .load(strImage)
                                    .into(img);
                        }

                        // Html.fromHtml renders any markup the server puts in the description.
                        desc.setText(Html.fromHtml(strPollDesc));

                    ListView listview = (ListView) findViewById(R.id.list);
                    // The list instance is cleared and refilled rather than replaced, so the
                    // listener keeps reading the same list; a new adapter is still attached on
                    // each load.
                    arrMovie.clear();
                    arrMovie.addAll(arrPoll);
                    final PollingAdapter rAdapter = new PollingAdapter(Play_back.this, arrMovie);
                    listview.setAdapter(rAdapter);

                    listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                            // Tapping a row copies its ids into the activity fields used by case
                            // 2. The loop then sets exactly one flag: tapping index 2 of four rows
                            // gives false, false, true, false. notifyDataSetChanged redraws the
                            // rows with that state.
                            strpdid = arrMovie.get(i).getLsPDID();
                            strPollid = arrMovie.get(i).getPollid();
                            strMovnam = arrMovie.get(i).getMovieName();

                            for (int j=0;j<arrMovie.size();j++){

                                if (j == i) {

                                    arrMovie.get(j).setRdocol("true");
                                } else {
                                    arrMovie.get(j).setRdocol("false");
                                }
                            }

                            rAdapter.notifyDataSetChanged();

                        }
                    });


                } else if (intcase == 2) {
                            // On vote success the server's message is shown; its close handler
                            // reloads the poll with case "1" when online, which refreshes the
                            // percentages. The selection fields are not cleared, so poll_submit
                            // can resend the same choice.
                            final Dialog dialog = new Dialog(Play_back.this);
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            Window window = dialog.getWindow();
                            dialog.setContentView(R.layout.popupdialog);
                            window.setGravity(Gravity.CENTER);
                            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                            dialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
                            dialog.setCancelable(true);
                            final TextView txt = (TextView) dialog.findViewById(R.id.popup_text);
                            final TextView close = (TextView) dialog.findViewById(R.id.close);
                            txt.setText(status);
                            dialog.setCanceledOnTouchOutside(false);
                            dialog.show();
                            close.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();

                                    // The popup is dismissed even without a connection, in which
                                    // case the list simply stays as it was.
                                    if (Utils.isNetworkStatusAvialable(Play_back.this)) {
                                        new polling_async().execute("1");
                                    }
                                }
                            });

                        }

                    }
                    else if (statusId.equalsIgnoreCase("0")) {
                        // StatusID "0" shows the popup that closes the screen once dismissed.
                        dialogpopup(status);
                    } else {

                        // Any other StatusID only shows a toast, and the screen stays as it was.
                        Toast.makeText(getApplication(), "Please Try again", Toast.LENGTH_SHORT).show();
                    }


                }catch(Exception e){
                    // The catch covers the whole method, so a view lookup or adapter error also
                    // ends in this toast.
                    Toast.makeText(getApplication(), "Please Try again", Toast.LENGTH_SHORT).show();
                }


        }

    }

    /**
     * Takes a View, the signature of a layout onClick handler. It refuses to submit until a row
     * tap has set strMovnam. Unlike onCreate it does not check the network before starting case
     * "2".
     */
    public void poll_submit(View view) {
        if (TextUtils.isEmpty(strMovnam)) {
            Utils.alerts(getMyActivityContext(), "Please select Movie");
        } else {

            new polling_async().execute("2");
        }
    }
}
