package com.pelriza.payu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pelriza.main.R;
import com.payu.india.Model.PayuConfig;

/**
 * PayU payment page in a WebView: posts payuConfig.getData() to R.string.payu_payment_url.
 * The page answers through the JavaScript interface "PayU" (onSuccess / onFailure with PayU's JSON),
 * which goes back to the caller as the String extra "payu_response".
 * A back press returns no data (the callers then send status "null").
 */
public class PaymentsActivity extends Activity {

    private boolean answered = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);

        PayuConfig payuConfig = getIntent().getParcelableExtra("payuConfig");
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.addJavascriptInterface(new PayUJavaScriptInterface(), "PayU");
        webView.setWebViewClient(new WebViewClient());
        if (payuConfig != null) {
            webView.postUrl(getString(R.string.payu_payment_url), payuConfig.getData().getBytes());
        }
    }

    private void answer(final String payuResponse, final int resultCode) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (answered) return;
                answered = true;
                Intent intent = new Intent();
                intent.putExtra("payu_response", payuResponse);
                setResult(resultCode, intent);
                finish();
            }
        });
    }

    public class PayUJavaScriptInterface {

        @JavascriptInterface
        public void onSuccess(String result) {
            answer(result, RESULT_OK);
        }

        @JavascriptInterface
        public void onFailure(String result) {
            answer(result, RESULT_CANCELED);
        }
    }
}
