/*
 * Loads return packages for the fragment that creates it. providePackages asks the application's
 * facade agent for packages with the access point and passes this object as the async listener.
 * onTaskExecuted sends the matching result to a handler, which filters the packages through
 * PackagesFilterUtil and reports either the list or an error message to the fragment, cast to
 * PackageLoadListener. The packages field holds the latest filtered list.
 */
package com.amazon.trans.storeapp.providers;

import android.app.Activity;
import android.app.Fragment;
import android.util.Log;

import com.amazon.client.metrics.thirdparty.Priority;
import com.amazon.trans.storeapp.StoreApp;
import com.amazon.trans.storeapp.asynctasks.AsyncTaskListener;
import com.amazon.trans.storeapp.asynctasks.TaskResult;
import com.amazon.trans.storeapp.constants.StatusCode;
import com.amazon.trans.storeapp.dao.entities.Package;
import com.amazon.trans.storeapp.easy.R;
import com.amazon.trans.storeapp.interfaces.ListProvider;
import com.amazon.trans.storeapp.interfaces.PackageLoadListener;
import com.amazon.trans.storeapp.log.metrics.Metrics;
import com.amazon.trans.storeapp.service.ServiceOperation;
import com.amazon.trans.storeapp.service.facade.model.GetPackagesOutput;
import com.amazon.trans.storeapp.util.PackagesFilterUtil;

import java.util.ArrayList;
import java.util.List;

public class CarrierReturnPackagesProvider implements AsyncTaskListener,
		ListProvider {

	private static String TAG = CarrierReturnPackagesProvider.class
			.getSimpleName();

	Activity activityContext;

	PackageLoadListener packageLoadListener;

	List<Package> packages = null;

	/**
	 * The fragment must implement PackageLoadListener. If it does not, the cast fails, the error
	 * is logged and the ClassCastException is rethrown, so the provider is never built.
	 */
	public CarrierReturnPackagesProvider(Fragment fragment) {
		try {
			this.activityContext = fragment.getActivity();
			this.packageLoadListener = (PackageLoadListener) fragment;
		} catch (ClassCastException e) {
			Log.e(TAG,
					"Error in class. Expected a PackageLoadListener Fragment to ask for package",
					e);
			throw e;
		}
		packages = new ArrayList<Package>();
	}

	/**
	 * The result does not come back as a return value here. It arrives later through
	 * onTaskExecuted, which this object receives as the listener.
	 */
	private void loadPackages() {
		((StoreApp) activityContext.getApplication()).getFacadeAgent()
				.getPackagesWithAccessPoint(activityContext, this,
						R.string.dialog_loadingPackages_waiting, null);
	}

	private void onTaskExecutedLoadPackages(TaskResult taskResult) {

		try {
			GetPackagesOutput facadeOutput;
			// A non-success status reports a fixed message. An exception anywhere in this block,
			// such as a null package list inside non-null output, is counted under a metric named
			// after its class and reported to the listener as its toString text.
			if (taskResult.getStatusCode().equals(StatusCode.SUCCESS)) {
				Metrics.recordCounter(TAG,
						"GetPackagesWithAccessPointSuccess", Priority.NORMAL);
				facadeOutput = (GetPackagesOutput) taskResult.getData();

				// On null output or an empty list, the listener still gets success, with an
				// empty list.
				if (facadeOutput != null
						&& facadeOutput.getPackages().size() != 0) {
					packages = PackagesFilterUtil
							.filterReturnPackages(facadeOutput.getPackages());

				} else {
					packages = new ArrayList<Package>();
				}
				this.packageLoadListener.onPackageLoadSuccess(packages);
			} else {
				Metrics.recordCounter(TAG, "GetPackagesWithAccessPointFailed",
						Priority.NORMAL);
				Log.e(TAG, "Failed to get packages");
				this.packageLoadListener
						.onPackageLoadError("Failed to get packages");
			}
		} catch (Exception e) {
			Metrics.recordCounter(TAG, "GetPackagesWithAccessPointException_"
					+ e.getClass().getSimpleName(), Priority.NORMAL);
			Log.e(TAG, "Failed to get packages. Exception occured,", e);
			this.packageLoadListener.onPackageLoadError(e.toString());
		}
	}

	@Override
	public final void onTaskExecuted(TaskResult taskResult) {
		try {
			ServiceOperation serviceOperation = (ServiceOperation) taskResult
					.getOperation();

			// Results for any other operation are ignored. A null operation makes the switch throw
			// a NullPointerException, and a non-ServiceOperation makes the cast throw. Both are
			// only logged and counted, so the listener hears nothing.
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
			Log.e(TAG, "Failed to get packages for return", e);
		}
	}

	@Override
	public void providePackages() {
		loadPackages();
	}

}
