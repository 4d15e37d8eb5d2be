/*
 * Runs a send-money screen that moves wallet funds to a mobile number and confirms the transfer
 * with a one-time password. When the view is created it fetches the balance and styles the screen
 * by card type. Tapping proceed validates the contact, the amount and the terms switch, starts the
 * Play services SMS retriever, and posts the transfer request. A successful reply carries an OTP
 * id that opens an entry dialog, and the code entered there is posted with that id; on success the
 * fields are cleared and the balance reloaded. The contact picker fills the number field through
 * onActivityResult, and OTP state passes through static fields of App_Constants and this class.
 */
package com.pelriza.wallet;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.auth.api.phone.SmsRetrieverClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.pelriza.common.Alldetails;
import com.pelriza.common.App_Constants;
import com.pelriza.common.SMSBroadcastReceiver;
import com.pelriza.common.Utils;
import com.pelriza.main.R;
import com.pelriza.webservice.RestClient;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Each network step runs asynchronously through Retrofit, so the chain balance, transfer, OTP
 * dialog, verification and balance again is driven from inside callbacks rather than written as
 * one sequence.
 */
public class SendMoneyFragment extends Fragment implements View.OnClickListener {
    public static final String ARG_PAGE = "ARG_PAGE";
    private int mPage;
    private Button btnProcedPay;
    private TextView tvBalance, tvTerms;
    private EditText edAmount, edContact;
    private RelativeLayout layEdit;
    /**
     * Snapshot of the two inputs taken when proceed is tapped; these are the values the transfer
     * request sends.
     */
    private String  strMobile, strAmount;
    private SwitchCompat switchCompat;
    private ImageView ivContact, ivImage;
    /**
     * Request code for contact picks; it has the same value 1 as REQUEST_SELECT_PHONE_NUMBER, so
     * both picker launches are handled by the same onActivityResult case.
     */
    private static final int REQUEST_CODE_PICK_CONTACTS = 1;
    private String strOTP;
    /**
     * Static, so it is shared by every instance and points at the field of whichever OTP dialog
     * setOtp built last.
     */
    public static EditText edtOtp;

    public static ArrayList<String>phoneValueArr=new ArrayList<>();
    public static ArrayList<String>nameValueArr=new ArrayList<>();
    private ArrayAdapter<String> adapter;
    /**
     * Request code for the READ_CONTACTS prompt, matched again in onRequestPermissionsResult.
     */
    public static final int REQUEST_READ_CONTACTS = 79;
    /**
     * The shown way to attach arguments; onCreate reads ARG_PAGE from them, so an instance made
     * with the bare constructor would fail there on null arguments.
     */
    public static SendMoneyFragment newInstance(int Page) {
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE, Page);
        SendMoneyFragment fragment = new SendMoneyFragment();
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPage = getArguments().getInt(ARG_PAGE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sendmoney_fragment, group, false);
        tvBalance = view.findViewById(R.id.tvBalance);
        btnProcedPay = view.findViewById(R.id.proceed_pay);
        btnProcedPay.setOnClickListener(this);
        edAmount = view.findViewById(R.id.edTransferAmt);
        edContact = view.findViewById(R.id.edContact);
        layEdit = view.findViewById(R.id.layEdit);
        ivImage = view.findViewById(R.id.ivImage);
        switchCompat = view.findViewById(R.id.switch1);
        ivContact = view.findViewById(R.id.ivContact);
        ivContact.setOnClickListener(this);
        tvTerms = view.findViewById(R.id.tvTerms);
        tvTerms.setOnClickListener(this);
        // Card type "2" switches to the blue drawables before any server reply;
        // callWebserviceWalletBalance applies the same drawables later for any card type other
        // than "1".
        if (Alldetails.getWALLETCARDTYPE().equals("2")) {
            btnProcedPay.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.wallet_drawa));
            edAmount.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.blueborder));
            layEdit.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.blueborder));
            switchCompat.setTrackDrawable(getResources().getDrawable(R.drawable.custom_track));
            switchCompat.setThumbDrawable(getResources().getDrawable(R.drawable.customswitchselector));
        }
        /**
         * Calling Service
         */
        if (Utils.isNetworkStatusAvialable(getActivity())) {
            callWebserviceWalletBalance();
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.proceed_pay:
                // These are read before validation, so a later edit to the fields does not change
                // a request already sent.
                strMobile = edContact.getText().toString().trim();
                strAmount = edAmount.getText().toString().trim();
                // Checks run in order and stop at the first failure: empty contact, then empty
                // amount, then the terms switch left off.
                if (TextUtils.isEmpty(edContact.getText().toString().trim())) {
                    edContact.setError("Please enter 10-digit mobile number");
                } else if (TextUtils.isEmpty(edAmount.getText().toString().trim())) {
                    edAmount.setError("Please enter amount to be transferred");
                } else if (!switchCompat.isChecked()) {
                    Toast.makeText(getActivity(), "Accept the Terms and Conditions", Toast.LENGTH_SHORT).show();
                } else {
                    // The retriever is started before the transfer request so it is already
                    // listening when the server is asked to start the transfer; when offline
                    // neither step runs and no message appears.
                    if (Utils.isNetworkStatusAvialable(getActivity())) {
                        startSMSRetriever();
                        callWebserviceWallet();
                    }
                }
                break;
            case R.id.ivContact:
                try {
                    // The type string is the Phone.CONTENT_TYPE that getContacts also sets, so the
                    // picker returns a phone data row; the result comes back under
                    // REQUEST_SELECT_PHONE_NUMBER, and the launch is skipped when no app resolves
                    // the intent.
                    Intent intentPick = new Intent(Intent.ACTION_PICK);
                    intentPick.setType("vnd.android.cursor.dir/phone_v2");
                    //noinspection ConstantConditions
                    if (intentPick.resolveActivity(getActivity().getPackageManager()) != null)
                        startActivityForResult(intentPick, REQUEST_SELECT_PHONE_NUMBER);
                }
                catch(Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.tvTerms:
                Utils.terms(getContext(), getResources().getString(R.string.terms_cond));
                break;
        }
    }

    /**
     * Opens the same phone picker as the ivContact branch, but is reached only through the
     * READ_CONTACTS permission path.
     */
    private void getContacts() {
        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
        startActivityForResult(intent, REQUEST_CODE_PICK_CONTACTS);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_PICK_CONTACTS:
                // A cancelled pick is ignored; a null Intent or URI throws inside the try and is
                // only logged, leaving the field unchanged.
                if (requestCode == REQUEST_CODE_PICK_CONTACTS && resultCode == Activity.RESULT_OK) {
                    Cursor cursor = null;
                    try {
                        Uri uri = data.getData();
                        cursor = getActivity().getContentResolver().query(uri, null, null, null, null);
                        if (cursor.getCount() > 0) {
                            // Every row that has a number overwrites edContact, so the last such
                            // row wins.
                            while (cursor.moveToNext()) {
                                String contact_id = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID));
                                // HAS_PHONE_NUMBER arrives as a string; a null or non-numeric
                                // value throws NumberFormatException, which the catch below only
                                // logs.
                                int hasPhone = Integer.parseInt(cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.HAS_PHONE_NUMBER)));
                                if (hasPhone > 0) {
                                    String phoneNo = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA));
                                    // Strip the country code from international numbers
                                    if (phoneNo.startsWith("+")) {
                                        if (phoneNo.length() == 13) {
                                            phoneNo = phoneNo.substring(3);
                                            edContact.setText(phoneNo);
                                        } else if (phoneNo.length() == 14) {
                                            phoneNo = phoneNo.substring(4);
                                            edContact.setText(phoneNo);
                                        }
                                    } else {
                                        edContact.setText(phoneNo);
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // The cursor is closed on both the normal and the exception path.
                        if (cursor != null) cursor.close();
                    }
                }
                break;
        }
    }
    /**
     * Requests the money transfer; on success the server answers with an OTP id.
     */
    private void callWebserviceWallet() {
        // The progress dialog is dismissed first in both callbacks, so an exception while parsing
        // the reply cannot leave it on screen.
        App_Constants.showDialog(getActivity(), "Please wait");
        // Sends the captured number and amount, the user id saved for this activity, and the
        // App_Constants.ANDROID marker.
        Call<SendWalletResp> call = RestClient.getapiclient().getSendWalletResp(new SendWalletReq(strMobile, strAmount, Utils.getSavedUserId1(getActivity()), App_Constants.ANDROID));
        call.enqueue(new Callback<SendWalletResp>() {
            @Override
            public void onResponse(Call<SendWalletResp> call, Response<SendWalletResp> response) {
                App_Constants.dismissDialog();
                SendWalletResp myReportResponse = response.body();
                try {
                    // Status "1" treats StatusDescription as the OTP id and opens the dialog; "0"
                    // shows the description as an alert; any other ID does nothing, and a null
                    // body or D throws into the catch, which shows the retry toast.
                    if (myReportResponse.getD().getStatusID().equals("1")) {
                        setOtp(myReportResponse.getD().getStatusDescription());
                    } else if (myReportResponse.getD().getStatusID().equals("0")) {
                        Utils.alerts(getActivity(), myReportResponse.getD().getStatusDescription());
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    // The callback can arrive after the fragment has detached, when getActivity()
                    // is null, so the toast is shown only while added.
                    if (isAdded()) {
                        Toast.makeText(getActivity(), "Please try again", Toast.LENGTH_SHORT).show();
                    }
                }
            }
            @Override
            public void onFailure(Call<SendWalletResp> call, Throwable t) {
                App_Constants.dismissDialog();
                if (isAdded()) {
                    Toast.makeText(getActivity(), "Please try again", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    /**
     * OTP Dialog.
     */
    private void setOtp(final String otpID) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = dialog.getWindow();
        dialog.setContentView(R.layout.dialog_custom);
        window.setGravity(Gravity.CENTER);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Sets the enter and exit animation through the window attributes before the dialog is
        // shown.
        dialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
        dialog.setCancelable(true);
        TextView text = dialog.findViewById(R.id.text);
        edtOtp = dialog.findViewById(R.id.otp);
        text.setVisibility(View.GONE);
        // The shared dialog layout holds both a text view and an OTP field; hiding one and showing
        // the other turns it into an entry dialog.
        edtOtp.setVisibility(View.VISIBLE);
        //from Wallet Module for OTPReciever
        App_Constants.ReceivedOTP = "Wallet";
        Button dialogButton =  dialog.findViewById(R.id.dialog_dismiss);
        // Combined with setCancelable(true), the back key can close the dialog but an outside
        // touch cannot; closing it without submitting sends no verification.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        //from SMS
        edtOtp.setText(App_Constants.READSMS);
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The empty check uses untrimmed text, so input of only spaces passes here and is
                // trimmed to "" before it is sent.
                if (edtOtp.getText().toString().equalsIgnoreCase(""))
                    Toast.makeText(getActivity(), "Please Enter OTP", Toast.LENGTH_SHORT).show();
                else {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(edtOtp.getWindowToken(), 0);
                    strOTP = edtOtp.getText().toString().trim();
                    if (Utils.isNetworkStatusAvialable(getActivity())) {
                        webserviceReadOtp(strOTP, otpID);
                    }
                    // The dialog closes after submit even when offline, in which case the code is
                    // discarded and only a new transfer opens a new dialog.
                    dialog.dismiss();
                }
            }
        });
    }
    /**
     * Verifies the entered OTP for the pending transfer.
     */
    private void webserviceReadOtp(String strOTP, String otpID) {
        App_Constants.showDialog(getActivity(), "Please wait");
        // Verification sends the OTP id from the transfer reply with the entered code; the number
        // and amount are not sent again.
        Call<SendmoneyOtpVerification> call = RestClient.getapiclient().getWalletOtpResp(new WalletOtpReq(otpID, strOTP, App_Constants.ANDROID));
        call.enqueue(new Callback<SendmoneyOtpVerification>() {
            @Override
            public void onResponse(Call<SendmoneyOtpVerification> call, Response<SendmoneyOtpVerification> response) {
                App_Constants.dismissDialog();
                SendmoneyOtpVerification myReportResponse = response.body();
                try {
                    if (myReportResponse.getD().getStatusID().equals("1")) {
                        // The message reads the current field text rather than strMobile and
                        // strAmount, then the fields are cleared and the balance reloaded to
                        // refresh the display.
                        Utils.alerts(getActivity(), "Your amount of "+getString(R.string.rs)+ edAmount.getText().toString().trim() +" has been sent to " + edContact.getText().toString().trim());
                        edAmount.setText("");
                        edContact.setText("");
                        if (Utils.isNetworkStatusAvialable(getActivity())) {
                            callWebserviceWalletBalance();
                        }
                    } else if (myReportResponse.getD().getStatusID().equals("0")) {
                        Utils.alerts(getActivity(), myReportResponse.getD().getStatusDescription());
                    }
                } catch (Exception ex) {
                    // Here a null body or missing status is only logged, with no toast, unlike the
                    // transfer call.
                    ex.printStackTrace();
                }
            }
            @Override
            public void onFailure(Call<SendmoneyOtpVerification> call, Throwable t) {
                App_Constants.dismissDialog();
                if (isAdded()) {
                    Toast.makeText(getActivity(), "Please try again", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }
    /**
     * Loads the wallet balance and styles the screen by card type.
     */
    private void callWebserviceWalletBalance() {
        // Runs from onCreateView and again after each successful OTP verification.
        App_Constants.showDialog(getActivity(), "Please wait");
        // Uses the user id from Utils.getSavedUserId() without a context, unlike the transfer
        // request.
        Call<WalletBalResp> call = RestClient.getapiclient().getWalletBalanceResp(new WalletBalReq(Utils.getSavedUserId()));
        call.enqueue(new Callback<WalletBalResp>() {
            @Override
            public void onResponse(Call<WalletBalResp> call, Response<WalletBalResp> response) {
                App_Constants.dismissDialog();
                WalletBalResp myReportResponse = response.body();
                try {
                    if (myReportResponse.getD().getStatus().getStatusID().equals("1")) {
                        // Picasso loads the send-money icon URL from the reply into ivImage.
                        Picasso.with(getActivity()).load(myReportResponse.getD().getSendMoneyIcon()).into(ivImage);
                        String string = "";
                        // Card type "1" keeps the default styling and one font colour; any other
                        // value uses the other colour and the blue drawables; the string goes
                        // through Utils.fromHtml so the font tag renders as colour.
                        if (myReportResponse.getD().getCardType().equals("1")) {
                            string = "Blink Wallet Balance " +getString(R.string.rs) +"<font color='#ED194C'>" + myReportResponse.getD().getCardBalance() + "</font>";
                        } else {
                            string = "Blink Wallet Balance " + getString(R.string.rs) +"<font color='#1DA0A7'>" + myReportResponse.getD().getCardBalance() + "</font>";
                            btnProcedPay.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.wallet_drawa));
                            edAmount.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.blueborder));
                            layEdit.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.blueborder));
                            switchCompat.setTrackDrawable(getResources().getDrawable(R.drawable.custom_track));
                            switchCompat.setThumbDrawable(getResources().getDrawable(R.drawable.customswitchselector));
                        }
                        tvBalance.setText(Utils.fromHtml(string));
                    } else if (myReportResponse.getD().getStatus().getStatusID().equals("0")) {
                        // Status "0" shows its description as a short toast; any other ID leaves
                        // the screen unchanged.
                        Toast.makeText(getActivity(), myReportResponse.getD().getStatus().getStatusDescription(), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            @Override
            public void onFailure(Call<WalletBalResp> call, Throwable t) {
                App_Constants.dismissDialog();
                if (isAdded()) {
                    Toast.makeText(getActivity(), "Please try again", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    /**
     * Permission.
     */
    protected void requestLocationPermission() {
        // Check whether the permission is already granted or not.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CONTACTS)
                != PackageManager.PERMISSION_GRANTED) {
            // we do not have the permission..
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_CONTACTS}, REQUEST_READ_CONTACTS);
        } else {
            // we have the permission..
            getContacts();
        }

    }

    /**
     * Handles the READ_CONTACTS prompt made by requestLocationPermission, the only permission it
     * asks for, so grantResults[0] is that result; an empty array, as when the prompt is
     * interrupted, counts as denied.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_READ_CONTACTS:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // permission is granted you can go ahead...
                    getContacts();
                } else {
                    // permission is denied...
                    new AlertDialog.Builder(getActivity())
                            .setTitle("Permission Alert")
                            .setMessage("PHONE PERMISSION")
                            .setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Retry runs requestLocationPermission again, which prompts
                                    // once more or, if the permission was granted meanwhile, opens
                                    // the picker directly.
                                    requestLocationPermission();
                                }
                            })
                            .setNegativeButton("close", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Close finishes the whole host activity, not just this
                                    // fragment.
                                    getActivity().finish();
                                }
                            })
                            .setIcon(R.mipmap.jazzlogo)
                            .show();
                }
                // Any other request code falls through the switch with no action.
                return;
        }
    }
    /**
     * Same value as REQUEST_CODE_PICK_CONTACTS, which is why the ivContact picker result is parsed
     * in that case of onActivityResult.
     */
    static final int REQUEST_SELECT_PHONE_NUMBER = 1;




    private void startSMSRetriever()
    {
        // Cleared before the retriever starts so a code left from an earlier transfer is not
        // prefilled into the next OTP dialog.
        App_Constants.READSMS="";
        SMSBroadcastReceiver mSMSbroadcastReceiver = new SMSBroadcastReceiver();
        SmsRetrieverClient client = SmsRetriever.getClient(getActivity() /* context */);
        // startSmsRetriever completes asynchronously and its listeners only log, so onClick goes
        // on to send the transfer request whether or not the retriever starts.
        Task<Void> task = client.startSmsRetriever();
        task.addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                // Successfully started retriever, expect broadcast intent
                Log.d("Jazz", "Smsretriver started");
            }
        });
        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                // Failed to start retriever, inspect Exception for more details
                Log.d("Jazz", "Smsretriver failed to start "+ e.getMessage());
                e.printStackTrace();
            }
        });
    }
}
