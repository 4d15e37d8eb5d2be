/*
 * Contact screen that lists locations from a web service as a ViewPager of images and shows the
 * selected entry's details and a map marker. onCreate requests fine-location permission and calls
 * initviews, which starts the async map load and, when online, LocationAyncTask. That task fills
 * mLocationArr in the background; back on the UI thread it attaches ImageAdapter and the circle
 * indicator and shows entry 0. Page changes go through setmMap for the text views and move the map
 * camera, while seletposi remembers the page for the call button. onMapReady and onPostExecute
 * both show entry 0, because the map and the list can arrive in either order.
 */
package com.pelriza.main;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.pelriza.common.App_Constants;
import com.pelriza.common.Utils;
import com.pelriza.pojos.LocationPojo;
import com.pelriza.webservice.AppHttpRequest;
import com.pelriza.webservice.WebserviceJson;
import com.squareup.picasso.Picasso;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Location extends BaseActivity implements OnMapReadyCallback {
    ViewPager mViewPager;
    CirclePageIndicator circleIndicator;
    /**
     * Filled by LocationAyncTask.doInBackground and read by the pager, the map callbacks and the
     * call button. It is created here and never reassigned in this class.
     */
    ArrayList<LocationPojo> mLocationArr = new ArrayList<LocationPojo>();
    GoogleMap mMap;
    /**
     * Scratch reference: each loop pass in doInBackground points it at a new LocationPojo before
     * adding that object to mLocationArr.
     */
    LocationPojo locationpojo;
    TextView mAddress, mEmail, mMobileNum, mTitle1, mTitle2;
    ImageView mCall;
    /**
     * Links requestPermission to the matching case in onRequestPermissionsResult.
     */
    private static final int LOCATION_REQUEST_CODE = 101;
    /**
     * Index of the page last shown; the call button dials this entry's number. It is reset to 0
     * whenever entry 0 is displayed.
     */
    int seletposi = 0;


    @Override
    protected int getLayoutResource() {
        return R.layout.acitvity_location;
    }

    @Override
    protected CharSequence getToolBarTitle() {
        return "CONTACT US";
    }

    @Override
    protected Context getMyActivityContext() {
        return Location.this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBarIcon(R.mipmap.back);


        // Asked on every create when not already granted. Nothing after this waits for the user's
        // answer.
        requestPermission(Manifest.permission.ACCESS_FINE_LOCATION, LOCATION_REQUEST_CODE);

        initviews();

    }


    public void initviews() {

        mViewPager = (ViewPager) findViewById(R.id.viewPager);
        mAddress = (TextView) findViewById(R.id.address);
        mAddress = (TextView) findViewById(R.id.address);
        mEmail = (TextView) findViewById(R.id.email);

        mMobileNum = (TextView) findViewById(R.id.mobile_num);
        mCall = (ImageView) findViewById(R.id.call);
        mTitle1 = (TextView) findViewById(R.id.title1);
        mTitle2 = (TextView) findViewById(R.id.title2);
        MapFragment mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.locaiton_map);
        // The map arrives later through this activity's onMapReady.
        mapFragment.getMapAsync(this);
        // With no network no request is made, and the pager stays without an adapter.
        if (Utils.isNetworkStatusAvialable(Location.this)) {
            LocationAyncTask locationAyncTask = new LocationAyncTask();
            locationAyncTask.execute();

        }


        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Shows the chosen entry's text, then parses its coordinate strings and drops a
                // marker there, zooming to level 15. Example: lat "12.97" and long "77.59" become
                // LatLng(12.97, 77.59).
                if (mLocationArr != null) {
                    circleIndicator.setCurrentItem(position);

                    setmMap(position);

                    seletposi = position;
                    double lat1 = Double.valueOf(mLocationArr.get(position).getStr_LatValue());
                    double langi2 = Double.valueOf(mLocationArr.get(position).getStr_LongValue());

                    LatLng latLng1 = new LatLng(lat1, langi2);
                    mMap.addMarker(new MarkerOptions().position(latLng1).icon(BitmapDescriptorFactory.fromResource(R.drawable.loc1)));
                    mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng1, 15));

                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        mCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The size check covers a tap before the list has loaded, when index 0 is past the
                // end of an empty list. Null or empty numbers are ignored.
                if (seletposi < mLocationArr.size() && mLocationArr.get(seletposi).getStr_MobileNo() != null && !mLocationArr.get(seletposi).getStr_MobileNo().equalsIgnoreCase("")) {

                    call(mLocationArr.get(seletposi).getStr_MobileNo());

                }
            }
        });

    }


    /**
     * ACTION_DIAL opens the dialer with the number filled in, needs no call permission, and leaves
     * placing the call to the user. Failures such as no app handling the intent are printed and
     * dropped.
     */
    private void call(final String mobileno) {
        try {
            if (mobileno != null && !mobileno.equalsIgnoreCase("")) {
                Intent callIntent = new Intent(Intent.ACTION_DIAL);
                callIntent.setData(Uri.parse("tel:" + mobileno));
                startActivity(callIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Fills the detail views for one entry; position must be a valid index into mLocationArr. Each
     * optional field is hidden when null or empty: email and titles with GONE, and the call icon
     * with INVISIBLE so it keeps its space.
     */
    public void setmMap(int position) {


        if (mLocationArr != null) {

            // Joins the two address lines with a newline when both are set, uses whichever one is
            // set otherwise, and stays empty when neither is. Example: "Main St" and "" give "Main
            // St".
            String Address3 = "";

            if (mLocationArr.get(position).getStr_Address1() != null && !mLocationArr.get(position).getStr_Address1().equalsIgnoreCase("")
                    && mLocationArr.get(position).getStr_Address2() != null && !mLocationArr.get(position).getStr_Address2().equalsIgnoreCase("")) {

                Address3 = mLocationArr.get(position).getStr_Address1() + "\n" + mLocationArr.get(position).getStr_Address2();
            } else if (mLocationArr.get(position).getStr_Address1() != null && !mLocationArr.get(position).getStr_Address1().equalsIgnoreCase("")
                    && (mLocationArr.get(position).getStr_Address2() == null || mLocationArr.get(position).getStr_Address2().equalsIgnoreCase(""))) {
                Address3 = mLocationArr.get(position).getStr_Address1();
            } else if ((mLocationArr.get(position).getStr_Address1() == null || mLocationArr.get(position).getStr_Address1().equalsIgnoreCase(""))
                    && mLocationArr.get(position).getStr_Address2() != null && !mLocationArr.get(position).getStr_Address2().equalsIgnoreCase("")) {

                Address3 = mLocationArr.get(position).getStr_Address2();
            }


            mAddress.setText(Address3);
            if (mLocationArr.get(position).getStr_EmailId() != null && !mLocationArr.get(position).getStr_EmailId().equalsIgnoreCase("")) {
                mEmail.setVisibility(View.VISIBLE);
                mEmail.setText(mLocationArr.get(position).getStr_EmailId());
            } else {
                mEmail.setVisibility(View.GONE);
            }


            // Address3 is what fills the mobile-number view. The dialable number only decides
            // whether the call icon is visible.
            if (mLocationArr.get(position).getStr_Address3() != null && !mLocationArr.get(position).getStr_Address3().equalsIgnoreCase("")) {
                mMobileNum.setVisibility(View.VISIBLE);
                mMobileNum.setText(mLocationArr.get(position).getStr_Address3());
            } else {
                mMobileNum.setVisibility(View.GONE);
            }
            if (mLocationArr.get(position).getStr_MobileNo() != null && !mLocationArr.get(position).getStr_MobileNo().equalsIgnoreCase("")) {
                mCall.setVisibility(View.VISIBLE);
            } else {
                mCall.setVisibility(View.INVISIBLE);
            }
            if (mLocationArr.get(position).getStr_Title1() != null && !mLocationArr.get(position).getStr_Title1().equalsIgnoreCase("")) {
                mTitle1.setVisibility(View.VISIBLE);
                mTitle1.setText(mLocationArr.get(position).getStr_Title1());
            } else {
                mTitle1.setVisibility(View.GONE);
            }
            if (mLocationArr.get(position).getStr_Title2() != null && !mLocationArr.get(position).getStr_Title2().equalsIgnoreCase("")) {
                mTitle2.setVisibility(View.VISIBLE);
                mTitle2.setText(mLocationArr.get(position).getStr_Title2());
            } else {
                mTitle2.setVisibility(View.GONE);
            }
        }


    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        try {
            // Kept for the page listener and onPostExecute. If the list is still empty here,
            // get(0) throws and the catch ends the call; onPostExecute places the first marker
            // once the data arrives.
            mMap = googleMap;

            if (mLocationArr != null) {
                setmMap(0);
                seletposi = 0;
                double lat1 = Double.valueOf(mLocationArr.get(0).getStr_LatValue());
                double langi2 = Double.valueOf(mLocationArr.get(0).getStr_LongValue());
                LatLng latLng1 = new LatLng(lat1, langi2);
                mMap.addMarker(new MarkerOptions().position(latLng1).icon(BitmapDescriptorFactory.fromResource(R.drawable.loc1)));
                mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng1, 15));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Asks only when the permission is not yet granted. The answer comes back in
     * onRequestPermissionsResult with the same request code.
     */
    protected void requestPermission(String permissionType, int requestCode) {
        int permission = ContextCompat.checkSelfPermission(this,
                permissionType);
        if (permission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{permissionType}, requestCode);
        }
        Log.w("ALERT", "Alert opens..");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        switch (requestCode) {
            case LOCATION_REQUEST_CODE:
                // the result is not acted upon
                break;
        }
    }


    public class LocationAyncTask extends AsyncTask<String, String, String> {
        private String response;
        private ProgressDialog dialog;
        String status, sendResp;
        /**
         * Null until doInBackground sets it. The catch resets it to empty and sets a retry
         * message, which onPostExecute shows in an alert when the id does not match STSID.
         */
        String statusid;
        private WebserviceJson webService;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(Location.this);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setCancelable(false);
            dialog.show();
            dialog.setContentView(R.layout.progress_dialog);
            webService = new WebserviceJson(Location.this);
        }

        @Override
        protected String doInBackground(String... params) {

            try {
                // The request body is built by WebserviceJson from Utils.CINE_ID(). The reply
                // carries the status and Location_List under "d".
                String requestJson = webService.jsonforLocation(Utils.CINE_ID());
                String url = getString(R.string.baseurl) + getString(R.string.location_serviced);
                response = AppHttpRequest.postData(url, requestJson);
                Log.w("response", "response for Location = " + response);


                JSONObject jbobj = new JSONObject(response).getJSONObject("d");
                statusid = jbobj.getJSONObject("status").getString("StatusID");

                if (statusid.equals(App_Constants.STSID)) {
                    JSONArray jarry = jbobj.getJSONArray("Location_List");
                    // Each array element becomes one LocationPojo, appended in server order, which
                    // is also the page order. getString throws when any of the ten keys is
                    // missing, sending control to the catch while entries parsed so far stay in
                    // the list.
                    for (int i = 0; i < jarry.length(); i++) {

                        JSONObject jboboj = jarry.getJSONObject(i);
                        locationpojo = new LocationPojo();
                        locationpojo.setStr_Title1(jboboj.getString("str_Title1"));
                        locationpojo.setStr_Title2(jboboj.getString("str_Title2"));
                        locationpojo.setStr_EmailId(jboboj.getString("str_EmailId"));
                        locationpojo.setStr_ImageUrl(jboboj.getString("str_ImageUrl"));
                        locationpojo.setStr_LatValue(jboboj.getString("str_LatValue"));
                        locationpojo.setStr_LongValue(jboboj.getString("str_LongValue"));
                        locationpojo.setStr_Address1(jboboj.getString("str_Address1"));
                        locationpojo.setStr_Address2(jboboj.getString("str_Address2"));
                        locationpojo.setStr_Address3(jboboj.getString("str_Address3"));
                        locationpojo.setStr_MobileNo(jboboj.getString("str_MobileNo"));
                        mLocationArr.add(locationpojo);
                    }



                    // The description is stored, but onPostExecute shows status only when the id
                    // does not match.
                    status = jbobj.getJSONObject("status").getString("StatusDescription") + "";


                } else {

                    status = "not ok";
                }

            } catch (Exception e) {

                e.printStackTrace();
                statusid = "";
                status = "Please try again";
            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            if (dialog != null) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }

            try {

                // The adapter and indicator are bound only here, so the page listener's
                // circleIndicator call can only run after this point, once pages exist to change
                // between.
                if (statusid.equalsIgnoreCase(App_Constants.STSID)) {
                    if (mLocationArr != null) {
                        ImageAdapter adapter = new ImageAdapter(Location.this, mLocationArr);
                        mViewPager.setAdapter(adapter);
                        circleIndicator = (CirclePageIndicator) findViewById(R.id.indicator1);
                        circleIndicator.setViewPager(mViewPager);
                        if (mLocationArr.size() > 0) {
                            circleIndicator.setCurrentItem(0);
                        }
                        setmMap(0);
                        seletposi = 0;
                        // Repeats onMapReady's first-entry setup for when the map was ready before
                        // the data. If the map is not ready yet, mMap is null and the catch ends
                        // this block, leaving onMapReady to place the marker.
                        double lat1 = Double.valueOf(mLocationArr.get(0).getStr_LatValue());
                        double langi2 = Double.valueOf(mLocationArr.get(0).getStr_LongValue());
                        LatLng latLng1 = new LatLng(lat1, langi2);
                        mMap.addMarker(new MarkerOptions().position(latLng1).icon(BitmapDescriptorFactory.fromResource(R.drawable.loc1)));
                        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng1, 15));

                    }

                } else {
                    Utils.alerts(Location.this, status);
                }


            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Pager adapter that turns each LocationPojo into a page showing its image. It holds the same
     * list object as mLocationArr, not a copy.
     */
    public class ImageAdapter extends PagerAdapter {
        Context context;
        ArrayList<LocationPojo> mImageArr;
        LayoutInflater inflater;

        public ImageAdapter(Context context, ArrayList<LocationPojo> mImageArr) {
            this.context = context;
            this.mImageArr = mImageArr;
        }

        @Override
        public int getCount() {
            return mImageArr.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are keyed by their own views, because instantiateItem returns the view it
            // added.
            return view == ((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            // Inflates with attachToRoot false, then adds the view to the pager explicitly, which
            // must happen before the page key is returned.
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.location_adapter, container, false);

            ImageView imag = (ImageView) view
                    .findViewById(R.id.location_image);


            try {
                LocationPojo mLocationpojo = mImageArr.get(position);
                // A null URL shows the bundled logo instead of a network load.
                if (mLocationpojo.getStr_ImageUrl() != null) {
                    Log.w("test", mLocationpojo.getStr_ImageUrl());

                    Picasso.with(context).load(mLocationpojo.getStr_ImageUrl())
                            .into(imag);

                } else {
                    imag.setImageResource(R.mipmap.jazzlogo);
                }
                ((ViewPager) container).addView(view);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return view;
        }

        /**
         * Undoes instantiateItem's addView for pages the pager drops as they leave its offscreen
         * range.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Remove the item from the ViewPager.
            ((ViewPager) container).removeView((View) object);

        }
    }

}
