/*
 * Caches the seven text views of one row filled by EarningByTypeListAdapter.
 */
package com.amazon.trans.storeapp.adapters.udaan;

import android.widget.TextView;

class EarningByTypeOrderItemHolder {
    TextView orderDate;
    TextView orderId;
    TextView productName;
    TextView shippedUnits;
    TextView deliveryStatus;
    TextView commissions;
    TextView returnUnits;

}
