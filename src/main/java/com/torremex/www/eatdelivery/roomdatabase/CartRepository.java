/*
 * Wraps the DAO for the cart tables. Writes are queued on the single write thread of EatDataBase
 * and run in order off the main thread, while reads return LiveData that Room refreshes when the
 * tables change. Items and their options live in separate tables linked through the item's
 * uniqueId, and CartItemWithOptions reads them back together.
 */
package com.torremex.www.eatdelivery.roomdatabase;

import android.content.Context;

import androidx.lifecycle.LiveData;

import java.util.List;

public class CartRepository {

    private EatDataBase eatDataBase;

    public CartRepository(Context context) {
        eatDataBase = EatDataBase.getInstance(context);
    }

    /**
     * Copies the fields into a new CartItem and queues it; under the DAO's REPLACE strategy a
     * conflicting row is overwritten.
     */
    public void insertItem(int uniqueId , int id , String name , String url , double price , double offerPrice
            , int priceId, String priceUnit, int brandId , int categoryId , String brandName , String instucutions
            , double discount , int quantity, boolean hasOptions, double totalPrice, double totalOfferPrice, int preOrderTime, boolean excludedFromDiscount, String preOrderText, int stepQuantity) {
        CartItem cartItem = new CartItem() ;
        cartItem.setUniqueId(uniqueId);
        cartItem.setId(id);
        cartItem.setName(name);
        cartItem.setUrl(url);
        cartItem.setPrice(price);
        cartItem.setOfferPrice(offerPrice);
        cartItem.setPriceId(priceId);
        cartItem.setPriceUnit(priceUnit);
        cartItem.setBrandId(brandId);
        cartItem.setCategoryId(categoryId);
        cartItem.setBrandName(brandName);
        cartItem.setInstucutions(instucutions);
        cartItem.setDiscount(discount);
        cartItem.setQuantity(quantity);
        cartItem.setHasOptions(hasOptions);
        cartItem.setTotalPrice(totalPrice);
        // The offer total is kept only when the offer price is above 0; offerPrice 0 with
        // totalOfferPrice 12.5 stores 0.
        if (offerPrice > 0) {
            cartItem.setTotalOfferPrice(totalOfferPrice);
        } else {
            cartItem.setTotalOfferPrice(0);
        }
        cartItem.setPreOrderTime(preOrderTime);
        cartItem.setPreOrderPeriodText(preOrderText);
        cartItem.setExcludedFromDiscount(excludedFromDiscount);
        cartItem.setStepQuantity(stepQuantity);
        insertItem(cartItem);
    }

    public void insertItem(final CartItem cartItem){
        EatDataBase.databaseWriteExecutor.execute(() -> eatDataBase.getDao().insertItem(cartItem));
    }

    public void insertOption(final CartItemOption cartItemOption) {
        EatDataBase.databaseWriteExecutor.execute(() -> eatDataBase.getDao().insertOption(cartItemOption));
    }

    public void deleteItem(final CartItem cartItem){
        EatDataBase.databaseWriteExecutor.execute(() -> eatDataBase.getDao().deleteItem(cartItem));
    }

    public void deleteOption(final CartItemOption cartItemOption  ) {
        EatDataBase.databaseWriteExecutor.execute(() -> eatDataBase.getDao().deleteOption(cartItemOption));
    }

    /**
     * The argument is matched against uniqueId, not against the item id.
     */
    public LiveData<List<CartItemWithOptions>> getCartItemWithOptions(int itemId) {
        return eatDataBase.getDao().getItemWithOption(itemId);
    }

    public LiveData<List<CartItemWithOptions>> getCartItemsWithOptions() {
        return eatDataBase.getDao().getAllCartItemsWithOptions();
    }

    public void deleteCartAndOptions() {
        // Both tables are cleared in one queued task, one after the other, so no other queued
        // write runs in between.
        EatDataBase.databaseWriteExecutor.execute(() -> {
            eatDataBase.getDao().deleteAllCartItems();
            eatDataBase.getDao().deleteAllCartItemOptions();
        });
    }

    /**
     * Id is matched against uniqueId, and quantity is overwritten rather than added to.
     */
    public void updateItemPriceAndQuantity(double TotalPrice , double TotalOfferPrice , int quantity , int Id) {
        EatDataBase.databaseWriteExecutor.execute(() -> eatDataBase.getDao().updateCartItem(TotalPrice,TotalOfferPrice,quantity,Id));
    }

    public void updateItemPrice(double TotalPrice , double TotalOfferPrice , int Id) {
        EatDataBase.databaseWriteExecutor.execute(() -> eatDataBase.getDao().updateCartItem(TotalPrice,TotalOfferPrice,Id));
    }

    /**
     * SQL SUM over an empty table gives NULL, so this LiveData can deliver null for an empty cart.
     */
    public LiveData<Integer> getBasketQuantity () {
        return eatDataBase.getDao().getBasketQuantity();
    }

    public LiveData<CartNumber> getBasketQuantityAndPrice() {
        return eatDataBase.getDao().getBasketQuantityAndPrice();
    }

}
