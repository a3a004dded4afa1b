/*
 * Fetches full data for an item picked by a type and an id, then opens the matching screen. The
 * constructor stores its arguments and starts the request at once, showing a loading dialog and
 * arming a 10-second timeout on a Handler. Whichever finishes first wins: a response or failure
 * removes the timeout, while the timeout cancels the call and shows the not-connected dialog. On a
 * successful body, type 22 opens SubCatigoryNew, 23 opens ItemsListActivity and 24 opens
 * AddToBasketPager with a one-item product list.
 */
package com.torremex.www.eatdelivery.restful;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.torremex.www.eatdelivery.addToBasket.AddToBasketPager;
import com.torremex.www.eatdelivery.category.SubCatigoryNew;
import com.torremex.www.eatdelivery.dialogs.Dialogs;
import com.torremex.www.eatdelivery.items.NotificationAdvertiseModel;
import com.torremex.www.eatdelivery.items.ProductsItems;
import com.torremex.www.eatdelivery.ordering.ItemsListActivity;
import com.torremex.www.eatdelivery.restful.apis.NotiAdsAPI;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GetProductFullDetails {

    /**
     * Held strongly for the whole request and cast to Activity for dialogs, so callers must pass
     * an Activity whose reference is still alive when the constructor runs.
     */
    private Context context;
    private int type;
    private int id;
    private MaterialDialog loading;
    /**
     * Created with no Looper argument, so it binds to the constructing thread's Looper;
     * construction must happen on a thread that has one, normally the main thread.
     */
    private Handler handler = new Handler();
    private Call<NotificationAdvertiseModel> call;
    // Shown when the request takes too long, which is then cancelled
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Cancelling first stops a late response from still opening a screen; Retrofit then
            // reports the call through onFailure instead.
            call.cancel();
            // Both branches show the same dialog; the null check only guards the dismiss.
            if (loading != null) {
                loading.dismiss();
                Dialogs.notConnectedDialog(new WeakReference<>((Activity) context), false);
            } else {
                Dialogs.notConnectedDialog(new WeakReference<>((Activity) context), false);
            }
        }
    };

    /**
     * Construction is the whole API: there is no separate start method, and each lookup needs a
     * new instance.
     */
    public GetProductFullDetails(WeakReference<? extends Context> context, int type, int id) {
        this.context = context.get();
        this.type = type;
        this.id = id;
        getProductFullDetails();
    }

    private void getProductFullDetails() {
        final NotiAdsAPI apiService = RetrofitNoAuthentication.getClient().create(NotiAdsAPI.class);
        call = apiService.getProductAllData(this.type, this.id);

        loading = Dialogs.initLoadingDialog((Activity) context);
        loading.show();
        // Posted before enqueue, so a callback arriving at any later moment can remove it; 10000
        // ms gives the 10-second limit.
        handler.postDelayed(runnable, 10000);


        call.enqueue(new Callback<NotificationAdvertiseModel>() {
            @Override
            public void onResponse(Call<NotificationAdvertiseModel> call, Response<NotificationAdvertiseModel> response) {
                // Removing the timeout first ensures the not-connected dialog cannot appear after
                // a response has arrived.
                handler.removeCallbacks(runnable);

                if (loading != null) {
                    loading.dismiss();
                }

                // A null body, an HTTP error or IsSucceeded false just closes the loading dialog;
                // no error is shown and no screen opens.
                if (response.body() != null && response.body().getIsSucceeded()) {


                    final NotificationAdvertiseModel notificationAdvertiseModel = response.body();

                    // Switches on the requested type, not on anything in the body; types other
                    // than 22, 23 and 24 do nothing.
                    switch (type) {
                        case 22:
                            // Type 22 needs only the requested id, so the body's contents are not
                            // used.
                            Intent intentSection = new Intent(context, SubCatigoryNew.class);
                            intentSection.putExtra("id",id);
                            context.startActivity(intentSection);
                            break;
                        case 23:

                            // If the brand or category is missing, the case ends silently with the
                            // loading dialog already gone.
                            if(notificationAdvertiseModel.getBrandModel() != null && notificationAdvertiseModel.getCategoryModel() != null){
                                Intent intentBrand = new Intent(context, ItemsListActivity.class);

                                intentBrand.putExtra("Title",notificationAdvertiseModel.getCategoryModel().getName());
                                // IsMostPopular is passed as the string "False", not as a boolean.
                                intentBrand.putExtra("IsMostPopular","False");
                                // Concatenating with an empty string turns a null name into the
                                // text "null" rather than a null extra.
                                intentBrand.putExtra("selectedBrandName",""+notificationAdvertiseModel.getBrandModel().getName());
                                intentBrand.putExtra("selectedBrandId", notificationAdvertiseModel.getBrandModel().getId());
                                intentBrand.putExtra("id", notificationAdvertiseModel.getCategoryModel().getId());
                                intentBrand.putExtra("Discount", notificationAdvertiseModel.getBrandModel().getOrderDiscount());
                                context.startActivity(intentBrand);
                            }
                            break;
                        case 24:

                            if(notificationAdvertiseModel.getBrandModel() != null && notificationAdvertiseModel.getCategoryModel() != null && notificationAdvertiseModel.getProductItemModel() != null){
                                Intent intentProduct = new Intent(context, AddToBasketPager.class);

                                // AddToBasketPager takes a serialized product list plus a
                                // position, so the single product is wrapped in a ProductsItems
                                // with a total of 1 and sent as JSON with position 0.
                                List<ProductsItems.ProductItems> productItemsList = new ArrayList<>();
                                // ProductItems is an inner class, so it is built through a
                                // ProductsItems instance.
                                ProductsItems.ProductItems productItems = new ProductsItems().new ProductItems();

                                productItems.setCategoryId(notificationAdvertiseModel.getProductItemModel().getCategoryId());
                                productItems.setDescription(notificationAdvertiseModel.getProductItemModel().getDescription());
                                productItems.setHasOnlineOrdering(notificationAdvertiseModel.getProductItemModel().getHasOnlineOrdering());
                                productItems.setId(notificationAdvertiseModel.getProductItemModel().getId());
                                productItems.setIsMostPopular(notificationAdvertiseModel.getProductItemModel().getIsMostPopular());
                                productItems.setName(notificationAdvertiseModel.getProductItemModel().getName());
                                productItems.setUrl(notificationAdvertiseModel.getProductItemModel().getUrl());
                                productItems.setProductItemPrices(notificationAdvertiseModel.getProductItemModel().getProductItemPriceModel());
                                productItems.setMinQuantity(notificationAdvertiseModel.getProductItemModel().getMinQuantity());
                                productItems.setQuantityStep(notificationAdvertiseModel.getProductItemModel().getQuantityStep());
                                productItemsList.add(productItems);

                                ProductsItems productsItems = new ProductsItems();
                                productsItems.setProductItems(productItemsList);
                                productsItems.setTotalNumberofResult(1);
                                productsItems.setIsSucceeded(true);

                                intentProduct.putExtra("itemsObject", new Gson().toJson(productsItems));
                                intentProduct.putExtra("position", 0);
                                intentProduct.putExtra("CategoryName",notificationAdvertiseModel.getCategoryModel().getName());
                                intentProduct.putExtra("selectedBrandName",notificationAdvertiseModel.getBrandModel().getName());
                                intentProduct.putExtra("selectedBrandId",notificationAdvertiseModel.getBrandModel().getId());
                                intentProduct.putExtra("categoryId",notificationAdvertiseModel.getCategoryModel().getId());
                                intentProduct.putExtra("Discount",notificationAdvertiseModel.getBrandModel().getOrderDiscount());
                                intentProduct.putExtra("minQuantity",notificationAdvertiseModel.getProductItemModel().getMinQuantity());
                                intentProduct.putExtra("quantityStep",notificationAdvertiseModel.getProductItemModel().getQuantityStep());
                                context.startActivity(intentProduct);

                            }

                            break;
                    }


                }
            }

            @Override
            public void onFailure(Call<NotificationAdvertiseModel> call, Throwable t) {
                handler.removeCallbacks(runnable);
                if (loading != null) {
                    loading.dismiss();
                }
                // Only network I/O failures show the offline dialog; other failures, and the
                // timeout's cancel (which showed it already), are silent.
                if (t instanceof IOException && !call.isCanceled()) {
                    Dialogs.notConnectedDialog(new WeakReference<>((Activity) context), false);
                }
            }
        });
    }

}
