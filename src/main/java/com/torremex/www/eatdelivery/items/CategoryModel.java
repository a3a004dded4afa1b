/*
 * Describes one category as parsed from JSON: id, name, background image URL, two Boolean flags
 * for ordering and sub-categories, and opening hours kept as raw text. Unlike most classes here,
 * it has no success flag or error list of its own.
 */
package com.torremex.www.eatdelivery.items;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CategoryModel {

    @SerializedName("Id")
    @Expose
    private int id;

    @SerializedName("Name")
    @Expose
    private String name;

    @SerializedName("BackgroundImageUrl")
    @Expose
    private String backgroundImageUrl;

    /**
     * CanBeOrdered and HasSubCategory are boxed, so a missing key gives null. Compare with
     * Boolean.TRUE.equals rather than unboxing.
     */
    @SerializedName("CanBeOrdered")
    @Expose
    private Boolean canBeOrdered;

    @SerializedName("HasSubCategory")
    @Expose
    private Boolean hasSubCategory;

    /**
     * Kept as the server's string with no parsing here, so any format rules belong to whoever
     * reads it.
     */
    @SerializedName("OpeningHours")
    @Expose
    private String openingHours;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBackgroundImageUrl() {
        return backgroundImageUrl;
    }

    public void setBackgroundImageUrl(String backgroundImageUrl) {
        this.backgroundImageUrl = backgroundImageUrl;
    }

    public Boolean getCanBeOrdered() {
        return canBeOrdered;
    }

    public void setCanBeOrdered(Boolean canBeOrdered) {
        this.canBeOrdered = canBeOrdered;
    }

    public Boolean getHasSubCategory() {
        return hasSubCategory;
    }

    public void setHasSubCategory(Boolean hasSubCategory) {
        this.hasSubCategory = hasSubCategory;
    }

    public String getOpeningHours() {
        return openingHours;
    }

    public void setOpeningHours(String openingHours) {
        this.openingHours = openingHours;
    }
}
