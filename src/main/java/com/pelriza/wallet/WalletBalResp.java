/*
 * Wraps the response's d object, and getD returns it as held, possibly null.
 */
package com.pelriza.wallet;

import com.pelriza.response_d.WalletBal_d;

public class WalletBalResp {
    WalletBal_d d;

    public WalletBal_d getD() {
        return d;
    }
}
