package com.torremex.www.eatdelivery.roomdatabase;

import androidx.room.ColumnInfo;

/**
 * The basket's item count and total price, read from the sums over CartItem.
 */
public class CartNumber {

    /**
     * These names must equal the query's result columns exactly. The types are boxed because SUM
     * over an empty basket yields NULL, which reads as null rather than 0.
     */
    @ColumnInfo(name = "sum(quantity)")
    private Integer quantity;

    @ColumnInfo(name = "sum(totalPrice)")
    private Double total;

    public Integer getQuantity() {
        return quantity;
    }

    public void setQuantity(Integer quantity) {
        this.quantity = quantity;
    }

    public Double getTotal() {
        return total;
    }

    public void setTotal(Double total) {
        this.total = total;
    }

    /**
     * The app sells in one currency, the one its purchase events report.
     */
    public String getCurrency() {
        return "JOD";
    }
}
