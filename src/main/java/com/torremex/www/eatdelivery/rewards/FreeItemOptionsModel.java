package com.torremex.www.eatdelivery.rewards;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FreeItemOptionsModel {

    @SerializedName("ItemUniqueId")
    @Expose
    private int itemUniqueId;

    public int getItemUniqueId() {
        return itemUniqueId;
    }

    public void setItemUniqueId(int itemUniqueId) {
        this.itemUniqueId = itemUniqueId;
    }
}
