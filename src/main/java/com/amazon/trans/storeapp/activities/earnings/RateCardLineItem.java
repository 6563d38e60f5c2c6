package com.amazon.trans.storeapp.activities.earnings;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.amazon.trans.storeapp.LocalizedProperties;
import com.amazon.trans.storeapp.easy.R;

import java.math.BigDecimal;

/**
 * Abstract class used to show the rate corresponding to the package count.
 *
 */
abstract class RateCardLineItem implements RateCardItem {

    /**
     * Shown through BigDecimal.toString, so the stored scale carries over: 12.50 displays as
     * 12.50, and some values, such as 1E+3, use exponent notation.
     */
    protected BigDecimal rate;

    public RateCardLineItem(BigDecimal rate) {
        this.rate = rate;
    }

    /**
     * Set the rate in the View.
     *
     * @param convertView view to be re-used for this.
     * @param context     current context.
     */
    protected void setRate(View convertView, Context context) {
        // Shows the amount alone, without the per package wording used by some incentive slabs.
        String rateString = context.getString(
                R.string.amount_with_currency, LocalizedProperties.getCurrency().getSymbol(),
                rate.toString());
        TextView rateText = (TextView) convertView.findViewById(R.id.rate);
        rateText.setText(rateString);
    }

    /**
     * Resolve and set the rate legend for the view.
     *
     * @param convertView view to be re-used for this.
     * @param context     current context.
     */
    protected abstract void setRateLegend(View convertView, Context context);
}
