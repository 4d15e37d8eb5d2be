/*
 * Carries one user id string, set once in the constructor.
 */
package com.pelriza.wallet;

public class WalletBalReq {
    String UserID;

    public WalletBalReq(String UserID) {
        this.UserID = UserID;
    }
}
