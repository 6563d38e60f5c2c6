/*
 * Runs the end-of-day package debrief at a store. It filters the package list passed in, records
 * each scan and each lost or missing mark in a PackageDetails, and once the slider is completed
 * sends the scanned packages to the facade agent grouped by status. onResume loads the "packages"
 * argument through initListDetails and refreshViews. Scans arrive through updateUI, and ids not
 * found in the list go to the DebriefPackageChecker, which answers through onPackageStatusChecked.
 * Service answers reach onTaskExecuted, which then sends the missing and lost packages one call at
 * a time and finishes the activity with RESULT_OK when none are left. The RTS_SUPPORTED config
 * flag picks between two service paths in filtering, completion and exception updates.
 */
package com.amazon.trans.storeapp.fragments.v2;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.amazon.trans.storeapp.StoreApp;
import com.amazon.trans.storeapp.activities.debrief.PackageExceptionActivity;
import com.amazon.trans.storeapp.appconfig.AppConfig;
import com.amazon.trans.storeapp.asynctasks.TaskResult;
import com.amazon.trans.storeapp.checkers.DebriefPackageChecker;
import com.amazon.trans.storeapp.constants.RequestCode;
import com.amazon.trans.storeapp.constants.ResultCode;
import com.amazon.trans.storeapp.constants.ShipmentStatus;
import com.amazon.trans.storeapp.constants.StatusCode;
import com.amazon.trans.storeapp.constants.v2.PackageScanErrorCode;
import com.amazon.trans.storeapp.dao.entities.Package;
import com.amazon.trans.storeapp.dao.entities.PackageWithIcon;
import com.amazon.trans.storeapp.dao.v2.PackageDetails;
import com.amazon.trans.storeapp.easy.R;
import com.amazon.trans.storeapp.interfaces.PackageStatusChecker;
import com.amazon.trans.storeapp.interfaces.PackageStatusListener;
import com.amazon.trans.storeapp.service.ServiceOperation;
import com.amazon.trans.storeapp.service.facade.model.CustomDate;
import com.amazon.trans.storeapp.service.facade.model.ReturnPackagesAtXPTOutput;
import com.amazon.trans.storeapp.util.AlertUtils;
import com.amazon.trans.storeapp.util.CollectionUtils;
import com.amazon.trans.storeapp.util.DialogUtils;
import com.amazon.trans.storeapp.util.LogUtils;
import com.amazon.trans.storeapp.util.NetworkUtils;
import com.amazon.trans.storeapp.util.ResUtils;
import com.amazon.trans.storeapp.util.ToastUtils;
import com.amazon.trans.storeapp.views.SliderView;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;

/**
 * Fragment to handle the workflow of package debrief
 */
public class DebriefPackagesFragment extends ContainerFragment implements PackageStatusListener {

    /**
     * Log tag for every LogUtils call in this fragment.
     */
    private static final String TAG = DebriefPackagesFragment.class.getSimpleName();

    /**
     * Created in onCreateView and only used for scanned ids that match no package in packageList.
     */
    private PackageStatusChecker packageStatusChecker;

    /**
     * Queue of missing packages followed by lost packages. It is built on the first call to
     * updateNextExceptionPackage, so null means not built yet, and each later call takes one
     * package off its head.
     */
    private List<Package> exceptionPkgs;

    /**
     * Opens the exception dialog only when SHOW_CHECKOUT_SELECTION_DETAILS is set. It returns true
     * either way, so the long click is consumed even when nothing is shown.
     */
    private AdapterView.OnItemLongClickListener listItemLongClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

            if (StoreApp.getContext().getConfigMap().getBoolean("SHOW_CHECKOUT_SELECTION_DETAILS")) {
                // List rows hold PackageWithIcon wrappers, so the Package is unwrapped before it
                // reaches the dialog.
                Package item = ((PackageWithIcon) parent.getItemAtPosition(position)).getPackage();
                displayAlertDialog(item);
            }
            return true;
        }
    };

    /**
     * Runs when the finish slider is completed and turns the scanned packages into the tracking-id
     * lists that completeDebriefForAssociate expects.
     */
    private SliderView.OnSlideCompleteListener finishOnSlideListener = new SliderView.OnSlideCompleteListener() {
        @Override
        public void onSlideComplete(SliderView view) {
            List<String> outForDelivery = new ArrayList<String>();
            List<String> deliveryAttempted = new ArrayList<String>();
            List<String> deliveryDenied = new ArrayList<String>();
            List<String> undeliverable = new ArrayList<String>();
            // Buckets by facade code, and every other status falls into undeliverable. Three
            // scanned packages with statuses OUT_FOR_DELIVERY, REJECTED and any fourth status give
            // one id each in outForDelivery, deliveryDenied and undeliverable.
            for (Package pkg : pkgDetails.getScannedPackages()) {
                if (ShipmentStatus.OUT_FOR_DELIVERY.getFacadeCode().equals(pkg.getStatus().getFacadeCode())) {
                    outForDelivery.add(pkg.getTrackingId());
                } else if (ShipmentStatus.DELIVERY_ATTEMPTED.getFacadeCode()
                        .equals(pkg.getStatus().getFacadeCode())) {
                    deliveryAttempted.add(pkg.getTrackingId());
                } else if (ShipmentStatus.REJECTED.getFacadeCode().equals(pkg.getStatus().getFacadeCode())) {
                    deliveryDenied.add(pkg.getTrackingId());
                } else {
                    undeliverable.add(pkg.getTrackingId());
                }
            }
            // Without connectivity only the offline dialog is shown and nothing is sent. The lists
            // are rebuilt on every slide, so sliding again later retries from scratch.
            if (!NetworkUtils.hasDataConnectivity(getParentActivity())) {
                DialogUtils.showOfflineDialog(getParentActivity(), R.string.offline_open_activity_message);
            } else {
                completeDebriefForAssociate(outForDelivery, deliveryAttempted, deliveryDenied, undeliverable);
            }
        }
    };

    /**
     * With RTS_SUPPORTED all four lists are sent as one flat id list, and the answer returns as
     * RETURN_PACKAGES_AT_XPT. Otherwise only the three named categories go into the map, and the
     * answer returns as ACCEPT_EODRECONCILIATION_SUMMARY. In that path initListDetails has already
     * kept only those three statuses, so undeliverable is empty.
     */
    final void completeDebriefForAssociate(List<String> outForDelivery, List<String> deliveryAttempted,
            List<String> deliveryDenied, List<String> undeliverable) {

        if (StoreApp.getContext().getConfigMap().getBoolean("RTS_SUPPORTED")) {
            // This list will contain only debriefed package ids
            List<String> ids = Lists.newArrayList(Iterables.concat(outForDelivery, deliveryAttempted, deliveryDenied, undeliverable));
            StoreApp.getContext().getFacadeAgent()
                    .returnPackageAtXPT(getParentActivity(), this, R.string.dialog_updatingPackage_waiting, ids);
        } else {
            Map<String, List<String>> categoryToTrackingId = new HashMap<String, List<String>>();
            categoryToTrackingId.put(ShipmentStatus.OUT_FOR_DELIVERY.getFacadeCode(), outForDelivery);
            categoryToTrackingId.put(ShipmentStatus.DELIVERY_ATTEMPTED.getFacadeCode(), deliveryAttempted);
            categoryToTrackingId.put(ShipmentStatus.REJECTED.getFacadeCode(), deliveryDenied);

            // The close date is today in the device's default time zone, split into day, month and
            // year. On 5 March 2024 this builds CustomDate(5, 3, 2024).
            LocalDate now = LocalDate.now(DateTimeZone.getDefault());
            CustomDate closeDate = new CustomDate(now.getDayOfMonth(), now.getMonthOfYear(), now.getYear());

            StoreApp.getContext().getFacadeAgent().acceptEODReconciliationSummary(getParentActivity(), this,
                    R.string.dialog_updatingPackage_waiting, categoryToTrackingId, AppConfig.getNonEmptyStoreId(),
                    closeDate);
        }
    }

    /**
     * Finishes the activity without setting a result. It is used after the partial-failure alert,
     * so the caller does not see RESULT_OK there.
     */
    private DialogInterface.OnClickListener createOnClickListenerToFinishActivity() {
        return new DialogInterface.OnClickListener() {

            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                getParentActivity().finish();
            }

        };
    }

    /**
     * Yes starts PackageExceptionActivity with the package under "package" and request code
     * RequestCode.REQUEST_PKG_EXCEPTION_UPDATE.
     * Its answer comes back through onActivityResult. No just dismisses the dialog.
     */
    final void displayAlertDialog(final Package p) {
        final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                Intent packageExceptionIntent = new Intent(getParentActivity(), PackageExceptionActivity.class);
                Bundle bundle = new Bundle();
                // The package travels as a Parcelable under the "package" key, which is the key
                // PackageExceptionActivity is started with.
                bundle.putParcelable("package", p);
                packageExceptionIntent.putExtras(bundle);
                startActivityForResult(packageExceptionIntent, RequestCode.REQUEST_PKG_EXCEPTION_UPDATE);
            }
        };

        new AlertDialog.Builder(getParentActivity()).setMessage(getString(R.string.dialog_shipment_problem))
                .setPositiveButton(getString(R.string.button_yes), listener).setNegativeButton(getString(R.string.button_no), null).create().show();
    }

    /**
     * This function is used to update the next lost or missing package
     */
    private boolean updateNextExceptionPackage() {
        // Returns true when a service call was issued and false once the queue is empty, which
        // tells onTaskExecuted to finish. With two missing and one lost package, three calls
        // return true and the fourth returns false.
        boolean updateCalled = false;
        if (exceptionPkgs == null) {
            exceptionPkgs = new ArrayList<Package>(pkgDetails.getMissingPackages());
            exceptionPkgs.addAll(pkgDetails.getLostPackages());
        }
        if (!CollectionUtils.isEmpty(exceptionPkgs)) {
            Package p = exceptionPkgs.get(0);
            exceptionPkgs.remove(0);

            // Under RTS both missing and lost packages go through setPackageAsMissing with the
            // reason "POTENTIAL_LOST". Otherwise each package goes to updatePackageAsLost whole,
            // not just its tracking id.
            if (StoreApp.getContext().getConfigMap().getBoolean("RTS_SUPPORTED")) {
                StoreApp
                        .getContext()
                        .getFacadeAgent()
                        .setPackageAsMissing(getParentActivity(), this, R.string.dialog_updatingPackage_waiting,
                                p.getTrackingId(), p.getPurpose(), "POTENTIAL_LOST");
            } else {
                StoreApp.getContext().getFacadeAgent()
                        .updatePackageAsLost(getParentActivity(), this, R.string.dialog_updatingPackage_waiting, p);
            }
            updateCalled = true;
        }
        return updateCalled;
    }

    @Override
    public boolean areAllPackagesScanned() {
        // Counts only scans, so a list with missing or lost marks never reports all scanned.
        return packageList.size() == pkgDetails.getScannedPackageCount();
    }

    @Override
    protected void initListDetails(List<Package> packageList) {
        List<Package> tempPackageList = packageList;

        // Without RTS, only packages that are delivery attempted, rejected or out for delivery are
        // kept. With RTS the whole list is copied into a new ArrayList. A null list becomes an
        // immutable empty list.
        if (tempPackageList != null && !StoreApp.getContext().getConfigMap().getBoolean("RTS_SUPPORTED")) {

            // Remove all except delivery attempted, out for delivery and rejected from the packagelist
            List<Package> filteredList = new ArrayList<Package>(tempPackageList.size());

            for (Package p : tempPackageList) {
                if (ShipmentStatus.DELIVERY_ATTEMPTED.getFacadeCode().equals(p.getStatus().getFacadeCode())
                        || ShipmentStatus.REJECTED.getFacadeCode().equals(p.getStatus().getFacadeCode())
                        || ShipmentStatus.OUT_FOR_DELIVERY.getFacadeCode().equals(p.getStatus().getFacadeCode())) {
                    filteredList.add(p);
                }
            }
            tempPackageList = new ArrayList<Package>(filteredList);

        } else if (tempPackageList == null) {
            tempPackageList = Collections.emptyList();
        }else {
            tempPackageList = new ArrayList<Package>(tempPackageList);
        }

        this.packageList = tempPackageList;
        // A new PackageDetails replaces the previous one, built from the filtered list.
        pkgDetails = new PackageDetails(this.packageList);
        // This needs listFragment, so it relies on onCreateView having run before this is called
        // from onResume.
        listFragment.getListView().setOnItemLongClickListener(listItemLongClickListener);
    }

    @Override
    public boolean isAnyPackageScanned() {
        // Only scans count here, so missing or lost marks alone do not make this true.
        return pkgDetails.getScannedPackageCount() > 0;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled, and requestCode is not checked. With null data exitCode stays
        // 0 and nothing happens. A missing "resultCode" extra defaults to
        // ResultCode.ADD_TO_CHECK_IN, a check-in.
        if (Activity.RESULT_OK == resultCode) {
            String trackingId = null;
            int exitCode = 0;
            if (data != null) {
                trackingId = data.getStringExtra("trackingId");
                exitCode = data.getIntExtra("resultCode", ResultCode.ADD_TO_CHECK_IN);
            }
            // Result codes reported by PackageExceptionActivity: ResultCode.ADD_TO_CHECK_IN check
            // in, ResultCode.LOST lost, ResultCode.MISSING missing
            if (exitCode == ResultCode.ADD_TO_CHECK_IN) {
                LogUtils.i(TAG, "package checked in with trackingId : " + trackingId);
                updateUI(trackingId);
            } else if (exitCode == ResultCode.LOST) {
                LogUtils.i(TAG, "package marked as lost with trackingId : " + trackingId);
                updateUI(trackingId, ShipmentStatus.LOST);
            } else if (exitCode == ResultCode.MISSING) {
                LogUtils.i(TAG, "package marked as missing with trackingId :  " + trackingId);
                updateUI(trackingId, ShipmentStatus.MISSING);
            }
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // scannedIds is reset here, so duplicate-scan detection starts over each time the view is
        // created.
        packageStatusChecker = new DebriefPackageChecker(this, this);
        scannedIds = new ArrayList<String>();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // The list fragment gets whatever pkgDetails holds at this point. refreshViews later
        // passes it the current one through setPackageDetails.
        listFragment = PackageListFragment.newInstance(pkgDetails, "debrief");
        ft.replace(R.id.layout_frame_layout, listFragment, "LIST_FRAGMENT_TAG");
        ft.commit();
        // The slider stays hidden until refreshViews finds at least one completed package or an
        // empty list.
        finishSlideView.setVisibility(View.GONE);
        finishSlideView.setOnSlideCompleteListener(finishOnSlideListener);
        return view;
    }

    @Override
    public void onPackageLoadError(String errorMessage) {

    }

    @Override
    public void onPackageLoadSuccess(List<Package> packages) {

    }

    @Override
    public void onPackageLoadSuccess(List<Package> packages, double distance) {
    }

    @Override
    public void onPackageStatusChecked(Package p, PackageScanErrorCode error) {
        // PACKAGE_CANNOT_DEBRIEF shows the fail overlay with the shipment_scan_error text, and
        // UNDEFINED shows the plain fail overlay. Any other code shows no overlay.
        switch (error) {
        case PACKAGE_CANNOT_DEBRIEF:
            scanFragment.showFailOverlayWithDifferentText(ResUtils.getString(R.string.shipment_scan_error));
            break;
        case UNDEFINED:
            scanFragment.showFailOverlay();
            break;
        default:
            break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loads only while packageList is empty, so returning from PackageExceptionActivity keeps
        // the marks already made. An empty argument list is reloaded on every resume.
        if (CollectionUtils.isEmpty(packageList)) {
            initListDetails(getArguments().<Package> getParcelableArrayList("packages"));
            refreshViews();
        }
    }

    @Override
    public void onTaskExecuted(TaskResult result) {
        // The task operation is cast to ServiceOperation. Unlisted operations fall to default and
        // are ignored.
        switch ((ServiceOperation) result.getOperation()) {
        case UPDATE_PACKAGE_AS_UNDELIVERABLE:
        case SET_PACKAGE_AS_MISSING:
            if (StatusCode.SUCCESS.equals(result.getStatusCode())) {
                LogUtils.d(TAG, "Package successfully updated");
                // On success the next missing or lost package is sent. Failure finishes at once
                // without RESULT_OK and leaves the rest of the queue unsent.
                if (!updateNextExceptionPackage()) {
                    // no more packages to call service. Exit from activity
                    getParentActivity().setResult(Activity.RESULT_OK);
                    getParentActivity().finish();
                }
            } else {
                LogUtils.e(TAG, "Error while updating package");
                getParentActivity().finish();
            }
            break;
        case ACCEPT_EODRECONCILIATION_SUMMARY:
            if (StatusCode.SUCCESS.equals(result.getStatusCode())) {
                LogUtils.d(TAG, "Package return successful");
                // Same chaining as above: a successful reconciliation starts the missing and lost
                // updates, and the activity finishes with RESULT_OK only after the last one.
                if (!updateNextExceptionPackage()) {
                    // no more packages to call service. Exit from activity
                    getParentActivity().setResult(Activity.RESULT_OK);
                    getParentActivity().finish();
                }
            } else {
                LogUtils.e(TAG, "Package return failed");
                getParentActivity().finish();
            }
            break;
        case RETURN_PACKAGES_AT_XPT:
            if (StatusCode.SUCCESS.equals(result.getStatusCode())) {
                // Even with a success status, the output can name tracking ids that failed to
                // return, so the outcome is judged by that list.
                ReturnPackagesAtXPTOutput output = (ReturnPackagesAtXPTOutput) result.getData();
                // If there are no failed packages log success
                if (CollectionUtils.isEmpty(output.getFailedTrackingIds())) {
                    LogUtils.d(TAG, "Package return successful");
                    if (!updateNextExceptionPackage()) {
                        // no more packages to call service. Exit from activity
                        getParentActivity().setResult(Activity.RESULT_OK);
                        getParentActivity().finish();
                    }
                } else {
                    // Partial failure skips the missing and lost updates and shows the failed ids
                    // in an alert whose button finishes the activity.
                    LogUtils.e(TAG, "Package return failed for packages: " + output.getFailedTrackingIds());
                    // If some of the package statuses failed to update show a
                    // dialog to associate indicative failure
                    AlertUtils.showAlertWithListener(ResUtils.getString(R.string.package_debrief_failed)
                            + output.getFailedTrackingIds(), getParentActivity(), createOnClickListenerToFinishActivity());
                }
            } else {
                LogUtils.e(TAG, "Package return failed");
                getParentActivity().finish();
            }
            break;
        default:
            break;
        }
    }

    @Override
    protected void refreshViews() {
        // When nothing is left to debrief, the slider is still shown and enabled, so the associate
        // can finish with empty lists.
        if (pkgDetails.getTotalPackagesCount() == 0) {
            listFragment.setEmptyText(ResUtils.getString(R.string.toast_no_pkgs_to_debrief));
            ToastUtils.showCustomToastCenterAligned(ResUtils.getString(R.string.toast_all_pkgs_delivered),
                    Toast.LENGTH_LONG);
            finishSlideView.setVisibility(View.VISIBLE);
            finishSlideView.setEnabled(true);
        } else {
            // Completed means scanned, missing or lost. With 10 packages, 3 scanned, 1 missing and
            // 1 lost, the counter is formatted with 5 and 10.
            int completeCount = pkgDetails.getScannedPackageCount() + pkgDetails.getMissingPackageCount()
                    + pkgDetails.getLostPackageCount();
            // In search mode the slider is left as it was and only the counter and list are
            // refreshed.
            if (!isSearchMode) {
                if (completeCount == 0) {
                    finishSlideView.setVisibility(View.GONE);
                } else {
                    finishSlideView.setVisibility(View.VISIBLE);
                    finishSlideView.setEnabled(true);
                }

            }
            packageCountOfView
                    .setText(String.format(ResUtils.getString(R.string.package_count_of), completeCount,
                            pkgDetails.getTotalPackagesCount()));
        }
        listFragment.setPackageDetails(pkgDetails);
        listFragment.refreshViews();
    }

    @Override
    protected void updateUI(String id) {
        // A plain scan passes a null status, which updateUI treats as scanned.
        updateUI(id, null);
    }

    /**
     * This method updates the UI based on whether the scan or marking as lost
     * or missing is successful. The scanned ids are tracked so that scanning
     * the same id again is reported as already scanned.
     */
    protected void updateUI(String id, ShipmentStatus status) {
        // Checking if the trackingID is scanned earlier for successful scan.
        if (scannedIds.contains(id)) {
            // Covers ids scanned before as well as ids returned earlier from the exception screen,
            // since both paths share scannedIds.
            ToastUtils.showFailureToast(ResUtils.getString(R.string.already_scanned));
        } else {
            // The id is stored before the lookup, so an unknown id scanned twice goes to the
            // status checker only the first time.
            scannedIds.add(id);
            Package p = null;
            if (!CollectionUtils.isEmpty(packageList)) {
                Iterator<Package> packageIterator = packageList.iterator();
                while (packageIterator.hasNext()) {
                    // Each package that does not match resets p to null, so p is non-null after
                    // the loop only when a tracking id equals id.
                    p = packageIterator.next();
                    /*
                     * To avoid null pointer exception if packageList has a element of list with its trackingId as
                     * null.
                     */
                    if (p.getTrackingId() != null && p.getTrackingId().equals(id)) {
                        break;
                    }
                    p = null;
                }
            } else {
                LogUtils.e(TAG,
                        "Potential app crash during package debrief at store, because of package list being null");
                // After this message p is still null, so the id is handed to the status checker
                // below.
                Toast.makeText(getActivity(), R.string.null_packageList_error_message, Toast.LENGTH_LONG).show();
            }
            if (p != null) {

                // A null status marks the package scanned, and MISSING or LOST move it to the
                // matching group in pkgDetails.
                if (status == null) {
                    pkgDetails.markPackageAsScanned(p);
                } else if (status.equals(ShipmentStatus.MISSING)) {
                    pkgDetails.markPackageAsMissing(p);
                } else if (status.equals(ShipmentStatus.LOST)) {
                    pkgDetails.markPackageAsLost(p);
                }
                // The success overlay is shown before refreshViews updates the counter and the
                // slider.
                scanFragment.showSuccessOverlay(p.getTrackingId(), p.getPurpose(), false);
                refreshViews();
            } else {
                // None of the lists has this package, check the package status
                packageStatusChecker.checkPackageStatusById(id);
            }
        }
    }
}
