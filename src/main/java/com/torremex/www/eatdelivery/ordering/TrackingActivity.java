/*
 * Loads the page named by the "webSiteURL" intent extra into a WebView under a toolbar. The
 * toolbar shows a back arrow that closes the screen.
 */
package com.torremex.www.eatdelivery.ordering;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.balysv.materialmenu.MaterialMenuDrawable;
import com.torremex.www.eatdelivery.BaseActivity;
import com.torremex.www.eatdelivery.R;

/**
 * Follows an order on the delivery company's tracking page (the "webSiteURL" extra).
 */
public class TrackingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tracking);
        // Assigned before the toolbar setup because the navigation listener below is attached to
        // this field.
        toolbar = findViewById(R.id.toolbar);
        WebView webView = findViewById(R.id.webView);
        initDrawableMenu();
        materialMenu.setIconState(MaterialMenuDrawable.IconState.ARROW);
        initToolBar(getResources(), R.string.MyOrders_st, null);
        toolbar.setNavigationOnClickListener(v -> finish());
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link clicks and redirects inside this WebView rather than
        // handing them to an outside browser.
        webView.setWebViewClient(new WebViewClient());
        String url = getIntent().getStringExtra("webSiteURL");
        // With no extra the WebView loads nothing and stays blank.
        if (url != null) {
            webView.loadUrl(url);
        }
    }
}
