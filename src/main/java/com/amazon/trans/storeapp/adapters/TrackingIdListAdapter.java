/*
 * Shows a list of tracking ID strings, with every row drawn the same way: the ID text, a
 * selected-box image and a visible check image. No per-row state decides the icons, so every row
 * shown looks selected. The list reference is replaced through updateData, and the view only picks
 * up the change when the caller notifies it.
 */
package com.amazon.trans.storeapp.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.amazon.trans.storeapp.easy.R;

import java.util.List;

public class TrackingIdListAdapter extends BaseAdapter {

	public static final String TAG = "PackageScanListAdapter";
	private final Context context;

	private List<String> packageList;

	public TrackingIdListAdapter(Context context, List<String> packageList) {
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
		// Uses the string's hashCode, so duplicate tracking IDs share an item ID.
		return packageList.get(position).hashCode();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		if (rowView == null) {
			rowView = LayoutInflater.from(context).inflate(
					R.layout.package_scan_list_item, null);
		}

		String packageId = packageList.get(position);

		TextView trackingIdTextView = (TextView) rowView
				.findViewById(R.id.packages_id);
		ImageView imageView = (ImageView) rowView
				.findViewById(R.id.package_image);
		ImageView checkBox=(ImageView) rowView.findViewById(R.id.check_image);		
		// The image and check visibility are set on every bind rather than only at inflation,
		// which keeps recycled rows consistent.
		imageView.setImageResource(R.drawable.box_selected);
		checkBox.setVisibility(View.VISIBLE);
		trackingIdTextView.setText(packageId);

		return rowView;
	}

	/**
	 * Does not notify observers; callers must call notifyDataSetChanged afterwards.
	 */
	public void updateData(List<String> packageList) {
		this.packageList = packageList;
	}
}
