/*
 * Loads all packages at the access point without a user filter and keeps only pickup packages in
 * the received state. It then passes them to the shared pickup list fragment.
 */
package com.amazon.trans.storeapp.fragments;

import android.util.Log;

import com.amazon.trans.storeapp.StoreApp;
import com.amazon.trans.storeapp.asynctasks.AsyncTaskListener;
import com.amazon.trans.storeapp.asynctasks.TaskResult;
import com.amazon.trans.storeapp.constants.PackageType;
import com.amazon.trans.storeapp.constants.ShipmentStatus;
import com.amazon.trans.storeapp.constants.StatusCode;
import com.amazon.trans.storeapp.dao.entities.Package;
import com.amazon.trans.storeapp.easy.R;
import com.amazon.trans.storeapp.service.facade.model.GetPackagesOutput;

public class PopulatedCustomerPickupFragment extends PickupFragmentWithUpdate
		implements AsyncTaskListener {

	private static final String TAG = PopulatedCustomerPickupFragment.class
			.getSimpleName();

	@Override
	protected void addPackagesWithAccessPoint(TaskResult taskResult) {

		try {
			if (taskResult.getStatusCode().equals(StatusCode.SUCCESS)) {
				GetPackagesOutput output = (GetPackagesOutput) taskResult.getData();
				if (output != null) {
					// An empty or null result adds nothing and skips the fallback lookup.
					if (output.getPackages().size() != 0) {
						for (com.amazon.trans.storeapp.service.facade.model.Package pkg : output
								.getPackages()) {
							if (PackageType.PICKUP.getFacadeCode()
									.equals(pkg.getPurpose())
									&& ShipmentStatus.RECEIVED.getFacadeCode()
											.equalsIgnoreCase(pkg.getSubState()))

								relatedPkgs.add(new Package(pkg));
						}

						// When nothing matched and a tracking id is known, checkPackageById runs
						// as a fallback. The list, even an empty one, is still handed to the list
						// fragment.
						if (relatedPkgs == null || (relatedPkgs.size() == 0 && trackId != null)) {
							checkPackageById();
						}
						pickupListFragment.addRelatedPackages(relatedPkgs);
					}
				}

			} else {
				Log.e(TAG, "Failed to get packages");
			}
		} catch (Exception e) {
			Log.e(TAG, "Failed to get packages");
		}
	}

	@Override
	protected void getPackagesFromSystem(String userId, String accessPointId) {
		((StoreApp) getActivity()
				.getApplication()).getFacadeAgent()
				.getPackagesWithAccessPoint(getActivity(), this,
						R.string.dialog_loadingPackages_waiting,null);
	}

	@Override
	protected void initList() {
		// Neither a user nor an access point is passed, and getPackagesFromSystem ignores both
		// arguments in any case.
		getPackagesFromSystem(null, null);
	}

}
