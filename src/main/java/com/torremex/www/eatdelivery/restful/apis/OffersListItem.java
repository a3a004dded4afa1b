/*
 * Lets one list hold both header entries and product entries, told apart by isHeader().
 */
package com.torremex.www.eatdelivery.restful.apis;

import com.torremex.www.eatdelivery.home.offers.Brand;
import com.torremex.www.eatdelivery.home.offers.ProductItem;

public interface OffersListItem {
    boolean isHeader();
    Brand getBrand();
    ProductItem getProductItem();
}
