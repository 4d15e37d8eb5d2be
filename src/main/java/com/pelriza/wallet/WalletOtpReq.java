/*
 * Carries an otp id, the otp and dataFrom, all set in the constructor.
 */
package com.pelriza.wallet;

public class WalletOtpReq {
    String otpId, otp, dataFrom;

    public WalletOtpReq(String otpId, String otp, String dataFrom) {
        this.otpId = otpId;
        this.otp = otp;
        this.dataFrom = dataFrom;
    }
}
