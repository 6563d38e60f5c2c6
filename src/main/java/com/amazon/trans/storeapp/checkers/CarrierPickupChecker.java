/*
 * Looks up a scanned package by tracking id through the application's facade agent and classifies
 * it for carrier pickup, reporting the outcome to the owning fragment as a PackageStatusListener.
 * checkPackageStatusById starts the request and passes this object as the task listener, so the
 * result comes back into onTaskExecuted, which routes only the GET_PACKAGE_BY_TRACKINGID operation
 * to checkPackageStatus. The activity and the listener are captured once in the constructor and
 * serve both halves of that round trip. Classified results reach the listener with a package and
 * an error code, and lookup failures reach it with a null package and UNDEFINED.
 */
package com.amazon.trans.storeapp.checkers;

import android.app.Activity;
import android.app.Fragment;
import android.util.Log;

import com.amazon.trans.storeapp.StoreApp;
import com.amazon.trans.storeapp.asynctasks.AsyncTaskListener;
import com.amazon.trans.storeapp.asynctasks.TaskResult;
import com.amazon.trans.storeapp.constants.ShipmentStatus;
import com.amazon.trans.storeapp.constants.StatusCode;
import com.amazon.trans.storeapp.constants.v2.PackageScanErrorCode;
import com.amazon.trans.storeapp.dao.entities.Package;
import com.amazon.trans.storeapp.easy.R;
import com.amazon.trans.storeapp.interfaces.PackageStatusChecker;
import com.amazon.trans.storeapp.interfaces.PackageStatusListener;
import com.amazon.trans.storeapp.service.ServiceOperation;
import com.amazon.trans.storeapp.service.facade.model.GetPackageByClientReferenceOutput;
import com.amazon.trans.storeapp.util.MediaUtils;

public class CarrierPickupChecker implements AsyncTaskListener, PackageStatusChecker {

    private static String TAG = CarrierPickupChecker.class.getSimpleName();

    /**
     * Both fields are set only in the constructor; the activity is the request's context and the
     * way to reach the StoreApp application.
     */
    Activity activityContext;
    PackageStatusListener packageStatusListener;

    /**
     * The fragment has to implement PackageStatusListener
     */
    public CarrierPickupChecker(Fragment fragment) {
        // The activity is read before the cast, but the ClassCastException is logged and rethrown,
        // so a fragment that is not a PackageStatusListener never yields a usable checker.
        try {
            activityContext = fragment.getActivity();
            packageStatusListener = (PackageStatusListener) fragment;
        } catch (ClassCastException e) {
            Log.e(TAG, "Error in class. Expected a PackageStatusListener Fragment to ask for package", e);
            throw e;
        }
    }

    // ----------------------------------------------------------------------------------- //
    // -- local activity tools
    // ----------------------------------------------------------------------------------- //

    /**
     * Reports the package status to the listener
     * @param result Task Result
     */
    private void checkPackageStatus(TaskResult result) {
        try {
            // Calling equals on the SUCCESS constant sends a null status code to the non-success
            // branch instead of throwing.
            if(StatusCode.SUCCESS.equals(result.getStatusCode())) {
                GetPackageByClientReferenceOutput getPackageByClientReferenceOutput = (GetPackageByClientReferenceOutput) result.getData();
                // The response and its access point package must both be present; otherwise the
                // listener gets a null package with UNDEFINED, the same as a failed call.
                if(getPackageByClientReferenceOutput != null && getPackageByClientReferenceOutput.getAccessPointPackage() != null) {
                    Package returnedPackage = new Package(getPackageByClientReferenceOutput.getAccessPointPackage());
                    // determine the correct status
                    if(ShipmentStatus.isWithStoreForDeliveryStatus(returnedPackage.getStatus())) {
                        packageStatusListener.onPackageStatusChecked(returnedPackage, PackageScanErrorCode.PACKAGE_IN_ACTIVE_DELIVERY_STATE);
                    } else if(ShipmentStatus.isInStoreStatus(returnedPackage.getStatus())) {
                        packageStatusListener.onPackageStatusChecked(returnedPackage, PackageScanErrorCode.PACKAGE_RECEIVED_AT_STORE);
                    } else {
                        // UNDEFINED with a non-null package marks a found package that matched
                        // neither status group.
                        packageStatusListener.onPackageStatusChecked(returnedPackage, PackageScanErrorCode.UNDEFINED);
                    }
                } else {
                    packageStatusListener.onPackageStatusChecked(null, PackageScanErrorCode.UNDEFINED);
                }
            } else {
                packageStatusListener.onPackageStatusChecked(null, PackageScanErrorCode.UNDEFINED);
            }
        } catch (Exception e) {
            // Only the exception path plays error audio; a non-success result or missing data
            // reports the same null and UNDEFINED silently.
            MediaUtils.playErrorAudio();
            Log.e(TAG, "Exception occured in CarrierPickupChecker checkPackageStatus ", e);
            packageStatusListener.onPackageStatusChecked(null, PackageScanErrorCode.UNDEFINED);
        }
    }

    private void findPackageById(String packageId) {
        ((StoreApp)activityContext.getApplication()).getFacadeAgent().getPackageByTrackingId(activityContext, this,
                R.string.dialog_loadingPackages_waiting, packageId);
    }

    // ----------------------------------------------------------------------------------- //
    // -- Public methods
    // ----------------------------------------------------------------------------------- //

    @Override
    public void checkPackageStatusById(String packageId) {
        findPackageById(packageId);
    }

    // ----------------------------------------------------------------------------------- //
    // -- callbacks from AsyncTaskListener
    // ----------------------------------------------------------------------------------- //

    @Override
    public void onTaskExecuted(TaskResult result) {
        try {
            // A null or non-ServiceOperation operation throws here and is only logged, so the
            // listener is not called; other operations fall through the switch unhandled.
            ServiceOperation operation = (ServiceOperation) result.getOperation();
            switch(operation) {
                case GET_PACKAGE_BY_TRACKINGID:
                    checkPackageStatus(result);
                    break;
            }
        } catch (Exception e) {
            Log.e(TAG, "Failed to get package by tracking id ", e);
        }
    }
}
