package com.pelriza.response_d;

/**
 * LazypayEligibility response: {"d": {"StatusID", "StatusDescription"}}.
 */
public class LazyEligibleResp {
    Status_d d;

    public Status_d getD() {
        return d;
    }
}
