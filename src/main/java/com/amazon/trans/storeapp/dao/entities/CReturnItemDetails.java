/*
 * Holds the title, return reason and asin of one returned item, all set by the constructor; the
 * fields are public, so callers can also change them directly without the getters.
 */
package com.amazon.trans.storeapp.dao.entities;

public class CReturnItemDetails {
    public String itemTitle;
    public String returnReason;
    public String asin;

    public CReturnItemDetails(String itemTitle, String returnReason, String asin) {
        this.itemTitle = itemTitle;
        this.returnReason = returnReason;
        this.asin = asin;
    }

    public String getItemTitle() {
        return itemTitle;
    }

    public String getReturnReason() {
        return returnReason;
    }

    public String getAsin() {
        return asin;
    }
}
