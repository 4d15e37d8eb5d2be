/*
 * Builds one shared Retrofit client on first use and returns a proxy whose methods each POST a
 * Gson-serialized body to an endpoint under BASE_URL and decode the JSON reply into the declared
 * response type. Callers get a Call and decide when to run it, while the client lives in static
 * state.
 */
package com.pelriza.webservice;

import com.pelriza.requset_mdl.LazyEligibleReq;
import com.pelriza.requset_mdl.Payu_conf;
import com.pelriza.requset_mdl.Payu_token;
import com.pelriza.response_d.LazyEligibleResp;
import com.pelriza.response_mdl.Payu_token_res;
import com.pelriza.wallet.RechargeReq;
import com.pelriza.wallet.RechargeResp;
import com.pelriza.wallet.SendWalletReq;
import com.pelriza.wallet.SendWalletResp;
import com.pelriza.wallet.SendmoneyOtpVerification;
import com.pelriza.wallet.TransReq;
import com.pelriza.wallet.VoucherVerifyReq;
import com.pelriza.wallet.WalletBalReq;
import com.pelriza.wallet.WalletBalResp;
import com.pelriza.wallet.WalletHistReq;
import com.pelriza.wallet.WalletOtpReq;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.POST;

public class RestClient {

    public static APIInterface apiInterface;
    /**
     * Retrofit needs a base URL ending in "/" for the relative paths below to resolve, and it is
     * read only when the client is first built, so later changes do not reach the cached proxy.
     */
    public static String BASE_URL =  "https://services.cinema-app.example/Dataservicejson.asmx/";

    public static APIInterface getapiclient() {
        // The proxy is built once and reused, so all callers share one connection pool, set of
        // timeouts and logger.
        if (apiInterface == null) {
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
            // Request and response bodies carry OTPs and payment hashes, so only the request line is logged
            logging.setLevel(HttpLoggingInterceptor.Level.BASIC);
            // A connect longer than 10 seconds, or a read wait over 30 seconds, fails the call.
            OkHttpClient httpClient = new OkHttpClient().newBuilder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .addInterceptor(logging)
                    .build();

            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .client(httpClient)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            apiInterface = retrofit.create(APIInterface.class);
        }
        return apiInterface;
    }

    /**
     * Each annotation path is appended to BASE_URL, so getWalletBalanceResp posts to
     * .../Dataservicejson.asmx/GetWalletBalance.
     */
    public interface APIInterface
    {
        @POST("GetWalletBalance")
        Call<WalletBalResp> getWalletBalanceResp(@Body WalletBalReq WalletBalReq);

        /**
         * Hits the same endpoint as the method above but sends a TransReq body.
         */
        @POST("GetWalletBalance")
        Call<WalletBalResp> getBlinkBalanceResp(@Body TransReq transReq);

        /**
         * The statement reply is decoded into the same type as the balance reply.
         */
        @POST("GetWalletTransactionStatement")
        Call<WalletBalResp> getWalletHistoryResp(@Body WalletHistReq walletHistReq);

        @POST("WalletToWalletOtpValidation")
        Call<SendmoneyOtpVerification> getWalletOtpResp(@Body WalletOtpReq walletOtpReq);

        @POST("WalletToWallet")
        Call<SendWalletResp> getSendWalletResp(@Body SendWalletReq sendWalletReq);

        @POST("WalletRechargeByVoucher")
        Call<SendmoneyOtpVerification> getVoucherVerifyResp(@Body VoucherVerifyReq voucherVerifyReq);

        @POST("WalletCard_TransactionPayubiz")
        Call<RechargeResp> getRchAmtResp(@Body RechargeReq rechargeReq);

        @POST("PayuBizGetHashes")
        Call<Payu_token_res> getPayutoken_res(@Body Payu_token payu_token);

        @POST("PayubizResponse")
        Call<Payu_token_res> getPayuConf_res(@Body Payu_conf payu_conf);

        @POST("LazypayEligibility")
        Call<LazyEligibleResp> getLazzyResp(@Body LazyEligibleReq lazyEligibleReq);


    }

}
