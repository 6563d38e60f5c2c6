/*
 * Plain holder for two ID strings, one for the IDs still to deliver and one for all delivery IDs.
 * Both start null and change only through their setters, with no parsing or validation.
 */
package com.amazon.trans.storeapp.offlineData.util;

public class DeliverableIds {

    private String toDeliverScannableIds;
    private String allDeliveryScannableIds;

    public String getAllDeliveryScannableIds() {
        return allDeliveryScannableIds;
    }

    public String getToDeliverScannableIds() {
        return toDeliverScannableIds;
    }

    public void setAllDeliveryScannableIds(String allDeliveryScannableIds) {
        this.allDeliveryScannableIds = allDeliveryScannableIds;
    }

    public void setToDeliverScannableIds(String toDeliverScannableIds) {
        this.toDeliverScannableIds = toDeliverScannableIds;
    }
}
