/*
 * Handles the result of an accept-payment request that EarningsFragment.onClickAcceptPayment hands
 * to the hosting activity along with this callback. On success it stores the new status on the
 * fragment's earning and rebuilds the fragment's views. On either outcome it shows a long toast.
 */
package com.amazon.trans.storeapp.fragments;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.amazon.trans.storeapp.constants.EarningStatus;
import com.amazon.trans.storeapp.easy.R;
import com.amazon.trans.storeapp.util.ResUtils;

/**
 * Callback function to receive the result of the AcceptPayment API
 */
class AcceptPaymentCallback implements EarningsFragment.UpdateCallback {

    private final EarningsFragment _fragment;

    AcceptPaymentCallback(final EarningsFragment fragment) {
        this._fragment = fragment;
    }

    @Override
    public void updateSuccess(String paymentPeriodId, EarningStatus newNotificationStatus) {
        // The status is set before initViews so the rebuild sees it; any status other than
        // READY_TO_ACCEPT hides both the accept and dispute buttons.
        this._fragment.earning.setStatus(newNotificationStatus);
        View parentView = this._fragment.getView();
        LayoutInflater layoutInflater = LayoutInflater.from(this._fragment.getActivity());
        this._fragment.initViews(parentView, layoutInflater);
        Toast.makeText(this._fragment.getActivity(), ResUtils.getString(R.string.payment_accept_toast), Toast.LENGTH_LONG).show();
    }

    @Override
    public void updateFail(String errorMessage) {
        // Re-render the earnings views after failing to accept the payment

        View parentView = this._fragment.getView();
        LayoutInflater layoutInflater = LayoutInflater.from(this._fragment.getActivity());
        // Rebuilds with the unchanged earning, so the buttons keep their previous visibility.
        this._fragment.initViews(parentView, layoutInflater);
        Toast.makeText(this._fragment.getActivity(),
                ResUtils.getString(R.string.payment_accept_fail_toast), Toast.LENGTH_LONG)
                .show();
    }
}
