/*
 * After a successful card payment, this variant opens no signature screen.
 */
package com.amazon.trans.storeapp.activities.cod;

public class ChoosePaymentTypeWithoutSignature extends ChoosePaymentType {
    @Override
    protected void onPaymentSuccessTakeSignature() {
        // No action required
    }
}
