/*
 * Runs a store drop-off screen that matches scanned tracking ids against the expected packages a
 * provider loads. Matches are marked scanned, and unknown ids go to a status checker whose verdict
 * shows a failure overlay. onCreateView builds the list fragment and the checker, then asks the
 * provider for packages; the load callbacks build packageList and pkgDetails and refresh the
 * views. Scan results come back through onActivityResult into updateUI. After the follow-up
 * activity returns OK, one received update is sent per scanned package, numCalls counts them, and
 * onTaskExecuted finishes the activity when the last reply arrives.
 */
package com.amazon.trans.storeapp.fragments.v2;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.amazon.client.metrics.thirdparty.Priority;
import com.amazon.trans.storeapp.StoreApp;
import com.amazon.trans.storeapp.asynctasks.TaskResult;
import com.amazon.trans.storeapp.checkers.DropOffPackageChecker;
import com.amazon.trans.storeapp.constants.RequestCode;
import com.amazon.trans.storeapp.constants.ResultCode;
import com.amazon.trans.storeapp.constants.StatusCode;
import com.amazon.trans.storeapp.constants.v2.PackageScanErrorCode;
import com.amazon.trans.storeapp.dao.entities.Package;
import com.amazon.trans.storeapp.dao.entities.TrackingIdDetails;
import com.amazon.trans.storeapp.dao.v2.PackageDetails;
import com.amazon.trans.storeapp.easy.R;
import com.amazon.trans.storeapp.interfaces.PackageStatusChecker;
import com.amazon.trans.storeapp.interfaces.PackageStatusListener;
import com.amazon.trans.storeapp.log.metrics.Metrics;
import com.amazon.trans.storeapp.log.metrics.mobileanalytics.MobileAnalyticsHelper;
import com.amazon.trans.storeapp.providers.ExpectedPackagesProvider;
import com.amazon.trans.storeapp.service.ServiceOperation;
import com.amazon.trans.storeapp.util.ActivityUtil;
import com.amazon.trans.storeapp.util.CollectionUtils;
import com.amazon.trans.storeapp.util.LogUtils;
import com.amazon.trans.storeapp.util.ResUtils;
import com.amazon.trans.storeapp.util.ToastUtils;
import com.amazonaws.mobileconnectors.amazonmobileanalytics.AnalyticsEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class DropOffFragmentV2 extends ContainerFragment implements PackageStatusListener {

    private static final String TAG = DropOffFragmentV2.class.getSimpleName();

    /**
     * Received-update requests still waiting for a reply. onActivityResult raises it once per
     * request and onTaskExecuted lowers it once per reply.
     */
    private AtomicInteger numCalls = new AtomicInteger();

    /**
     * Taken from the "ReceiveContainer" argument; it picks the provider mode, the word in the
     * count label and the last flag passed to the success overlay.
     */
    private boolean               isContainer;

    /**
     * Shown only while received updates are pending and set back to null once it is dismissed.
     */
    private ProgressDialog        mProgressDialog;

    protected PackageStatusChecker packageStatusChecker;

    /**
     * The tracking id most recently passed to updateUI, used for the list lookup and for the
     * status check.
     */
    private String                scannedPackageId;

    /**
     * Dismisses the dialog only when it is showing and the activity is alive. Otherwise the
     * reference is kept, so a later call can still close it.
     */
    private void closeProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            if (ActivityUtil.isActivityAlive(getActivity())) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
        }
    }

    @Override
    public boolean areAllPackagesScanned() {
        // packageList and pkgDetails come from the same list in initListDetails, so equal counts
        // mean every expected package was scanned. For example, 5 expected and 5 scanned gives
        // true.
        if (packageList.size() == pkgDetails.getScannedPackageCount()) {
            return true;
        }
        return false;
    }

    @Override
    public void initListDetails(List<Package> pkgs) {
        // A null list becomes empty so packageList and pkgDetails always exist after loading.
        // packageList is its own ArrayList, so later changes to the caller's list don't reach it.
        if (pkgs == null) {
            pkgs = new ArrayList<Package>();
        }
        packageList = new ArrayList<Package>(pkgs);
        pkgDetails = new PackageDetails(pkgs);
    }

    public void initViews(List<Package> pkgs) {
        // The details must be rebuilt before refreshViews, which reads pkgDetails and the list
        // fragment.
        initListDetails(pkgs);
        refreshViews();
    }

    @Override
    public boolean isAnyPackageScanned() {
        // True as soon as one package is marked scanned, for example 1 of 5.
        if (pkgDetails.getScannedPackageCount() > 0) {
            return true;
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // rc stays 0 when no intent data comes back, so updateUI is skipped. With data but no
        // "resultCode" extra, the default of ResultCode.ADD_TO_CHECK_IN lets the tracking id
        // through.
        if (Activity.RESULT_OK == resultCode) {
            String trackingId = null;
            int rc = 0;
            if (data != null) {
                trackingId = data.getStringExtra("trackingId");
                rc = data.getIntExtra("resultCode", ResultCode.ADD_TO_CHECK_IN);
            }
            if (rc == ResultCode.ADD_TO_CHECK_IN) {
                updateUI(trackingId);
            }
        }
        // RequestCode.DROPOFF_COMPLETE_REQUEST_CODE is the request code onClick uses for the next
        // activity. Its OK result sends one received update per scanned package.
        if (requestCode == RequestCode.DROPOFF_COMPLETE_REQUEST_CODE && Activity.RESULT_OK == resultCode) {
            // Recorded before the received updates are sent, so it counts the completed drop-off
            // rather than the server replies.
            AnalyticsEvent dropoffEvent = MobileAnalyticsHelper.createEventWithCounterMetric("package_dropoff");
            dropoffEvent.addAttribute("result_code", StatusCode.SUCCESS.toString().toLowerCase());

            MobileAnalyticsHelper.recordEvent(dropoffEvent);
            if (pkgDetails != null) {
                List<Package> scannedPackages = pkgDetails.getScannedPackages();
                // The application object supplies the agent that sends each received update.
                StoreApp app = (StoreApp) getActivity().getApplication();
                // The dialog appears only when there is at least one scanned package to update.
                if (ActivityUtil.isActivityAlive(getActivity()) && !CollectionUtils.isEmpty(scannedPackages)) {
                    mProgressDialog = ProgressDialog.show(getActivity(), "", getString(R.string.dialog_updatingPackage_waiting),
                            true);
                }
                // One request per scanned package. If the list is empty no request is sent,
                // numCalls stays at zero and this path does not finish the activity.
                for (Package pkgInfo : scannedPackages) {
                    app.getFacadeAgent().updatePackageAsReceived(getActivity(), this, 0, pkgInfo);
                    // Counting each request lets onTaskExecuted's decrement reach zero only when
                    // the last reply comes in.
                    numCalls.incrementAndGet();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.finish_button:
            // Collects tracking id, customer name and client id for each scanned package;
            // unscanned packages are left out.
            List<Package> dropoffPackages = pkgDetails.getScannedPackages();
            ArrayList<TrackingIdDetails> trackingIdDetailsArray = new ArrayList<>();
            for (Package packageItem : dropoffPackages) {
                trackingIdDetailsArray.add(new TrackingIdDetails(packageItem.getTrackingId(), packageItem.getCustomerName(),
                        packageItem.getClientId()));
            }
            // In XPT-only or IHS-only mode the details go to the next activity under
            // DROPOFF_COMPLETE_REQUEST_CODE, whose OK result triggers the received updates. In any
            // other mode they are returned to the parent activity as RESULT_OK and no updates are
            // sent from here.
            if (StoreApp.isXPTOnly() || StoreApp.isIHSOnly()) {
                Metrics.recordCounter(TAG, "PackageDroppedAtStore", Priority.NORMAL);
                Intent nextActivityIntent = new Intent(getActivity().getApplicationContext(), nextActivityProvider.getNextActivityToStart());
                nextActivityIntent.putParcelableArrayListExtra("TRACKING_ID_DETAILS_KEY",trackingIdDetailsArray);
                startActivityForResult(nextActivityIntent, RequestCode.DROPOFF_COMPLETE_REQUEST_CODE);
            }else{
                Intent intent = new Intent();
                intent.putParcelableArrayListExtra("TRACKING_ID_DETAILS_KEY",trackingIdDetailsArray);
                getParentActivity().setResult(Activity.RESULT_OK, intent);
                getParentActivity().finish();
            }
            break;
        default:
            break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Reset each time the view is created, so duplicate detection starts empty for the new
        // screen.
        scannedIds = new ArrayList<>();
        // getArguments must not be null here; a missing flag means a package drop-off.
        isContainer = getArguments().getBoolean("ReceiveContainer", false);
        provider = new ExpectedPackagesProvider(this, isContainer);

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Gets whatever pkgDetails holds now; refreshViews later hands it the loaded details
        // through setPackageDetails.
        listFragment = PackageListFragment.newInstance(pkgDetails, "dropoff");
        packageStatusChecker = new DropOffPackageChecker(this);
        fragmentTransaction.replace(R.id.layout_frame_layout, listFragment, "LIST_FRAGMENT_TAG");
        fragmentTransaction.commit();
        // Called last because its callbacks reach refreshViews and updateUI, which use the list
        // fragment and the checker created above.
        provider.providePackages();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes a pending update dialog so it does not outlive the view.
        closeProgressDialog();
    }

    @Override
    public void onPackageLoadError(String reason) {
        AnalyticsEvent loadDropOffEvent = MobileAnalyticsHelper.createEventWithCounterMetric("load_dropoff_packages");
        loadDropOffEvent.addAttribute("result_code", StatusCode.FAILURE.toString().toLowerCase());
        loadDropOffEvent.addAttribute("result_message", reason);

        MobileAnalyticsHelper.recordEvent(loadDropOffEvent);
        ToastUtils.showCustomToast(ResUtils.getString(R.string.toast_loadPackagesFail), Toast.LENGTH_LONG);
        Log.e(TAG, "DropOffFragment:onPackageLoad failed");
        // The screen cannot work without its package list, so the activity is closed after the
        // toast.
        getActivity().finish();

    }

    @Override
    public void onPackageLoadSuccess(List<Package> pkgs) {
        AnalyticsEvent loadDropoffPackageEvent = MobileAnalyticsHelper.createEventWithCounterMetric("load_dropoff_packages");
        loadDropoffPackageEvent.addAttribute("result_code", StatusCode.SUCCESS.toString().toLowerCase());

        MobileAnalyticsHelper.recordEvent(loadDropoffPackageEvent);
        initViews(pkgs);
    }

    @Override
    public void onPackageLoadSuccess(List<Package> pkgs, double latency) {
        // The latency value is ignored.
        onPackageLoadSuccess(pkgs);
    }

    @Override
    public void onPackageStatusChecked(Package pkg, final PackageScanErrorCode errorCode) {

        // Receives the checker's verdict on an id that matched no expected package. The MERCHANT
        // config value is formatted into the wrong-store message, and any code not listed here
        // shows nothing.
        switch (errorCode) {
        case PACKAGE_OF_DIFFERENT_STORE:
            Metrics.recordCounter(TAG, "DropOffPackageOfDifferentStore", Priority.NORMAL);
            scanFragment
                    .showFailOverlayWithDifferentText(String.format(ResUtils.getString(R.string.dropoff_pkg_diff_store),
                            StoreApp.getContext().getConfigMap().getString("MERCHANT")));
            break;
        case PACKAGE_ALREADY_RECEIVED:
            Metrics.recordCounter(TAG, "DropOffPackageAlreadyReceived", Priority.NORMAL);
            scanFragment.showFailOverlayWithDifferentText(ResUtils.getString(R.string.dropoff_pkg_alread_receieved));
            break;
        case UNDEFINED:
            scanFragment.showFailOverlay();
            break;
        default:
            break;
        }
    }

    @Override
    public void onTaskExecuted(TaskResult result) {
        try {
            ServiceOperation operation = (ServiceOperation) result.getOperation();
            switch (operation) {
            case UPDATE_PACKAGE_AS_RECEIVED:
                // Each UPDATE_PACKAGE_AS_RECEIVED reply counts, whatever its outcome. For example,
                // 3 scanned packages set numCalls to 3, and the third reply brings it to 0, which
                // closes the dialog and the activity.
                int numCallsLeft = numCalls.decrementAndGet();
                if(numCallsLeft == 0){
                    closeProgressDialog();
                    getActivity().finish();
                }
                break;
            default:
                break;
            }
        } catch (Exception e) {
            // An exception here, for example from the cast or from finish, is recorded as a
            // counter named after its class.
            Metrics.recordCounter(TAG, "ExceptionInOnTaskExecuted_" + e.getClass().getSimpleName(),
                    Priority.NORMAL);
            Log.e(TAG, "Failed to save dropoff packages");
        }
    }

    @Override
    public void refreshViews() {
        int totalScanned = pkgDetails.getScannedPackageCount();
        // In search mode the finish button keeps its current state. Otherwise zero scanned hides
        // it. XPT-only or IHS-only mode shows "complete" once one package is scanned. Other modes
        // show "next" only when all are scanned, so at 3 of 5 the button keeps its earlier state.
        if (!isSearchMode) {
            if (totalScanned == 0) {
                finishButton.setVisibility(View.GONE);
            }else if (StoreApp.isXPTOnly() || StoreApp.isIHSOnly()){
                finishButton.setText(ResUtils.getString(R.string.button_dropoff_complete));
                finishButton.setVisibility(View.VISIBLE);
            } else if (totalScanned == pkgDetails.getTotalPackagesCount()) {
                finishButton.setText(ResUtils.getString(R.string.button_next));
                finishButton.setVisibility(View.VISIBLE);
            }
        }
        // The label gets the scanned count, the total and the word for containers or packages, for
        // example 2, 7 and packages.
        packageCountOfView.setText(String.format(ResUtils.getString(R.string.package_count_of_label), totalScanned, pkgDetails.getTotalPackagesCount(), isContainer?ResUtils.getString(R.string.containers):ResUtils.getString(R.string.packages)));

        // The list fragment needs the current details before it regroups and redraws them.
        listFragment.setPackageDetails(pkgDetails);
        listFragment.refreshViews();
    }

    @Override
    public void updateUI(String trackingId) {
        scannedPackageId = trackingId;
        // Duplicates are checked against scannedIds, not pkgDetails. An id is added before the
        // lookup, so scanning an unknown id twice reports it as already scanned the second time.
        if (scannedIds.contains(trackingId)) {
            ToastUtils.showFailureToast(ResUtils.getString(R.string.already_scanned));
        } else {
            scannedIds.add(trackingId);
            Package pack = null;
            // A linear search by tracking id where the first match wins and packages without an id
            // are skipped.
            if(!CollectionUtils.isEmpty(packageList)) {
                for (Package p : packageList) {
                    if(p.getTrackingId() != null) {
                        if (p.getTrackingId().equals(scannedPackageId)) {
                            pack = p;
                            break;
                        }
                    }
                }
            }
            else{
                LogUtils.e(TAG,"Potential app crash during package dropoff at store, because of package list being null");
                Toast.makeText(getActivity(),R.string.null_packageList_error_message,Toast.LENGTH_LONG).show();
            }
            if (pack != null) {
                pkgDetails.markPackageAsScanned(pack);
                // The last overlay argument is false for containers and true for packages.
                if (isContainer) {
                    scanFragment.showSuccessOverlay(pack.getTrackingId(), pack.getPurpose(), false);
                } else {
                    scanFragment.showSuccessOverlay(pack.getTrackingId(), pack.getPurpose(), true);
                }
                refreshViews();
            } else {
                // The checker's answer comes back through onPackageStatusChecked.
                packageStatusChecker.checkPackageStatusById(scannedPackageId);
            }
        }
    }
}
