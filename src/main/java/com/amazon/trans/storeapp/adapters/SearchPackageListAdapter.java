/*
 * Binds a list of packages to rows that each show a tracking ID and a customer name. The list is
 * read on every count and bind call, so a list passed to updateData takes effect the next time the
 * view asks for rows.
 */
package com.amazon.trans.storeapp.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.amazon.trans.storeapp.dao.entities.Package;
import com.amazon.trans.storeapp.easy.R;

import java.util.List;

public class SearchPackageListAdapter extends BaseAdapter {

    private final Context               context;

    private List<Package> packageList;

    public SearchPackageListAdapter(Context context, List<Package> packageList) {
        this.context = context;
        updateData(packageList);
    }

    @Override
    public int getCount() {
        return packageList.size();
    }

    @Override
    public Object getItem(int position) {
        return packageList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The ID is the package's hashCode, so two packages with equal hash codes report the same
        // row ID.
        return packageList.get(position).hashCode();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        if (rowView == null) {
            // A new row is inflated only when there is no recycled view; both text fields are set
            // on every call, so a reused row never shows stale values.
            rowView = LayoutInflater.from(context).inflate(R.layout.listitem_search_list, null);
        }

        Package beanData = packageList.get(position);

        TextView trackingIdTextView = (TextView)rowView.findViewById(R.id.listitem_search_list_tracking_id);
        TextView custNameTextView = (TextView)rowView.findViewById(R.id.listitem_search_list_customer_name);

        trackingIdTextView.setText(beanData.getTrackingId());
        custNameTextView.setText(beanData.getCustomerName());

        return rowView;
    }

    /**
     * Only swaps the reference; the caller must call notifyDataSetChanged for a visible list to
     * redraw with the new data.
     */
    public void updateData(List<Package> packageList) {
        this.packageList = packageList;
    }
}
