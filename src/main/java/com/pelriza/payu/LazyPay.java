package com.pelriza.payu;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pelriza.common.Alldetails;
import com.pelriza.main.Blink_Confirmation;
import com.pelriza.main.Orderconfirmation;

/**
 * LazyPay payment page in a WebView (extra "lazyurl"). The page ends by going to a URL whose query
 * holds "status" and "txnId"; the app then goes on to the confirmation screen of the flow
 * (extra "paymentVia"), as the PayU result does there. A back press goes on with status "null".
 */
public class LazyPay extends Activity {

    private String paymentVia;
    private boolean answered = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);

        paymentVia = getIntent().getStringExtra("paymentVia");
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return checkResult(url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                checkResult(url);
            }
        });
        webView.loadUrl(getIntent().getStringExtra("lazyurl"));
    }

    // true when the url is the result page (status and txnId in its query)
    private boolean checkResult(String url) {
        Uri uri = Uri.parse(url);
        if (!uri.isHierarchical() || uri.getQueryParameter("status") == null || uri.getQueryParameter("txnId") == null)
            return false;
        goOn(uri.getQueryParameter("status"), uri.getQueryParameter("txnId"));
        return true;
    }

    private void goOn(String status, String txnId) {
        if (answered) return;
        answered = true;
        Alldetails.setTransaction_ID(txnId);
        Intent intent;
        if ("RET".equalsIgnoreCase(paymentVia)) {
            intent = new Intent(this, Orderconfirmation.class);
            intent.putExtra("retrive", "yes");
        } else if ("TICKET".equalsIgnoreCase(paymentVia)) {
            intent = new Intent(this, Orderconfirmation.class);
        } else {
            intent = new Intent(this, Blink_Confirmation.class);
        }
        intent.putExtra("payu_response", status);
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        goOn("null", Alldetails.getTransaction_ID());
    }
}
