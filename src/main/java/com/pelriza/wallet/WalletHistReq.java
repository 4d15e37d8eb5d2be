/*
 * Carries only a user id string, fixed at construction, with no getters.
 */
package com.pelriza.wallet;

public class WalletHistReq {
    String UserID;

    public WalletHistReq(String UserID) {
        this.UserID = UserID;
    }
}
