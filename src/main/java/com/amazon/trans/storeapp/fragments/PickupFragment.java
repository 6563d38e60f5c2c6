/*
 * Drives the pickup scan screen. Each scanned tracking ID is either matched against packages
 * already loaded for a recipient or sent to a remote lookup, and every asynchronous reply returns
 * through onTaskExecuted, which routes it by operation. The first scan pages the recipient's
 * received packages into relatedPkgs and the child list, then calls the subclass's verifyCustomer
 * or, with no match, a single-package lookup. That lookup picks a success, return-all prompt,
 * warning or error overlay, while exceptionalId and hideReturnAll carry the return-all choice
 * across clicks and replies. Flow complete records lost, held and rejected items and opens a
 * confirm screen.
 */
package com.amazon.trans.storeapp.fragments;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.amazon.client.metrics.thirdparty.Priority;
import com.amazon.trans.storeapp.StoreApp;
import com.amazon.trans.storeapp.asynctasks.AsyncTaskListener;
import com.amazon.trans.storeapp.asynctasks.TaskResult;
import com.amazon.trans.storeapp.cod.CODPaymentDetails;
import com.amazon.trans.storeapp.constants.AnimationParams;
import com.amazon.trans.storeapp.constants.ApplicationTheme;
import com.amazon.trans.storeapp.constants.PackageScanStatus;
import com.amazon.trans.storeapp.constants.ResultCode;
import com.amazon.trans.storeapp.constants.ShipmentStatus;
import com.amazon.trans.storeapp.constants.StatusCode;
import com.amazon.trans.storeapp.dao.entities.Package;
import com.amazon.trans.storeapp.dao.entities.PackageListItem;
import com.amazon.trans.storeapp.dao.entities.TrackingIdDetails;
import com.amazon.trans.storeapp.easy.R;
import com.amazon.trans.storeapp.log.metrics.Metrics;
import com.amazon.trans.storeapp.service.ServiceOperation;
import com.amazon.trans.storeapp.service.facade.model.GetPackageByClientReferenceOutput;
import com.amazon.trans.storeapp.service.storm.model.GetPackagesResponse;
import com.amazon.trans.storeapp.service.storm.model.StormPackage;
import com.amazon.trans.storeapp.util.MediaUtils;
import com.amazon.trans.storeapp.util.ResUtils;
import com.amazon.trans.storeapp.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses supply onPickupVerifyIdRequest and verifyCustomer, and may override the hooks
 * initList, initMode and initView, which run in that order at the end of onCreateView.
 */
public abstract class PickupFragment extends HomeFragment implements View.OnClickListener, AsyncTaskListener {
    private static final String TAG = PickupFragment.class.getSimpleName();
    private View returnAllOverlay;
    TextView exceptionaldValue;
    /**
     * Tracking ID of an in-store package the user was asked to return; set in checkPackageStatus
     * and used by the return-all confirm click to mark and reload that package.
     */
    private String exceptionalId = null;
    /**
     * Set true when a scan matches a related package; addPackageToList reads it to decide whether
     * a remote lookup is started.
     */
    private boolean pkgFound = false;
    View finishButton;
    private View okButton;
    /**
     * False only while the return-all confirm/cancel prompt is open for exceptionalId; a reload of
     * that package is added to the list only once this is true again.
     */
    boolean hideReturnAll = true;
    private FragmentManager childFragmentManager;
    private View returnAllActionView;
    /**
     * Activity opened after marking a package for return fails; read from the config key
     * CHOOSE_LOGIN_NEXT in onCreateView.
     */
    Class homeActivityClass;
    /**
     * Package from the recipient lookup whose tracking ID equals the scanned one; null until
     * found, and subclasses add it to the list after verification.
     */
    Package scannedPkg;
    private Package reloadedExpPkg;
    private int packagesScanned;

    /**
     * The list fragment is created here so that onCreateView places this same instance into the
     * list container.
     */
    public PickupFragment(){
        pickupListFragment = new PickupListFragment();
    }


    /**
     * Default handler for GET_PACKAGES_WITH_ACCESS_POINT replies; subclasses can override it.
     */
    protected void addPackagesWithAccessPoint(TaskResult taskResult) {
        //Do Nothing
    }

    /**
     * @return true if all the unique packages were scanned
     */
    public boolean areAllPackagesScanned(){
        // Counts are compared, not IDs: with three related packages and three scanned entries this
        // returns true; a null relatedPkgs gives false.
        if(relatedPkgs != null && pickupListFragment.getScannedPackageSize() == relatedPkgs.size()){
            return true;
        }
        return false;
    }

    @Override
    protected BarcodeScanResult addPackageToList(String trackingId) {
        // Kept in a field because the asynchronous replies compare against it and checkPackageById
        // reads it.
        trackId = trackingId;
        BarcodeScanResult scanResult = null;
        // Cleared so a package found by an earlier scan is not taken as this scan's match.
        scannedPkg = null;
        // With no recipient packages loaded yet, the scanned ID is used as a recipient reference
        // ID; the reply goes to checkScannedPackages and the caller gets a pending result
        // meanwhile.
        if (relatedPkgs == null || relatedPkgs.size() == 0) {
            relatedPkgs = new ArrayList<Package>();
            getPackagesFromSystem(trackId, null);
            scanResult = new BarcodeScanResult(true, "pending");
        }
        else {
            // The first package with an equal tracking ID is added to the checkout list at once
            // and no remote call is made.
            for (Package aPackage : relatedPkgs) {
                if (trackingId.equals(aPackage.getTrackingId())) {
                    pickupListFragment.onSuccessScan(new PackageListItem(aPackage), ResultCode.ADD_TO_CHECK_OUT, "");
                    scanResult = new BarcodeScanResult(true, "success");
                    pkgFound = true;
                    break;
                }
            }
            // An ID outside the related set is looked up on its own, so checkPackageStatus can
            // still report it as exceptional, not yet received, culled or unknown.
            if(!pkgFound) {
                // package ID searched for that is not related
                // will check if package exist in the system regardless of state
                checkPackageById();
            }
            else if (scanResult == null) {
                // Reached when pkgFound was set by an earlier scan but this ID matched nothing; it
                // is looked up the same way.
                checkPackageById();
            }
        }
        // Also returned when a lookup was just started, so the caller sees a failure while that
        // reply is still pending.
        if (scanResult == null) {
            scanResult = new BarcodeScanResult(false, "Package not found");
        }
        return scanResult;
    }

    /**
     * Single-package lookup by the current trackId, answered in checkPackageStatus; subclasses may
     * override it.
     */
    protected void checkPackageById() {
        loadPackageFromSystem(trackId);
    }

    private void loadPackageFromSystem(String trackingId){
        // This fragment is passed as the listener, so the reply comes back through onTaskExecuted;
        // getActivity must be non-null here.
        StoreApp storeApp = (StoreApp) getActivity().getApplication();
        storeApp.getFacadeAgent().getPackageByTrackingId(getActivity(), this, R.string.dialog_loadingPackages_waiting, trackingId);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Request code ResultCode.PICKUP_COMPLETE_REQUEST_CODE is the confirm screen started from
        // the flow-complete button. Any other code is ignored.
        switch (requestCode) {

            // ID verification succeeded: the subclass adds the package and the complete button is
            // shown; any other result closes the activity and abandons the pickup.
            case ResultCode.PICKUP_VERIFY_ID_REQUEST_CODE:
                if (Activity.RESULT_OK == resultCode) {
                    onPickupVerifyIdRequest();
                    setFlowCompleteVisible();
                } else {
                    getActivity().finish();
                }
                break;

            // Only an OK from the confirm screen passes RESULT_OK up and closes this activity; a
            // cancel leaves the scan screen open.
            case ResultCode.PICKUP_COMPLETE_REQUEST_CODE:
                if (Activity.RESULT_OK == resultCode) {
                    getActivity().setResult(Activity.RESULT_OK);
                    getActivity().finish();
                }
                break;

            default:
                break;
        }

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch(id) {

        //user prompted "return all" issue wrong package
        //exceptional pkg already scanned and exception overlay is being displayed
        case R.id.warn_return_all_confirm_button:
        // The wrong-package OK and the return-all cancel both just close the overlay and restore
        // the finish button; exceptionalId is kept.
        case R.id.return_all_cancel_button:
            hideReturnAll = true;
            finishButton.setVisibility(View.VISIBLE);
            returnAllOverlay.setVisibility(View.GONE);
            break;

        // Sends the mark-for-return request, then reloads the same package; with hideReturnAll
        // true again, checkPackageStatus adds it to the list unless the reloaded status is
        // with-store-for-delivery.
        case R.id.return_all_confirm_button:
            hideReturnAll = true;
            markExceptionalPackageForReturn(exceptionalId);
            loadPackageFromSystem(exceptionalId);
            break;

        case R.id.fragment_home_button_flow_complete:
            // Only SCANNED items go into the verify list for the confirm screen, each with its
            // tracking ID and customer name.
            List<PackageListItem> scannedPackages = pickupListFragment.getScannedPackages();
            Class nextPickupActivityClass =  StoreApp.getContext().getConfigMap().getClassForKey("PICKUP_SCAN_NEXT");
            Intent confirmPkgs = new Intent(getActivity().getApplicationContext(), nextPickupActivityClass);
            int nonScannedPkgCount = 0;
            int verifiedPkgCount = 0;
            ArrayList<TrackingIdDetails> trackingIDsForVerify = new ArrayList<TrackingIdDetails>();
            for (PackageListItem item : scannedPackages) {
                if (PackageScanStatus.SCANNED.equals(item.getScanStatus())) {
                    //Name of the customer to whom package is formerly assigned.
                    trackingIDsForVerify.add(new TrackingIdDetails(item.getPackageScan().getTrackingId(),
                                                                   item.getPackageScan().getCustomerName()));
                }
            }
            confirmPkgs.putParcelableArrayListExtra("TRACKING_ID_DETAILS_KEY", trackingIDsForVerify);

            // Both values stay as the customer label when there are no related packages.
            String pickupPersonType = ResUtils.getString(R.string.customer);
            String pickupPersonName = ResUtils.getString(R.string.customer);
            if (relatedPkgs.size() > 0) {
                Package relatedPkg = relatedPkgs.get(0);
                // The first related package decides the picker: any status other than RECEIVED
                // means a courier named by the dropper, while RECEIVED keeps the customer type and
                // uses its customer name.
                if (relatedPkg.getStatus() != ShipmentStatus.RECEIVED) {
                    pickupPersonType = ResUtils.getString(R.string.courier);
                    pickupPersonName = relatedPkg.getDropperName();
                } else {
                    pickupPersonName = relatedPkg.getCustomerName();
                }
            }

            confirmPkgs.putExtra("Picker", pickupPersonType);
            confirmPkgs.putExtra("PickerName", pickupPersonName);

            // Applies each non-scanned status through the list fragment and counts it; for example
            // two SCANNED, one LOST and one HOLD give TotalCount 2 and NonScannedPkgCount 2.
            for (PackageListItem item : scannedPackages) {
                if (item.getScanStatus().equals(PackageScanStatus.LOST)) {
                    pickupListFragment.setPackageAsLost(item.getPackageScan(), getActivity());
                    nonScannedPkgCount++;
                } else if (item.getScanStatus().equals(PackageScanStatus.HOLD)) {
                    pickupListFragment.setPackageAsHoldForCustomerInstruction(item.getPackageScan(), getActivity());
                    nonScannedPkgCount++;
                } else if (item.getScanStatus().equals(PackageScanStatus.REJECT)) {
                    pickupListFragment.setPackageAsRejected(item.getPackageScan(), getActivity());
                    nonScannedPkgCount++;
                } else if (item.getScanStatus().equals(PackageScanStatus.SCANNED)) {
                    verifiedPkgCount++;
                } else {// no other kinds
                    Log.e(TAG, "No valid package scan status selected");
                }
            }
            confirmPkgs.putExtra("TotalCount", verifiedPkgCount);
            confirmPkgs.putExtra("NonScannedPkgCount", nonScannedPkgCount);
            // The reply is handled under case ResultCode.PICKUP_COMPLETE_REQUEST_CODE in
            // onActivityResult.
            startActivityForResult(confirmPkgs, ResultCode.PICKUP_COMPLETE_REQUEST_CODE);
            break;
        default:
            super.onClick(view);
            break;
        }
    }

    public void incrementPackagesScanned(){
        packagesScanned++;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Payment details are cleared before the view is built so a new pickup starts without
        // payment data from an earlier one.
        CODPaymentDetails.clear();
        View view = super.onCreateView(inflater, container, savedInstanceState);
        //finish pickup button
        finishButton = view.findViewById(R.id.fragment_home_button_flow_complete);

        //return all
        View returnAllConfirmButton = view.findViewById(R.id.return_all_confirm_button);
        View returnAllCancelButton = view.findViewById(R.id.return_all_cancel_button);

        okButton = view.findViewById(R.id.warn_return_all_confirm_button);
        returnAllActionView = view.findViewById(R.id.return_all_action_buttons);

        //set onclick lisenteners
        returnAllConfirmButton.setOnClickListener(this);
        returnAllCancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);

        returnAllOverlay = view.findViewById(R.id.return_all_overlay);
        exceptionaldValue = (TextView) returnAllOverlay.findViewById(R.id.return_all_id);

        // Used only by onTaskExecutedSetWithAccessPoint to leave the screen after a failed update.
        homeActivityClass = ((StoreApp) getActivity().getApplicationContext()).getConfigMap().getClassForKey("CHOOSE_LOGIN_NEXT");

        // add list fragment and display in placeholder
        childFragmentManager = getChildFragmentManager();
        // The list fragment goes into the list_fragment container under LIST_FRAGMENT_TAG; commit
        // only schedules the transaction, so it is not yet attached when this method returns.
        childFragmentManager.beginTransaction().replace(R.id.list_fragment, pickupListFragment, "LIST_FRAGMENT_TAG").commit();

        // The theme is applied only while the fragment is attached.
        if (isAdded()) {
            setTheme(ApplicationTheme.PICKUP);
        }
        // Reset so the first scan after the view is created starts the recipient lookup in
        // addPackageToList.
        relatedPkgs = new ArrayList<Package>();

        initList();

        initMode();

        initView();

        return view;
    }

    protected void initList() {

    }

    /**
     * Tells the list fragment it is in pickup mode; subclasses may replace this.
     */
    protected void initMode() {
        pickupListFragment.setMode("pickup");
    }

    protected void initView() {

    }

    /**
     * Called when the ID verification screen returns OK, before the complete button is shown.
     */
    protected abstract void onPickupVerifyIdRequest();

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public final void onTaskExecuted(TaskResult result) {
        try{
            // Any exception from a handler, including a failed cast of the operation, is caught
            // and counted by exception class name instead of crashing the screen; the method is
            // final, so subclasses cannot change this routing.
            switch ((ServiceOperation)result.getOperation()) {
            case GET_PACKAGE_BY_TRACKINGID:
                    checkPackageStatus(result);
                    break;
            case GET_PACKAGES_BY_RECIPIENT_REFERENCE_ID:
                checkScannedPackages(result);
                break;
            case GET_PACKAGES_WITH_ACCESS_POINT:
                addPackagesWithAccessPoint(result);
                break;
            case SET_PACKAGE_WITH_ACCESS_POINT:
                onTaskExecutedSetWithAccessPoint(result);
                break;
            default:
                    break;
            }
        }catch (Exception e){
            Metrics.recordCounter(
                    TAG,
                    "ExceptionInOnTaskExecuted_" + e.getClass().getSimpleName(),
                    Priority.NORMAL);
            Log.e(TAG, "Failed to load pickup packages info");
        }

    }

    /**
     * Branches are checked in order, so a package with a with-store-for-delivery status always
     * gets the wrong-package warning, even when it is the exceptionalId being returned.
     */
    private void checkPackageStatus(TaskResult result) {
        try {
            if (StatusCode.SUCCESS.equals(result.getStatusCode())) {
                Metrics.recordCounter(TAG, "GetPackageByTrackingIdSuccess", Priority.NORMAL);
                GetPackageByClientReferenceOutput output = (GetPackageByClientReferenceOutput) result.getData();
                if (output != null) {
                    Package aPackage = new Package(output.getAccessPointPackage());
                    // Only the OK button is shown, so the user can dismiss the warning but not
                    // return this package.
                    if (ShipmentStatus.isWithStoreForDeliveryStatus(aPackage.getStatus())) {
                        //exceptional package, prompts warning overlay
                        finishButton.setVisibility(View.GONE);
                        exceptionaldValue.setText(aPackage.getTrackingId());
                        okButton.setVisibility(View.VISIBLE);
                        returnAllActionView.setVisibility(View.GONE);
                        TextView returnAllText = (TextView) v.findViewById(R.id.return_all_text);
                        returnAllText.setText(ResUtils.getString(R.string.return_all_wrong_warning));
                        returnAllOverlay.setVisibility(View.VISIBLE);
                    }else if (hideReturnAll && exceptionalId != null && exceptionalId.equals(aPackage.getTrackingId())) {
                        Metrics.recordCounter(TAG, "ExceptionalPackageReturnedToCarrier", Priority.NORMAL);
                        pickupListFragment.onSuccessScan(new PackageListItem(aPackage), ResultCode.ADD_TO_CHECK_OUT, "");
                        returnAllOverlay.setVisibility(View.GONE);
                        finishButton.setVisibility(View.VISIBLE);
                    } else  if (ShipmentStatus.isInStoreStatus(aPackage.getStatus())) {
                        //exceptional package
                        hideReturnAll = false;
                        // In-store package: its ID is remembered and the prompt opens with confirm
                        // and cancel, with the MERCHANT config value put into the warning text.
                        exceptionalId = aPackage.getTrackingId();
                        Metrics.recordCounter(TAG, "ExceptionalPackageScannedForReturn", Priority.NORMAL);

                        finishButton.setVisibility(View.GONE);
                        returnAllActionView.setVisibility(View.VISIBLE);
                        okButton.setVisibility(View.GONE);
                        TextView returnAllText = (TextView) v.findViewById(R.id.return_all_text);
                        returnAllText.setText(String.format(ResUtils.getString(R.string.return_all_warning), StoreApp.getContext().getConfigMap().getStringValue("MERCHANT")));
                        exceptionaldValue.setText(exceptionalId);
                        returnAllOverlay.setVisibility(View.VISIBLE);
                    }  else if (ShipmentStatus.DISPATCHED == aPackage.getStatus() || ShipmentStatus.IN_TRANSIT_TO_STORE == aPackage.getStatus()) {
                        //package is not received yet
                        Metrics.recordCounter(TAG, "PickupPackageNotReceivedInitially", Priority.NORMAL);
                        // Dispatched and in-transit packages get a not-received message instead of
                        // the generic fail overlay.
                        setSpecificErrorMessageOverlay(ResUtils.getString(R.string.pickup_not_received_at_store));
                    } else if (ShipmentStatus.CULLED == aPackage.getStatus()) {
                        //package was already culled
                        Metrics.recordCounter(TAG, "CulledPackageScanned", Priority.NORMAL);
                        setSpecificErrorMessageOverlay(String.format(ResUtils.getString(R.string.pickup_already_culled),
                                StoreApp.getContext().getConfigMap().getStringValue("MERCHANT")));
                    }else {
                        //package is not found
                        showFailOverlay();
                    }
                }else {
                    // A successful reply with no data is treated as not found.
                    showFailOverlay();
                }
            }else {
                Metrics.recordCounter(TAG, "GetPackageByTrackingIdFailed", Priority.NORMAL);
                showFailOverlay();//if list is empty, not found error message
            }
        }catch (Exception e){
            Metrics.recordCounter(
                    TAG,
                    "GetPackageByTrackingIdException_" + e.getClass().getSimpleName(),
                    Priority.NORMAL);
            // Conversion errors, such as reply data of an unexpected type, also end in the fail
            // overlay.
            showFailOverlay();//if error in converting Package object
        }
    }

    /**
     * Requests that the package be marked ready to return; only a failed reply is acted on, in
     * onTaskExecutedSetWithAccessPoint.
     */
    private void markExceptionalPackageForReturn(String scannedTrackingId) {
        StoreApp storeApp = (StoreApp) getActivity().getApplication();
        storeApp.getFacadeAgent().setPackageWithAccessPointForReadyToReturn(getActivity(), this,
                R.string.dialog_loadingStoreId_waiting, scannedTrackingId);
    }

    private void onTaskExecutedSetWithAccessPoint(TaskResult result) {
        // On failure a toast is shown and the configured home activity opened; success does
        // nothing here, and the reload started in onClick updates the screen.
        if (!result.getStatusCode().equals(StatusCode.SUCCESS)) {
            Log.e(TAG, "Failed to mark package as ready to return.");
            ToastUtils.showCustomToast(ResUtils.getString(R.string.toast_update_failed), Toast.LENGTH_LONG);
            Intent intent = new Intent(getActivity().getApplicationContext(), homeActivityClass);
            startActivity(intent);
        }
    }

    /**
     * Does nothing while flowComplete is null.
     */
    public void setFlowCompleteVisible(){

        if(flowComplete != null){
            flowComplete.setText(ResUtils.getString(R.string.button_pickup_complete));
            flowComplete.setVisibility(View.VISIBLE);
        }
    }

    /**
     * paginationKey is null for the first page and the previous reply's key afterwards; replies go
     * to checkScannedPackages.
     */
    protected void getPackagesFromSystem(String clientRefId, String paginationKey){
        StoreApp storeApp = (StoreApp) getActivity().getApplication();
        storeApp.getFacadeAgent().getPackagesByRecipientReferenceId(getActivity(), this, clientRefId,
                R.string.dialog_loadingPackages_waiting, paginationKey);
    }

    private void checkScannedPackages(TaskResult result){
        if(result.getStatusCode().equals(StatusCode.SUCCESS)){
            Metrics.recordCounter(TAG, "GetPackagesWithAccessPointSuccess", Priority.NORMAL);
            GetPackagesResponse response = (GetPackagesResponse) result.getData();
            // A null response ends the flow: no lookup or verification follows.
            if(response != null){
                if(response.getPackages() != null){
                    for(StormPackage p : response.getPackages()){
                        Package pkg = new Package(p);
                        // Only packages whose sub-state name matches RECEIVED, ignoring case,
                        // count as related; others are neither listed nor matched.
                        if(ShipmentStatus.RECEIVED.getFacadeCode().equalsIgnoreCase(p.getSubState().getStateName())){
                            relatedPkgs.add(pkg);
                            // A match shows the success overlay at once, before all pages are
                            // loaded.
                            if(trackId.equals(pkg.getTrackingId())){
                                scannedPkg = pkg;
                                showSuccessOverlay();
                            }
                            pickupListFragment.addRelatedPackage(pkg);
                        }
                    }
                }
                //check pagination key to see if there are more packages
                if(response.getPackages() == null || response.getPackages().size() == 0 || response.getPaginationKey() == null){
                    //verify customer
                    if(scannedPkg != null){
                        // Last page reached: a found package goes on to customer verification,
                        // otherwise the ID is checked as a single package.
                        verifyCustomer();
                    }else{
                        checkPackageById();
                    }
                }else{
                    // More pages exist: the next one is fetched with the same trackId, so
                    // relatedPkgs grows across replies until a page is empty or has no key.
                    getPackagesFromSystem(trackId, response.getPaginationKey());
                }
            }
        }else{
            Metrics.recordCounter(TAG, "GetPackagesWithAccessPointFailed", Priority.NORMAL);
            //checking this id as ordinary package id
            checkPackageById();
        }
    }

    /**
     * Called once the last page is loaded and scannedPkg was found.
     */
    protected abstract void verifyCustomer();

    /**
     * Plays the error sound, shows msg in the fail overlay with the fail accent colour, and hides
     * the overlay after FAIL_OVERLAY_DURATION.
     */
    protected void setSpecificErrorMessageOverlay(String msg){
        MediaUtils.playErrorAudio();
        layout_fail_scan_caution_text = (TextView) failOverlay.findViewById(R.id.layout_fail_scan_caution_text);
        layout_fail_scan_caution_text.setText(msg);
        failOverlay.setVisibility(View.VISIBLE);
        setAccentFailColor();
        // The delayed hide uses INVISIBLE, so the overlay keeps its layout space.
        failOverlay.postDelayed(new Runnable() {
            @Override
            public void run() {
                failOverlay.setVisibility(View.INVISIBLE);
            }
        }, AnimationParams.FAIL_OVERLAY_DURATION);// 5000ms delay

    }
 }
