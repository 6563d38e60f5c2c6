/*
 * Shows the picked-up amount, taken as text from the "PickedupAmount" extra, on the shared
 * signature screen's amount line.
 */
package com.amazon.trans.storeapp.activities.pickup.checkout;

import com.amazon.trans.storeapp.easy.R;
import com.amazon.trans.storeapp.util.ResUtils;

public class CashPickupSignatureActivity extends SignatureActivity {

    @Override
    protected void initViews() {
        String pickupAmount = getIntent().getStringExtra("PickedupAmount");
        amountPaid.setText(String.format(ResUtils.getString(R.string.signature_amount_picked_up), pickupAmount));
    }
}
