/*
 * Runs the drop-off scan flow. The first scan, while the cache of related packages is empty, pages
 * through every package that shares that barcode as a dropper reference. Later scans are matched
 * against that cache. A tracking id that still has no match is looked up across all access points,
 * and a caution overlay explains why it can't be dropped off. Service results come back through
 * onTaskExecuted, which routes them by operation. Results share trackId, relatedPkgs, pkgFound,
 * paginationKey and packagesScanned with the scan path.
 */
package com.amazon.trans.storeapp.fragments;

import android.app.FragmentManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amazon.client.metrics.thirdparty.Priority;
import com.amazon.trans.storeapp.StoreApp;
import com.amazon.trans.storeapp.appconfig.AppConfig;
import com.amazon.trans.storeapp.asynctasks.AsyncTaskListener;
import com.amazon.trans.storeapp.asynctasks.TaskResult;
import com.amazon.trans.storeapp.constants.ApplicationTheme;
import com.amazon.trans.storeapp.constants.ShipmentStatus;
import com.amazon.trans.storeapp.constants.StatusCode;
import com.amazon.trans.storeapp.dao.entities.Package;
import com.amazon.trans.storeapp.easy.R;
import com.amazon.trans.storeapp.log.metrics.Metrics;
import com.amazon.trans.storeapp.service.ServiceOperation;
import com.amazon.trans.storeapp.service.facade.model.GetPackageByClientReferenceOutput;
import com.amazon.trans.storeapp.service.storm.model.GetPackagesResponse;
import com.amazon.trans.storeapp.service.storm.model.StormPackage;
import com.amazon.trans.storeapp.util.MediaUtils;
import com.amazon.trans.storeapp.util.ResUtils;
import com.amazon.trans.storeapp.util.StoreFrontNotificationManager;
import com.amazon.trans.storeapp.util.StoreFrontNotificationManager.FlowType;
import com.amazon.trans.storeapp.util.StoreFrontNotificationManager.NotificationType;

import java.util.ArrayList;

public class DropoffFragment extends HomeFragment implements AsyncTaskListener {
    /**
     * Used as both the log tag and the metrics source name.
     */
    private static final String TAG = DropoffFragment.class.getSimpleName();
    private View cautionOverlay;
    private FragmentManager childFragmentManager;
    protected TextView layout_caution_text;
    /**
     * Reset on every scan and set by a cache or page match, so that only an unmatched barcode
     * triggers the tracking id lookup.
     */
    private boolean pkgFound;
    /**
     * Raised by cache hits, page hits and incrementPackagesScanned, and used as the count in the
     * finish notification.
     */
    protected int packagesScanned;
    /**
     * Null asks for the first page; otherwise it holds the key from the last page that had more
     * results.
     */
    private String paginationKey;

    /**
     * Looks up the scanned tracking id in the system, regardless of access point.
     */
    private void checkPackageById() {
        ((StoreApp) getActivity().getApplication()).getFacadeAgent()
                .getPackageByTrackingIdWithoutAccessPoint(getActivity(), this, R.string.dialog_loadingPackages_waiting, trackId);
    }

    /**
     * Chooses the overlay for a barcode that was not among the related packages. A package at this
     * store that is already received gets its own message. A package at another store gets a
     * message formatted with the MERCHANT config value. Any other outcome, including a thrown
     * exception such as a missing access point package, falls back to the generic failure overlay.
     */
    private void checkPackageStatus(TaskResult result) {
        try {
            if (StatusCode.SUCCESS.equals(result.getStatusCode())) {
                GetPackageByClientReferenceOutput output = (GetPackageByClientReferenceOutput) result.getData();
                if (output != null) {
                    // The lookup ignores access point, so the store match is checked here against
                    // the configured store id.
                    if (output.getAccessPointPackage().getAccessPointId().equals(AppConfig.getNonEmptyStoreId())) {
                        if (output.getAccessPointPackage().getSubState().equals(ShipmentStatus.RECEIVED.getFacadeCode())) {
                            // Metrics
                            Metrics.recordCounter(TAG, "DropOffPackageAlreadyReceived", Priority.NORMAL);
                            showSpecificErrorOverlay(ResUtils.getString(R.string.dropoff_pkg_alread_receieved));
                        } else {
                            showFailOverlay();
                        }
                    } else {
                        // Metrics
                        Metrics.recordCounter(TAG, "DropOffPackageOfDifferentStore", Priority.NORMAL);
                        showSpecificErrorOverlay(String.format(ResUtils.getString(R.string.dropoff_pkg_diff_store), StoreApp.getContext().getConfigMap().getString(
                                        "MERCHANT")));
                    }
                } else {
                    showFailOverlay();
                }
            } else {
                showFailOverlay();
            }
        } catch (Exception e) {
            showFailOverlay();
        }
    }

    protected void addExpectedPackages(TaskResult result) {
    }

    @Override
    protected BarcodeScanResult addPackageToList(String barcode) {

        // Stays null only when the cache was non-empty and nothing matched, which produces the
        // not-found result below.
        BarcodeScanResult scanResult = null;

        pkgFound = false;
        trackId = barcode;

        // Checks the cached related packages, if it doesn't exist makes an
        // attempt to find it from the system
        if (null == relatedPkgs || relatedPkgs.size() == 0) {
            // Clearing the key restarts paging from the first page. If the dropper query finds
            // nothing, the cache stays empty and the next scan queries again.
            relatedPkgs = new ArrayList<>();
            paginationKey = null;
            getPackagesFromSystem();
            // Marked successful but pending, because the match is decided later in
            // checkScannedPackages.
            scanResult = new BarcodeScanResult(true, "pending");
        } else {
            for (Package p : relatedPkgs) {
                if (barcode.equals(p.getTrackingId())) {
                    dropoffListFragment.onSuccessScan(p);
                    scanResult = new BarcodeScanResult(true, "success");
                    pkgFound = true;
                    packagesScanned += 1;
                    break;
                }
            }
            if (!pkgFound) {
                // With cached packages A and B, scanning C finds no match, starts the lookup and
                // returns the not-found result. The overlay comes from checkPackageStatus.
                checkPackageById();
            }
        }

        // Handle Scanning Failure - Invalid Code
        if (null == scanResult) {
            scanResult = new BarcodeScanResult(false, "Package not found");
        }

        // Shown after every scan, whatever the result.
        flowComplete.setVisibility(View.VISIBLE);

        return scanResult;
    }

    public boolean areAllPackagesScanned() {
        // False until the cache exists. It compares the list fragment's count to every cached
        // package, including those the list filtered out as not in transit.
        return null != relatedPkgs && dropoffListFragment.getScannedPackageSize() == relatedPkgs.size();
    }

    /**
     * Handles one page of dropper-reference packages. Every package on the page is cached, and the
     * one matching trackId is marked received; after the last page the list shows those in transit.
     * A failed call goes straight to the tracking id lookup. A null response ends the flow with no
     * overlay.
     */
    public void checkScannedPackages(TaskResult result) {

        try {
            // Check that the call to the system was successful
            if (!result.getStatusCode().equals(StatusCode.SUCCESS)) {
                checkPackageById();
                return;
            }

            GetPackagesResponse response = (GetPackagesResponse) result.getData();

            if (response == null) {
                return;
            }
            // Convert StormPackage to Packages and add to list
            for (StormPackage thisPkg : response.getPackages()) {
                Package newPackage = new Package(thisPkg);
                relatedPkgs.add(newPackage);
                // Is this the barcode that was just scanned?
                if (trackId.equals(newPackage.getTrackingId())) {
                    // trackId is the barcode that started this query, so a matching package is
                    // marked on whichever page it appears.
                    dropoffListFragment.onSuccessScan(newPackage);
                    showSuccessOverlay();
                    pkgFound = true;
                    packagesScanned += 1;
                }
            }

            // If there are more results then save the paginationKey and get
            // more packages, otherwise if we couldn't find the package check
            // the system explicitly.
            if (response.getPackages().size() == 0 || response.getPaginationKey() == null) {
                dropoffListFragment.addRelatedPackages(relatedPkgs);
                if (!pkgFound) {
                    checkPackageById();
                }
            } else {
                paginationKey = response.getPaginationKey();
                // Requests the next page with the same trackId, and the result returns here.
                getPackagesFromSystem();
            }
        } catch (Exception e) {
            Log.e(TAG, "Failed to check scanned package");
        }
    }

    protected void getPackagesFromSystem() {
        ((StoreApp) getActivity().getApplication()).getFacadeAgent()
                .getPackagesByDropperReferenceId(getActivity(), this, trackId, R.string.dialog_loadingPackages_waiting, paginationKey);
    }

    protected void handleFinish() {
        // packagesScanned both chooses the plural form and fills the number, so 1 and 3 can use
        // different wording.
        String message = getResources().getQuantityString(R.plurals.dropoff_notification, packagesScanned, packagesScanned);
        // Send notification
        StoreFrontNotificationManager manager = ((StoreApp) getActivity().getApplicationContext()).getNotificationManager();
        manager.addNotification(message, FlowType.DROPOFF, NotificationType.NORMAL);

        // Closes the host activity once the notification has been queued.
        getActivity().finish();
    }

    public void incrementPackagesScanned() {
        packagesScanned += 1;
    }

    protected void initList() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fragment_home_button_flow_complete:

                //if error state is true, reset everything
                if (errorState) {

                    //so that we only reset this on the first press
                    errorState = false;

                    //get rid of the caution message
                    cautionOverlay.setVisibility(View.INVISIBLE);
                    setTheme(ApplicationTheme.DROPOFF);
                    resetAccentColor();
                    // Pauses the capture fragment for 1000 ms before it accepts the next scan.
                    captureFragment.delay(1000L);
                    break;
                }

                handleFinish();

                break;
            default:
                super.onClick(view);
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Continue Normal Creation
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        childFragmentManager = getChildFragmentManager();
        // Now attached package list fragment to this
        childFragmentManager.beginTransaction().replace(R.id.list_fragment, dropoffListFragment, "LIST_FRAGMENT_TAG").commit();
        // The overlay methods use this view, so they depend on onCreateView having run first.
        cautionOverlay = rootView.findViewById(R.id.caution_overlay);

        // Apply theme and content
        if (isAdded()) {
            // Skips theming when the fragment is not attached to an activity.
            setTheme(ApplicationTheme.DROPOFF);
        }

        // No-op hook for subclasses.
        initList();

        return rootView;
    }

    @Override
    public void onTaskExecuted(TaskResult result) {
        try {
            // Operations not listed are ignored. A failed cast or a failure in a handler is only
            // logged.
            switch ((ServiceOperation) result.getOperation()) {
                case GET_FILTERED_PACKAGES:
                    // The base implementation does nothing; subclasses may fill it in.
                    addExpectedPackages(result);
                    break;
                case GET_PACKAGES_BY_DROPPER_REFERENCE_ID:
                    checkScannedPackages(result);
                    break;
                case GET_PACKAGE_BY_TRACKINGID_WITHOUT_ACCESS_POINT:
                    checkPackageStatus(result);
                    break;
            }
        } catch (Exception e) {
            Log.e(TAG, "Failed to load dropoff packages");
        }
    }

    public void setFlowCompleteVisible() {
        // Guards against a button that has not been created yet.
        if (flowComplete != null) {
            flowComplete.setText(ResUtils.getString(R.string.button_dropoff_complete));
            flowComplete.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void showFailOverlay() {
        MediaUtils.playErrorAudio();
        layout_caution_text = (TextView) cautionOverlay.findViewById(R.id.caution_text);
        layout_caution_text.setText(ResUtils.getString(R.string.dropoff_err_1));
        cautionOverlay.setVisibility(View.VISIBLE);
        // Together with the theme and button changes, this switches the screen to the caution look
        // until onClick resets it.
        setAccentFailColorBase();
        setTheme(ApplicationTheme.CAUTION);
        flowComplete.setBackgroundColor(getResources().getColor(R.color.caution_color_accent));
        flowComplete.setText(ResUtils.getString(R.string.problem_button));

        // Set the error state to true.
        errorState = true;
    }

    /**
     * Works like showFailOverlay but shows the caller's message in place of the generic text.
     */
    protected void showSpecificErrorOverlay(String errorMessage) {
        MediaUtils.playErrorAudio();
        layout_caution_text = (TextView) cautionOverlay.findViewById(R.id.caution_text);
        layout_caution_text.setText(errorMessage);
        cautionOverlay.setVisibility(View.VISIBLE);
        setAccentFailColorBase();
        setTheme(ApplicationTheme.CAUTION);
        flowComplete.setBackgroundColor(getResources().getColor(R.color.caution_color_accent));
        flowComplete.setText(ResUtils.getString(R.string.problem_button));

        // Set the error state to true.
        errorState = true;
    }

}
