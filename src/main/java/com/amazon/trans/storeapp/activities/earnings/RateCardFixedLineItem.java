/*
 * Shows one rate card row holding a single fixed rate for a payment type. It inflates the shared
 * line-item layout, puts a fixed legend string in the legend view, and uses the inherited setRate
 * to show the rate with the currency symbol.
 */
package com.amazon.trans.storeapp.activities.earnings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.amazon.trans.storeapp.easy.R;

import java.math.BigDecimal;

/**
 * Rate card used to show the fixed rate to be shown for the respective payment type.
 */
class RateCardFixedLineItem extends RateCardLineItem {

    /**
     * One string resource shared by every instance; the legend never depends on the rate.
     */
    private static final Integer fixedRateStringId = R.string.rate_card_fixed_rate_text;

    public RateCardFixedLineItem(BigDecimal rate) {
        super(rate);
    }


    @Override
    public View inflate(Context context) {
        LayoutInflater infalInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View convertView = infalInflater.inflate(R.layout.rate_card_line_item, null);
        // The legend and the rate fill separate text views, so these two calls can run in either
        // order.
        setRateLegend(convertView, context);
        setRate(convertView, context);
        return convertView;
    }

    @Override
    protected void setRateLegend(View convertView, Context context) {
        TextView rateLegend = (TextView) convertView.findViewById(R.id.legend);
        rateLegend.setText(fixedRateStringId);
    }
}
