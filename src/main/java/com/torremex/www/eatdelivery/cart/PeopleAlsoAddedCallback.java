/*
 * Single callback that receives a product, a content string and a list position for adding to the
 * basket.
 */
package com.torremex.www.eatdelivery.cart;

import com.torremex.www.eatdelivery.items.ProductsItems;

public interface PeopleAlsoAddedCallback {
    void addToBasket(ProductsItems.ProductItems item, String content, int position);
}
