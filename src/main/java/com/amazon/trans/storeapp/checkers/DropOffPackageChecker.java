/*
 * Validates a package scanned for drop-off by fetching it by tracking id without restricting the
 * lookup to an access point, then checking it against this store's id. checkPackageStatusById
 * starts the request through the application's facade agent with this object as the task listener.
 * onTaskExecuted hands only the GET_PACKAGE_BY_TRACKINGID_WITHOUT_ACCESS_POINT result to
 * checkPackageStatus, so the request method and that case must stay paired. The owning fragment
 * receives the outcome as the PackageStatusListener captured in the constructor.
 */
package com.amazon.trans.storeapp.checkers;

import android.app.Activity;
import android.app.Fragment;
import android.util.Log;

import com.amazon.trans.storeapp.StoreApp;
import com.amazon.trans.storeapp.appconfig.AppConfig;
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

/**
 * Drop-off Package Checker
 */
public class DropOffPackageChecker implements AsyncTaskListener, PackageStatusChecker {

    private static String TAG = DropOffPackageChecker.class.getSimpleName();

    Activity activityContext;
    PackageStatusListener packageStatusListener;

    /**
     * The fragment has to implement PackageStatusListener
     */
    public DropOffPackageChecker(Fragment fragment) {
        // A ClassCastException is logged and not rethrown, so construction succeeds with a null
        // listener when the fragment does not implement PackageStatusListener; the activity is
        // still set because it is read first.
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
            if(StatusCode.SUCCESS.equals(result.getStatusCode())) {
                GetPackageByClientReferenceOutput getPackageByClientReferenceOutput = (GetPackageByClientReferenceOutput) result.getData();
                if(getPackageByClientReferenceOutput != null) {
                    Package currentPackage = new Package(getPackageByClientReferenceOutput.getAccessPointPackage());
                    // The store check comes first, so a package of another store that is also
                    // marked received reports PACKAGE_OF_DIFFERENT_STORE. equals is called on the
                    // package's access point id, so a null id or a null access point package
                    // throws and ends in the catch with a null package.
                    if(!getPackageByClientReferenceOutput.getAccessPointPackage().getAccessPointId().equals(AppConfig.getNonEmptyStoreId())) {
                        // belongs to different store
                        packageStatusListener.onPackageStatusChecked(currentPackage, PackageScanErrorCode.PACKAGE_OF_DIFFERENT_STORE);
                    } else if(getPackageByClientReferenceOutput.getAccessPointPackage().getSubState().equals(ShipmentStatus.RECEIVED.getFacadeCode())) {
                        // already received
                        packageStatusListener.onPackageStatusChecked(currentPackage, PackageScanErrorCode.PACKAGE_ALREADY_RECEIVED);
                    } else {
                        // UNDEFINED with the package attached means the package belongs to this
                        // store and is not yet received.
                        packageStatusListener.onPackageStatusChecked(currentPackage, PackageScanErrorCode.UNDEFINED);
                    }

                } else {
                    packageStatusListener.onPackageStatusChecked(null, PackageScanErrorCode.UNDEFINED);
                }
            } else {
                packageStatusListener.onPackageStatusChecked(null, PackageScanErrorCode.UNDEFINED);
            }
        } catch(Exception e) {
            // This path plays no error audio and logs only the message, not the exception.
            packageStatusListener.onPackageStatusChecked(null, PackageScanErrorCode.UNDEFINED);
            Log.e(TAG, "Error occured while loading package");
        }
    }

    /**
     * This lookup and the operation matched in onTaskExecuted must change together, or the result
     * is ignored.
     */
    private void findPackageById(String packageId) {
        ((StoreApp)activityContext.getApplication()).getFacadeAgent().getPackageByTrackingIdWithoutAccessPoint(activityContext, this,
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
            // Exceptions escaping checkPackageStatus, including one thrown by the listener inside
            // its catch, end here and are only logged.
            ServiceOperation operation = (ServiceOperation) result.getOperation();
            switch(operation) {
                case GET_PACKAGE_BY_TRACKINGID_WITHOUT_ACCESS_POINT:
                    checkPackageStatus(result);
                    break;
            }
        } catch (Exception e) {
            Log.e(TAG, "Failed to save dropoff packages");
        }
    }


}
