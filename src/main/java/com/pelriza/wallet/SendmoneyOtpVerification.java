/*
 * Wraps a send-money response, keeping its SendMoneyRes_d payload in field d.
 */
package com.pelriza.wallet;

import com.pelriza.response_d.SendMoneyRes_d;

public class SendmoneyOtpVerification {
    SendMoneyRes_d d;

    public SendMoneyRes_d getD() {
        return d;
    }

    public void setD(SendMoneyRes_d d) {
        this.d = d;
    }
}
