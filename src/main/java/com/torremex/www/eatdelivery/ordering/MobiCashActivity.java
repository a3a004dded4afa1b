/*
 * Hosts the payment page in a WebView and turns the page's redirect into an activity result.
 * shouldOverrideUrlLoading looks at every navigation for a "status" query parameter, and the first
 * one that has it ends the screen. Every exit path goes through finishWith.
 */
package com.torremex.www.eatdelivery.ordering;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.balysv.materialmenu.MaterialMenuDrawable;
import com.torremex.www.eatdelivery.BaseActivity;
import com.torremex.www.eatdelivery.R;

/**
 * The MobiCash payment page of an order (the "WebPaymentUrl" and "orderId" extras). When the page
 * comes back with a "status" query parameter, the order id is returned with RESULT_OK for
 * "success" and RESULT_CANCELED otherwise; leaving the page cancels.
 */
public class MobiCashActivity extends BaseActivity {

    /**
     * Zero when the extra is missing; it is sent back unchanged with every result.
     */
    private int orderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        orderId = getIntent().getIntExtra("orderId", 0);
        setContentView(R.layout.activity_tracking);
        toolbar = findViewById(R.id.toolbar);
        WebView webView = findViewById(R.id.webView);
        initDrawableMenu();
        materialMenu.setIconState(MaterialMenuDrawable.IconState.ARROW);
        initToolBar(getResources(), R.string.PaymentMethod_st, null);
        toolbar.setNavigationOnClickListener(v -> finishWith(RESULT_CANCELED));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Any URL on any host that carries "status" ends the screen. For example,
                // "...?status=Success" gives RESULT_OK because the match ignores case, and
                // "...?status=failed" gives RESULT_CANCELED.
                String status = Uri.parse(url).getQueryParameter("status");
                if (status == null) {
                    // Returning false lets the WebView load the page itself.
                    return false;
                }
                finishWith("success".equalsIgnoreCase(status) ? RESULT_OK : RESULT_CANCELED);
                return true;
            }
        });
        String url = getIntent().getStringExtra("WebPaymentUrl");
        // Without a URL the page stays blank, and leaving the screen reports a cancel.
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    /**
     * Puts the order id on the result for both outcomes, so the caller can tell which order it
     * concerns.
     */
    private void finishWith(int resultCode) {
        Intent data = new Intent();
        data.putExtra("orderId", orderId);
        setResult(resultCode, data);
        finish();
    }

    @Override
    public void onBackPressed() {
        finishWith(RESULT_CANCELED);
    }
}
