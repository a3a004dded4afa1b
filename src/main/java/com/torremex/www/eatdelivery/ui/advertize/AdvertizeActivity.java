/*
 * Asks the server for advert type 1 as soon as the screen is created. If the call fails, or any
 * part of the response is missing, unsuccessful or has no images, the screen finishes itself.
 * Otherwise the first image is loaded into the view and made tappable. A tap logs the click with
 * both event trackers and then, depending on the image's assign type, starts a details lookup for
 * its product or brand id.
 */
package com.torremex.www.eatdelivery.ui.advertize;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.torremex.www.eatdelivery.BaseActivity;
import com.torremex.www.eatdelivery.R;
import com.torremex.www.eatdelivery.restful.GetProductFullDetails;
import com.torremex.www.eatdelivery.restful.RetrofitClient;
import com.torremex.www.eatdelivery.tracking_events.FacebookAppEvent;
import com.torremex.www.eatdelivery.tracking_events.FirebaseAppEvent;

import java.lang.ref.WeakReference;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The start-up advert (Campaign/GetAdvertizing, type 1) over the home screen. A tap on it opens
 * what it advertises, as the home banners do: assign type 2 a product, 3 a brand. Close dismisses
 * it.
 */
public class AdvertizeActivity extends BaseActivity {

    private ImageView advertImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advertize);
        advertImage = findViewById(R.id.advertImage);
        View closeButton = findViewById(R.id.closeButton);
        // Close works at any time, even while the request is still running.
        closeButton.setOnClickListener(v -> finish());
        RetrofitClient.getInstance(this).getAPIWorker().getAdvertise(1).enqueue(new Callback<AdvertizingModel>() {
            @Override
            public void onResponse(Call<AdvertizingModel> call, Response<AdvertizingModel> response) {
                AdvertizingModel model = response.body();
                // A null IsSucceeded counts as failure, since only Boolean.TRUE passes the equals
                // check.
                if (model == null || !Boolean.TRUE.equals(model.getIsSucceeded()) || model.getData() == null
                        || model.getData().getImages() == null || model.getData().getImages().isEmpty()) {
                    finish();
                    return;
                }
                // Only the first image is used; any others are ignored.
                show(model.getData().getImages().get(0));
            }

            @Override
            public void onFailure(Call<AdvertizingModel> call, Throwable t) {
                finish();
            }
        });
    }

    private void show(AdvertizingModel.Image image) {
        // The placeholder shows until the download completes.
        Picasso.get().load(image.getImageUrl()).placeholder(R.drawable.long_place_holder).into(advertImage);
        advertImage.setOnClickListener(v -> {
            FirebaseAppEvent.INSTANCE.adBannerClicked(this, 0);
            FacebookAppEvent.INSTANCE.adBannerClicked(this, 0);
            // The null checks come before == because unboxing a null Integer would throw. Any
            // other assign type, or a missing id, does nothing beyond logging the click.
            if (image.getAssignTypeId() != null && image.getAssignTypeId() == 2 && image.getProductItemId() != null) {
                // The new GetProductFullDetails object is not kept; only a weak reference to this
                // screen is passed.
                new GetProductFullDetails(new WeakReference<>(this), 24, image.getProductItemId());
            } else if (image.getAssignTypeId() != null && image.getAssignTypeId() == 3 && image.getBrandId() != null) {
                new GetProductFullDetails(new WeakReference<>(this), 22, image.getBrandId());
            }
        });
    }
}
