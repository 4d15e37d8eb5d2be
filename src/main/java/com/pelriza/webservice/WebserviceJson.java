/*
 * Turns request parameters into JSON request bodies. Each public method puts its arguments under
 * fixed key names in a new JSONObject, sometimes with a fixed platform value or the device id. It
 * then writes the object to the log and returns its text. Nothing is kept between calls, so the
 * builders can be called in any order. When building fails, a builder returns an empty string
 * instead of throwing. Secret values are logged through masked, which hides them in a copy while
 * the returned text keeps the real values.
 */
package com.pelriza.webservice;

import android.content.Context;
import android.util.Log;

import com.pelriza.common.App_Constants;
import com.pelriza.common.Utils;
import com.pelriza.helper.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class WebserviceJson {

    private Context context;

    /**
     * Only stores the context; every builder below works from its own arguments alone.
     */
    public WebserviceJson(Context context) {
        this.context = context;
    }

    // Copy of the request for logging, with the given secret fields blanked out
    private static String masked(JSONObject jsonObject, String... keys) throws JSONException {
        // Round-tripping through toString and the JSONObject(String) parser gives an independent
        // object, so replacing values below changes only the logged text, never the JSON the
        // caller goes on to send.
        JSONObject copy = new JSONObject(jsonObject.toString());
        for (String key : keys) {
            // Only keys actually present are replaced. A secret passed as null is dropped by put
            // and simply does not appear. Each key must be listed exactly as it was put, such as
            // "lsPassword" rather than "password".
            if (copy.has(key)) {
                copy.put(key, "***");
            }
        }
        return copy.toString();
    }

    public String jsonForTop3(String cinemaId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("lsCinemaId", cinemaId);
            // Logs through the platform Log class directly, unlike the other builders, which go
            // through Logger.
            Log.e("Tag", "JsonTop3 = " + jsonObject);
            return jsonObject.toString();

        } catch (JSONException e) {
            e.printStackTrace();
            // Failure yields an empty string rather than null, so callers can test the result with
            // isEmpty() without a null check.
            return "";
        }
    }

    /**
     * The first argument goes under "Email" whatever it holds, next to the device token, device id
     * and platform strings taken from the caller.
     */
    public String jsonLogin(String emailorMob, String password, String deviceToken, String deviceID, String platform) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Email", emailorMob);
            jsonObject.put("password", password);
            jsonObject.put("lsDevicetoken", deviceToken);
            jsonObject.put("lsDeviceId", deviceID);
            jsonObject.put("lsPlatform", platform);

            // masked runs before the return, so a JSONException thrown while copying for the log
            // lands in the catch below. The method then returns "" even though the request object
            // itself was complete.
            Logger.e("Tag", "JsonLogin = " + masked(jsonObject, "password"));
            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }


    /**
     * Only the password is hidden in the log; the name, email and mobile values are logged as
     * given. dataFrom is fixed to App_Constants.ANDROID rather than taken from an argument.
     */
    public String jsonSignup(String name, String emailOrMob, String phnNo, String pass) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("lsFirstName", name);
            jsonObject.put("email", emailOrMob);
            jsonObject.put("mobile", phnNo);
            jsonObject.put("password", pass);
            jsonObject.put("dataFrom", App_Constants.ANDROID);

            Logger.e("Tag", "JsonSignup= " + masked(jsonObject, "password"));
            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public String jsonSignupOTP(String otp, String email, String deviceToken, String deviceID, String platform) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("lsOTP", otp);
            jsonObject.put("lsEmail", email);
            jsonObject.put("lsDevicetoken", deviceToken);
            jsonObject.put("lsDeviceId", deviceID);
            jsonObject.put("lsPlatform", platform);

            // The OTP is the value masked here, under its key "lsOTP"; the email, device token and
            // device id appear in the log unmasked.
            Logger.e("Tag", "JsonSignupOTP= " + masked(jsonObject, "lsOTP"));
            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Sends the same two keys as jsonForDate, lsCinemaId and lsMovieId, so both produce identical
     * text for the same arguments; only the log label differs.
     */
    public String jsonForSpinner(String cinemaId, String movId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("lsCinemaId", cinemaId);
            jsonObject.put("lsMovieId", movId);

            Logger.e("Tag", "JsonSpin = " + jsonObject);
            return jsonObject.toString();

        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public String jsonForDate(String cinemaId, String movId) {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("lsCinemaId", cinemaId);
            jsonObject.put("lsMovieId", movId);

            Logger.e("Tag", "JsonDate/movinfo = " + jsonObject);
            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }

    }

    /**
     * Keys go out exactly as written, so "lsAPPId" here and "lsAppId" in jsonForwish are different
     * fields to whoever reads the JSON; changing their case changes the request.
     */
    public String jsonForComing(String cinemaId, String movId, String lsAppId, String UserID) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("lsCinemaId", cinemaId);
            jsonObject.put("lsMovieId", movId);
            jsonObject.put("lsAPPId", lsAppId);
            jsonObject.put("lsUserId", UserID);



            Logger.e("Tag", "jsoncoming soon videos = " + jsonObject);
            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }

    }

    /**
     * The movie and user keys here are "movieid" and "UserID", not the ls-prefixed forms used
     * elsewhere. lsSelectFlag is passed through unchanged, and dataFrom is fixed to
     * App_Constants.ANDROID.
     */
    public String jsonForwish(String movieID, String UserID, String AppId, String lsSelectFlag, String cinemaId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("movieid", movieID);
            jsonObject.put("UserID", UserID);
            jsonObject.put("lsAppId", AppId);
            jsonObject.put("lsSelectFlag", lsSelectFlag);
            jsonObject.put("lsCinemaId", cinemaId);
            jsonObject.put("dataFrom", App_Constants.ANDROID);


            Logger.e("Tag", "jsonwishlist add = " + jsonObject);
            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }

    }

    public String jsonForQckSchedule(String cinemaId, String movId, String date, String count) {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("lsCinemaId", cinemaId);
            jsonObject.put("lsMovieId", movId);
            jsonObject.put("lsDate", date);
            // The ticket count arrives as a String and is stored as given, so a count of two must
            // be passed as "2" and goes out as the JSON string "2".
            jsonObject.put("lnTicketCount", count);

            Logger.e("Tag", "JsonQuickschedule = " + jsonObject);
            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }

    }

    public String jsonForSheat(String cinemaId, String sessionId, int seatQty) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("lsCinemaId", cinemaId);
            // The int quantity is turned into text first, so seatQty 4 is sent as
            // "lsQuantity":"4", a JSON string rather than the number 4. jsonForSeatLock does the
            // same.
            jsonObject.put("lsQuantity", String.valueOf(seatQty));
            jsonObject.put("lsSessionId", sessionId);

            Logger.e("Tag", "JsonSheat = " + jsonObject);
            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }

    }

    /**
     * lsType carries the caller's type string unchanged; this builder adds no fixed values.
     */
    public String jsonForNow(String cinemaId, String type) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("lsCinemaId", cinemaId);
            jsonObject.put("lsType", type);

            Logger.e("Tag", "Json nowshow/coming = " + jsonObject);
            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public String jsonForFood(String cinemaCode) {
        JSONObject jsonObject = new JSONObject();
        try {
            // The key is spelled "lsCinemCode" and is sent exactly so.
            jsonObject.put("lsCinemCode", cinemaCode);

            Logger.e("Tag", "Json food = " + jsonObject);
            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }


    /**
     * lsType here is always App_Constants.ANDROID rather than a caller value, so the seat-lock
     * body always declares the same platform.
     */
    public String jsonForSeatLock(String cinemaId, String TrnsId, String sessionId, String strSeat, int seatQty, String userId, String areaCode) {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("lsCinemaId", cinemaId);
            jsonObject.put("lsTrnsId", TrnsId);
            jsonObject.put("lsSessionId", sessionId);
            // The seat string is put as one value, neither split nor checked, so whatever seat
            // format the caller assembled goes out unchanged.
            jsonObject.put("strSelectedSeats", strSeat);
            jsonObject.put("lsQuantity", String.valueOf(seatQty));
            jsonObject.put("lsUserId", userId);
            jsonObject.put("lsType", App_Constants.ANDROID);
            jsonObject.put("lsAreaCode", areaCode);
            // Logs under the same "seatconfirm=" label as jsonForFoodLock, so in the log the two
            // requests are told apart only by their keys.
            Logger.e("seatconfirm=", jsonObject.toString());
            return jsonObject.toString();


        } catch (Exception e) {
            // Catching Exception rather than only JSONException means any runtime failure while
            // building also ends in "" instead of reaching the caller.
            e.printStackTrace();
            return "";
        }

    }


    /**
     * All eight values, including the food order and service charge, are the caller's strings;
     * lsFbOrder holds whatever text the caller built.
     */
    public String jsonForFoodLock(String bookingId, String sessionId, String transId, String userId, String fbOrder, String serviceCharge, String cinemaId, String fbStatus) {


        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("lsBookingId", bookingId);
            jsonObject.put("lsSessionId", sessionId);
            jsonObject.put("lsTransId", transId);
            jsonObject.put("lsUserId", userId);
            jsonObject.put("lsFbOrder", fbOrder);
            jsonObject.put("lsServiceCharge", serviceCharge);
            jsonObject.put("lsCinemaId", cinemaId);
            jsonObject.put("lsFbStatus", fbStatus);
            Logger.e("seatconfirm=", jsonObject.toString());
            return jsonObject.toString();


        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }

    }

    public String jsonForOtpSuccess(String trnsId, String userId, String otp, String amt) {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("lsTransId", trnsId);
            jsonObject.put("lsUserId", userId);
            jsonObject.put("lsOTP", otp);
            jsonObject.put("lsTotalAmount", amt);
            // Only lsOTP is masked; the transaction id, user id and total amount are logged in
            // clear.
            Logger.e("otpconfirm=", masked(jsonObject, "lsOTP"));
            return jsonObject.toString();


        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }

    }

    /**
     * Same body as jsonForOtpSuccess plus preApprovalTransactionStatus; the transaction id
     * argument is still sent under "lsTransId".
     */
    public String jsonForOtpPreApproval(String vistaTxnId, String userId, String otp, String amt, String transStatus) {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("lsTransId", vistaTxnId);
            jsonObject.put("lsUserId", userId);
            jsonObject.put("lsOTP", otp);
            jsonObject.put("lsTotalAmount", amt);
            jsonObject.put("preApprovalTransactionStatus", transStatus);
            Logger.e("otpconfirm=", masked(jsonObject, "lsOTP"));
            return jsonObject.toString();


        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * jsonforBHSMS logs under the same "bookinghistory confirm=" label but sends lsTransId where
     * this one sends lsUserId.
     */
    public String jsonforBH(String userId, String type) {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("lsUserId", userId);
            jsonObject.put("lsType", type);


            Logger.e("bookinghistory confirm=", jsonObject.toString());
            return jsonObject.toString();


        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public String jsonCanelOrder(String cinemaId, String trnsId) {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("lsCinemaId", cinemaId);
            // The transaction argument goes under "lsVistaTrans", not the "lsTransId" key that the
            // payment and voucher builders use.
            jsonObject.put("lsVistaTrans", trnsId);


            Logger.e("bookinCancel=", jsonObject.toString());
            return jsonObject.toString();


        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Keys here are plain camelCase ("vistaTxnId", "status", "platform", "userId") without the ls
     * prefix. The platform comes from the caller rather than App_Constants.
     */
    public String jsonPayu(String vistaTxnId, String status, String platform, String userId) {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("vistaTxnId", vistaTxnId);
            jsonObject.put("status", status);
            jsonObject.put("platform", platform);
            jsonObject.put("userId", userId);

            Logger.e("payures=", jsonObject.toString());
            return jsonObject.toString();


        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public String jsonVoucher(String trnsId, String userId, String voucherNo, String amt, String payFor, String isRecharge) {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("lsTransId", trnsId);
            jsonObject.put("lsUserId", userId);
            jsonObject.put("lsStrVoucherNumber", voucherNo);
            jsonObject.put("lsTotalAmount", amt);
            jsonObject.put("lsPayFor", payFor);
            jsonObject.put("lsAppType", App_Constants.ANDROID);
            jsonObject.put("lsisRecharge", isRecharge);
            // Utils.getDeviceid() is called each time the body is built; anything it throws is
            // caught by the Exception handler below, and the method returns "".
            jsonObject.put("lsDeviceId", Utils.getDeviceid());

            Logger.e("json voucher=", jsonObject.toString());
            return jsonObject.toString();


        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Shares the lsTransId, lsPayFor, lsUserId and lsAppType keys with jsonVoucher and adds
     * lsBlinkFlag. It carries no voucher number, amount or device id.
     */
    public String jsonVoucherpay(String trnsId, String payFor, String blinkFlag, String userId) {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("lsTransId", trnsId);
            jsonObject.put("lsPayFor", payFor);
            jsonObject.put("lsBlinkFlag", blinkFlag);
            jsonObject.put("lsUserId", userId);
            jsonObject.put("lsAppType", App_Constants.ANDROID);


            Logger.e("json voucher Pay=", jsonObject.toString());
            return jsonObject.toString();


        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public String jsonforBHSMS(String transId, String type) {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("lsTransId", transId);
            jsonObject.put("lsType", type);


            Logger.e("bookinghistory confirm=", jsonObject.toString());
            return jsonObject.toString();


        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }


    public String jsonforLocation(String cinemaId) {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("lsCinemaId", cinemaId);


            Logger.e("location confirm=", jsonObject.toString());
            return jsonObject.toString();


        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Thirteen caller values go out, plus dataFrom. Because put drops a key whose value is null,
     * the body holds only the fields actually given.
     */
    public String updateProfile(String userId, String fname, String lname, String dob, String gender,
                                String phn, String address, String city, String pincode, String pass, String photo, String photoFlag, String otp) {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("lsUserId", userId);
            jsonObject.put("lsFirstName", fname);
            jsonObject.put("lsLastName", lname);
            jsonObject.put("lsDOB", dob);
            jsonObject.put("lsGender", gender);
            jsonObject.put("lsMobileNo", phn);
            jsonObject.put("lsAddress", address);
            jsonObject.put("lsCity", city);
            jsonObject.put("lsPincode", pincode);
            jsonObject.put("lsPassword", pass);
            jsonObject.put("lsProfilePhoto", photo);
            jsonObject.put("lsRemovePhotoFlag", photoFlag);
            jsonObject.put("lsOTP", otp);
            jsonObject.put("dataFrom", App_Constants.ANDROID);


            // Both secrets are hidden in the log, for example "lsPassword":"***","lsOTP":"***",
            // while the returned text keeps their real values.
            Logger.e("update profile confirm=", masked(jsonObject, "lsPassword", "lsOTP"));
            return jsonObject.toString();


        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }

    }

    public String jsonGetProfile(String userId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("lsUserId", userId);
            jsonObject.put("dataFrom", App_Constants.ANDROID);

            Logger.e("getProfile confirm=", jsonObject.toString());
            return jsonObject.toString();


        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }

    }

    /**
     * Uses "lsUserID" and "lsPinCode", whereas updateProfile uses "lsUserId" and "lsPincode", so
     * the two bodies are not interchangeable.
     */
    public String jsonUpdateProfile(String userID, String address, String city, String pincode) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("lsUserID", userID);
            jsonObject.put("lsAddress", address);
            jsonObject.put("lsCity", city);
            jsonObject.put("lsPinCode", pincode);

            Logger.e("updateProfile confirm=", jsonObject.toString());
            return jsonObject.toString();


        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Every argument is a string put under its own key; the ticket count is stored under
     * "lsMintickets" exactly as passed.
     */
    public String jsonForGroup(String userId, String userName, String mobileNo, String emailid, String cinema, String Movie
            , String tktCount, String date, String Requirment, String Selfcopy, String othermv) {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("lsUserId", userId);
            jsonObject.put("lsUserName", userName);
            jsonObject.put("lsMobileNo", mobileNo);
            jsonObject.put("lsEmailId", emailid);
            jsonObject.put("lsCinema", cinema);
            jsonObject.put("lsMovie", Movie);
            jsonObject.put("lsMintickets", tktCount);
            jsonObject.put("lsDate", date);
            jsonObject.put("lsRequirements", Requirment);
            jsonObject.put("lsSelfCopy", Selfcopy);
            jsonObject.put("lsOtherMovies", othermv);

            Logger.e("groupDtls =", jsonObject.toString());
            return jsonObject.toString();


        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * The email goes under "emailId" without the ls prefix, while the other fields here keep it.
     */
    public String jsonGiftCorp(String userName, String emailId, String mobileNo, String requirements, String type, String isSelfCopy) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("lsName", userName);
            jsonObject.put("emailId", emailId);
            jsonObject.put("lsMobileNo", mobileNo);
            jsonObject.put("lsRequirements", requirements);
            jsonObject.put("lsType", type);
            jsonObject.put("lsCopytoSelf", isSelfCopy);

            Logger.e("gift/corp Req =", jsonObject.toString());
            return jsonObject.toString();


        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Reads polls with the keys lsUserId and lsCinemaId, while jsonPoll submits with lsUserID and
     * lsCinemaid; each method's keys must stay as written.
     */
    public String jsongetPoll(String cinemaId, String Uid) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("lsUserId", Uid);
            jsonObject.put("lsCinemaId", cinemaId);

            Logger.e("Poll get =", jsonObject.toString());
            return jsonObject.toString();


        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * pdid and pid are passed through as strings under "lsPDID" and "lsPollID", without parsing or
     * checking.
     */
    public String jsonPoll(String userId, String cinemaId, String pdid, String pid) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("lsUserID", userId);
            jsonObject.put("lsCinemaid", cinemaId);
            jsonObject.put("lsPDID", pdid);
            jsonObject.put("lsPollID", pid);

            Logger.e("Poll submit =", jsonObject.toString());
            return jsonObject.toString();


        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    //app version validity
    public String jsonAppversion(String version, String platform, String userId) {
        // Keys are capitalised here ("Version", "Platform", "UserID"); version and platform are
        // both caller strings, not read from the build or from App_Constants.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Version", version);
            jsonObject.put("Platform", platform);
            jsonObject.put("UserID", userId);

            Logger.e("App version =", jsonObject.toString());
            return jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }

    }

    /**
     * The amount and recharge flag are sent as the caller's strings, so "100" goes out as the JSON
     * string "100"; platform is fixed to App_Constants.ANDROID.
     */
    public String jsonBlinkPay(String userId, String amt, String isRecharge) {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("lsUserId", userId);
            jsonObject.put("amount", amt);
            jsonObject.put("isrecharge", isRecharge);
            jsonObject.put("platform", App_Constants.ANDROID);

            Logger.e("jsonBlinkPay=", jsonObject.toString());
            return jsonObject.toString();


        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }


    public String jsonretrievebook(String userId, String cinemaId, String bookingId, String lsPhnNo) {
        JSONObject jsonObject = new JSONObject();
        try {
            // "lsUSerID" is sent as written, with two capitals; lsType is fixed to
            // App_Constants.ANDROID, and the contact number goes under "lsContactNo".
            jsonObject.put("lsUSerID", userId);
            jsonObject.put("lsCinemaId", cinemaId);
            jsonObject.put("lsBookingId", bookingId);
            jsonObject.put("lsContactNo", lsPhnNo);
            jsonObject.put("lsType", App_Constants.ANDROID);


            Logger.e("jsonRetrieveBooking=", jsonObject.toString());
            return jsonObject.toString();


        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    // Gift voucher purchase json
    public String jsongetGiftVoucher(String cinemaId, String giftVoucher, String userId, String senderName, String senderEmailId, String senderMobileNo,
                                     String amt, String occasion, String message, String appType, String giftType) {
        // Here the app type comes from the caller, whereas jsonVoucher fixes lsAppType to
        // App_Constants.ANDROID; the voucher kind goes under "lsVouchertype".
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("lsCinemaId", cinemaId);
            jsonObject.put("lsVouchertype", giftVoucher);
            jsonObject.put("lsUSerID", userId);
            jsonObject.put("lsSenderName", senderName);
            jsonObject.put("lsSenderEmailId", senderEmailId);
            jsonObject.put("lsSenderMobileNo", senderMobileNo);
            jsonObject.put("lsAmount", amt);
            jsonObject.put("lsReason", occasion);
            jsonObject.put("lsMessage", message);
            jsonObject.put("lsApptype", appType);
            jsonObject.put("lsGiftType", giftType);

            Logger.e("json Gift purchase =", jsonObject.toString());
            return jsonObject.toString();


        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public String jsonGiftvoucher(String cinemaId) {
        JSONObject jsonObject = new JSONObject();
        try {
            // Builds the same one-key body as jsonForTop3 and jsonforLocation; only the log label
            // differs.
            jsonObject.put("lsCinemaId", cinemaId);

            Logger.e("jsonRetrieveBooking=", jsonObject.toString());
            return jsonObject.toString();


        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
