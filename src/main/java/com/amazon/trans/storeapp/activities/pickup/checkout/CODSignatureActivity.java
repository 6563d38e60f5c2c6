/*
 * Fills the shared signature screen's amount line according to the payment method in the
 * "paymentMethod" extra. Cash or card shows a receipt line with the currency symbol and the COD
 * total; any other method shows a count of the packages the customer picked up.
 */
package com.amazon.trans.storeapp.activities.pickup.checkout;

import com.amazon.trans.storeapp.LocalizedProperties;
import com.amazon.trans.storeapp.cod.CODPaymentDetails;
import com.amazon.trans.storeapp.constants.PaymentMethod;
import com.amazon.trans.storeapp.easy.R;
import com.amazon.trans.storeapp.util.ResUtils;

public class CODSignatureActivity extends SignatureActivity {

    @Override
    protected void initViews() {
        // Stored in the inherited field so that the base class can put this method's code into the
        // signature result.
        paymentMethod = PaymentMethod.getPaymentMethod(getIntent().getStringExtra("paymentMethod"));

        if (paymentMethod == PaymentMethod.COD_CASH) {
            amountPaid.setText(String.format(ResUtils.getString(R.string.amount_paid_cash), LocalizedProperties.getCurrency().getSymbol(), CODPaymentDetails.getTotal()));
        } else {
            if (paymentMethod == PaymentMethod.COD_CARD) {
                amountPaid.setText(String.format(ResUtils.getString(R.string.amount_paid_card), LocalizedProperties.getCurrency().getSymbol(), CODPaymentDetails.getTotal()));
            } else {
                amountPaid.setText(getResources().getQuantityString(R.plurals.packages_picked_by_customer, CODPaymentDetails.pkgsSize(), CODPaymentDetails.pkgsSize()));
            }
        }
    }
}
