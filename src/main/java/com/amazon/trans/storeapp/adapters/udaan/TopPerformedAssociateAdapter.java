/*
 * Renders one table row per TopPerformedAssociateDetails with rank, masked tag, points and
 * commission. Rows reuse views through a TopEarnedAssociateDetailsViewHolder stored as the view's
 * tag, inflating the layout only when no recycled view is offered. Once setAssociateTag has
 * supplied a tag, the row whose unmasked tag matches it shows a fixed self label on its own
 * background colour, while every other row shows the masked tag.
 */
package com.amazon.trans.storeapp.adapters.udaan;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.amazon.trans.storeapp.easy.R;
import com.amazon.trans.storeapp.service.facade.udaanModel.rewards.TopPerformedAssociateDetails;
import com.amazon.trans.storeapp.util.ResUtils;

import java.math.BigDecimal;
import java.util.List;

/**
 * Customized array adapter for displaying top performing associates in a table fashion
 *
 */
public class TopPerformedAssociateAdapter extends ArrayAdapter<TopPerformedAssociateDetails> {

    private Context context;
    private int layoutResourceId;
    private List<TopPerformedAssociateDetails> topPerformedAssociateDetailsList;
    /**
     * Unmasked tag of the row to highlight; it stays null until setAssociateTag is called, and
     * while null no row is highlighted.
     */
    private String associateTag;

    public TopPerformedAssociateAdapter(Context c, int layoutResourceId, List<TopPerformedAssociateDetails> topPerformedAssociateDetailsList) {
        super(c, layoutResourceId, topPerformedAssociateDetailsList);
        context = c;
        this.layoutResourceId = layoutResourceId;
        this.topPerformedAssociateDetailsList = topPerformedAssociateDetailsList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TopEarnedAssociateDetailsViewHolder holder;
        if (convertView == null) {
            Activity activity = (Activity) (this.context);
            convertView = activity.getLayoutInflater().inflate(layoutResourceId, parent, false);

            holder = new TopEarnedAssociateDetailsViewHolder();

            holder.associateRank = (TextView) convertView.findViewById(R.id.associateRank);
            holder.associateTag = (TextView) convertView.findViewById(R.id.associateTag);
            holder.points = (TextView) convertView.findViewById(R.id.points);
            holder.rewards = (TextView) convertView.findViewById(R.id.rewards);

            convertView.setTag(holder);
        } else {
            holder = (TopEarnedAssociateDetailsViewHolder) convertView.getTag();
        }

        if (topPerformedAssociateDetailsList != null && position < topPerformedAssociateDetailsList.size()) {
            TopPerformedAssociateDetails data = topPerformedAssociateDetailsList.get(position);
            Integer rank = data.getRank();
            String associateTag = data.getMaskedAssociateTag();
            Long pointsEarned = data.getPointsEarned();
            BigDecimal rewardEarned = data.getCommissionEarned();

            // Both branches set the text and the background, so a recycled row that was
            // highlighted before does not keep that look when bound to another associate.
            if (this.associateTag != null && this.associateTag.equals(data.getAssociateTag())) {
                holder.associateTag.setText(ResUtils.getString(R.string.top_performed_associate_view_self_associate_tag));
                convertView.setBackgroundColor(Color.rgb(252, 238, 227));
            } else {
                holder.associateTag.setText(associateTag);
                convertView.setBackgroundColor(Color.rgb(240, 248, 255));
            }
            holder.associateRank.setText(Integer.toString(rank));
            holder.points.setText(Long.toString(pointsEarned));

            if (rewardEarned == null) {
                holder.rewards.setText("-");
            } else {
                // Rounds to two decimals with half-even rounding, so 12.345 becomes 12.34 and
                // 12.355 becomes 12.36, and the result is placed into the commission_earned_format
                // string.
                BigDecimal rewards = rewardEarned.setScale(2, BigDecimal.ROUND_HALF_EVEN);
                holder.rewards.setText(String.format(ResUtils.getString(R.string.commission_earned_format), rewards.toString()));
            }
        }
        return convertView;
    }

    /**
     * Only stores the tag; rows already on screen change only when getView runs again for them.
     */
    public void setAssociateTag(String associateTag) {
        this.associateTag = associateTag;
    }
}
