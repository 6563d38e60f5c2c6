/*
 * Lists shipment statuses with the package count for each, taking the count from a map keyed by
 * each status's facade code. The status list decides which rows appear and in what order, while
 * the map only supplies the numbers, and updateData replaces both together.
 */
package com.amazon.trans.storeapp.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.amazon.trans.storeapp.constants.ShipmentStatus;
import com.amazon.trans.storeapp.easy.R;
import com.amazon.trans.storeapp.util.LogUtils;

import java.util.HashMap;
import java.util.List;

public class PackageStatisticsListAdapter extends BaseAdapter {

	private static final String TAG = "PackageStatisticsListAdapter";
	private final Context context;
	private List<ShipmentStatus> statusList;
	/**
	 * Must hold an entry for the facade code of every status in statusList, because getView calls
	 * toString on the value it looks up.
	 */
	private HashMap<String, Integer> statusPkgNumMap;

	public PackageStatisticsListAdapter(Context context, List<ShipmentStatus> statusList,
			HashMap<String, Integer> statusPkgNumMap) {
		this.context = context;
		updateData(statusList, statusPkgNumMap);

		// Reads statusList.size(), so a null status list fails here with a NullPointerException.
		LogUtils.d(TAG, "in ctor of PackageStatisticsListAdapter, statusList count:" + statusList.size());
	}

	@Override
	public int getCount() {
		return statusList.size();
	}

	@Override
	public Object getItem(int position) {
		return statusList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return statusList.get(position).hashCode();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.listitem_package_statistics, null);
		}

		ShipmentStatus status = statusList.get(position);
		TextView titleTextView = (TextView) convertView.findViewById(R.id.listItem_packageStatistics_titleTextView);
		TextView numTextView = (TextView) convertView.findViewById(R.id.listItem_packageStatistics_numTextView);

		titleTextView.setText(status.getDescription());
		// Example: a status whose facade code maps to 12 shows "12"; a missing key yields null and
		// throws NullPointerException.
		numTextView.setText(statusPkgNumMap.get(status.getFacadeCode()).toString());

		return convertView;
	}

	/**
	 * Replaces both references in one call, so the row list and the counts come from the same
	 * pair.
	 */
	public void updateData(List<ShipmentStatus> statusList, HashMap<String, Integer> statusPkgNumMap) {
		this.statusList = statusList;
		this.statusPkgNumMap = statusPkgNumMap;
	}
}
