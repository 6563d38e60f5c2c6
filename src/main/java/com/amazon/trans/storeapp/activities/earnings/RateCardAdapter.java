/*
 * Builds the groups and child rows of an expandable rate card list from rate configuration keyed
 * by payment type. The constructor calls init, which adds groups in a set order: door delivery
 * slabs, access point pickup, access point drop-off, then incentives. A group is added only when
 * its payment type yields child items. Each group title is a localized string that is appended to
 * paymentsHead and also keys rateCardBreakup, so a group position leads to its title and then to
 * its children. Each child is a RateCardItem that builds its own view whenever the list asks for
 * it.
 */
package com.amazon.trans.storeapp.activities.earnings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.amazon.trans.storeapp.dao.entities.PaymentType;
import com.amazon.trans.storeapp.easy.R;
import com.amazon.trans.storeapp.service.facade.model.Incentive;
import com.amazon.trans.storeapp.service.facade.model.RateCard;
import com.amazon.trans.storeapp.service.facade.model.RateConfig;
import com.amazon.trans.storeapp.service.facade.model.SlabRate;
import com.amazon.trans.storeapp.util.CollectionUtils;
import com.amazon.trans.storeapp.util.LogUtils;
import com.amazon.trans.storeapp.util.MapUtils;
import com.amazon.trans.storeapp.util.RateCardUtils;
import com.amazon.trans.storeapp.util.ResUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RateCardAdapter extends BaseExpandableListAdapter {

    private static final String TAG = RateCardAdapter.class.getSimpleName();

    /**
     * Used to inflate group rows and handed to every child item's inflate call.
     */
    private Context context;

    /**
     * Group titles in display order; a group position is an index into this list.
     */
    private List<String> paymentsHead;

    /**
     * Child items per group, keyed by the same title strings stored in paymentsHead.
     */
    private Map<String, List<RateCardItem>> rateCardBreakup;

    /**
     * Handed unchanged to the IncentiveRateCard child; this class only checks it for emptiness to
     * log.
     */
    private Map<String, Incentive> incentiveMap;

    /**
     * Mapping payment type with string Resources Id.
     */
    private static Map<String, Integer> paymentToStringResourceId;

    static {
        // getPaymentString unboxes the value it looks up here, so every payment type passed to it
        // must be a key in this map. Drop-off is shown with the customer return title.
        paymentToStringResourceId = new HashMap<>();
        paymentToStringResourceId.put(PaymentType.ACCESS_POINT_PICKUP.getType(),
                R.string.rate_card_access_point_pickup_text);
        paymentToStringResourceId.put(PaymentType.DOOR_DELIVERY.getType(),
                R.string.rate_card_door_delivery_text);
        paymentToStringResourceId.put(PaymentType.ACCESS_POINT_DROPOFF.getType(),
                R.string.rate_card_customer_return_text);
        paymentToStringResourceId.put(PaymentType.INCENTIVE.getType(),
                R.string.rate_card_incentive_text);
    }

    public RateCardAdapter(Context context,
                           Map<String, Map<String, List<RateConfig>>> rateCardConfig,
                           Map<String, RateCard> incentiveRateCardConfig,
                           Map<String, Incentive> incentiveMap) {
        // The collections are created before init runs, because init fills them and
        // initForIncentiveRateCard reads incentiveMap.
        this.context = context;
        this.paymentsHead = new ArrayList<String>();
        this.rateCardBreakup = new HashMap<String, List<RateCardItem>>();
        this.incentiveMap = incentiveMap;
        init(rateCardConfig, incentiveRateCardConfig);
    }

    /**
     * Sorts the slabs by start package count, in place on the caller's list, then returns an
     * instruction row followed by one slab row per slab. For example, starts 50, 0 and 20 become
     * the order 0, 20, 50, giving instruction, 0 to its end, 20 to its end, then 50 open ended.
     * When there are no slabs, the result is an empty list, so no door delivery group is added.
     */
    private List<RateCardItem> buildDoorDeliveryChildItems(List<SlabRate> slabRates) {
        List<RateCardItem> rateCardItems;
        if (!CollectionUtils.isEmpty(slabRates)) {
            Collections.sort(slabRates, new Comparator<SlabRate>() {
                @Override
                public int compare(SlabRate lhs, SlabRate rhs) {
                    return lhs.getSlabStartPkgCount().compareTo(rhs.getSlabStartPkgCount());
                }
            });
            rateCardItems = new ArrayList<>();
            rateCardItems.add(new RateCardChildInstruction(
                    R.string.rate_card_door_delivery_instruction_text));
            for (int i = 0; i < slabRates.size(); i++) {
                RateCardItem slab;
                // The last slab's own end count is ignored; RateCardSlabLineItem reads
                // Integer.MAX_VALUE as an open-ended slab and shows only its start.
                if (i + 1 == slabRates.size()) {
                    slab = new RateCardSlabLineItem(slabRates.get(i).getSlabStartPkgCount(),
                            Integer.MAX_VALUE, slabRates.get(i).getRate());
                } else {
                    slab = new RateCardSlabLineItem(slabRates.get(i).getSlabStartPkgCount(),
                            slabRates.get(i).getSlabEndPkgCount(), slabRates.get(i).getRate());
                }
                rateCardItems.add(slab);
            }
        } else {
            rateCardItems = new ArrayList<>();
        }
        return rateCardItems;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Resolves the group position to its title first, then indexes into that title's child
        // list.
        return this.rateCardBreakup.get(this.paymentsHead.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The child position is used as its id, which is why hasStableIds reports false.
        return childPosition;
    }

    /**
     * Inflate the view depending on the type of Child.
     *
     * @param groupPosition group position
     * @param childPosition child position
     * @param isLastChild   last child or not
     * @param convertView   view to be re-used for this
     * @param parent        to be passed to the new views
     * @return inflated view.
     */
    @Override
    public View getChildView(int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        // convertView is never reused, because children of different types use different layouts;
        // a new view is built on every call.
        RateCardItem item = (RateCardItem) getChild(groupPosition, childPosition);
        return item.inflate(context);
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return this.rateCardBreakup.get(this.paymentsHead.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this.paymentsHead.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this.paymentsHead.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                             ViewGroup parent) {
        String headerTitle = (String) getGroup(groupPosition);
        // Every group row uses the same layout, so a recycled view only needs its title text
        // replaced.
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.rate_card_group_item, null);
        }

        TextView groupName = (TextView) convertView.findViewById(R.id.capability);
        groupName.setText(headerTitle);

        return convertView;
    }

    /**
     * Fetch the slab based rates and static rates from the
     * rate card config.
     *
     * @param rateCardConfig
     */
    private void init(Map<String, Map<String, List<RateConfig>>> rateCardConfig,
                      Map<String, RateCard> incentiveRateCardConfig) {
        // When the rate card config is empty, no groups are added at all, not even incentives,
        // even if incentive rate cards exist.
        if (!MapUtils.isEmpty(rateCardConfig)) {
            // get the door delivery slabs rates.
            initForDoorDeliveryRateCard(rateCardConfig.get(PaymentType.DOOR_DELIVERY.getType()));
            initForFixedRateCard(rateCardConfig.get(PaymentType.ACCESS_POINT_PICKUP.getType()),
                    PaymentType.ACCESS_POINT_PICKUP.getType());
            initForFixedRateCard(rateCardConfig.get(PaymentType.ACCESS_POINT_DROPOFF.getType()),
                    PaymentType.ACCESS_POINT_DROPOFF.getType());
            // Runs last, so the incentive group always follows the other groups.
            initForIncentiveRateCard(incentiveRateCardConfig);
        }
    }

    /**
     * Populate child items for Door Delivery rates.
     * @param rateCards Rate card for the door delivery.
     */
    private void initForDoorDeliveryRateCard(Map<String, List<RateConfig>> rateCards) {

        List<RateCardItem> rateCardItems =
                buildDoorDeliveryChildItems(RateCardUtils.getSlabBasedRates(rateCards));

        String paymentTypeStr = getPaymentString(PaymentType.DOOR_DELIVERY.getType());
        // A group is added only when it has items. Any slab list that is present yields at least
        // the instruction row plus its slabs.
        if (!CollectionUtils.isEmpty(rateCardItems)) {
            this.rateCardBreakup.put(paymentTypeStr, rateCardItems);
            this.paymentsHead.add(paymentTypeStr);
        }
    }

    /**
     * Populate child items for fixed rateCards.
     * @param rateCards Rate card for the respective fixed rates payment type.
     * @param paymentType Payment Type of the rate Card.
     */
    private void initForFixedRateCard(Map<String, List<RateConfig>> rateCards,
                                      String paymentType) {
        // May return null when there are no static rates; the emptiness check below then skips the
        // group.
        List<RateCardItem> rateCardItems = getChildItemList(rateCards, paymentType);

        String paymentTypeStr = getPaymentString(paymentType);

        if (!CollectionUtils.isEmpty(rateCardItems)) {
            this.rateCardBreakup.put(paymentTypeStr, rateCardItems);
            this.paymentsHead.add(paymentTypeStr);
        }
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions that change whenever the group contents change.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Rate card rows are informational only, so no child reacts to taps.
        return false;
    }

    /**
     * Get the child items for fixed rate card based on the rate card config.
     *
     * @return list of rate card items.
     */
    private List<RateCardItem> getChildItemList(
            Map<String, List<RateConfig>> rateCardConfig, String paymentType) {
        // Stays null when no static rate is found, which tells the caller to add no group.
        List<RateCardItem> rateCardItems = null;
        List<SlabRate> staticRates = RateCardUtils.getStaticRates(rateCardConfig);
        if (!CollectionUtils.isEmpty(staticRates)) {
            // Pickup text is the default; only the drop-off payment type gets its own instruction.
            Integer instructionId = R.string.rate_card_customer_pickup_instruction;
            if (PaymentType.ACCESS_POINT_DROPOFF.getType().equals(paymentType)) {
                instructionId = R.string.rate_card_customer_drop_off_instruction;
            }
            // Always exactly two rows, instruction then fixed rate, built from the first static
            // rate only; any further static rates are not shown. The list returned by
            // Arrays.asList has a fixed size.
            rateCardItems = Arrays.<RateCardItem>asList(
                    new RateCardChildInstruction(instructionId),
                    new RateCardFixedLineItem(staticRates.get(0).getRate()));
        }
        return rateCardItems;
    }

    private String getPaymentString(String type) {
        // A type missing from paymentToStringResourceId gives null here, and unboxing it to int
        // throws.
        int id = paymentToStringResourceId.get(type);
        return ResUtils.getString(id);
    }

    /**
     * Initialize Rate Card for payment type incentive.
     */
    public void initForIncentiveRateCard(Map<String, RateCard> incentiveRateCards) {

        // Only logs; an empty incentive map does not stop the incentive group from being built.
        if (MapUtils.isEmpty(incentiveMap)) {
            LogUtils.i(TAG, "no incentive paid");
        }
        if (MapUtils.isEmpty(incentiveRateCards)) {
            LogUtils.i(TAG, "incentive Rate Card is empty");
        } else {
            // The whole incentive section is a single child item, which lays out all incentive
            // slabs inside one view.
            List<RateCardItem> itemList =
                    Arrays.<RateCardItem>asList(new IncentiveRateCard(incentiveRateCards, incentiveMap));
            String title = getPaymentString(PaymentType.INCENTIVE.getType());
            rateCardBreakup.put(title, itemList);
            paymentsHead.add(title);
        }
    }
}
