/*
 * Builds the end-of-day summary of in-store packages, packages completed today and, when COD is
 * enabled, cash held, then submits the day's close to the facade service. onCreateView wires the
 * views, requests three server loads and reads package delivery states from Rabbit directly. Each
 * server reply arrives through onTaskExecuted, which routes it to a handler that fills the shared
 * containers and labels. The confirm button is configured only after both the in-store and the
 * completed handlers have run. It stays disabled if no in-store package is out for delivery or
 * delivery attempted, or if Rabbit's delivered states disagree with the facade lists. Confirming
 * sends the collected tracking ids with today's date, or yesterday's for a forced close, and the
 * reply decides which screen opens next.
 */
package com.amazon.trans.storeapp.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amazon.client.metrics.thirdparty.Priority;
import com.amazon.rabbit.android.sdk.exceptions.RabbitNotInstalledException;
import com.amazon.rabbit.android.sdk.exceptions.ReauthenticationRequiredException;
import com.amazon.trans.storeapp.LocalizedProperties;
import com.amazon.trans.storeapp.StoreApp;
import com.amazon.trans.storeapp.activities.AbstractActionBarActivity;
import com.amazon.trans.storeapp.activities.EODCountActivity;
import com.amazon.trans.storeapp.activities.InStoreCashEODListActivity;
import com.amazon.trans.storeapp.activities.InStorePackageEODListActivity;
import com.amazon.trans.storeapp.appconfig.AppConfig;
import com.amazon.trans.storeapp.asynctasks.AsyncTaskListener;
import com.amazon.trans.storeapp.asynctasks.TaskResult;
import com.amazon.trans.storeapp.constants.RabbitAppConstants;
import com.amazon.trans.storeapp.constants.ShipmentStatus;
import com.amazon.trans.storeapp.constants.StatusCode;
import com.amazon.trans.storeapp.dao.PackageContainer;
import com.amazon.trans.storeapp.easy.R;
import com.amazon.trans.storeapp.interfaces.PackageLoadListener;
import com.amazon.trans.storeapp.log.metrics.Metrics;
import com.amazon.trans.storeapp.log.metrics.mobileanalytics.MobileAnalyticsHelper;
import com.amazon.trans.storeapp.service.ServiceOperation;
import com.amazon.trans.storeapp.service.facade.model.AcceptEODReconciliationSummaryOutput;
import com.amazon.trans.storeapp.service.facade.model.CustomDate;
import com.amazon.trans.storeapp.service.facade.model.GetPackagesForCashTransferOutput;
import com.amazon.trans.storeapp.service.facade.model.GetPackagesOutput;
import com.amazon.trans.storeapp.service.facade.model.PaymentDetails;
import com.amazon.trans.storeapp.util.AlertUtils;
import com.amazon.trans.storeapp.util.CollectionUtils;
import com.amazon.trans.storeapp.util.LogUtils;
import com.amazon.trans.storeapp.util.LoginUtil;
import com.amazon.trans.storeapp.util.MediaUtils;
import com.amazon.trans.storeapp.util.MyAccountUtil;
import com.amazon.trans.storeapp.util.NetworkUtils;
import com.amazon.trans.storeapp.util.ResUtils;
import com.amazon.trans.storeapp.util.ToastUtils;
import com.amazonaws.mobileconnectors.amazonmobileanalytics.AnalyticsEvent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;

/**
 * This fragment displays the summary of the day before the user presses 'Closes
 * Store for Today' button
 * 
 */
public class EODCountStoreFragment extends BaseV4Fragment implements AsyncTaskListener, PackageLoadListener {

    /**
     * Used as the log tag and as the source name for every Metrics counter recorded here.
     */
    private static final String TAG = EODCountStoreFragment.class.getSimpleName();

    /**
     * For EODForce Action source will be "ForceEOD".
     */
    String actionSource;

    /**
     * Store the tracking ids of the OFD packages received
     */
    private List<String> trackingIdsOutForDelivery;

    /**
     * Store the tracking ids of the DEA packages received
     */
    private List<String> trackingIdsDeliveryAttempted;

    /**
     * Packages built from cash-transfer payment details. initViews clears it, each cash response
     * appends to it, and it is then copied into cashPickupPackages.
     */
    private List<com.amazon.trans.storeapp.dao.entities.Package> reconcilePackages;
    /**
     * Label for the count of today's completed packages, looked up from the parent activity when
     * the completed load returns.
     */
    private TextView ndr_completed_pkgs_amount;
    /**
     * Label for the in-store package count, set both by the received-packages handler and by
     * onPackageLoadSuccess.
     */
    private TextView ndr_eod_item_count;
    /**
     * In-store packages from the access-point load, also fed by onPackageLoadSuccess and passed to
     * the with-store list screen. Handlers append to it, so it only starts empty after
     * onCreateView or initViews replace it.
     */
    private PackageContainer recievedPackages;
    /**
     * Packages that carry payment details; their amounts are summed into totalCash and the list is
     * passed to the cash list screen.
     */
    private PackageContainer cashPickupPackages;

    /**
     * Packages completed today, minus RETURNED ones; passed to the completed list screen and
     * cross-checked against Rabbit.
     */
    private PackageContainer completedPackages;

    /**
     * Running cash total. initViews resets it to zero, the cash handler adds to it and
     * onPackageLoadSuccess overwrites it.
     */
    private double totalCash = 0.00;

    /**
     * Payment list from the last cash-transfer response; null when the response carries none.
     */
    private List<PaymentDetails> payments;

    /**
     * Its text, enabled state and background are set only in setupButton.
     */
    private Button confirmButton;

    /**
     * Becomes true when a received package has the out-for-delivery or delivery-attempted
     * sub-state, and false on either Rabbit mismatch. setupButton copies it to the button when no
     * mismatch is recorded. initViews does not reset it.
     */
    private boolean isEnable;

    /**
     * To make sure that both deltaPackages and deltaCompletedPackages has been
     * calculated
     */
    private boolean deltaInStorePackagesCalculated;
    /**
     * Set by the completed-packages handler. setupButton acts only when this flag and
     * deltaInStorePackagesCalculated are both true, so whichever of the two loads returns last
     * decides the button's final state.
     */
    private boolean deltaCompletedPackagesCalculated;

    /**
     * Stores the results of the fetch from Rabbit. Presence of package in this
     * map means that it is in this state.
     */
    private Bundle packagesFromRabbit = new Bundle();

    /**
     * Screen opened after a fully successful close and after unexpected errors; read from the
     * CHOOSE_LOGIN_NEXT config entry in onCreateView.
     */
    Class homeActivityClass;

    /**
     * Denotes that Storm and Rabbit are not updated. User cant perform closed
     * store
     */
    private boolean stormNotUpdated;

    /**
     * Stops onResume from stacking a second offline dialog; only the dialog's OK button clears it.
     */
    boolean isOfflineDialogVisible = false;

    /**
     * Calculate delta with the packages in completed list
     */
    private void calculateAdditionalCompletedPackagesFromRabbit(PackageContainer inputFacadeContainer) {

        // The Rabbit cross-check runs only in a build that is not the local test APK, for an IHS
        // store, with INTEGRATED_MODE_SUPPORTED on. Otherwise the button depends on the sub-state
        // rule alone.
        if (StoreApp.isLocalTestApk() || !StoreApp.isIHSStore()
                || !StoreApp.getContext().getConfigMap().getBoolean("INTEGRATED_MODE_SUPPORTED")) {
            return;
        }

        if (packagesFromRabbit != null && inputFacadeContainer != null) {
            List<com.amazon.trans.storeapp.dao.entities.Package> facadePackagesList = inputFacadeContainer.getAllPackages();
            // Tracking ids of the completed packages. A Rabbit id missing from this list is one
            // Rabbit counts as done that the completed list does not contain.
            List<String> trackingIdsFromFacade = getTrackingIdsForPackages(inputFacadeContainer.getAllPackages());

            // Example: Rabbit map {A: a status in RABBIT_TR_OBJECT_STATUS_CODE_LIST_FOR_EOD, B:
            // any other status} with completed ids [A] gives no mismatch. With completed ids []
            // instead, A sets the block.
            for (String trackingId : packagesFromRabbit.keySet()) {

                // If delivered in Rabbit but not updated in Storm. Means the
                // sync has not happened yet.
                if (RabbitAppConstants.RABBIT_TR_OBJECT_STATUS_CODE_LIST_FOR_EOD.contains(packagesFromRabbit
                        .get(trackingId))) {
                    // Sync not happened
                    if (!trackingIdsFromFacade.contains(trackingId)) {
                        // The mismatch latches: stormNotUpdated makes setupButton disable the
                        // button whatever isEnable holds, and the message view stays shown. The
                        // loop returns on the first match because one is enough.
                        stormNotUpdated = true;
                        isEnable = false; // Disable the button
                        Metrics.recordCounter(TAG, "IHSStormRabbitCoreNotInSyncPackagesComplete", Priority.NORMAL);
                        // Add diff message
                        getParentActivity().findViewById(R.id.msg_eodcount_rabbit_diff).setVisibility(View.VISIBLE);
                        return;
                    }
                }
            }
        }
    }

    /**
     * Checks the storm list and the delivery statuses from Rabbit. If any
     * package marked as delivered in Rabbit but not updated in storm show an
     * indication
     */
    private void calculatePackagesAsPerDeliveryStatusFromRabbit(PackageContainer inputPackageContainer) {

        // This null check runs before the config gate, so a null container throws even when the
        // cross-check would be skipped.
        if (inputPackageContainer == null) {
            throw new NullPointerException("inputPackageContainer");
        }

        // Same gate as the completed-packages cross-check.
        if (StoreApp.isLocalTestApk() || !StoreApp.isIHSStore()
                || !StoreApp.getContext().getConfigMap().getBoolean("INTEGRATED_MODE_SUPPORTED")) {
            return;
        }

        // Example: in-store ids [X, Y] and a Rabbit map holding Y with a status in the EOD list.
        // The facade still lists Y as in store while Rabbit treats it as done, so closing is
        // blocked.
        for (com.amazon.trans.storeapp.dao.entities.Package pkg : inputPackageContainer.getAllPackages()) {
            String trackingId = pkg.getTrackingId();

            // Found
            if (stormInStorePackageDeliveredInRabbit(trackingId, packagesFromRabbit)) {
                // Show a overlay for delivered packages.
                stormNotUpdated = true;
                isEnable = false; // Disable the button
                Metrics.recordCounter(TAG, "IHSStormRabbitCoreNotInSyncPackagesInStore", Priority.NORMAL);
                getParentActivity().findViewById(R.id.msg_eodcount_rabbit_diff).setVisibility(View.VISIBLE);
                return; // Break on first match
            }
        }
    }

    /**
     * Updates various EOD receivables values
     */
    final void closeStore() {
        // Only the two status lists are sent, keyed by their facade codes. These are the live
        // fields filled by the received-packages handler.
        Map<String, List<String>> trackingIdsListMap = new HashMap<String, List<String>>(4);
        trackingIdsListMap.put(ShipmentStatus.OUT_FOR_DELIVERY.getFacadeCode(), trackingIdsOutForDelivery);
        trackingIdsListMap.put(ShipmentStatus.DELIVERY_ATTEMPTED.getFacadeCode(), trackingIdsDeliveryAttempted);

        // Default behavior
        LocalDate today = LocalDate.now(DateTimeZone.getDefault());

        // If EOD Force then for previous day
        if (actionSource != null && actionSource.equals("ForceEOD")) {
            // A forced close reports the previous calendar day in the device's default zone.
            // minusDays rolls over month and year, so the first of a month gives the last day of
            // the month before.
            today = LocalDate.now(DateTimeZone.getDefault()).minusDays(1);
        }

        // Grab the date. Both OFD and DEA should have the same date
        CustomDate storeCloseDate = new CustomDate(today.getDayOfMonth(), today.getMonthOfYear(), today.getYear());

        // The reply returns to onTaskExecuted as ACCEPT_EODRECONCILIATION_SUMMARY.
        StoreApp.getContext().getFacadeAgent().acceptEODReconciliationSummary(getParentActivity(), this,
                R.string.dialog_updatingPackage_waiting, trackingIdsListMap, AppConfig.getNonEmptyStoreId(),
                storeCloseDate);
    }

    /**
     * Fetches the PackageDeliveryStatus from Rabbit
     */
    private void fetchPackagesFromRabbit() {
        // Unlike the two cross-checks, this fetch is not gated on the IHS store flag.
        if (StoreApp.isLocalTestApk() || !StoreApp.getContext().getConfigMap().getBoolean("INTEGRATED_MODE_SUPPORTED")) {
            return;
        }

        try {
            // If any of the caught exceptions occurs, this assignment is skipped and the map keeps
            // its previous value. On the first call that is the empty Bundle from construction, so
            // the cross-checks find no mismatch.
            packagesFromRabbit = AbstractActionBarActivity.getFlexApi().getPackageDeliveryStatus();
            LogUtils.d(TAG, "Fetched packages from Rabbit, map = " + packagesFromRabbit);
        } catch (IllegalStateException n) {
            // Each failure type has its own recovery: a restart prompt, a no-Rabbit alert, or the
            // login screen.
            Metrics.recordCounter(TAG, "FetchPackagesFromRabbitFailed", Priority.NORMAL);
            LogUtils.e(TAG, "Error in getting package states from Rabbit", n);
            AlertUtils.showRestartAlert(getParentActivity());
        } catch (RabbitNotInstalledException r) {
            LogUtils.e(TAG, "Rabbit not installed on the device.", r);
            AlertUtils.showAlert(ResUtils.getString(R.string.delivery_tab_no_rabbit_msg), getParentActivity());
        } catch (ReauthenticationRequiredException e) {
            LogUtils.e(TAG, "ReauthenticationRequiredException occurred on opening EOD activity: ", e);
            LoginUtil.openLoginActivity(getParentActivity());
        }
    }

    /**
     * Returns a List containing only the packages which were last updated
     * today
     *
     * @param allCompletedPackagesList
     *            List containing both packages, completed today and before
     *
     * @return List containing only packages which were completed today
     */
    private List<com.amazon.trans.storeapp.service.facade.model.Package> getCompletedPackageForToday(
            List<com.amazon.trans.storeapp.service.facade.model.Package> allCompletedPackagesList) {

        List<com.amazon.trans.storeapp.service.facade.model.Package> completedPackages = new ArrayList<com.amazon.trans.storeapp.service.facade.model.Package>();

        // Comparing formatted day strings in the device's default zone keeps only packages last
        // updated on the current calendar day. A package updated at 23:59 the day before is
        // dropped.
        SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
        String today = df.format(Calendar.getInstance().getTime());

        if (allCompletedPackagesList != null) {
            for (com.amazon.trans.storeapp.service.facade.model.Package singlePackage : allCompletedPackagesList) {
                // A package with no last-updated time never counts as completed today.
                if (singlePackage.getLastUpdated() != null) {
                    String lastUpdate = df.format(singlePackage.getLastUpdated());
                    if (lastUpdate.equals(today)) {
                        completedPackages.add(singlePackage);
                    }
                }
            }
        } else {
            LogUtils.d(TAG, "No completed packages found for the store");
        }
        // Returns an empty list, never null, when the input is null.
        return completedPackages;
    }

    /**
     * Returns list of tracking IDs from the List of packages
     */
    private List<String> getTrackingIdsForPackages(ArrayList<com.amazon.trans.storeapp.dao.entities.Package> pacakgeList) {

        // Returns an empty list for null or empty input. Packages with a null or empty tracking id
        // are skipped, so the result can be shorter than the input.
        List<String> trackingIdList = new ArrayList<String>();

        if (CollectionUtils.isEmpty(pacakgeList)) {
            return trackingIdList;
        }

        for (com.amazon.trans.storeapp.dao.entities.Package pack : pacakgeList) {

            if (TextUtils.isEmpty(pack.getTrackingId()))
                {
                continue;
            }
            trackingIdList.add(pack.getTrackingId());

        }

        return trackingIdList;
    }

    /*
     * Loads complete package list and package with out for delivery status to
     * show in view
     */
    private void initViews() {
        // Replacing the containers and clearing the lists stops a reload from double-counting,
        // because the handlers append rather than replace. stormNotUpdated, isEnable and the two
        // calculated flags are not reset here.
        recievedPackages = new PackageContainer();
        completedPackages = new PackageContainer();
        cashPickupPackages = new PackageContainer();
        reconcilePackages.clear();
        trackingIdsOutForDelivery.clear();
        trackingIdsDeliveryAttempted.clear();
        totalCash = 0.00;
        // Each reply is routed by onTaskExecuted according to its operation.
        loadPackagesReceived();
        loadPackagesDeparted();

        // Without COD no cash request is made, so totalCash stays at zero and setUpView has
        // already hidden the cash row.
        if (StoreApp.getContext().getConfigMap().getBoolean("COD_ENABLED")) {
            loadCashData();
        }
    }

    /** Load payments info from server */
    private void loadCashData() {

        // The reply comes back as GET_PACKAGES_FOR_CASH_TRANSFER and is handled by
        // onTaskExecutedGetPackagesForReconciliation.
        StoreApp.getContext().getFacadeAgent().getPackagesForCashTransfer(getParentActivity(), this,
                R.string.load_cash_info, null);
    }

    /** Load CompletedPackage for a store from server. */
    private void loadPackagesDeparted() {
        // The reply comes back as GET_ALL_DEPARTED_PACKAGES and is handled by
        // onTaskExecutedLoadCompletedPackages.
        StoreApp.getContext().getFacadeAgent().getAllDepartedPackages(getParentActivity(), this,
                R.string.dialog_loadingPackages_waiting);
    }

    /** Load Packages for a store from server. */
    private void loadPackagesReceived() {
        // The reply comes back as GET_ALL_PACKAGES_WITH_ACCESS_POINT and is handled by
        // onTaskExecutedLoadReceivedPackages.
        StoreApp.getContext().getFacadeAgent().getAllPackagesWithAccessPoint(getParentActivity(), this,
                R.string.dialog_loadingPackages_waiting, null);

    }

    /**
     * Navigates to MyAccount or Login Screen based on whether last login was
     * through MyAccount screen or not
     */
    private void onTaskExecutedAcceptEODReconciliationSummary(final TaskResult result) {

        // One analytics event per reply, tagged with actionSource, gets a result_code of success
        // or failure on every path.
        AnalyticsEvent event = MobileAnalyticsHelper.createEventWithActionSource("accept_eod_recon", actionSource);
        try {
            // On a non-success status the summary is reloaded and EODCountActivity is passed as
            // the next screen, so the user comes back to this summary.
            if (!result.getStatusCode().equals(StatusCode.SUCCESS)) {
                event.addAttribute("result_code", StatusCode.FAILURE.toString().toLowerCase());
                ToastUtils.showCustomToast(ResUtils.getString(R.string.toast_update_failed), Toast.LENGTH_LONG);
                initViews();
                MyAccountUtil.openMyAccountOrPrompt(getParentActivity(), this, EODCountActivity.class);

            } else {
                event.addAttribute("result_code", StatusCode.SUCCESS.toString().toLowerCase());
                AcceptEODReconciliationSummaryOutput acceptEODReconciliationSummaryOutput = (AcceptEODReconciliationSummaryOutput) result
                        .getData();
                // A successful call still counts as failed if any tracking id was rejected. For
                // example, one rejected id out of ten gives the failure toast and a reload. A null
                // list raises an exception, which the catch handles as a failure.
                if (acceptEODReconciliationSummaryOutput.getFailedTrackingIdList().size() > 0) {
                    ToastUtils.showCustomToast(ResUtils.getString(R.string.toast_update_failed), Toast.LENGTH_LONG);
                    initViews();
                    MyAccountUtil.openMyAccountOrPrompt(getParentActivity(), this, EODCountActivity.class);

                } else {
                    ToastUtils.showCustomToast(ResUtils.getString(R.string.toast_store_closed_successfully),
                            Toast.LENGTH_LONG);
                    // Only the fully successful path targets homeActivityClass.
                    MyAccountUtil.openMyAccountOrPrompt(getParentActivity(), this, homeActivityClass);

                }
            }
            MobileAnalyticsHelper.recordEvent(event);
        } catch (Exception e) {
            // The catch path reloads but does not navigate. result_message records the exception's
            // class name in lower case.
            LogUtils.e(TAG, "Failed to set packages for Redelivery with exception : ", e);
            event.addAttribute("result_code", StatusCode.FAILURE.toString().toLowerCase());
            event.addAttribute("result_message", e.getClass().getSimpleName().toLowerCase());
            MobileAnalyticsHelper.recordEvent(event);
            ToastUtils.showCustomToast(ResUtils.getString(R.string.toast_update_failed), Toast.LENGTH_LONG);
            initViews();
        }
    }

    private void onTaskExecutedGetPackagesForReconciliation(final TaskResult result) {
        try {
            if (result.getStatusCode().equals(StatusCode.SUCCESS)) {
                GetPackagesForCashTransferOutput cashTransferOutputData = (GetPackagesForCashTransferOutput) result
                        .getData();
                if (cashTransferOutputData != null) {
                    payments = cashTransferOutputData.getPaymentDetailsList();
                    if (payments != null) {
                        for (PaymentDetails pd : payments) {
                            com.amazon.trans.storeapp.dao.entities.Package pac = com.amazon.trans.storeapp.dao.entities.Package
                                    .toPackage(pd);
                            // Each payment becomes a package appended to reconcilePackages, which
                            // initViews cleared, and the whole list is then added to
                            // cashPickupPackages.
                            reconcilePackages.add(pac);
                        }
                        cashPickupPackages.addPackageList(reconcilePackages);
                        // Example: amounts 12.5, null and 7.5 add 20.0 to totalCash, because null
                        // amounts are skipped. initViews replaces cashPickupPackages and zeroes
                        // the total, so a reload starts from zero.
                        for (com.amazon.trans.storeapp.dao.entities.Package temp : cashPickupPackages.getAllPackages()) {
                            if (temp.getAmount() != null) {
                                totalCash += temp.getAmount().getValue();
                            }
                        }

                    }
                }
                // The label is updated on every success, so a response with no payments shows the
                // total as it stands, zero after a reload.
                final TextView ndr_cash_amount = (TextView) getParentActivity().findViewById(R.id.ndr_cash_amount);
                ndr_cash_amount.setText(String.format(ResUtils.getString(R.string.ndr_eod_total_cash), LocalizedProperties.getCurrency().getSymbol(),totalCash));
            } else {
                // Failure
                MediaUtils.playErrorAudio();
                // A failed cash load leaves the package counts and the button untouched.
                ToastUtils.showCustomToast(ResUtils.getString(R.string.toast_loadPackagesFail), Toast.LENGTH_LONG);
            }
        } catch (Exception e) {
            MediaUtils.playErrorAudio();
            ToastUtils.showCustomToast(ResUtils.getString(R.string.toast_loadPackagesFail), Toast.LENGTH_LONG);
            LogUtils.e(TAG, "EODCountStoreFragment:onTaskExecutedGetPackagesForReconciliation failed", e);
        }
    }

    /**
     * On retrieving the list of Packages received, I shall extract tracking ids
     * of out for delivery packages and enable Button if they exists.
     */
    private void onTaskExecutedLoadReceivedPackages(final TaskResult result) {

        try {
            if (result.getStatusCode().equals(StatusCode.SUCCESS)) {
                GetPackagesOutput packageOutput = (GetPackagesOutput) result.getData();
                if (packageOutput != null) {

                    LogUtils.d(TAG, "Response of load received packages " + packageOutput);
                    // A copy of the server list, used both for sub-state grouping and for
                    // conversion into recievedPackages.
                    List<com.amazon.trans.storeapp.service.facade.model.Package> packageList = new ArrayList<com.amazon.trans.storeapp.service.facade.model.Package>();
                    if (packageOutput.getPackages() != null) {
                        for (com.amazon.trans.storeapp.service.facade.model.Package pack : packageOutput.getPackages()) {
                            packageList.add(pack);
                        }
                    }

                    if (packageOutput.getPackages() != null) {

                        // Group packages by stateCode
                        for (com.amazon.trans.storeapp.service.facade.model.Package packageObj : packageList) {

                            // Tracking ids sent at close come from the client reference id, not
                            // the package tracking id. Either sub-state enables the button. For
                            // example, three packages with neither sub-state leave isEnable false,
                            // and the button ends up disabled and grey.
                            if (ShipmentStatus.OUT_FOR_DELIVERY.getFacadeCode().equals(packageObj.getSubState())) {
                                isEnable = true;
                                trackingIdsOutForDelivery.add(packageObj.getClientInfo().getClientReferenceId());
                            }

                            if (ShipmentStatus.DELIVERY_ATTEMPTED.getFacadeCode().equals(packageObj.getSubState())) {
                                isEnable = true;
                                trackingIdsDeliveryAttempted.add(packageObj.getClientInfo().getClientReferenceId());
                            }

                        }
                    }
                    // Only this success path builds the in-store container; a null output skips
                    // everything below, so the in-store flag stays false.
                    recievedPackages.addPackageList(convertToPackageContainer(packageList).getAllPackages());

                    // Show warning if some package marked as delivered in
                    // Rabbit
                    // is not yet updated in storm
                    calculatePackagesAsPerDeliveryStatusFromRabbit(recievedPackages);

                    // The in-store side is marked done only after the Rabbit check, so that
                    // setupButton sees any mismatch.
                    deltaInStorePackagesCalculated = true;

                    ndr_eod_item_count = (TextView) getParentActivity().findViewById(R.id.ndr_eod_item_count);
                    String deliveryOffice = String.format(ResUtils.getString(R.string.ndr_eod_total_pkgs_count),
                            recievedPackages.getAllPackages().size());
                    ndr_eod_item_count.setText(deliveryOffice);

                    // enable confirm button
                    setupButton();
                }
            } else {
                // A failed load finishes the activity, so the summary is never shown without its
                // in-store list.
                ToastUtils.showFailureToast(ResUtils.getString(R.string.toast_loadPackagesFail));
                getParentActivity().finish();
            }

        } catch (Exception e) {
            // Exceptions are only logged. If one occurs before the flag is set, setupButton is not
            // reached from this path.
            LogUtils.e(TAG, "EODCountStoreFragment:onTaskExecutedLoadReceivedPackages failed", e);
        }
    }

    /**
     * Remove packages which have been returned
     */
    private List<com.amazon.trans.storeapp.service.facade.model.Package> removeReturnedToAmazonPackages(
            List<com.amazon.trans.storeapp.service.facade.model.Package> completedPackages) {

        // Collects the packages that are kept: every package whose sub-state is not RETURNED. Null
        // input yields an empty list.
        List<com.amazon.trans.storeapp.service.facade.model.Package> removePackages = new ArrayList<com.amazon.trans.storeapp.service.facade.model.Package>();

        if (completedPackages != null) {
            for (com.amazon.trans.storeapp.service.facade.model.Package singlePackage : completedPackages) {
                if (!ShipmentStatus.RETURNED.getFacadeCode().equals(singlePackage.getSubState())) {
                    removePackages.add(singlePackage);
                }
            }
        }

        return removePackages;
    }

    /**
     * Setup Views
     */
    private void setUpView(View view) {

        // The mismatch message starts hidden; only the Rabbit cross-checks show it.
        view.findViewById(R.id.msg_eodcount_rabbit_diff).setVisibility(View.GONE); // Hide

        confirmButton = (Button) view.findViewById(R.id.ndr_eodcount_confirm_button);
        // When COD is disabled the cash row is hidden; initViews then also skips the cash load.
        if (!StoreApp.getContext().getConfigMap().getBoolean("COD_ENABLED")) {
            LinearLayout cashLayout = (LinearLayout) view.findViewById(R.id.ndr_cash_count_ll);
            cashLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Set text of the button based on actionSource.
     */
    private void setupButton() {
        // Different button text for different actionSource
        if (actionSource == null) {
            // A normal close says today and a forced close says yesterday, matching the date
            // closeStore sends. Any other actionSource leaves the layout's text.
            confirmButton.setText(ResUtils.getString(R.string.ndr_eod_close_store_for_today));
        } else if (actionSource.equals("ForceEOD")) {
            confirmButton.setText(ResUtils.getString(R.string.ndr_eod_close_store_for_yesterday));
        }

        // Until both loads have reported, only the text changes. An early call from the first
        // handler therefore leaves the enabled state alone.
        if (deltaCompletedPackagesCalculated && deltaInStorePackagesCalculated) {
            if (stormNotUpdated) {
                confirmButton.setEnabled(false);
            } else {
                confirmButton.setEnabled(isEnable);

                if (isEnable) {
                    confirmButton.setBackgroundColor(ResUtils.getColor(R.color.pickup_color));
                }
            }

            // The grey background covers every disabled outcome, whether from a mismatch or from
            // having no out-for-delivery or delivery-attempted package.
            if (!confirmButton.isEnabled()) {
                confirmButton.setBackgroundColor(ResUtils.getColor(R.color.line_grey));
            }
        }
    }

    private void showEODConfirmationDialog() {
        // Only OK closes the store; Cancel just records an analytics event.
        new AlertDialog.Builder(getParentActivity())
                .setTitle(R.string.close_store_dialog_title)
                .setMessage(R.string.close_store_dialog_text)
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        MobileAnalyticsHelper.recordEvent(MobileAnalyticsHelper.createEventWithActionSource(
                                "eod_dialog_cancel_click", actionSource));
                    }
                })
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        MobileAnalyticsHelper.recordEvent(MobileAnalyticsHelper.createEventWithActionSource(
                                "eod_dialog_ok_click", actionSource));
                        closeStore();
                    }
                }).show();
    }

    private void showOfflineDialog(int messageId) {
        new AlertDialog.Builder(getParentActivity())
                .setTitle(R.string.offline_dialog_title)
                .setMessage(messageId)
                .setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The visible flag is cleared only through this button.
                        EODCountStoreFragment.this.isOfflineDialogVisible = false;
                    }
                }).show();
    }

    /**
     * Checks the map to see if the package is in packages delivered state in
     * Rabbit
     *
     * @param mapOfPackages
     *            map containing the package tracking id and its state
     * @return True If package delivered in Rabbit else False
     *
     */
    private boolean stormInStorePackageDeliveredInRabbit(String trackingIdToBeChecked, Bundle mapOfPackages) {
        if (trackingIdToBeChecked == null)
            throw new NullPointerException("trackingIdToBeChecked");

        if (mapOfPackages == null)
            throw new NullPointerException("mapOfPackages");

        // Bundle.getString returns null for an absent key, so an id Rabbit does not report is
        // treated as not delivered.
        String packageStatusFromRabbit = mapOfPackages.getString(trackingIdToBeChecked);

        return packageStatusFromRabbit != null
                && RabbitAppConstants.RABBIT_TR_OBJECT_STATUS_CODE_LIST_FOR_EOD.contains(packageStatusFromRabbit);
    }

    // ========================= Factory Methods ====================

    /*
     * Converts service model packages into a PackageContainer
     */
    public PackageContainer convertToPackageContainer(List<com.amazon.trans.storeapp.service.facade.model.Package> packageList) {
        // Wraps each service-model package in a dao entity. Null input gives an empty container
        // and an error log.
        PackageContainer pc = new PackageContainer();
        if (packageList != null) {
            for (com.amazon.trans.storeapp.service.facade.model.Package p : packageList) {
                pc.add(new com.amazon.trans.storeapp.dao.entities.Package(p));
            }
        } else {
            LogUtils.e(TAG, "No packages found to convert to container");
        }

        return pc;
    }

    /**
     * Create a {@link PackageContainer} from package list.
     * 
     * @return {@link PackageContainer}
     */
    public PackageContainer createPackageContainer(List<com.amazon.trans.storeapp.dao.entities.Package> packageList) {
        // Adds the given entities as they are; null input is handled the same way as in
        // convertToPackageContainer.
        PackageContainer pc = new PackageContainer();
        if (packageList != null) {
            for (com.amazon.trans.storeapp.dao.entities.Package p : packageList) {
                pc.add(p);
            }
        } else {
            LogUtils.e(TAG, "No packages found to convert to container");
        }
        return pc;
    }

    // ========================= End Factory Methods ================

    public void onCashWithStoreArrowPressed(View v) {
        // Cash packages are passed as a parcelable list under "packages". The Bundle's class
        // loader is set to the service-model Package's loader.
        Intent intent = new Intent(getParentActivity(), InStoreCashEODListActivity.class);
        Bundle extras = new Bundle();
        extras.putParcelableArrayList("packages", cashPickupPackages.getAllPackages());
        extras.setClassLoader(com.amazon.trans.storeapp.service.facade.model.Package.class.getClassLoader());
        intent.putExtras(extras);
        startActivity(intent);
    }

    public void onCompletedPkgsArrowPressed(View v) {
        // The completed list opens the same screen as the in-store list; only the packages passed
        // differ.
        Intent intent = new Intent(getParentActivity(), InStorePackageEODListActivity.class);
        Bundle extras = new Bundle();
        extras.putParcelableArrayList("packages", completedPackages.getAllPackages());
        extras.setClassLoader(com.amazon.trans.storeapp.service.facade.model.Package.class.getClassLoader());
        intent.putExtras(extras);
        startActivity(intent);
    }

    public void onConfirmButtonPressed(View v) {
        // The offline check comes first, so no close is attempted without a connection.
        if (!NetworkUtils.hasDataConnectivity(getParentActivity())) {
            showOfflineDialog(R.string.offline_open_activity_message);
        } else if (actionSource == null) {
            showEODConfirmationDialog();
        } else if (actionSource.equals("ForceEOD")) {
            // A forced close skips the confirmation dialog. Any other non-null actionSource does
            // nothing.
            closeStore();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The containers and lists must exist before initViews, which clears them, and before any
        // handler appends to them.
        recievedPackages = new PackageContainer();
        cashPickupPackages = new PackageContainer();
        completedPackages = new PackageContainer();
        reconcilePackages = new ArrayList<com.amazon.trans.storeapp.dao.entities.Package>();

        trackingIdsOutForDelivery = new ArrayList<String>();
        trackingIdsDeliveryAttempted = new ArrayList<String>();

        // getArguments must not be null. A missing key leaves actionSource null, which means the
        // normal close for today.
        actionSource = getArguments().getString("IntentActionSource");
        homeActivityClass = StoreApp.getContext().getConfigMap().getClassValue("CHOOSE_LOGIN_NEXT");

        View v = inflater.inflate(R.layout.fragment_eod_count_store, container, false);

        setUpView(v);

        // on click of packages with store count space
        v.findViewById(R.id.ndr_pkg_count_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onWithStoreArrowPressed(v);

            }
        });

        v.findViewById(R.id.ndr_pkg_completed_count_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onCompletedPkgsArrowPressed(v);

            }
        });

        v.findViewById(R.id.ndr_cash_count_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onCashWithStoreArrowPressed(v);

            }
        });

        v.findViewById(R.id.ndr_eodcount_confirm_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onConfirmButtonPressed(v);

            }
        });

        // When offline, no server load runs, so neither calculated flag is set and setupButton
        // never changes the button; onResume shows the offline dialog instead.
        if (NetworkUtils.hasDataConnectivity(getParentActivity())) {
            // load packages and cash data from server
            initViews();
        }

        // Runs whether or not the device is online. The cross-checks read packagesFromRabbit as it
        // stands when their handlers run.
        fetchPackagesFromRabbit();

        return v;
    }

    /*
     * This method is implemented to handle error
     */
    @Override
    public void onPackageLoadError(String errMsg) {
        // Shows the loader's message as is.
        ToastUtils.showCustomToast(errMsg, Toast.LENGTH_LONG);
        LogUtils.e(TAG, "onPackageLoad failed");
    }

    /*
     * This method will be triggered once response for packages is received
     */
    @Override
    public void onPackageLoadSuccess(List<com.amazon.trans.storeapp.dao.entities.Package> packageList) {
        // The single-argument form sets totalCash to zero.
        onPackageLoadSuccess(packageList, 0);
    }

    /*
     * This method will be triggered once response for packages is received
     */
    @Override
    public void onPackageLoadSuccess(List<com.amazon.trans.storeapp.dao.entities.Package> packageList, double totalCash) {

        // set total cash
        this.totalCash = totalCash;

        // set packages in with store container
        PackageContainer pc = createPackageContainer(packageList);
        // Appends to the existing in-store packages instead of replacing them. Neither calculated
        // flag nor setupButton is touched.
        recievedPackages.addPackageList(pc.getAllPackages());

        // set total packages
        ndr_eod_item_count = (TextView) getParentActivity().findViewById(R.id.ndr_eod_item_count);
        String deliveryOffice = String.format(ResUtils.getString(R.string.ndr_eod_total_pkgs_count), recievedPackages
                .getAllPackages().size());
        ndr_eod_item_count.setText(deliveryOffice);

        // set total cash
        final TextView ndr_cash_amount = (TextView) getParentActivity().findViewById(R.id.ndr_cash_amount);
        ndr_cash_amount.setText(String.format(ResUtils.getString(R.string.ndr_eod_total_cash),LocalizedProperties.getCurrency().getSymbol(), this.totalCash));

    }

    @Override
    public void onResume() {
        super.onResume();

        // The dialog is shown at most once until its OK button resets the flag.
        if (!NetworkUtils.hasDataConnectivity(getParentActivity()) && !this.isOfflineDialogVisible) {
            this.isOfflineDialogVisible = true;
            showOfflineDialog(R.string.offline_eodsummary_message);
        }
    }

    /**
     * Invoked on completion of task
     */
    @Override
    public void onTaskExecuted(TaskResult result) {
        try {
            LogUtils.d(TAG, "Response of operation : " + result.getOperation() + " = " + result);
            // The handlers for the four load and close operations catch their own exceptions. The
            // outer catch receives what escapes them, such as a failed cast of the operation.
            switch ((ServiceOperation) result.getOperation()) {
            case GET_ALL_PACKAGES_WITH_ACCESS_POINT:
                onTaskExecutedLoadReceivedPackages(result);
                break;

            case GET_ALL_DEPARTED_PACKAGES:
                onTaskExecutedLoadCompletedPackages(result);
                break;

            case ACCEPT_EODRECONCILIATION_SUMMARY:
                onTaskExecutedAcceptEODReconciliationSummary(result);
                break;

            case GET_PACKAGES_FOR_CASH_TRANSFER:
                onTaskExecutedGetPackagesForReconciliation(result);
                break;

            case UPDATE_STORE_APP_PREFERENCES:
                // Whatever the status, the event is recorded and homeActivityClass is started.
                AnalyticsEvent event = MobileAnalyticsHelper.createEvent("my_account_seen_update_on_eod");
                if (StatusCode.SUCCESS.equals(result.getStatusCode())) {
                    event.addAttribute("result_code",
                            StatusCode.SUCCESS.toString().toLowerCase());
                } else {
                    event.addAttribute("result_code",
                            StatusCode.FAILURE.toString().toLowerCase());
                }
                MobileAnalyticsHelper.recordEvent(event);
                startActivity(new Intent(getParentActivity(), homeActivityClass));
                break;

            default:
                break;
            }
        } catch (Exception e) {
            // The counter is named after the exception class. CLEAR_TOP closes any activities
            // above an existing instance of the home screen in the task.
            Metrics.recordCounter(TAG, "ExceptionInOnTaskExecuted_" + e.getClass().getSimpleName(), Priority.NORMAL);
            Intent intent = new Intent(getParentActivity(), homeActivityClass);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }

    }

    public void onTaskExecutedLoadCompletedPackages(final TaskResult result) {
        try {
            if (result.getStatusCode().equals(StatusCode.SUCCESS)) {
                // Keep only today's completed packages, without returned
                // ones
                GetPackagesOutput packageOutput = (GetPackagesOutput) result.getData();
                if (packageOutput != null) {
                    // Example: five packages returned, four of them updated today, and one of
                    // those four RETURNED leaves three counted.
                    List<com.amazon.trans.storeapp.service.facade.model.Package> completedPackagesList = getCompletedPackageForToday(packageOutput
                            .getPackages());
                    completedPackagesList = removeReturnedToAmazonPackages(completedPackagesList);
                    completedPackages.addPackageList(convertToPackageContainer(completedPackagesList).getAllPackages());

                    // Must run before the flag is set and setupButton is called, so that a
                    // mismatch disables the button.
                    calculateAdditionalCompletedPackagesFromRabbit(completedPackages);

                    // Completed packages have been calculated
                    deltaCompletedPackagesCalculated = true;

                    // Now call setup button
                    setupButton();

                    // ndr_completed_pkgs_amount show count of completed
                    // packages
                    String deliveryOffice = String.format(ResUtils.getString(R.string.ndr_eod_total_pkgs_count),
                            completedPackages.getAllPackages().size());

                    ndr_completed_pkgs_amount = (TextView) getParentActivity().findViewById(
                            R.id.ndr_completed_pkgs_amount);
                    ndr_completed_pkgs_amount.setText(deliveryOffice);

                }
            } else {
                // As with the in-store load, a failed completed load finishes the activity.
                ToastUtils.showFailureToast(ResUtils.getString(R.string.toast_loadPackagesFail));
                getParentActivity().finish();
            }
        } catch (Exception e) {
            // Exceptions are only logged. If one is thrown before the flag is set, the button
            // keeps its layout state.
            LogUtils.e(TAG, "EODCountStoreFragment:onTaskExecutedLoadCompletedPackages failed", e);
        }
    }

    public void onWithStoreArrowPressed(View v) {
        // The in-store packages are passed under the same "packages" key as the completed list.
        Intent intent = new Intent(getParentActivity(), InStorePackageEODListActivity.class);
        Bundle extras = new Bundle();
        extras.putParcelableArrayList("packages", recievedPackages.getAllPackages());
        extras.setClassLoader(com.amazon.trans.storeapp.service.facade.model.Package.class.getClassLoader());
        intent.putExtras(extras);
        startActivity(intent);
    }

}
