package com.amazon.trans.storeapp.activities.earnings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amazon.trans.storeapp.LocalizedProperties;
import com.amazon.trans.storeapp.dao.entities.PaymentType;
import com.amazon.trans.storeapp.easy.R;
import com.amazon.trans.storeapp.service.facade.model.Incentive;
import com.amazon.trans.storeapp.service.facade.model.RateCard;
import com.amazon.trans.storeapp.service.facade.model.RateStructure;
import com.amazon.trans.storeapp.service.facade.model.Slabs;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

/**
 * Maps different incentive slabs to the associated rates.
 *
 */
class IncentiveRateCard implements RateCardItem {

    /**
     * Rate cards keyed by incentive payment type. The DSR entry is required; the mPOS, peak and
     * mobile usage entries are optional and their sections are skipped when absent.
     */
    Map<String, RateCard> paymentTypeRateCard;

    Map<String, Incentive> incentiveMap;

    public IncentiveRateCard(Map<String, RateCard> incentiveRateCigs,
                             Map<String, Incentive> incentiveMap) {
        paymentTypeRateCard = incentiveRateCigs;
        this.incentiveMap = incentiveMap;
    }

    /**
     * Populate the head for the delivery success layout.
     *
     * @param context        context of the activity
     * @param incentiveView  incentive view
     * @param previousOffset previous subtitle offset
     */
    private void populateDeliverySuccessHead(Context context, View incentiveView, int previousOffset) {
        TextView deliverySuccessHead = (TextView) incentiveView.findViewById(R.id.delivery_success_head);
        // The offset is the section number shown in the heading.
        int subtitleOffset = previousOffset;
        deliverySuccessHead.setText(context.getString(R.string.deliverySuccessHead_text, subtitleOffset));
        deliverySuccessHead.setVisibility(View.VISIBLE);
    }

    /**
     * Populate the layout for the delivery success.
     *
     * @param incentiveView  incentive view
     * @param inflater       inflater
     * @param context        activity context
     * @param previousOffset previous subtitle offset
     * @return subtitle offset for next layout
     */
    private int populateDeliverySuccessLayout(View incentiveView, LayoutInflater inflater,
                                              Context context, int previousOffset) {
        // This section is always shown and always numbered, so DSR_INCENTIVE must be present in
        // paymentTypeRateCard; the lookup below has no null check.
        previousOffset++;
        populateDeliverySuccessHead(context, incentiveView, previousOffset);
        LinearLayout deliverySuccessLayout =
                (LinearLayout) incentiveView.findViewById(R.id.delivery_success_incentive);
        RateStructure deliverySuccessRateStructure =
                paymentTypeRateCard.get(PaymentType.DSR_INCENTIVE.getType()).getRateStructure();
        populateDeliverySuccessSlabs(deliverySuccessLayout, deliverySuccessRateStructure, inflater, context);
        return previousOffset;
    }

    /**
     * Populate the Delivery Success Slabs.
     *
     * @param deliverySuccessIncentiveLayout delivery success incentive layout
     * @param deliverySuccessRateStructure   delivery success rate structure
     * @param inflater                       inflater
     * @param context                        activity context
     */
    private void populateDeliverySuccessSlabs(LinearLayout deliverySuccessIncentiveLayout,
                                              RateStructure deliverySuccessRateStructure,
                                              LayoutInflater inflater,
                                              Context context) {
        List<Slabs> deliverySuccessSlabs = deliverySuccessRateStructure.getSlabs();
        // The last slab shows only its start, as an open-ended range. Other slabs show the
        // exclusive end as stored, without the minus one applied in the peak and mobile usage
        // sections. Example: slab [10, 20) is shown with 10 and 20 here.
        for (int i = 0; i < deliverySuccessSlabs.size(); i++) {
            View child = inflater.inflate(R.layout.rate_card_line_item, null, false);
            TextView slabLegend = (TextView) child.findViewById(R.id.legend);
            TextView slabRateText = (TextView) child.findViewById(R.id.rate);
            if (i == deliverySuccessSlabs.size() - 1) {
                String legendString = context.getString(R.string.deliverySuccess_last_rate_card_slab,
                        deliverySuccessSlabs.get(i).getInclusiveStart());
                slabLegend.setText(legendString);
            } else {
                String legendString = context.getString(R.string.deliverySuccess_range_rate_card_slab,
                        deliverySuccessSlabs.get(i).getInclusiveStart(),
                        String.valueOf(deliverySuccessSlabs.get(i).getExclusiveEnd()));
                slabLegend.setText(legendString);
            }
            // The rate here is per package, unlike the mPOS and peak amounts.
            slabRateText.setText(context.getString(R.string.amount_with_currency_per_package,
                    LocalizedProperties.getCurrency().getSymbol(),
                    deliverySuccessSlabs.get(i).getRate().toString()));
            deliverySuccessIncentiveLayout.addView(child);
        }
    }

    /**
     * Populate the head for the mobile usage layout.
     *
     * @param context        context of the activity
     * @param incentiveView  incentive view
     * @param previousOffset previous subtitle offset
     */
    private void populateMobileUsageHead(Context context, View incentiveView, int previousOffset) {
        TextView mobileUsageHead = (TextView) incentiveView.findViewById(R.id.mobile_usage_head);
        int subtitleOffset = previousOffset;
        mobileUsageHead.setText(context.getString(R.string.mobileUsageHead_text, subtitleOffset));
        mobileUsageHead.setVisibility(View.VISIBLE);
        TextView mobileUsageInstruction = (TextView) incentiveView.findViewById(R.id.mobile_usage_instruction);
        mobileUsageInstruction.setVisibility(View.VISIBLE);
    }

    /**
     * Populate the layout for the mobile usage.
     *
     * @param incentiveView  incentive view
     * @param inflater       inflater
     * @param context        activity context
     * @param previousOffset previous subtitle offset
     * @return subtitle offset for next layout
     */
    private int populateMobileUsageLayout(View incentiveView, LayoutInflater inflater,
                                          Context context, int previousOffset) {
        String paymentType = PaymentType.MOBILE_USAGE_INCENTIVE.getType();
        // Optional section. Without a rate card it is skipped and the offset is returned
        // unchanged.
        if (paymentTypeRateCard.get(paymentType) != null) {
            previousOffset++;
            populateMobileUsageHead(context, incentiveView, previousOffset);
            LinearLayout mobileUsageLayout =
                    (LinearLayout) incentiveView.findViewById(R.id.mobile_usage_incentive);
            RateStructure mobileUsageRateStructure = paymentTypeRateCard.get(paymentType).getRateStructure();
            populateMobileUsageSlabs(mobileUsageLayout, mobileUsageRateStructure, inflater, context);
        }
        return previousOffset;
    }

    /**
     * Populate the Mobile usage Slabs.
     *
     * @param mobileUsageLayout        mobile usage incentive layout
     * @param mobileUsageRateStructure mobile usage rate structure
     * @param inflater                 inflater
     * @param context                  activity context
     */
    private void populateMobileUsageSlabs(LinearLayout mobileUsageLayout,
                                          RateStructure mobileUsageRateStructure,
                                          LayoutInflater inflater,
                                          Context context) {
        List<Slabs> mobileUsageSlabs = mobileUsageRateStructure.getSlabs();
        for (int i = 0; i < mobileUsageSlabs.size(); i++) {
            View child = inflater.inflate(R.layout.rate_card_line_item, null, false);
            TextView slabLegend = (TextView) child.findViewById(R.id.legend);
            TextView slabRateText = (TextView) child.findViewById(R.id.rate);
            int inclusiveStart = mobileUsageSlabs.get(i).getInclusiveStart();
            // A slab starting at zero is shown as starting at one. Example: [0, 5) shows 1 to 4.
            if (inclusiveStart == 0) {
                inclusiveStart++;
            }
            if (i + 1 == mobileUsageSlabs.size()) {
                String legendString = context.getString(R.string.rate_card_slab_legend_last_slab,
                        inclusiveStart);
                slabLegend.setText(legendString);
                // The last slab is open-ended and also shows the rate structure's cap, so getCap
                // must be non-null whenever there are slabs.
                slabRateText.setText(context.getString(R.string.currency_amount_and_max_cap,
                        LocalizedProperties.getCurrency().getSymbol(),
                        mobileUsageSlabs.get(i).getRate().toString(),
                        LocalizedProperties.getCurrency().getSymbol(),
                        mobileUsageRateStructure.getCap().toString()));
            } else {
                // Exclusive end minus one gives the inclusive upper bound. Example: [5, 10) shows
                // 5 to 9.
                int exclusiveEnd = mobileUsageSlabs.get(i).getExclusiveEnd();
                String legendString = context.getString(R.string.rate_card_slab_legend_normal,
                        inclusiveStart, String.valueOf(exclusiveEnd - 1));
                slabLegend.setText(legendString);
                slabRateText.setText(
                        context.getString(R.string.amount_with_currency_per_package,
                                LocalizedProperties.getCurrency().getSymbol(),
                                mobileUsageSlabs.get(i).getRate().toString()));
            }
            mobileUsageLayout.addView(child);
        }
    }

    /**
     * Populate the head for the mpos layout.
     *
     * @param context        context of the activity
     * @param incentiveView  incentive view
     * @param previousOffset previous subtitle offset
     */
    private void populateMposHead(Context context, View incentiveView, int previousOffset) {
        TextView mposHead = (TextView) incentiveView.findViewById(R.id.mpos_head);
        int subtitleOffset = previousOffset;
        mposHead.setText(context.getString(R.string.mPosHead_text, subtitleOffset));
        mposHead.setVisibility(View.VISIBLE);
        TextView mposInstruction = (TextView) incentiveView.findViewById(R.id.mpos_instruction);
        mposInstruction.setVisibility(View.VISIBLE);
    }

    /**
     * Populate the layout for the mpos.
     *
     * @param incentiveView  incentive view
     * @param inflater       inflater
     * @param context        activity context
     * @param previousOffset previous subtitle offset
     * @return subtitle offset for next layout
     */
    private int populateMposLayout(View incentiveView, LayoutInflater inflater,
                                   Context context, int previousOffset) {
        String paymentType = PaymentType.MPOS_INCENTIVE.getType();
        // Optional section. Without a rate card the offset is returned unchanged, so the DSR
        // heading becomes 1.
        if (paymentTypeRateCard.get(paymentType) != null) {
            previousOffset++;
            populateMposHead(context, incentiveView, previousOffset);
            LinearLayout mposLayout =
                    (LinearLayout) incentiveView.findViewById(R.id.mpos_incentive);
            RateStructure mposRateStructure = paymentTypeRateCard.get(paymentType).getRateStructure();
            populateMposSlabs(mposLayout, mposRateStructure, inflater, context);
        }
        return previousOffset;
    }

    /**
     * Populate the Mpos Slabs.
     *
     * @param mPosIncentiveLayout mPos incentive layout
     * @param mposRateStructure   mPos incentive rate structure
     * @param inflater            inflater
     * @param context             activity context
     */
    private void populateMposSlabs(LinearLayout mPosIncentiveLayout,
                                   RateStructure mposRateStructure,
                                   LayoutInflater inflater,
                                   Context context) {
        List<Slabs> mposSlabs = mposRateStructure.getSlabs();
        for (int i = 0; i < mposSlabs.size(); i++) {
            View child = inflater.inflate(R.layout.rate_card_line_item, null, false);
            TextView slabLegend = (TextView) child.findViewById(R.id.legend);
            TextView slabRateText = (TextView) child.findViewById(R.id.rate);
            // A slab whose rate equals zero produces no row. The comparison ignores scale, so a
            // rate stored as 0.00 also produces no row. Each row shows only the slab start.
            if (mposSlabs.get(i).getRate().compareTo(BigDecimal.ZERO) != 0) {
                String legendString = context.getString(R.string.mpos_rate_card_slab_start,
                        mposSlabs.get(i).getInclusiveStart());
                slabLegend.setText(legendString);
                slabRateText.setText(context.getString(R.string.amount_with_currency,
                        LocalizedProperties.getCurrency().getSymbol(),
                        mposSlabs.get(i).getRate().toString()));
                mPosIncentiveLayout.addView(child);
            }
        }
    }

    /**
     * Populate the head for the peak layout.
     *
     * @param context        context of the activity
     * @param incentiveView  incentive view
     * @param previousOffset previous subtitle offset
     */
    private void populatePeakHead(Context context, View incentiveView, int previousOffset) {
        TextView peakHead = (TextView) incentiveView.findViewById(R.id.peak_head);
        int subtitleOffset = previousOffset;
        peakHead.setText(context.getString(R.string.peakHead_text, subtitleOffset));
        peakHead.setVisibility(View.VISIBLE);
        TextView peakInstruction = (TextView) incentiveView.findViewById(R.id.peak_instruction);
        peakInstruction.setVisibility(View.VISIBLE);
    }

    /**
     * Populate the layout for the Peak enabled.
     *
     * @param incentiveView  incentive view
     * @param inflater       inflater
     * @param context        activity context
     * @param previousOffset previous subtitle offset
     * @return subtitle offset for next layout
     */
    private int populatePeakLayout(View incentiveView, LayoutInflater inflater,
                                   Context context, int previousOffset) {
        // No null check here; the caller checks for the PEAK_INCENTIVE entry before calling.
        String paymentType = PaymentType.PEAK_INCENTIVE.getType();
        previousOffset++;
        populatePeakHead(context, incentiveView, previousOffset);
        LinearLayout peakLayout =
                (LinearLayout) incentiveView.findViewById(R.id.peak_incentive);
        RateStructure peakRateStructure = paymentTypeRateCard.get(paymentType).getRateStructure();
        populatePeakSlabs(peakLayout, peakRateStructure, inflater, context);
        return previousOffset;
    }


    /**
     * Populate the Peak Slabs.
     *
     * @param peakIncentiveLayout peak incentive layout
     * @param peakRateStructure   peak incentive rate structure
     * @param inflater            inflater
     * @param context             activity context
     */
    private void populatePeakSlabs(LinearLayout peakIncentiveLayout,
                                   RateStructure peakRateStructure,
                                   LayoutInflater inflater,
                                   Context context) {
        List<Slabs> peakSlabs = peakRateStructure.getSlabs();
        for (int i = 0; i < peakSlabs.size(); i++) {
            View child = inflater.inflate(R.layout.rate_card_line_item, null, false);
            TextView slabLegend = (TextView) child.findViewById(R.id.legend);
            TextView slabRateText = (TextView) child.findViewById(R.id.rate);
            if (i + 1 == peakSlabs.size()) {
                String legendString =
                        context.getString(R.string.peak_rate_card_slab_end, peakSlabs.get(i).getInclusiveStart());
                slabLegend.setText(legendString);
            } else {
                String legendString = context.getString(R.string.peak_rate_card_slab_normal,
                        peakSlabs.get(i).getInclusiveStart(),
                        peakSlabs.get(i).getExclusiveEnd() - 1);
                slabLegend.setText(legendString);
            }
            slabRateText.setText(context.getString(R.string.amount_with_currency,
                    LocalizedProperties.getCurrency().getSymbol(),
                    peakSlabs.get(i).getRate().toString()));
            peakIncentiveLayout.addView(child);
        }
    }

    /**
     * Sections are numbered in the order mPOS, DSR, peak, mobile usage, counting only the ones
     * shown. Example: with no mPOS and no peak, DSR is 1 and mobile usage is 2; with all four
     * present they are 1 to 4.
     */
    @Override
    public View inflate(Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View incentiveView = inflater.inflate(R.layout.incentive_rate_card, null);
        // Starts at zero because each shown section increments before use, so the first heading is
        // 1.
        int subtitleOffset = 0;

        //populate mPos layout
        subtitleOffset = populateMposLayout(incentiveView, inflater, context, subtitleOffset);

        //populate DSR Layout
        subtitleOffset = populateDeliverySuccessLayout(incentiveView, inflater, context, subtitleOffset);

        //populate Peak Layout
        String paymentType = PaymentType.PEAK_INCENTIVE.getType();
        // Peak presence is checked here rather than inside populatePeakLayout.
        if (paymentTypeRateCard.get(paymentType) != null) {
            subtitleOffset = populatePeakLayout(incentiveView, inflater, context, subtitleOffset);
        }

        //populate Mobile Usage Layout
        populateMobileUsageLayout(incentiveView, inflater, context, subtitleOffset);
        return incentiveView;
    }
}
