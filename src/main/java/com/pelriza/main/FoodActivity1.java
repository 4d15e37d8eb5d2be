/*
 * Lets the user pick food and drink quantities by category and send the order on for payment. When
 * the screen opens with a network connection, FoodnBeveAsynTsask (case "1") posts the cinema code
 * and transaction id, parses the returned categories and their items into arryView, and binds
 * FoodHeader to the category strip and FoodGrid to the first category's items. Plus and minus taps
 * in FoodGrid write quantities back into arryView, and callNotify recomputes that category's badge
 * and the grand total in intTotalOrderCost. food_proceed turns every item with a positive quantity
 * into sentval and runs case "2", which locks the order and, on success, opens PaymentFood.
 */
package com.pelriza.main;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelriza.common.Alldetails;
import com.pelriza.common.App_Constants;
import com.pelriza.common.Utils;
import com.pelriza.pojos.CategoryDetails;
import com.pelriza.pojos.FoodCategory;
import com.pelriza.webservice.AppHttpRequest;
import com.pelriza.webservice.WebserviceJson;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FoodActivity1 extends BaseActivity1 {

    GridView headerList, mFoodGrid;
    CategoryDetails mCatDetails;
    TextView txtTotal;
    /**
     * Grand total, the sum of quantity times cost over every item in every category. callNotify
     * rebuilds it from scratch and food_proceed uses it to decide whether anything was chosen.
     */
    double intTotalOrderCost = 0;
    /**
     * sentval is the order string built by food_proceed and sent in case 2. strFoodSts is "Y" when
     * the total is positive and "N" otherwise. colFlg starts as "true" so only the first parsed
     * category is marked selected, and parsing then sets it to "false".
     */
    String sentval = "", foodchrg, strFoodSts, colFlg = "true";
    /**
     * Set by the category click listener to the index of the tapped category.
     */
    int selposition = 0;
    String selectedItems = null;
    /**
     * Shared model: one FoodCategory per category, each holding its item list. Both adapters and
     * food_proceed read it, so a quantity change made in FoodGrid is exactly what food_proceed
     * later serialises.
     */
    ArrayList<FoodCategory> arryView = new ArrayList<>();
    FoodCategory foodCategory;
    FoodHeader foodHeader;
    FoodGrid gridAdapter;
    ArrayList<String> additem = new ArrayList<>();
    Toolbar toolbar;
    RelativeLayout top_layout;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_food;
    }

    @Override
    protected Context getMyActivityContext() {
        return FoodActivity1.this;
    }

    @Override
    protected CharSequence getToolBarTitle() {
        return "JAZZ";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toolbar = (Toolbar) findViewById(R.id.toolbar_home);
        toolbar.setNavigationIcon(R.mipmap.back);
        // The toolbar arrow and the hardware back key both go through getbackMethod, which closes
        // the screen.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                getbackMethod();
            }
        });
        initView();
    }

    public void initView() {
        top_layout = (RelativeLayout) findViewById(R.id.top_layout);
        // The top layout is hidden before the lists are loaded.
        top_layout.setVisibility(View.GONE);
        headerList = (GridView) findViewById(R.id.horizontal_food);
        mFoodGrid = (GridView) findViewById(R.id.grid_food);
        txtTotal = (TextView) findViewById(R.id.total);
        // The menu loads only when a network is available. Otherwise a toast is shown, both grids
        // stay empty and there is no retry.
        if (Utils.isNetworkStatusAvialable(FoodActivity1.this)) {
            // The argument "1" selects the category fetch branch in doInBackground.
            new FoodnBeveAsynTsask().execute("1");
        } else {
            Toast.makeText(getApplication(), "No Internet Connection", Toast.LENGTH_SHORT).show();
        }


    }

    /**
     * Builds the order string from arryView. Items with quantity 0 are skipped. Example: item 12
     * at quantity 2 costing 50.00 and type VEG, plus item 15 at quantity 1 costing 30 and type
     * NONVEG, with a total of 130.0, give "130.0~12|2|50.00|VEG~15|1|30|NONVEG".
     */
    public void food_proceed(View V) {
        String Foodvalue = null;
        if (intTotalOrderCost > 0) {
            for (int i = 0; i < arryView.size(); i++) {


                for (int j = 0; j < arryView.get(i).getFoodBeverage_Details_List().size(); j++) {

                    // Quantities are strings, parsed here with Integer.parseInt. A value that is
                    // not numeric throws NumberFormatException.
                    if (Integer.parseInt(arryView.get(i).getFoodBeverage_Details_List().get(j).getLsQuantity()) > 0) {
                        // The first matching item starts the string and each later one is prefixed
                        // with "~". The fields inside an item are separated by "|".
                        if (Foodvalue == null) {
                            Foodvalue = arryView.get(i).getFoodBeverage_Details_List().get(j).getLsFbId() + "|" + arryView.get(i).getFoodBeverage_Details_List().get(j).getLsQuantity() + "|" + arryView.get(i).getFoodBeverage_Details_List().get(j).getLsFoodCost() + "|" + arryView.get(i).getFoodBeverage_Details_List().get(j).getLsFoodType();

                        } else {
                            Foodvalue = Foodvalue + "~" + arryView.get(i).getFoodBeverage_Details_List().get(j).getLsFbId() + "|" + arryView.get(i).getFoodBeverage_Details_List().get(j).getLsQuantity() + "|" + arryView.get(i).getFoodBeverage_Details_List().get(j).getLsFoodCost() + "|" + arryView.get(i).getFoodBeverage_Details_List().get(j).getLsFoodType();
                        }
                    }
                }


            }
            // The total goes first and uses the same "~" separator as the items, so the first "~"
            // token of sentval is the total.
            sentval = intTotalOrderCost + "~" + Foodvalue;
            strFoodSts = "Y";
        } else {
            sentval = "";
            strFoodSts = "N";
        }

        // A zero total shows a toast and sends nothing.
        if (intTotalOrderCost == 0) {
            Toast.makeText(getApplication(), "Please select Food", Toast.LENGTH_SHORT).show();
        } else {

            // There is no else branch, so tapping proceed while offline gives no feedback.
            if (Utils.isNetworkStatusAvialable(FoodActivity1.this)) {
                new FoodnBeveAsynTsask().execute("2");
            }

        }

        Log.w("FoodActivity", "Food ID=" + intTotalOrderCost + "~" + Foodvalue);


    }

    @Override
    public void onBackPressed() {
        getbackMethod();
    }

    public void getbackMethod() {
        finish();
    }

    /**
     * One task class serves both requests, and the first execute argument chooses which. The
     * outcome reaches onPostExecute through the status and intcase fields, not through the return
     * value. An AsyncTask instance runs only once, so each request creates a new one.
     */
    public class FoodnBeveAsynTsask extends AsyncTask<String, String, String> {
        private WebserviceJson webService;
        private ProgressDialog dialog;
        private String response;
        /**
         * status stays null when parsing throws, and onPostExecute treats a null status as
         * failure. sendResp keeps the raw lock response.
         */
        String status, sendResp;
        Integer intcase;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A modal, non-cancelable dialog with a transparent window. setContentView is called
            // after show so that the custom progress layout replaces the one ProgressDialog builds
            // when it is first shown.
            dialog = new ProgressDialog(FoodActivity1.this);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setCancelable(false);
            dialog.show();
            dialog.setContentView(R.layout.progress_dialog);
            webService = new WebserviceJson(FoodActivity1.this);
        }

        @Override
        protected String doInBackground(String... params) {

            // Only 1 and 2 are handled. Any other value leaves status null, which leads to the
            // "Please try again" toast.
            intcase = Integer.parseInt(params[0]);
            switch (intcase) {
                case 1:

                    try {
                        String url = null;
                        JSONObject jsonobject = new JSONObject();
                        // A failure while building the request body is only logged, and the
                        // request is still sent.
                        try {
                            jsonobject.put("lsCinemCode", Utils.CINE_ID());
                            jsonobject.put("lsTransId", Alldetails.getTransaction_ID());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        url = getString(R.string.baseurl) + "FoodBeverage_Category_ByHistory";
                        // Blocking network call, run here on the background thread.
                        response = AppHttpRequest.postData(url, jsonobject.toString());
                        Log.w("response", "response history Food = " + response);
                        // Expects the shape {"d": {"status": {"StatusID", "StatusDescription"},
                        // "FoodBeverage_Category_List": [...], "lsFbServiceChargeAmount": ...}}. A
                        // missing key throws JSONException and is caught below.
                        JSONObject jsonobj = new JSONObject(response);
                        JSONObject jobjsonobject_d = jsonobj.getJSONObject("d");
                        JSONObject jobjstatus = jobjsonobject_d.getJSONObject("status");
                        if (jobjstatus.getString("StatusID").equals(App_Constants.STSID)) {
                            JSONArray jobjarrresponse = jobjsonobject_d.getJSONArray("FoodBeverage_Category_List");
                            // The service charge is stored in Alldetails so that the case 2 lock
                            // request can send it.
                            Alldetails.setService_Crg(jobjsonobject_d.getString("lsFbServiceChargeAmount"));
                            ArrayList<CategoryDetails> arrData;
                            JSONArray jobjarrData;
                            // Categories are appended to arryView as they are parsed. If parsing
                            // fails partway, the categories already added stay in the list, but
                            // status is not set.
                            for (int i = 0; i < jobjarrresponse.length(); i++) {
                                JSONObject objdata = jobjarrresponse.getJSONObject(i);
                                foodCategory = new FoodCategory();
                                foodCategory.setLsCategoryId(objdata.getString("lsCategoryId"));
                                foodCategory.setLsCategoryName(objdata
                                        .getString("lsCategoryName"));
                                foodCategory.setLsQuantity(objdata.getString("lsQuantity"));
                                foodCategory.setHeadImage(objdata.getString("lsFoodUrl"));
                                foodCategory.setSelectImg(objdata.getString("lsSelectedFoodUrl"));
                                foodCategory.setColFlag(colFlg);
                                // Only the category parsed first keeps "true", which matches the
                                // grid showing position 0 by default.
                                colFlg = "false";

                                jobjarrData = objdata.getJSONArray("FoodBeverage_Details_List");
                                arrData = new ArrayList<>();
                                for (int j = 0; j < jobjarrData.length(); j++) {
                                    JSONObject objCategory = jobjarrData.getJSONObject(j);
                                    mCatDetails = new CategoryDetails();
                                    mCatDetails.setLsQuantity(objCategory.getString("lsQuantity"));
                                    mCatDetails.setLsCinemCode(objCategory.getString("lsCinemCode"));
                                    mCatDetails.setLsFbCategoryId(objCategory.getString("lsFbCategoryId"));
                                    mCatDetails.setLsFbCategoryName(objCategory.getString("lsFbCategoryName"));
                                    mCatDetails.setLsFbId(objCategory.getString("lsFbId"));
                                    mCatDetails.setLsFoodCost(objCategory.getString("lsFoodCost"));
                                    mCatDetails.setLsFoodName(objCategory.getString("lsFoodName"));
                                    mCatDetails.setLsFoodType(objCategory.getString("lsFoodType"));
                                    mCatDetails.setLsImageUrl(objCategory.getString("lsImageUrl"));
                                    arrData.add(mCatDetails);
                                }
                                foodCategory.setFoodBeverage_Details_List(arrData);
                                arryView.add(foodCategory);

                            }
                            // status takes the description text. onPostExecute compares it with
                            // STSOK, so the description must match that constant as well as
                            // StatusID matching STSID.
                            status = jobjsonobject_d.getJSONObject("status").getString("StatusDescription");
                        } else {
                            status = "not ok";
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 2:

                    try {
                        String GIFTurl;
                        // The lock request body combines the booking, session and transaction ids,
                        // the saved user id, sentval, the stored service charge, the cinema code
                        // and the Y/N food flag.
                        GIFTurl = webService.jsonForFoodLock(Alldetails.getBooking_ID(), Alldetails.getSession(), Alldetails.getTransaction_ID(), Utils.getSavedUserId(), sentval, Alldetails.getService_Crg(), Utils.CINE_ID(), strFoodSts);
                        response = AppHttpRequest.postData(getString(R.string.baseurl) + getString(R.string.histry_food_payment), GIFTurl);
                        Log.w("response", "response for food bolck = " + response);
                        // The raw response is kept so it can be handed to the payment screen
                        // through App_Constants.
                        sendResp = response;
                        JSONObject jsonobj = new JSONObject(sendResp);
                        JSONObject jobjsonobject = jsonobj.getJSONObject("d");
                        JSONObject jobstatus = jobjsonobject.getJSONObject("status");
                        if (jobstatus.getString("StatusID").equals(App_Constants.STSID)) {
                            status = jobstatus.getString("StatusDescription");
                        } else {
                            status = "not ok";
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
            // The result is always null. The outcome travels in the status and intcase fields
            // instead.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // The dialog is dismissed first, on both the success path and the failure path.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }

            // Success means status matches STSOK, ignoring case. A null status (parse error or
            // unknown case) falls through to the toast.
            if (status != null && status.equalsIgnoreCase(App_Constants.STSOK)) {
                if (intcase == 1) {
                    foodHeader = new FoodHeader(FoodActivity1.this, arryView);
                    headerList.setAdapter(foodHeader);

                    if (!arryView.isEmpty()) { // a cinema may have no food on its menu
                    // The first category is shown by default, in line with its colFlag being
                    // "true".
                    ArrayList<CategoryDetails>          mCategory= arryView.get(0).getFoodBeverage_Details_List();
                    // Position 0 is passed as selectedMainPosition, so plus and minus taps write
                    // back into arryView.get(0).
                    gridAdapter = new FoodGrid(FoodActivity1.this, mCategory, 0);
                    mFoodGrid.setAdapter(gridAdapter);
                    }
                } else if (intcase == 2) {
                    // Hands the screen type and the raw lock response to the next screen through
                    // static fields. finish removes this screen from the back stack.
                    App_Constants.giftfood = "historyfood";
                    App_Constants.JSON_RESPONSE = sendResp;
                    Intent Paystack = new Intent(FoodActivity1.this, PaymentFood.class);
                    startActivity(Paystack);
                    finish();
                }
                // The category click listener is attached after every successful result, whichever
                // case ran.
                headerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, final View view,
                                            final int position, long id) {


                        // On each pass the grid is rebound to the tapped category, and colFlag
                        // becomes "true" only where i equals position. Afterwards exactly one
                        // category is highlighted, and the new FoodGrid receives that position so
                        // its quantity edits go to the right category.
                        for (int i = 0; i < arryView.size(); i++) {
                            selposition = position;
                            gridAdapter = new FoodGrid(FoodActivity1.this, arryView.get(position).getFoodBeverage_Details_List(), position);
                            mFoodGrid.setAdapter(gridAdapter);
                            if (i == position) {
                                arryView.get(i).setColFlag("true");
                            } else {
                                arryView.get(i).setColFlag("false");
                            }

                            // Redraws the strip so the highlight and images follow the new colFlag
                            // values.
                            foodHeader.notifyDataSetChanged();

                        }


                    }
                });
            } else {
                // A single generic message covers every failure: server status not OK, a parse
                // error or an unhandled case.
                Toast.makeText(getApplication(), "Please try again", Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Adapter over one category's items. selectedMainPosition is that category's index in
     * arryView, used to write quantity changes back into the shared model.
     */
    public class FoodGrid extends BaseAdapter {
        Context mcontext;
        ArrayList<CategoryDetails> mCatArr;
        int selectedMainPosition;

        public FoodGrid(Context mcontext, ArrayList<CategoryDetails> mCatArr, int selectedMainPosition) {
            this.mcontext = mcontext;
            this.mCatArr = mCatArr;
            this.selectedMainPosition = selectedMainPosition;
        }

        @Override
        public int getCount() {
            return mCatArr.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position rather than the CategoryDetails item.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Each row holds plus, minus and count views and is recycled through the ViewHolder
            // tag.
            LayoutInflater inflater = (LayoutInflater) mcontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.adapter_food, null);
                holder = new ViewHolder();

                holder.mMinus = (TextView) convertView.findViewById(R.id.minus);
                holder.mPlus = (TextView) convertView.findViewById(R.id.plus);
                holder.mCount = (TextView) convertView.findViewById(R.id.count);
                holder.mFoodImage = (ImageView) convertView.findViewById(R.id.food_image);
                holder.mFoodveg = (ImageView) convertView.findViewById(R.id.veg_non);
                holder.mFoodName = (TextView) convertView.findViewById(R.id.food_name);
                holder.mFoodAmount = (TextView) convertView.findViewById(R.id.food_amount);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            String foodFullName = "", foodName = "";

            // A name containing "~" is split into a short label (first part) and a full name
            // (second part). For "Combo A~Popcorn and Cola", "Combo A" is shown underlined and
            // "Popcorn and Cola" is kept for the tap popup.
            if (mCatArr.get(position).getLsFoodName().contains("~")) {
                String[] names = mCatArr.get(position).getLsFoodName().split("~");
                foodName = names[0];
                foodFullName = names[1];
                String text = "<u>" + foodName + "</u>";
                holder.mFoodName.setText(Html.fromHtml(text));
            } else {
                foodFullName = mCatArr.get(position).getLsFoodName();
                foodName = mCatArr.get(position).getLsFoodName();
            }


            // Labels longer than 15 characters are cut to their first 15 and shown underlined with
            // "...". A short name without "~" is shown as plain text. A short name with "~" keeps
            // the underlined label set above.
            if (foodName.length() > 15) {

                String text = "<u>" + foodName.substring(0, (foodName.length() < 15) ? foodName.length() : 15) + "...</u>";
                holder.mFoodName.setText(Html.fromHtml(text));

            } else {
                if (!mCatArr.get(position).getLsFoodName().contains("~")) {
                    holder.mFoodName.setText(foodName);
                }
            }

            // The price is prefixed with the rs string resource.
            holder.mFoodAmount.setText(getString(R.string.rs) + mCatArr.get(position).getLsFoodCost());
            Picasso.with(mcontext).load(mCatArr.get(position).getLsImageUrl()).into(holder.mFoodImage);
            // "VEG" is matched ignoring case. Every other type gets the non-veg icon.
            if (mCatArr.get(position).getLsFoodType().equalsIgnoreCase("VEG")) {
                holder.mFoodveg.setImageResource(R.mipmap.food_veg);
            } else {
                holder.mFoodveg.setImageResource(R.mipmap.food_nonveg);
            }
            // The count comes from the model, so a recycled row shows this item's own quantity.
            holder.mCount.setText(mCatArr.get(position).getLsQuantity());

            final String finalFoodFullName = foodFullName;
            final ViewHolder finalHolder = holder;
            // Tapping the name opens an alert with the full name when that name is longer than 15
            // characters or when the shown label contains "Combo". Otherwise the tap does nothing.
            holder.mFoodName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (finalFoodFullName.length() > 15) {
                        if (finalHolder.mFoodName.getText().toString().contains("Combo")) {
                            Utils.alerts(mcontext, finalFoodFullName);
                        } else {
                            Utils.alerts(mcontext, finalFoodFullName);
                        }

                    } else if ((finalHolder.mFoodName.getText().toString().contains("Combo"))) {
                        Utils.alerts(mcontext, finalFoodFullName);
                    }
                }
            });
            final ViewHolder finalHolder1 = holder;
            holder.mPlus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The new count is read from the count text, not the model. The model is then
                    // updated so that callNotify and food_proceed see the change.
                    int count = Integer.parseInt(finalHolder1.mCount.getText().toString()) + 1;

                    arryView.get(selectedMainPosition).getFoodBeverage_Details_List().get(position).setLsQuantity(String.valueOf(count));

                    callNotify(selectedMainPosition);
                    finalHolder1.mCount.setText(String.valueOf(count));


                }
            });

            final ViewHolder finalHolder2 = holder;
            holder.mMinus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The minus tap acts only when the count is non-empty and not "0", so a
                    // quantity never drops below zero.
                    if (!TextUtils.isEmpty(finalHolder2.mCount.getText().toString()) && !finalHolder2.mCount.getText().toString().equals("0")) {
                        int count = Integer.parseInt(finalHolder2.mCount.getText().toString()) - 1;

                        arryView.get(selectedMainPosition).getFoodBeverage_Details_List().get(position).setLsQuantity(String.valueOf(count));

                        callNotify(selectedMainPosition);
                        finalHolder2.mCount.setText(String.valueOf(count));
                    }

                }
            });

            return convertView;
        }

        /**
         * Recomputes the badge for the given category and the grand total over all categories.
         * Example: items at 2 x 50.00 and 1 x 30 give a badge of 3 and the text "Total: " + rs +
         * "130.00".
         */
        private void callNotify(int position) {
            DecimalFormat f = new DecimalFormat("0.00");

            Log.w("Testing", "The Main Total Cost :" + intTotalOrderCost);

            int count = 0;

            for (int j = 0; j < arryView.get(position).getFoodBeverage_Details_List().size(); j++) {

                int result = Integer.parseInt(arryView.get(position).getFoodBeverage_Details_List().get(j).getLsQuantity());
                count = count + result;
            }

            // The total is reset before summing, so each tap rebuilds it from the model instead of
            // adding to it.
            intTotalOrderCost = 0;


            for (int k = 0; k < arryView.size(); k++) {
                for (int j = 0; j < arryView.get(k).getFoodBeverage_Details_List().size(); j++) {

                    // The quantity is parsed as an integer and the cost as a double. A cost that
                    // is not numeric throws NumberFormatException.
                    double quantity = Integer.parseInt(arryView.get(k).getFoodBeverage_Details_List().get(j).getLsQuantity());
                    double price = Double.parseDouble(arryView.get(k).getFoodBeverage_Details_List().get(j).getLsFoodCost());

                    intTotalOrderCost = intTotalOrderCost + (quantity * price);
                }
            }
            // The category's quantity is stored as a string. FoodHeader hides the badge when it is
            // "0".
            arryView.get(position).setLsQuantity(String.valueOf(count));


            Log.w("Testing", "The Main Total Cost : " + intTotalOrderCost);


            // foodHeader is created in case 1 before any grid exists, so it is set by the time a
            // plus or minus tap reaches this line.
            foodHeader.notifyDataSetChanged();

            txtTotal.setText("Total: " + getString(R.string.rs) + f.format(intTotalOrderCost));
            // Rebinds every visible row from the model, which also updates the count text.
            notifyDataSetChanged();

        }

        class ViewHolder {
            TextView mPlus, mMinus, mCount, mFoodName, mFoodAmount;
            ImageView mFoodImage, mFoodveg;
        }
    }

    /**
     * Adapter for the category strip. Each cell shows the category name, an item-count badge and
     * an image, and is styled by the category's colFlag.
     */
    public class FoodHeader extends BaseAdapter {
        public List<FoodCategory> rowItem;
        public Context context;

        public FoodHeader(Context context, List<FoodCategory> rowItem) {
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
            // Returns the list index of the item itself, found with indexOf.
            return rowItem.indexOf(getItem(position));
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            ViewHolder holder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.food_item, null);
                holder = new ViewHolder();
                holder.txtamt = (TextView) convertView.findViewById(R.id.head_amt);
                holder.txtTitle = (TextView) convertView.findViewById(R.id.food);
                holder.imgHeadr = (ImageView) convertView.findViewById(R.id.imghead);
                holder.background = (RelativeLayout) convertView.findViewById(R.id.food_layout);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            FoodCategory rowItems = (FoodCategory) getItem(position);
            holder.txtTitle.setText(rowItems.getLsCategoryName());
            // The badge is shown only for categories with a non-zero quantity. INVISIBLE keeps the
            // cell's layout space while it is hidden.
            if (!rowItems.getLsQuantity().equals("0")) {
                holder.txtamt.setVisibility(View.VISIBLE);
                holder.txtamt.setText(rowItems.getLsQuantity());

            } else {
                holder.txtamt.setVisibility(View.INVISIBLE);
            }

            // The selected category gets the highlight colour, white text and the selected image.
            // The others get a white background, gray text and the normal image.
            if (rowItems.getColFlag().equals("true")) {
                holder.background.setBackgroundColor(0xffD6144B);
                holder.txtTitle.setTextColor(Color.WHITE);
                Picasso.with(context).load(rowItems.getSelectImg()).into(holder.imgHeadr);

            } else {
                holder.background.setBackgroundColor(Color.WHITE);
                holder.txtTitle.setTextColor(ContextCompat.getColor(context, R.color.gray));
                Picasso.with(context).load(rowItems.getHeadImage()).into(holder.imgHeadr);

            }


            return convertView;

        }

        public class ViewHolder {
            TextView txtamt, txtTitle;
            RelativeLayout background;
            ImageView imgHeadr;
        }
    }
}
