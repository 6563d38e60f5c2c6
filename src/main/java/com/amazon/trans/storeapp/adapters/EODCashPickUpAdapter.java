/*
 * Backs a list of package rows, each showing a package ID beside a cash amount, taken from two
 * lists matched by index. The constructor and updateData only store the two list references.
 * getCount and getItem read the ID list, and getView reads both lists at the same position, so the
 * cash list must hold at least as many entries as the ID list.
 */
package com.amazon.trans.storeapp.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.amazon.trans.storeapp.LocalizedProperties;
import com.amazon.trans.storeapp.easy.R;
import com.amazon.trans.storeapp.util.ResUtils;

import java.util.List;

public class EODCashPickUpAdapter extends BaseAdapter {

    private static final String     TAG = EODCashPickUpAdapter.class.getSimpleName();
    private final Context           context;
    /**
     * Cash amount for the row at the same index in pkgsInfo, formatted with the currency symbol in
     * getView.
     */
    private List<Double>            cashDetails;
    private List<String>            pkgsInfo;

    public EODCashPickUpAdapter(final Context context, final List<Double> cashComponents,
            final List<String> pkgsList) {
        this.context = context;
        updateData(cashComponents, pkgsList);
        Log.i(TAG, "in constructor of EODCashPickUpAdapter pkgInfo is:" + pkgsList
                + " cashDetails are : " + cashComponents);
    }

    @Override
    public int getCount() {
        // The ID list alone sets the row count, so a shorter cash list makes getView fail at the
        // first index it lacks.
        return pkgsInfo.size();
    }

    @Override
    public Object getItem(final int position) {
        return pkgsInfo.get(position);
    }

    @Override
    public long getItemId(final int position) {
        // The row ID is the row's position: tracking ids are not numbers (the list is laid out
        // with each row's id).
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_package_cash_pickup, null);
        }
        // When either list is null, the row is returned without new text, so a recycled view keeps
        // whatever it showed before.
        if (this.pkgsInfo != null && this.cashDetails != null) {
            final TextView packageId = (TextView) convertView.findViewById(R.id.cash_package_item_packages_id);
            final TextView cashAmt = (TextView) convertView.findViewById(R.id.cash_package_item_cash_value);
            packageId.setText(this.pkgsInfo.get(position));
            // The localized format string receives the currency symbol first and the Double amount
            // second.
            cashAmt.setText(String.format(ResUtils.getString(R.string.ndr_eod_total_cash), LocalizedProperties
                    .getCurrency().getSymbol(), this.cashDetails.get(position)));

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                }
            });
        }
        return convertView;
    }

    /**
     * Updates data in the adapter
     *
     * @param cashComponents
     *            - cash details
     * @param pkgsList
     *            - the package IDs
     */
    public void updateData(final List<Double> cashComponents, final List<String> pkgsList) {
        // Only swaps the references; nothing here redraws the list view.
        this.cashDetails = cashComponents;
        this.pkgsInfo = pkgsList;
    }
}
