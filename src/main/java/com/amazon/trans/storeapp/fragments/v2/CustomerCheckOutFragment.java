/*
 * Runs a customer pickup checkout screen. It loads the customer's pickup packages and matches each
 * scanned or returned tracking id against them. Each match is recorded as scanned, rejected, lost
 * or missing in a PackageDetails, which drives the count text, the finish button and the embedded
 * list fragment. Loading starts in onCreateView through CustomerPickupPackagesProvider, and
 * refreshViews needs the pkgDetails that a successful load sets. Each matched scan queues its
 * package and asks the facade agent for its balance; onTaskExecuted routes the reply into the
 * static CODPaymentDetails. The finish button reports rejected and lost packages and opens the
 * next activity, whose result returns through onActivityResult together with the ID verification
 * request.
 */
package com.amazon.trans.storeapp.fragments.v2;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.amazon.client.metrics.thirdparty.Priority;
import com.amazon.trans.storeapp.StoreApp;
import com.amazon.trans.storeapp.activities.DummyActivity;
import com.amazon.trans.storeapp.asynctasks.TaskResult;
import com.amazon.trans.storeapp.checkers.PickupPackageChecker;
import com.amazon.trans.storeapp.cod.CODPaymentDetails;
import com.amazon.trans.storeapp.constants.Reason;
import com.amazon.trans.storeapp.constants.ResultCode;
import com.amazon.trans.storeapp.constants.StatusCode;
import com.amazon.trans.storeapp.constants.v2.PackageScanErrorCode;
import com.amazon.trans.storeapp.dao.entities.Amount;
import com.amazon.trans.storeapp.dao.entities.Package;
import com.amazon.trans.storeapp.dao.entities.TrackingIdDetails;
import com.amazon.trans.storeapp.dao.v2.PackageDetails;
import com.amazon.trans.storeapp.easy.R;
import com.amazon.trans.storeapp.interfaces.ListProvider;
import com.amazon.trans.storeapp.interfaces.PackageStatusChecker;
import com.amazon.trans.storeapp.interfaces.PackageStatusListener;
import com.amazon.trans.storeapp.log.metrics.Metrics;
import com.amazon.trans.storeapp.providers.CustomerPickupPackagesProvider;
import com.amazon.trans.storeapp.service.ServiceOperation;
import com.amazon.trans.storeapp.service.facade.model.GetBalanceForPackageOutput;
import com.amazon.trans.storeapp.util.LogUtils;
import com.amazon.trans.storeapp.util.ResUtils;
import com.amazon.trans.storeapp.util.ToastUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Subclasses supply verifyCustomer and onPickupVerifyIdRequest; the latter runs when the ID
 * verification request returns RESULT_OK.
 */
public abstract class CustomerCheckOutFragment extends
    ContainerFragment implements PackageStatusListener {

    /**
     * initMode sets this during onCreate, and onCreateView passes it to PackageListFragment, so it
     * has to be set before the view is built.
     */
    private String mode;
    protected static final String listFragmentTag = "LIST_FRAGMENT_TAG";
    private static final String TAG = CustomerCheckOutFragment.class
        .getSimpleName();

    /**
     * Static, so it is shared by every instance of this class and its subclasses. It holds the
     * package from the latest updateUIWithReason call, or null when that tracking id matched
     * nothing in packageList.
     */
    protected static Package packageScanned;

    /**
     * Stays null until initListDetails runs on a successful load; refreshViews,
     * areAllPackagesScanned and isAnyPackageScanned dereference it.
     */
    protected PackageDetails pkgDetails = null;

    /** Packages whose balance request is still awaiting a reply, in request order. */
    private final LinkedList<Package> pendingPaymentPackages = new LinkedList<Package>();

    /**
     * Last tracking id handed to updateUIWithReason; it is used for the status lookup when no
     * loaded package matches.
     */
    protected String scannedTrackingId;

    /**
     * Built in onCreateView with this fragment as listener, so lookups for unmatched ids come back
     * through onPackageStatusChecked.
     */
    protected PackageStatusChecker packageStatusChecker;

    protected ListProvider provider;

    /**
     * Handles one balance reply. It attaches the balance due to the matching queued package and
     * then records that package in CODPaymentDetails.
     */
    private void onTaskExecutedLoadPayment(
        TaskResult paymentAmountForPackageResult) {
        // Pairs the reply with the oldest queued package. For example, scans of A then B queue [A,
        // B], and the first reply is applied to A.
        Package paymentPackage = pendingPaymentPackages.poll();
        try {
            if (paymentAmountForPackageResult.getStatusCode() == StatusCode.SUCCESS) {
                Metrics.recordCounter(TAG, "GetBalanceAmountForPackageSuccess",
                    Priority.NORMAL);
                // update package object with balance amount and set it on COD
                // payment details
                GetBalanceForPackageOutput getBalanceForPackageOutput = (GetBalanceForPackageOutput) paymentAmountForPackageResult
                    .getData();
                // With no output data, the amount is left untouched, but the package is still
                // added below.
                if (getBalanceForPackageOutput != null) {
                    paymentPackage
                        .setAmount(new Amount(getBalanceForPackageOutput
                            .getBalanceDue()));
                }
            } else {
                Metrics.recordCounter(TAG,
                    "GetBalanceAmountForPackageFailed",
                    Priority.NORMAL);
                LogUtils.e(TAG,
                    "Was unable to load package payment information");
            }
        } catch (Exception ex) {
            // The counter name carries the exception class, e.g.
            // "GetBalanceAmountForPackageException_ClassCastException" when getData is not a
            // GetBalanceForPackageOutput.
            Metrics.recordCounter(TAG,
                "GetBalanceAmountForPackageException_"
                    + ex.getClass().getSimpleName(),
                Priority.NORMAL);
            LogUtils.e(TAG,
                "Was unable to load package payment information", ex);
        }
        // This runs after success, failure or exception alike, so a package whose balance failed
        // still appears without a new amount. The tracking-id check keeps at most one entry per
        // id.
        if (!isTrackingIdPresent(paymentPackage.getTrackingId(),
            CODPaymentDetails.getPkgs())) {
            CODPaymentDetails.addPkg(paymentPackage);
        }
    }

    private void onTaskExecutedSetPackageAsUndeliverable(
        TaskResult updatePackageAsUndeliverableResult) {
        // Only an explicit FAILURE status is counted and logged; every other status passes
        // silently.
        if (updatePackageAsUndeliverableResult.getStatusCode() == StatusCode.FAILURE) {
            Metrics.recordCounter(TAG,
                "UpdatePackageAsUndeliveredFailed", Priority.NORMAL);
            LogUtils.e(TAG,
                "Error while updating package :: "
                    + updatePackageAsUndeliverableResult.getErrorResp());
        }
    }

    /**
     * Sends the rejection through the facade agent with this fragment as listener. Under
     * DummyActivity nothing is sent.
     */
    private void setPackageAsRejected(final Package pkg) {
        if (!(getParentActivity() instanceof DummyActivity)) {
            ((StoreApp) getParentActivity().getApplication())
                .getFacadeAgent().updatePackageAsRejected(
                    getParentActivity(),
                    this,
                    R.string.dialog_updatingPackage_waiting,
                    pkg);
        }
    }

    /**
     * Maps a reject reason description back to its Reason constant. An unmatched or null string
     * yields REJECT_OTHER, since equals(null) is false.
     */
    private Reason validateReason(String reason) {
        if (Reason.REJECT_DAMAGED.getDescription().equals(reason)) {
            return Reason.REJECT_DAMAGED;
        } else if (Reason.REJECT_NOT_REQUIRED.getDescription().equals(
            reason)) {
            return Reason.REJECT_NOT_REQUIRED;
        } else if (Reason.REJECT_OPEN_BOX_ORDER_MISMATCH.getDescription()
            .equals(reason)) {
            return Reason.REJECT_OPEN_BOX_ORDER_MISMATCH;
        } else {
            return Reason.REJECT_OTHER;
        }
    }

    @Override
    public boolean areAllPackagesScanned() {
        // Rejected, lost and missing packages don't count toward this total. With 3 packages
        // loaded and 2 scanned plus 1 rejected, this returns false.
        return packageList.size() == pkgDetails.getScannedPackageCount();
    }

    /**
     * The provider answers through onPackageLoadSuccess or onPackageLoadError.
     */
    protected void fetchList() {
        provider = new CustomerPickupPackagesProvider(this);
        provider.providePackages();
    }

    public String getMode() {
        return mode;
    }

    @Override
    public void initListDetails(List<Package> packages) {
        // packageList gets its own copy, while PackageDetails is built from the list as received.
        packageList = new ArrayList<Package>(packages);
        pkgDetails = new PackageDetails(packages);
    }

    /**
     * Called from onCreate; a subclass can override it to pass another mode to the list fragment.
     */
    protected void initMode() {
        this.setMode("pickup");
    }

    public void initViews(List<Package> packages) {
        initListDetails(packages);
        refreshViews();
    }

    @Override
    public boolean isAnyPackageScanned() {
        return pkgDetails.getScannedPackageCount() > 0;
    }

    /**
     * Precondition: packageScanned must already be the package for packageId, because that package
     * is queued for the reply to claim. Under DummyActivity the package is neither queued nor
     * requested.
     */
    protected void loadPayment(String packageId) {
        if (!(getParentActivity() instanceof DummyActivity)) {
            // Callers set packageScanned to the package whose balance is asked for.
            pendingPaymentPackages.add(packageScanned);
            ((StoreApp) getParentActivity().getApplication())
                .getFacadeAgent().getBalanceAmountForPackage(
                    getParentActivity(),
                    this,
                    R.string.dialog_loadingPackages_waiting, packageId);
        }
    }

    @Override
    public void onActivityResult(final int requestCode,
                                 final int resultCode,
                                 final Intent data) {
        // ResultCode.ADD_TO_CHECK_OUT is the default when the extra is absent. ADD_TO_CHECK_OUT,
        // LOST, REJECT and MISSING from the result data update the UI here.
        int mResultCode = ResultCode.ADD_TO_CHECK_OUT;
        // This local shadows the scannedTrackingId field; updateUIWithReason sets the field
        // itself.
        String scannedTrackingId;
        if (Activity.RESULT_OK == resultCode && data != null) {
            scannedTrackingId = data.getStringExtra("trackingId");
            // An absent extra counts as ADD_TO_CHECK_OUT, so a bare RESULT_OK carrying only a
            // tracking id is handled as a scan.
            mResultCode = data.getIntExtra("resultCode", ResultCode.ADD_TO_CHECK_OUT);
            if (mResultCode == ResultCode.REJECT) {
                String rejectReason = data.getStringExtra("rejectReason");
                updateUIWithReason(scannedTrackingId, mResultCode, rejectReason);
            }
            // Result codes other than these four, and other than REJECT above, leave the UI
            // unchanged.
            if (mResultCode == ResultCode.ADD_TO_CHECK_OUT || mResultCode == ResultCode.LOST || mResultCode == ResultCode.MISSING) {
                updateUIWithReason(scannedTrackingId, mResultCode, null);
            }
        }
        // Request ResultCode.PICKUP_VERIFY_ID_REQUEST_CODE with RESULT_OK runs verification and
        // keeps the screen open. Any other result for it falls through and finishes the activity.
        if (ResultCode.PICKUP_VERIFY_ID_REQUEST_CODE == requestCode) {
            // Verification succeeded: the subclass hook runs, and the finish button is shown so
            // the pickup can be completed.
            if (Activity.RESULT_OK == resultCode) {
                onPickupVerifyIdRequest();
                finishButton.setText(ResUtils.getString(R.string.button_pickup_complete));
                finishButton.setVisibility(View.VISIBLE);
                return;
            }
        } else if (ResultCode.PICKUP_COMPLETE_REQUEST_CODE == requestCode) {
            if (Activity.RESULT_OK == resultCode) {
                // Only RESULT_OK from the completion screen closes this activity; cancelling
                // returns here with the screen intact.
                getParentActivity().finish();
            }
            return;
        } else {
            return;
        }
        // Reached only when the ID verification request returns something other than RESULT_OK.
        getParentActivity().finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.finish_button:
            List<Package> list1 = pkgDetails.getScannedPackages();
            ArrayList<TrackingIdDetails> list = new ArrayList<TrackingIdDetails>();
            // Despite the name, this holds the rejected package count, and it is sent as
            // NonScannedPkgCount.
            int nonScannedPackageCount = pkgDetails
                .getRejectedPackageCount();

            // nextActivityProvider decides which activity completes the pickup.
            Class<?> intentClass = nextActivityProvider
                .getNextActivityToStart();

            Intent intent = new Intent(getParentActivity(), intentClass);

            for (Package mPackage : list1) {
                TrackingIdDetails trackingIdDetails = new TrackingIdDetails(
                    mPackage.getTrackingId(),
                    mPackage.getCustomerName());
                list.add(trackingIdDetails);
            }

            // Each rejected package gets its own facade update before the next screen opens.
            if (nonScannedPackageCount > 0) {
                List<Package> list2 = pkgDetails.getRejectedPackages();
                for (Package mPackage : list2) {
                    setPackageAsRejected(mPackage);
                }
            }
            // a package marked lost on its details is reported as the debrief reports one
            for (Package mPackage : pkgDetails.getLostPackages()) {
                // Under DummyActivity the loss update is skipped, as with rejections.
                if (!(getParentActivity() instanceof DummyActivity)) {
                    ((StoreApp) getParentActivity().getApplication()).getFacadeAgent().updatePackageAsLost(
                        getParentActivity(), this, R.string.dialog_updatingPackage_waiting, mPackage);
                }
            }

            intent.putParcelableArrayListExtra(
                "TRACKING_ID_DETAILS_KEY", list);
            String pickerLabel = ResUtils.getString(
                R.string.customer);
            String defaultPickerName = ResUtils.getString(
                R.string.customer);
            // For example, if the first scanned package's customer name is the one used, the
            // default is the customer label; with no scanned packages the label doubles as the
            // name.
            String pickerName = list1.size() > 0 ? list1.get(0)
                .getCustomerName() : defaultPickerName;
            intent.putExtra("Picker", pickerLabel);
            intent.putExtra("PickerName", pickerName);
            // TotalCount is the scanned count only, not the loaded total.
            intent.putExtra("TotalCount", list1.size());
            intent.putExtra("NonScannedPkgCount",
                nonScannedPackageCount);

            // The result arrives in onActivityResult under PICKUP_COMPLETE_REQUEST_CODE, where
            // RESULT_OK finishes the activity.
            startActivityForResult(intent, ResultCode.PICKUP_COMPLETE_REQUEST_CODE);
            break;
        default:
            break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before onCreateView, so mode is set when the list fragment is created.
        initMode();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container,
            savedInstanceState);
        // Starts each view creation with no scanned ids, so duplicate detection covers only this
        // screen. CODPaymentDetails is cleared next, so payment entries from an earlier checkout
        // don't carry over.
        scannedIds = new ArrayList<String>();
        packageStatusChecker = new PickupPackageChecker(this);

        // clear all payment details
        CODPaymentDetails.clear();

        FragmentTransaction transaction = fragmentManager
            .beginTransaction();
        // On a first creation pkgDetails is still null here; refreshViews hands the loaded details
        // to this fragment once the list arrives.
        listFragment = PackageListFragment.newInstance(pkgDetails,
            mode);
        transaction.replace(R.id.layout_frame_layout, listFragment,
            listFragmentTag);
        transaction.commit();

        // The list load starts only after the list fragment is placed, because the success path
        // ends in refreshViews, which uses listFragment.
        fetchList();
        return view;
    }

    @Override
    public void onPackageLoadError(String failedMessage) {
        ToastUtils.showCustomToast(
            ResUtils.getString(R.string.toast_loadPackagesFail),
            Toast.LENGTH_LONG);
        Log.e(TAG, "CarrierCheckOutActivity:onPackageLoad failed");
        // A failed load leaves nothing to check out, so the host activity closes after the toast.
        getParentActivity().finish();
    }

    @Override
    public void onPackageLoadSuccess(List<Package> packages) {
        initViews(packages);
    }

    @Override
    public void onPackageLoadSuccess(List<Package> packages, double totalBalBeforeOpenBoxVerification) {
        // The total balance before open-box verification is not used here.
        onPackageLoadSuccess(packages);
    }

    @Override
    public void onPackageStatusChecked(Package pkg,
                                       PackageScanErrorCode pkgScanErrorCode) {
        switch (pkgScanErrorCode) {
        case PACKAGE_NOT_RECEIVED_YET:
            Metrics.recordCounter(TAG, "PickupPackageNotReceivedInitially",
                Priority.NORMAL);
            scanFragment
                .showFailOverlayWithDifferentText(ResUtils.getString(
                    R.string.pickup_not_received_at_store));
            break;
        case PACKAGE_ALREADY_EXPIRED:
            Metrics.recordCounter(TAG, "CulledPackageScanned", Priority.NORMAL);
            // The culled-package message is formatted with the configured MERCHANT value.
            scanFragment
                .showFailOverlayWithDifferentText(String.format(ResUtils
                    .getString(
                        R.string.pickup_already_culled),
                    StoreApp.getContext().getConfigMap()
                        .getStringValue("MERCHANT")));
            break;
        case UNDEFINED:
            // UNDEFINED and any code without its own case show the plain fail overlay.
            scanFragment.showFailOverlay();
            break;
        default:
            scanFragment.showFailOverlay();
            break;
        }
    }

    @Override
    public void onTaskExecuted(TaskResult result) {
        try {
            LogUtils.d(TAG, result.toString());
            // A result whose operation is not a ServiceOperation throws here and takes the restart
            // path below, as does any exception escaping the handlers.
            switch ((ServiceOperation) result.getOperation()) {
            case GET_BALANCE_AMOUNT_FOR_PACKAGE:
                onTaskExecutedLoadPayment(result);
                break;
            case UPDATE_PACKAGE_AS_UNDELIVERABLE:
                onTaskExecutedSetPackageAsUndeliverable(result);
                break;
            default:
                break;
            }
        } catch (Exception ex) {
            LogUtils.e(TAG, "Error in onTaskExecuted", ex);

            ToastUtils.showCustomToast(
                ResUtils.getString(R.string.toast_unexpected_error),
                Toast.LENGTH_LONG);
            // Restart the application from login screen
            if (!(getParentActivity() instanceof DummyActivity)) {
                // The restart target is whatever class the config map holds for CHOOSE_LOGIN_NEXT;
                // CLEAR_TOP is added to the intent.
                @SuppressWarnings("unchecked")
                Class<? extends Activity> clazz = (Class<? extends Activity>) StoreApp
                .getContext().getConfigMap()
                .getClassForKey("CHOOSE_LOGIN_NEXT");

                final Intent restartAppIntent = new Intent(
                    getParentActivity(), clazz);
                restartAppIntent
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(restartAppIntent);
            }
        }
    }

    @Override
    public void refreshViews() {
        // Every outcome counts as handled. With 2 scanned, 1 rejected, 0 lost and 0 missing out of
        // 5, the count text gets 3 and 5.
        int handledPackageCount = pkgDetails
            .getScannedPackageCount()
            + pkgDetails.getRejectedPackageCount()
            + pkgDetails.getLostPackageCount()
            + pkgDetails.getMissingPackageCount();

        // In search mode the finish button is not changed here.
        if (!isSearchMode) {
            if (handledPackageCount == 0) {
                finishButton.setVisibility(View.GONE);
            } else {
                finishButton.setText(ResUtils.getString(
                    R.string.button_pickup_complete));
                finishButton.setVisibility(View.VISIBLE);
            }
        }

        packageCountOfView.setText(String.format(
            ResUtils.getString(R.string.package_count_of),
            handledPackageCount, pkgDetails.getTotalPackagesCount()));
        // The list fragment is given the current details before it redraws.
        listFragment.setPackageDetails(pkgDetails);
        listFragment.refreshViews();
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    @Override
    public void updateUI(String trackingId) {
        updateUIWithReason(trackingId, ResultCode.ADD_TO_CHECK_OUT, null);
    }

    /**
     * Records one tracking id with an outcome. ADD_TO_CHECK_OUT marks a found package as scanned
     * and requests its balance, or checks an unknown id's status. REJECT, LOST and MISSING mark
     * packageScanned with that outcome.
     */
    protected void updateUIWithReason(String trackingId, final int resultCode, final String rejectReason) {
        String trackingIdTmp = trackingId;
        scannedTrackingId = trackingIdTmp;

        // The id is checked before the result code is considered. A REJECT, LOST or MISSING result
        // for an id that was already scanned is therefore answered with the already-scanned toast.
        if (scannedIds.contains(trackingIdTmp)) {
            ToastUtils.showFailureToast(ResUtils
                .getString(R.string.already_scanned));
        } else {
            // The id is recorded even when it matches no loaded package, so rescanning an unknown
            // id shows the duplicate toast instead of repeating the status check.
            scannedIds.add(trackingIdTmp);
            Package foundPackage = null;
            if (packageList != null) {
                for (Package mPackage : packageList) {
                    if (mPackage.getTrackingId().equals(trackingIdTmp)) {
                        foundPackage = mPackage;
                        break;
                    }
                }
            } else {
                // The package list is unexpectedly null here; warn instead of crashing.
                LogUtils.e(TAG,
                    "Potential app crash during customer pickup"
                        + " because of package list being null");
                if (!(getParentActivity() instanceof DummyActivity)) {
                    Toast.makeText(getParentActivity(),
                        R.string.null_packageList_error_message,
                        Toast.LENGTH_LONG).show();
                }
            }
            // Set before marking, because loadPayment queues packageScanned for the balance reply.
            packageScanned = foundPackage;
            if (resultCode == ResultCode.ADD_TO_CHECK_OUT) {
                if (foundPackage != null) {
                    pkgDetails.markPackageAsScanned(packageScanned);
                    loadPayment(foundPackage.getPackageId());
                    scanFragment.showSuccessOverlay(
                        foundPackage.getTrackingId(),
                        foundPackage.getPurpose(), false);
                    refreshViews();
                } else {
                    // With no match, the checker reports why through onPackageStatusChecked, which
                    // shows a fail overlay.
                    packageStatusChecker
                        .checkPackageStatusById(scannedTrackingId);
                }
            } else if (resultCode == ResultCode.REJECT){
                // The reason string is turned into a Reason before the package is marked as
                // rejected.
                packageScanned.setReason(validateReason(rejectReason));
                pkgDetails.markPackageAsRejected(packageScanned);
                refreshViews();
            } else if (resultCode == ResultCode.LOST) {
                pkgDetails.markPackageAsLost(packageScanned);
                refreshViews();
            } else if (resultCode == ResultCode.MISSING) {
                pkgDetails.markPackageAsMissing(packageScanned);
                refreshViews();
            }
            
        }
    }

    /**
     * Subclass hook for customer verification.
     */
    protected abstract void verifyCustomer();
    protected abstract void onPickupVerifyIdRequest();

}
