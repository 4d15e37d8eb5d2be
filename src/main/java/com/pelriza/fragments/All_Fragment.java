/*
 * Shows a grid of movies for whichever tab App_Constants.CUR_TAB names ("NOW SHOWING", "COMING
 * SOON" or "IMAX"). It first fills the grid from a list cached in App_Constants, then reloads that
 * list from a web service on swipe-to-refresh. onCreateView inflates the layout and calls dummy,
 * which picks the cached list and tab code, binds the adapter and installs the refresh listener. A
 * refresh runs Top3_Asynctask with case number 1 to 3: it posts a JSON request, parses the reply
 * into MoviePojo objects, stores the new list back into the matching App_Constants field, rebinds
 * the grid and stops the spinner.
 */
package com.pelriza.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.Toast;

import com.pelriza.adapters.AllMovie_Adapter;
import com.pelriza.common.App_Constants;
import com.pelriza.common.Utils;
import com.pelriza.main.R;
import com.pelriza.pojos.MoviePojo;
import com.pelriza.webservice.AppHttpRequest;
import com.pelriza.webservice.WebserviceJson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class All_Fragment extends Fragment {
    /**
     * dummy replaces this with a reference to one of the App_Constants lists; if CUR_TAB matches
     * none of the three names, it keeps this initial empty list.
     */
    ArrayList<MoviePojo> allMovieArr1 = new ArrayList<MoviePojo>();

    /**
     * Used as scratch by the task's parsing loop. Each item gets a new object, so after a parse it
     * holds the last movie read.
     */
    MoviePojo allpojo;
    /**
     * Tab code "ns", "cs" or "imax" sent to the service. refreshItems sets it before execute, and
     * doInBackground reads it on the worker thread to build the request body.
     */
    String tabSer="";
    AllMovie_Adapter allMovie_adapter = null;
    GridView all_grid;

    SwipeRefreshLayout mSwipeRefreshLayout;
    private static String pages = "";

    @Override
    public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.allmoview_tabs, container, false);
        all_grid=(GridView)rootView.findViewById(R.id.grid_tab);
        mSwipeRefreshLayout=(SwipeRefreshLayout)rootView.findViewById(R.id.swipeRefreshLayout);
        // Must run after both views are looked up, because dummy sets the adapter on all_grid and
        // the listener on mSwipeRefreshLayout.
        dummy();
        return rootView;

    }


    public void dummy() {

        // The case-insensitive match lets "Now Showing" or "now showing" select the same tab.
        if (App_Constants.CUR_TAB.equalsIgnoreCase("NOW SHOWING")) {
            tabSer="ns";
            allMovieArr1=App_Constants.movieArrNow;
        } else if (App_Constants.CUR_TAB.equalsIgnoreCase("COMING SOON")) {
            tabSer="cs";
            allMovieArr1 =App_Constants.movieArrComing;
        }
        else if (App_Constants.CUR_TAB.equalsIgnoreCase("IMAX")) {
            tabSer="imax";
            allMovieArr1 =App_Constants.movieArrImax;
        }

        try {
            // The cached list is shown only when the device is online; offline the grid stays
            // without an adapter even if a cached list exists. Any exception here is printed, with
            // the same result.
            if (allMovieArr1 != null && Utils.isNetworkStatusAvialable(getActivity())) {
                allMovie_adapter = new AllMovie_Adapter(getActivity(), allMovieArr1);
                all_grid.setAdapter(allMovie_adapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Installed outside the try block, so swipe-to-refresh still works when binding the cached
        // list failed.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshItems();
            }
        });
    }




    /**
     * Maps the current tab to case "1", "2" or "3", which the task parses back to choose the
     * App_Constants list to replace. If the device is online but CUR_TAB matches none of the
     * names, no task is started.
     */
    void refreshItems() {
        if (Utils.isNetworkStatusAvialable(getActivity())){
            if (App_Constants.CUR_TAB.equalsIgnoreCase("NOW SHOWING")) {
                tabSer="ns";
                new Top3_Asynctask().execute("1");
            } else if (App_Constants.CUR_TAB.equalsIgnoreCase("COMING SOON")) {
                tabSer="cs";
                new Top3_Asynctask().execute("2");
            }
            else if (App_Constants.CUR_TAB.equalsIgnoreCase("IMAX")) {
                tabSer="imax";
                new Top3_Asynctask().execute("3");

            }
        }
        else{
            // Offline, the refresh animation is stopped at once because no task will run to stop
            // it.
            mSwipeRefreshLayout.setRefreshing(false);
        }

    }

    /**
     * Called at the end of onPostExecute on both the success and the failure path.
     */
    void onItemsLoadComplete() {
        // Stop refresh animation
        mSwipeRefreshLayout.setRefreshing(false);

    }

    /**
     * The String result type is not used: doInBackground returns null, and the outcome is passed
     * to onPostExecute through the fields status and movieArr.
     */
    public  class Top3_Asynctask extends AsyncTask<String, String, String> {
        private WebserviceJson webService;
        private String response;
        String status;
        Integer intcase;
        String url;
        /**
         * Each task instance starts with an empty list. On success it becomes the App_Constants
         * list itself, not a copy.
         */
        ArrayList<MoviePojo> movieArr = new ArrayList<MoviePojo>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // onPreExecute runs on the UI thread, so the Activity and string resources are read
            // here, not in doInBackground.
            webService = new WebserviceJson(getActivity());
            // All three tabs post to this one URL. The tab is chosen only by tabSer in the request
            // body.
            url = getString(R.string.nowshowing_service);

        }


        @Override
        protected String doInBackground(String... params) {

            // For example, execute("2") gives intcase 2, the "COMING SOON" path.
            intcase=Integer.parseInt(params[0]);

            String searchreq = webService.jsonForNow(Utils.CINE_ID(), tabSer);
            response = AppHttpRequest.postData(url, searchreq);
            Log.w("response","response for now show = "+response);

            try {
                // The three cases parse the same way. The expected shape is
                // {"d":{"status":{"StatusID","StatusDescription"},"MovieInfoItem":[...]}}, and the
                // case number only decides which list onPostExecute replaces.
                switch (intcase) {
                    case 1:

                        JSONObject jobjd=new JSONObject(response);
                        JSONObject jobjdd=jobjd.getJSONObject("d");

                        // On a StatusID that differs from App_Constants.STSID, no items are read
                        // and status becomes "not ok", which leads to the toast.
                        if(jobjdd.getJSONObject("status").getString("StatusID").equals(App_Constants.STSID)) {
                            JSONArray jobjcenum = jobjdd.getJSONArray("MovieInfoItem");
                            // getString throws JSONException on any missing key. The catch below
                            // then leaves status null, so a partly filled movieArr is never shown.
                            for (int i = 0; i < jobjcenum.length(); i++) {
                                JSONObject mainObj = jobjcenum.getJSONObject(i);
                                allpojo = new MoviePojo();

                                allpojo.setMovieurl(mainObj.getString("imageUrl"));
                                allpojo.setMovieName(mainObj.getString("Movie_strName"));
                                allpojo.setMovLang(mainObj.getString("Movie_strLanguage"));
                                allpojo.setMovSensor(mainObj.getString("Movie_strRating"));
                                allpojo.setMovId(mainObj.getString("Movie_strId"));
                                allpojo.setMovieSubtit(mainObj.getString("Movie_strCategory"));
                                allpojo.setMovieType(mainObj.getString("lsEffect1"));
                                allpojo.setMovEffect(mainObj.getString("lsEffect2"));

                                allpojo.setPlayFlag(mainObj.getString("lsPlayBackFlag"));

                                movieArr.add(allpojo);
                            }
                            // status is set only after every item was parsed, so success requires
                            // the whole array to be read.
                            status = jobjdd.getJSONObject("status").getString("StatusDescription");
                        }
                        else{
                            status="not ok";
                        }


                        break;
                    case 2:

                        JSONObject jobjd1=new JSONObject(response);
                        JSONObject jobjdd1=jobjd1.getJSONObject("d");

                        if(jobjdd1.getJSONObject("status").getString("StatusID").equals(App_Constants.STSID)) {
                            JSONArray jobjcenum1 = jobjdd1.getJSONArray("MovieInfoItem");
                            for (int i = 0; i < jobjcenum1.length(); i++) {
                                JSONObject mainObj = jobjcenum1.getJSONObject(i);
                                allpojo = new MoviePojo();

                                allpojo.setMovieurl(mainObj.getString("imageUrl"));
                                allpojo.setMovieName(mainObj.getString("Movie_strName"));
                                allpojo.setMovLang(mainObj.getString("Movie_strLanguage"));
                                allpojo.setMovSensor(mainObj.getString("Movie_strRating"));
                                allpojo.setMovId(mainObj.getString("Movie_strId"));
                                allpojo.setMovieSubtit(mainObj.getString("Movie_strCategory"));
                                allpojo.setMovieType(mainObj.getString("lsEffect1"));
                                allpojo.setMovEffect(mainObj.getString("lsEffect2"));
                                allpojo.setPlayFlag(mainObj.getString("lsPlayBackFlag"));

                                movieArr.add(allpojo);
                            }
                            status = jobjdd1.getJSONObject("status").getString("StatusDescription");
                        }
                        else{
                            status="not ok";
                        }


                        break;

                    case 3:

                        JSONObject jobjd2=new JSONObject(response);
                        JSONObject jobjdd2=jobjd2.getJSONObject("d");

                        if(jobjdd2.getJSONObject("status").getString("StatusID").equals(App_Constants.STSID)) {
                            JSONArray jobjcenum2 = jobjdd2.getJSONArray("MovieInfoItem");
                            for (int i = 0; i < jobjcenum2.length(); i++) {
                                JSONObject mainObj = jobjcenum2.getJSONObject(i);
                                allpojo = new MoviePojo();

                                allpojo.setMovieurl(mainObj.getString("imageUrl"));
                                allpojo.setMovieName(mainObj.getString("Movie_strName"));
                                allpojo.setMovLang(mainObj.getString("Movie_strLanguage"));
                                allpojo.setMovSensor(mainObj.getString("Movie_strRating"));
                                allpojo.setMovId(mainObj.getString("Movie_strId"));
                                allpojo.setMovieSubtit(mainObj.getString("Movie_strCategory"));
                                allpojo.setMovieType(mainObj.getString("lsEffect1"));
                                allpojo.setMovEffect(mainObj.getString("lsEffect2"));
                                allpojo.setPlayFlag(mainObj.getString("lsPlayBackFlag"));

                                movieArr.add(allpojo);
                            }
                            status = jobjdd2.getJSONObject("status").getString("StatusDescription");
                        }
                        else{
                            status="not ok";
                        }


                        break;
                }
            }

            catch(JSONException e){
                // A reply that is not valid JSON also ends here, with status still null.
                e.printStackTrace();
            }




            return null;
        }


        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                // Success needs two checks: StatusID equal to STSID earlier, and StatusDescription
                // equal to STSOK here, ignoring case.
                if (status != null && status.equalsIgnoreCase(App_Constants.STSOK)) {
                    if (intcase == 1) {
                        try {
                            // Writing the static cache means the next dummy call, for example
                            // after the view is recreated, shows this refreshed list.
                            App_Constants.movieArrNow = movieArr;
                            allMovie_adapter = new AllMovie_Adapter(getActivity(), App_Constants.movieArrNow);
                            all_grid.setAdapter(allMovie_adapter);
                        }
                        catch(Exception e) {
                            e.printStackTrace();
                        }
                    }
                    else if (intcase == 2) {
                        try {
                            App_Constants.movieArrComing = movieArr;
                            allMovie_adapter = new AllMovie_Adapter(getActivity(), App_Constants.movieArrComing);
                            all_grid.setAdapter(allMovie_adapter);
                        }
                        catch(Exception e) {
                            e.printStackTrace();
                        }
                    }
                    else if (intcase == 3) {
                        try {
                            App_Constants.movieArrImax = movieArr;
                            allMovie_adapter = new AllMovie_Adapter(getActivity(), App_Constants.movieArrImax);
                            all_grid.setAdapter(allMovie_adapter);
                        }
                        catch(Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                else {
                    // Shown for "not ok", for a parse failure (null status) and for any
                    // description other than STSOK.
                    Toast.makeText(getActivity(), "Please try again", Toast.LENGTH_SHORT).show();
                }
                // Runs after both branches so the spinner stops whether or not new data was bound.
                // It is skipped only if an exception escapes into the outer catch.
                onItemsLoadComplete();
            }
            catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
}
