/*
 * Fills list rows with the points earned and the description of each RewardBreakupDetails entry.
 * getView inflates the row layout given at construction only when no recycled view is offered,
 * keeps its two TextViews in a RewardsBreakupDetailsViewHolder set as the view's tag, and on later
 * calls reads the holder back from the tag instead of searching the layout again.
 */
package com.amazon.trans.storeapp.adapters.udaan;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.amazon.trans.storeapp.easy.R;
import com.amazon.trans.storeapp.service.facade.udaanModel.rewards.RewardBreakupDetails;

import java.util.List;

/**
 * Customized array adapter for displaying rewards breakup details in a list
 *
 */
public class RewardsBreakupDetailsAdapter extends ArrayAdapter<RewardBreakupDetails> {

    private Context context;
    private int layoutResourceId;
    private List<RewardBreakupDetails> rewardBreakupDetailsList;

    public RewardsBreakupDetailsAdapter(Context c, int layoutResourceId, List<RewardBreakupDetails> rewardBreakupDetailsList) {
        super(c, layoutResourceId, rewardBreakupDetailsList);
        context = c;
        this.layoutResourceId = layoutResourceId;
        this.rewardBreakupDetailsList = rewardBreakupDetailsList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RewardsBreakupDetailsViewHolder holder;
        if (convertView == null) {
            // The context must be an Activity, since the layout inflater is taken through this
            // cast; any other Context throws ClassCastException.
            Activity activity = (Activity) (this.context);
            convertView = activity.getLayoutInflater().inflate(layoutResourceId, parent, false);

            holder = new RewardsBreakupDetailsViewHolder();
            holder.rewardPoints = (TextView) convertView.findViewById(R.id.reward_points_earned);
            holder.description = (TextView) convertView.findViewById(R.id.reward_description);

            convertView.setTag(holder);
        } else {
            holder = (RewardsBreakupDetailsViewHolder) convertView.getTag();
        }

        // A null list, or a position past its end, leaves the row with whatever text the inflated
        // or recycled view already shows.
        if (rewardBreakupDetailsList != null && position < rewardBreakupDetailsList.size()) {
            RewardBreakupDetails rewardBreakupDetails = rewardBreakupDetailsList.get(position);

            holder.rewardPoints.setText(rewardBreakupDetails.getRewardEarned().toString());
            holder.description.setText(rewardBreakupDetails.getDescription());
        }
        return convertView;
    }
}
