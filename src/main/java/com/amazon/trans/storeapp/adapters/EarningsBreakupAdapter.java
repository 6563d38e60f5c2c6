/*
 * Builds an expandable list of earnings. Each group is a category of line items (door delivery,
 * access-point pickup, customer returns, incentives), plus an optional mobile-usage group that has
 * an amount but no children; each child is one line item with its amount and a legend. The
 * constructor fills three index-matched structures once: earningHeads holds each group's heading
 * resource in display order, earningBreakup maps that resource to its line items, and groupAmount
 * holds the group total at the same index. Incentive children also read incentiveHeads by child
 * position and incentives by payment type to build their legends.
 */
package com.amazon.trans.storeapp.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.amazon.trans.storeapp.LocalizedProperties;
import com.amazon.trans.storeapp.dao.Earning;
import com.amazon.trans.storeapp.dao.entities.EarningLineItem;
import com.amazon.trans.storeapp.dao.entities.PaymentType;
import com.amazon.trans.storeapp.easy.R;
import com.amazon.trans.storeapp.util.CollectionUtils;
import com.amazon.trans.storeapp.util.ResUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The earning break-up adapter for showing the earnings broken up for all
 * payment types
 *
 */
public class EarningsBreakupAdapter extends BaseExpandableListAdapter {

	/**
	 * Incentive payment types in the same order as the incentive line items, so child position N
	 * names the type of item N.
	 */
	private List<String> incentiveHeads;
	/**
	 * Maps a payment type to its line item, which supplies the package count and per-package
	 * amount for incentive legends.
	 */
	private Map<String, EarningLineItem> incentives;
	private Context context;
	private Map<Integer, List<EarningLineItem>> earningBreakup;
	private List<Integer> earningHeads;

	/**
	 * One group total per entry of earningHeads, matched by index.
	 */
	private List<Double> groupAmount = new ArrayList<>();

	public EarningsBreakupAdapter(Context c, Earning earnings) {
		context = c;
		earningBreakup = new HashMap<>();
		earningHeads = new ArrayList<>();
		init(earnings);
	}

	/**
	 * Calculates the total for the passed-in line items
	 * 
	 * @param list of line items
	 * @return total of the line items
	 */
	private double calculateLineItemTotal(List<EarningLineItem> list) {
		// BigDecimal.valueOf works from the double's shortest decimal text, so 0.1 plus 0.2 sums
		// to exactly 0.3 rather than 0.30000000000000004. An empty list gives 0.
		if(!CollectionUtils.isEmpty(list)) {
			BigDecimal s = BigDecimal.ZERO;
			for(EarningLineItem earningsLineItem:list) {
				s = s.add(BigDecimal.valueOf(earningsLineItem.getTotalAmount()));
			}
			return s.doubleValue();
		}
		return 0;
	}

	/**
	 * Gets the incentive head string
	 * @param pt, the payment type for which message has to be generated
	 * @return incentive head string
	 */
	private String getIncentiveHeadString(String pt) {
		// Only the MPOS and peak types get their own heading; any other type, including an unknown
		// one, falls back to the delivery-success heading.
		if(PaymentType.MPOS_INCENTIVE.getType().equals(pt))
			return context.getString(R.string.mposIncentiveHead);
		else if(PaymentType.PEAK_INCENTIVE.getType().equals(pt))
			return context.getString(R.string.peakIncentiveHead);
		return context.getString(R.string.deliverySuccessHead);
	}

	/**
	 * Gets the legend string 
	 * 
	 * @param pt, the payment type for which we should get the legend string
	 * @return legend string
	 */
	private String getLegendStr(String pt) {
		// Every branch reads incentives.get(pt), so each type in incentiveHeads needs an entry in
		// incentives.
		if(PaymentType.MPOS_INCENTIVE.getType().equals(pt))
			return context.getString(R.string.transaction_count_and_per_transaction_amount_legend, 
					incentives.get(pt).getPackageCount(), incentives.get(pt).getAmountPerPackage());
		else if (PaymentType.PEAK_INCENTIVE.getType().equals(pt))
			return context.getString(R.string.peak_package_count, incentives.get(pt).getPackageCount());

		return context.getString(R.string.package_count_and_per_package_amount_legend, 
				incentives.get(pt).getPackageCount(), incentives.get(pt).getAmountPerPackage());
	}

	/**
	 * Initialize the payment types and their corresponding line items 
	 * and calculate the group amounts
	 */
	private void init(Earning e) {
		// The call order sets the group order: delivery, pickup, returns, incentives, then mobile
		// usage. A category with no line items adds no group.
		init(e.getDeliveryLineItems(),R.string.rate_card_door_delivery_text);
		init(e.getPickupLineItems(),R.string.rate_card_access_point_pickup_text);
		init(e.getCreturnLineItems(),R.string.rate_card_customer_return_text);
		if(!CollectionUtils.isEmpty(e.getIncentiveLineItems())) {
			incentives = e.getIncentives();
			incentiveHeads = e.getIncentiveHeads();
			init(e.getIncentiveLineItems(),R.string.rate_card_incentive_text);	
		}
		// Amounts below 0.001, zero and negatives included, add no group: 0.0005 is skipped and
		// 0.001 is shown. This group gets a total but no entry in earningBreakup.
		if(!(e.getMobileUsageIncentive()<0.001)) {
			earningHeads.add(R.string.rate_card_mobile_incentive_text);
			groupAmount.add(e.getMobileUsageIncentive());
		}
	}
	
	private void init(List<EarningLineItem> l, int headResource) {
		if(!CollectionUtils.isEmpty(l)) {
			// The heading resource serves as both the display-order entry and the breakup key,
			// which keeps the three structures aligned by index.
			earningHeads.add(headResource);
			earningBreakup.put(headResource, l);	
			groupAmount.add(calculateLineItemTotal(l));
		}
	}
	
	@Override
	public Object getChild(int groupPosition, int childPosititon) {
		return earningBreakup.get(earningHeads.get(groupPosition)).get(childPosititon);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {

		final EarningLineItem current = (EarningLineItem) getChild(groupPosition, childPosition);
		String group = (String) getGroup(groupPosition);
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) this.context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.earnings_breakup_child_item, null);
		}
		TextView incentiveHead = (TextView) convertView.findViewById(R.id.incentive_head);
		TextView amount = (TextView) convertView
				.findViewById(R.id.child_item_amount);
		amount.setText(context.getString(R.string.amount_with_currency, 
				LocalizedProperties.getCurrency().getSymbol(), 
				String.valueOf(current.getTotalAmount())));
		TextView legend = (TextView) convertView
				.findViewById(R.id.child_item_legend);
		// The incentive group is recognized by comparing localized heading text, because getGroup
		// returns text rather than the resource ID.
		if(ResUtils.getString(R.string.rate_card_incentive_text).equals(group)) {
			String pt = incentiveHeads.get(childPosition);
			incentiveHead.setText(getIncentiveHeadString(pt));
			incentiveHead.setVisibility(View.VISIBLE);
			legend.setText(getLegendStr(pt));	
		} else {
			incentiveHead.setVisibility(View.GONE);
			legend.setText(context.getString(R.string.package_count_and_per_package_amount_legend, 
					current.getPackageCount(), current.getAmountPerPackage()));
		}

		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// The mobile-usage group has no breakup entry, so this null check gives it zero children.
		return earningBreakup.get(earningHeads.get(groupPosition)) == null ? 0 : earningBreakup.get(earningHeads.get(groupPosition)).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return ResUtils.getString(earningHeads.get(groupPosition));
	}


	@Override
	public int getGroupCount() {
		return earningHeads.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		String group = (String) getGroup(groupPosition);
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) this.context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.earnings_breakup_group_item, null);
		}
		TextView legend = (TextView) convertView
				.findViewById(R.id.group_item_legend);
		legend.setText(group);
		TextView amount = (TextView) convertView
				.findViewById(R.id.group_item_amount);
		// The plain decimal form: 12.5 gives "12.5", and 10000000.0 gives "10000000".
		amount.setText(context.getString(R.string.amount_with_currency, 
				LocalizedProperties.getCurrency().getSymbol(),
				BigDecimal.valueOf(groupAmount.get(groupPosition)).toPlainString()));
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}
}
