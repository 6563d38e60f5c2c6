/*
 * Flat list of scan items showing each tracking id with a box image and check mark. Items whose
 * status is SCANNED, LOST or MISSING get the selected box and a visible check, and all others the
 * unselected box with the check hidden. The constructor stores its list through updateData, which
 * also replaces the list later.
 */
package com.amazon.trans.storeapp.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.amazon.trans.storeapp.constants.PackageScanStatus;
import com.amazon.trans.storeapp.dao.entities.PackageListItem;
import com.amazon.trans.storeapp.easy.R;

import java.util.List;

public class PackageScanListAdapter extends BaseAdapter {
	public static final String TAG = "PackageScanListAdapter";
	private final Context context;
	/**
	 * Read directly by getCount and getView, so it must be set to a non-null list.
	 */
	private List<PackageListItem> packageList;

	public PackageScanListAdapter(Context context, List<PackageListItem> packageList) {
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
		// Ids come from the item's hashCode rather than its position.
		return packageList.get(position).hashCode();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.package_scan_list_item, null);
		}
		
		// This local shadows the field of the same name; the field is reached through this.
		PackageListItem packageList = this.packageList.get(position);
		TextView packagesId = (TextView) convertView.findViewById(R.id.packages_id);
		ImageView packagesImage = (ImageView) convertView.findViewById(R.id.package_image);
		ImageView checkImage = (ImageView) convertView.findViewById(R.id.check_image);
		
		// Only three statuses mark a row as checked; HOLD and REJECT, which the grouped package
		// list shows with its selected layout, appear unselected here.
		if (PackageScanStatus.SCANNED.equals(packageList.getScanStatus())
				|| PackageScanStatus.LOST.equals(packageList.getScanStatus())
				|| PackageScanStatus.MISSING.equals(packageList.getScanStatus())) {
			packagesImage.setImageResource(R.drawable.box_selected);
			checkImage.setVisibility(View.VISIBLE);
		} else {
			packagesImage.setImageResource(R.drawable.box_unselected);
			// INVISIBLE rather than GONE keeps the check's space in the row.
			checkImage.setVisibility(View.INVISIBLE);
		}
		
		packagesId.setText(packageList.getPackageScan().getTrackingId());

		return convertView;
	}

	/**
	 * update the data list to be displayed.
	 * 
	 * @param packageList
	 */
	public void updateData(List<PackageListItem> packageList) {
		// update the main data list to be shown
		this.packageList = packageList;
	}

}
