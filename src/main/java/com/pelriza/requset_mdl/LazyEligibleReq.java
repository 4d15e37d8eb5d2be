/*
 * Carries four strings: transaction id, amount, user id and platform. The constructor sets them
 * once, and no getter exposes them.
 */
package com.pelriza.requset_mdl;

public class LazyEligibleReq {
    String txnId, amount, userId, platform;

    public LazyEligibleReq(String txnId, String amount, String userId, String platform) {
        this.txnId = txnId;
        this.amount = amount;
        this.userId = userId;
        this.platform = platform;
    }
}
