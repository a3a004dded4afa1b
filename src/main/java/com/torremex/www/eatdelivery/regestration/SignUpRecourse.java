/*
 * Shows either the terms-and-conditions page or the privacy-policy page in a WebView, chosen by
 * the boolean IsTerms extra that SignUp sets. onCreate reads the extra before initUI, so the
 * toolbar title matches the page, and then loads the page. The arrow navigation icon finishes the
 * screen.
 */
package com.torremex.www.eatdelivery.regestration;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.balysv.materialmenu.MaterialMenuDrawable;
import com.torremex.www.eatdelivery.R;
import com.torremex.www.eatdelivery.utils.CustomExceptionHandler;
import com.torremex.www.eatdelivery.utils.GlobalConstants;
import com.torremex.www.eatdelivery.utils.UiConstants;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public class SignUpRecourse extends AppCompatActivity {
    private WebView webView;
    /**
     * Defaults to false, so a missing extra shows the privacy policy.
     */
    boolean isTerms = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent i = getIntent();
        if (i.hasExtra("IsTerms"))
            isTerms = i.getBooleanExtra("IsTerms",false);

        // This must run before loadUrl, because it binds webView and uses isTerms for the title.
        initUI();

        if (isTerms) {
            webView.loadUrl("https://docs.example/WebAPI/TermsAndConditions.html");
        }
        else
            webView.loadUrl("https://docs.example/WebAPI/Privacy_Policy.html");

    }

    //UI
    private void initUI() {
        Thread.setDefaultUncaughtExceptionHandler(new CustomExceptionHandler(this, SignUpRecourse.class,"SignUpRecourse"));

        setContentView(R.layout.activity_sign_up_recourse);
        Toolbar toolbar = findViewById(R.id.toolbar);
        webView = findViewById(R.id.webView);

        MaterialMenuDrawable materialMenuDrawable = new MaterialMenuDrawable(this, UiConstants.Colors.colorWhite, MaterialMenuDrawable.Stroke.THIN);

        // The arrow is mirrored for Arabic and not for English. Any other language, or a null one,
        // leaves the drawable's default direction.
        if (GlobalConstants.UserLanguage != null) {
            if (GlobalConstants.UserLanguage.equals("ar"))
                materialMenuDrawable.setRTLEnabled(true);
            else if (GlobalConstants.UserLanguage.equals("en"))
                materialMenuDrawable.setRTLEnabled(false);
        }

        materialMenuDrawable.setIconState(MaterialMenuDrawable.IconState.ARROW);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(materialMenuDrawable);
        if (getSupportActionBar() != null)
        {
            if (isTerms)
                getSupportActionBar().setTitle(getResources().getString(R.string.Terms_st));
            else
                getSupportActionBar().setTitle(getResources().getString(R.string.PrivacyPolicy_st));
        }
        // Tapping the arrow closes the screen just as Back does.
        toolbar.setNavigationOnClickListener(v -> finish());
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    /**
     * Wrapping the base context lets ViewPump intercept view inflation here as well.
     */
    @Override
    protected void attachBaseContext(Context newBase)
    {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }


}
