/*
 * Backs a list of rows showing a receiver name and a package ID, read from a map whose keys are
 * row positions. Each value is a string list with the receiver at index 0 and the ID at index 1.
 * getCount uses the map size, while getItem, getItemId and getView look the position up as a key,
 * so the keys must run from 0 to size minus 1. A gap makes get return null and the row lookup
 * fail.
 */
package com.amazon.trans.storeapp.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.amazon.trans.storeapp.easy.R;
import com.amazon.trans.storeapp.util.LogUtils;

import java.util.HashMap;
import java.util.List;

/**
 * This adapter displays the receivers and IDs of packages for EOD verification
 */
public class EODCountPackagesListAdapter extends BaseAdapter {

    private static final String         TAG = EODCountPackagesListAdapter.class.getSimpleName();
    private final Context               context;
    /**
     * Maps a row position to its {receiver, package ID} pair, so each list needs at least two
     * entries.
     */
    private HashMap<Integer, List<String>> pkgsInfoMap;

    public EODCountPackagesListAdapter(final Context context, final HashMap<Integer, List<String>> pkgsInfoMap) {
        this.context = context;
        updateData(pkgsInfoMap);
        Log.i(TAG, "in constructor of EODCountPackagesListAdapter pkgInfo is:" + pkgsInfoMap);
    }

    @Override
    public int getCount() {
        // Counts entries, not the highest key: keys {0, 2} give two rows, and row 1 then has no
        // value.
        return this.pkgsInfoMap.size();
    }

    @Override
    public Object getItem(final int position) {
        // Returns the row's whole string list, not a single field.
        return this.pkgsInfoMap.get(position);
    }

    @Override
    public long getItemId(final int position) {
        Long itemId = 0L;
        // Parses the second string of the row, the package ID. Null, the text "null" or a non-numeric value all
        // give 0, and only the last is logged.
        final String itemIdStr = this.pkgsInfoMap.get(position).get(1);
        try {
            if (itemIdStr != null && !itemIdStr.equals("null")) {
                itemId = Long.parseLong(itemIdStr);
            }

        } catch (final NumberFormatException nfE) {
            LogUtils.e(TAG, "Invalid number received from backend in EOD package call");
        }
        return itemId;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {

        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.item_packages_eod, null);
        }
        // Without a map, the inflated or recycled row is returned unchanged and keeps any text it
        // already held.
        if (this.pkgsInfoMap != null) {
            final TextView pkgReceiverNameView = (TextView) convertView
                    .findViewById(R.id.ndr_eod_package_item_packages_receiver);
            final TextView pkgIdView = (TextView) convertView.findViewById(R.id.ndr_eod_package_item_packages_id);
            pkgReceiverNameView.setText(this.pkgsInfoMap.get(position).get(0));
            pkgIdView.setText(this.pkgsInfoMap.get(position).get(1));
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                }
            });
        }
        return convertView;
    }

    public void updateData(final HashMap<Integer, List<String>> pkgsInfoMap) {
        this.pkgsInfoMap = pkgsInfoMap;
    }
}
