/*
 * Gson model of one option group on a product: its id, label, type, selection limit and the
 * OptionItem choices under it.
 */
package com.torremex.www.eatdelivery.addToBasket.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

public class ProductItemOption {

    @SerializedName("OptionId")
    @Expose
    private int optionId;

    /**
     * The field binds to the JSON key OptionLable exactly as spelled there.
     */
    @SerializedName("OptionLable")
    @Expose
    private String optionLable;

    /**
     * optionType and maximumNumberToSelect are boxed Integers, so each is null when its key is
     * missing rather than 0.
     */
    @SerializedName("OptionType")
    @Expose
    private Integer optionType;

    @SerializedName("MaximumNumberToSelect")
    @Expose
    private Integer maximumNumberToSelect;

    /**
     * Gson leaves this list null, not empty, when the key is absent, so callers must check for
     * null before they iterate.
     */
    @SerializedName("OptionItems")
    @Expose
    private List<OptionItem> optionItems;

    public int getOptionId() {
        return optionId;
    }

    public void setOptionId(int optionId) {
        this.optionId = optionId;
    }

    public String getOptionLable() {
        return optionLable;
    }

    public void setOptionLable(String optionLable) {
        this.optionLable = optionLable;
    }

    public Integer getOptionType() {
        return optionType;
    }

    public void setOptionType(Integer optionType) {
        this.optionType = optionType;
    }

    public Integer getMaximumNumberToSelect() {
        return maximumNumberToSelect;
    }

    public void setMaximumNumberToSelect(Integer maximumNumberToSelect) {
        this.maximumNumberToSelect = maximumNumberToSelect;
    }

    public List<OptionItem> getOptionItems() {
        return optionItems;
    }

    public void setOptionItems(List<OptionItem> optionItems) {
        this.optionItems = optionItems;
    }
}
