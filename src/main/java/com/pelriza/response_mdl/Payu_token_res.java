package com.pelriza.response_mdl;

import com.pelriza.response_d.Payu_token_d;

/**
 * PayuBizGetHashes (and PayubizResponse) response: {"d": {...}}.
 */
public class Payu_token_res {
    public Payu_token_d d;
}
