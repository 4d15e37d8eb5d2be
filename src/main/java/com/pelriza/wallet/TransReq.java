package com.pelriza.wallet;

/**
 * Body of RestClient.getBlinkBalanceResp, which nothing calls.
 */
public class TransReq {
}
