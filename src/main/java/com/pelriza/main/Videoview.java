/*
 * Loads and shows one movie's details and manages its wishlist flag. onCreate takes the "movieid"
 * extra, stores it in Alldetails and, when the network is available, runs comingsoon_Asynctask
 * with "1". That task fetches the movie information into the activity's string fields and arrEfct,
 * and onPostExecute then fills the views from them. Tapping the wishlist runs the same task with
 * "2", which sends the current strWish and redraws only the wish icon and text. Whether the
 * "now/com" extra equals "COMING SOON" (ignoring case) decides the endpoint, the request builder,
 * and whether the booking or the wishlist area is shown.
 */
package com.pelriza.main;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelriza.common.Alldetails;
import com.pelriza.common.App_Constants;
import com.pelriza.common.SwipeTouchListener;
import com.pelriza.common.Utils;
import com.pelriza.webservice.AppHttpRequest;
import com.pelriza.webservice.WebserviceJson;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Videoview extends BaseActivity1 {


    Button mPlay;
    ImageView imgView,imgBack, imgWish;
    Toolbar toolbar;
    RelativeLayout lay_Book;
    /**
     * doInBackground writes these fields and onPostExecute reads them. strWish is both sent by the
     * wishlist call and replaced by that call's lsSelectStatus, so each tap sends the value from
     * the latest reply.
     */
    String strTit, strImgUrl, strVidio,strSensor,strDarama,strDir,strSynp,strtime,strAct,strWish,strWishString="", strMovieid= "",strimgBack , strVideoImg;
    /**
     * Stays empty until initialize picks the info endpoint, so initialize must run before any
     * case-1 task.
     */
    String strLang,URL="";
    LinearLayout lay_Wish;
    ImageView youtubeimg;
    /**
     * Each case-1 reply appends its lsEffect names here, and onPostExecute builds the effects line
     * from the whole list.
     */
    ArrayList<String> arrEfct=new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The status-"0" branch of onPostExecute shows its alert through Utils.APP_CONTEXT, so
        // this screen must be set there first.
        Utils.APP_CONTEXT=Videoview.this;
        App_Constants.QBOK_DATE="";
        // lay_Book, lay_Wish and mPlay are looked up before initialize() because it calls
        // setVisibility and setOnClickListener on them; looking them up later would make
        // initialize throw a NullPointerException.
        imgView = (ImageView) findViewById(R.id.vidioimage);
        lay_Book = (RelativeLayout) findViewById(R.id.lay_book);
        lay_Wish = (LinearLayout) findViewById(R.id.lay_wish);
        mPlay = (Button) findViewById(R.id.play);
        initialize();
        // Without a non-empty movieid, or without a network, no request is made and the views keep
        // their layout defaults.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("movieid"))) {
            Alldetails.setMovieId(getIntent().getStringExtra("movieid"));
            strMovieid =getIntent().getStringExtra("movieid");

            if (Utils.isNetworkStatusAvialable(Videoview.this)) {
                new comingsoon_Asynctask().execute("1");

            }

        }
    }

    private void initialize() {

        imgWish = (ImageView) findViewById(R.id.img_wishlist);
        imgBack = (ImageView)findViewById(R.id.imgback);
        youtubeimg=(ImageView) findViewById(R.id.youtubeimg);
        toolbar = (Toolbar) findViewById(R.id.toolbar_home);
        TextView txt_toolbar = (TextView) toolbar.findViewById(R.id.toolbar);
        // The toolbar text is the "now/com" extra. This extra must be present, because the
        // equalsIgnoreCase check below would throw on null.
        txt_toolbar.setText(getIntent().getStringExtra("now/com"));
        toolbar.setNavigationIcon(R.mipmap.back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();

            }
        });

        // For any value other than "COMING SOON", the info URL comes from a string resource and
        // the booking area is shown. For "COMING SOON", the URL is baseurl plus a fixed method
        // name, booking is hidden and the wishlist area is shown.
        if(!getIntent().getStringExtra("now/com").equalsIgnoreCase("COMING SOON"))
        {
            URL =getString(R.string.movie_info);
            lay_Book.setVisibility(View.VISIBLE);

        }
        else
        {

            URL =getString(R.string.baseurl)+"GetMovieInformation_ByMovieCSNew";
            lay_Book.setVisibility(View.GONE);
            lay_Wish.setVisibility(View.VISIBLE);
        }

        mPlay.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {

               // strVidio is null until the info reply arrives, so an early tap gets the toast
               // instead of opening the player.
               if((strVidio!=null)&&(!TextUtils.isEmpty(strVidio)))
               {
                   Intent i = new Intent(Videoview.this, CustomLightboxActivity.class);
                   i.putExtra("KEY_VIDEO_ID", strVidio);
                   startActivity(i);
               }
                else
               {
                   Toast.makeText(getApplication(), "There is no trailer", Toast.LENGTH_SHORT).show();
               }
            }
        });

        ScrollView view =(ScrollView)findViewById(R.id.swipe);

        // A right swipe on the scroll view closes the screen.
        view.setOnTouchListener(new SwipeTouchListener(Videoview.this) {

            public void onSwipeRight() {
            finish();

            }
        });

    }

    /**
     * Utils.getNoti() returning "N" blocks the wishlist call. Otherwise case "2" runs only when
     * the network is available, and does nothing when it is not.
     */
    public void wishlist(View view) {
        String strNoti=Utils.getNoti();
        if(strNoti.equals("N"))
        {

            Toast.makeText(getApplication(),"Please enable notification to continue", Toast.LENGTH_SHORT).show();
        }
        else{
            if (Utils.isNetworkStatusAvialable(Videoview.this)) {
                new comingsoon_Asynctask().execute("2");

            }

        }

    }

    public class comingsoon_Asynctask extends AsyncTask<String, String, String> {  // first string is doInBackGround inputs, next String is onProgressUpdate , last String is what doInBackGround Returns
        /**
         * The task's results travel through these fields and the activity's fields rather than the
         * return value. statusId picks the branch in onPostExecute, and status holds the server's
         * message for the alert.
         */
        private ProgressDialog dialog;
        private WebserviceJson webService;
        private String response; // Response
        String status,statusId;
        Integer intcase;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The dialog cannot be cancelled, and its transparent window background leaves only
            // the custom progress layout visible until onPostExecute dismisses it.
            dialog = new ProgressDialog(Videoview.this);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setCancelable(false);
            dialog.show();
            dialog.setContentView(R.layout.progress_dialog);
            webService = new WebserviceJson(Videoview.this);



        }

        @Override
        protected String doInBackground(String... params) {
            // "1" fetches the movie info and "2" saves the wishlist flag. Any other value hits
            // default, leaving statusId unset, so onPostExecute lands in its catch and shows
            // "Please try again".
            intcase = Integer.parseInt(params[0]);
            // "0" is sent as the user id when nobody is logged in.
            String strUserId="0";
            if(Utils.isAlreadyLoggedIn()) {
                strUserId=Utils.getSavedUserId();
            }

            String request=null;

            // The request is built from the same "now/com" check as the URL in initialize. Case 2
            // does not use it and builds its own body.
            if(!getIntent().getStringExtra("now/com").equalsIgnoreCase("COMING SOON")) {
            request = webService.jsonForDate(Utils.CINE_ID(), Alldetails.getMovieId());
            }
            else
            {
                request = webService.jsonForComing(Utils.CINE_ID(), Alldetails.getMovieId(),Utils.getDeviceid(),strUserId);

            }
            try {

                switch (intcase)

                {

                    default:

                        break;

                    case 1:


                        response = AppHttpRequest.postData(URL,request);
                        Log.w("response", "response for movie info = " + response);

                        JSONObject objRes = new JSONObject(response);
                        JSONObject objD = objRes.getJSONObject("d");
                        JSONObject objstat=  objD.getJSONObject("status");
                        // A StatusID equal to App_Constants.STSID means success and fills the
                        // fields. "0" keeps only the server's description for an alert. Any other
                        // value sets status to "not ok", which onPostExecute treats as a retry
                        // toast.
                        statusId =objD.getJSONObject("status").getString("StatusID");
                        if(objD.getJSONObject("status").getString("StatusID").equals(App_Constants.STSID) ) {

                            // Each getString throws JSONException if its key is absent. The fields
                            // assigned before that key keep their new values, while statusId is
                            // cleared in the catch.
                            strTit = objD.getString("lsFilmstrTitle");
                            strImgUrl=objD.getString("lsMovieImageUrl");
                            strVidio=objD.getString("lsTrailerUrl_Android");
                            strSensor=objD.getString("lsFilmstrCensor");
                            strDarama=objD.getString("lsFilmCategoryName");
                            strDir=objD.getString("lsDirector");
                            strSynp=objD.getString("lsFilmstrDescriptionLong");
                            strtime=objD.getString("lsFilmintDuration");
                            strLang=objD.getString("lsFilmStrLanguage");
                            strAct=objD.getString("lsActors");
                            strimgBack=objD.getString("lsBackgroundImageUrl");
                            strVideoImg=objD.getString("lsTrailerImageURL");
                            strWish=objD.getString("lsWishListFlag");
                            strWishString=objD.getString("lsWishListDescription");
                            // Each MovieEff entry contributes its lsEffect string, in reply order.
                            JSONArray arrEff=objD.getJSONArray("MovieEff");
                            for(int i=0;i<arrEff.length();i++)
                            {
                                JSONObject objImg=arrEff.getJSONObject(i);
                                arrEfct.add(objImg.getString("lsEffect"));

                            }

                            status=objstat.getString("StatusDescription");
                        }
                        else if (objD.getJSONObject("status").getString("StatusID").equals("0") ) {
                            status=objstat.getString("StatusDescription");

                        }
                        else{

                            status="not ok";
                        }

                        break;

                    case 2:


                        // strWish is the flag from the last reply, and the reply's lsSelectStatus
                        // becomes the new strWish, so repeated taps keep the icon and the server
                        // in step.
                        String json = webService.jsonForwish(Alldetails.getMovieId(), strUserId, Utils.getDeviceid(), strWish,Utils.CINE_ID());
                        response = AppHttpRequest.postData(getString(R.string.baseurl) + getString(R.string.savewishlist),json);
                        Log.w("response", "response for wishlist add = " + response);

                        JSONObject objres = new JSONObject(response);
                        JSONObject objD1 = objres.getJSONObject("d");
                        JSONObject objstat1=  objD1.getJSONObject("status");
                        statusId =objD1.getJSONObject("status").getString("StatusID");

                        if(objD1.getJSONObject("status").getString("StatusID").equals(App_Constants.STSID) ) {
                            strWish = objD1.getString("lsSelectStatus");
                            strWishString = objD1.getString("lsWishListDescription");
                            status=objstat1.getString("StatusDescription");

                        }
                        else if (objD1.getJSONObject("status").getString("StatusID").equals("0") ) {
                            status=objstat1.getString("StatusDescription");
                        }
                        else{

                            status="not ok";
                        }

                        break;


                }


            } catch (JSONException e) {
                e.printStackTrace();
                statusId = ""; // a reply that can't be read is a failure, not a half-filled success
            }
            // Always null, because the results are passed to onPostExecute through fields.
            return null;
        }


        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The dialog is dismissed before any branch runs, so it closes whatever the outcome.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }

            TextView sensor = (TextView) findViewById(R.id.sensor);

            try{
                // Success redraws either the full screen (case 1) or just the wishlist parts (case
                // 2). Status "0" shows the server's message, and anything else asks the user to
                // retry.
                if(statusId.equalsIgnoreCase(App_Constants.STSID) )
                {
                    if(intcase==1)
                    {
                        Log.w("effect size",""+arrEfct.size());

                        // Each image falls back to a bundled resource when its URL is empty.
                        if(!TextUtils.isEmpty(strVideoImg))
                        {
                            Picasso.with(Videoview.this).load(strVideoImg).into(youtubeimg);

                        }
                        else {
                            youtubeimg.setBackgroundResource(R.drawable.bg);

                        }

                        if(!TextUtils.isEmpty(strImgUrl))
                        {
                            Picasso.with(Videoview.this).load(strImgUrl).into(imgView);

                        }
                        else {
                            imgView.setBackgroundResource(R.mipmap.jazzlogo);

                        }

                        // Only an empty trailer id hides the play button.
                        if(TextUtils.isEmpty(strVidio))
                        {
                            mPlay.setVisibility(View.GONE);

                        }
                        TextView txttit=(TextView)findViewById(R.id.title);
                        txttit.setText(strTit);

                        TextView txt_Lang=(TextView)findViewById(R.id.lang);
                        // The language is trimmed and bracketed, so " EN " becomes "[EN]".
                        txt_Lang.setText("["+strLang.trim()+"]");
                        // The cast, running time and director rows are each hidden when their
                        // value is empty.
                        if (TextUtils.isEmpty(strAct))
                        {
                            LinearLayout lay_cast=(LinearLayout)findViewById(R.id.lay_cast);
                            lay_cast.setVisibility(View.GONE);

                        }
                        if (TextUtils.isEmpty(strtime))
                        {
                            LinearLayout lay_time=(LinearLayout)findViewById(R.id.lay_runningtime);
                            lay_time.setVisibility(View.GONE);

                        }
                        if (TextUtils.isEmpty(strDir))
                        {
                            LinearLayout lay_direct=(LinearLayout) findViewById(R.id.lay_direct);
                            lay_direct.setVisibility(View.GONE);

                        }
                        TextView txtDar=(TextView)findViewById(R.id.drama);
                        txtDar.setText(strDarama);
                        TextView txtSyn=(TextView)findViewById(R.id.synp);
                        txtSyn.setText(strSynp);
                        TextView txttim=(TextView)findViewById(R.id.time);
                        txttim.setText(strtime);
                        TextView txtAct=(TextView)findViewById(R.id.cast);
                        txtAct.setText(strAct);
                        TextView txtdir=(TextView)findViewById(R.id.direct);
                        txtdir.setText(strDir);

                        // The bracketed censor text is set only when non-empty. The colour is
                        // green for "U", red for "A", and yellow for anything else, including an
                        // empty value.
                        if(!TextUtils.isEmpty(strSensor))
                        {
                            sensor.setText("["+strSensor+"]");
                        }

                        if (strSensor.equalsIgnoreCase("U")) {
                            sensor.setTextColor(Color.GREEN);
                        } else if (strSensor.equalsIgnoreCase("A")) {
                            sensor.setTextColor(Color.RED);
                        } else {
                            sensor.setTextColor(Color.YELLOW);
                        }

                        if(!TextUtils.isEmpty(strimgBack))
                        {
                            Picasso.with(Videoview.this).load(strimgBack).into(imgBack);

                        }
                        else
                        {
                            imgBack.setBackgroundResource(R.drawable.bg);
                        }
                        // A flag of "1" shows the filled wishlist icon, and any other value shows
                        // the unfilled one.
                        if(strWish.equalsIgnoreCase("1"))
                        {
                            imgWish.setImageResource(R.mipmap.wishlist);

                        }
                        else
                        {
                            imgWish.setImageResource(R.mipmap.wishlist_un);

                        }

                        TextView txtwishstring = (TextView)findViewById(R.id.txt_wishtext);
                        txtwishstring.setText(strWishString);

                        TextView txt_effect = (TextView)findViewById(R.id.exp_txt);
                        String str="";
                        String strDol ="";
                        // Dolby is shown as an icon; the other effects are joined into one line
                        for(int i=0; i< arrEfct.size();i++)
                        {
                            Log.w("effect size",arrEfct.get(i));
                            // Any effect containing "DOLBY" only reveals the icon and marks
                            // strDol. It never enters the text.
                            if(arrEfct.get(i).contains("DOLBY"))
                            {
                                ImageView imageView = (ImageView)findViewById(R.id.dol_img);
                                imageView.setVisibility(View.VISIBLE);
                                strDol = "TRUE";
                            }
                            if(!arrEfct.get(i).contains("DOLBY")) {

                                // Example with effects ["DOLBY X", "3D", "4K"]: the first shows
                                // the icon, and "3D" starts the text with a grey separator because
                                // Dolby came first. "4K" then gives "<b> | <b>3D</b></b> |
                                // <b>4K</b>". If Dolby came after 3D, the text would start plainly
                                // with "3D".
                                if (TextUtils.isEmpty(str)) {
                                    if (strDol.equalsIgnoreCase("TRUE")) {
                                        str = "<font color='#C0C0C0'> | </font><b>" + arrEfct.get(i) + "</b>";
                                    }
                                        else{
                                        str = arrEfct.get(i);
                                    }
                                }
                                else {


                                    str = "<b>"+str+"</b>" + "<font color='#C0C0C0'> | </font><b>"+arrEfct.get(i)+"</b>";

                                }

                            }
                        }

                        // Html.fromHtml turns the bold and font-colour tags into styled text, and
                        // an empty list gives an empty line.
                        txt_effect.setText(Html.fromHtml(str));




                    }
                    else if(intcase==2)
                    {

                        // Case 2 refreshes only the wish text and icon from the values the
                        // wishlist reply just set.
                        TextView txtwishstring = (TextView)findViewById(R.id.txt_wishtext);
                        txtwishstring.setText(strWishString);


                        if(strWish.equalsIgnoreCase("1"))
                        {
                            imgWish.setImageResource(R.mipmap.wishlist);

                        }
                        else
                        {
                            imgWish.setImageResource(R.mipmap.wishlist_un);

                        }



                    }


                }
                else if (statusId.equalsIgnoreCase("0"))
                {
                    // "0" means the server rejected the request with a readable message, which is
                    // shown as an alert.
                    Utils.alerts(Utils.APP_CONTEXT,status);
                }
                else
                {

                    Toast.makeText(getApplication(), "Please try again", Toast.LENGTH_SHORT).show();

                }


            }
            catch (Exception e)
            {
                e.printStackTrace();
                // Any exception while filling views ends here, and the same retry toast is shown
                // as for an unknown status.
                Toast.makeText(getApplication(), "Please try again", Toast.LENGTH_SHORT).show();
            }



        }


    }

    /**
     * The id is stored in Alldetails again from strMovieid before QuickBook opens, so QuickBook
     * reads this screen's movie.
     */
    public void vid_prcd(View view) {
        Alldetails.setMovieId(strMovieid);
        startActivity(new Intent(Videoview.this, QuickBook.class));
    }

    /**
     * These overrides give BaseActivity1 the videoview layout, the fixed "TRAILER" title and this
     * activity as context. Separately, initialize writes the "now/com" extra into the toolbar's
     * text view.
     */
    @Override
    protected int getLayoutResource() {
        return R.layout.videoview;
    }

    @Override
    protected CharSequence getToolBarTitle() {
        return "TRAILER";
    }

    @Override
    protected Context getMyActivityContext() {
        return Videoview.this;
    }
}
