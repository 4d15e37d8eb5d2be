/*
 * Shows one of three image carousels (cafe, deals or eighteen-below), chosen by the "cafe/eight"
 * intent extra and fetched from the server on a background task. onCreate maps the extra to case
 * 1, 2 or 3 and starts cafe_luxe with it. doInBackground posts to the matching endpoint, reads the
 * "d" wrapper and fills the shared arryView list. onPostExecute then binds that list to the
 * ViewPager and tab strip. Only the cafe case keeps the caption TextView in step with the selected
 * page, and back navigation depends on whether a "notification" extra is present.
 */
package com.pelriza.main;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.pelriza.adapters.ViewpagerAdapter;
import com.pelriza.common.App_Constants;
import com.pelriza.common.Utils;
import com.pelriza.pojos.MoviePojo;
import com.pelriza.webservice.AppHttpRequest;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Cafe_Luxe extends BaseActivity1 {

    ViewPager viewPager;
    SmartTabLayout viewPagerTab;
    /**
     * Filled on the background thread by doInBackground and read on the UI thread by onPostExecute
     * and viewPagerSet; AsyncTask orders these, so the list is complete before the adapter sees
     * it. Each run appends and the shown code never clears it.
     */
    ArrayList<MoviePojo> arryView = new ArrayList<>();
    MoviePojo moviepojo;
    Toolbar toolbar;
    /**
     * Holds the "cafe/eight" extra, compared case-insensitively against CAFE, DEALS and EIGHTEEN;
     * any other value starts no request.
     */
    String strPages;
    @Override
    protected int getLayoutResource() {
        return R.layout.cafe__luxe;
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

        viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPagerTab = (SmartTabLayout) findViewById(R.id.viewpagertab);

        toolbar = (Toolbar) findViewById(R.id.toolbar_home);
        // The back arrow goes through getbackmethod, as the hardware back key does, so both routes
        // pick the same destination.
        toolbar.setNavigationIcon(R.mipmap.back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getbackmethod();
            }
        });

        Intent intent = getIntent();
        if (intent != null) {
            strPages = intent.getStringExtra("cafe/eight");
        }

        // Without a network connection no task starts and the pager stays empty.
        if (Utils.isNetworkStatusAvialable(Cafe_Luxe.this)) {
            // Example: an extra of "deals" matches DEALS, so task case 2 runs and cafe_text keeps
            // its layout visibility; CAFE and EIGHTEEN both reveal it.
            if (strPages.equalsIgnoreCase("CAFE")) {
                findViewById(R.id.cafe_text).setVisibility(View.VISIBLE);
                new cafe_luxe().execute("1");

            } else if (strPages.equalsIgnoreCase("DEALS")) {
                new cafe_luxe().execute("2");
            } else if (strPages.equalsIgnoreCase("EIGHTEEN")) {
                findViewById(R.id.cafe_text).setVisibility(View.VISIBLE);
                new cafe_luxe().execute("3");
            }
        }


    }

    /**
     * One-shot loader whose single String param is the case number as text, parsed in
     * doInBackground to choose the endpoint.
     */
    public class cafe_luxe extends AsyncTask<String, String, String> {

        private ProgressDialog dialog;
        private String response;
        /**
         * statusId is the raw StatusID from the server and status is the text to toast; both stay
         * null if parsing throws first.
         */
        String status, statusId;
        /**
         * Kept so onPostExecute takes the same branch that doInBackground took.
         */
        Integer intcase;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(Cafe_Luxe.this);
            // Transparent window background so only the custom progress layout is visible.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            {
                // The user cannot cancel the dialog, so it stays up until onPostExecute dismisses
                // it.
                dialog.setCancelable(false);

                dialog.show();

                // setContentView comes after show() because the dialog installs its own layout on
                // first show; called earlier, that layout would replace this one.
                dialog.setContentView(R.layout.progress_dialog);
            }
        }

        // ---------Constructor----------
        public cafe_luxe() {
        }

        @Override
        protected String doInBackground(String... params) {
            // Example: execute("3") gives intcase 3, which selects the Eighteen_Below request.
            intcase = Integer.parseInt(params[0]);
            try {
                switch (intcase) {

                    case 1:
                        // Posts an empty body; the reply is read as
                        // {"d":{"status":{...},"LuxeCafelist":[...]}}, each list entry giving an
                        // image URL and a caption.
                        response = AppHttpRequest.postData(getString(R.string.baseurl) + "LuxeCafe", "");
                        Log.w("response", "response for cafe = " + response);
                        JSONObject object111 = new JSONObject(response).getJSONObject("d");
                        statusId = object111.getJSONObject("status").getString("StatusID");
                        // Items are added only when StatusID equals App_Constants.STSID; otherwise
                        // the list is left as it was.
                        if (object111.getJSONObject("status").getString("StatusID").equals(App_Constants.STSID)) {
                            JSONArray jsonArray11 = object111.getJSONArray("LuxeCafelist");
                            for (int i = 0; i < jsonArray11.length(); i++) {
                                JSONObject object = jsonArray11.getJSONObject(i);
                                moviepojo = new MoviePojo();
                                moviepojo.setMovieurl(object.getString("lsLuxeCafeimageUrl"));
                                moviepojo.setCafetxt(object.getString("lsLuxeCafeDescription"));
                                arryView.add(moviepojo);
                            }
                            status = object111.getJSONObject("status")
                                    .getString("StatusDescription");
                        }
                        // Sets status again from the same check, falling back to "not ok" for any
                        // other StatusID.
                        if (object111.getJSONObject("status").getString("StatusID").equals(App_Constants.STSID)) {
                            status = object111.getJSONObject("status")
                                    .getString("StatusDescription");
                        } else {
                            status = "not ok";
                        }
                        break;
                    case 2:
                        response = AppHttpRequest.postData(getString(R.string.baseurl) + "Deal_and_Offers", "");
                        Log.w("response", "response for deal = " + response);
                        JSONObject object = new JSONObject(response).getJSONObject("d");
                        statusId = object.getJSONObject("status").getString("StatusID");
                        if (object.getJSONObject("status").getString("StatusID").equals(App_Constants.STSID)) {
                            // ImageUrlList holds plain values, so each becomes a MoviePojo through
                            // toString() with an empty caption.
                            JSONArray jsonArray = object.getJSONArray("ImageUrlList");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                moviepojo = new MoviePojo();
                                moviepojo.setMovieurl(jsonArray.get(i).toString());
                                moviepojo.setCafetxt("");
                                arryView.add(moviepojo);
                            }
                            status = object.getJSONObject("status")
                                    .getString("StatusDescription");
                        }
                        if (object.getJSONObject("status").getString("StatusID").equals(App_Constants.STSID)) {
                            status = object.getJSONObject("status")
                                    .getString("StatusDescription");
                        } else {
                            status = "not ok";
                        }
                        break;
                    case 3:
                        response = AppHttpRequest.postData(getString(R.string.baseurl) + "Eighteen_Below", "");
                        Log.w("response", "response for eight = " + response);
                        JSONObject object11 = new JSONObject(response).getJSONObject("d");
                        statusId = object11.getJSONObject("status").getString("StatusID");
                        if (object11.getJSONObject("status").getString("StatusID").equals(App_Constants.STSID)) {

                            // Same reply shape as the deals case, read from the Eighteen_Below
                            // endpoint.
                            JSONArray jsonArray = object11.getJSONArray("ImageUrlList");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                moviepojo = new MoviePojo();
                                moviepojo.setMovieurl(jsonArray.get(i).toString());
                                moviepojo.setCafetxt("");
                                arryView.add(moviepojo);
                            }
                            status = object11.getJSONObject("status")
                                    .getString("StatusDescription");
                        }
                        if (object11.getJSONObject("status").getString("StatusID").equals(App_Constants.STSID)) {
                            status = object11.getJSONObject("status")
                                    .getString("StatusDescription");
                        } else {
                            status = "not ok";
                        }
                        break;
                }
            } catch (JSONException e) {
                // A malformed reply ends parsing early; items already appended stay in arryView
                // and statusId may still be null.
                e.printStackTrace();
            }
            // The result is unused; onPostExecute reads the task's fields instead.
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Dismiss the progress dialog
            if (dialog != null)
                if (dialog.isShowing())
                    dialog.dismiss();
            try {

                // If statusId is null this call throws and the catch below shows the retry toast;
                // the same happens if viewPagerSet(0) runs on an empty list.
                if (statusId.equalsIgnoreCase(App_Constants.STSID)) {
                    if (intcase == 1) {

                        // The "web" mode string is passed to ViewpagerAdapter unchanged in all
                        // three cases.
                        ViewpagerAdapter viewpagerAdapter = new ViewpagerAdapter(Cafe_Luxe.this, arryView, "web");
                        viewPager.setAdapter(viewpagerAdapter);
                        viewPagerTab.setViewPager(viewPager);
                        // Shows the first page's caption at once, since onPageSelected does not
                        // fire for the initial page.
                        viewPagerSet(0);
                        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                            @Override
                            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                            }

                            @Override
                            public void onPageSelected(int position) {

                                // Keeps the caption under the pager in step with the visible page.
                                viewPagerSet(position);
                            }

                            @Override
                            public void onPageScrollStateChanged(int state) {
                            }
                        });

                    } else if (intcase == 2) {
                        ViewpagerAdapter viewpagerAdapter = new ViewpagerAdapter(Cafe_Luxe.this, arryView, "web");
                        viewPager.setAdapter(viewpagerAdapter);
                        viewPagerTab.setViewPager(viewPager);


                    } else if (intcase == 3) {
                        ViewpagerAdapter viewpagerAdapter = new ViewpagerAdapter(Cafe_Luxe.this, arryView, "web");
                        viewPager.setAdapter(viewpagerAdapter);
                        viewPagerTab.setViewPager(viewPager);

                    }
                } else if (statusId.equalsIgnoreCase("0")) {
                    Toast.makeText(getApplication(), status, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getApplication(), "Please Try again", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                Toast.makeText(getApplication(), "Please Try again", Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void viewPagerSet(int position) {
        // Reads the caption from arryView by pager position, so position must lie within the list
        // bounds.
        TextView tv = (TextView) findViewById(R.id.txtcafe);
        tv.setText(arryView.get(position).getCafetxt());
    }

    /**
     * Opens a fresh copy of this screen on the deals list; its notification extra makes that
     * copy's back action just finish, returning here.
     */
    public void cafe_click(View v) {
        Intent i = new Intent(this, Cafe_Luxe.class);
        i.putExtra("cafe/eight", "DEALS");
        i.putExtra("notification", "true");
        startActivity(i);
    }

    @Override
    public void onBackPressed() {
        getbackmethod();
    }

    public void getbackmethod() {
        // Any non-null notification value counts, not only "true".
        String notification = getIntent().getStringExtra("notification");
        if (notification == null) {

            // Coming in without that extra, back replaces this screen with SkipActivity for a
            // logged-in user, or with Login after setting App_Constants.loginflag.
            if (Utils.isAlreadyLoggedIn()) {
                startActivity(new Intent(Cafe_Luxe.this, SkipActivity.class));
                finish();
            } else {
                App_Constants.loginflag = true;
                startActivity(new Intent(Cafe_Luxe.this, Login.class));
                finish();
            }


        } else {
            finish();
        }
    }


}
