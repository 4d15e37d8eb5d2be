/*
 * Shows a cinema's food and beverage menu during a ticket booking, lets the user choose
 * quantities, and sends the choice on before payment. On start it fills a movie summary from
 * Alldetails and runs FoodnBeveAsynTsask with case 1, which posts to the food service, parses
 * categories and their items into arryView, and then binds FoodHeader (the category strip) and
 * FoodGrid (the items of the selected category). Plus and minus taps in FoodGrid write quantities
 * straight into the arryView items and call callNotify, which recomputes that category's count and
 * the grand total. food_proceed turns the chosen items into sentval and runs case 2, which opens
 * PaymentGateway with the response, while the back dialog runs case 3 to cancel and close.
 */
package com.pelriza.main;

import android.app.Dialog;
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
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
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
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FoodActivity extends BaseActivity1{

    Toolbar toolbar;
    GridView headerList,mFoodGrid;
    FoodGrid gridAdapter;
    FoodHeader foodHeader;
    TextView txtTotal;
    /**
     * Grand total over every category, the sum of quantity times cost per item; callNotify
     * rebuilds it from zero on each change, and food_proceed only builds an order when it is above
     * zero.
     */
    double intTotalOrderCost=0;
    CategoryDetails mCatDetails;
    FoodCategory foodCategory;
    /**
     * Order payload for case 2: the total, then "~", then each chosen item as "id|qty|cost|type"
     * joined by "~"; it is empty when nothing is chosen.
     */
    String sentval="";
    /**
     * strFoodSts is "Y" or "N", sent with the lock call. colFlg starts as "true" and is set to
     * "false" after the first parsed category, so only the first category starts highlighted.
     */
    String strFoodSts,colFlg="true";
    TextView txtMovInfo;
    /**
     * Index of the category last tapped in the header strip.
     */
    int selposition = 0 ;

    String s=null;
    /**
     * Parsed menu shared by both adapters, callNotify and food_proceed; the quantities stored on
     * its items are what the totals and the order string are built from.
     */
    ArrayList<FoodCategory> arryView = new ArrayList<>() ;
    ArrayList<String> additem = new ArrayList<>() ;


    @Override
    protected int getLayoutResource() {
        return R.layout.activity_food;
    }

    @Override
    protected CharSequence getToolBarTitle() {
        return "FOOD";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The toolbar back arrow goes through the same confirm dialog as the hardware back key.
        toolbar =findViewById(R.id.toolbar_home);
        toolbar.setNavigationIcon(R.mipmap.back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getbackMethod();
            }
        });

        initView();
    }

    @Override
    protected Context getMyActivityContext() {
        return FoodActivity.this;
    }

    public void initView() {
        headerList =  findViewById(R.id.horizontal_food);
        mFoodGrid =  findViewById(R.id.grid_food);
        txtTotal = findViewById(R.id.total);

        if(Alldetails.getMovie_name()!= null) {
            SimpleDateFormat sdfInput = new SimpleDateFormat("dd/MMM/yy", Locale.ENGLISH); // the service's month names
            SimpleDateFormat sdfOutput1 = new SimpleDateFormat("dd/MM/yy");
            Date sdf = null;
            try {
                // If parsing fails, sdf stays null and the summary below shows the raw date string
                // instead. On success, a day, three-letter English month and two-digit year are
                // rewritten with a two-digit month number.
                sdf = sdfInput.parse(Alldetails.getMov_Date());
            } catch (ParseException e) {
                e.printStackTrace();
            }

            TextView txtMovNm = findViewById(R.id.movie_name);
            txtMovNm.setText(Alldetails.getMovie_name());
            txtMovInfo = findViewById(R.id.movie_details);
            txtMovInfo.setText((sdf != null ? sdfOutput1.format(sdf) : Alldetails.getMov_Date())
                        + " | " + Alldetails.getTime() + "\n" + Alldetails.getScreen() + " | " + Alldetails.getExp());

            TextView txtAmt = findViewById(R.id.amount);
            txtAmt.setText(Alldetails.getAmt());
            TextView txtSet = findViewById(R.id.seat_nm);
            txtSet.setText(Alldetails.getSeatNo());
        }

        // The menu is only requested with a connection; without one the grids stay empty and only
        // a toast is shown.
        if(Utils.isNetworkStatusAvialable(FoodActivity.this))
            new FoodnBeveAsynTsask().execute("1");
        else
            Toast.makeText(getApplication(),"No Internet Connection",Toast.LENGTH_SHORT).show();
    }

    /**
     * Builds the order from the quantities in arryView and sends it with case 2; the View
     * parameter is not used.
     */
    public void food_proceed(View view) {

        String s = null;

        if(intTotalOrderCost>0){

            for (int p =0;p< arryView.size();p++)
            {
                for(int h=0;h<arryView.get(p).getFoodBeverage_Details_List().size();h++){
                    // Quantities are stored as strings and parsed as int; items at zero are left
                    // out of the order.
                    if (Integer.parseInt(arryView.get(p).getFoodBeverage_Details_List().get(h).getLsQuantity()) >0)
                    {
                        // The first chosen item starts the string and later ones are appended
                        // after "~". Example: item A, qty 2, cost 100, VEG and item B, qty 1, cost
                        // 50, NONVEG give "A|2|100|VEG~B|1|50|NONVEG", and with a total of 250.0
                        // sentval becomes "250.0~A|2|100|VEG~B|1|50|NONVEG".
                        if (s==null)
                        {
                            s = arryView.get(p).getFoodBeverage_Details_List().get(h).getLsFbId()+"|"+arryView.get(p).getFoodBeverage_Details_List().get(h).getLsQuantity()+"|"+arryView.get(p).getFoodBeverage_Details_List().get(h).getLsFoodCost()+"|"+arryView.get(p).getFoodBeverage_Details_List().get(h).getLsFoodType();

                        }
                        else
                        {
                            s+="~"+arryView.get(p).getFoodBeverage_Details_List().get(h).getLsFbId()+"|"+ arryView.get(p).getFoodBeverage_Details_List().get(h).getLsQuantity()+"|"+arryView.get(p).getFoodBeverage_Details_List().get(h).getLsFoodCost()+"|"+arryView.get(p).getFoodBeverage_Details_List().get(h).getLsFoodType();

                        }
                    }
                }
            }
            sentval = String.valueOf(intTotalOrderCost) + "~" + s;
            strFoodSts = "Y";

        }else{
            // With nothing chosen the lock call still runs, with an empty payload and "N", so the
            // booking can move on without food.
            sentval = "";
            strFoodSts = "N";
        }

        // Without a connection nothing is sent and no message is shown.
        if(Utils.isNetworkStatusAvialable(FoodActivity.this))
            new FoodnBeveAsynTsask().execute("2");

        Log.w("FoodActivity","Food ID="+intTotalOrderCost +"~" +s);

    }

    /**
     * Runs one of three service calls off the UI thread, chosen by the string argument: 1 loads
     * the menu, 2 locks the food order and moves to payment, 3 cancels the transaction. intcase
     * keeps the choice for onPostExecute, and status carries the result: the service's
     * StatusDescription on success or "not ok" otherwise.
     */
    public class FoodnBeveAsynTsask extends AsyncTask<String,String,String> {

        private ProgressDialog dialog;
        private WebserviceJson webService;
        private String response;
        String status,sendResp;
        Integer intcase;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                dialog = new ProgressDialog(FoodActivity.this);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setCancelable(false);
                dialog.show();
                // The custom layout is set after show, because the AlertDialog base that
                // ProgressDialog extends builds its own content when first shown and would replace
                // one set earlier.
                dialog.setContentView(R.layout.progress_dialog);

                webService = new WebserviceJson(FoodActivity.this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(String... str) {

            // The argument must be a number string, as passed by execute("1"), execute("2") and
            // execute("3").
            intcase = Integer.parseInt(str[0]);

            try {

                switch (intcase) {
                    case 1:
                        String sendfoodjson = webService.jsonForFood(Utils.CINE_ID());
                        response = AppHttpRequest.postData(getString(R.string.food_beverages), sendfoodjson);
                        Log.w("response", "response for Food = " + response);

                        // Each response wraps its payload in a "d" object whose status.StatusID is
                        // compared with App_Constants.STSID to decide success.
                        JSONObject jsonFood = new JSONObject(response).getJSONObject("d");

                        if (jsonFood.getJSONObject("status").getString("StatusID").equals(App_Constants.STSID)) {

                            JSONArray FoodCategoryList = jsonFood.getJSONArray("FoodBeverage_Category_List");

                            for (int i = 0; i < FoodCategoryList.length(); i++) {


                                JSONObject jsonCategory = FoodCategoryList.getJSONObject(i);
                                // foodCategory and mCatDetails are activity fields used as scratch
                                // holders; each pass assigns a new object before filling it, so
                                // every list entry is distinct.
                                foodCategory= new FoodCategory();

                                foodCategory.setLsCategoryId(jsonCategory.getString("lsCategoryId"));
                                foodCategory.setLsCategoryName(jsonCategory.getString("lsCategoryName"));
                                foodCategory.setLsQuantity(jsonCategory.getString("lsQuantity"));
                                foodCategory.setHeadImage(jsonCategory.getString("lsFoodUrl"));
                                foodCategory.setSelectImg(jsonCategory.getString("lsSelectedFoodUrl"));
                                // Only the first category of the first load receives "true", which
                                // makes it the highlighted header.
                                foodCategory.setColFlag(colFlg);
                                colFlg="false";

                                JSONArray FoodDetailsArray = jsonCategory.getJSONArray("FoodBeverage_Details_List");
                                ArrayList<CategoryDetails> category = new ArrayList<>();

                                for (int k = 0; k < FoodDetailsArray.length(); k++) {

                                    JSONObject jsonDetails = FoodDetailsArray.getJSONObject(k);


                                    mCatDetails = new CategoryDetails();

                                    mCatDetails.setLsQuantity(jsonDetails.getString("lsQuantity"));
                                    mCatDetails.setLsCinemCode(jsonDetails.getString("lsCinemCode"));
                                    mCatDetails.setLsFbCategoryId(jsonDetails.getString("lsFbCategoryId"));
                                    mCatDetails.setLsFbCategoryName(jsonDetails.getString("lsFbCategoryName"));
                                    mCatDetails.setLsFbId(jsonDetails.getString("lsFbId"));
                                    mCatDetails.setLsFoodCost(jsonDetails.getString("lsFoodCost"));
                                    mCatDetails.setLsFoodName(jsonDetails.getString("lsFoodName"));
                                    mCatDetails.setLsFoodType(jsonDetails.getString("lsFoodType"));
                                    mCatDetails.setLsImageUrl(jsonDetails.getString("lsImageUrl"));

                                    category.add(mCatDetails);

                                }
                                foodCategory.setFoodBeverage_Details_List(category);

                                // Categories are appended to arryView in server order, so a header
                                // position is also the index into arryView that FoodGrid uses.
                                arryView.add(foodCategory);
                            }

                            status = jsonFood.getJSONObject("status").getString("StatusDescription");

                        } else
                            status = "not ok";

                        // The result travels in status and the list fields, not the return value.
                        return null;

                    case 2:

                            // Uses sentval and strFoodSts as set by food_proceed, so food_proceed
                            // must run before this case; the other ids come from Alldetails.
                            String send = webService.jsonForFoodLock(Alldetails.getBooking_ID(), Alldetails.getSession(), Alldetails.getTransaction_ID(),
                                    Utils.getSavedUserId(),sentval,Alldetails.getService_Crg(), Utils.CINE_ID(),strFoodSts);

                        response = AppHttpRequest.postData(getString(R.string.food_block), send);
                        Log.w("response", "response for seatbolck = " + response);
                        // Kept so onPostExecute can forward the raw response to PaymentGateway.
                        sendResp = response;

                        JSONObject jsonRespBolck = new JSONObject(sendResp).getJSONObject("d");

                        if (jsonRespBolck.getJSONObject("status").getString("StatusID").equals(App_Constants.STSID)) {

                            status = jsonRespBolck.getJSONObject("status").getString("StatusDescription");
                        } else
                            status = "not ok";

                        return null;

                    case 3:

                        send = webService.jsonCanelOrder((Utils.CINE_ID()),Alldetails.getTransaction_ID());
                        // The cancel address is built from the base URL resource plus a path
                        // resource, while the other two calls use a single string resource.
                        response = AppHttpRequest.postData(getString(R.string.baseurl) + getString(R.string.cancel_ordr), send);
                        Log.w("response", "response for seatcanel = " + response);

                        JSONObject jsonRespCanel = new JSONObject(response).getJSONObject("d");

                        if (jsonRespCanel.getJSONObject("status").getString("StatusID").equals(App_Constants.STSID)) {

                            status = jsonRespCanel.getJSONObject("status").getString("StatusDescription");
                        } else
                            status = "not ok";
                        return null;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            if(dialog != null && dialog.isShowing())
                dialog.dismiss();

            // Success is a case-insensitive match with App_Constants.STSOK; "not ok" and null both
            // fall to the toast.
            if (status != null && status.equalsIgnoreCase(App_Constants.STSOK)) {

                if(intcase ==1) {

                    // The header adapter holds arryView itself, so later quantity changes show
                    // after notifyDataSetChanged without a new adapter.
                    foodHeader = new FoodHeader(FoodActivity.this, arryView);
                    headerList.setAdapter(foodHeader);

                    if (!arryView.isEmpty()) { // a cinema may have no food on its menu
                    // The first category's items are shown first, matching the first header being
                    // highlighted, and the grid is told it belongs to index 0.
                    ArrayList<CategoryDetails> arraTem = arryView.get(0).getFoodBeverage_Details_List();
                    gridAdapter = new FoodGrid(FoodActivity.this, arraTem, 0);
                    mFoodGrid.setAdapter(gridAdapter);
                    }
                }
                else if(intcase == 2)
                {
                    // The lock response is forwarded as "resp" and this screen is finished so back
                    // does not return to it.
                    Intent i = new Intent(FoodActivity.this, PaymentGateway.class);
                    i.putExtra("resp", sendResp);
                    startActivity(i);
                    finish();
                }
                else if (intcase ==3)
                {
                    counter.cancel();
                    flag =false;
                    finish();
                }

                // The header tap listener is attached after every successful call, not only after
                // the menu load.
                headerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                        // Each pass rebuilds the grid for the tapped index i and sets colFlag to
                        // "true" only for index i, so after the loop exactly one category is
                        // highlighted.
                        for(int v=0;v<arryView.size();v++ ) {

                            selposition = i;

                            ArrayList<CategoryDetails> arraTem = arryView.get(i).getFoodBeverage_Details_List();

                            gridAdapter = new FoodGrid(FoodActivity.this, arraTem, i);
                            mFoodGrid.setAdapter(gridAdapter);


                            if (v == i) {

                                arryView.get(v).setColFlag("true");

                            } else {
                                arryView.get(v).setColFlag("false");
                            }

                            foodHeader.notifyDataSetChanged();
                        }
                    }
                });
            }
            else {
                Toast.makeText(getApplication(), "Please try again", Toast.LENGTH_SHORT).show();
            }
        }

    }

    @Override
    public void onBackPressed() {
        getbackMethod();
    }
    /**
     * Asks before leaving; YES runs case 3 to cancel the transaction, which closes the screen on
     * success, and the other button only closes the dialog.
     */
    public void getbackMethod(){

       final Dialog dialog = new Dialog(FoodActivity.this);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.dialog_custom);
        Window window = dialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        WindowManager.LayoutParams wlp = window.getAttributes();
        // Dims the screen behind the dialog to 70 percent.
        wlp.dimAmount = 0.7f;
        wlp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;

        dialog.getWindow().setAttributes(wlp);
        dialog.setCancelable(false);
        dialog.show();
        TextView txtalertMsg = dialog.findViewById(R.id.text);

        txtalertMsg.setText("Do you want to cancel the transaction?");
        final Button dialogButton = dialog.findViewById(R.id.dialog_can);
        dialogButton.setVisibility(View.VISIBLE);
        final Button dialogOk = dialog.findViewById(R.id.dialog_dismiss);

        dialogOk.setText("YES");
        dialogOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cancel call runs without a connection check.
                new FoodnBeveAsynTsask().execute("3");
                dialog.dismiss();

            }
        });

        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });


    }

    /**
     * Adapter for the category strip; each cell shows the category name, its chosen-item count and
     * an image that depends on whether it is selected.
     */
    public class FoodHeader extends BaseAdapter
    {
        public List<FoodCategory> rowItem;
        public Context context;

        public FoodHeader(Context context,List<FoodCategory> rowItem)
        {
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
            return rowItem.indexOf(getItem(position));
        }


        public class ViewHolder
        {
            TextView txtTitle,txtamt;
            ImageView imgHeadr;
            RelativeLayout background;

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Inflated views are reused through convertView, with their child views cached in a
            // ViewHolder tag.
            ViewHolder holder = null;
            LayoutInflater mInflater = (LayoutInflater) context.
                    getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.food_item, parent, false);
                holder = new ViewHolder();

                holder.txtamt = convertView.findViewById(R.id.head_amt);
                holder.txtTitle =  convertView.findViewById(R.id.food);
                holder.imgHeadr = convertView.findViewById(R.id.imghead);
                holder.background = convertView.findViewById(R.id.food_layout);
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            FoodCategory rowItem = (FoodCategory) getItem(position);
            holder.txtTitle.setText(rowItem.getLsCategoryName());

            // The category quantity is the sum callNotify writes back; "0" hides the badge but
            // keeps its space because INVISIBLE is used.
            if(!rowItem.getLsQuantity().equals("0")){
                holder.txtamt.setVisibility(View.VISIBLE);
                holder.txtamt.setText(rowItem.getLsQuantity());
            }
            else{
                holder.txtamt.setVisibility(View.INVISIBLE);
            }

            // colFlag is compared as the string "true"; the selected cell gets the accent
            // background, white text and the selected image, others get white, gray text and the
            // normal image.
            if(rowItem.getColFlag().equals("true")) {
                holder.background.setBackgroundColor(0xffd6144b);
                holder.txtTitle.setTextColor(Color.WHITE);

                Picasso.with(context).load(rowItem.getSelectImg()).into(holder.imgHeadr);//set the image using picasso
            }
            else {
                holder.background.setBackgroundColor(Color.WHITE);
                holder.txtTitle.setTextColor(ContextCompat.getColor(context,R.color.gray));

                Picasso.with(context).load(rowItem.getHeadImage()).into(holder.imgHeadr);
            }

            return convertView;
        }
    }


    /**
     * Adapter for the items of one category. selectedMainPosition is that category's index in
     * arryView, so plus and minus taps write into the shared list rather than a copy.
     */
    public class FoodGrid extends BaseAdapter {

        Context mcontext;
        ArrayList<CategoryDetails> mCatArr;
        int selectedMainPosition;

        public FoodGrid(Context context, ArrayList<CategoryDetails> Arr,int selectedMainPosition){

            this.mcontext =context;
            this.mCatArr=Arr;
            this.selectedMainPosition= selectedMainPosition;
        }
        @Override
        public int getCount() {
            return mCatArr.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the item.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        class ViewHolder{
            TextView mFoodName,mFoodAmount,mPlus,mMinus,mCount;
            ImageView mFoodImage,mFoodveg;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {

            final ViewHolder holder;
            LayoutInflater layoutInflater = (LayoutInflater) mcontext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (view == null) {
                view = layoutInflater.inflate(R.layout.adapter_food, viewGroup, false);
                holder = new ViewHolder();

                holder.mMinus = view.findViewById(R.id.minus);
                holder.mPlus =  view.findViewById(R.id.plus);
                holder.mCount =  view.findViewById(R.id.count);
                holder.mFoodImage =  view.findViewById(R.id.food_image);
                holder.mFoodveg =     view.findViewById(R.id.veg_non);
                holder.mFoodName =    view.findViewById(R.id.food_name);
                holder.mFoodAmount =  view.findViewById(R.id.food_amount);

                view.setTag(holder);

            } else {
                holder = (ViewHolder) view.getTag();
            }

            String[] FoodNames = null;
            String mainFoodName;
            String swapFoodname;

            // A name of the form "short~full" shows the short part underlined
            if (mCatArr.get(position).getLsFoodName().contains("~")){
                // Index 0 is the short name shown underlined and index 1 the full name kept for
                // the tap popup. Example: "Combo~Combo with drink" shows "Combo" and the popup
                // gives "Combo with drink".
                FoodNames = mCatArr.get(position).getLsFoodName().split("~");

                mainFoodName = FoodNames[0];
                swapFoodname = FoodNames[1];
                String s = "<u>" + mainFoodName + "</u>";
                holder.mFoodName.setText(Html.fromHtml(s));

            }else{
                mainFoodName = mCatArr.get(position).getLsFoodName();
                swapFoodname = mCatArr.get(position).getLsFoodName();
            }

            // A shown name over 15 characters is cut to its first 15 and given "..." with an
            // underline. Example: a 20-character name shows 15 characters followed by "...".
            if (mainFoodName.length() > 15) {

                String itemNameDupl = mainFoodName;

                itemNameDupl = itemNameDupl.substring(0, itemNameDupl.length() < 15 ? itemNameDupl.length() : 15);
                String addedNameData = itemNameDupl + "...";

                String s = "<u>" + addedNameData + "</u>";
                holder.mFoodName.setText(Html.fromHtml(s));

            }else{
                // Short names that contain "~" were already set underlined above, so plain text is
                // only set here for names without "~".
                if (!mCatArr.get(position).getLsFoodName().contains("~"))
                    holder.mFoodName.setText(mainFoodName);
            }

            holder.mFoodAmount.setText(getString(R.string.rs)+mCatArr.get(position).getLsFoodCost());


            Picasso.with(mcontext)
                    .load( mCatArr.get(position).getLsImageUrl())
                    .into(holder.mFoodImage);

            // A type equal to "VEG", ignoring case, gets the veg icon; any other value gets the
            // non-veg icon.
            if(mCatArr.get(position).getLsFoodType().equalsIgnoreCase("VEG")){
                holder.mFoodveg.setImageResource(R.mipmap.food_veg);
            }else{
                holder.mFoodveg.setImageResource(R.mipmap.food_nonveg);
            }

            // The count comes from the model on every bind, so a reused view shows the quantity of
            // its current item.
            holder.mCount.setText(mCatArr.get(position).getLsQuantity());

            final String finalFoodnames = swapFoodname;
            holder.mFoodName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The full-name popup only opens when that name is over 15 characters or the
                    // shown text contains "Combo".
                    if (finalFoodnames.length() > 15 ||
                            holder.mFoodName.getText().toString().contains("Combo")) {
                        Utils.alerts(mcontext, finalFoodnames);
                    }
                }
            });

            holder.mPlus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The count is read from the text view, raised by one and written into the
                    // shared model before callNotify recomputes the totals.
                    int countvalue = Integer.parseInt(holder.mCount.getText().toString()) + 1;
                    arryView.get(selectedMainPosition).getFoodBeverage_Details_List().get(position).setLsQuantity(String.valueOf(countvalue));

                    callNotify(selectedMainPosition);

                    holder.mCount.setText(String.valueOf(countvalue));
                }
            });


            holder.mMinus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                    // Minus does nothing on an empty count or at "0", so a quantity never goes
                    // below zero.
                    if (!TextUtils.isEmpty(holder.mCount.getText().toString()) &&
                            !holder.mCount.getText().toString().equals("0")) {
                        int countvalue = Integer.parseInt(holder.mCount.getText().toString()) - 1;

                        arryView.get(selectedMainPosition).getFoodBeverage_Details_List().get(position).setLsQuantity(String.valueOf(countvalue));

                        callNotify(selectedMainPosition);
                        holder.mCount.setText(String.valueOf(countvalue));
                    }
                }
            });

            return view;
        }

        /**
         * Recomputes after a quantity change: the item count of category tempselpos for its header
         * badge and the grand total over all categories. Example: 2 items at 120.00 and 1 at 60.50
         * give 300.5, shown as the rupee sign followed by "300.50".
         */
        private void callNotify(int tempselpos){

            DecimalFormat df = new DecimalFormat("0.00");
            Log.w("Testing","The Main Total Cost :"+intTotalOrderCost);

            int totalcount=0;

            for(int k=0; k<arryView.get(tempselpos).getFoodBeverage_Details_List().size(); k++)
            {
                totalcount +=Integer.parseInt(arryView.get(tempselpos).getFoodBeverage_Details_List().get(k).getLsQuantity());
            }

            // The total is rebuilt from zero each time rather than adjusted, so it always matches
            // the stored quantities.
            intTotalOrderCost=0;

            for(int p =0;p<arryView.size();p++){

                for(int h=0;h<arryView.get(p).getFoodBeverage_Details_List().size();h++){

                    double totalcnt = Integer.parseInt(arryView.get(p).getFoodBeverage_Details_List().get(h).getLsQuantity());

                    double sprice = Double.parseDouble(arryView.get(p).getFoodBeverage_Details_List().get(h).getLsFoodCost());

                    intTotalOrderCost += totalcnt * sprice;
                }
            }

            // Only the changed category's count is refreshed, which is enough because a tap only
            // changes items of the selected category.
            arryView.get(tempselpos).setLsQuantity(String.valueOf(totalcount));

            Log.w("Testing", "The Main Total Cost : " + intTotalOrderCost);

            foodHeader.notifyDataSetChanged();

            txtTotal.setText("Total: " + getString(R.string.rs) +
                    df.format(intTotalOrderCost));

            // Rebinds the grid so its cells show the quantities now in the model.
            notifyDataSetChanged();


        }
    }
}
