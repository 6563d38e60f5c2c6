package com.amazon.trans.storeapp.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.amazon.trans.storeapp.appconfig.AppConfig;
import com.amazon.trans.storeapp.dao.entities.Package;
import com.amazon.trans.storeapp.easy.R;
import com.amazon.trans.storeapp.util.ResUtils;
import com.amazon.trans.storeapp.util.Utils;

import java.util.ArrayList;

/**
 * Shows packages in three-line rows with tracking id, customer name and location. The status line
 * is always hidden.
 */
public class PackageListAdapter extends BaseAdapter {

	public static final String TAG = "PackageListAdapterV2";
	private final Context context;
	private ArrayList<Package> packageList;

	/**
	 * Initializes the local variables with the given inputs and updates the data.
	 * 
	 * @param context
	 * @param packageList
	 */
	public PackageListAdapter(Context context, ArrayList<Package> packageList) {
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
		// Row ids come from the package's hashCode, so two equal or colliding packages share an
		// id.
		return packageList.get(position).hashCode();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.listitem_3lines, null);
		}

		// get the corresponding wrapper
		Package pack = packageList.get(position);

		// Assign values from the package object to the respective
		// TextViews
		TextView packageTrackingId = (TextView) convertView.findViewById(R.id.listItem_3lines_title);
		TextView customerName = (TextView) convertView.findViewById(R.id.listItem_3lines_desp_1);
		TextView location = (TextView) convertView.findViewById(R.id.listItem_3lines_desp_2);
		TextView status = (TextView) convertView.findViewById(R.id.listItem_3lines_desp_3);
		// The status view is hidden here, even though its text is still set below.
		status.setVisibility(View.GONE);

		// set the package trackingId
		packageTrackingId.setText(pack.getTrackingId());

		// set the customer name
		customerName.setText(Utils.wrapString(pack.getCustomerName(), 20));

		// set the location, or the unknown location text when there is none
		String fetchedLocation = pack.getLocation();
		// A null or empty location shows the unknown-location text inside the same location
		// template.
		if (TextUtils.isEmpty(fetchedLocation)) {
			fetchedLocation = String.format(ResUtils.getString(R.string.dialog_packageDetail_location),
					ResUtils.getString(R.string.dialog_packageDetail_unknownLocation));
		} else {
			fetchedLocation = String.format(ResUtils.getString(R.string.dialog_packageDetail_location), fetchedLocation);
		}

		location.setText(fetchedLocation);

		if (!AppConfig.getInstance().isLocationEnabled()) {
			// INVISIBLE hides the location but keeps its space, so the row height does not change.
			location.setVisibility(View.INVISIBLE);
		}

		// set the package status
		status.setText(pack.getStatus().getDescription());

		return convertView;
	}

	/**
	 * Changes the Data in the List View.
	 * 
	 * @param packageList
	 */
	public void updateData(ArrayList<Package> packageList) {
		// update main data list to be shown
		this.packageList = packageList;
	}
}
