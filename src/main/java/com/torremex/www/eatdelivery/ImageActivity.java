/*
 * Shows one image full screen in a zoomable PhotoView, taking the title, URL and FromCheckOut flag
 * from the launching intent's extras. onCreate loads the image scaled to 1000 pixels tall. Back,
 * from the key or the toolbar, closes the screen at once unless the screen came from checkout with
 * a URL. In that case it first swaps to a 300x300 circular version, fades it in, and closes when
 * the fade ends or the load fails.
 */
package com.torremex.www.eatdelivery;

import android.animation.Animator;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.balysv.materialmenu.MaterialMenuDrawable;
import com.github.chrisbanes.photoview.PhotoView;
import com.torremex.www.eatdelivery.utils.CircleTransform;
import com.torremex.www.eatdelivery.utils.CustomExceptionHandler;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public class ImageActivity extends BaseActivity {

    private PhotoView photoView;
    private String ImageUrl;
    private String Title;
    private boolean FromCheckOut;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Thread.setDefaultUncaughtExceptionHandler(new CustomExceptionHandler(getApplicationContext(), ImageActivity.class, "ImageActivity"));
        setContentView(R.layout.image_activity);

        final Intent intent = getIntent();
        // getExtras() must not be null, so launching this screen without extras throws here.
        Title = intent.getExtras().getString("Title");
        ImageUrl = intent.getExtras().getString("ImageURL");
        FromCheckOut = intent.getExtras().getBoolean("FromCheckOut");

        initControls();
        initDrawableMenu();
        materialMenu.setIconState(MaterialMenuDrawable.IconState.ARROW);

        initToolBar(getResources(), 0, Title);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
        if (ImageUrl != null && !ImageUrl.isEmpty()) {
            // A width of 0 lets Picasso keep the aspect ratio while scaling the image to 1000
            // pixels tall.
            Picasso.get().load(ImageUrl).resize(0, 1000).into(photoView);
        }
    }

    @Override
    public void onBackPressed() {
        back();
    }

    private void initControls() {
        toolbar = findViewById(R.id.toolbar);
        photoView = findViewById(R.id.photoView);


    }

    private void back() {

        if (ImageUrl != null && !ImageUrl.isEmpty()) {
            if (!FromCheckOut) {
                super.onBackPressed();

            } else {
                // The view drops to half opacity before the circular image loads, so the 300 ms
                // fade back to full opacity is visible.
                photoView.setAlpha(0.5f);
                Picasso.get().load(ImageUrl).resize(300, 300).transform(new CircleTransform()).into(photoView, new Callback() {
                    @Override
                    public void onSuccess() {
                        photoView.animate()
                                .setDuration(300)
                                .alpha(1f)
                                .setListener(new Animator.AnimatorListener() {
                                    @Override
                                    public void onAnimationStart(Animator animation) {

                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        // The screen closes only after the fade finishes;
                                        // ImageActivity.super is needed to reach the activity's
                                        // method from inside the listener.
                                        ImageActivity.super.onBackPressed();
                                    }

                                    @Override
                                    public void onAnimationCancel(Animator animation) {

                                    }

                                    @Override
                                    public void onAnimationRepeat(Animator animation) {

                                    }
                                })
                                .start();
                    }

                    @Override
                    public void onError(Exception e) {
                        // If the circular image fails to load, the screen closes at once so back
                        // still works.
                        ImageActivity.super.onBackPressed();
                    }
                });

            }
        } else {
            super.onBackPressed();

        }
    }
}
