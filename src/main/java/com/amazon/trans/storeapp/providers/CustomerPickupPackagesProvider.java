/*
 * Loads packages a customer can pick up. providePackages asks the facade agent for pickup packages
 * at the access point. When the async result returns to onTaskExecuted, the handler keeps only
 * entries whose purpose matches the pickup facade code and whose sub-state matches the received
 * facade code, wraps each in a Package entity and hands the list to the creating fragment. Errors
 * and exceptions reach the fragment as message strings, and metrics are counted for success,
 * failure and each exception class.
 */
package com.amazon.trans.storeapp.providers;

import android.app.Activity;
import android.app.Fragment;
import android.util.Log;

import com.amazon.client.metrics.thirdparty.Priority;
import com.amazon.trans.storeapp.StoreApp;
import com.amazon.trans.storeapp.asynctasks.AsyncTaskListener;
import com.amazon.trans.storeapp.asynctasks.TaskResult;
import com.amazon.trans.storeapp.constants.PackageType;
import com.amazon.trans.storeapp.constants.ShipmentStatus;
import com.amazon.trans.storeapp.constants.StatusCode;
import com.amazon.trans.storeapp.dao.entities.Package;
import com.amazon.trans.storeapp.easy.R;
import com.amazon.trans.storeapp.interfaces.ListProvider;
import com.amazon.trans.storeapp.interfaces.PackageLoadListener;
import com.amazon.trans.storeapp.log.metrics.Metrics;
import com.amazon.trans.storeapp.service.ServiceOperation;
import com.amazon.trans.storeapp.service.facade.model.GetPackagesOutput;

import java.util.ArrayList;

public class CustomerPickupPackagesProvider implements AsyncTaskListener,
		ListProvider {

	private static String TAG = CustomerPickupPackagesProvider.class
			.getSimpleName();
	Activity activityContext;
	PackageLoadListener packageLoadListener;

	ArrayList<Package> packages = null;

	/**
	 * If the fragment does not implement PackageLoadListener, the cast failure is only logged, not
	 * rethrown. Construction then completes with packageLoadListener left null.
	 */
	public CustomerPickupPackagesProvider(Fragment fragment) {
		try {
			this.activityContext = fragment.getActivity();
			this.packageLoadListener = (PackageLoadListener) fragment;
		} catch (ClassCastException e) {
			Log.e(TAG,
					"Error in class. Expected a PackageLoadListener Fragment to ask for package",
					e);
		}
		// Replaced with a fresh list on each successful load.
		packages = new ArrayList<Package>();
	}

	private void loadPackages() {
		((StoreApp) activityContext.getApplication()).getFacadeAgent()
				.getPickupPackagesWithAccessPoint(activityContext, this,
						R.string.dialog_loadingPackages_waiting);
	}

	private void onTaskExecutedLoadPackages(TaskResult taskResult) {

		try {
			GetPackagesOutput facadeOutput;
			if (taskResult.getStatusCode().equals(StatusCode.SUCCESS)) {
				Metrics.recordCounter(TAG,
						"GetPackagesWithAccessPointSuccess", Priority.NORMAL);
				facadeOutput = (GetPackagesOutput) taskResult.getData();
				// A new list is made before filtering. So null output or an empty package list
				// still reports success with an empty list, not the previous load's packages.
				packages = new ArrayList<Package>();

				if (facadeOutput != null
						&& facadeOutput.getPackages().size() != 0) {
					for (com.amazon.trans.storeapp.service.facade.model.Package facadePackage : facadeOutput
							.getPackages()) {
						// Both conditions must hold. For example, a pickup package whose sub-state
						// is not received is left out, and so is a received package with another
						// purpose.
						if (PackageType.PICKUP.getFacadeCode().equals(
								facadePackage.getPurpose())
								&& ShipmentStatus.RECEIVED.getFacadeCode()
										.equals(facadePackage.getSubState())) {
							Package pkg = new Package(facadePackage);
							packages.add(pkg);
						}
					}
				}
				this.packageLoadListener.onPackageLoadSuccess(packages);
			} else {
				Metrics.recordCounter(TAG, "GetPackagesWithAccessPointFailed",
						Priority.NORMAL);
				Log.e(TAG, "Failed to get packages");
				this.packageLoadListener.onPackageLoadError("Failed to get packages");
			}
		} catch (Exception e) {
			Metrics.recordCounter(TAG, "GetPackagesWithAccessPointException_"
					+ e.getClass().getSimpleName(), Priority.NORMAL);
			Log.e(TAG, "Failed to get packages. Exception occured ", e);
			this.packageLoadListener.onPackageLoadError(e.toString());
		}
	}

	@Override
	public final void onTaskExecuted(TaskResult taskResult) {
		try {
			ServiceOperation serviceOperation = (ServiceOperation) taskResult
					.getOperation();

			// Only GET_PACKAGES_WITH_ACCESS_POINT results are handled, and other operations are
			// dropped silently. A failed cast or a null operation is logged and counted without
			// telling the listener.
			switch (serviceOperation) {
			case GET_PACKAGES_WITH_ACCESS_POINT:
				onTaskExecutedLoadPackages(taskResult);
				break;
			default:
				break;
			}
		} catch (Exception e) {
			Metrics.recordCounter(TAG,
					"ExceptionInOnTaskExecuted_" + e.getClass().getSimpleName(),
					Priority.NORMAL);
			Log.e(TAG, "Failed to get packages info.Exception occured ", e);
		}
	}

	@Override
	public void providePackages() {
		loadPackages();
	}
}
