/*
 * Lets the user pick a city and then a cinema of that city from two spinners filled by a web
 * service. PrefAsyncTask runs with "1" to load the cities at start and with "2" each time a city
 * is selected; choosing a city clears the chosen cinema. save checks both ids, stores them through
 * Utils, clears the cached movie lists in App_Constants and calls afterSave, which DemoPages
 * overrides to route onward instead of finishing.
 */
package com.pelriza.main;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Toast;

import com.pelriza.adapters.SpinnerAdapter1;
import com.pelriza.common.App_Constants;
import com.pelriza.common.Utils;
import com.pelriza.pojos.CityPojo;
import com.pelriza.webservice.AppHttpRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @Description choose the city and the cinema; saves them and finishes.
 **/
public class Preferance extends BaseActivity1 {

    Spinner spinCity, spinCinema;
    Button mSave;
    ArrayList<CityPojo> arrCity = new ArrayList<>();
    ArrayList<CityPojo> arrCinema = new ArrayList<>();
    /**
     * Ids of the current choice; an empty id means nothing is chosen, which save() rejects.
     */
    String strCityId = "", strCineId = "";

    @Override
    protected int getLayoutResource() {
        return R.layout.preferance;
    }

    @Override
    protected CharSequence getToolBarTitle() {
        return "SELECT CINEMA";
    }

    @Override
    protected Context getMyActivityContext() {
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.APP_CONTEXT = this;
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_home);
        // The navigation icon finishes without saving.
        toolbar.setNavigationIcon(R.mipmap.back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        spinCity = (Spinner) findViewById(R.id.spin_city);
        spinCinema = (Spinner) findViewById(R.id.spin_cinema);
        mSave = (Button) findViewById(R.id.pref_save);

        spinCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A Spinner also reports its initial selection after setAdapter, so loading the
                // cities triggers the cinema load for the preselected city; positions index the
                // same list the adapter was built from.
                strCityId = arrCity.get(position).getCityId();
                // Clearing the cinema makes save() refuse until a cinema of the new city is
                // selected, as happens when the new cinema list sets its selection.
                strCineId = "";
                // load the cinemas of the chosen city
                if (Utils.isNetworkStatusAvialable(Preferance.this)) {
                    // Offline, no request is sent and the cinema list is not replaced.
                    new PrefAsyncTask().execute("2");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        spinCinema.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Cinemas reuse CityPojo, so getCityId holds the cinema id here.
                strCineId = arrCinema.get(position).getCityId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        mSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });

        // load the city list
        if (Utils.isNetworkStatusAvialable(Preferance.this)) {
            new PrefAsyncTask().execute("1");
        }
    }

    private void save() {
        if (TextUtils.isEmpty(strCityId)) {
            Utils.alerts(Preferance.this, "Please select city");
        } else if (TextUtils.isEmpty(strCineId)) {
            Utils.alerts(Preferance.this, "Please select cinema");
        } else {
            Utils.setCity("1");
            Utils.setCityId(strCityId);
            Utils.setCINE_ID(strCineId);
            // the cached movie lists belong to the previous cinema
            App_Constants.movieArrNow = null;
            App_Constants.movieArrImax = null;
            App_Constants.movieArrComing = null;
            afterSave();
        }
    }

    /**
     * @description called once the city and cinema are saved.
     */
    protected void afterSave() {
        // Default: return to the previous screen; subclasses override this to continue elsewhere.
        finish();
    }

    /**
     * Finds the position whose id equals the stored one, falling back to 0: a stored cinema that
     * is not in the new city's list selects the first cinema.
     */
    private static int indexOf(ArrayList<CityPojo> list, String id) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getCityId().equals(id)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Each run fetches one list, chosen by its argument "1" or "2", into its own list field, so
     * the results of two runs never mix.
     */
    public class PrefAsyncTask extends AsyncTask<String, String, String> {
        String statusID, status;
        ArrayList<CityPojo> list = new ArrayList<>();
        int intcase;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A progress dialog covers the screen until onPostExecute dismisses it.
            App_Constants.showDialog(Preferance.this, "");
        }

        @Override
        protected String doInBackground(String... strings) {
            // Any value other than 1 is handled as the cinema request.
            intcase = Integer.parseInt(strings[0]);
            try {
                String response;
                String idKey, nameKey, arrKey;
                if (intcase == 1) {
                    // Both requests post to the base URL plus an endpoint resource; the city
                    // request sends an empty body, the cinema request a JSON object with lsCityId.
                    response = AppHttpRequest.postData(getString(R.string.baseurl) + getString(R.string.city_list), "");
                    Log.w("response", "response for city list = " + response);
                    arrKey = "CityInfoItem";
                    idKey = "City_strID";
                    nameKey = "City_strName";
                } else {
                    JSONObject js = new JSONObject();
                    js.put("lsCityId", strCityId);
                    response = AppHttpRequest.postData(getString(R.string.baseurl) + getString(R.string.cinem_city), js.toString());
                    Log.w("response", "response for cinema city = " + response);
                    arrKey = "CinemaInfoItem";
                    idKey = "Cinema_strID";
                    nameKey = "Cinema_strName";
                }
                // The reply is read as {"d": {"status": {...}, <arrKey>: [...]}}; an error before
                // the status is read leaves statusID null and the list empty.
                JSONObject jsonObjVal = new JSONObject(response).getJSONObject("d");
                statusID = jsonObjVal.getJSONObject("status").getString("StatusID");
                status = jsonObjVal.getJSONObject("status").getString("StatusDescription");
                // Items are parsed only when StatusID equals App_Constants.STSID, each into a
                // CityPojo using the id and name keys chosen above.
                if (statusID.equals(App_Constants.STSID)) {
                    JSONArray jsonArray = jsonObjVal.getJSONArray(arrKey);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject item = jsonArray.getJSONObject(i);
                        CityPojo cityPojo = new CityPojo();
                        cityPojo.setCityId(item.getString(idKey));
                        cityPojo.setCityName(item.getString(nameKey));
                        list.add(cityPojo);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            App_Constants.dismissDialog();
            if (intcase == 2) {
                // a failed load leaves no cinema to pick
                arrCinema = list;
                spinCinema.setAdapter(new SpinnerAdapter1(Preferance.this, arrCinema));
                if (!arrCinema.isEmpty()) {
                    // Reselects the saved cinema if this city has it, else the first one; the
                    // spinner listener then sets strCineId.
                    spinCinema.setSelection(indexOf(arrCinema, Utils.CINE_ID()));
                }
            }
            // The city list is applied only on success; StatusID "0" shows the server's
            // description in an alert, and any other result, including a failed request where
            // statusID stayed null, shows a retry toast for both cases.
            if (statusID != null && statusID.equalsIgnoreCase(App_Constants.STSID)) {
                if (intcase == 1) {
                    arrCity = list;
                    spinCity.setAdapter(new SpinnerAdapter1(Preferance.this, arrCity));
                    if (!arrCity.isEmpty()) {
                        spinCity.setSelection(indexOf(arrCity, Utils.getCityId()));
                    }
                }
            } else if (statusID != null && statusID.equalsIgnoreCase("0")) {
                Utils.alerts(Preferance.this, status);
            } else {
                Toast.makeText(getApplication(), "Please try again", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
