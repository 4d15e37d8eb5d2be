/*
 * Collects card details for a PayU card payment and hands the checkout on to the payment and
 * confirmation screens. onCreate binds the views, wires the expiry picker and card-number
 * listeners, then loads the PaymentParams and PayuHashes passed in the launching intent. On
 * submit, the form fields are checked, copied into those params with the payment hash, and turned
 * into post data for type "CC"; on success PaymentsActivity is started for a result. Whatever that
 * screen returns is reduced to a status string and passed to Orderconfirmation. The issuer code is
 * shared state between the card-number watcher, the icon and length limits, and validation.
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

import com.pelriza.helper.MonthYearPicker;
import com.pelriza.main.BaseActivity1;
import com.pelriza.main.Orderconfirmation;
import com.pelriza.main.PaymentGateway;
import com.pelriza.main.R;
import com.payu.india.Model.PaymentParams;
import com.payu.india.Model.PayuConfig;
import com.payu.india.Model.PayuHashes;
import com.payu.paymentparamhelper.PostData;
import com.payu.india.Payu.Payu;
import com.payu.india.Payu.PayuUtils;
import com.payu.india.PostParams.PaymentPostParams;

import org.json.JSONObject;

public class Payu_card extends BaseActivity1 implements View.OnClickListener{

    Toolbar toolbar;
    PostData postData;
    PayuUtils payuUtils;
    PaymentParams mPaymentParams;
    /**
     * Supplied by the launching intent; only its payment hash is read, at submit.
     */
    private PayuHashes mPayUHashes;

    /**
     * Issuer code from PayuUtils, looked up once the card text passes 6 characters and reset to
     * null when it shrinks back; read by the length limits, the icon and uiValidation.
     */
    private String issuer;
    /**
     * These four flags are written by cardValidation and uiValidation; the submit handler checks
     * only that fields are non-empty and does not read them.
     */
    private boolean isCvvValid = false;
    private boolean isExpiryMonthValid = false;
    private boolean isExpiryYearValid = false;
    private boolean isCardNumberValid = false;
    private TextView submitButton = null;
    private CheckBox checkBoxSaveCard = null;
    private EditText edt_year=null;
    private EditText edt_mnth=null;
    private EditText editCardNumber = null;

    private EditText editCVV = null;
    private EditText editCardHolderName = null;
    private ImageView img_card=null;

    Bundle bundle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

         // Views must be bound before mnthyear, cardchangelistener and initialize attach listeners
         // to them.
         findviewId();

        // Kept only if the intent has no extras; initialize otherwise replaces it with the
        // parcelled params.
        mPaymentParams = new PaymentParams();
        Payu.setInstance(this);
        payuUtils = new PayuUtils();
        toolbar =  findViewById(R.id.toolbar_home);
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

        checkBoxSaveCard = findViewById(R.id.checkboxSaveCard);
        editCardNumber =  findViewById(R.id.edit_text_card_number);
        edt_year= findViewById(R.id.edit_text_expiry_year);
        edt_mnth=  findViewById(R.id.edit_text_expiry_month);
        editCVV = findViewById(R.id.cardCvv);
        editCardHolderName = findViewById(R.id.cardHolderName);
        img_card= findViewById(R.id.image_card_type);
        submitButton=findViewById(R.id.load);
    }

    private void initialize() {

        // Extras carry "payment_params" and "payu_hashes"; with no extras at all, mPayUHashes
        // stays null.
        bundle = getIntent().getExtras();

        if (bundle != null) {
            mPaymentParams = bundle.getParcelable("payment_params");
            mPayUHashes = bundle.getParcelable("payu_hashes");
        }
        // Submit and both expiry fields route to onClick below, which dispatches on the view id.
        submitButton.setOnClickListener( this );
        edt_mnth.setOnClickListener( this );
        edt_year.setOnClickListener( this );

    }

    @Override
    public void onClick(View v) {
        String cardNumberString="";
        Log.w("Citrus","onclick");

        switch (v.getId()) {

            case R.id.load: {

                String cardName = editCardHolderName.getText().toString();
                cardNumberString = editCardNumber.getText().toString();
                String cvvString = editCVV.getText().toString();
                String monthstr = edt_mnth.getText().toString().trim();
                String yearstr = edt_year.getText().toString().trim();

                // Checks run in order card number, holder name, year, CVV; the first empty one
                // shows its toast and nothing is sent. Month is not checked on its own because the
                // picker fills month and year together.
                if(TextUtils.isEmpty(cardNumberString)){
                    Toast.makeText( getApplicationContext(), "Please enter valid card number", Toast.LENGTH_SHORT).show();
                }
                else if(TextUtils.isEmpty(cardName)){
                    Toast.makeText( getApplicationContext(), "Please enter  card name", Toast.LENGTH_SHORT).show();
                }
                else if(TextUtils.isEmpty(yearstr)){
                    Toast.makeText( getApplicationContext(), "Please pick valid month/year", Toast.LENGTH_SHORT).show();
                }
                else if(TextUtils.isEmpty(cvvString)){
                    Toast.makeText( getApplicationContext(), "Please enter valid cvv", Toast.LENGTH_SHORT).show();
                }
                else {

                    // Hides the keyboard before the payment screen opens.
                    InputMethodManager imm = (InputMethodManager) this.getApplication().getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(editCVV.getWindowToken(), 0);

                    mPaymentParams.setCardNumber(cardNumberString);
                    mPaymentParams.setCardName(cardName);
                    mPaymentParams.setExpiryMonth(monthstr);
                    mPaymentParams.setExpiryYear(yearstr);
                    mPaymentParams.setCvv(cvvString);

                    // Store-card flag is 1 when the box is ticked, 0 otherwise.
                    if (checkBoxSaveCard.isChecked())
                        mPaymentParams.setStoreCard(1);   //Set this to 1 to store card
                    else
                        mPaymentParams.setStoreCard(0);
                     mPaymentParams.setHash(mPayUHashes.getPaymentHash());
                    try {
                        // PostData code 0 means the params were accepted and getResult holds the
                        // post data; any other code means getResult holds an error message, shown
                        // as a toast.
                        postData = new PaymentPostParams(mPaymentParams, "CC").getPaymentPostParams();
                        if (postData.getCode() == 0) {
                            PayuConfig payuConfig = new PayuConfig();
                            payuConfig.setEnvironment(0);
                            payuConfig.setData(postData.getResult());
                            // Stops the shared counter held in BaseActivity1 before leaving for
                            // payment.
                            BaseActivity1.counter.cancel();

                            Intent intent = new Intent(Payu_card.this, PaymentsActivity.class);
                            intent.putExtra("payuConfig", payuConfig);
                            // Request code 100; onActivityResult does not check it, so any
                            // returned result leads to the confirmation screen.
                            startActivityForResult(intent, 100);

                        } else {
                            Toast.makeText( this, postData.getResult(), Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        Log.d("Credit_card","click_card: "+e.getMessage());
                        e.printStackTrace();
                    }
                }
                break;
            }

            // Both expiry fields open the same picker, which fills both fields at once.
            case R.id.edit_text_expiry_month:
                myp.show();
                break;

            case R.id.edit_text_expiry_year:
                myp.show();
                break;

        }
    }

    // getting the values with month/year picker
    MonthYearPicker myp;

    /**
     * Builds the picker once; its positive button writes the selected month name into the month
     * field and the year number into the year field, so the expiry month sent at submit is that
     * name. The null second argument leaves no handler for the other button.
     */
    public void mnthyear(){

        myp = new MonthYearPicker(this);
        myp.build(new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                String year = String.valueOf(myp.getSelectedYear());
                edt_mnth.setText(myp.getSelectedMonthName());
                edt_year.setText(year);

            }
        }, null);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.w("result code=","request code="+requestCode);

        try {

            // The text "null", not a null reference, is what reaches Orderconfirmation when no
            // status could be read.
            String payu_status="null";
            if(data != null){
                try {
                    // Expects a JSON string under "payu_response" with a "status" key; a missing
                    // extra or key lands in the catch below.
                    JSONObject resultresp = new JSONObject(data.getStringExtra("payu_response"));
                    payu_status = resultresp.getString("status");
                    Log.w("result status=", payu_status+"payuresponse="+data.getStringExtra("payu_response"));
                } catch (Exception e) { // no readable answer counts as none: the confirmation asks the server
                    e.printStackTrace();
                }
            }

            Intent intent1 = new Intent(this, Orderconfirmation.class);
            intent1.putExtra("payu_response", payu_status);
            startActivity(intent1);
            finish();
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Watches card-number edits to detect the issuer, show its icon and set length limits, and
     * validates the number when the field loses focus.
     */
    public void cardchangelistener(){

        editCardNumber.addTextChangedListener(new TextWatcher() {

            private static final char space = ' ';

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            int cardLength;
            int setSpacesIndex = 4;
            private String ccNumber = "";
            int currentPosition;
            int afterTextPosition;
            int image;
            int len = 0;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Length includes any spaces typed. At 6 characters or fewer the issuer is
                // cleared, so a fresh lookup happens once the text grows past 6 again.
                if (s.length() > 6) {
                    // Issuer is looked up only while unset, so later digits do not change it until
                    // the text is cut back to 6 characters.
                    if (issuer == null) {
                        // Spaces are stripped before the lookup.
                        issuer = payuUtils.getIssuer(s.toString().replace(" ",""));
                    }
                    if (issuer != null && issuer.length() > 1) {
                        image=getIssuerImage(issuer);

                        img_card.setImageResource(image);


                        // CVV is limited to 4 characters for AMEX and 3 for every other issuer.
                        if(issuer=="AMEX")
                            editCVV.setFilters(new InputFilter[] {new InputFilter.LengthFilter(4)});
                        else
                            editCVV.setFilters(new InputFilter[] {new InputFilter.LengthFilter(3)});

                        // Card-number limits: SMAE or MAES 23, AMEX 18, DINR 17, any other issuer
                        // 19 characters.
                        if (issuer=="SMAE" || issuer=="MAES")
                        {
                            editCardNumber.setFilters(new InputFilter[] {new InputFilter.LengthFilter(23)});
                            cardLength=23;

                        }
                        else if(issuer=="AMEX")
                        {
                            editCardNumber.setFilters(new InputFilter[] {new InputFilter.LengthFilter(18)});
                            cardLength=18;
                        }
                        else if(issuer=="DINR")
                        {
                            editCardNumber.setFilters(new InputFilter[] {new InputFilter.LengthFilter(17)});
                            cardLength=17;
                        }
                        else
                        {
                            editCardNumber.setFilters(new InputFilter[] {new InputFilter.LengthFilter(19)});
                            cardLength=20;
                        }
                    }
                }else{
                    // Clearing the issuer restores the generic card icon and empties the CVV,
                    // whose limit depended on the old issuer.
                    issuer = null;
                    img_card.setImageResource(R.drawable.icon_card);
                    editCVV.getText().clear();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

        });

        // Validation runs only when the card-number field loses focus, not on each keystroke.
        editCardNumber.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    cardValidation();
                }
            }
        });
    }


    /**
     * For SMAE, the CVV and expiry flags are marked valid regardless of what was entered.
     */
    public void uiValidation() {
        if(issuer=="SMAE")
        {
            isCvvValid = true;
            isExpiryMonthValid = true;
            isExpiryYearValid = true;
        }
    }
    /**
     * Three cases: non-empty and failing PayuUtils validation sets the error icon and marks
     * invalid; non-empty and passing marks valid; empty marks invalid without touching the icon.
     * Validation uses the number with spaces removed, while the emptiness test uses the raw text.
     */
    public void cardValidation() {
        if(!payuUtils.validateCardNumber(editCardNumber.getText().toString().replace(" ","")) && editCardNumber.length() > 0) {
            img_card.setImageResource(R.drawable.error_icon);
            isCardNumberValid = false;
        }else if(payuUtils.validateCardNumber(editCardNumber.getText().toString().replace(" ","")) && editCardNumber.length() > 0) {
            isCardNumberValid = true;
        } else {
            isCardNumberValid = false;
        }
        uiValidation();
    }

    /**
     * Maps the ten known issuer codes to their drawables; both API-level branches use the same
     * mapping, and an unknown code returns 0. The caller only passes a non-null issuer, which the
     * String switch requires.
     */
    private int getIssuerImage(String issuer) {
        int image=0;


        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){


            switch (issuer) {
                case "VISA":
                    image = R.drawable.logo_visa;
                    break;
                case "LASER":
                    image = R.drawable.laser;
                    break;
                case "DISCOVER":
                    image = R.drawable.discover;
                    break;
                case "MAES":
                    image = R.drawable.mas_icon;
                    break;
                case "MAST":
                    image = R.drawable.mc_icon;
                    break;
                case "AMEX":
                    image = R.drawable.amex;
                    break;
                case "DINR":
                    image = R.drawable.diner;
                    break;
                case "JCB":
                    image = R.drawable.jcb;
                    break;
                case "SMAE":
                    image = R.drawable.maestro;
                    break;
                case "RUPAY":
                    image = R.drawable.rupay;
                    break;
              }

        }else{

            switch (issuer) {
                case "VISA":
                    image = R.drawable.logo_visa;
                    break;
                case "LASER":
                    image = R.drawable.laser;
                    break;
                case "DISCOVER":
                    image = R.drawable.discover;
                    break;
                case "MAES":
                    image = R.drawable.mas_icon;
                    break;
                case "MAST":
                    image = R.drawable.mc_icon;
                    break;
                case "AMEX":
                    image = R.drawable.amex;
                    break;
                case "DINR":
                    image = R.drawable.diner;
                    break;
                case "JCB":
                    image = R.drawable.jcb;
                    break;
                case "SMAE":
                    image = R.drawable.maestro;
                    break;
                case "RUPAY":
                    image = R.drawable.rupay;
                    break;
            }

        }

        return image;
    }

    @Override
    public void onBackPressed() {
        getbackMethod();
    }


    /**
     * Shared by the toolbar back arrow and the system back button: reopens PaymentGateway,
     * forwarding this intent's "jsons" extra as "resp", and finishes this screen.
     */
    public  void getbackMethod(){

        Intent mainIntent = new Intent(Payu_card.this, PaymentGateway.class);
        mainIntent.putExtra("resp",getIntent().getStringExtra("jsons"));
        startActivity(mainIntent);
        finish();
    }

    /**
     * Supplies this screen's layout, context and toolbar title through the BaseActivity1 overrides
     * below.
     */
    @Override
    protected int getLayoutResource() {
        return R.layout.payu_card;
    }

    @Override
    protected Context getMyActivityContext() {
        return Payu_card.this;
    }

    @Override
    protected CharSequence getToolBarTitle() {
        return "FOOD";
    }

}
