package com.amazon.trans.storeapp.activities;

import android.view.View;
import android.widget.TextView;

import com.amazon.trans.storeapp.LocalizedProperties;
import com.amazon.trans.storeapp.activities.cod.CompletionSuccessOverlay;
import com.amazon.trans.storeapp.cod.CODPaymentDetails;
import com.amazon.trans.storeapp.easy.R;

/**
 * CarrierPickupSuccessOverlay class re-uses CompletionSuccessOverlay class to display details of the carrier pickup.
 *
 */
public class CarrierPickupSuccessOverlay extends CompletionSuccessOverlay {

    /**
     * Prepare correct strings to be set in the overlay page.
     */
    @Override
    public void setContent() {
        // Number of packages picked up and total amount
        String carrierPickupAmount = getIntent().getStringExtra("PickedupAmount");

        TextView amountView = (TextView) findViewById(R.id.carrier_pickup_success);
        // The plural is chosen by the package count. The format arguments follow it as currency
        // symbol, amount, then count, so the resource placeholders must use that order.
        amountView.setText(getResources().getQuantityString(R.plurals.packages_amount_picked,
            CODPaymentDetails.pkgsSize(), LocalizedProperties.getCurrency().getSymbol(), carrierPickupAmount,
            CODPaymentDetails.pkgsSize()));

        TextView detailsView = (TextView)findViewById(R.id.carrier_pickup_details);
        detailsView.setVisibility(View.VISIBLE);

    }

}
