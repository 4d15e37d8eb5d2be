/*
 * Carries a user id, voucher number, app type and device id, all strings set once in the
 * constructor, with no getters.
 */
package com.pelriza.wallet;

public class VoucherVerifyReq {
    String lsUserId, lsStrVoucherNumber, lsAppType, lsDeviceId;

    public VoucherVerifyReq(String lsUserId, String lsStrVoucherNumber, String lsAppType, String lsDeviceId) {
        this.lsUserId = lsUserId;
        this.lsStrVoucherNumber = lsStrVoucherNumber;
        this.lsAppType = lsAppType;
        this.lsDeviceId = lsDeviceId;
    }
}
