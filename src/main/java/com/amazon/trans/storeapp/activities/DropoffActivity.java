/*
 * Hosts the drop-off fragment inside the drawer screen and sets the bar title, help text and scan
 * state for it. The fragment instance is created in the constructor and placed in home_container
 * during onCreate. onHelp later queries it and onPackageScan updates it.
 */
package com.amazon.trans.storeapp.activities;

import android.app.FragmentManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.amazon.client.metrics.thirdparty.Priority;
import com.amazon.trans.storeapp.easy.R;
import com.amazon.trans.storeapp.fragments.DropoffFragment;
import com.amazon.trans.storeapp.listeners.PackageScanListener;
import com.amazon.trans.storeapp.log.metrics.Metrics;
import com.amazon.trans.storeapp.util.LogUtils;
import com.amazon.trans.storeapp.util.ResUtils;

/**
 * This activity will load the Dropoff Fragment
 */

public class DropoffActivity extends DrawerActionActivity implements
		PackageScanListener {

	private static final String TAG = DropoffActivity.class.getSimpleName();
	private DropoffFragment dropoffFragment;
	private FragmentManager fragmentManager;

	/**
	 * Instantiates the class configured under DROPOFF_FRAGMENT through its no-argument
	 * constructor; if that fails, the error is logged and dropoffFragment stays null.
	 */
	public DropoffActivity() {
		try {
			dropoffFragment = (DropoffFragment) getApplicationContext()
					.getConfigMap().getClassForKey("DROPOFF_FRAGMENT").newInstance();
		} catch (IllegalAccessException | InstantiationException e) {
			LogUtils.e(TAG, "Unable to create Dropoff fragement");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		LogUtils.d(TAG, "onCreate");
		super.onCreate(savedInstanceState);
		fragmentManager = this.getFragmentManager();
		// Uses the framework FragmentManager, replaces whatever is in home_container and tags the
		// fragment HOME_FRAGMENT_TAG.
		fragmentManager.beginTransaction()
				.replace(R.id.home_container, dropoffFragment, "HOME_FRAGMENT_TAG")
				.commit();
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {

		// Calls super first so the custom bar view exists, then overwrites the storefront title
		// with the drop-off header.
		final boolean result = super.onCreateOptionsMenu(menu);
		final TextView headerTextView = (TextView) findViewById(R.id.header_text);
		if (headerTextView != null) {
			headerTextView.setText(ResUtils.getString(R.string.dropoff_header));
		}
		return result;
	}

	@Override
	public void onHelp(final View v) {
		// super.onHelp builds the dialog and fills the dialog field read below. The problem line's
		// linked text from the base is then replaced with plain text chosen by scan progress,
		// checked in this order: all scanned, then some scanned, then none.
		super.onHelp(v);
		// Record helpPressed
		Metrics.recordCounter(TAG, "HelpPressed", Priority.NORMAL);
		final TextView completedDoneView = (TextView) dialog
				.findViewById(R.id.lost_pakage_problem_complete_done);
		if (dropoffFragment.areAllPackagesScanned())
			completedDoneView
					.setText(R.string.contextual_help_dropoff_activity_scan_complete);
		else if (dropoffFragment.isAnyPackageScanned())
			completedDoneView
					.setText(R.string.contextual_help_dropoff_activity_package_scan);
		else
			completedDoneView
					.setText(R.string.contextual_help_dropoff_activity);
	}

	@Override
	public void onPackageScan() {
		// Each scan increments the fragment's counter and reveals its flow-complete control.
		dropoffFragment.incrementPackagesScanned();
		dropoffFragment.setFlowCompleteVisible();
	}

	public void onSearch(final View view) {

	}

	@Override
	protected void onRestoreInstanceState(final Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void onResume() {
		LogUtils.d(TAG, "onResume");
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(final Bundle outState) {
		super.onSaveInstanceState(outState);
	}
}
