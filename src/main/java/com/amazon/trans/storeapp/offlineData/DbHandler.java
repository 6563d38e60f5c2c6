package com.amazon.trans.storeapp.offlineData;

import com.amazon.trans.storeapp.offlineData.util.DeliverableIds;
import com.amazon.trans.storeapp.offlineData.util.StoreFrontData;

/**
 * Offline copy of the last storefront data, shown when there is no connectivity.
 */
public interface DbHandler {

    /**
     * Replaces the stored copy. Both id lists are comma-joined.
     */
    void insertData(StoreFrontData storeFrontData, String allDeliveryScannableIds,
                    String toDeliverScannableIds);

    /**
     * Null when nothing has been stored yet.
     */
    StoreFrontData getStoreFrontDataFromDb();

    /**
     * Both id lists are empty strings when nothing has been stored yet.
     */
    DeliverableIds getDeliverableIds();
}
