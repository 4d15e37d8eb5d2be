/*
 * Bundles seven strings for a payment request: user id, transaction id, amount, product info,
 * platform, lsPaymentType and isrecharge. The constructor sets them all once, and there are no
 * getters or setters.
 */
package com.pelriza.requset_mdl;

public class Payu_token {
    String userId, txnId, amount, productInfo, platform, lsPaymentType, isrecharge;

    public Payu_token(String userId, String txnId, String amount, String productInfo, String platform, String lsPaymentType, String isrecharge) {
        this.userId = userId;
        this.txnId = txnId;
        this.amount = amount;
        this.productInfo = productInfo;
        this.platform = platform;
        this.lsPaymentType = lsPaymentType;
        this.isrecharge = isrecharge;
    }
}
