/*
 * Binds a list of campaign progress records to list rows, reusing each row's views through a
 * CampaignProgressDetailsViewHolder stored as the row tag. For each position, getView fills in the
 * campaign name, status, end information, reward points and optional commission. It then rebuilds
 * a nested LinearLayout with one inflated incentive row per DetailProgress entry. The campaign's
 * progress-status flag decides whether those incentive rows show target counts and a progress bar.
 * The adapter keeps the list it was built with and reads items from it directly in getView.
 */
package com.amazon.trans.storeapp.adapters.udaan;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.amazon.trans.storeapp.easy.R;
import com.amazon.trans.storeapp.service.facade.udaanModel.rewards.CampaignProgressDetails;
import com.amazon.trans.storeapp.service.facade.udaanModel.rewards.DetailProgress;
import com.amazon.trans.storeapp.service.facade.udaanModel.rewards.ProgressDetails;
import com.amazon.trans.storeapp.util.ResUtils;

import java.math.BigDecimal;
import java.util.List;

public class CampaignProgressAdapter extends ArrayAdapter<CampaignProgressDetails> {
    /**
     * Put into the target-count view in place of a number when progress status is off.
     */
    private static final String SINGLE_SPACE = " ";
    private Context context;
    private int layoutResourceId;
    /**
     * The same list handed to the ArrayAdapter constructor; getView reads items from it by
     * position.
     */
    private List<CampaignProgressDetails> campaignProgressDetailsList;

    public CampaignProgressAdapter(Context context, int layoutResourceId, List<CampaignProgressDetails> orderItemHistoryList) {
        super(context, layoutResourceId, orderItemHistoryList);
        this.context = context;
        this.layoutResourceId = layoutResourceId;
        this.campaignProgressDetailsList = orderItemHistoryList;
    }

    @Override
    public View getView(int position, View row, ViewGroup parent) {
        View view = row;
        CampaignProgressDetailsViewHolder holder = null;
        if (view == null) {
            // The context must be an Activity, because it is cast to one to get its inflater; any
            // other Context throws ClassCastException here.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            view = inflater.inflate(layoutResourceId, parent, false);
            holder = new CampaignProgressDetailsViewHolder();
            holder.campaignName = (TextView) view.findViewById(R.id.campaign_name);
            holder.campaignStatus = (TextView) view.findViewById(R.id.status);
            holder.endDateInfo = (TextView) view.findViewById(R.id.end_info);
            holder.commissionLabel = (TextView) view.findViewById(R.id.commission_label);
            holder.commission = (TextView) view.findViewById(R.id.commission_amount);
            holder.rewardsLabel = (TextView) view.findViewById(R.id.rewards_label);
            holder.rewardPoints = (TextView) view.findViewById(R.id.reward_points);
            holder.commissionLayout = view.findViewById(R.id.commission_layout);
            holder.rewardPointsLayout = view.findViewById(R.id.rewards_layout);
            holder.linearLayout = (LinearLayout) view.findViewById(R.id.progress_detail_linear_list_view);
            // Storing the holder as the tag lets a recycled row skip the findViewById lookups
            // above.
            view.setTag(holder);
        } else {
            holder = (CampaignProgressDetailsViewHolder) view.getTag();
        }

        // A null list or a position outside it returns the row unchanged, either as freshly
        // inflated or as last bound.
        if (campaignProgressDetailsList != null && position < campaignProgressDetailsList.size()) {
            CampaignProgressDetails campaignProgressDetails = campaignProgressDetailsList.get(position);
            holder.campaignName.setText(campaignProgressDetails.getCampaignName());

            holder.campaignStatus.setText(campaignProgressDetails.getCampaignStatus());
            holder.endDateInfo.setText(campaignProgressDetails.getCampaignEndDateInfo());

            // Only the exact, case-sensitive status text Ended gets the grey background, and every
            // other status, including null, gets yellow. Both branches set a colour so a recycled
            // row never keeps the previous campaign's background.
            if("Ended".equals(campaignProgressDetails.getCampaignStatus())) {
                holder.campaignStatus.setBackgroundColor(Color.LTGRAY);
            } else {
                holder.campaignStatus.setBackgroundColor(Color.YELLOW);
            }

            // The earned points are turned into text and suffixed with pts, so 150 shows as 150
            // pts.
            holder.rewardPoints.setText(String.valueOf(campaignProgressDetails.getRewardPointsEarned()).concat(" pts"));
            holder.rewardPointsLayout.setVisibility(View.VISIBLE);

            //Commissions
            BigDecimal commissionsEarned = campaignProgressDetails.getCommissionsEarned();
            // A null commission hides its layout. The visible branch must set visibility again,
            // because a recycled row may have been hidden for an earlier campaign.
            if (commissionsEarned == null) {
                holder.commissionLayout.setVisibility(View.GONE);
            } else {
                holder.commissionLayout.setVisibility(View.VISIBLE);
                // Rounds to two decimals with banker's rounding before formatting, so 12.345
                // becomes 12.34 and 12.355 becomes 12.36. The text is the commission_earned_format
                // resource with the rounded value substituted.
                BigDecimal commission = commissionsEarned.setScale(2, BigDecimal.ROUND_HALF_EVEN);
                holder.commission.setText(String.format(ResUtils.getString(R.string.commission_earned_format),commission.toString()));
            }

            // The container is emptied first, so a reused view neither keeps another campaign's
            // rows nor appends them twice.
            holder.linearLayout.removeAllViews();
            if(holder.linearLayout.getChildCount() == 0) {
                // The progress details and their list are used without a null check, so every
                // campaign that reaches this point needs both.
                ProgressDetails progressDetails = campaignProgressDetails.getProgressDetails();
                List<DetailProgress> detailProgressList = progressDetails.getDetailProgressList();
                LayoutInflater layoutInflater = android.view.LayoutInflater.from(context);
                for(int i = 0; i < detailProgressList.size(); i++) {
                    DetailProgress detailProgress = detailProgressList.get(i);
                    // Each incentive row gets a fresh view and holder; these rows are never
                    // recycled, only removed and rebuilt on every bind.
                    View rowView = layoutInflater.inflate(R.layout.campaign_progress_detail_item, null);
                    CampaignDetailProgressViewHolder detailProgressViewHolder = new CampaignDetailProgressViewHolder();
                    detailProgressViewHolder.incentiveName = (TextView) rowView.findViewById(R.id.incentive_name);
                    detailProgressViewHolder.completedCount = (TextView) rowView.findViewById(R.id.completed_count);
                    detailProgressViewHolder.progressSeparator = (TextView) rowView.findViewById(R.id.progress_separator);
                    detailProgressViewHolder.targetCount = (TextView) rowView.findViewById(R.id.target_count);
                    detailProgressViewHolder.numberLabel = (TextView) rowView.findViewById(R.id.numbers_label);
                    detailProgressViewHolder.completionProgressBar = (ProgressBar) rowView.findViewById(R.id.completion_progress_bar);

                    detailProgressViewHolder.incentiveName.setText(detailProgress.getIncentiveName());
                    detailProgressViewHolder.completedCount.setText(String.valueOf(detailProgress.getCompletedCount()));
                    // The flag belongs to the campaign, so all of its incentive rows take the same
                    // branch. With the flag on, the target count, separator and bar show and the
                    // number label hides; with it off, the reverse.
                    if(progressDetails.getIsProgressStatusEnabled()) {
                        detailProgressViewHolder.targetCount.setText(String.valueOf(detailProgress.getTargetCount()));
                        detailProgressViewHolder.numberLabel.setVisibility(View.GONE);
                        detailProgressViewHolder.progressSeparator.setVisibility(View.VISIBLE);
                        detailProgressViewHolder.completionProgressBar.setVisibility(View.VISIBLE);
                        // intValue drops any fraction of the completion percentage, so 66.7 sets
                        // the bar's progress to 66.
                        detailProgressViewHolder.completionProgressBar.setProgress(detailProgress.getCompletionPercentage().intValue());
                    } else {
                        detailProgressViewHolder.targetCount.setText(SINGLE_SPACE);
                        detailProgressViewHolder.numberLabel.setVisibility(View.VISIBLE);
                        detailProgressViewHolder.progressSeparator.setVisibility(View.GONE);
                        detailProgressViewHolder.completionProgressBar.setVisibility(View.GONE);
                    }
                    // Rows are appended in list order, so the on-screen order matches
                    // getDetailProgressList.
                    holder.linearLayout.addView(rowView);
                }
            }
        }

        return view;
    }
}
