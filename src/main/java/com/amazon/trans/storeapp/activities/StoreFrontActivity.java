/*
 * Runs the store's home screen: it inflates a layout chosen by store type, fills in package and
 * container counts per category, and sends each tile tap to the next screen. On resume it either
 * asks the facade agent for a storefront summary, whose result comes back through onTaskExecuted,
 * or, when there is no data connection, reads the last saved snapshot from the local database. A
 * successful summary passes through setters that update both the views and the static counters.
 * Door-delivery packages are then filtered against delivery states from getFlexApi(), and the
 * counters are written back to the database for later offline use.
 */
package com.amazon.trans.storeapp.activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.amazon.client.metrics.thirdparty.Priority;
import com.amazon.rabbit.android.sdk.exceptions.RabbitNotInstalledException;
import com.amazon.rabbit.android.sdk.exceptions.ReauthenticationRequiredException;
import com.amazon.trans.storeapp.LocalizedProperties;
import com.amazon.trans.storeapp.StoreApp;
import com.amazon.trans.storeapp.activities.delivery.ChooseDeliveryModeActivity;
import com.amazon.trans.storeapp.activities.v2.CheckInActivity;
import com.amazon.trans.storeapp.activities.v2.CustomerCheckoutActivity;
import com.amazon.trans.storeapp.activities.v2.StoresDepartActivity;
import com.amazon.trans.storeapp.asynctasks.AsyncTaskListener;
import com.amazon.trans.storeapp.asynctasks.TaskResult;
import com.amazon.trans.storeapp.constants.CustomerType;
import com.amazon.trans.storeapp.constants.IntentDefs;
import com.amazon.trans.storeapp.constants.RabbitAppConstants;
import com.amazon.trans.storeapp.constants.ShipmentStatus;
import com.amazon.trans.storeapp.constants.StatusCode;
import com.amazon.trans.storeapp.constants.StoreAppConstants;
import com.amazon.trans.storeapp.constants.StoreOperation;
import com.amazon.trans.storeapp.easy.R;
import com.amazon.trans.storeapp.log.metrics.Metrics;
import com.amazon.trans.storeapp.log.metrics.mobileanalytics.MobileAnalyticsHelper;
import com.amazon.trans.storeapp.service.ServiceOperation;
import com.amazon.trans.storeapp.service.facade.model.Amount;
import com.amazon.trans.storeapp.service.facade.model.GetStoreFrontSummaryOutput;
import com.amazon.trans.storeapp.service.facade.model.Package;
import com.amazon.trans.storeapp.service.facade.model.StoreCustomerToPackageCount;
import com.amazon.trans.storeapp.util.AlertUtils;
import com.amazon.trans.storeapp.util.CollectionUtils;
import com.amazon.trans.storeapp.util.CtcfManager;
import com.amazon.trans.storeapp.util.DialogUtils;
import com.amazon.trans.storeapp.util.IntentUtil;
import com.amazon.trans.storeapp.util.LogUtils;
import com.amazon.trans.storeapp.util.LoginUtil;
import com.amazon.trans.storeapp.util.NetworkUtils;
import com.amazon.trans.storeapp.util.PrefUtils;
import com.amazon.trans.storeapp.util.ResUtils;
import com.amazon.trans.storeapp.util.ToastUtils;
import com.amazon.trans.storeapp.util.Utils;
import com.amazonaws.mobileconnectors.amazonmobileanalytics.AnalyticsEvent;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.iid.FirebaseInstanceId;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class StoreFrontActivity extends DrawerActionActivity implements AsyncTaskListener {
    private static final String TAG = StoreFrontActivity.class.getSimpleName();
    /**
     * The counters below are static, so they outlive any single instance and stay shared across
     * recreations. The summary setters write them, and populateStorefrontDataInAppDB reads them to
     * build the offline snapshot.
     */
    private static int deliveryPackagesCount = 0;
    private static int customerDropToStorePackagesCount = 0;
    private static int carrierDropToStorePackagesCount = 0;
    private static int carrierDropToStoreContainersCount = 0;
    private static int carrierPickupPackagesCount = 0;
    private static int customerPickupPackagesCount = 0;
    private static int containersForTransferCount = 0;
    /**
     * Holds the door-delivery packages from the latest summary; openNextDeliveryScreen checks
     * their sub-states to decide whether to offer the additional-package dialog.
     */
    private static List<Package> doorToDoorPackages = null;
    /**
     * Starts as a zero amount; setCashTobeReturned replaces it with the summary's amount, and this
     * field then shares that Amount object.
     */
    private static Amount cashToBeReturned = new Amount("INR", BigDecimal.ZERO);
    /**
     * Comma-joined client reference IDs of the packages still to deliver after the delivery-state
     * filter. It is stored in the database and parsed again by calculatePackagesForDeliveryCount
     * when offline.
     */
    private static String trackingIdsString = "";
    /**
     * These start as immutable empty lists, so onResume must replace them with ArrayLists before
     * processDoorDeliveryPackages calls addAll on them.
     */
    private static List<String> allDeliveryScannableIds = Collections.emptyList();
    private static List<String> toDeliverScannableIds = Collections.emptyList();
    /**
     * Set in onResume and cleared in onPause and onDestroy; a failed summary shows its toast only
     * while this is true.
     */
    private boolean isActivityInForeground = false;
    /**
     * Set by the first back press and cleared by a delayed runnable; a second press while it is
     * still true minimizes the app.
     */
    boolean doubleBackToExitPressedOnce = false;

    /**
     * Recounts deliverable packages from a comma-separated ID string for offline display. If the
     * Flex API call fails, the state map stays null and no ID is filtered out, so "A,B,C" yields
     * 3. With a map where B's status is in the delivery list, it yields 2.
     */
    private int calculatePackagesForDeliveryCount(String trackingIds) {
        Bundle deliveryStateMap = null;

        if (TextUtils.isEmpty(trackingIds)) {
            return 0;
        }

        // Each failure is only logged, or leads to the login screen. Counting goes on with a null
        // map instead of aborting.
        try {
            deliveryStateMap = getFlexApi().getPackageDeliveryStatus();
        } catch (IllegalStateException e) {
            LogUtils.e(TAG, "Error while fetching packages from rabbit.", e);
        } catch (ReauthenticationRequiredException e) {
            LogUtils.e(TAG, "ReauthenticationRequiredException occured on taping Delivery: ", e);
            LoginUtil.openLoginActivity(StoreFrontActivity.this);
        } catch (RabbitNotInstalledException e) {
            LogUtils.e(TAG, "Rabbit not yet installed on the device.", e);
        }

        // getListFromString returns a mutable ArrayList, which the iterator's remove below needs;
        // a list straight from Arrays.asList would throw on remove.
        List<String> trackingIdList = getListFromString(trackingIds);

        // filter the entries from DB, remove the packages which not to be shown in this tab.
        Iterator<String> trackingIdListIterator = trackingIdList.iterator();
        // Removing through the iterator, not the list, avoids ConcurrentModificationException
        // while looping.
        while (trackingIdListIterator.hasNext()) {
            if (packageNotRelevantForDeliveryTab(trackingIdListIterator.next(), deliveryStateMap)) {
                trackingIdListIterator.remove();
            }
        }

        return trackingIdList.size();
    }

    /**
     * Opens the given screen only when there is data connectivity; otherwise it shows the offline
     * dialog and starts nothing.
     */
    private void checkNetworkAndStartActivity(Intent activityIntent) {
        if (!NetworkUtils.hasDataConnectivity(this)) {
            DialogUtils.showOfflineDialog(this,
                    R.string.offline_open_activity_message);
        } else{
            startActivity(activityIntent);
        }
    }

    /**
     * Maps each package to its client reference ID and keeps the input order. An empty list gives
     * an empty result.
     */
    private List<String> extractScannableIds(List<Package> packages){
        List<String> scannableIds = new ArrayList<String>();

        for(Package pkg : packages){
            scannableIds.add(pkg.getClientInfo().getClientReferenceId());
        }
        return scannableIds;
    }

    /**
     * Keeps every package whose sub-state is neither READY_TO_RETURN nor REJECTED. A null
     * sub-state is kept, because the equals call is made on the constant's facade code.
     */
    private List<Package> extractToDeliverPackages(List<Package> allDeliveryPackages) {
        List<Package> pendingDeliveryPackages = new ArrayList<Package>();

        for(Package pack : allDeliveryPackages){
            if (!(ShipmentStatus.READY_TO_RETURN.getFacadeCode().equals(pack.getSubState())) &&
                    !(ShipmentStatus.REJECTED.getFacadeCode().equals(pack.getSubState()))){
                pendingDeliveryPackages.add(pack);
            }
        }

        return pendingDeliveryPackages;
    }

    /**
     * split drops trailing empty strings, so "A,B," gives [A, B], while "A,,B" keeps an empty
     * middle entry.
     */
    private List<String> getListFromString(String trackingIds) {
        return new ArrayList<String>(Arrays.asList(trackingIds.split(",")));
    }

    /**
     * Starts the asynchronous summary request with this activity as both context and listener; the
     * result arrives later in onTaskExecuted under GET_STORE_FRONT_SUMMARY.
     */
    private void getStorePackageCountSummary() {
        StoreApp.getContext().getFacadeAgent().getStoreFrontSummary(this, this, R.string.dialog_loadingPackages_waiting);
    }

    /**
     * This method is used to convert the List<String> into the String.
     *
     * @param stringValues list of type String
     * @return comma separated String
     */
    private String getStringFromList(final List<String> stringValues) {
        return TextUtils.join(",", stringValues);
    }

    /**
     * Joins client reference IDs with commas by hand and returns an empty string for null or empty
     * input, which is why the deleteCharAt below is never reached on an empty builder.
     */
    private String getStringFromPackageList(final List<Package> packages) {
        String result = "";
        if (packages == null || packages.isEmpty()) {
            return result;
        }

        StringBuilder refIds = new StringBuilder();

        for (Package pkg : packages) {
            refIds.append(pkg.getClientInfo().getClientReferenceId()).append(",");
        }

        // Removes the trailing comma that the loop adds after every ID, so packages A and B give
        // "A,B," and then "A,B".
        refIds.deleteCharAt(refIds.length() - 1);
        result = refIds.toString();
        return result;
    }


    /**
     * This method is invoked to load storefront data from db in case of offline mode.
     */
    private void loadStoreFrontFromDb() {
        // Used only when there is no data connection; a null result means no snapshot was ever
        // saved, so the offline dialog is shown instead of counts.
        com.amazon.trans.storeapp.offlineData.util.StoreFrontData storeFrontData = StoreApp.getContext().getDbHandler().getStoreFrontDataFromDb();
        if (storeFrontData == null){
            DialogUtils.showOfflineDialog(StoreFrontActivity.this,
                    R.string.offline_storefront_message);
        } else {
            // IHS stores show package counts, the cash amount and the delivery count; XPT stores
            // show container counts. A merged store fills both groups.
            if (StoreApp.isIHSStore()) {
                TextView tv = (TextView) findViewById(R.id.storefrontPickupCustomerNumber);
                tv.setText(String.valueOf(storeFrontData.getPkgsForCustomerPickupCount()));
                tv = (TextView) findViewById(R.id.storefrontPickupCarrierNumber);
                tv.setText(String.valueOf(storeFrontData.getPkgsForCarrierPickupCount()));
                tv = (TextView) findViewById(R.id.storefrontIncomingPkgsCarrierNumber);
                tv.setText(String.valueOf(storeFrontData.getExpCarrierDropToStoreCount()));
                tv = (TextView) findViewById(R.id.storefrontIncomingPkgsCustomerNumber);
                tv.setText(String.valueOf(storeFrontData.getExpCustomerDropToStoreCount()));
                String cashAmountOnCD = String.format(ResUtils.getString(R.string.total_amount), LocalizedProperties.getCurrency().getSymbol(),
                        storeFrontData.getCashToBeReturned());
                tv = (TextView) findViewById(R.id.storefrontPickupCarrierAmount);
                tv.setText(cashAmountOnCD);
                // Set Text for Delivery TextView.
                tv = (TextView) findViewById(R.id.deliveryPackageNumber);
                // The delivery count is not read from the snapshot but recomputed from the saved
                // tracking IDs against the current delivery states, and it also refreshes the
                // static counter that onCustomerDelivery checks.
                deliveryPackagesCount = calculatePackagesForDeliveryCount(storeFrontData.getTrackingIds());
                tv.setText(String.valueOf(deliveryPackagesCount));
            }

            if (StoreApp.isXPT()) {
                TextView tv = (TextView) findViewById(R.id.storefrontIncomingContainersCarrierNumber);
                tv.setText(String.valueOf(storeFrontData.getExpCarrierDropToStoreContainerCount()));
                tv = (TextView) findViewById(R.id.transferPackageNumber);
                tv.setText(String.valueOf(storeFrontData.getContainersForTransferCount()));
            }
        }
    }

    /**
     * Sends the user to the home screen instead of finishing, so this activity stays on its task's
     * back stack.
     */
    private void minimizeApp() {
        Intent startMain = new Intent(Intent.ACTION_MAIN);
        startMain.addCategory(Intent.CATEGORY_HOME);
        startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(startMain);
    }

    /**
     * Called from the additional-package dialog; it opens delivery-mode selection and then closes
     * the dialog field set by onAdditionalPackageLoad.
     */
    final void onAddPackages(final View view) {
        startActivity(new Intent(this, ChooseDeliveryModeActivity.class));
        dialog.dismiss();
    }

    /**
     * This method shows a dialog letting the user add the additional packages
     * or continue the delivery.
     *
     */
    private void onAdditionalPackageLoad() {
        Metrics.recordCounter(TAG, "StoreAppAdditionalPackageScreenLoadCount", Priority.NORMAL);
        // The dialog is kept in the shared dialog field so onAddPackages, onContinueDelivery and
        // the close icon can dismiss the same instance.
        dialog = new Dialog(this, android.R.style.Theme_DeviceDefault_NoActionBar);
        dialog.setTitle(ResUtils.getString(R.string.additional_package_load_fragment_title));
        dialog.setContentView(R.layout.page_additional_package_load);

        TextView tvTitle = (TextView) dialog.findViewById(R.id.page_additional_package_load_title);
        tvTitle.setText(ResUtils.getString(R.string.additional_package_load_fragment_title));

        // A transparent window background lets the layout's own background show instead of the
        // theme's.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(IntentDefs.transparentCode));

        ((TextView) dialog.findViewById(R.id.add_package)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                StoreFrontActivity.this.onAddPackages(view);
            }
        });
        ((TextView) dialog.findViewById(R.id.continue_delivery)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                StoreFrontActivity.this.onContinueDelivery(view);
            }
        });
        ((ImageView) dialog.findViewById(R.id.additional_package_load_complete)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Launches the itinerary screen through the launch action and then closes the
     * additional-package dialog.
     */
    final void onContinueDelivery(final View view) {
        startActivity(IntentUtil.createActivityIntent("com.amazon.rabbit.RabbitSDK.RABBIT_SDK_LAUNCH_ACTION", "Itinerary"));
        dialog.dismiss();
    }

    /**
     * Handles the summary response. Success fills the views and counters, saves a snapshot and
     * runs the door-delivery filter; a non-success status records a metric and finishes this
     * activity. Any exception while processing is logged and counted under its class name, not
     * rethrown.
     */
    private void onTaskExecutedGetPkgCountSummary(TaskResult results) {
        try {
            if (results.getStatusCode().equals(StatusCode.SUCCESS)) {
                Metrics.recordCounter(TAG, "GetStoreFrontSummarySuccess", Priority.NORMAL);
                GetStoreFrontSummaryOutput output = (GetStoreFrontSummaryOutput) results.getData();
                if (output != null) {
                    Map<String, List<StoreCustomerToPackageCount>> packageCountSummary;
                    List<StoreCustomerToPackageCount> storeCustomerToPkgCount;
                    List<StoreCustomerToPackageCount> storeCustomerAtPickup;
                    List<StoreCustomerToPackageCount> storeCustomerContainerList;

                    LogUtils.d(TAG, "Previous day pending deliveries count = "
                            + output.getPrevDayPendingDeliveriesCount());
                    // A positive count of pending deliveries from the previous day sends the user
                    // to ForceEODActivity and skips every update below, so counters and the saved
                    // snapshot keep their earlier values.
                    if (output.getPrevDayPendingDeliveriesCount() > 0) {
                        startActivity(new Intent(this, ForceEODActivity.class));
                    } else {
                        packageCountSummary = output.getPackageCountSummary();
                        // The summary map is keyed by StoreOperation names; a missing key gives
                        // null, and that category's views are left untouched.
                        storeCustomerToPkgCount = packageCountSummary.get(StoreOperation.DROP.name());
                        storeCustomerAtPickup = packageCountSummary.get(StoreOperation.PICKUP.name());
                        storeCustomerContainerList = packageCountSummary.get(StoreOperation.TRANSFER.name());
                        if (storeCustomerToPkgCount != null) {
                            setIncomingPkgCount(storeCustomerToPkgCount);
                        }

                        if (storeCustomerAtPickup != null) {
                            setPickupPkgCount(storeCustomerAtPickup);
                        }

                        if (storeCustomerContainerList != null) {
                            setTransferContainersCount(storeCustomerContainerList);
                        }

                        // Cash is shown only when an amount is present; short cash alone is
                        // ignored.
                        Amount cashAmount = output.getCashToBeReturned();
                        Amount shortCashAmount = output.getShortCash();
                        if (cashAmount != null) {
                            setCashTobeReturned(cashAmount, shortCashAmount);
                        }

                        // The static field is assigned before processing, so a later delivery tap
                        // sees the same list even if filtering fails.
                        doorToDoorPackages = output.getDoorDeliveryPackages();

                        processDoorDeliveryPackages(doorToDoorPackages);

                        // Saves the snapshot only after all setters and the door-delivery step
                        // have updated the static counters, so the database gets this response's
                        // values.
                        populateStorefrontDataInAppDB();
                    }
                }
            } else {
                // A non-success status finishes the activity even when it is in the background;
                // only the toast depends on foreground state.
                Metrics.recordCounter(TAG, "GetStoreFrontSummaryFailed", Priority.NORMAL);
                if (isActivityInForeground) {
                    ToastUtils.showFailureToast(ResUtils.getString(R.string.toast_loadPackagesFail));
                }
                finish();
            }
        } catch (Exception e) {
            // The metric name carries the exception's simple class name, such as
            // GetStoreFrontSummaryException_NullPointerException.
            Metrics.recordCounter(TAG, "GetStoreFrontSummaryException_" + e.getClass().getSimpleName(), Priority.NORMAL);
            LogUtils.e(TAG, "Error while processing get store front summary response", e);
        }
    }

    /**
     * This method is invoked when user choose to delivery via rabbit.
     * It opens the Rabbit screen as per the situation.
     *
     * @throws RabbitNotInstalledException
     */
    private void openNextDeliveryScreen() throws RabbitNotInstalledException {
        // delivery is already in progress
        if (getFlexApi().isInDeliveryMode()) {
            // there are packages which are received or held for redelivery
            if (doorToDoorPackages != null) {
                // The first RECEIVED or HOLD_FOR_REDELIVERY package opens the additional-package
                // dialog and returns, so at most one dialog is shown per tap.
                for (Package pkg: doorToDoorPackages) {
                    if (ShipmentStatus.RECEIVED.getFacadeCode().equals(pkg.getSubState())
                            || ShipmentStatus.HOLD_FOR_REDELIVERY.getFacadeCode().equals(pkg.getSubState())) {
                        onAdditionalPackageLoad();
                        return;
                    }
                }
            }
            // Reached when delivery mode is active and no package needs loading, or when the
            // package list is null.
            startActivity(IntentUtil.createActivityIntent("com.amazon.rabbit.RabbitSDK.RABBIT_SDK_LAUNCH_ACTION", "Itinerary"));
        } else {
            // With no delivery in progress the user first chooses a delivery mode.
            startActivity(new Intent(this, ChooseDeliveryModeActivity.class));
        }
    }

    /**
     * This method is used to check if the package with tracking Id.
     * @param trackingIdToBeChecked @NotNull trackingId which have to checked
     * @param packageToStateCodeMap @Null map where key is the trackingId and value is the rabbit statuscode
     * @return true if package should not be shown in Delivery tab, false otherwise.
     * A package is not relevant for delivery tab if
     *     A. packageToStateCodeMap is not null, AND
     *             B. packageToStateCodeMap contains trackingId as key, AND
     *                    C. status code for that trackingId is in the list RABBIT_TR_OBJECT_STATUS_CODE_LIST_FOR_DELIVERY
     *                    as defined in RabbitAppConstants.
     */
    private boolean packageNotRelevantForDeliveryTab(String trackingIdToBeChecked, Bundle packageToStateCodeMap) {
        // A null ID is rejected at once instead of being passed to the Bundle lookup.
        if (trackingIdToBeChecked == null) {
            throw new NullPointerException("trackingIdToBeChecked");
        }

        // Without state data nothing can be excluded, so every package stays on the delivery tab.
        if (packageToStateCodeMap == null) {
            return false;
        }

        String statusCode = packageToStateCodeMap.getString(trackingIdToBeChecked);

        // Missing keys give a null status code, which counts as relevant; only codes in the
        // constant list exclude a package.
        return (statusCode != null && RabbitAppConstants.RABBIT_TR_OBJECT_STATUS_CODE_LIST_FOR_DELIVERY.contains(statusCode));
    }

    /**
     * Copies the static counters and ID strings into a new snapshot for offline mode. The cash
     * amount is stored as a double, taken from the value that already includes any short cash.
     */
    private void populateStorefrontDataInAppDB() {
        com.amazon.trans.storeapp.offlineData.util.StoreFrontData packageInfo = new com.amazon.trans.storeapp.offlineData.util.StoreFrontData();

        packageInfo.setExpCarrierDropToStoreCount(carrierDropToStorePackagesCount);
        packageInfo.setExpCarrierDropToStoreContainerCount(carrierDropToStoreContainersCount);
        packageInfo.setExpCustomerDropToStoreCount(customerDropToStorePackagesCount);
        packageInfo.setPkgsForCarrierPickupCount(carrierPickupPackagesCount);
        packageInfo.setPkgsForCustomerPickupCount(customerPickupPackagesCount);
        packageInfo.setContainersForTransferCount(containersForTransferCount);
        packageInfo.setTrackingIds(trackingIdsString);
        // cashToBeReturned is never null here: it starts as a zero amount, and setCashTobeReturned
        // assigns it only a non-null amount.
        packageInfo.setCashToBeReturned(cashToBeReturned.getValue().doubleValue());

        // The all-delivery list holds every door package ID, and the to-deliver list holds those
        // left after the sub-state filter but before the delivery-state filter that shapes
        // trackingIdsString.
        String allDeliveryScannableIdsList = getStringFromList(allDeliveryScannableIds);
        String toDeliverScannableIdsList = getStringFromList(toDeliverScannableIds);

        StoreApp.getContext().getDbHandler().insertData(packageInfo, allDeliveryScannableIdsList, toDeliverScannableIdsList);
    }

    /**
     * Each entry is stored as either a container count or a package count depending on
     * isContainer. The view is written only if the current store type shows it.
     */
    private void populateViewForIncomingCarrierCount(final StoreCustomerToPackageCount storeCustomerToPackageCount) {

        // Container counts are shown only for XPT stores that are not XPT-only, yet the counter is
        // stored for every store type.
        if(storeCustomerToPackageCount.isContainer()) {
            carrierDropToStoreContainersCount =
                    storeCustomerToPackageCount.getPackageCount();
            if(StoreApp.isXPT() && ! StoreApp.isXPTOnly()) {
                TextView tv = (TextView) findViewById(R.id.storefrontIncomingContainersCarrierNumber);
                tv.setText(String.valueOf(storeCustomerToPackageCount.getPackageCount()));
            }
        }else {
            carrierDropToStorePackagesCount =
                    storeCustomerToPackageCount.getPackageCount();
            if(StoreApp.isIHSStore()) {
                TextView tv = (TextView) findViewById(R.id.storefrontIncomingPkgsCarrierNumber);
                tv.setText(String.valueOf(storeCustomerToPackageCount.getPackageCount()));
            }
        }

    }

    /**
     * Process door delivery packages fetched from the Storefront API
     * and shows the count of packages left to deliver.
     * @param doorDeliveryPackages packages fetched from the Storefront
     */
    private void processDoorDeliveryPackages(List<Package> doorDeliveryPackages) {
        // Only IHS stores have a delivery tab, so other store types leave the scannable-ID lists
        // and delivery count untouched.
        if(StoreApp.isIHSStore()) {
            List<Package> toDeliverPackages = new ArrayList<Package>();

            // addAll appends to the lists that onResume replaced; without that reset, IDs from
            // earlier loads would pile up.
            if(!CollectionUtils.isEmpty(doorDeliveryPackages)) {
                allDeliveryScannableIds.addAll(extractScannableIds(doorDeliveryPackages));
                toDeliverPackages = extractToDeliverPackages(doorDeliveryPackages);
                toDeliverScannableIds.addAll(extractScannableIds(toDeliverPackages));
            }

            try {
                // Only in integrated mode are packages dropped whose delivery state marks them as
                // not for the delivery tab; otherwise the sub-state filter alone decides.
                if (StoreApp.getContext().isIntegratedMode()) { // filter out those package that do not have to appear on delivery tab
                    Bundle packageToStateCodeMap = getFlexApi().getPackageDeliveryStatus();
                    LogUtils.d(TAG, "Fetched packages from Rabbit, map = " + packageToStateCodeMap);

                    // Filtering runs on toDeliverPackages, so toDeliverScannableIds, already
                    // filled above, keeps the unfiltered IDs.
                    Iterator<Package> packageToDeliverIterator = toDeliverPackages.iterator();
                    while(packageToDeliverIterator.hasNext()) {
                        Package packageToDeliver = packageToDeliverIterator.next();
                        if (packageNotRelevantForDeliveryTab(packageToDeliver.getClientInfo().getClientReferenceId(), packageToStateCodeMap)) {
                            packageToDeliverIterator.remove();
                        }
                    }
                }
            } catch (IllegalStateException e) {
                LogUtils.e(TAG, "Error in getting package states from Rabbit", e);
            } catch (ReauthenticationRequiredException e) {
                LogUtils.e(TAG, "ReauthenticationRequiredException occurred on taping Delivery: ", e);
                LoginUtil.openLoginActivity(this);
            } catch (RabbitNotInstalledException e) {
                LogUtils.e(TAG, "Rabbit not installed on the device.", e);
            } finally {
                // The finally block updates the tracking IDs, counter and view even when the state
                // lookup fails, so the count then falls back to the sub-state-filtered list.
                trackingIdsString = getStringFromPackageList(toDeliverPackages);
                deliveryPackagesCount = toDeliverPackages.size();
                TextView deliveryPackagesTextView = (TextView) findViewById(R.id.deliveryPackageNumber);
                deliveryPackagesTextView.setText(String.valueOf(deliveryPackagesCount));
            }
        }
    }

    /**
     * For IHS stores, saves the cash amount and any short cash to preferences and shows their sum.
     * Example: cash 500 and short cash 20 store "500" and "20" but display 520.
     */
    private void setCashTobeReturned(Amount cashAmount, Amount shortCashAmount) {
        BigDecimal currencyValue;
        if (StoreApp.isIHSStore()) {
            // The static field now refers to the caller's Amount, so the setValue below also
            // changes that object's value.
            StoreFrontActivity.cashToBeReturned = cashAmount;
            currencyValue = cashAmount.getValue();
            // The preference gets the cash value before short cash is added.
            PrefUtils.writeStringPref(PrefUtils.PrefKey.AMOUNT_TO_BE_RETURNED, currencyValue.toString());
            if (shortCashAmount != null) {
                BigDecimal shortCashValue = shortCashAmount.getValue();
                LogUtils.d(TAG, "Short Cash amount = " + shortCashValue);
                PrefUtils.writeStringPref(PrefUtils.PrefKey.SHORT_CASH, shortCashValue.toString());
                // BigDecimal is immutable, so add returns a new sum that has to be assigned back.
                currencyValue = currencyValue.add(shortCashValue);
                StoreFrontActivity.cashToBeReturned.setValue(currencyValue);
            }
            // The total is formatted with the localized currency symbol through the total_amount
            // resource.
            if (currencyValue != null) {
                String cashAmountOnCD = String.format(ResUtils.getString(R.string.total_amount), LocalizedProperties.getCurrency().getSymbol(), currencyValue);
                TextView tv = (TextView) findViewById(R.id.storefrontPickupCarrierAmount);
                tv.setText(cashAmountOnCD);
            }
        }
    }

    /**
     * Sorts drop-off entries by customer type. Carrier entries go to
     * populateViewForIncomingCarrierCount; customer entries update the counter and view only in
     * IHS stores. Other types are ignored, and later entries of the same type overwrite earlier
     * ones.
     */
    private void setIncomingPkgCount(List<StoreCustomerToPackageCount> storeCustomerToPkgCount) {

        for(StoreCustomerToPackageCount storeCustomerToPackageCount: storeCustomerToPkgCount) {
            // The type is compared with the enum constant's name, so it must match its spelling
            // exactly.
            if(storeCustomerToPackageCount.getStoreCustomer().getCustomerType().
                    equals(CustomerType.CARRIER.name())) {
                populateViewForIncomingCarrierCount(storeCustomerToPackageCount);
            } else if (storeCustomerToPackageCount.getStoreCustomer().
                    getCustomerType().equals(CustomerType.CUSTOMER.name())) {
                if(StoreApp.isIHSStore()) {
                    TextView tv = (TextView) findViewById(R.id.storefrontIncomingPkgsCustomerNumber);
                    customerDropToStorePackagesCount =
                            storeCustomerToPackageCount.getPackageCount();
                    tv.setText(
                            String.valueOf(storeCustomerToPackageCount.getPackageCount()));
                }
            }
        }
    }

    /**
     * Pickup counts exist only for IHS stores. Carrier and customer entries each set their own
     * counter and view, other types are skipped, and a repeated type keeps the last value.
     */
    private void setPickupPkgCount(List<StoreCustomerToPackageCount> storeCustomerAtPickup) {
        if(StoreApp.isIHSStore() ) {
            for (StoreCustomerToPackageCount storeCustomerPickup : storeCustomerAtPickup) {
                if (storeCustomerPickup.getStoreCustomer().getCustomerType().
                        equals(CustomerType.CARRIER.name())) {
                    TextView tv = (TextView) findViewById(R.id.storefrontPickupCarrierNumber);
                    carrierPickupPackagesCount = storeCustomerPickup.getPackageCount();
                    tv.setText(String.valueOf(storeCustomerPickup.getPackageCount()));
                } else if (storeCustomerPickup.getStoreCustomer().getCustomerType().
                        equals(CustomerType.CUSTOMER.name())) {
                    TextView tv = (TextView) findViewById(R.id.storefrontPickupCustomerNumber);
                    customerPickupPackagesCount = storeCustomerPickup.getPackageCount();
                    tv.setText(String.valueOf(storeCustomerPickup.getPackageCount()));
                }
            }
        }
    }

    /**
     * Reads only the first entry of the transfer list, so the list must not be empty, and only for
     * XPT stores that are not XPT-only.
     */
    private void setTransferContainersCount(List<StoreCustomerToPackageCount> storeCustomerContainerList) {
        if(StoreApp.isXPT() && ! StoreApp.isXPTOnly()) {
            StoreCustomerToPackageCount storeCustomerContainers = storeCustomerContainerList.get(0);
            containersForTransferCount = storeCustomerContainers.getPackageCount();
            ((TextView) findViewById(R.id.transferPackageNumber)).setText(
                    String.valueOf(storeCustomerContainers.getPackageCount())
            );
        }
    }

    /**
     * Initializes a Firebase app with the given options and subscribes to two messaging topics. An
     * analytics event records success or failure with the exception message.
     */
    private void setUpFirebaseMessaging(String FIREBASE_APPLICATION_ID, String FIREBASE_API_KEY, String FIREBASE_PROJECT_ID, String FIREBASE_DATABASE_URL){

        AnalyticsEvent event = MobileAnalyticsHelper.createEvent("firebase_init");
        event.addMetric("counter",1.0);

        try {
            FirebaseOptions mFirebaseOptions = new FirebaseOptions.Builder()
                    .setApplicationId(FIREBASE_APPLICATION_ID)
                    .setApiKey(FIREBASE_API_KEY)
                    .setProjectId(FIREBASE_PROJECT_ID)
                    .setDatabaseUrl(FIREBASE_DATABASE_URL)
                    .build();
            // A second initialization throws IllegalStateException, which the first catch treats
            // as already initialized; no analytics event is recorded in that case.
            com.google.firebase.FirebaseApp.initializeApp(StoreApp.getContext(), mFirebaseOptions);
            com.google.firebase.messaging.FirebaseMessaging.getInstance().subscribeToTopic("StoreApp-global");
            com.google.firebase.messaging.FirebaseMessaging.getInstance().subscribeToTopic("StoreApp-1.2.201325.0");
            event.addAttribute("result_code", "success");
            MobileAnalyticsHelper.recordEvent(event);
        } catch (IllegalStateException exception) {
            LogUtils.d(TAG, "App is already initialized : ", exception);
        } catch (Exception exception) {
            LogUtils.e(TAG, "Exception in Initializing FirebaseApp : ", exception);
            event.addAttribute("result_code", "failure");
            event.addAttribute("result_message", exception.getMessage());
            MobileAnalyticsHelper.recordEvent(event);
        }
    }

    /**
     * Back works as a two-press exit: the first press shows a toast and arms the flag, and a
     * second press within BACK_DELAY_IN_MILLIS sends the app to the home screen.
     */
    @Override
    public void onBackPressed() {
        if (doubleBackToExitPressedOnce) {
            minimizeApp();
        } else {
            doubleBackToExitPressedOnce = true;
            Toast.makeText(this,
                    R.string.exit_on_backbutton_message, Toast.LENGTH_SHORT).show();

            // The delayed runnable clears the flag so a press after the delay starts over.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    doubleBackToExitPressedOnce = false;
                }
            }, StoreAppConstants.BACK_DELAY_IN_MILLIS);
        }
    }

    /**
     * IHS-only and XPT-only stores go to check-in. Mixed stores go to ChooseReceiveActivity with
     * the expected package and container counts parsed from the tile's text views.
     */
    public void onCarrierDropOff(View view) {
        boolean checkInActivityNeeded = (StoreApp.isIHSOnly() || StoreApp.isXPTOnly());
        Class activityClass = (checkInActivityNeeded ? CheckInActivity.class : ChooseReceiveActivity.class);
        Intent carrierIntent = new Intent(this, activityClass);
        if (!checkInActivityNeeded) {
            // Integer.parseInt throws NumberFormatException if a tile's text is not a plain
            // integer, so these views must hold only digits.
            carrierIntent.putExtra("PackagesCountToReceive",
                    Integer.parseInt(((TextView) view.findViewById(R.id.storefrontIncomingPkgsCarrierNumber)).getText().toString()));
            carrierIntent.putExtra("ContainersCountToReceive",
                    Integer.parseInt(((TextView) view.findViewById(R.id.storefrontIncomingContainersCarrierNumber)).getText().toString()));
        }
        checkNetworkAndStartActivity(carrierIntent);
    }

    public void onCarrierPickup(View view) {
        // The next screen's class comes from the config map under CARRIER_PICKUP_STOREFRONT_NEXT
        // rather than being fixed here.
        Class activityClass = StoreApp.getContext().getConfigMap().
                getActivityClass("CARRIER_PICKUP_STOREFRONT_NEXT");
        Intent actIntent = new Intent(this, activityClass);
        checkNetworkAndStartActivity(actIntent);
    }

    /**
     * Builds the storefront inside the inherited home container, sets texts that depend on store
     * type, records a launch event, and for IHS stores with notifications enabled sets up Firebase
     * messaging and sends the token for registration.
     */
    @Override
    public void onCreate(final Bundle bundle) {
        LogUtils.d(TAG, "onCreate");
        super.onCreate(bundle);

        FrameLayout homeLayout = (FrameLayout) findViewById(R.id.home_container);
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        LinearLayout storefrontView;
        // XPT-only stores get the XPT layout, stores that are both IHS and XPT get the merged
        // layout, and all others get the default layout.
        if(StoreApp.isXPTOnly()) {
            storefrontView = (LinearLayout) layoutInflater.inflate(R.layout.storefront_xpt, null);
        } else if (StoreApp.isIHSStore() && StoreApp.isXPT()) {
            storefrontView = (LinearLayout) layoutInflater.inflate(R.layout.storefront_merged, null);
        } else {
            storefrontView = (LinearLayout) layoutInflater.inflate(R.layout.storefront, null);
        }

        // Views are looked up by ID only after this addView, because the storefront layout lives
        // inside home_container.
        homeLayout.addView(storefrontView);

        // Top padding of one bar height keeps the drawer list below the bar.
        ListView left_drawer = (ListView) findViewById(R.id.left_drawer);
        left_drawer.setPadding((int)ResUtils.getDimen(R.dimen.zero_dp), (int)ResUtils.getDimen((R.dimen.bar_height)),
                (int)ResUtils.getDimen(R.dimen.zero_dp), (int)ResUtils.getDimen(R.dimen.zero_dp));

        if (StoreApp.isXPTOnly()) {
            TextView tv = (TextView) storefrontView.findViewById(R.id.storefrontIncomingContainersCarrierText);
            tv.setText(String.format(ResUtils.getString(R.string.storefront_carrier_dropoff),
                    StoreApp.getContext().getConfigMap().getString("MERCHANT")));
        } else if (StoreApp.isIHSStore()) {
            // When COD_ENABLED is false the cash amount view is hidden, though setCashTobeReturned
            // may still set its text.
            if(!StoreApp.getContext().getConfigMap().getBoolean("COD_ENABLED")) {
                TextView tv = (TextView) findViewById(R.id.storefrontPickupCarrierAmount);
                tv.setVisibility(View.GONE);
            }
            TextView tv = (TextView) storefrontView.findViewById(R.id.storefrontIncomingPkgsCarrierText);
            tv.setText(String.format(ResUtils.getString(R.string.storefront_carrier_dropoff),
                    StoreApp.getContext().getConfigMap().getString("MERCHANT")));
            tv = (TextView) storefrontView.findViewById(R.id.storefrontPickupCarrierText);
            tv.setText(String.format(ResUtils.getString(R.string.storefront_carrier_pickup),
                    StoreApp.getContext().getConfigMap().getString("MERCHANT")));

            // Check and initialize Flex API.
            checkAndInitializeFlexApi(this);
        }

        // Stops the feature counter recorded under this activity's tag.
        CtcfManager.getInstance().stopFeatureCounter(TAG);
        AnalyticsEvent event = MobileAnalyticsHelper.createEvent("storefront_launch");
        event.addMetric("counter",1.0);
        MobileAnalyticsHelper.recordEvent(event);

        /*
         * Validate Flag before entering values for message notification service
         */
        if(StoreApp.getContext().getConfigMap().getBoolean("AMNS_NOTIFICATIONS_SUPPORTED") && StoreApp.isIHSStore()) {
            // Messaging is set up before the token is fetched, since the token comes from the
            // Firebase instance.
            setUpFirebaseMessaging("YOUR_FIREBASE_APPLICATION_ID", "YOUR_FIREBASE_API_KEY",
                    "YOUR_FIREBASE_PROJECT_ID", "YOUR_FIREBASE_DATABASE_URL");

            AnalyticsEvent firebaseEvent = MobileAnalyticsHelper.createEvent("dts_registration");
            firebaseEvent.addMetric("counter",1.0);

            try {
                // Only IllegalStateException is caught; the result code records whether the token
                // was sent.
                String token = FirebaseInstanceId.getInstance().getToken();
                StoreApp.getContext().sendRegistrationToServer(token);
                firebaseEvent.addAttribute("result_code", "success");
            } catch (IllegalStateException exception){
                LogUtils.e(TAG, "Exception in fetching firebase token : ", exception);
                firebaseEvent.addAttribute("result_code", "failure");
                firebaseEvent.addAttribute("result_message", exception.getMessage());
            }

            MobileAnalyticsHelper.recordEvent(firebaseEvent);
        }
    }

    /**
     * In integrated mode a zero delivery count shows an alert; otherwise the next delivery screen
     * opens. Outside integrated mode the inherited help dialog is shown with delivery texts. A
     * missing delivery app, thrown from openNextDeliveryScreen, shows an alert.
     */
    public void onCustomerDelivery(View view) {
        try {
            if (StoreApp.getContext().isIntegratedMode()) {
                // deliveryPackagesCount is static and set by processDoorDeliveryPackages or the
                // offline recount, so this reflects the last load.
                if (deliveryPackagesCount == 0) {
                    LogUtils.i(TAG, "There are no packages for you to deliver.");
                    AlertUtils.showAlert(ResUtils.getString(R.string.delivery_tab_zero_packages_msg), StoreFrontActivity.this);
                } else {
                    try {
                        openNextDeliveryScreen();
                    } catch (IllegalStateException e) {
                        LogUtils.e(TAG, "Service connection not available", e);
                        AlertUtils.showRestartAlert(StoreFrontActivity.this);
                    } catch (ReauthenticationRequiredException e) {
                        LogUtils.e(TAG, "ReauthenticationRequiredException occurred on tapping Delivery: ", e);
                        LoginUtil.openLoginActivity(StoreFrontActivity.this);
                    }
                }
            } else {
                // super.onHelp must have created the dialog field before the lookups below change
                // its header and body text.
                super.onHelp(view);

                TextView problemHeader = (TextView) dialog.findViewById(R.id.page_problem_lost_package_help);
                problemHeader.setText(R.string.delivery_header);

                TextView problemCompleteDone = (TextView) dialog.findViewById(R.id.lost_pakage_problem_complete_done);
                problemCompleteDone.setText(String.format(ResUtils.getString(R.string.delivery_help_storefront_activity),
                        StoreApp.getContext().getConfigMap().getString("ONROAD_APP")));

            }
        } catch (RabbitNotInstalledException e) {
            // RabbitNotInstalledException is caught here instead of the inner try, because the
            // inner catches only cover the connection and reauthentication cases.
            LogUtils.e(TAG, "RabbitNotInstalledException occured on taping Delivery: ", e);
            AlertUtils.showAlert(ResUtils.getString(R.string.delivery_tab_no_rabbit_msg), StoreFrontActivity.this);
        }
    }

    public void onCustomerPickup(View view) {
        checkNetworkAndStartActivity(new Intent(this, CustomerCheckoutActivity.class));
    }

    public void onCustomerReturn(View view) {
        checkNetworkAndStartActivity(new Intent(this, CReturnDropOffActivity.class));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isActivityInForeground = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        isActivityInForeground = false;
    }

    /**
     * Each resume reloads the storefront. It first gives the scannable-ID lists fresh mutable
     * instances, then loads from the database when offline or requests a new summary when online.
     */
    @Override
    public void onResume() {
        LogUtils.d(TAG, "onResume");
        super.onResume();
        isActivityInForeground = true;
        // New ArrayLists let processDoorDeliveryPackages append with addAll and stop IDs from a
        // previous load from carrying over.
        allDeliveryScannableIds = new ArrayList<String>();
        toDeliverScannableIds = new ArrayList<String>();

        // Offline loading fills counts straight away; the online path only starts a request whose
        // result arrives later in onTaskExecuted.
        if(!NetworkUtils.hasDataConnectivity(this)) {
            loadStoreFrontFromDb();
        } else {
            Utils.installPendingUpdate(this);
            getStorePackageCountSummary();
        }
    }

    public void onStoresDepart(View view) {
        checkNetworkAndStartActivity(new Intent(this, StoresDepartActivity.class));
    }

    /**
     * Dispatches finished tasks by their ServiceOperation; only the storefront summary is handled,
     * and any other operation is ignored.
     */
    @Override
    public void onTaskExecuted(TaskResult results) {
        try {
            LogUtils.d(TAG, results.toString());
            ServiceOperation operation = (ServiceOperation) results.getOperation();
            // A failed cast to ServiceOperation, or a null operation in the switch, throws here
            // and falls into the catch below.
            switch (operation) {
                case GET_STORE_FRONT_SUMMARY:
                    onTaskExecutedGetPkgCountSummary(results);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            Metrics.recordCounter(TAG, "ExceptionInOnTaskExecuted_" + e.getClass().getSimpleName(), Priority.NORMAL);
            LogUtils.e(TAG, "Error in onTaskExecuted", e);
            // On any unexpected error the activity restarts itself with CLEAR_TOP, which clears
            // activities above it and reloads through onResume.
            Intent activityIntent = new Intent(getApplicationContext(), StoreFrontActivity.class);
            activityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(activityIntent);
        }
    }
}
