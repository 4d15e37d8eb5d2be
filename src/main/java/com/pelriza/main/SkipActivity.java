/*
 * The landing screen links each tile layout to another screen. Before some launches it sets shared
 * static values in Utils, App_Constants and Alldetails. The playback tile runs Top3_Asynctask,
 * which posts the cinema id to a web service and, on success, opens Play_back or Videoview
 * depending on the returned flag. Back presses and the toolbar skip image both go through
 * getbackMethod, which exits the app only on a second press within two seconds. If no cinema id is
 * stored, Preferance is opened on top as soon as the screen is created.
 */
package com.pelriza.main;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.pelriza.common.Alldetails;
import com.pelriza.common.App_Constants;
import com.pelriza.common.Utils;
import com.pelriza.fragments.Group_fragment;
import com.pelriza.webservice.AppHttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

// skip hode page

public class SkipActivity extends BaseActivity {

    /**
     * Set by the first back press and cleared by a delayed runnable 2000 ms later; a press while
     * it is true closes the app.
     */
    private boolean doubleBackToExitPressedOnce=false;
    Toolbar toolbar;
    LinearLayout imgGoquick,imgImax,imgNow,imgBlink,imgGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    // Stores this activity in the static Utils.APP_CONTEXT, and clears App_Constants.QBOK_DATE to
    // empty every time the landing screen is created.
    Utils.APP_CONTEXT=this;
        App_Constants.QBOK_DATE="";

        toolbar= (Toolbar) findViewById(R.id.toolbar_home);
        // The toolbar's skip image behaves like the hardware back key: both run getbackMethod, so
        // both follow the same two-press exit rule.
        ImageView img_back= (ImageView) toolbar.findViewById(R.id.imgskip);
        toolbar.findViewById(R.id.skip_word).setVisibility(View.VISIBLE);
        img_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
              getbackMethod();

            }
        });
        // With an empty cinema id, Preferance is started, but onCreate still runs to the end and
        // wires every tile, so this screen is ready beneath it.
        if (TextUtils.isEmpty(Utils.CINE_ID())){

            Intent i=new Intent(getMyActivityContext(),Preferance.class);
            startActivity(i);

        }

        imgGoquick= (LinearLayout) findViewById(R.id.go_quick);

        imgImax= (LinearLayout) findViewById(R.id.imax);

      imgNow= (LinearLayout) findViewById(R.id.now_show);

       imgBlink= (LinearLayout) findViewById(R.id.blink);

        imgGroup= (LinearLayout) findViewById(R.id.group);

        LinearLayout img11= (LinearLayout) findViewById(R.id.giftit);
        LinearLayout img22= (LinearLayout) findViewById(R.id.playback);

        LinearLayout img33= (LinearLayout) findViewById(R.id.event);

        LinearLayout img44= (LinearLayout) findViewById(R.id.corp);

        // All listener registrations share one try block; an exception is only printed, and any
        // registrations after the failing one are skipped.
        try {
            imgGoquick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Resets the movie id held in Alldetails to empty before QuickBook opens, so
                    // an id set earlier is not carried into it.
                    Alldetails.setMovieId("");

                    Intent i = new Intent(SkipActivity.this, QuickBook.class);
                    startActivity(i);
                }
            });

            imgImax.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The IMAX and now-showing tiles open Test only when the network check passes;
                    // the Blink tile below opens it without that check.
                    if (Utils.isNetworkStatusAvialable(SkipActivity.this)) {
                        // CUR_TAB and the "selecet" extra are set as a pair: Test turns "selecet"
                        // into the pager page, here 1. Now showing sends "0" and Blink sends "3".
                        App_Constants.CUR_TAB="IMAX";
                        Intent i = new Intent(SkipActivity.this, Test.class);
                        i.putExtra("selecet","1");
                        startActivity(i);
                    }
                }
            });

            imgNow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Utils.isNetworkStatusAvialable(SkipActivity.this)) {
                        App_Constants.CUR_TAB="NOW SHOWING";
                        Intent i = new Intent(SkipActivity.this, Test.class);
                        i.putExtra("selecet","0");
                        startActivity(i);
                    }
                }
            });

            imgBlink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    App_Constants.CUR_TAB="Blink";
                    Intent i = new Intent(SkipActivity.this, Test.class);
                    i.putExtra("selecet","3");
                    startActivity(i);

                }
            });

            imgGroup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Group_fragment is started as an activity here, with a title extra and an
                    // empty voucher string.
                    Intent i = new Intent(SkipActivity.this, Group_fragment.class);
                    i.putExtra("myjazz1","GROUP BOOKING");
                    i.putExtra("voucher","");
                    startActivity(i);

                }
            });

            img11.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Gift-it and playback both require a logged-in user; otherwise only a short
                    // toast is shown and nothing is launched.
                    if(Utils.isAlreadyLoggedIn()) {
                        Intent i = new Intent(SkipActivity.this, Gift_it.class);
                        i.putExtra("myjazz", "GIFT IT");
                        startActivity(i);
                    }else {
                        Toast.makeText(getApplication(), "Please Log in to continue", Toast.LENGTH_SHORT).show();

                    }
                }
            });
            img22.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (Utils.isAlreadyLoggedIn()) {

                        if (Utils.isNetworkStatusAvialable(SkipActivity.this)) {

                            // The playback destination is decided later in
                            // Top3_Asynctask.onPostExecute, after the web call finishes off the
                            // main thread.
                            new Top3_Asynctask().execute();
                        }
                    } else {
                        Toast.makeText(getApplication(), "Please Log in to continue", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            img33.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The events tile reuses AboutUs, passing a title and a fixed web address as
                    // extras.
                    Intent i = new Intent(SkipActivity.this, AboutUs.class);
                    i.putExtra("about", "EVENTS & PROMOTIONS");
                    i.putExtra("url","http://promo-events.example/");
                    startActivity(i);

                }
            });
            img44.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(SkipActivity.this, Myjazz_sub.class);
                    i.putExtra("myjazz", "CORPORATE CHOICE");
                    startActivity(i);

                }
            });

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        getbackMethod();
    }

    // application close when you click back button manually
    public  void getbackMethod(){
        // On the second press, super.onBackPressed finishes this activity and closeAllActivities
        // is called. ActivityCompat.finishAffinity then also finishes the activities below it in
        // the task.
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
            closeAllActivities();
            ActivityCompat.finishAffinity(this);
            return;
        }

        // The first press only arms the flag and shows the hint toast; nothing closes.
        this.doubleBackToExitPressedOnce = true;
        Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();

        // The runnable disarms the flag after 2000 ms. For example, presses at 0 s and 1.5 s exit
        // the app, while presses at 0 s and 2.5 s each just show the toast.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                doubleBackToExitPressedOnce=false;

            }
        }, 2000);
    }

    /**
     * onCreate looks up the toolbar and tile ids straight after super.onCreate, so those ids must
     * exist in this layout.
     */
    @Override
    protected int getLayoutResource() {
        return R.layout.activity_skip;
    }

    @Override
    protected Context getMyActivityContext() {
        return this;
    }

    @Override
    protected CharSequence getToolBarTitle() {
        return "LANDING PAGE";
    }


    /**
     * doInBackground fills status, strPlayFlag and strPlayMovId, and onPostExecute reads them to
     * choose a screen. If the JSON cannot be parsed, status stays null and the retry toast is
     * shown.
     */
    public class Top3_Asynctask extends AsyncTask<String,String,String> {
        String status,strPlayFlag,strPlayMovId;
        private String response;
        private ProgressDialog dialog ;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                // setContentView is called after show so the custom progress layout replaces the
                // default dialog content. Any exception here is only printed, and the task
                // continues.
                dialog = new ProgressDialog(SkipActivity.this);
                dialog.setCancelable(false);
                dialog.show();
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                dialog.setContentView(R.layout.progress_dialog);
            }catch (Exception e){
                e.printStackTrace();
            }

        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // The request body is a JSON object with the single key lsCinemaId, taken from the
                // stored cinema id.
                String url = getString(R.string.baseurl) +"Get_PlayBack_MovieId";

                JSONObject obj = new JSONObject();
                obj.put("lsCinemaId", Utils.CINE_ID());
                response= AppHttpRequest.postData(url, obj.toString());
                Log.w("response","response for playback = "+response);
                // The payload is expected inside "d", holding a "status" object with StatusID and
                // StatusDescription, plus lsPlayBackFlag and lsPlayBackMovieId.
                JSONObject  json = new JSONObject(response).getJSONObject("d");
                // On a matching StatusID, the flag, movie id and description are kept; otherwise
                // status becomes "not ok". Only JSONException is caught.
                if (json.getJSONObject("status").getString("StatusID").equals(App_Constants.STSID)) {
                    strPlayFlag = json.getString("lsPlayBackFlag");
                    strPlayMovId = json.getString("lsPlayBackMovieId");
                    status = json.getJSONObject("status").getString("StatusDescription");
                } else {
                    status = "not ok";
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The result is always null; values reach onPostExecute through the fields instead.
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (dialog != null && dialog.isShowing()){
                dialog.dismiss();
            }
            // Success means the stored StatusDescription equals App_Constants.STSOK, ignoring
            // case; "not ok" or null falls through to the retry toast.
            if (status != null && status.equalsIgnoreCase(App_Constants.STSOK)){

                // A flag of "Y" in any case opens Play_back. Any other flag opens Videoview with
                // the returned movie id, after CUR_TAB is forced to "NOW SHOWING" and passed as
                // "now/com".
                if (strPlayFlag.equalsIgnoreCase("Y")){

                    Intent i1 = new Intent(SkipActivity.this, Play_back.class);
                    startActivity(i1);

                }else {

                    App_Constants.CUR_TAB= "NOW SHOWING";
                    Intent intent=new Intent(SkipActivity.this,Videoview.class);
                    intent.putExtra("movieid",strPlayMovId);
                    intent.putExtra("now/com",App_Constants.CUR_TAB);
                    startActivity(intent);
                }

            }else{
                Toast.makeText(getApplication(), "Please try again", Toast.LENGTH_SHORT).show();
            }

        }
    }
}
