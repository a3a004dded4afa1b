/*
 * Serializable holder for one chosen option of a free item. It has the same fields as
 * CartItemOption minus that class's generated id, so values can be copied field by field between
 * the two. With only the implicit constructor, every field starts at 0 or null.
 */
package com.torremex.www.eatdelivery.rewards;

import java.io.Serializable;

/**
 * A selected option of a free item, as the cart keeps options.
 */
public class FreeItemOptionsModel implements Serializable {

    /**
     * Set by the caller; nothing here checks it against any item.
     */
    private int itemUniqueId;
    private int optionId;
    private String name;
    private double price;
    private int parentId;
    private String parentName;

    public int getItemUniqueId() {
        return itemUniqueId;
    }

    public void setItemUniqueId(int itemUniqueId) {
        this.itemUniqueId = itemUniqueId;
    }

    public int getOptionId() {
        return optionId;
    }

    public void setOptionId(int optionId) {
        this.optionId = optionId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public int getParentId() {
        return parentId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public String getParentName() {
        return parentName;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }
}
