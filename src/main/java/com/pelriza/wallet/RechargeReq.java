/*
 * Carries four string values for a recharge request; the constructor sets them all, and the fields
 * are visible only inside this package.
 */
package com.pelriza.wallet;

public class RechargeReq {
    String  lsUserId, amount, isrecharge, platform ;

    public RechargeReq(String lsUserId, String amount, String isrecharge, String platform) {
        this.lsUserId = lsUserId;
        this.amount = amount;
        this.isrecharge = isrecharge;
        this.platform = platform;
    }
}
