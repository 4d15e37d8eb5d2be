/*
 * Shows the user's movie alerts and lets single entries be deleted. pagerAsyncTask runs in one of
 * two modes chosen by its string argument. "1" fetches the list into arrMovie and attaches the
 * adapter. "2" removes the movie in strMovid on the server, then from arrMovie, and refreshes the
 * list. Each row's delete icon sets strMovid before starting mode "2"; a right swipe on the list
 * closes the screen, and BaseActivity takes the layout and title from the overrides below.
 */
package com.pelriza.main;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelriza.common.SwipeTouchListener;
import com.pelriza.common.Utils;
import com.pelriza.pojos.MoviePojo;
import com.pelriza.webservice.AppHttpRequest;
import com.pelriza.webservice.WebserviceJson;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static com.pelriza.common.App_Constants.ANDROID;
import static com.pelriza.common.App_Constants.STSID;
import static com.pelriza.common.Utils.APP_CONTEXT;
import static com.pelriza.common.Utils.getSavedUserId;
import static com.pelriza.common.Utils.isNetworkStatusAvialable;

public class MovieAlert extends BaseActivity {

    ListView mMovieAlertList;
    MoviePojo moviePojo;
    /**
     * The same list object the adapter shows. Mode "1" only appends, and mode "2" removals appear
     * after notifyDataSetChanged.
     */
    ArrayList<MoviePojo> arrMovie = new ArrayList<>();
    TextView txtempty;
    /**
     * Id of the row whose delete icon was tapped last; mode "2" sends it and the removal loop
     * matches on it.
     */
    String strMovid = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBarIcon(R.mipmap.back);
        // Replaces the shared Utils.APP_CONTEXT with the application context.
        APP_CONTEXT = getApplicationContext();

        txtempty = (TextView) findViewById(R.id.txt_empty);

        initViews();
        // Offline, nothing is fetched, and neither the list nor the empty text appears.
        if (isNetworkStatusAvialable(MovieAlert.this)) {
            pagerAsyncTask asy = new pagerAsyncTask();
            asy.execute("1");
        }

    }

    public void initViews() {
        mMovieAlertList = (ListView) findViewById(R.id.movie_alert_list);
        mMovieAlertList.setOnTouchListener(new SwipeTouchListener(MovieAlert.this) {
            @Override
            public void onSwipeRight() {
                finish();
            }


        });

    }
    /**
     * Keeps the passed list reference rather than a copy, so changes to arrMovie show after
     * notifyDataSetChanged.
     */
    public class AdapterMovieAlert extends BaseAdapter {

        public List<MoviePojo> rowItem;
        public Context context;


        public AdapterMovieAlert(Context context, List<MoviePojo> rowItem) {
            this.context = context;
            this.rowItem = rowItem;

        }

        @Override
        public int getCount() {
            return rowItem.size();
        }

        @Override
        public Object getItem(int position) {
            return rowItem.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Gives the first index of an equal element, which is position itself unless an
            // earlier element is equal.
            return rowItem.indexOf(getItem(position));
        }

        public class ViewHolder {
            TextView mMovie, mLang, mSynop;
            ImageView mMovieImg, mMovieDel;

        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;

            LayoutInflater mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // A row is inflated and its holder built only for a fresh view; recycled views reuse
            // the holder stored in their tag.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.adapter_movie_alert, null);
                holder = new ViewHolder();

                holder.mMovie = (TextView) convertView.findViewById(R.id.movie);
                holder.mLang = (TextView) convertView.findViewById(R.id.language);
                holder.mSynop = (TextView) convertView.findViewById(R.id.synop);
                holder.mMovieImg = (ImageView) convertView.findViewById(R.id.movie_image);
                holder.mMovieDel = (ImageView) convertView.findViewById(R.id.del_image);
                convertView.setTag(holder);
            } else
                holder = (ViewHolder) convertView.getTag();

            // Any exception while binding is swallowed, and the row is returned as far as it was
            // filled.
            try {
                final MoviePojo row_pos = rowItem.get(position);

                holder.mMovie.setText(row_pos.getMovieName());
                holder.mLang.setText(row_pos.getMovLang());
                holder.mSynop.setText(row_pos.getMovieSubtit());
                // With no image URL, the background resource is cleared (0 removes it).
                if (!TextUtils.isEmpty(row_pos.getMovieurl()))
                    Picasso.with((context)).load(row_pos.getMovieurl()).into(holder.mMovieImg);
                else holder.mMovieImg.setBackgroundResource(0);

                // The listener is rebound on every call, so a recycled row deletes the movie it
                // now shows.
                holder.mMovieDel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        strMovid = row_pos.getMovId();
                        if (isNetworkStatusAvialable(MovieAlert.this)) {

                            pagerAsyncTask asy = new pagerAsyncTask();
                            asy.execute("2");
                        }
                    }
                });

            } catch (Exception e) {
            }

            return convertView;
        }


    }

    @Override
    protected int getLayoutResource() {
        return R.layout.actvity_movie_alert;
    }

    @Override
    protected Context getMyActivityContext() {
        return MovieAlert.this;
    }

    @Override
    protected CharSequence getToolBarTitle() {
        return "MOVIE ALERT";
    }


    /**
     * Mode "1" fetches alerts and mode "2" deletes one; a non-cancelable progress dialog covers
     * both. Its custom layout is set after show(), so it replaces the view the dialog builds when
     * first shown.
     */
    private class pagerAsyncTask extends AsyncTask<String, String, String> {
        private WebserviceJson webService;
        private String response;
        String statusId = "";
        String status;
        ProgressDialog dialog;
        Integer intcase;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(MovieAlert.this);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setCancelable(false);
            dialog.show();
            dialog.setContentView(R.layout.progress_dialog);

            webService = new WebserviceJson(MovieAlert.this);


        }

        @Override
        protected String doInBackground(String... Case) {

            // A value other than "1" or "2" skips the switch, leaving statusId empty and leading
            // to "Please try again".
            intcase = Integer.parseInt(Case[0]);

            try {
                JSONObject jsonObj;
                switch (intcase) {

                    case 1:
                        JSONObject googleObject = new JSONObject();
                        googleObject.put("lsAppId", Utils.getDeviceid());
                        googleObject.put("lsUserId", getSavedUserId());
                        googleObject.put("dataFrom", ANDROID);


                        response = AppHttpRequest.postData(getString(R.string.baseurl) + getString(R.string.moviealert), googleObject.toString());
                        Log.w("response", "response for movie alert = " + response);
                        jsonObj = new JSONObject(response);
                        JSONObject jobj = jsonObj.getJSONObject("d");

                        // The list response nests the status as d.status.StatusID, while the
                        // delete response below has d.StatusID directly.
                        statusId = jobj.getJSONObject("status").getString("StatusID");

                        if (jobj.getJSONObject("status").getString("StatusID").equals(STSID)) {
                            JSONArray jarr = jobj.getJSONArray("MOVIEALERT");

                            // Each array element becomes a new MoviePojo appended to arrMovie;
                            // moviePojo only holds the one being built.
                            for (int i = 0; i < jarr.length(); i++) {


                                JSONObject jobj2 = jarr.getJSONObject(i);

                                moviePojo = new MoviePojo();

                                moviePojo.setMovId(jobj2.getString("lsMovieId"));
                                moviePojo.setMovieName(jobj2.getString("lsMovieName"));
                                moviePojo.setMovLang(jobj2.getString("lsLanguage"));
                                moviePojo.setMovieSubtit(jobj2.getString("lsSynopsis"));
                                moviePojo.setMovieurl(jobj2.getString("lsImageURl"));
                                arrMovie.add(moviePojo);
                            }
                            status = jobj.getJSONObject("status").getString("StatusDescription");


                        } else if (jobj.getJSONObject("status").getString("StatusID").equals("0")) {

                            status = jobj.getJSONObject("status").getString("StatusDescription");

                        } else
                            status = "not ok";

                        break;
                    case 2:
                        JSONObject googleObject2 = new JSONObject();
                        googleObject2.put("lsMovieId", strMovid);
                        googleObject2.put("lsUserId", getSavedUserId());
                        googleObject2.put("dataFrom", ANDROID);


                        response = AppHttpRequest.postData(getString(R.string.baseurl) + getString(R.string.moviealertremove), googleObject2.toString());
                        Log.w("response", "response for movie alert = " + response);
                        jsonObj = new JSONObject(response);
                        JSONObject jobj2 = jsonObj.getJSONObject("d");

                        statusId = jobj2.getString("StatusID");

                        if (jobj2.getString("StatusID").equals(STSID)) {
                            status = jobj2.getString("StatusDescription");


                        } else if (jobj2.getString("StatusID").equals("0")) {

                            status = jobj2.getString("StatusDescription");

                        } else
                            status = "not ok";
                        break;


                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String file_url) {
            super.onPostExecute(file_url);

            // Both modes branch on the same status codes; the dialog is dismissed in every branch.
            if (statusId.equalsIgnoreCase(STSID)) {


                if (intcase == 1) {

                    AdapterMovieAlert adpt = new AdapterMovieAlert(MovieAlert.this, arrMovie);
                    mMovieAlertList.setAdapter(adpt);
                }

                if(intcase == 2){
                    // Walking backwards keeps indices not yet visited from shifting, and every
                    // entry with that id is removed. For example, ids [A, B, A] with A removed
                    // give i=2 removed, i=1 kept, i=0 removed, leaving [B].
                    for (int i = arrMovie.size() - 1; i >= 0; i--) {
                        if (arrMovie.get(i).getMovId().equals(strMovid)) arrMovie.remove(i);
                    }
                    ((BaseAdapter) mMovieAlertList.getAdapter()).notifyDataSetChanged();
                    Toast.makeText(getApplication(), "Deleted successfully", Toast.LENGTH_SHORT).show();

                }
            } else if (statusId.equalsIgnoreCase("0")) {
                // The empty text shows only for the message "No data found" (case ignored), but
                // the toast appears for every "0" status in either mode.
                if (status.equalsIgnoreCase("No data found")) {
                    txtempty.setVisibility(View.VISIBLE);
                }
                Toast.makeText(getApplication(), "No movies added to wishlist", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getApplication(), "Please try again", Toast.LENGTH_SHORT).show();
            }
            dialog.dismiss();
        }
    }

}
