/*
 * Binds incentive campaigns to rows showing duration, title, description, a commission summary, a
 * reward-point summary, an optional status badge and an optional terms view. For the two
 * summaries, the campaign's reward details are branched on reward type, and the slab and
 * multiplier-slab kinds take the highest value across their entries. The isFuturePeriodSelected
 * flag is set from outside and read during every bind. It is passed to date formatting and hides
 * the status badge. Views are cached per row in an IncentiveCampaignViewHolder kept as the row's
 * tag.
 */
package com.amazon.trans.storeapp.adapters.udaan;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.amazon.trans.storeapp.easy.R;
import com.amazon.trans.storeapp.service.facade.udaanModel.rewards.IncentiveCampaign;
import com.amazon.trans.storeapp.service.facade.udaanModel.rewards.IncentiveCampaignRewardDetails;
import com.amazon.trans.storeapp.service.facade.udaanModel.rewards.MultiplierIncentiveCampaignRewardDetails;
import com.amazon.trans.storeapp.service.facade.udaanModel.rewards.MultiplierRewardDetails;
import com.amazon.trans.storeapp.service.facade.udaanModel.rewards.SlabRewardDetails;
import com.amazon.trans.storeapp.util.CalendarUtil;
import com.amazon.trans.storeapp.util.LogUtils;
import com.amazon.trans.storeapp.util.ResUtils;

import java.math.BigDecimal;
import java.util.List;

public class CampaignActivityAdapter extends ArrayAdapter<IncentiveCampaign> {

    private static final String TAG = CampaignActivityAdapter.class.getSimpleName();

    private final String EMPTY_STRING = "";
    private final Context context;
    private int layoutResourceId;
    private List<IncentiveCampaign> incentiveCampaignList;

    /**
     * Read on each bind; setting it does not redraw rows already on screen, so the caller has to
     * refresh the list.
     */
    private boolean isFuturePeriodSelected;

    public CampaignActivityAdapter(Context context, int layoutResourceId,
                                   List<IncentiveCampaign> incentiveCampaignList) {
        super(context, layoutResourceId, incentiveCampaignList);
        this.context = context;
        this.layoutResourceId = layoutResourceId;
        this.incentiveCampaignList = incentiveCampaignList;
    }

    /**
     * Reward type must be non-null, since a switch on a null String throws NullPointerException.
     */
    private String getCommissionData(final IncentiveCampaignRewardDetails incentiveCampaignRewardDetails) {

        final String commission;
        switch (incentiveCampaignRewardDetails.getRewardType()) {

            case "SLAB_BASED": {
                // Starting from zero means an empty slab list yields 0.00 and negative commissions
                // never win.
                BigDecimal maxCommission = BigDecimal.ZERO;
                List<SlabRewardDetails> slabRewardDetailsList = incentiveCampaignRewardDetails.getSlabRewardDetailsList();

                for (SlabRewardDetails slabRewardDetails : slabRewardDetailsList) {
                    // Keeps the largest commission; example: slabs of 10.5 and 12.345 leave
                    // 12.345.
                    maxCommission = maxCommission.compareTo(slabRewardDetails.getCommissionAssociated()) < 0 ? slabRewardDetails.getCommissionAssociated() : maxCommission;
                }

                //Round BigDecimal value
                maxCommission = maxCommission.setScale(2, BigDecimal.ROUND_HALF_EVEN);

                commission = String.format(ResUtils.getString(R.string.slab_based_commission_format), maxCommission.toString());
                break;
            }

            case "MULTIPLIER": {
                MultiplierRewardDetails multiplierRewardDetails = incentiveCampaignRewardDetails.getMultiplierRewardDetails();

                BigDecimal multiplierBasedCommission = multiplierRewardDetails.getCommissionAssociated();

                //Round BigDecimal value
                multiplierBasedCommission = multiplierBasedCommission.setScale(2, BigDecimal.ROUND_HALF_EVEN);

                commission = String.format(ResUtils.getString(R.string.multiplier_based_commission_format), multiplierBasedCommission.toString());
                break;
            }

            case "MULTIPLIER_INCENTIVE_SLAB": {
                BigDecimal maxMultiplierIncentiveCommission = BigDecimal.ZERO;

                List<MultiplierIncentiveCampaignRewardDetails> multiplierIncentiveCampaignRewardDetailsList = incentiveCampaignRewardDetails.getMultiplierIncentiveCampaignRewardList();

                for (MultiplierIncentiveCampaignRewardDetails multiplierIncentiveCampaignRewardDetails : multiplierIncentiveCampaignRewardDetailsList) {
                    // Each entry's commission is base commission times multiplier; example: 5.00
                    // times 1.5 gives 7.500, which rounds to 7.50 below.
                    BigDecimal multiplierIncentiveCommission = multiplierIncentiveCampaignRewardDetails.getBaseIncentiveCommissionAssociated().multiply(multiplierIncentiveCampaignRewardDetails.getMultiplierValue());
                    maxMultiplierIncentiveCommission = maxMultiplierIncentiveCommission.compareTo(multiplierIncentiveCommission) < 0 ? multiplierIncentiveCommission : maxMultiplierIncentiveCommission;
                }

                //Round BigDecimal value
                maxMultiplierIncentiveCommission = maxMultiplierIncentiveCommission.setScale(2, BigDecimal.ROUND_HALF_EVEN);

                // This case uses the slab commission format, not the multiplier one.
                commission = String.format(ResUtils.getString(R.string.slab_based_commission_format), maxMultiplierIncentiveCommission.toString());
                break;
            }

            default: {
                // Unknown reward types are logged and leave the commission text empty instead of
                // failing the row.
                LogUtils.e(TAG, String.format("Undefined reward type received. rewardType:%s", incentiveCampaignRewardDetails.getRewardType()));
                commission = EMPTY_STRING;
            }
        }
        return commission;
    }

    private String getRewardPointData(IncentiveCampaignRewardDetails incentiveCampaignRewardDetails) {
        final String rewardPointData;

        switch (incentiveCampaignRewardDetails.getRewardType()) {

            case "SLAB_BASED": {
                // A long starting at zero, so an empty slab list shows 0 points.
                long rewardPoints = 0;
                List<SlabRewardDetails> slabRewardDetailsList = incentiveCampaignRewardDetails.getSlabRewardDetailsList();

                for (SlabRewardDetails slabRewardDetails : slabRewardDetailsList) {
                    // Keeps the highest point value across slabs; example: 20, 50 and 35 give 50.
                    rewardPoints = Math.max(rewardPoints, slabRewardDetails.getPointAssociated());
                }

                rewardPointData = String.format(ResUtils.getString(R.string.slab_based_reward_point_format), rewardPoints);
                break;
            }

            case "MULTIPLIER": {
                MultiplierRewardDetails multiplierRewardDetails = incentiveCampaignRewardDetails.getMultiplierRewardDetails();

                rewardPointData = String.format(ResUtils.getString(R.string.multiplier_based_reward_point_format), multiplierRewardDetails.getPointAssociated());
                break;
            }

            case "MULTIPLIER_INCENTIVE_SLAB": {
                BigDecimal maxMultiplierIncentiveRewardPoints = BigDecimal.ZERO;

                List<MultiplierIncentiveCampaignRewardDetails> multiplierIncentiveCampaignRewardDetailsList = incentiveCampaignRewardDetails.getMultiplierIncentiveCampaignRewardList();

                for (MultiplierIncentiveCampaignRewardDetails multiplierIncentiveCampaignRewardDetails : multiplierIncentiveCampaignRewardDetailsList) {
                    // Points are multiplier times base points; example: 1.5 times 20 gives 30.0,
                    // and no rounding is applied.
                    BigDecimal multiplierIncentiveRewardPoints = multiplierIncentiveCampaignRewardDetails.getMultiplierValue().multiply(BigDecimal.valueOf(multiplierIncentiveCampaignRewardDetails.getBaseIncentivePointAssociated()));
                    maxMultiplierIncentiveRewardPoints = maxMultiplierIncentiveRewardPoints.compareTo(multiplierIncentiveRewardPoints) < 0 ? multiplierIncentiveRewardPoints : maxMultiplierIncentiveRewardPoints;
                }

                // The BigDecimal is passed as its string form, so a value such as 30.0 keeps its
                // decimal part.
                rewardPointData = String.format(ResUtils.getString(R.string.slab_based_reward_point_format), maxMultiplierIncentiveRewardPoints.toString());
                break;
            }

            default:
                LogUtils.e(TAG, String.format("Undefined reward type received. rewardType:%s", incentiveCampaignRewardDetails.getRewardType()));
                // As with commission, an unknown type is logged and produces empty text.
                rewardPointData = EMPTY_STRING;
        }

        return rewardPointData;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        IncentiveCampaignViewHolder holder = null;
        if (row == null) {
            // The context must be an Activity because of this cast.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);

            holder = new IncentiveCampaignViewHolder();
            holder.campaignDuration = (TextView) row.findViewById(R.id.campaignDuration);
            holder.campaignStatus = (TextView) row.findViewById(R.id.campaignStatus);
            holder.campaignCommission = (TextView) row.findViewById(R.id.campaignCommission);
            holder.campaignTitle = (TextView) row.findViewById(R.id.campaignTitle);
            holder.campaignDescription = (TextView) row.findViewById(R.id.campaignDescription);
            holder.campaignRewardPoints = (TextView) row.findViewById(R.id.campaignRewardPoints);
            holder.termsAndCondition = (TextView) row.findViewById(R.id.termsAndCondition);

            row.setTag(holder);
        } else {
            holder = (IncentiveCampaignViewHolder) row.getTag();
        }

        // The bounds check skips binding when the list is null or shorter than the position,
        // returning the row unchanged.
        if (incentiveCampaignList != null && position < incentiveCampaignList.size()) {
            IncentiveCampaign incentiveCampaign = incentiveCampaignList.get(position);
            // Assumes the campaign has rule details with reward details; both summaries below are
            // built from this one object.
            IncentiveCampaignRewardDetails incentiveCampaignRewardDetails = incentiveCampaign.getIncentiveCampaignRuleDetails().getIncentiveCampaignRewardDetails();
            // Both dates are formatted with the same future-period flag.
            String startDate = CalendarUtil.dateFromEpoch(incentiveCampaign.getCampaignStartDate(), isFuturePeriodSelected);
            String endDate = CalendarUtil.dateFromEpoch(incentiveCampaign.getCampaignEndDate(), isFuturePeriodSelected);
            String campaignTermsAndCondition = incentiveCampaign.getCampaignTermsAndCondition();

            //Set text/content to views
            holder.campaignDuration.setText(String.format(ResUtils.getString(R.string.campaign_duration_format), startDate, endDate));
            holder.campaignTitle.setText(incentiveCampaign.getCampaignName());
            holder.campaignDescription.setText(incentiveCampaign.getCampaignDescription());
            holder.campaignCommission.setText(getCommissionData(incentiveCampaignRewardDetails));
            holder.campaignRewardPoints.setText(getRewardPointData(incentiveCampaignRewardDetails));

            //Hide campaign status, in case future period is selected.
            if (isFuturePeriodSelected) {
                holder.campaignStatus.setVisibility(View.GONE);
            } else {
                // An unknown state keeps these defaults, giving empty text on a transparent
                // background.
                int backgroundColor = Color.TRANSPARENT;
                int status = 0;
                switch (incentiveCampaign.getCampaignState()) {
                    case "EXPIRED": {
                        status = R.string.campaign_expired_status;
                        backgroundColor = Color.LTGRAY;
                        break;
                    }

                    case "LIVE": {
                        status = R.string.campaign_live_status;
                        backgroundColor = Color.YELLOW;
                        break;
                    }

                    case "APPROVED_BY_BD": {
                        status = R.string.campaign_bd_approved_status;
                        backgroundColor = Color.GREEN;
                        break;
                    }
                }
                // A status of 0 means no state matched, so no resource is looked up.
                holder.campaignStatus.setText(status != 0 ? ResUtils.getString(status) : EMPTY_STRING);
                holder.campaignStatus.setBackgroundColor(backgroundColor);
                // Set explicitly because a recycled row may have been hidden by an earlier
                // future-period bind.
                holder.campaignStatus.setVisibility(View.VISIBLE);
            }

            //In case terms and condition is present, show the terms view to user.
            if (campaignTermsAndCondition != null && campaignTermsAndCondition.trim().length() != 0) {
                holder.termsAndCondition.setVisibility(View.VISIBLE);
                // The terms text is stored as the view's tag so it travels with the view.
                holder.termsAndCondition.setTag(campaignTermsAndCondition);
            } else {
                // Hiding is needed because a recycled row may still show the previous campaign's
                // terms view.
                holder.termsAndCondition.setVisibility(View.GONE);
            }
        }

        return row;
    }

    /**
     * Call notifyDataSetChanged afterwards for rows already on screen to reflect the change.
     */
    public void setFuturePeriodSelected(boolean isFuturePeriodSelected) {
        this.isFuturePeriodSelected = isFuturePeriodSelected;
    }

    /**
     * Caches the row's views so findViewById runs only once, when the row is inflated.
     */
    static class IncentiveCampaignViewHolder {

        TextView campaignDuration;
        TextView campaignStatus;
        TextView campaignCommission;
        TextView campaignTitle;
        TextView campaignDescription;
        TextView campaignRewardPoints;
        TextView termsAndCondition;
    }
}
