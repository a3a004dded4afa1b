package com.torremex.www.eatdelivery.home.models;

/**
 * A page of brands with the total count, in the same shape as the brand lists.
 */
public class FeaturedBrand extends BrandsListModel {
}
