/*
 * Holds the four string values of a wallet transfer: recipient mobile number, amount, user id and
 * dataFrom.
 */
package com.pelriza.wallet;

public class SendWalletReq {
    String toMobileNumber,transferAmount,userId,dataFrom;

    public SendWalletReq(String toMobileNumber, String transferAmount, String userId, String dataFrom) {
        this.toMobileNumber = toMobileNumber;
        this.transferAmount = transferAmount;
        this.userId = userId;
        this.dataFrom = dataFrom;
    }
}
