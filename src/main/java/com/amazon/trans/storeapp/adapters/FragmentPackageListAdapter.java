package com.amazon.trans.storeapp.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.amazon.trans.storeapp.dao.entities.Package;
import com.amazon.trans.storeapp.easy.R;
import com.amazon.trans.storeapp.util.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Shows packages in three-line rows. The status line is always hidden.
 */
public class FragmentPackageListAdapter extends BaseAdapter {
	public final String TAG = getClass().getSimpleName();
	private final Context context;
	private ArrayList<Package> packageList;

	/**
	 * Initializes the local variables with the given inputs and updates the data.
	 * 
	 * @param context
	 * @param packageList
	 */
	public FragmentPackageListAdapter(Context context, ArrayList<Package> packageList) {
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
			// Inflating with a null parent means the row root's layout attributes are not applied.
			convertView = LayoutInflater.from(context).inflate(R.layout.listitem_3lines, null);
		}

		// get the corresponding wrapper
		Package pack = packageList.get(position);

		// Assign values from the package object to the respective
		// TextViews
		TextView packageTrackingId = (TextView) convertView.findViewById(R.id.listItem_3lines_title);
		TextView customerName = (TextView) convertView.findViewById(R.id.listItem_3lines_desp_1);
		TextView expectedDate = (TextView) convertView.findViewById(R.id.listItem_3lines_desp_2);
		TextView status = (TextView) convertView.findViewById(R.id.listItem_3lines_desp_3);
		// The status view is hidden here, even though its text is still set below.
		status.setVisibility(View.GONE);
		
		// set the package trackingId
		packageTrackingId.setText(pack.getTrackingId());

		// set the customer name
		customerName.setText(Utils.wrapString(pack.getCustomerName(), 20));

		// set the expected date
		String nullDate = "NA";
		// Day and month names follow the default locale.
		SimpleDateFormat sdf = new SimpleDateFormat("EEE, d MMM yyyy");
		Date date = pack.getExpectedDate();
		// A null expected date leaves the text as "NA".
		if (date != null) {
			Calendar cal = Calendar.getInstance();
			cal.setTime(date);
			nullDate = sdf.format(cal.getTime());
		}
		expectedDate.setText("Expected Date: " + nullDate);

		// set the package status
		status.setText(pack.getStatus().getDescription());

		return convertView;
	}

	/**
	 * update the data list to be displayed.
	 * 
	 * @param packageList
	 */
	public void updateData(ArrayList<Package> packageList) {
		// update the main data list to be shown
		if (packageList == null) {
			// A null list becomes an empty one, so getCount returns 0 instead of throwing.
			this.packageList = new ArrayList<Package>();
		} else {
			this.packageList = packageList;
		}
	}
}
