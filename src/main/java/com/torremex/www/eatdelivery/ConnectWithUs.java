/*
 * Each of the three buttons calls open with a channel and a URL string resource, and the back
 * arrow finishes the screen. open logs the click to both trackers, then hands the URL to whichever
 * app handles ACTION_VIEW.
 */
package com.torremex.www.eatdelivery;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.balysv.materialmenu.MaterialMenuDrawable;
import com.torremex.www.eatdelivery.tracking_events.Events;
import com.torremex.www.eatdelivery.tracking_events.FacebookAppEvent;
import com.torremex.www.eatdelivery.tracking_events.FirebaseAppEvent;

/**
 * The app's community channels: Facebook, Instagram and the website, each opened in the browser.
 */
public class ConnectWithUs extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connect_with_us);
        toolbar = findViewById(R.id.toolbar);
        // initDrawableMenu must come before setIconState, since materialMenu is null until it
        // runs.
        initDrawableMenu();
        materialMenu.setIconState(MaterialMenuDrawable.IconState.ARROW);
        initToolBar(getResources(), R.string.ConnectWithUs_st, null);
        toolbar.setNavigationOnClickListener(v -> finish());
        findViewById(R.id.facebookButton).setOnClickListener(v -> open(Events.Channel.Facebook, R.string.facebook_url));
        findViewById(R.id.instagramButton).setOnClickListener(v -> open(Events.Channel.Instagram, R.string.instagram_url));
        findViewById(R.id.websiteButton).setOnClickListener(v -> open(Events.Channel.Website, R.string.website_url));
    }

    private void open(Events.Channel channel, int urlRes) {
        FirebaseAppEvent.INSTANCE.communityChannelClicked(this, channel);
        FacebookAppEvent.INSTANCE.communityChannelClicked(this, channel);
        // The events are logged before this call, so a click still counts even when no app can
        // open the URL.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(urlRes))));
    }
}
