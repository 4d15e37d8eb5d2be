/*
 * Builds a tab page for a prepaid card: users whose saved prepaid flag is not "0" see their card
 * balance and transaction history and can enter a recharge amount, while other users see a card
 * description and a link to get the card. All network work goes through the inner blink_AsyncTask,
 * whose single string argument "1" to "4" selects the request. The background step writes its
 * results into fields of the task and the fragment, and onPostExecute applies them to views on the
 * UI thread. The purchase path runs in a fixed order: case 3 fetches the price breakdown,
 * popupdialog shows it, addressvalidate collects an address, and a successful case 4 opens the
 * payment screen.
 */
package com.pelriza.fragments;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelriza.adapters.Bcard_History_Adapter;
import com.pelriza.common.App_Constants;
import com.pelriza.common.Utils;
import com.pelriza.main.Blink_PaymentMethod;
import com.pelriza.main.R;
import com.pelriza.pojos.Bcard_pojo;
import com.pelriza.webservice.AppHttpRequest;
import com.pelriza.webservice.WebserviceJson;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds view references and the server values that one request stores for a later UI step or a
 * later request, so these fields link the dialogs and the async task together.
 */
public class Blink_fragment extends Fragment {
    /**
     * Bundle key under which newInstance stores the page index that onCreate reads back.
     */
    public static final String ARG_PAGE = "ARG_PAGE";
    ListView listHist;
    TextView txtDesc, txtBal, txtAcceptblink, txtAbtblink;
    /**
     * strBlnkDescUrl is set by case 1 or case 2 and opened by the two "know more" views, so it
     * stays null until one of those requests succeeds. updAddr, updCity and updPin are written by
     * the address dialog on the UI thread and read by case 4 in the background.
     */
    String strBlnkDesc, strBlnkDescUrl, strCrdBal, strCrdMsg, updAddr, updCity, updPin;
    private int mPage;
    RelativeLayout lay_blinkuser;
    /**
     * Reused across loads: case 2 clears it before parsing, so reloading the balance does not
     * duplicate history rows.
     */
    ArrayList<Bcard_pojo> bcardArr = new ArrayList<>();
    Bcard_pojo bcard_pojo;
    /**
     * Kept as a field so that onPostExecute for case 4 can close the address dialog after the
     * server accepts it.
     */
    Dialog dialogBlink;
    ImageView imgMore, img_whole;
    LinearLayout lay_new, lay_new_rechrg;
    /**
     * Filled by case 3 and shown in the price popup; strNewbal is also the amount sent to the
     * payment screen after case 4. The empty defaults mean the popup shows only the currency
     * symbol for any value the server did not supply.
     */
    String strNewbal = "", strCourier = "", strNewAmt = "";

    /**
     * The framework recreates fragments through a public no-argument constructor, so this must
     * stay even though newInstance is the intended factory.
     */
    public Blink_fragment() {

    }

    public static Blink_fragment newInstance(int page) {
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE, page);
        Blink_fragment fragment = new Blink_fragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires creation through newInstance, because getArguments() is null for a fragment
        // built with the bare constructor.
        mPage = getArguments().getInt(ARG_PAGE);
        Log.w("Blink_fragment", "tabposistion" + mPage);
    }

    /**
     * Records the current tab globally only when this page becomes visible; hiding the page leaves
     * App_Constants.CUR_TAB unchanged.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            App_Constants.CUR_TAB = "Blink";
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.blink_fragment, container, false);
        initialize(view);
        return view;
    }

    /**
     * Binds views, then picks one of two layouts from Utils.getprepaid() and starts the matching
     * request. The views are shown at once but filled later, when the task's onPostExecute runs.
     */
    private void initialize(View view) {
        App_Constants.HISTORY_FOOD = "FALSE";
        final EditText edtAmount = view.findViewById(R.id.edt_amount);
        TextView pocedText = view.findViewById(R.id.poced_text);
        lay_new = view.findViewById(R.id.lay_new);
        lay_blinkuser = view.findViewById(R.id.lay_blinkuser);
        listHist = view.findViewById(R.id.blink_list);
        txtBal = view.findViewById(R.id.avil_bal);
        txtDesc = view.findViewById(R.id.blnk_desc);
        txtAcceptblink = view.findViewById(R.id.txt_accept);
        txtAbtblink = view.findViewById(R.id.abt_blink);
        imgMore = view.findViewById(R.id.img_more);
        img_whole = view.findViewById(R.id.img_whole);

        // Card holder branch: the balance request (case 2) runs only if the user is logged in and
        // online; otherwise the balance layout stays empty.
        if (!Utils.getprepaid().equals("0")) {

            if (Utils.isAlreadyLoggedIn()) {
                if (Utils.isNetworkStatusAvialable(getActivity())) {
                    new blink_AsyncTask().execute("2");
                }
            }

            lay_new.setVisibility(View.GONE);
            lay_blinkuser.setVisibility(View.VISIBLE);
            txtAcceptblink.setVisibility(View.GONE);
            imgMore.setVisibility(View.GONE);
        } else {

            if (Utils.isNetworkStatusAvialable(getActivity())) {
                new blink_AsyncTask().execute("1");
            }

            lay_new.setVisibility(View.VISIBLE);
            lay_blinkuser.setVisibility(View.GONE);
            txtAcceptblink.setVisibility(View.VISIBLE);
            imgMore.setVisibility(View.VISIBLE);
        }

        pocedText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Accepts a whole number from 100 to 10000 inclusive, because the bounds are
                // exclusive 99 and 10001. For example "99" and "10001" show the range toast, while
                // "100" and "10000" proceed.
                if (!TextUtils.isEmpty(edtAmount.getText().toString().trim())) {

                        if (Integer.parseInt(edtAmount.getText().toString().trim()) > 99 && Integer.parseInt(edtAmount.getText().toString().trim()) < 10001) {

                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(edtAmount.getWindowToken(), 0);

                        // isrecharge "1" marks this as a recharge for the payment screen, unlike
                        // "0" on the purchase path. Finishing the host activity means Back does
                        // not return to this screen.
                        App_Constants.isrecharge = "1";
                        Intent intent = new Intent(getActivity(), Blink_PaymentMethod.class);
                        intent.putExtra("amount", edtAmount.getText().toString().trim());
                        getActivity().startActivity(intent);
                        getActivity().finish();
                    } else {
                        Toast.makeText(getActivity(), "Please enter amount Rs. 100-10000", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getActivity(), "Please enter the amount", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Repeats the button's validation for the keyboard Done action. Returning false lets the
        // default handling of the action run as well.
        edtAmount.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (!TextUtils.isEmpty(edtAmount.getText().toString().trim())) {
                        if (Integer.parseInt(edtAmount.getText().toString().trim()) > 99 && Integer.parseInt(edtAmount.getText().toString().trim()) < 10001) {

                            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(edtAmount.getWindowToken(), 0);

                            App_Constants.isrecharge = "1";
                            Intent intent = new Intent(getActivity(), Blink_PaymentMethod.class);
                            intent.putExtra("amount", edtAmount.getText().toString().trim());
                            getActivity().startActivity(intent);
                            getActivity().finish();
                        } else {
                            Toast.makeText(getActivity(), "Please enter amount Rs. 100-10000", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getActivity(), "Please enter the amount", Toast.LENGTH_SHORT).show();
                    }
                }
                return false;
            }
        });
        imgMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the URL from case 1 or case 2, so before either succeeds the argument is
                // null.
                Utils.terms(getContext(), strBlnkDescUrl);
            }
        });
        txtAbtblink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               Utils.terms(getContext(), strBlnkDescUrl);
            }
        });

        txtAcceptblink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Fetches the card price breakdown (case 3). Nothing happens if the user is not
                // logged in or is offline.
                if (Utils.isAlreadyLoggedIn()) {
                    if (Utils.isNetworkStatusAvialable(getActivity())) {
                        new blink_AsyncTask().execute("3");
                    }
                }
            }
        });
    }

    /**
     * Shows the case 3 breakdown (card amount, courier charge and total) in a centered,
     * non-dismiss-on-touch dialog. The flag "0" reveals the recharge layout; any other value
     * leaves it as the layout file defines it.
     */
    private void popupdialog(String flag) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = dialog.getWindow();
        dialog.setContentView(R.layout.blink_popup);
        window.setGravity(Gravity.CENTER);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                android.graphics.Color.TRANSPARENT));
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
        dialog.setCancelable(true);

        lay_new_rechrg = dialog.findViewById(R.id.lay_rechrg_new);
        TextView txtClose = dialog.findViewById(R.id.close);
        TextView txtNewPoced = dialog.findViewById(R.id.new_poced_text);

        TextView txt_newAmt = dialog.findViewById(R.id.txt_new_amount);
        // Each amount is the server string appended after the rupee symbol resource, so a total of
        // "550" shows as that symbol followed by 550.
        txt_newAmt.setText(getActivity().getString(R.string.rs) + strNewAmt);

        TextView txtBlink = dialog.findViewById(R.id.blink_amt);
        txtBlink.setText("B'Link Amount " + getActivity().getString(R.string.rs) + strNewbal);
        TextView txtCourier = dialog.findViewById(R.id.courier_amt);
        txtCourier.setText("Courier Charge " + getActivity().getString(R.string.rs) + strCourier);


        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        // Visibility is changed after show(), and only for flag "0"; the only caller in this
        // fragment passes "0".
        if (flag.equals("0"))
            lay_new_rechrg.setVisibility(View.VISIBLE);

        txtNewPoced.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Opens the full-screen address dialog first and then closes this popup, so the
                // purchase flow continues in the new dialog.
                addressvalidate();
                dialog.dismiss();
            }
        });

        txtClose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }

    /**
     * Collects the delivery address in a full-screen dialog. Fields are checked in the order
     * address, city, pincode, and the first empty one gets an error and focus. Only when all three
     * are non-empty is case 4 started; the dialog stays open until that request succeeds.
     */
    private void addressvalidate() {
        dialogBlink = new Dialog(getActivity());
        dialogBlink.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = dialogBlink.getWindow();
        dialogBlink.setContentView(R.layout.blink_address_verify);
        window.setGravity(Gravity.CENTER);
        dialogBlink.getWindow().setBackgroundDrawable(new ColorDrawable(
                android.graphics.Color.TRANSPARENT));
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        dialogBlink.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
        dialogBlink.setCancelable(true);

        Button button = dialogBlink.findViewById(R.id.verify);
        final EditText edtAddr = dialogBlink.findViewById(R.id.input_addr);
        final EditText edtCity = dialogBlink.findViewById(R.id.input_city);
        final EditText edtPin = dialogBlink.findViewById(R.id.input_pin);

        dialogBlink.setCanceledOnTouchOutside(false);
        dialogBlink.show();

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The trimmed values go into fragment fields on every attempt, even a failed one,
                // because case 4 reads them from there in the background.
                updAddr = edtAddr.getText().toString().trim();
                updCity = edtCity.getText().toString().trim();
                updPin = edtPin.getText().toString().trim();

                if (TextUtils.isEmpty(updAddr)) {
                    edtAddr.setError("Please enter address");
                    edtAddr.requestFocus();
                } else if (TextUtils.isEmpty(updCity)) {
                    edtCity.setError("Please enter city");
                    edtCity.requestFocus();
                } else if (TextUtils.isEmpty(updPin)) {
                    edtPin.setError("Please enter pincode");
                    edtPin.requestFocus();
                } else {

                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(edtPin.getWindowToken(), 0);

                    if (Utils.isNetworkStatusAvialable(getActivity())) {
                        new blink_AsyncTask().execute("4");
                    }
                }
            }

        });

        // The Done key on the pincode field runs the same checks as the verify button, so both
        // submit paths behave the same way.
        edtPin.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    updAddr = edtAddr.getText().toString().trim();
                    updCity = edtCity.getText().toString().trim();
                    updPin = edtPin.getText().toString().trim();

                    if (TextUtils.isEmpty(updAddr)) {
                        edtAddr.setError("Please enter address");
                        edtAddr.requestFocus();
                    } else if (TextUtils.isEmpty(updCity)) {
                        edtCity.setError("Please enter city");
                        edtCity.requestFocus();
                    } else if (TextUtils.isEmpty(updPin)) {
                        edtPin.setError("Please enter pincode");
                        edtPin.requestFocus();
                    } else {

                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(edtPin.getWindowToken(), 0);

                        if (Utils.isNetworkStatusAvialable(getActivity())) {
                            new blink_AsyncTask().execute("4");
                        }
                    }
                }
                return false;
            }
        });
    }

    /**
     * Runs one request per instance. status and statusId start as "", so if nothing is parsed,
     * onPostExecute falls through to the generic retry toast.
     */
    public class blink_AsyncTask extends AsyncTask<String, String, String> {
        private WebserviceJson webService;
        private ProgressDialog dialog;
        String status = "", statusId = "", strBlnkbackground, strBlnkBack;
        Integer intcase;
        private String response, baseurl, blikBalance;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            baseurl = getString(R.string.baseurl);          // read here: a detached fragment can't in the background
            blikBalance = getString(R.string.blik_balance);
            // setCancelable(false) keeps Back from closing the progress dialog; only onPostExecute
            // dismisses it.
            dialog = new ProgressDialog(getActivity());
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setCancelable(false);
            dialog.show();
            dialog.setContentView(R.layout.progress_dialog);
            webService = new WebserviceJson(getActivity());

        }

        @Override
        protected String doInBackground(String... params) {
            // Any value other than 1 to 4 matches no case, which leaves statusId "" and ends in
            // the generic retry toast.
            intcase = Integer.parseInt(params[0]);
            try {
                // Each case unwraps the "d" object and compares StatusID with App_Constants.STSID
                // to read the payload. If it is "0", the server's StatusDescription becomes the
                // toast text; any other value sets "not ok". Case 4 reads StatusID directly from
                // "d", whereas the others read it from a nested "status" object.
                switch (intcase) {
                    case 1:
                        // Sends an empty body; the description, its link URL and the image URL
                        // come back for the non-holder layout.
                        response = AppHttpRequest.postData(baseurl + "BlinkCardDescription", "");
                        Log.w("response", "response for blinkDesc = " + response);

                        JSONObject preDescOut = new JSONObject(response).getJSONObject("d");
                        statusId = preDescOut.getJSONObject("status").getString("StatusID");
                        if (preDescOut.getJSONObject("status").getString("StatusID").equals(App_Constants.STSID)) {
                            strBlnkDescUrl = preDescOut.getString("lsBlinkCardDescriptionUrl");
                            strBlnkDesc = preDescOut.getString("lsBlinkCardDescription");
                            strBlnkBack = preDescOut.getString("lsBlinkCardImageUrl");
                            status = preDescOut.getJSONObject("status").getString("StatusDescription");

                        } else if (preDescOut.getJSONObject("status").getString("StatusID").equals("0")) {
                            status = preDescOut.getJSONObject("status").getString("StatusDescription");
                        } else {
                            status = "not ok";
                        }
                        break;

                    case 2:

                        // Clearing here, before the request, keeps only this response's history,
                        // and leaves the list empty if parsing fails partway.
                        bcardArr.clear();

                        JSONObject json = new JSONObject();
                        // The request body is {"UserID": saved id}. The endpoint name comes from a
                        // string resource, unlike the literal names in the other cases.
                        json.put("UserID", Utils.getSavedUserId());

                        response = AppHttpRequest.postData(baseurl + blikBalance, json.toString());
                        Log.w("response", "response for blinkbalance = " + response);

                        JSONObject jsonOut = new JSONObject(response).getJSONObject("d");
                        statusId = jsonOut.getJSONObject("status").getString("StatusID");
                        if (jsonOut.getJSONObject("status").getString("StatusID").equals(App_Constants.STSID)) {
                            strCrdBal = jsonOut.getString("CardBalance");
                            strBlnkbackground = jsonOut.getString("lsBgImageUrl");
                            strBlnkDescUrl = jsonOut.getString("lsKnowMoreUrl");
                            strCrdMsg = jsonOut.getString("Message");

                            JSONArray jsonHist = jsonOut.getJSONArray("HISTORY");

                            // Each history entry becomes one Bcard_pojo holding four strings, kept
                            // in server order for the adapter.
                            for (int i = 0; i < jsonHist.length(); i++) {
                                JSONObject jsonhisData = jsonHist.getJSONObject(i);

                                bcard_pojo = new Bcard_pojo();
                                bcard_pojo.setSerial(jsonhisData.getString("lsTransSerialnumber"));
                                bcard_pojo.setDatetime(jsonhisData.getString("lsTRANSACTIONDATETIME"));
                                bcard_pojo.setAmount(jsonhisData.getString("lsTRANSACTIONAMOUNT"));
                                bcard_pojo.setTransType(jsonhisData.getString("lsTRANSACTIONTYPE"));
                                bcardArr.add(bcard_pojo);
                            }
                            status = jsonOut.getJSONObject("status").getString("StatusDescription");

                        } else if (jsonOut.getJSONObject("status").getString("StatusID").equals("0")) {
                            status = jsonOut.getJSONObject("status").getString("StatusDescription");
                        } else {
                            status = "not ok";
                        }
                        break;

                    case 3:
                        response = AppHttpRequest.postData(baseurl + "BlinkCardAmount_Info", "");
                        Log.w("response", "response for rgister user = " + response);

                        JSONObject jsonReg = new JSONObject(response).getJSONObject("d");
                        statusId = jsonReg.getJSONObject("status").getString("StatusID");
                        if (jsonReg.getJSONObject("status").getString("StatusID").equals(App_Constants.STSID)) {
                            // The card amount, courier charge and total are kept as server strings
                            // and shown without any arithmetic.
                            strNewbal = jsonReg.getString("lsCardAmount");
                            strCourier = jsonReg.getString("lsCourierAmount");
                            strNewAmt = jsonReg.getString("lsTotalAmount");

                            status = jsonReg.getJSONObject("status").getString("StatusDescription");
                        } else if (jsonReg.getJSONObject("status").getString("StatusID").equals("0")) {
                            status = jsonReg.getJSONObject("status").getString("StatusDescription");
                        } else {
                            status = "not ok";
                        }

                        break;

                    case 4:

                        // Builds the body from the saved user id and the three address fields that
                        // addressvalidate stored just before starting this task.
                        String jsonupdate = webService.jsonUpdateProfile(Utils.getSavedUserId(), updAddr, updCity, updPin);
                        response = AppHttpRequest.postData(baseurl + "Update_blinkPurchase_Address", jsonupdate.toString());
                        Log.w("response", "response for addr verify = " + response);

                        JSONObject jsonupd = new JSONObject(response).getJSONObject("d");
                        statusId = jsonupd.getString("StatusID");
                        if (jsonupd.getString("StatusID").equals(App_Constants.STSID)) {
                            status = jsonupd.getString("StatusDescription");
                        } else if (jsonupd.getString("StatusID").equals("0")) {
                            status = jsonupd.getString("StatusDescription");
                        } else {
                            status = "not ok";
                        }
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The result is always null; onPostExecute works from the fields set above instead.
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
                // Branches on the status parsed in the background, then on which request ran, so
                // each case updates only its own views.
                if (statusId.equalsIgnoreCase(App_Constants.STSID)) {
                    if (intcase == 1) {
                        // Image URL fields start null, so Picasso runs only when the server
                        // supplied one.
                        if (strBlnkBack != null)
                            Picasso.with(getActivity()).load(strBlnkBack).into(img_whole);
                        // The description is rendered as HTML.
                        txtDesc.setText(Html.fromHtml(strBlnkDesc));
                    } else if (intcase == 2) {

                        if (strBlnkbackground != null)
                            Picasso.with(getActivity()).load(strBlnkbackground).into(img_whole);
                        txtBal.setText("Available balance   " + getString(R.string.rs) + strCrdBal);

                        // A new adapter is built over the shared bcardArr on every successful
                        // balance load.
                        Bcard_History_Adapter hisAdapter = new Bcard_History_Adapter(getActivity(), bcardArr);
                        listHist.setAdapter(hisAdapter);
                    } else if (intcase == 3) {
                        // Passing "0" shows the breakdown popup with the recharge layout visible.
                        popupdialog("0");

                    } else if (intcase == 4) {

                        // Closes the address dialog only after the server accepts the address; on
                        // failure it stays open for correction.
                        if (dialogBlink != null)
                            dialogBlink.dismiss();

                        // isrecharge "0" marks a card purchase. The amount sent is the case 3 card
                        // amount (strNewbal), not the total, and unlike the recharge path the host
                        // activity is not finished.
                        App_Constants.isrecharge = "0";
                        Intent intent = new Intent(getActivity(), Blink_PaymentMethod.class);
                        intent.putExtra("amount", strNewbal);
                        getActivity().startActivity(intent);

                    }
                } else if (statusId.equalsIgnoreCase("0")) {
                    // StatusID "0" shows the server's own message; any other non-success status
                    // shows a fixed retry prompt.
                    Toast.makeText(getActivity(), status, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity(), "Please Try again", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
            }

        }
    }

}
