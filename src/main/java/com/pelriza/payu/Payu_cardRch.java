/*
 * Collects card details for a PayU card payment and hands the built request to PaymentsActivity.
 * onCreate finds the views, builds the month/year picker and the card-number watcher, then reads
 * the payment params and hashes from the launching intent. A submit tap checks the fields, copies
 * them into those params, turns them into "CC" post data and starts PaymentsActivity for a result.
 * While the number is typed, the watcher asks PayuUtils for the issuer, and the shared issuer
 * field drives the logo and the length limits of the number and CVV fields. The returned PayU
 * response is reduced to its status and passed to a confirmation screen chosen by the "retrive"
 * extra.
 */
package com.pelriza.payu;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelriza.common.Alldetails;
import com.pelriza.helper.MonthYearPicker;
import com.pelriza.main.BaseActivity1;
import com.pelriza.main.Blink_Confirmation;
import com.pelriza.main.Orderconfirmation;
import com.pelriza.main.R;
import com.payu.india.Model.PaymentParams;
import com.payu.india.Model.PayuConfig;
import com.payu.india.Model.PayuHashes;
import com.payu.paymentparamhelper.PostData;
import com.payu.india.Payu.Payu;
import com.payu.india.Payu.PayuUtils;
import com.payu.india.PostParams.PaymentPostParams;

import org.json.JSONObject;

public class Payu_cardRch extends BaseActivity1 implements View.OnClickListener {

    Toolbar toolbar;
    private boolean isCvvValid = false;
    private boolean isExpiryMonthValid = false;
    private boolean isExpiryYearValid = false;
    private boolean isCardNumberValid = false;
    /**
     * Issuer code from PayuUtils.getIssuer, shared by the number watcher, uiValidation and
     * getIssuerImage. Null means not yet detected, and the watcher resets it to null whenever the
     * number drops to six characters or fewer, so it is detected afresh.
     */
    private String issuer;
    /**
     * Single picker shared by both expiry fields; it is built in mnthyear, so it is null until
     * onCreate has run that.
     */
    MonthYearPicker myp;
    PayuUtils payuUtils;
    PostData postData;
    private TextView submitButton;
    private CheckBox checkBoxSaveCard = null;
    private EditText edt_year = null;
    private EditText edt_mnth = null;
    private EditText editCardNumber;
    private EditText editCVV = null;
    private EditText editCardHolderName = null;
    private ImageView img_card = null;
    Bundle bundle;
    /**
     * Hashes and params arrive as parcelables in the launching intent. onClick reads the payment
     * hash from mPayUHashes, so submit needs these extras.
     */
    private PayuHashes mPayUHashes;
    PaymentParams mPaymentParams;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // findviewId must run before mnthyear, cardchangelistener and initialize, which all attach
        // listeners to or write into the fields it looks up.
        findviewId();
        // A fresh PaymentParams is only a starting value; initialize replaces it with the
        // "payment_params" extra whenever the intent has extras.
        mPaymentParams = new PaymentParams();
        Payu.setInstance(this);
        payuUtils = new PayuUtils();

        toolbar = (Toolbar) findViewById(R.id.toolbar_home);
        TextView toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.mipmap.back);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getbackMethod();
            }
        });

        mnthyear();
        cardchangelistener();
        initialize();

    }


    private void findviewId() {

        checkBoxSaveCard = (CheckBox) findViewById(R.id.checkboxSaveCard);
        editCardNumber = (EditText) findViewById(R.id.edit_text_card_number);
        edt_year = (EditText) findViewById(R.id.edit_text_expiry_year);
        edt_mnth = (EditText) findViewById(R.id.edit_text_expiry_month);
        editCVV = (EditText) findViewById(R.id.cardCvv);
        editCardHolderName = (EditText) findViewById(R.id.cardHolderName);
        img_card = (ImageView) findViewById(R.id.image_card_type);
        submitButton = (TextView) findViewById(R.id.load);


    }



    /**
     * Here we receive the payment params and the hash values from the previous activity.
     */
    private void initialize() {

        bundle = getIntent().getExtras();
        // Without extras the fields keep their earlier values: the default PaymentParams and a
        // null hash holder.
        if (bundle != null) {

            mPaymentParams = bundle.getParcelable("payment_params");
            mPayUHashes = bundle.getParcelable("payu_hashes");
        }

        // The expiry fields are wired to open the picker on tap; see onClick.
        submitButton.setOnClickListener(this);
        edt_mnth.setOnClickListener(this);
        edt_year.setOnClickListener(this);


    }



    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.load:

                // Expiry values are trimmed; the other fields are used as typed.
                String userName = editCardHolderName.getText().toString();
                String cardNumber = editCardNumber.getText().toString();
                String cardCvv = editCVV.getText().toString();
                String expiryMonth = edt_mnth.getText().toString().trim();
                String expiryYear = edt_year.getText().toString().trim();

                // The payment hash is copied before the field checks, so it is set even when a
                // toast stops the submit.
                mPaymentParams.setHash(mPayUHashes.getPaymentHash());

                // Fields are checked in a fixed order and only the first empty one is reported.
                // The month is not checked on its own because the picker fills month and year
                // together.
                if (TextUtils.isEmpty(cardNumber)) {
                    Toast.makeText(getApplicationContext(), "Please enter valid card number", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(userName)) {
                    Toast.makeText(getApplicationContext(), "Please enter  card name", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(expiryYear)) {
                    Toast.makeText(getApplicationContext(), "Please pick valid month/year", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(cardCvv)) {
                    Toast.makeText(getApplicationContext(), "Please enter valid cvv", Toast.LENGTH_SHORT).show();
                } else {

                    // The keyboard is hidden before the payment screen opens.
                    InputMethodManager imm = (InputMethodManager) getApplication().getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(editCVV.getWindowToken(),0);

                    mPaymentParams.setCardNumber(cardNumber);
                    mPaymentParams.setCardName(userName);
                    mPaymentParams.setExpiryMonth(expiryMonth);
                    mPaymentParams.setExpiryYear(expiryYear);
                    mPaymentParams.setCvv(cardCvv);

                    // The checkbox maps to storeCard 1 when checked and 0 when not.
                    if (checkBoxSaveCard.isChecked()) {
                        mPaymentParams.setStoreCard(1);
                    } else {
                        mPaymentParams.setStoreCard(0);
                    }


                    try {
                        // PaymentPostParams turns the filled params into the form body for mode
                        // "CC". A code of 0 is success, and getResult then holds that body;
                        // otherwise getResult holds the error text shown in the toast.
                        postData = new PaymentPostParams(mPaymentParams, "CC").getPaymentPostParams();
                        if (postData.getCode() == 0) {
                            // okay to use this object
                            PayuConfig payuConfig = new PayuConfig();
                            payuConfig.setEnvironment(0);
                            payuConfig.setData(postData.getResult());

                            // The outcome comes back through onActivityResult, which logs the
                            // request code but does not compare it.
                            Intent intent = new Intent(this,PaymentsActivity.class);
                            intent.putExtra("payuConfig",payuConfig);
                            startActivityForResult(intent, 100);

                        } else {
                            // something went wrong
                            Toast.makeText(this,postData.getResult(),Toast.LENGTH_LONG).show();
                        }

                    } catch (Exception e) {
                        // some exception occurred
                        Log.d("Credit_card", "click_card: "+e.getMessage());
                        // Any exception while building the post data is only logged; the user
                        // stays on this screen with no message.
                        e.printStackTrace();
                    }



                }


                break;
            // Both expiry fields open the same picker, and one confirmed choice fills both.
            case R.id.edit_text_expiry_month:
                myp.show();

                break;
            case R.id.edit_text_expiry_year:
                myp.show();
                break;
        }
    }

    public void mnthyear() {
        myp = new MonthYearPicker(this);
        // On confirm, the month field gets getSelectedMonthName and the year field gets the
        // selected year converted to text.
        myp.build(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String myear = String.valueOf(myp.getSelectedYear());

                edt_mnth.setText(myp.getSelectedMonthName());
                edt_year.setText(myear);
            }
        }, null);


    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.w("result code=", "request code=" + requestCode);

        // The transaction id is stored in Alldetails before the response is read, so it is
        // recorded even when parsing fails.
        Alldetails.setTransaction_ID(mPaymentParams.getTxnId());
        try{
            String resu = "";
            if (data != null) {
                try {
                    resu = data.getStringExtra("payu_response");

                    // Only the "status" field is forwarded. For example, a payu_response of
                    // {"status":"success", ...} sends "success" on to the confirmation screen.
                    JSONObject resultobj = new JSONObject(resu);
                    String myresult = resultobj.getString("status");
                    Log.w("result status=", myresult + "payuresponse=" + data.getStringExtra("payu_response"));

                    resu = myresult;
                } catch (Exception e) { // no readable answer counts as none: the confirmation asks the server
                    e.printStackTrace();
                    resu = "null";
                }

            } else {
                // A missing result intent is forwarded as the string "null", the same as an
                // unreadable one.
                resu = "null";
            }
            // The "retrive" extra from the launching intent picks the next screen. "yes" in any
            // letter case goes to Orderconfirmation, which also gets retrive=yes; any other value
            // goes to Blink_Confirmation. Either way this screen finishes.
            if (getIntent().getStringExtra("retrive").equalsIgnoreCase("yes")){
                Intent i = new Intent(Payu_cardRch.this, Orderconfirmation.class);
                i.putExtra("retrive", "yes");
                i.putExtra("payu_response", resu);
                startActivity(i);
                finish();
            }else {
                Intent i = new Intent(Payu_cardRch.this, Blink_Confirmation.class);
                i.putExtra("payu_response", resu);
                startActivity(i);
                finish();

            }
        }catch(Exception e){
            // Failures while routing are only printed, and the screen then stays open.
            e.printStackTrace();
        }




    }

    public void cardchangelistener () {
        // Detects the issuer as the number is typed and sizes the number and CVV fields to it.
        editCardNumber.addTextChangedListener(new TextWatcher() {
            int len = 0;
            private String ccNumber = "";
            private static final char space = ' ';
            // This defines the position of spaces in the CharSequence
            int setSpacesIndex = 4;

            // Current Position
            int currentPosition;
            // Length of text after any key press
            int afterTextPosition;
            // Length of text after change has been made
            int cardLength;
            // Image Id;
            int imageResId;

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

                // Detection starts only beyond six characters. Spaces count toward that length but
                // are removed before getIssuer, so six typed digits do not trigger it and a
                // seventh character does.
                if (s.length() > 6) {
                    // The issuer is looked up once and kept until the text shrinks back to six
                    // characters or fewer, so edits after that point do not detect it again.
                    if (issuer == null) {
                        issuer = payuUtils.getIssuer(s.toString().replace(" ", ""));
                    }
                    // Codes of one character or less are ignored, leaving the previous logo and
                    // limits in place.
                    if (issuer != null && issuer.length() > 1) {
                        imageResId = getIssuerImage(issuer);
                        img_card.setImageResource(imageResId);
                        // CVV limit: 4 characters on the AMEX branch, 3 on the other.
                        if (issuer == "AMEX") {
                            editCVV.setFilters(new InputFilter[]{
                                    new InputFilter.LengthFilter(4)
                            });
                        } else {
                            editCVV.setFilters(new InputFilter[]{
                                    new InputFilter.LengthFilter(3)
                            });
                        }

                        // Card number limits per issuer branch are 23 for SMAE or MAES, 18 for
                        // AMEX, 17 for DINR and 19 for the rest. Each setFilters call replaces the
                        // field's earlier filter.
                        if (issuer == "SMAE" || issuer == "MAES") {
                            editCardNumber.setFilters(new InputFilter[]{
                                    new InputFilter.LengthFilter(23)
                            });

                            cardLength = 23;

                        } else if (issuer == "AMEX") {
                            editCardNumber.setFilters(new InputFilter[]{
                                    new InputFilter.LengthFilter(18)
                            });
                            cardLength = 18;
                        } else if (issuer == "DINR") {
                            editCardNumber.setFilters(new InputFilter[]{
                                    new InputFilter.LengthFilter(17)
                            });
                            //dinners 14, 3 , 3
                            cardLength = 17;
                        } else {
                            editCardNumber.setFilters(new InputFilter[]{
                                    new InputFilter.LengthFilter(19)
                            });
                            cardLength = 20;
                        }
                    }
                } else {
                    // Dropping to six characters or fewer clears the issuer, restores the
                    // placeholder icon and empties the CVV.
                    issuer = null;
                    img_card.setImageResource(R.drawable.icon_card);
                    editCVV.getText().clear();
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Full validation runs only when the number field loses focus, not on each keystroke.
        editCardNumber.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {

                    cardValidation();

                }
            }
        });
    }

    public void uiValidation() {
        // For SMAE, the CVV and expiry flags are marked valid outright.
        if (issuer == "SMAE") {
            isCvvValid = true;
            isExpiryMonthValid = true;
            isExpiryYearValid = true;
        }
    }

    public void cardValidation() {
        // PayuUtils validates the digits with spaces removed. A non-empty invalid number swaps the
        // logo for the error icon, a valid one sets isCardNumberValid, and an empty field leaves
        // the icon alone with the flag false.
        if (!payuUtils.validateCardNumber(editCardNumber.getText().toString().replace(" ", "")) && editCardNumber.length() > 0) {
            img_card.setImageResource(R.drawable.error_icon);
            isCardNumberValid = false;
        } else if (payuUtils.validateCardNumber(editCardNumber.getText().toString().replace(" ", "")) && editCardNumber.length() > 0) {
            isCardNumberValid = true;
        } else {
            isCardNumberValid = false;
        }

        uiValidation();

    }


    /**
     * Maps an issuer code to its logo drawable; a code that is not listed returns 0.
     */
    private int getIssuerImage(String issuer) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            switch (issuer) {
                case "VISA":
                    return R.drawable.logo_visa;
                case "MAST":
                    return R.drawable.mc_icon;
                case "AMEX":
                    return R.drawable.amex;
                case "DINR":
                    return R.drawable.diner;
                case "LASER":
                    return R.drawable.laser;
                case "DISCOVER":
                    return R.drawable.discover;
                case "JCB":
                    return R.drawable.jcb;
                case "MAES":
                    return R.drawable.mas_icon;
                case "SMAE":
                    return R.drawable.maestro;
                case "RUPAY":
                    return R.drawable.rupay;
            }
        }else{
            switch (issuer) {
                case "VISA":
                    return R.drawable.logo_visa;
                case "MAST":
                    return R.drawable.mc_icon;
                case "AMEX":
                    return R.drawable.amex;
                case "DINR":
                    return R.drawable.diner;
                case "LASER":
                    return R.drawable.laser;
                case "DISCOVER":
                    return R.drawable.discover;
                case "JCB":
                    return R.drawable.jcb;
                case "MAES":
                    return R.drawable.mas_icon;
                case "SMAE":
                    return R.drawable.maestro;
                case "RUPAY":
                    return R.drawable.rupay;
            }
        }
        return 0;
    }
    @Override
    public void onBackPressed() {
        getbackMethod();
    }

    /**
     * Closes the screen without a result; the toolbar arrow and the back key both end here.
     */
    public void getbackMethod(){

        finish();
    }


    /**
     * The view ids looked up in findviewId and onCreate must exist in this layout.
     */
    @Override
    protected int getLayoutResource() {
        return R.layout.payu_card;
    }

    @Override
    protected Context getMyActivityContext() {
        return this;
    }

    @Override
    protected CharSequence getToolBarTitle() {
        return "JAZZ";    }
}
