/*
 * Fills the cash or card pickup success screen from the static totals in CODPaymentDetails, which
 * must already hold the finished pickup when setContent runs. It shows the amount paid and the
 * package count on screen. It then posts a normal pickup notification for the packages that were
 * updated and, if any failed, an error notification for those.
 */
package com.amazon.trans.storeapp.activities.cod;

import android.view.View;
import android.widget.TextView;

import com.amazon.trans.storeapp.LocalizedProperties;
import com.amazon.trans.storeapp.cod.CODPaymentDetails;
import com.amazon.trans.storeapp.easy.R;
import com.amazon.trans.storeapp.util.ResUtils;
import com.amazon.trans.storeapp.util.StoreFrontNotificationManager.FlowType;
import com.amazon.trans.storeapp.util.StoreFrontNotificationManager.NotificationType;

public class CODPaymentSuccessOverlay extends CompletionSuccessOverlay {

    /**
     * Set the content of cash/card pickup success overlay.
     */
    @Override
    public void setContent() {
        TextView amountPaid = (TextView) findViewById(R.id.success_amount_paid);
        // Totals at or below 0.0001 count as zero, so a 0.0 total hides the amount line instead of
        // showing a zero payment.
        if(CODPaymentDetails.getTotal() > 0.0001) {
            amountPaid.setText(String.format(
                    ResUtils.getString(R.string.total_amount_paid),
                    LocalizedProperties.getCurrency().getSymbol(),
                    CODPaymentDetails.getTotal()));
        } else {
            amountPaid.setVisibility(View.GONE);
        }

        /* Setup processed packages message */
        TextView pickupMessage = (TextView) findViewById(R.id.packages_processed_success);
        pickupMessage.setText(getResources().getQuantityString(
            R.plurals.packages_picked_by_customer,
            CODPaymentDetails.pkgsSize(),
            CODPaymentDetails.pkgsSize()));

        int failedPickupSize = CODPaymentDetails.getFailedUpdates();

        // Unlike the screen text above, this count leaves out failed updates: with 5 packages and
        // 2 failures the screen says 5 and this notification says 3.
        String pickupSuccessString = getResources().getQuantityString(
                R.plurals.packages_picked_by_customer,
                CODPaymentDetails.pkgsSize() - failedPickupSize,
                (CODPaymentDetails.pkgsSize() - failedPickupSize));

        getApplicationContext().getNotificationManager().addNotification(pickupSuccessString, FlowType.PICKUP, NotificationType.NORMAL);

        if (failedPickupSize > 0)
        {
            String pickupFailedString = getResources().getQuantityString(R.plurals.pickup_failed, failedPickupSize, failedPickupSize);
            getApplicationContext().getNotificationManager().addNotification(pickupFailedString, FlowType.PICKUP, NotificationType.ERROR);
        }
    }
}
