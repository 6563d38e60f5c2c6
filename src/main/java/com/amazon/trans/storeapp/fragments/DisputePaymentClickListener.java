/*
 * Forwards clicks on the dispute payment button to EarningsFragment.onClickDisputePayment, which
 * passes the earning and a DisputePaymentCallback to the hosting activity.
 */
package com.amazon.trans.storeapp.fragments;

import android.view.View;

/**
 * Handles clicks on the dispute payment button
 *
 */
class DisputePaymentClickListener implements View.OnClickListener
{
    final EarningsFragment _fragment;

    DisputePaymentClickListener(final EarningsFragment fragment) {
        this._fragment = fragment;
    }

    @Override
    public void onClick(View view) {

        this._fragment.onClickDisputePayment();
    }

}
