/*
 * Opens RateCardActivity for the earnings shown in an EarningsFragment, after recording the click
 * both as an analytics event and as a metrics counter. The fragment attaches this listener to the
 * rate card link in initHeader, which runs only after the rate card response has built the
 * earning.
 */
package com.amazon.trans.storeapp.fragments;

import android.content.Intent;
import android.view.View;

import com.amazon.client.metrics.thirdparty.Priority;
import com.amazon.trans.storeapp.activities.earnings.RateCardActivity;
import com.amazon.trans.storeapp.log.metrics.Metrics;
import com.amazon.trans.storeapp.log.metrics.mobileanalytics.MobileAnalyticsHelper;
import com.amazonaws.mobileconnectors.amazonmobileanalytics.AnalyticsEvent;

/**
 * Opens the rate card for the payment period
 *
 */
class RateCardClickListener implements View.OnClickListener
{
    final EarningsFragment _fragment;

    RateCardClickListener(final EarningsFragment fragment) {
        this._fragment = fragment;
    }

    @Override
    public void onClick(View view) {

        // Report UI action metrics
        AnalyticsEvent event = MobileAnalyticsHelper.createEvent("rate_card_click");
        event.addMetric("counter", 1.0);
        MobileAnalyticsHelper.recordEvent(event);

        Metrics.recordCounter(EarningsFragment.TAG, "RateCardLinkPressed", Priority.NORMAL);
        Intent intent = new Intent(_fragment.getActivity(), RateCardActivity.class);
        // The payment period and incentive map are read from the fragment at click time, not when
        // the listener is created.
        intent.putExtra("date", _fragment.paymentPeriod);
        intent.putExtra("incentiveMap", this._fragment.earning.getIncentiveMap());
        _fragment.startActivity(intent);
    }
}
