/*
 * Handles the result of a dispute-payment request started from
 * EarningsFragment.onClickDisputePayment. On success it stores the new status on the fragment's
 * earning, rebuilds the fragment's views and shows the dispute toast. On failure it rebuilds the
 * views unchanged and shows the failure toast.
 */
package com.amazon.trans.storeapp.fragments;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.amazon.trans.storeapp.constants.EarningStatus;
import com.amazon.trans.storeapp.easy.R;
import com.amazon.trans.storeapp.util.ResUtils;

class DisputePaymentCallback implements EarningsFragment.UpdateCallback {

    private final EarningsFragment _fragment;

    DisputePaymentCallback(final EarningsFragment fragment) {
        this._fragment = fragment;
    }

    @Override
    public void updateSuccess(String paymentPeriodId, EarningStatus newNotificationStatus) {
        // The status is set before initViews so the rebuild picks it up; a DISPUTED status also
        // turns the header status text red.
        this._fragment.earning.setStatus(newNotificationStatus);
        View parentView = this._fragment.getView();
        LayoutInflater layoutInflater = LayoutInflater.from(this._fragment.getActivity());
        this._fragment.initViews(parentView, layoutInflater);
        Toast.makeText(this._fragment.getActivity(), ResUtils.getString(R.string.payment_dispute_toast), Toast.LENGTH_LONG).show();
    }

    @Override
    public void updateFail(String errorMessage) {
        View parentView = this._fragment.getView();
        LayoutInflater layoutInflater = LayoutInflater.from(this._fragment.getActivity());
        this._fragment.initViews(parentView, layoutInflater);
        Toast.makeText(this._fragment.getActivity(),
                ResUtils.getString(R.string.payment_dispute_fail_toast), Toast.LENGTH_LONG)
                .show();
    }
}
