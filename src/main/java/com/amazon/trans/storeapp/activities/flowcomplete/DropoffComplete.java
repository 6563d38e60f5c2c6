/*
 * Shows the dropoff summary inside the drawer activity's home container. onCreate reads the
 * tracking-ID list and an optional package total from the launching intent. It then fills the
 * package list, the "scanned of total" line, the merchant name and the button text. A tap on
 * complete starts the success overlay with the item count, and any result from that overlay
 * finishes this screen with RESULT_OK. onResume refreshes the adapter when one was built.
 */
package com.amazon.trans.storeapp.activities.flowcomplete;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amazon.trans.storeapp.StoreApp;
import com.amazon.trans.storeapp.activities.DrawerActionActivity;
import com.amazon.trans.storeapp.activities.DropOffSuccessOverlay;
import com.amazon.trans.storeapp.adapters.v2.CheckedOutPackagesAdapter;
import com.amazon.trans.storeapp.constants.RequestCode;
import com.amazon.trans.storeapp.dao.entities.TrackingIdDetails;
import com.amazon.trans.storeapp.easy.R;
import com.amazon.trans.storeapp.util.ResUtils;

import java.util.List;

/**
 * Activity to inform the user that dropoff is completed.
 */
public class DropoffComplete extends DrawerActionActivity {

	/**
	 * Null when the intent has no "TRACKING_ID_DETAILS_KEY" extra; every use checks for null and
	 * counts that case as zero items.
	 */
	private List<TrackingIdDetails> trackingIdDetailsList;
	
	/**
	 * Stays null when the list extra is absent, which is why onResume checks it before notifying.
	 */
	private BaseAdapter adapter;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the overlay started in onClickComplete uses RequestCode.SUCCESS_OVERLAY_REQUEST_CODE.
		// Any result from it finishes this screen with RESULT_OK, whatever the overlay's own result
		// code was.
		if (RequestCode.SUCCESS_OVERLAY_REQUEST_CODE == requestCode) {
			setResult(RESULT_OK);
			finish();
		}
	}

	public void onClickComplete(View view) {
		// The same null-as-zero rule gives the "completedItems" extra the overlay receives.
		int completedItems = trackingIdDetailsList == null ? 0 : trackingIdDetailsList.size();
		Intent completedIntent = new Intent(DropoffComplete.this,
				DropOffSuccessOverlay.class);
		completedIntent.putExtra("completedItems", completedItems);
		startActivityForResult(completedIntent, RequestCode.SUCCESS_OVERLAY_REQUEST_CODE);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout container = (FrameLayout) findViewById(R.id.home_container);

		// Inflated without a parent, so nothing shows until it is added to the container as the
		// last step of onCreate.
		View v = LayoutInflater.from(this).inflate(R.layout.dropoff_complete,
				null);

		Intent i = getIntent();
		trackingIdDetailsList = i
				.getParcelableArrayListExtra("TRACKING_ID_DETAILS_KEY");

		// Without the extra, the total defaults to the list size: 3 tracked items give "3 of 3",
		// and no list at all gives "0 of 0".
		int totalNoOfPackages = i.getIntExtra("TotalNoOfPackages",
				trackingIdDetailsList == null ? 0 : trackingIdDetailsList.size());

		// With no list, no adapter is set and the list view stays empty.
		if (trackingIdDetailsList != null) {

			adapter = new CheckedOutPackagesAdapter(this.getApplicationContext(), trackingIdDetailsList);

			ListView lv = (ListView) v.findViewById(R.id.pkg_list);
			lv.setAdapter(adapter);
		}

		TextView carrierDropperText = (TextView) v
				.findViewById(R.id.carrier_dropper_name);
		carrierDropperText.setText(StoreApp.getContext().getConfigMap()
				.getString("MERCHANT"));

		TextView packagesScanned = (TextView) v
				.findViewById(R.id.packages_scanned_dropoff);
		int scannedPackages = trackingIdDetailsList == null ? 0
				: trackingIdDetailsList.size();
		// The package_count_of format gets the scanned count first and the total second, e.g. 2
		// and 5.
		packagesScanned.setText(String.format(
				ResUtils.getString(R.string.package_count_of),
				scannedPackages, totalNoOfPackages));

		Button completeButton = (Button) v.findViewById(R.id.dropoff_complete);
		completeButton.setText(ResUtils
				.getString(R.string.button_dropoff_complete));

		container.addView(v);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		boolean retValue = super.onCreateOptionsMenu(menu);
		// Update the header text
		TextView headerTitle = (TextView) findViewById(R.id.header_text);
		if (headerTitle != null) {
			headerTitle.setText(R.string.dropoff_header);
		}

		return retValue;
	}

	@Override
	public void onResume() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		super.onResume();
	}
}
