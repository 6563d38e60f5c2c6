/*
 * Chooses the success message for a finished drop-off from three counts passed as intent extras,
 * phrased according to the install type.
 */
package com.amazon.trans.storeapp.activities;

import android.content.Intent;
import android.widget.TextView;

import com.amazon.trans.storeapp.StoreApp;
import com.amazon.trans.storeapp.activities.cod.CompletionSuccessOverlay;
import com.amazon.trans.storeapp.easy.R;

/**
 * Overlay Success screen for drop-off.
 */

public class DropOffSuccessOverlay extends CompletionSuccessOverlay {

	@Override
	public void setContent() {
		final Intent intent = getIntent();
		// Each count defaults to 0 when its extra is missing.
		final int completedItems = intent.getIntExtra("completedItems", 0);
		final int completedPackagesCount = intent.getIntExtra(
				"completedPackagesCount", 0);
		final int completedContainersCount = intent.getIntExtra(
				"completedContainersCount", 0);

		final TextView packagesProcessed = (TextView) findViewById(R.id.packages_processed_success);

		// XPT-only and IHS-only installs always phrase completedItems, as containers and packages
		// respectively. Other installs use the container count first, then the package count, then
		// completedItems; for example, containers 3 and packages 5 gives the carrier container
		// message with "3".
		if (StoreApp.isXPTOnly()) {
			// getQuantityString picks the plural form for the count and also puts the count into
			// the text.
			String format = getResources().getQuantityString(R.plurals.containers_dropped_by_customer, completedItems,
							completedItems);
			packagesProcessed.setText(format);
		} else {
			if (StoreApp.isIHSOnly()) {
				String format = getResources().getQuantityString(
						R.plurals.packages_dropped_by_customer,
						completedItems, completedItems);
				packagesProcessed.setText(format);
			} else if (completedContainersCount > 0) {
				String format = String.format(getResources().getString(
						R.string.containers_dropped_by_carrier),
						String.valueOf(completedContainersCount));
				packagesProcessed.setText(format);
			} else if (completedPackagesCount > 0) {
				String format = getResources().getQuantityString(
						R.plurals.packages_dropped_by_customer,
						completedPackagesCount, completedPackagesCount);
				packagesProcessed.setText(format);
			} else {
				String format = getResources().getQuantityString(
						R.plurals.packages_dropped_by_customer,
						completedItems, completedItems);
				packagesProcessed.setText(format);
			}
		}
	}
}
