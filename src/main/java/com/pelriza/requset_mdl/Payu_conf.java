package com.pelriza.requset_mdl;

/**
 * Body of the Retrofit PayubizResponse call (RestClient.getPayuConf_res), which nothing calls;
 * the app posts that body with WebserviceJson.jsonPayu instead.
 */
public class Payu_conf {
}
