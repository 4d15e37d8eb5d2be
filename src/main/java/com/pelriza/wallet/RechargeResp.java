/*
 * Holds one Recharge_d value, which stays null until the setter is called.
 */
package com.pelriza.wallet;

import com.pelriza.response_d.Recharge_d;

public class RechargeResp {
    Recharge_d d;

    public Recharge_d getD() {
        return d;
    }

    public void setD(Recharge_d d) {
        this.d = d;
    }
}
