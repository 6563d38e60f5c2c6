/*
 * Shows one row per DetailEarningList item with its date range and its negative, positive and
 * total earnings. The row's views are cached in a DetailEarningHolder kept as the view tag.
 * resetEarningsData empties the adapter so the list redraws with no rows.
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
import com.amazon.trans.storeapp.service.facade.udaanModel.earnings.detailedEarnings.DetailEarningList;

import java.util.ArrayList;

public class DetailEarningListAdapter extends ArrayAdapter<DetailEarningList> {

    private final Context context;
    int layoutResourceId;
    /**
     * The same list passed to the ArrayAdapter constructor; getView reads from it by position.
     */
    private ArrayList<DetailEarningList> detailEarningList;

    public DetailEarningListAdapter(Context context, int layoutResourceId, ArrayList<DetailEarningList> data) {
        super(context, layoutResourceId, data);
        this.context = context;
        this.layoutResourceId = layoutResourceId;
        this.detailEarningList = data;
    }

    @Override
    public View getView(int position, View row, ViewGroup parent) {
        View view = row;
        DetailEarningHolder holder = null;
        if (view == null) {
            // The context must be an Activity, as it is cast to one to reach its inflater.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            view = inflater.inflate(layoutResourceId, parent, false);
            holder = new DetailEarningHolder();
            holder.timeRange = (TextView) view.findViewById(R.id.time_range_earning_header);
            holder.negativeEarning = (TextView) view.findViewById(R.id.negative_earning_header);
            holder.positiveEarning = (TextView) view.findViewById(R.id.positive_earning_header);
            holder.totalEarning = (TextView) view.findViewById(R.id.total_earning_header);
            view.setTag(holder);
        } else {
            holder = (DetailEarningHolder) view.getTag();
        }

        // A null list leaves the row unbound; otherwise the item at this position is read
        // directly.
        if (detailEarningList != null) {
            DetailEarningList detailEarningListItem = detailEarningList.get(position);
            holder.timeRange.setText(detailEarningListItem.getDateRange());

            // The three earnings values are shown exactly as the strings the model returns, with
            // no formatting or rounding here.
            String encodedNEString = detailEarningListItem.getNegativeEarning();
            holder.negativeEarning.setText(encodedNEString);

            String encodedPEString = detailEarningListItem.getPositiveEarning();
            holder.positiveEarning.setText(encodedPEString);

            String encodedTEString = detailEarningListItem.getTotalEarning();
            holder.totalEarning.setText(encodedTEString);
        }

        return view;
    }

    public void resetEarningsData() {
        // clear() empties the adapter's items, and notifyDataSetChanged tells the attached view to
        // redraw against the now empty data.
        this.clear();
        this.notifyDataSetChanged();
    }
}
