/*
 * Shows a swipeable carousel of movies for the selected cinema, with a strip below it for the
 * current movie's name, language, censor rating and effects, and a button that either books that
 * movie or opens offers. onCreate binds the views and may open Preferance when no cinema id is
 * stored, then initialize starts Top3_Asynctask if the network is up. The task posts JSON, fills
 * arryView on a background thread, and in onPostExecute binds the adapter and indicator.
 * viewPagerSet then copies the entry at a position into the shared views and into strMovId, which
 * the button handler passes to Alldetails. A drag that begins on the last page, or the skip
 * handler, leads to SkipActivity, and back needs two presses within 2 seconds.
 */
package com.pelriza.main;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.pelriza.adapters.ViewpagerAdapter;
import com.pelriza.app.MyApplication;
import com.pelriza.common.Alldetails;
import com.pelriza.common.App_Constants;
import com.pelriza.common.Utils;
import com.pelriza.pojos.MoviePojo;
import com.pelriza.webservice.AppHttpRequest;
import com.pelriza.webservice.WebserviceJson;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Top3 extends BaseActivity {
    private ViewPager viewPager;
    private Button btnBook;
    private MoviePojo moviepojo;
    /**
     * Filled only by the background task and read by viewPagerSet; each activity instance runs the
     * task at most once, so entries are not duplicated.
     */
    private ArrayList<MoviePojo> arryView = new ArrayList<MoviePojo>();
    /**
     * Set by the first back press and cleared 2000 ms later, so only a second press inside that
     * window exits.
     */
    private boolean doubleBackToExitPressedOnce = false;
    private CirclePageIndicator circleIndicator;
    private TextView txtMovieName, txtSensor, txtLanguage;
    /**
     * Movie id of the page on screen, set in viewPagerSet; it stays null until the first page is
     * shown.
     */
    private String strMovId;
    private Tracker mTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setActionBarIcon(R.mipmap.back);

        // find view id
        findviewId();

        // register base activity receiver
        registerBaseActivityReceiver();

        mTracker = ((MyApplication) getApplication()).getGoogleAnalyticsTracker();

        //to check if cinema is selected or not
        if (TextUtils.isEmpty(Utils.CINE_ID())) {
            startActivity(new Intent(getMyActivityContext(), Preferance.class));
        }

        // initialize
        initialize();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.top3;
    }

    @Override
    protected Context getMyActivityContext() {
        return Top3.this;
    }

    @Override
    protected CharSequence getToolBarTitle() {
        return "BUZZING ON SCREENS";
    }

    private void findviewId() {
        btnBook = (Button) findViewById(R.id.top_book);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        txtMovieName = (TextView) findViewById(R.id.mov_name);
        txtSensor = (TextView) findViewById(R.id.mov_sen);
        txtLanguage = (TextView) findViewById(R.id.mov_lan);

        btnBook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The label comes from the current movie's buttonType via viewPagerSet. Any other
                // text, including the layout's own text before data arrives, takes the offers
                // branch.
                if (btnBook.getText().toString().trim().equals("BOOK NOW")) {

                    mTracker.send(new HitBuilders.EventBuilder().setCategory("Top3").setAction("Book Now").build());

                    // Alldetails carries the chosen movie id on to QuickBook.
                    Alldetails.setMovieId(strMovId);
                    Intent intent = new Intent(Top3.this, QuickBook.class);
                    startActivity(intent);
                } else {

                    mTracker.send(new HitBuilders.EventBuilder().setCategory("Top3").setAction("Offers").build());

                    Intent intent = new Intent(Top3.this, Cafe_Luxe.class);
                    intent.putExtra("cafe/eight", "DEALS");
                    intent.putExtra("notification", "true");
                    startActivity(intent);
                }
            }
        });
    }

    //initialise

    private void initialize() {
        // Clears the shared quick-book date every time this screen is created.
        App_Constants.QBOK_DATE = "";
        // With no network nothing is fetched and the carousel stays empty, with no message shown.
        if (Utils.isNetworkStatusAvialable1(Top3.this)) {
            //check network connection
            new Top3_Asynctask().execute();// call top 3 async task
        }
    }

    /**
     * Results reach the UI thread through fields rather than the return value: arryView holds the
     * movies and status holds the outcome, which stays null if parsing fails.
     */
    public class Top3_Asynctask extends AsyncTask<String, String, String> {
        private WebserviceJson webService;
        private String response;
        private ProgressDialog dialog;
        String status;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            try {
                // The custom layout is set after show(), so it replaces the standard progress
                // view; a failure here is logged and loading goes on with no dialog.
                dialog = new ProgressDialog(Top3.this);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setCancelable(false);
                dialog.show();
                dialog.setContentView(R.layout.progress_dialog);
            } catch (Exception e) {
                e.printStackTrace();
            }
            webService = new WebserviceJson(Top3.this);
        }

        @Override
        protected String doInBackground(String... params) {
            String mainjson, url;

            //TO PASS PARAMETER TO STRING IN JSN FORMAT
            mainjson = webService.jsonForTop3(Utils.CINE_ID());

            //response
            url = getString(R.string.baseurl) + getString(R.string.top3_new);
            response = AppHttpRequest.postData(url, mainjson);
            Log.w("response", "response for Top3 = " + response);
            try {
                // Expected shape:
                // {"d":{"status":{"StatusID","StatusDescription"},"MovieInfoListByCinema":[...]}};
                // a missing key throws JSONException and ends parsing.
                JSONObject obj1 = new JSONObject(response);
                JSONObject obj2 = obj1.getJSONObject("d");

                //CHECK ITS CONTAINS OK OR NOT FOR PRECEED FURTHER
                JSONObject status_obj = obj2.getJSONObject("status");
                String str = status_obj.getString("StatusID");
                // Items are parsed only when StatusID matches STSID. onPostExecute then makes a
                // second check, comparing StatusDescription with STSOK.
                if (str.equals(App_Constants.STSID)) {
                    JSONArray top3_arry = obj2.getJSONArray("MovieInfoListByCinema");

                    // Every key is read with getString/getJSONArray, so one item missing a field
                    // throws. Earlier items stay in arryView, but status is still null, so the
                    // user sees the retry toast.
                    for (int i = 0; i < top3_arry.length(); i++) {
                        JSONObject jsn = top3_arry.getJSONObject(i);
                        moviepojo = new MoviePojo();
                        moviepojo.setMovieurl(jsn.getString("imageUrl"));
                        moviepojo.setMovieName(jsn.getString("Movie_strName"));
                        moviepojo.setMovLang(jsn.getString("Movie_strLanguage"));
                        moviepojo.setMovSensor(jsn.getString("Film_strCensor"));
                        moviepojo.setMovId(jsn.getString("Movie_strId"));
                        moviepojo.setBtnType(jsn.getString("buttonType"));
                        moviepojo.setMovieSubtit(jsn.getString("FilmCat_strName"));

                        // Each MovieEff element gives one lsEffect string, which viewPagerSet
                        // later joins for display.
                        JSONArray effect_arry = jsn.getJSONArray("MovieEff");
                        ArrayList<String> arry = new ArrayList<String>();
                        for (int j = 0; j < effect_arry.length(); j++) {
                            JSONObject jsn1 = effect_arry.getJSONObject(j);
                            arry.add(jsn1.getString("lsEffect"));
                        }
                        moviepojo.setMeffect(arry);
                        arryView.add(moviepojo);
                    }

                    status = status_obj.getString("StatusDescription");

                } else {
                    status = "not ok";
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The return value is unused; onPostExecute reads status and arryView instead.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (dialog != null) {
                //check dialog is showing or not
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
            // A null status covers both a parse failure and a shape error, and both lead to the
            // toast branch.
            if (status != null && status.equalsIgnoreCase(App_Constants.STSOK)) {

                //Log effects of the first movie
                if (!arryView.isEmpty()) {
                    Log.w("efftsize", arryView.get(0).getMeffect() + "");
                }

                final ViewpagerAdapter book_adapt = new ViewpagerAdapter(Top3.this, arryView, "");
                viewPager.setAdapter(book_adapt);

                circleIndicator = (CirclePageIndicator) findViewById(R.id.indicator1);
                circleIndicator.setViewPager(viewPager);

                // onPageSelected does not fire for the page shown first, so page 0 is filled in
                // here; the size check keeps an empty list from throwing.
                if (arryView.size() > 0) {
                    viewPagerSet(0);
                }
                // dragging past the last page opens SkipActivity
                ViewPager.OnPageChangeListener pagechangeLisner = new ViewPager.OnPageChangeListener() {
                    // Taken once, when the listener is created: 3 movies give lastItem 2, while an
                    // empty list gives -1, which no current item can match.
                    int lastItem = book_adapt.getCount() - 1;
                    boolean lastPageChange = false;

                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                        // After a drag begins on the last page, scroll callbacks that still report
                        // that page as position start SkipActivity. Dragging back reports
                        // lastItem-1 and does nothing.
                        if (lastPageChange == true) {
                            if (position == lastItem) {
                                Intent intent = new Intent(Top3.this, SkipActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        }

                    }

                    @Override
                    public void onPageSelected(int position) {
                        viewPagerSet(position);
                    }

                    public void onPageScrollStateChanged(int state) {
                        // State 1 is ViewPager.SCROLL_STATE_DRAGGING; settling, idle or any other
                        // page clears the flag.
                        if (viewPager.getCurrentItem() == lastItem && state == 1) {

                            lastPageChange = true;
                        } else lastPageChange = false;

                    }
                };
                viewPager.addOnPageChangeListener(pagechangeLisner);
            } else {

                //if status is not ok
                Toast.makeText(getApplication(), "Please try again", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Requires a valid index into arryView and a set circleIndicator, so it may only run after
     * onPostExecute has bound the pager.
     */
    public void viewPagerSet(int position) {
        ImageView imgDolby = (ImageView) findViewById(R.id.dol_img);
        // The Dolby icon is hidden first and shown again only if some effect of this movie
        // contains "DOLBY", so it never carries over from the previous page.
        imgDolby.setVisibility(View.GONE);

        CirclePageIndicator indicator = circleIndicator;
        indicator.setCurrentItem(position);

        TextView txt_effect = (TextView) findViewById(R.id.exp_txt);

        txtMovieName.setText(arryView.get(position).getMovieName());
        btnBook.setText(arryView.get(position).getBtnType());

        if (!TextUtils.isEmpty(arryView.get(position).getMovLang())) {
            txtLanguage.setText("[" + arryView.get(position).getMovLang().trim() + "]");
        } else {
            txtLanguage.setText("");
        }

        // U is green, A red, U/A yellow and any other rating white. An empty rating clears the
        // text but keeps the previous text colour.
        if (!TextUtils.isEmpty(arryView.get(position).getMovSensor())) {
            if (arryView.get(position).getMovSensor().equalsIgnoreCase("U")) {
                txtSensor.setTextColor(Color.GREEN);
            } else if (arryView.get(position).getMovSensor().equalsIgnoreCase("A")) {
                txtSensor.setTextColor(Color.RED);
            } else if (arryView.get(position).getMovSensor().equalsIgnoreCase("U/A")) {
                txtSensor.setTextColor(Color.YELLOW);
            } else {
                txtSensor.setTextColor(Color.WHITE);
            }

            if (!TextUtils.isEmpty(arryView.get(position).getMovSensor())) {
                txtSensor.setText("[" + arryView.get(position).getMovSensor() + "]");
            }

        } else {
            txtSensor.setText("");
        }

        strMovId = arryView.get(position).getMovId();
        // Worked example: effects ["DOLBY ATMOS","3D","IMAX"] show the icon and set show3D, so
        // "3D" gets a leading grey separator, and "IMAX" is appended as bold prior text,
        // separator, bold IMAX. With ["3D","DOLBY"], "3D" stays plain, and DOLBY adds only the
        // icon.
        String txt_effect_txt = "";
        String show3D = "";
        for (int j = 0; j < arryView.get(position).getMeffect().size(); j++) {
            Log.w("effect size", arryView.get(position).getMeffect().get(j));
            if (arryView.get(position).getMeffect().get(j).trim().contains("DOLBY")) {
                ImageView imgdolby = (ImageView) findViewById(R.id.dol_img);
                imgdolby.setVisibility(View.VISIBLE);
                show3D = "TRUE";
            }

            if (!arryView.get(position).getMeffect().get(j).trim().contains("DOLBY")) {
                if (TextUtils.isEmpty(txt_effect_txt)) {
                    if (show3D.equalsIgnoreCase("TRUE")) {

                        txt_effect_txt = "<font color='#C0C0C0'> | </font>" + "<b>" + arryView.get(position).getMeffect().get(j) + "</b>";

                    } else {
                        txt_effect_txt = arryView.get(position).getMeffect().get(j);
                    }

                } else {
                    txt_effect_txt = "<b>" + txt_effect_txt + "</b>" + "<font color='#C0C0C0'> | </font>" + "<b>" + arryView.get(position).getMeffect().get(j) + "</b>";
                }
            }
        }
        // Selecting the view lets it scroll if its layout uses marquee ellipsizing; the text is
        // parsed as HTML so the tags above style it.
        txt_effect.setSelected(true);
        txt_effect.setText(Html.fromHtml(txt_effect_txt));
    }

    /**
     * Clears the stored movie id so the next screens see no movie chosen, logs the Skip event,
     * then replaces this screen with SkipActivity.
     */
    public void skip(View view) {


        mTracker.send(new HitBuilders.EventBuilder().setCategory("Top3").setAction("Skip").build());

        Alldetails.setMovieId("");
        startActivity(new Intent(this, SkipActivity.class));
        finish();
    }


    @Override
    public void onBackPressed() {

        // On the second press inside the window, the default back runs, then closeAllActivities
        // from the base class.
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
            closeAllActivities();
            return;
        }

        this.doubleBackToExitPressedOnce = true;
        Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();

        // The Handler posts to the main thread, so the reset runs 2000 ms later on the same thread
        // that reads the flag.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        }, 2000);

    }
}
