/*
 * Shows the picked-up amount, received as the PickedupAmount string extra, inside the
 * cash_pickedup message and posts that same text as a normal pickup notification.
 */
package com.amazon.trans.storeapp.activities.cod;

import android.widget.TextView;

import com.amazon.trans.storeapp.easy.R;
import com.amazon.trans.storeapp.util.ResUtils;
import com.amazon.trans.storeapp.util.StoreFrontNotificationManager.FlowType;
import com.amazon.trans.storeapp.util.StoreFrontNotificationManager.NotificationType;

public class CashPickupSuccessOverlay extends CompletionSuccessOverlay {

    /**
     * Set the content of cash/card pickup success overlay.
     */
    @Override
    public void setContent() {
        // The extra is inserted as given, without number or currency formatting, so the caller
        // decides how it reads.
        final String amount = getIntent().getStringExtra("PickedupAmount");
        final String totalAmountPaidStr = String.format(ResUtils.getString(R.string.cash_pickedup), amount);
        final TextView amountPaid = (TextView) findViewById(R.id.success_amount_paid);
        amountPaid.setText(totalAmountPaidStr);

        // Also add an alert
        getApplicationContext().getNotificationManager().addNotification(totalAmountPaidStr, FlowType.PICKUP, NotificationType.NORMAL);
    }
}
