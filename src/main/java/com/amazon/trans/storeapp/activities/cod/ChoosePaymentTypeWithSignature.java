/*
 * After a successful card payment, this variant opens the signature screen.
 */
package com.amazon.trans.storeapp.activities.cod;

public class ChoosePaymentTypeWithSignature extends ChoosePaymentType {


    @Override
    protected void onPaymentSuccessTakeSignature() {
        startSignatureActivityForResult();
    }
}
