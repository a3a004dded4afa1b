/*
 * Maps four date-range strings from JSON: an overall from/to window and a separate delivery
 * from/to window. Nothing here parses them or checks that a start comes before its end.
 */
package com.torremex.www.eatdelivery.items;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OrderPossibilityResult {

    /**
     * All four values are kept as the server's raw text and are null when their keys are absent.
     * Converting them to dates, including picking a time zone, is up to the reader.
     */
    @SerializedName("FromDate")
    @Expose
    private String fromDate;

    @SerializedName("ToDate")
    @Expose
    private String toDate;

    @SerializedName("DeliveryFromDate")
    @Expose
    private String deliveryFromDate;

    @SerializedName("DeliveryToDate")
    @Expose
    private String deliveryToDate;

    public String getFromDate() {
        return fromDate;
    }

    public void setFromDate(String fromDate) {
        this.fromDate = fromDate;
    }

    public String getToDate() {
        return toDate;
    }

    public void setToDate(String toDate) {
        this.toDate = toDate;
    }

    public String getDeliveryFromDate() {
        return deliveryFromDate;
    }

    public void setDeliveryFromDate(String deliveryFromDate) {
        this.deliveryFromDate = deliveryFromDate;
    }

    public String getDeliveryToDate() {
        return deliveryToDate;
    }

    public void setDeliveryToDate(String deliveryToDate) {
        this.deliveryToDate = deliveryToDate;
    }
}
