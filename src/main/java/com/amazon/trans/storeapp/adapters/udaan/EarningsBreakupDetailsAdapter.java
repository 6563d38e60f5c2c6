/*
 * Shows one row per earning breakup entry with a formatted amount and a description. The two text
 * views are cached in an EarningsBreakupDetailsViewHolder held as the row tag. Amounts are rounded
 * and formatted the same way as commissions in CampaignProgressAdapter, using the
 * commission_earned_format resource.
 */
package com.amazon.trans.storeapp.adapters.udaan;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.amazon.trans.storeapp.easy.R;
import com.amazon.trans.storeapp.service.facade.udaanModel.rewards.EarningBreakupDetails;
import com.amazon.trans.storeapp.util.ResUtils;

import java.math.BigDecimal;
import java.util.List;

public class EarningsBreakupDetailsAdapter extends ArrayAdapter<EarningBreakupDetails> {
    private Context context;
    private int layoutResourceId;
    private List<EarningBreakupDetails> earningBreakupDetailsList;

    public EarningsBreakupDetailsAdapter(Context context, int layoutResourceId, List<EarningBreakupDetails> earningBreakupDetailsList) {
        super(context, layoutResourceId, earningBreakupDetailsList);
        this.context = context;
        this.layoutResourceId = layoutResourceId;
        this.earningBreakupDetailsList = earningBreakupDetailsList;
    }

    @Override
    public View getView(int position, View row, ViewGroup parent) {
        View view = row;
        EarningsBreakupDetailsViewHolder holder = null;
        if (view == null) {
            // The context must be an Activity, as it is cast to one to get the inflater.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            view = inflater.inflate(layoutResourceId, parent, false);
            holder = new EarningsBreakupDetailsViewHolder();
            holder.amount = (TextView) view.findViewById(R.id.earning_amount);
            holder.description = (TextView) view.findViewById(R.id.earning_description);
            view.setTag(holder);
        } else {
            holder = (EarningsBreakupDetailsViewHolder) view.getTag();
        }

        // A null list or an out-of-range position leaves the row as inflated or as last bound.
        if (earningBreakupDetailsList != null && position < earningBreakupDetailsList.size()) {
            EarningBreakupDetails earningBreakupDetails = earningBreakupDetailsList.get(position);
            // The amount must be non-null, because setScale is called on it directly. Banker's
            // rounding to two places turns 7.5 into 7.50 and 3.125 into 3.12.
            BigDecimal amount = earningBreakupDetails.getAmount().setScale(2, BigDecimal.ROUND_HALF_EVEN);
            // The rounded value is inserted as text into the format resource.
            holder.amount.setText(String.format(ResUtils.getString(R.string.commission_earned_format),amount.toString()));
            holder.description.setText(earningBreakupDetails.getDescription());
        }
        return view;
    }
}
