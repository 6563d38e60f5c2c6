/*
 * Decides whether a scanned package can be handed over for pickup by fetching it by tracking id
 * through the application's facade agent and comparing its status with a few ShipmentStatus facade
 * codes. checkPackageStatusById starts the request with this object as the task listener.
 * onTaskExecuted routes only the GET_PACKAGE_BY_TRACKINGID result to checkPackageStatus, which
 * reports one error code to the owning fragment as PackageStatusListener. Packages still on their
 * way to the store and packages ready to return are flagged, and all others pass with UNDEFINED.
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

/**
 * Pickup Package Checker
 */
public class PickupPackageChecker implements AsyncTaskListener, PackageStatusChecker {

    private static String TAG = PickupPackageChecker.class.getSimpleName();

    /**
     * Both fields are set in the constructor and used by every later call; the listener stays null
     * if the fragment cast fails.
     */
    Activity activityContext;
    PackageStatusListener packageStatusListener;
    /**
     * The fragment has to implement PackageStatusListener
     */
    public PickupPackageChecker(Fragment fragment) {
        // A ClassCastException is only logged, not rethrown, so a fragment that is not a
        // PackageStatusListener still yields a checker with a null listener.
        try {
            activityContext = fragment.getActivity();
            packageStatusListener = (PackageStatusListener) fragment;
        } catch (ClassCastException e) {
            Log.e(TAG, "Error in class. Expected a PackageStatusListener Fragment to ask for package");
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
            // The status code is compared by reference with ==, unlike the equals check in the
            // carrier and drop-off checkers.
            if(StatusCode.SUCCESS == (result.getStatusCode())) {
                GetPackageByClientReferenceOutput getPackageByClientReferenceOutput = (GetPackageByClientReferenceOutput) result.getData();
               if(getPackageByClientReferenceOutput != null) {
                    Package currentPackage = new Package(getPackageByClientReferenceOutput.getAccessPointPackage());
                    // Statuses are compared by facade code rather than by identity. For example, a
                    // package whose status has the IN_TRANSIT_TO_STORE facade code gets
                    // PACKAGE_NOT_RECEIVED_YET, and a null status makes getFacadeCode throw into
                    // the catch.
                    if (ShipmentStatus.DISPATCHED.getFacadeCode().equals(currentPackage.getStatus().getFacadeCode())
                            || ShipmentStatus.IN_TRANSIT_TO_STORE.getFacadeCode().equals(currentPackage.getStatus().getFacadeCode())){
                        // not yet at the store
                        packageStatusListener.onPackageStatusChecked(currentPackage, PackageScanErrorCode.PACKAGE_NOT_RECEIVED_YET);
                    } else if (ShipmentStatus.READY_TO_RETURN.getFacadeCode().equals(currentPackage.getStatus().getFacadeCode())) {
                        packageStatusListener.onPackageStatusChecked(currentPackage, PackageScanErrorCode.PACKAGE_ALREADY_EXPIRED);
                    } else {
                        // Any other status passes with UNDEFINED and the package attached; only a
                        // null package signals that the lookup failed.
                        packageStatusListener.onPackageStatusChecked(currentPackage, PackageScanErrorCode.UNDEFINED);
                    }
                } else {
                   packageStatusListener.onPackageStatusChecked(null, PackageScanErrorCode.UNDEFINED);
                }
            } else {
                packageStatusListener.onPackageStatusChecked(null, PackageScanErrorCode.UNDEFINED);
            }
        } catch(Exception e) {
            // Error audio plays only here, not for a non-success result or a missing response,
            // which report null and UNDEFINED silently.
            MediaUtils.playErrorAudio();
            packageStatusListener.onPackageStatusChecked(null, PackageScanErrorCode.UNDEFINED);
            Log.e(TAG, "Error occured while loading package by status", e);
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
            // A failed cast or a null operation is only logged here, and the listener hears
            // nothing in that case.
            ServiceOperation operation = (ServiceOperation) result.getOperation();
            switch (operation) {
                case GET_PACKAGE_BY_TRACKINGID:
                    checkPackageStatus(result);
                    break;
            }
        } catch (Exception e) {
            Log.e(TAG, "Failed to save dropoff packages");
        }
    }
}
