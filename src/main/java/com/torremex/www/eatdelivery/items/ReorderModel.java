/*
 * Gson maps the reply to a reorder request onto this class: a success flag, an error list and the
 * past order's items, each carrying its own list of chosen options. Gson fills the fields straight
 * from the JSON keys named in @SerializedName, and the getters and setters only pass the values
 * through. Boxed fields (Boolean, Double, List) stay null when their key is missing. Primitive
 * fields stay 0 or false in that case, so callers must handle the two kinds differently. @Expose
 * only matters if the Gson instance is built to exclude fields without it.
 */
package com.torremex.www.eatdelivery.items;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

public class ReorderModel {

    /**
     * Boxed, so this is null when "IsSucceeded" is absent, and unboxing it without a null check
     * throws.
     */
    @SerializedName("IsSucceeded")
    @Expose
    private Boolean isSucceeded;

    /**
     * Null rather than empty when "Errors" is missing, so a caller reading the first entry has to
     * test for both null and empty.
     */
    @SerializedName("Errors")
    @Expose
    private List<Errors> errors;

    /**
     * The reordered items in the order the JSON lists them; null when "Data" is missing.
     */
    @SerializedName("Data")
    @Expose
    private List<ReorderItem> data;

    public Boolean getIsSucceeded() {
        return isSucceeded;
    }

    public void setIsSucceeded(Boolean isSucceeded) {
        this.isSucceeded = isSucceeded;
    }

    public List<Errors> getErrors() {
        return errors;
    }

    public void setErrors(List<Errors> errors) {
        this.errors = errors;
    }

    public List<ReorderItem> getData() {
        return data;
    }

    public void setData(List<ReorderItem> data) {
        this.data = data;
    }

    /**
     * One item of the order as the server sends it back for reordering, with its price figures,
     * brand, quantity and chosen options.
     */
    public static class ReorderItem {

        /**
         * Zero when the key is missing, which is indistinguishable from a real id of 0.
         */
        @SerializedName("Id")
        @Expose
        private int id;

        @SerializedName("Name")
        @Expose
        private String name;

        @SerializedName("Url")
        @Expose
        private String url;

        /**
         * Price, brandDiscount and itemTotalPrice are Double and can be null, while offerPrice and
         * noneOfferTotalPrice are double and fall back to 0.0. For example, a reply without
         * "OfferPrice" reads back as 0.0, the same as an explicit 0.
         */
        @SerializedName("Price")
        @Expose
        private Double price;

        /**
         * A primitive, so a missing "OfferPrice" reads as 0.0 rather than null.
         */
        @SerializedName("OfferPrice")
        @Expose
        private double offerPrice;

        @SerializedName("PriceId")
        @Expose
        private int priceId;

        @SerializedName("CurrencyAbbreviation")
        @Expose
        private String currencyAbbreviation;

        @SerializedName("BrandId")
        @Expose
        private int brandId;

        @SerializedName("CategoryId")
        @Expose
        private int categoryId;

        @SerializedName("BrandName")
        @Expose
        private String brandName;

        @SerializedName("Instructions")
        @Expose
        private String instructions;

        /**
         * Null when "BrandDiscount" is absent, so arithmetic on it needs a null check first.
         */
        @SerializedName("BrandDiscount")
        @Expose
        private Double brandDiscount;

        /**
         * Zero when the key is missing; this class applies no lower bound.
         */
        @SerializedName("Quantity")
        @Expose
        private int quantity;

        /**
         * Read from its own key and not checked against reorderOptionItems, so the flag and the
         * list can disagree.
         */
        @SerializedName("HasOptions")
        @Expose
        private boolean hasOptions;

        @SerializedName("NoneOfferTotalPrice")
        @Expose
        private double noneOfferTotalPrice;

        @SerializedName("ItemTotalPrice")
        @Expose
        private Double itemTotalPrice;

        /**
         * The number and the text form of the pre-order period come from separate keys, and this
         * class does not keep them in step.
         */
        @SerializedName("PreOrderPeriod")
        @Expose
        private int preOrderPeriod;

        @SerializedName("ExcludedFromDiscount")
        @Expose
        private boolean excludedFromDiscount;

        @SerializedName("PreOrderPeriodText")
        @Expose
        private String preOrderPeriodText;

        /**
         * Null when "ReorderOptionItems" is absent, even if hasOptions is true.
         */
        @SerializedName("ReorderOptionItems")
        @Expose
        private List<ReorderOptionItem> reorderOptionItems;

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

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public Double getPrice() {
            return price;
        }

        public void setPrice(Double price) {
            this.price = price;
        }

        public double getOfferPrice() {
            return offerPrice;
        }

        public void setOfferPrice(double offerPrice) {
            this.offerPrice = offerPrice;
        }

        public int getPriceId() {
            return priceId;
        }

        public void setPriceId(int priceId) {
            this.priceId = priceId;
        }

        public String getCurrencyAbbreviation() {
            return currencyAbbreviation;
        }

        public void setCurrencyAbbreviation(String currencyAbbreviation) {
            this.currencyAbbreviation = currencyAbbreviation;
        }

        public int getBrandId() {
            return brandId;
        }

        public void setBrandId(int brandId) {
            this.brandId = brandId;
        }

        public int getCategoryId() {
            return categoryId;
        }

        public void setCategoryId(int categoryId) {
            this.categoryId = categoryId;
        }

        public String getBrandName() {
            return brandName;
        }

        public void setBrandName(String brandName) {
            this.brandName = brandName;
        }

        public String getInstructions() {
            return instructions;
        }

        public void setInstructions(String instructions) {
            this.instructions = instructions;
        }

        public Double getBrandDiscount() {
            return brandDiscount;
        }

        public void setBrandDiscount(Double brandDiscount) {
            this.brandDiscount = brandDiscount;
        }

        public int getQuantity() {
            return quantity;
        }

        public void setQuantity(int quantity) {
            this.quantity = quantity;
        }

        /**
         * Gson binds by field, so the getter naming (getHasOptions here, isExcludedFromDiscount
         * below) has no effect on parsing.
         */
        public boolean getHasOptions() {
            return hasOptions;
        }

        public void setHasOptions(boolean hasOptions) {
            this.hasOptions = hasOptions;
        }

        public double getNoneOfferTotalPrice() {
            return noneOfferTotalPrice;
        }

        public void setNoneOfferTotalPrice(double noneOfferTotalPrice) {
            this.noneOfferTotalPrice = noneOfferTotalPrice;
        }

        public Double getItemTotalPrice() {
            return itemTotalPrice;
        }

        public void setItemTotalPrice(Double itemTotalPrice) {
            this.itemTotalPrice = itemTotalPrice;
        }

        public int getPreOrderPeriod() {
            return preOrderPeriod;
        }

        public void setPreOrderPeriod(int preOrderPeriod) {
            this.preOrderPeriod = preOrderPeriod;
        }

        public boolean isExcludedFromDiscount() {
            return excludedFromDiscount;
        }

        public void setExcludedFromDiscount(boolean excludedFromDiscount) {
            this.excludedFromDiscount = excludedFromDiscount;
        }

        public String getPreOrderPeriodText() {
            return preOrderPeriodText;
        }

        public void setPreOrderPeriodText(String preOrderPeriodText) {
            this.preOrderPeriodText = preOrderPeriodText;
        }

        public List<ReorderOptionItem> getReorderOptionItems() {
            return reorderOptionItems;
        }

        public void setReorderOptionItems(List<ReorderOptionItem> reorderOptionItems) {
            this.reorderOptionItems = reorderOptionItems;
        }
    }

    /**
     * One option chosen for a reordered item. It shares the "Id", "Name" and "ItemTotalPrice" keys
     * with ReorderItem but is parsed into its own fields.
     */
    public static class ReorderOptionItem {

        @SerializedName("Id")
        @Expose
        private int id;

        @SerializedName("Name")
        @Expose
        private String name;

        /**
         * Unlike ReorderItem's Double of the same key, this is a primitive, so a missing value
         * reads as 0.0.
         */
        @SerializedName("ItemTotalPrice")
        @Expose
        private double itemTotalPrice;

        /**
         * OptionId and OptionName come from keys separate from Id and Name, and both pairs are
         * kept as sent.
         */
        @SerializedName("OptionId")
        @Expose
        private int optionId;

        @SerializedName("OptionName")
        @Expose
        private String optionName;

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

        public double getItemTotalPrice() {
            return itemTotalPrice;
        }

        public void setItemTotalPrice(double itemTotalPrice) {
            this.itemTotalPrice = itemTotalPrice;
        }

        public int getOptionId() {
            return optionId;
        }

        public void setOptionId(int optionId) {
            this.optionId = optionId;
        }

        public String getOptionName() {
            return optionName;
        }

        public void setOptionName(String optionName) {
            this.optionName = optionName;
        }
    }
}
