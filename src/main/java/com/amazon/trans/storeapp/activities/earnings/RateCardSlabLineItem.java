/*
 * Shows one slab row of the rate card: the package count range on the left and the rate with
 * currency on the right, in the shared line-item layout. The legend comes from slabStart and
 * slabEnd, and the rate text comes from the inherited setRate. An end equal to Integer.MAX_VALUE
 * marks the last, open-ended slab.
 */
package com.amazon.trans.storeapp.activities.earnings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.amazon.trans.storeapp.easy.R;

import java.math.BigDecimal;

/**
 * Used to show the slab start and slab end rate.
 *
 */
class RateCardSlabLineItem extends RateCardLineItem {

    private Integer slabStart;

    private Integer slabEnd;

    public RateCardSlabLineItem(Integer slabStart, Integer slabEnd, BigDecimal rate) {
        super(rate);
        this.slabEnd = slabEnd;
        this.slabStart = slabStart;
    }

    @Override
    public View inflate(Context context) {
        LayoutInflater infalInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View convertView = infalInflater.inflate(R.layout.rate_card_line_item, null);
        setRateLegend(convertView, context);
        setRate(convertView, context);
        return convertView;
    }

    @Override
    protected void setRateLegend(View convertView, Context context) {

        String rateLegend;
        // slabEnd is unboxed against the int constant, so the comparison is numeric. For example,
        // start 20 and end 50 give the normal legend with 20 and 50, while start 50 and end
        // Integer.MAX_VALUE give the last-slab legend with 50 only.
        if (slabEnd != Integer.MAX_VALUE) {
            rateLegend = context.getString(R.string.rate_card_slab_legend_normal, slabStart, slabEnd);
        } else {
            rateLegend = context.getString(R.string.rate_card_slab_legend_last_slab, slabStart);
        }
        TextView legendText = (TextView) convertView.findViewById(R.id.legend);
        legendText.setText(rateLegend);
    }
}
