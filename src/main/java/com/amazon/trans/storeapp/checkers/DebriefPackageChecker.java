/*
 * Checks whether a scanned package may be debriefed by fetching it by tracking id through the
 * application's facade agent and reporting the outcome to a PackageStatusListener supplied by the
 * caller. checkPackageStatusById starts the request with this object as the task listener, and
 * onTaskExecuted receives the result and sends only the GET_PACKAGE_BY_TRACKINGID operation on to
 * checkPackageStatus. A package already in an in-store status is reported with
 * PACKAGE_CANNOT_DEBRIEF, and any other found package with UNDEFINED.
 */
package com.amazon.trans.storeapp.checkers;

import android.app.Activity;
import android.app.Fragment;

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
import com.amazon.trans.storeapp.util.LogUtils;
import com.amazon.trans.storeapp.util.MediaUtils;

/**
 * Checks whether the package is acceptable for debrief
 */
public class DebriefPackageChecker implements AsyncTaskListener, PackageStatusChecker {

    private static final String TAG = DebriefPackageChecker.class.getSimpleName();

    Activity activityContext;
    PackageStatusListener packageStatusListener;

    /**
     * The listener is passed in separately instead of cast from the fragment, so any object can
     * receive results and construction cannot fail on the listener type.
     */
    public DebriefPackageChecker(Fragment fragmentContext, PackageStatusListener packageStatusListener) {
        this.activityContext = fragmentContext.getActivity();
        this.packageStatusListener = packageStatusListener;
    }

    // ----------------------------------------------------------------------------------- //
    // -- local activity tools
    // ----------------------------------------------------------------------------------- //
    private void checkPackageStatus(TaskResult result) {
        try {
            // The status code is compared by reference with ==, so the result must carry the
            // SUCCESS constant itself.
            if (StatusCode.SUCCESS == (result.getStatusCode())) {
                GetPackageByClientReferenceOutput getPackageByClientReferenceOutput = (GetPackageByClientReferenceOutput) result.getData();
                // Only the response is checked for null; its access point package goes to the
                // Package constructor as is, and any exception from that step or the status check
                // is caught below.
                if (getPackageByClientReferenceOutput != null) {
                    Package currentPackage = new Package(getPackageByClientReferenceOutput.getAccessPointPackage());
                    // For example, a package whose status counts as in store gets
                    // PACKAGE_CANNOT_DEBRIEF with the package attached, and every other found
                    // package gets UNDEFINED, so the listener tells success from failure by
                    // whether the package is null.
                    if (ShipmentStatus.isInStoreStatus(currentPackage.getStatus())) {
                        // communicate to listener, with error code
                        packageStatusListener.onPackageStatusChecked(currentPackage, PackageScanErrorCode.PACKAGE_CANNOT_DEBRIEF);

                    } else {
                        packageStatusListener.onPackageStatusChecked(currentPackage, PackageScanErrorCode.UNDEFINED);
                    }
                } else {
                    packageStatusListener.onPackageStatusChecked(null, PackageScanErrorCode.UNDEFINED);
                }
            } else {
                packageStatusListener.onPackageStatusChecked(null, PackageScanErrorCode.UNDEFINED);
            }
        } catch (Exception e) {
            // The listener is notified before logging, with error audio and a null package, so a
            // thrown exception still produces a callback.
            MediaUtils.playErrorAudio();
            packageStatusListener.onPackageStatusChecked(null, PackageScanErrorCode.UNDEFINED);
            LogUtils.e(TAG, "Error occurred while loading package by status", e);
        }
    }

    private void findPackageById(String packageId) {
        ((StoreApp)activityContext.getApplication()).getFacadeAgent().getPackageByTrackingId(activityContext, this,
                R.string.dialog_loadingPackages_waiting, packageId);
    }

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
            // A failed cast or a null operation throws here and is only logged, leaving the
            // listener uncalled.
            ServiceOperation operation = (ServiceOperation) result.getOperation();

            switch(operation) {
                // if get package by tracking id
                case GET_PACKAGE_BY_TRACKINGID:
                    checkPackageStatus(result);
                    break;
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "Failed to get package by tracking id ", e);
        }
    }
}
