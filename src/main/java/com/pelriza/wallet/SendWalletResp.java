/*
 * Wraps a send-wallet response, keeping its SendWalletBal_d payload in field d.
 */
package com.pelriza.wallet;

import com.pelriza.response_d.SendWalletBal_d;

public class SendWalletResp {
    SendWalletBal_d d;

    public SendWalletBal_d getD() {
        return d;
    }

    public void setD(SendWalletBal_d d) {
        this.d = d;
    }
}
