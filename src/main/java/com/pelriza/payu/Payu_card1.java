/*
 * Collects card details for a card payment, hands them to the PayU SDK's payment screen, and
 * forwards the outcome to a confirmation screen. On creation it binds the views and starts a
 * countdown in the toolbar that closes the screen when it runs out. It also wires the month/year
 * picker and the card-number watcher, then reads the payment parameters and hashes from the
 * launching intent. Submitting checks for empty fields, copies the input into the PaymentParams,
 * builds post data and starts PaymentsActivity for a result. onActivityResult reads the status
 * from the returned JSON and picks the next screen from the "retrive" extra. The shared issuer
 * field links the text watcher, the validation methods and the CVV and card-number length limits.
 */
package com.pelriza.payu;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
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
import com.pelriza.common.App_Constants;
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

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class Payu_card1 extends BaseActivity1 implements View.OnClickListener {

    /**
     * Created in mnthyear, which onCreate calls before initialize registers the click listeners
     * that show it, so it is set before any click on the month or year field can reach it.
     */
    MonthYearPicker myp;
    Toolbar toolbar;
    private TextView submitButton;
    private CheckBox checkBoxSaveCard = null;
    private EditText edt_year = null, edt_mnth = null, editCVV = null, editCardHolderName = null, editCardNumber = null;
    private ImageView img_card = null;

    // Hashes and Params Objects
    private PayuHashes mPayUHashes;
    /**
     * Replaced in initialize by the "payment_params" parcelable when the intent has extras; the
     * empty instance built in onCreate remains only when there are none.
     */
    PaymentParams mPaymentParams;
    PostData postData;

    // Utils Objects
    PayuUtils payuUtils;

    // Variables for Input Validation
    private boolean isCvvValid = false, isExpiryMonthValid = false, isExpiryYearValid = false, isCardNumberValid = false;

    /**
     * Looked up once by the card watcher after the text grows past 6 characters, then cached until
     * the text shrinks back to 6 or fewer, which resets it to null so a new number gets a fresh
     * lookup.
     */
    private String issuer;
    /**
     * Cancelled on back navigation and before the payment screen starts, so its onFinish cannot
     * close this activity at those points.
     */
    CountDownTimer times;
    Bundle bundle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The view fields must be bound before mnthyear, cardchangelistener and initialize run,
        // because all three dereference them.
        findviewId();

        mPaymentParams = new PaymentParams();
        Payu.setInstance(this);
        payuUtils = new PayuUtils();
        toolbar = (Toolbar) findViewById(R.id.toolbar_home);

        final TextView txt = (TextView) toolbar.findViewById(R.id.toolbar);


        times = new CountDownTimer(App_Constants.EXTENDTIMER, 1000) {
            @Override
            public void onTick(long l) {
                // Ticks every 1000 ms; for example, l = 125000 gives toMinutes 2 and toSeconds
                // 125, and 125 - 120 leaves 5, so the text reads "02:05 MINS LEFT".
                String hms = String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(l),
                        TimeUnit.MILLISECONDS.toSeconds(l) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(l)));
                txt.setText(hms + " MINS LEFT");
            }

            @Override
            public void onFinish() {
                txt.setText("Time is UP!");
                // When the countdown ends, the screen closes whether or not card entry was
                // finished.
                finish();
            }
        }.start();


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

    @Override
    protected int getLayoutResource() {
        return R.layout.payu_card;
    }

    @Override
    protected CharSequence getToolBarTitle() {
        return "PAYMENT";
    }

    @Override
    protected Context getMyActivityContext() {
        return this;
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

    private void initialize() {

        bundle = getIntent().getExtras();
        if (bundle != null) {
            // Both extras are needed for submitting, since onClick reads the payment hash from
            // mPayUHashes before it checks any field.
            mPaymentParams = (PaymentParams) bundle.getParcelable("payment_params");
            mPayUHashes = (PayuHashes) bundle.getParcelable("payu_hashes");
        }

        submitButton.setOnClickListener(this);
        edt_mnth.setOnClickListener(this);
        edt_year.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.load:
                String cardName = editCardHolderName.getText().toString();
                String cardNumber = editCardNumber.getText().toString();
                String cvv = editCVV.getText().toString();
                String expiryMonth = edt_mnth.getText().toString().trim();
                String expiryYear = edt_year.getText().toString().trim();

                // Set SDK specific Hash
                mPaymentParams.setHash(mPayUHashes.getPaymentHash());

                // Only the first empty field in this order is reported. The month is not checked
                // on its own because the picker always fills month and year together.
                if (TextUtils.isEmpty(cardNumber)) {
                    Toast.makeText(getApplicationContext(), "Please enter valid card number", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(cardName)) {
                    Toast.makeText(getApplicationContext(), "Please enter  card name", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(expiryYear)) {
                    Toast.makeText(getApplicationContext(), "Please pick valid month/year", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(cvv)) {
                    Toast.makeText(getApplicationContext(), "Please enter valid cvv", Toast.LENGTH_SHORT).show();
                } else {


                    // Hides the keyboard before the payment screen takes over.
                    InputMethodManager imm = (InputMethodManager) getApplication().getSystemService(getApplicationContext().INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(editCVV.getWindowToken(), 0);

                    // Store user input in mPaymentParams

                    mPaymentParams.setCardNumber(cardNumber);
                    mPaymentParams.setCardName(cardName);
                    mPaymentParams.setExpiryMonth(expiryMonth);
                    mPaymentParams.setExpiryYear(expiryYear);
                    mPaymentParams.setCvv(cvv);

                    // Set the "store card" value only if CheckBox is checked

                    if (checkBoxSaveCard.isChecked()) mPaymentParams.setStoreCard(1);
                    else mPaymentParams.setStoreCard(0);

                    // Disable one-click payment


                    try {
                        // Turns the params into post data for the "CC" route. Code 0 continues to
                        // the payment screen; any other code shows getResult() as the error text
                        // in a toast.
                        postData = new PaymentPostParams(mPaymentParams, "CC").getPaymentPostParams();
                        if (postData.getCode() == 0) {
                            // Payu config
                            PayuConfig payuConfig = new PayuConfig();
                            payuConfig.setEnvironment(0);
                            payuConfig.setData(postData.getResult());
                            // Both the shared App_Constants timer and this screen's timer are
                            // cancelled, so no countdown can finish this activity while
                            // PaymentsActivity is running and its result is still pending.
                            App_Constants.times.cancel();
                            times.cancel();
                            // Intent
                            Intent intent = new Intent(this, PaymentsActivity.class);
                            intent.putExtra("payuConfig", payuConfig);
                            // onActivityResult does not check request code 100 or the result code;
                            // every returning result takes the same path.
                            startActivityForResult(intent, 100);
                        } else {
                            Toast.makeText(this, postData.getResult(), Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        // A failure while building the post data is only logged, and the user
                        // stays on the form with the input intact.
                        Log.d("Credit_card", "click_card: "+e.getMessage());
                        e.printStackTrace();
                    }
                }
                break;

            case R.id.edit_text_expiry_month:
                myp.show();
                break;
            case R.id.edit_text_expiry_year:
                myp.show();

                break;
        }
    }

    public void mnthyear() {

        myp = new MonthYearPicker(Payu_card1.this);

        // The month field gets the picker's month name rather than a number, and onClick passes
        // that text to setExpiryMonth unchanged; the second argument passes null as the other
        // dialog listener.
        myp.build(new DialogInterface.OnClickListener() {
                      public void onClick(DialogInterface dialog, int which) {
                          String month = myp.getSelectedMonthName();
                          String year = String.valueOf(myp.getSelectedYear());

                          edt_mnth.setText(month);
                          edt_year.setText(year);

                      }
                  }, null
        );
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        Log.w("result code=", "request code=" + requestCode);

        // The transaction id is recorded before the result is inspected, so it is stored even when
        // data is null or the response cannot be parsed.
        Alldetails.setTransaction_ID(mPaymentParams.getTxnId());


        try {
            // The four-letter string "null" is what the next screen receives when data is null or
            // the JSON lacks a readable status.
            String transaction_status = "null";
            if (data != null) {
                try {
                    JSONObject jsonObject = new JSONObject(data.getStringExtra("payu_response"));
                    transaction_status = jsonObject.getString("status");
                    Log.w("result status=", transaction_status + "payuresponse=" + data.getStringExtra("payu_response"));
                } catch (Exception e) { // no readable answer counts as none: the confirmation asks the server
                    e.printStackTrace();
                }
            }

            // A "retrive" value of "yes", in any case, routes to Orderconfirmation with the flag
            // passed on; any other value routes to Blink_Confirmation. Either way this activity
            // finishes, so back does not return to the card form.
            if (getIntent().getStringExtra("retrive").equalsIgnoreCase("yes")) {
                Intent intent = new Intent(this, Orderconfirmation.class);
                intent.putExtra("retrive", "yes");
                intent.putExtra("payu_response", transaction_status);
                startActivity(intent);
                finish();

            }else

            {

                Intent intent = new Intent(this, Blink_Confirmation.class);
                intent.putExtra("payu_response", transaction_status);
                startActivity(intent);
                finish();

            }


        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    public void cardchangelistener() {

        // Only onTextChanged acts; the issuer lookup strips spaces first, so "4111 11" is looked
        // up as "411111".
        editCardNumber.addTextChangedListener(new TextWatcher() {
            private static final char space = ' ';
            private String ccNumber = "";
            int image;
            int afterTextPosition;
            int len = 0;
            int currentPosition;
            int cardLength;
            int setSpacesIndex = 4;

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }


            public void onTextChanged(CharSequence s, int start, int before, int count) {


                // Length counts spaces too, so issuer detection starts at the seventh typed
                // character, and the lookup runs only while issuer is still null.
                if (s.length() > 6) {
                    if (issuer == null) {
                        issuer = payuUtils.getIssuer(s.toString().replace(" ", ""));
                    }
                    // An issuer string of length 0 or 1 leaves the icon and all input limits as
                    // they were.
                    if (issuer != null && issuer.length() > 1) {
                        image = getIssuerImage(issuer);

                        img_card.setImageResource(image);
                        // CVV length depends on the card issuer
                        if (issuer == "AMEX")
                            editCVV.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
                        else
                            editCVV.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});

                        // Each LengthFilter caps the characters the card field accepts, spaces
                        // included, and replaces any earlier filter on that field.
                        if (issuer == "SMAE" || issuer == "MAES") {
                            editCardNumber.setFilters(new InputFilter[]{new InputFilter.LengthFilter(23)});
                            cardLength = 23;

                        } else if (issuer == "AMEX") {

                            editCardNumber.setFilters(new InputFilter[]{new InputFilter.LengthFilter(18)});

                            cardLength = 18;

                        } else if (issuer == "DINR") {
                            editCardNumber.setFilters(new InputFilter[]{new InputFilter.LengthFilter(17)});
                            cardLength = 17;

                        } else {
                            editCardNumber.setFilters(new InputFilter[]{new InputFilter.LengthFilter(19)});
                            cardLength = 20;
                        }
                    }


                } else {
                    // Shrinking to 6 or fewer characters clears the issuer, restores the generic
                    // icon, and empties the CVV so a value typed under the old issuer's length
                    // limit does not remain.
                    issuer = null;

                    img_card.setImageResource(R.drawable.icon_card);
                    editCVV.getText().clear();
                }

            }

            public void afterTextChanged(Editable s) {

            }
        });

        // Validation runs when the card field loses focus. The flags it sets are not read by
        // onClick, which checks only for empty fields.
        editCardNumber.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (!b) {
                    cardValidation();
                }
            }
        });


    }


    /**
     * For any other issuer, the three flags keep whatever values they had; nothing here sets them
     * to false.
     */
    public void uiValidation() {
        // SMAE cards skip the CVV and expiry checks
        if (issuer == "SMAE") {

            isCvvValid = true;
            isExpiryMonthValid = true;
            isExpiryYearValid = true;
        }
    }

    /**
     * There are three cases: non-empty and invalid shows the error icon and sets the flag false;
     * non-empty and valid sets it true and leaves the icon alone; empty sets it false. The
     * emptiness test uses the raw length, spaces included.
     */
    public void cardValidation() {
        // Validate the card number with PayuUtils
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
     * Returns 0 for any issuer not listed. Both branches map each issuer to the same drawable, so
     * the result does not depend on the SDK level.
     */
    private int getIssuerImage(String issuer) {
        int id = 0;

        if (Build.VERSION.SDK_INT < 21) {
            switch (issuer) {
                case "VISA":
                    id = R.drawable.logo_visa;
                    break;
                case "LASER":
                    id = R.drawable.laser;
                    break;
                case "DISCOVER":
                    id = R.drawable.discover;
                    break;
                case "MAES":
                    id = R.drawable.mas_icon;
                    break;
                case "MAST":
                    id = R.drawable.mc_icon;
                    break;
                case "AMEX":
                    id = R.drawable.amex;
                    break;
                case "DINR":
                    id = R.drawable.diner;
                    break;
                case "JCB":
                    id = R.drawable.jcb;
                    break;
                case "SMAE":
                    id = R.drawable.maestro;
                    break;
                case "RUPAY":
                    id = R.drawable.rupay;
                    break;
            }
        } else {
            switch (issuer) {
                case "VISA":
                    id = R.drawable.logo_visa;
                    break;
                case "LASER":
                    id = R.drawable.laser;
                    break;
                case "DISCOVER":
                    id = R.drawable.discover;
                    break;
                case "MAES":
                    id = R.drawable.mas_icon;
                    break;
                case "MAST":
                    id = R.drawable.mc_icon;
                    break;
                case "AMEX":
                    id = R.drawable.amex;
                    break;
                case "DINR":
                    id = R.drawable.diner;
                    break;
                case "JCB":
                    id = R.drawable.jcb;
                    break;
                case "SMAE":
                    id = R.drawable.maestro;
                    break;
                case "RUPAY":
                    id = R.drawable.rupay;
                    break;
            }
        }

        return id;
    }

    @Override
    public void onBackPressed() {
        getbackMethod();

    }

    /**
     * Cancelling first keeps onFinish from firing after this screen has already closed.
     */
    public void getbackMethod() {
        times.cancel();
        finish();

    }
}
