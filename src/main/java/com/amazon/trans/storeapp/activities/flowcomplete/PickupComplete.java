/*
 * Base screen for the end of a pickup. onCreate inflates the pickup layout into the home container
 * and reads counts, picker name and tracking list from the intent. It asks CODPaymentDetails
 * whether COD or ready-to-return packages exist and uses those answers to pick the picker label
 * and button text. initList(View) builds the package list and count line; it runs from onCreate,
 * from every onResume and from each pull-to-refresh, and subclasses may override it. Subclasses
 * decide in onClickComplete where a tap goes, and onActivityResult finishes the screen for the
 * three request codes it handles.
 */
package com.amazon.trans.storeapp.activities.flowcomplete;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.util.Log;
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
import com.amazon.trans.storeapp.adapters.v2.CheckedOutPackagesAdapter;
import com.amazon.trans.storeapp.cod.CODPaymentDetails;
import com.amazon.trans.storeapp.constants.RequestCode;
import com.amazon.trans.storeapp.dao.entities.TrackingIdDetails;
import com.amazon.trans.storeapp.easy.R;
import com.amazon.trans.storeapp.util.CollectionUtils;
import com.amazon.trans.storeapp.util.LogUtils;
import com.amazon.trans.storeapp.util.ResUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * This is the superclass for the PickupComplete Activity.
 */

public abstract class PickupComplete extends DrawerActionActivity {

	private BaseAdapter adapter;

	/**
	 * From the "TotalCount" extra, default 0; it picks the button-text branch and is the second
	 * number in the count line.
	 */
	protected int totalCount;

	protected Button flowComplete;

	/**
	 * Read once in onCreate and not refreshed on resume, like hasReadyToReturnPackage.
	 */
	protected boolean hasCODPackage;

	protected boolean hasReadyToReturnPackage;

	private String name;

	private String mode;

	ActionBar customActionBar;

	/**
	 * From the "NonScannedPkgCount" extra, default 0; it only matters when totalCount is 0.
	 */
	protected int nonScannedPkgCount;

	SwipeRefreshLayout mPullDownRefreshLayout;

	/**
	 * Passed to initList on create, resume and refresh.
	 */
	View v;// root view

	private String pickerFormat;
	
	private TextView pickerTextView;
	
	private TextView instructionTextView;
	
	private String pkgCountFormat;
	
	private TextView countTextView;
	
	/**
	 * Re-read from the intent on every initList(View) call.
	 */
	private ArrayList<TrackingIdDetails> trackingIdDetailsList;

	protected void initList(View v) {
		Intent i = getIntent();
		// Each call re-reads the same intent extra, so a refresh in this class shows the list it
		// started with.
		trackingIdDetailsList = i
				.getParcelableArrayListExtra("TRACKING_ID_DETAILS_KEY");
		initList(v, trackingIdDetailsList, totalCount);
	}

	protected void initList(View v,
			List<TrackingIdDetails> trackingIdDetailsList, int totalCount) {
		// A new adapter is built on each call, replacing the one set before.
		adapter = new CheckedOutPackagesAdapter(this.getApplicationContext(),
				trackingIdDetailsList);

		pkgCountFormat = ResUtils.getString(R.string.package_count);
		// With 4 tracked items and totalCount 6 the format receives 4 and 6; a null list gives 0
		// and 6.
		String packageCountString = String.format(pkgCountFormat,
				(trackingIdDetailsList != null) ? trackingIdDetailsList.size()
						: 0, totalCount);
		countTextView = (TextView) v.findViewById(R.id.packages_scanned_pickup);
		countTextView.setText(packageCountString);
		
		ListView lv = (ListView) v.findViewById(R.id.lost_pkg_list);
		lv.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		// Re-enables pull-to-refresh, which onRefresh turned off before calling initList. This
		// requires mPullDownRefreshLayout to be assigned first.
		mPullDownRefreshLayout.setEnabled(true);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// RequestCode.PICKUP_COMPLETE_REQUEST_CODE comes from the payment breakdown,
		// RequestCode.PREPAID_COMPLETE_REQUEST_CODE from the next step or cash pickup,
		// RequestCode.NO_UPDATE from cash pickup without update. The first two finish only on
		// RESULT_OK; RequestCode.NO_UPDATE finishes on any result.
		if (RequestCode.PICKUP_COMPLETE_REQUEST_CODE == requestCode) {
			if (RESULT_OK == resultCode) {
				setResult(RESULT_OK);
				finish();
			}
		} else if (RequestCode.PREPAID_COMPLETE_REQUEST_CODE == requestCode) {
			if (RESULT_OK == resultCode) {
				// Subclasses also call this path directly with
				// RequestCode.PREPAID_COMPLETE_REQUEST_CODE and RESULT_OK. The button is disabled
				// here before packages are marked collected or returned.
				flowComplete.setEnabled(false);
				Log.i(TAG,"Going to mark package as collected or returned");
				CODPaymentDetails.setPackagesAsCollectedOrReturned(this);
				setResult(RESULT_OK);
				finish();
			}
		} else if (RequestCode.NO_UPDATE == requestCode) {
			setResult(RESULT_OK);
			finish();
		}
	}

	public abstract void onClickComplete(View v);


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout container = (FrameLayout) findViewById(R.id.home_container);

		// Added to the container right away; later lookups go through v rather than the activity.
		v = LayoutInflater.from(this).inflate(R.layout.pickup_complete, null);

		container.addView(v);

		Intent intent = getIntent();
		totalCount = intent.getIntExtra("TotalCount", 0);
		nonScannedPkgCount = intent.getIntExtra("NonScannedPkgCount", 0);
		trackingIdDetailsList = intent
				.getParcelableArrayListExtra("TRACKING_ID_DETAILS_KEY");
		name = intent.getStringExtra("PickerName");
		hasCODPackage = CODPaymentDetails.hasCODPackage();
		hasReadyToReturnPackage = CODPaymentDetails.hasReadytoReturnPackage();

		pickerFormat = ResUtils.getString(R.string.carrier_pickup);
		pickerTextView = (TextView) v
				.findViewById(R.id.carrier_pickup_pickup);
		pickerTextView.setText(String.format(pickerFormat, name));
		customActionBar = getSupportActionBar();
		flowComplete = (Button) v.findViewById(R.id.pickup_complete);
		// Button text priority: XPT-only first, then totalCount above 0, then non-scanned
		// packages, then an empty list, otherwise cash pickup. For example, totalCount 0,
		// nonScannedPkgCount 0 and an empty list give the pending_cash label with the merchant
		// name.
		if(StoreApp.isXPTOnly()){
			flowComplete.setText(ResUtils.getString(R.string.button_pickup_complete));
		}else if (totalCount > 0) {
			// Ready-to-return takes precedence over COD; the picker label then shows the
			// configured MERCHANT value instead of the picker name.
			if (hasReadyToReturnPackage) {
				pickerTextView.setText(String.format(pickerFormat, StoreApp
						.getContext().getConfigMap().getString("MERCHANT")));
				flowComplete.setText(ResUtils
						.getString(R.string.proceed_to_cash_pickup));
			} else if (hasCODPackage) {
				flowComplete.setText(ResUtils
						.getString(R.string.button_collect_payment));
			} else {
				flowComplete.setText(ResUtils
						.getString(R.string.button_pickup_complete));
			}
		} else if (nonScannedPkgCount > 0) {
			flowComplete.setText(ResUtils
					.getString(R.string.button_pickup_complete));
		} else if (CollectionUtils.isEmpty(trackingIdDetailsList)) {
			pickerTextView.setText(String.format(pickerFormat, StoreApp
					.getContext().getConfigMap().getString("MERCHANT")));
			flowComplete
					.setText(ResUtils.getString(R.string.pending_cash));
		} else {
			pickerTextView.setText(String.format(pickerFormat, StoreApp
					.getContext().getConfigMap().getString("MERCHANT")));
			flowComplete
					.setText(ResUtils.getString(R.string.proceed_to_cash_pickup));
		}
		
		// Enable swipe to refresh when the user pulls down on parcel list view
		mPullDownRefreshLayout = (SwipeRefreshLayout) v
				.findViewById(R.id.pull_down_refresh);
		mPullDownRefreshLayout.setEnabled(true);
		mPullDownRefreshLayout
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

					@Override
					public void onRefresh() {
						LogUtils.i(TAG,
								"onRefresh called from SwipeRefreshLayout");
						// Stops the spinner and blocks further pulls until initList re-enables the
						// layout.
						mPullDownRefreshLayout.setRefreshing(false);
						mPullDownRefreshLayout.setEnabled(false);
						initList(v);
					}
				});
		
		// Must come after mPullDownRefreshLayout is assigned, because initList calls setEnabled on
		// it.
		initList(v);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		boolean retValue = super.onCreateOptionsMenu(menu);
		TextView headerTitle = (TextView) findViewById(R.id.header_text);
		if (headerTitle != null) {
			headerTitle.setText(R.string.pickup_header);
		}
		return retValue;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onResume() {
		// Rebuilds the list on every resume, including the first one right after onCreate, so the
		// list is built twice on start.
		initList(v);

		// Undoes the disable done on tap or on a RequestCode.PREPAID_COMPLETE_REQUEST_CODE result,
		// so a returning user can tap again.
		flowComplete.setEnabled(true);
		super.onResume();
	}
}
