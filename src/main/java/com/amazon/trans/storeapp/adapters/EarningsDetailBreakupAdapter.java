/*
 * Builds the expandable earnings detail: one group per non-empty category of line items (door
 * delivery, access-point pickup, customer returns, deductions, incentives), plus an optional
 * mobile-usage group with a total but no children. The constructor fills earningHeads with each
 * group's heading resource in display order, earningBreakup with its line items, and groupAmount
 * with its total at the same index; the view methods only read these. Deductions appear only when
 * there are no incentive line items, and adding them records an analytics event. For a historical
 * volume payout with the config flag on, group totals and plain category child amounts are hidden.
 */
package com.amazon.trans.storeapp.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.amazon.trans.storeapp.LocalizedProperties;
import com.amazon.trans.storeapp.StoreApp;
import com.amazon.trans.storeapp.dao.EarningDetail;
import com.amazon.trans.storeapp.dao.entities.EarningLineItem;
import com.amazon.trans.storeapp.dao.entities.PaymentType;
import com.amazon.trans.storeapp.easy.R;
import com.amazon.trans.storeapp.log.metrics.mobileanalytics.MobileAnalyticsHelper;
import com.amazon.trans.storeapp.util.CollectionUtils;
import com.amazon.trans.storeapp.util.ResUtils;
import com.amazonaws.mobileconnectors.amazonmobileanalytics.AnalyticsEvent;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The earning detail break-up adapter for showing the earnings broken up for all payment types
 *
 */
public class EarningsDetailBreakupAdapter extends BaseExpandableListAdapter {

    private static final String TAG = EarningsDetailBreakupAdapter.class.getSimpleName();

    /**
     * Incentive payment types ordered like the incentive line items; child position N in the
     * incentive group names the type of item N.
     */
    private List<String> incentiveHeads;
    /**
     * Maps a payment type to its line item, the source of the package count and per-package amount
     * in incentive legends.
     */
    private Map<String, EarningLineItem> incentives;
    private Context context;
    private Map<Integer, List<EarningLineItem>> earningBreakup;
    private List<Integer> earningHeads;
    /**
     * Sent as the webview_page_count attribute of the deductions analytics event; nothing in this
     * class changes it.
     */
    private static int PAGE_LOAD_COUNT = 1;

    /**
     * Set once in the constructor; only when it is true can the config flag hide subtotals.
     */
    private boolean isVolumePayoutHistoricalAdvice = false;
    /**
     * One total per entry of earningHeads, matched by index.
     */
    private List<Double> groupAmount = new ArrayList<>();

    /**
     * Constructor
     * 
     * @param c
     *            the context
     * @param ed
     *            the EarningDetail object
     * @param isVolumePayoutHistoricalAdvice the state
     *            whether this is to show historical payout
     */
    public EarningsDetailBreakupAdapter(Context c, EarningDetail ed, boolean isVolumePayoutHistoricalAdvice) {
        context = c;
        earningBreakup = new HashMap<>();
        earningHeads = new ArrayList<>();
        this.isVolumePayoutHistoricalAdvice = isVolumePayoutHistoricalAdvice;
        init(ed);
    }

    /**
     * Calculates the total for the passed-in line items
     * 
     * @param list
     *            of line items
     * @return total of the line items
     */
    private double calculateLineItemTotal(final List<EarningLineItem> list) {

        // BigDecimal.valueOf works from the double's shortest decimal text, so 0.1 plus 0.2 sums
        // to exactly 0.3 rather than 0.30000000000000004. An empty list gives 0.
        if (!CollectionUtils.isEmpty(list)) {
            BigDecimal s = BigDecimal.ZERO;
            for (final EarningLineItem earningsLineItem : list) {
                s = s.add(BigDecimal.valueOf(earningsLineItem.getTotalAmount()));
            }
            return s.doubleValue();
        }

        return 0;
    }

    /**
     * Calculates the total for the deductions
     * using BigDecimal, rounded half-up to two decimals after each addition
     * @param list of line items
     * @return total of the line items
     */
    private double calculateTotalDeductions(final List<EarningLineItem> list) {

        // Called only from initDeductions with a non-empty list; an empty list would give 0.0.
        BigDecimal s = new BigDecimal(0);
        for (final EarningLineItem earningsLineItem : list) {
            // Rounding after each step can differ from rounding once: two items of 1.005 give
            // 1.01, then 2.015 rounded to 2.02, while the plain sum is 2.01.
            s = s.add(BigDecimal.valueOf(earningsLineItem.getTotalAmount())).setScale(2, RoundingMode.HALF_UP);
        }
        return s.doubleValue();
    }

    /**
     * Gets the incentive head string
     *
     * @param incentiveType
     *            , the incentive type for which message has to be generated
     * @return incentive head string
     */
    private String getIncentiveHeadString(final String incentiveType) {

        // Six known types have their own heading; any other type, null included, gets the
        // other-incentives heading.
        if (PaymentType.MPOS_INCENTIVE.getType().equals(incentiveType)) {

            return this.context.getString(R.string.mposIncentiveHead);

        } else if (PaymentType.PEAK_INCENTIVE.getType().equals(incentiveType)) {

            return this.context.getString(R.string.peakIncentiveHead);

        } else if (PaymentType.DSR_INCENTIVE.getType().equals(incentiveType)) {

            return this.context.getString(R.string.deliverySuccessHead);

        } else if (PaymentType.MOBILE_USAGE_INCENTIVE.getType().equals(incentiveType)) {

            return this.context.getString(R.string.mobile_usage_incentive_heading);

        } else if (PaymentType.FDDS_INCENTIVE.getType().equals(incentiveType)) {

            return this.context.getString(R.string.fdds_incentive_heading);

        } else if (PaymentType.DELIVERY_SUCCESS_INCENTIVE.getType().equals(incentiveType)) {

            return this.context.getString(R.string.dsr_fdds_incentive_heading);

        } else {
            return this.context.getString(R.string.other_incentives_heading);
        }

    }

    /**
     * Gets the legend string
     * 
     * @param incentiveType
     *            , the incentive type for which we should get the legend string
     * @return legend string
     */
    private String getLegendStr(final String incentiveType) {

        String legendStr;

        // Each branch reads incentives.get(incentiveType), so every type listed in incentiveHeads
        // needs an entry in incentives.
        if (PaymentType.MPOS_INCENTIVE.getType().equals(incentiveType)) {

            final double amountPerPackage = this.incentives.get(incentiveType).getAmountPerPackage();
            // Check if per package amount is greater than zero
            if (amountPerPackage > 0) {

                // String.valueOf renders doubles in Java form, so a rate of 2 shows as 2.0.
                legendStr = this.context.getString(R.string.transaction_count_and_per_transaction_amount_legend, String
                        .valueOf(this.incentives.get(incentiveType).getPackageCount()), String.valueOf(amountPerPackage));

            } else {
                // A zero or negative per-package amount reaches this branch, so the legend shows
                // the count alone.
                legendStr = this.context.getString(R.string.transaction_count_legend,
                        String.valueOf(this.incentives.get(incentiveType).getPackageCount()));
            }

        } else if (PaymentType.PEAK_INCENTIVE.getType().equals(incentiveType)) {

            // When peak is present, the legend is just number of packages
            // tagged for peak
            legendStr = this.context.getString(R.string.peak_package_count,
                    String.valueOf(this.incentives.get(incentiveType).getPackageCount()));

        } else if (PaymentType.DSR_INCENTIVE.getType().equals(incentiveType)
                || PaymentType.FDDS_INCENTIVE.getType().equals(incentiveType)
                || PaymentType.DELIVERY_SUCCESS_INCENTIVE.getType().equals(
                        incentiveType)) {

            // These three types and the final fallback all use the same count-and-rate legend.
            legendStr = this.context.getString(R.string.package_count_and_per_package_amount_legend,
                    String.valueOf(this.incentives.get(incentiveType).getPackageCount()), String.valueOf(this.incentives
                            .get(incentiveType).getAmountPerPackage()));

        } else if (PaymentType.MOBILE_USAGE_INCENTIVE.getType().equals(incentiveType)) {
            // Mobile usage incentive uses the capped legend
            legendStr = this.context.getString(R.string.package_count_and_per_package_amount_capped_legend,
                    String.valueOf(this.incentives.get(incentiveType).getPackageCount()), String.valueOf(this.incentives
                            .get(incentiveType).getAmountPerPackage()));
        } else {
            legendStr = this.context.getString(R.string.package_count_and_per_package_amount_legend,
                    String.valueOf(this.incentives.get(incentiveType).getPackageCount()), String.valueOf(this.incentives
                            .get(incentiveType).getAmountPerPackage()));
        }

        return legendStr;
    }

    /**
     * Initialize the payment types and their corresponding line items and calculate the group
     * amounts
     * @param ed, the EarningDetail object
     */
    private void init(final EarningDetail ed) {

        // The call order sets the group order: delivery, pickup, returns, deductions, incentives,
        // then mobile usage.
        init(ed.getDeliveryLineItems(), R.string.rate_card_door_delivery_text);
        init(ed.getPickupLineItems(), R.string.rate_card_access_point_pickup_text);
        init(ed.getCreturnLineItems(), R.string.rate_card_customer_return_text);

        // Manage Deductions
        initDeductions(ed);
        // Incentives are stored only when present; the incentive branch in getChildView relies on
        // both fields being set by then.
        if (!CollectionUtils.isEmpty(ed.getIncentiveLineItems())) {

            this.incentives = ed.getIncentives();
            this.incentiveHeads = ed.getIncentiveHeads();
            init(ed.getIncentiveLineItems(), R.string.rate_card_incentive_text);
        }
        // Amounts under 0.001, zero and negatives included, add no group: 0.0005 is skipped and
        // 0.001 is shown. No breakup entry is added, so this group has no children.
        if (!(ed.getMobileUsageIncentive() < 0.001)) {
            this.earningHeads.add(R.string.rate_card_mobile_incentive_text);
            this.groupAmount.add(ed.getMobileUsageIncentive());
        }
    }

    /**
     * Adds a group for the line items under the given heading and calculates its amount,
     * if there are any line items
     *
     * @param earningLineItems the line items of the group
     * @param earningHeading the string resource of the group heading
     */
    private void init(final List<EarningLineItem> earningLineItems, final int earningHeading) {
        if (!CollectionUtils.isEmpty(earningLineItems)) {
            // The heading resource serves as both the order entry and the breakup key, which keeps
            // the three structures aligned by index.
            this.earningHeads.add(earningHeading);
            this.earningBreakup.put(earningHeading, earningLineItems);
            this.groupAmount.add(calculateLineItemTotal(earningLineItems));
        }

    }

    /**
     * Records the analytics event and adds the group in the same step, so the event fires once for
     * each adapter built with deductions.
     */
    private void initDeductions(EarningDetail earningDetail) {
        // Deductions are shown only when there are no incentive line items
        if (CollectionUtils.isEmpty(earningDetail.getIncentiveLineItems())
            && !CollectionUtils.isEmpty(earningDetail.getDeductionLineItems())) {
            final AnalyticsEvent event = MobileAnalyticsHelper.createEvent("deduction_adjustments_for_month");
            event.addAttribute("webview_page_count", String.valueOf(PAGE_LOAD_COUNT));
            MobileAnalyticsHelper.recordEvent(event);
            this.earningHeads.add(R.string.fragment_earnings_tv_label_total_deductions);
            this.earningBreakup.put(R.string.fragment_earnings_tv_label_total_deductions,
                earningDetail.getDeductionLineItems());
            // Unlike the other groups, this total is rounded to two decimals after each
            // addition.
            this.groupAmount.add(calculateTotalDeductions(earningDetail.getDeductionLineItems()));

        }
    }

    /**
     * @return Indicates whether subtotals are hidden for a historical
     *         volume payout advice
     */
    private boolean isSubTotalsToBeHidden() {
        // Short-circuits on the constructor flag, so the config map is read only for historical
        // advice; it is read again on every group and child bind.
        return isVolumePayoutHistoricalAdvice && StoreApp.getContext().getConfigMap().
                getBoolean("NEW_PAYMENTS_EXPERIENCE_HIDE_SUBTOTALS");
    }

    @Override
    public Object getChild(final int groupPosition, final int childPosititon) {
        // Looks up the group's heading resource, then its line items. This would fail for the
        // mobile-usage group, but getChildrenCount reports no children for it, so it is never
        // asked.
        return this.earningBreakup.get(this.earningHeads.get(groupPosition)).get(childPosititon);
    }

    @Override
    public long getChildId(final int groupPosition, final int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, final boolean isLastChild,
            View convertView, final ViewGroup parent) {

        final EarningLineItem current = (EarningLineItem) getChild(groupPosition, childPosition);
        final String group = (String) getGroup(groupPosition);
        if (convertView == null) {
            final LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.earnings_breakup_child_item, null);
        }
        final TextView incentiveHead = (TextView) convertView.findViewById(R.id.incentive_head);
        // The child amount uses String.valueOf, so 12.5 shows as 12.5 and 10000000.0 as 1.0E7,
        // unlike the plain form used in group rows.
        final TextView amount = (TextView) convertView.findViewById(R.id.child_item_amount);
        amount.setText(this.context.getString(R.string.amount_with_currency, LocalizedProperties.getCurrency()
                .getSymbol(), String.valueOf(current.getTotalAmount())));
        final TextView legend = (TextView) convertView.findViewById(R.id.child_item_legend);
        // Groups are told apart by comparing localized heading text, because getGroup returns text
        // rather than the resource ID.
        if (ResUtils.getString(R.string.rate_card_incentive_text).equals(group)) {
            final String incentiveType = this.incentiveHeads.get(childPosition);
            incentiveHead.setText(getIncentiveHeadString(incentiveType));
            incentiveHead.setVisibility(View.VISIBLE);
            // Set back to VISIBLE because a recycled row may still carry GONE from the
            // hidden-subtotal branch.
            amount.setVisibility(View.VISIBLE);
            legend.setText(getLegendStr(incentiveType));
        } else {
            incentiveHead.setVisibility(View.GONE);
            // Only LOSS_AND_DAMAGES gets its own label; every other payment type is shown as other
            // deductions.
            if (ResUtils.getString(R.string.fragment_earnings_tv_label_total_deductions).equals(group)) {
                // The legend shows the type of deduction
                legend.setText(PaymentType.LOSS_AND_DAMAGES == current.getPaymentType() ? ResUtils
                        .getString(R.string.fragment_earnings_tv_label_loss_and_damage_amount) :
                        ResUtils.getString(R.string.fragment_earnings_tv_label_other_deductions_amount));
                // Restored to VISIBLE for the same recycling reason as in the incentive branch.
                amount.setVisibility(View.VISIBLE);
            } else {
                String legendValue;
                // With subtotals hidden, the row keeps only the package count; otherwise the
                // legend adds the per-package amount.
                if (isSubTotalsToBeHidden()) {
                    // No sub total value for child records
                    amount.setVisibility(View.GONE);
                    legendValue = this.context.getString(R.string.package_count_legend, String.valueOf(current.getPackageCount()));
                } else {
                    // Otherwise show legend
                    legendValue = this.context.getString(R.string.package_count_and_per_package_amount_legend,
                                    String.valueOf(current.getPackageCount()), String.valueOf(current.getAmountPerPackage()));
                }
                legend.setText(legendValue);
            }
        }

        return convertView;
    }

    @Override
    public int getChildrenCount(final int groupPosition) {
        // The mobile-usage group has no breakup entry, so this null check gives it zero children.
        return this.earningBreakup.get(this.earningHeads.get(groupPosition)) == null ? 0 : this.earningBreakup
                .get(this.earningHeads.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(final int groupPosition) {
        // Resolves the heading resource to localized text; getChildView compares this text to
        // choose its branch.
        return ResUtils.getString(this.earningHeads.get(groupPosition));
    }

    @Override
    public int getGroupCount() {
        return this.earningHeads.size();
    }

    @Override
    public long getGroupId(final int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView, final ViewGroup parent) {
        final String group = (String) getGroup(groupPosition);
        if (convertView == null) {
            final LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.earnings_breakup_group_item, null);
        }
        final TextView legend = (TextView) convertView.findViewById(R.id.group_item_legend);
        legend.setText(group);
        final TextView amount = (TextView) convertView.findViewById(R.id.group_item_amount);
        // The plain decimal form: 12.5 gives "12.5", and 10000000.0 gives "10000000".
        amount.setText(this.context.getString(R.string.amount_with_currency, LocalizedProperties.getCurrency()
                .getSymbol(), BigDecimal.valueOf(this.groupAmount.get(groupPosition)).toPlainString()));
        // Group totals are hidden under the same condition as plain category child amounts.
        if (isSubTotalsToBeHidden()) {
            // Hide amount
            amount.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // IDs are positions, which shift whenever the group list changes, so they are not stable.
        return false;
    }

    @Override
    public boolean isChildSelectable(final int groupPosition, final int childPosition) {
        return false;
    }
}
