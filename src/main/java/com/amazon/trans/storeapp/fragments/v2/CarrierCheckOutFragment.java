/*
 * Runs the carrier pickup screen by matching each scanned tracking id against the packages loaded
 * by CarrierReturnPackagesProvider. A scanned id that matches a loaded package is marked scanned,
 * added to the COD payment details and counted on screen. An id that matches nothing goes to
 * CarrierPickupChecker, and onPackageStatusChecked then shows either a warning overlay or a
 * confirm/cancel overlay. Confirming sends a ready-to-return request through the facade agent, and
 * the TaskResult for it reaches onTaskExecuted. There the package held in packageScanned is added
 * to the scanned list. scannedTrackingId and packageScanned are shared across these steps, so a
 * confirm acts on the most recent scan and check.
 */
package com.amazon.trans.storeapp.fragments.v2;

import android.app.Activity;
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
import com.amazon.trans.storeapp.activities.DummyActivity;
import com.amazon.trans.storeapp.asynctasks.TaskResult;
import com.amazon.trans.storeapp.checkers.CarrierPickupChecker;
import com.amazon.trans.storeapp.cod.CODPaymentDetails;
import com.amazon.trans.storeapp.constants.ResultCode;
import com.amazon.trans.storeapp.constants.ShipmentStatus;
import com.amazon.trans.storeapp.constants.StatusCode;
import com.amazon.trans.storeapp.constants.v2.PackageScanErrorCode;
import com.amazon.trans.storeapp.dao.entities.Package;
import com.amazon.trans.storeapp.easy.R;
import com.amazon.trans.storeapp.interfaces.BarcodeScanListener;
import com.amazon.trans.storeapp.interfaces.PackageLoadListener;
import com.amazon.trans.storeapp.log.metrics.Metrics;
import com.amazon.trans.storeapp.providers.CarrierReturnPackagesProvider;
import com.amazon.trans.storeapp.service.ServiceOperation;
import com.amazon.trans.storeapp.util.LogUtils;
import com.amazon.trans.storeapp.util.ResUtils;
import com.amazon.trans.storeapp.util.ToastUtils;

import java.util.ArrayList;
import java.util.NoSuchElementException;

public class CarrierCheckOutFragment extends CustomerCheckOutFragmentWithUpdate 
										implements BarcodeScanListener,PackageLoadListener{
	private static final String TAG = CarrierCheckOutFragment.class.getSimpleName();
	private View okButton;
	private View returnAllActionView;
	private View returnAllOverlay;
	/**
	 * Tracking id of the last package that came back as PACKAGE_RECEIVED_AT_STORE; it is shown in
	 * the confirm overlay.
	 */
	private String exceptionalId;
	TextView warnText;
	/**
	 * Text view inside returnAllOverlay that shows the tracking id the overlay is about.
	 */
	TextView exceptionaldValue;
	
	@Override
	protected void initMode(){
		setMode("carrierPickup");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View mainView = super.onCreateView(inflater, container, savedInstanceState);
		
		// Set here so that updateUI can send unmatched ids to it; it is rebuilt on every view
		// creation.
		packageStatusChecker = new CarrierPickupChecker(this);
		View returnAllConfirmButton = mainView.findViewById(R.id.return_all_confirm_button);
		View returnAllCancelButton = mainView.findViewById(R.id.return_all_cancel_button);
		okButton=mainView.findViewById(R.id.warn_return_all_confirm_button);
		returnAllActionView=mainView.findViewById(R.id.return_all_action_buttons);
		returnAllConfirmButton.setOnClickListener(this);
		returnAllCancelButton.setOnClickListener(this);
		// The three overlay buttons share this fragment's onClick with the finish button; any
		// other view wired here would hit the throwing default case.
		okButton.setOnClickListener(this);
		returnAllOverlay = mainView.findViewById(R.id.return_all_overlay);
		
		warnText=(TextView)mainView.findViewById(R.id.return_all_text);
		exceptionaldValue=(TextView)returnAllOverlay.findViewById(R.id.return_all_id);
		// The list is recreated with the view, so duplicate detection restarts whenever the view
		// is rebuilt.
		scannedIds=new ArrayList<String>();

		finishButton.setText(ResUtils.getString(R.string.button_pickup_complete));
		finishButton.setVisibility(View.VISIBLE);
		return mainView;
	}
	@Override
	protected void fetchList() {		
		// A new provider replaces the old one on each call; failure comes back through
		// onPackageLoadError, which closes the screen.
		provider = new CarrierReturnPackagesProvider(this);
		provider.providePackages();
		
		
	}

	@Override
	public void onPackageLoadError(String pError) {
		ToastUtils.showCustomToast(ResUtils.getString(R.string.toast_loadPackagesFail), Toast.LENGTH_LONG);
		Log.e(TAG, "CarrierPickupFragment:onPackageLoad failed");
		// Closing the parent activity keeps the user from scanning against a list that never
		// loaded.
		getParentActivity().finish();
	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {

		// A missing "resultCode" extra defaults to ResultCode.ADD_TO_CHECK_OUT, so it is handled
		// as a scan the same as an explicit ResultCode.ADD_TO_CHECK_OUT. This runs before, and
		// regardless of, the request code.
		if(Activity.RESULT_OK==resultCode && data!=null){
			String scannedId=data.getStringExtra("trackingId");
			int result=data.getIntExtra("resultCode", ResultCode.ADD_TO_CHECK_OUT);
			if(result==ResultCode.ADD_TO_CHECK_OUT){
				updateUI(scannedId);
			}
		}
		// Request ResultCode.PICKUP_COMPLETE_REQUEST_CODE finishes the activity only on RESULT_OK.
		// Request ResultCode.PICKUP_VERIFY_ID_REQUEST_CODE stays open on RESULT_OK
		// and finishes otherwise. Any other request code never finishes.
		if (requestCode == ResultCode.PICKUP_COMPLETE_REQUEST_CODE) {
			if (Activity.RESULT_OK != resultCode) {
				return;
			}
		} else if(ResultCode.PICKUP_VERIFY_ID_REQUEST_CODE == requestCode){
			if (Activity.RESULT_OK == resultCode) {
				onPickupVerifyIdRequest();
				finishButton.setText(ResUtils.getString(R.string.button_pickup_complete));
				finishButton.setVisibility(View.VISIBLE);
				return;
			}
		} else {
			return;
		}
		
		getParentActivity().finish();
	}
	
	@Override
	public void onClick(View pView) {
		switch (pView.getId()) {		
			case R.id.return_all_confirm_button:
				finishButton.setVisibility(View.VISIBLE);
				returnAllOverlay.setVisibility(View.GONE);
				// Update the state in SC
				markPackageAsReadyToReturn(scannedTrackingId);
				break;
			case R.id.return_all_cancel_button:
				finishButton.setVisibility(View.VISIBLE);
				returnAllOverlay.setVisibility(View.GONE);
				break;
			case R.id.warn_return_all_confirm_button:
				finishButton.setVisibility(View.VISIBLE);
				returnAllOverlay.setVisibility(View.GONE);
				break;
			case R.id.finish_button:
				super.onClick(pView);
				break;
			default:
				Log.e(TAG, "No handling found for the clicked view : " + pView.getId() );
				// Any view id without a case fails loudly instead of being ignored.
				throw new NoSuchElementException("No handling found for the clicked view : " + pView.getId());

		}
	}
	
	/**
	 * Sets the package with ready to return status in SC.
	 * 
	 * @param pTrackingId
	 */
	private void markPackageAsReadyToReturn(final String pTrackingId){
		// Under DummyActivity the facade call is skipped, so nothing here marks the package as
		// ready to return.
		if(!(getParentActivity() instanceof DummyActivity)){
			((StoreApp)getParentActivity().getApplication()).getFacadeAgent().setPackageWithAccessPointForReadyToReturn(getParentActivity(), this, R.string.dialog_confirm_departed_waiting, pTrackingId);
		}
	}
	
	
	/**
	 *	Saves the package details in the list and updates UI;
	 *	On Package Status set in SC, if SC returns success it calls this method
	 *
	 * @param pTaskResult
	 */
	private void onTaskExecutedSetWithAccessPoint(TaskResult pTaskResult){
		// Any status other than SUCCESS shows a toast and ends the activity, so a failed update
		// never reaches the scanned list.
		if(!pTaskResult.getStatusCode().equals(StatusCode.SUCCESS)){
			Log.e(TAG,"Failed to mark package as ready to return.");
			ToastUtils.showCustomToast(ResUtils.getString(R.string.toast_update_failed), Toast.LENGTH_LONG);
			getParentActivity().finish();
		}else{
			// packageScanned is the package stored by the PACKAGE_RECEIVED_AT_STORE case, because
			// only that case shows the confirm button.
			packageScanned
					.setStatus(ShipmentStatus.READY_TO_RETURN);
			pkgDetails.addPackageToScannedList(packageScanned);
			loadPayment(packageScanned.getPackageId());
			refreshViews();
			
		}
	}
	@Override
	public void onTaskExecuted(TaskResult pTaskResult) {
		try{
			LogUtils.d(TAG, pTaskResult.toString());
			// An operation that is not a ServiceOperation throws ClassCastException, which the
			// catch below turns into the error toast and finish.
			switch ((ServiceOperation)pTaskResult.getOperation()) {
				case SET_PACKAGE_WITH_ACCESS_POINT:
					onTaskExecutedSetWithAccessPoint(pTaskResult);
					break;
				default:
					super.onTaskExecuted(pTaskResult);
					break;
				}
		}
		catch(Exception e){
			LogUtils.e(TAG,"Error in onTaskExecuted", e);
			ToastUtils.showCustomToast(
					ResUtils
							.getString(R.string.toast_unexpected_error),
					Toast.LENGTH_LONG);
			getParentActivity().finish();
		}
	}
			
	@Override
	public void refreshViews() {
		// isSearchMode is static, so a search started in any container fragment keeps the finish
		// button hidden here.
		if(!isSearchMode){
			finishButton.setVisibility(View.VISIBLE);		
		}
		
		int scannedPkgs = pkgDetails.getScannedPackageCount();
		int totalPkgs = pkgDetails.getTotalPackagesCount();
		// With 3 of 10 packages scanned, the format receives 3 then 10 as its two arguments.
		packageCountOfView.setText(String.format(ResUtils.getString(R.string.package_count_of),
												scannedPkgs,
												totalPkgs));
		
		listFragment.setPackageDetails(pkgDetails);	
		listFragment.refreshViews();

	}
	


	
	@Override
	public void updateUI(String scannedId) {
		
		// Stored before the duplicate check, so a rejected rescan still becomes the id that the
		// confirm button acts on.
		this.scannedTrackingId = scannedId;
	
		// scannedIds also holds ids that matched nothing, so rescanning an unmatched id only shows
		// the toast and is never checked again.
		if(scannedIds.contains(scannedId)){
			ToastUtils.showFailureToast(ResUtils.getString(R.string.already_scanned));
			return;
		}
		
		scannedIds.add(scannedId);
		
		//Search for the package in the list
		Package scannedPkg=null;
		if(null!=packageList){
			// Linear search by exact tracking id; a null packageList sends every scan to the
			// status checker.
			for(Package pkg : packageList){
				 if(pkg.getTrackingId().equals(scannedId)){
					 scannedPkg=pkg;
					 break;
				 }
			}
		}
		
		if (null!=scannedPkg) {
			packageScanned=scannedPkg;
			pkgDetails.markPackageAsScanned(packageScanned);

			// COD info is recorded before the success overlay and the count refresh.
			loadPackageCODInfo();
			scanFragment.showSuccessOverlay(scannedPkg.getTrackingId(),scannedPkg.getPurpose(), false);				
			// refresh view
			refreshViews();
		} else {
			//If the package is not in the list then check its status in SC
			packageStatusChecker.checkPackageStatusById(scannedTrackingId);
		}

	}	
	
	/**
	 * Adds packageScanned to the class-level CODPaymentDetails list only if its tracking id is
	 * absent, so repeat scans add no duplicate entries.
	 */
	private void loadPackageCODInfo(){
		//Add pkg for COD info.
		if(!isTrackingIdPresent(packageScanned.getTrackingId(),CODPaymentDetails.getPkgs())){
			CODPaymentDetails.addPkg(packageScanned);
		}
	}
	
	
	@Override
	public void onPackageStatusChecked(Package pPackage,			
			PackageScanErrorCode pErrCode) {
		switch(pErrCode){
		// Warning-only case: the OK button just dismisses the overlay, and packageScanned is left
		// unchanged.
		case PACKAGE_IN_ACTIVE_DELIVERY_STATE:
			finishButton.setVisibility(View.GONE);
			exceptionaldValue.setText(scannedTrackingId);
			okButton.setVisibility(View.VISIBLE);
			returnAllActionView.setVisibility(View.GONE);
			warnText.setText(ResUtils.getString(R.string.return_all_wrong_warning));				
			returnAllOverlay.setVisibility(View.VISIBLE);
			break;
		// Confirmable case: the package and id are kept for markPackageAsReadyToReturn and
		// onTaskExecutedSetWithAccessPoint.
		case PACKAGE_RECEIVED_AT_STORE:
			packageScanned=pPackage;
			exceptionalId=scannedTrackingId;
			Metrics.recordCounter(TAG, "ExceptionalPackageScannedForReturn", Priority.NORMAL);
			finishButton.setVisibility(View.GONE);
			returnAllActionView.setVisibility(View.VISIBLE);
			okButton.setVisibility(View.GONE);
			// The warning string is filled with the MERCHANT value from the app config map.
			warnText.setText(String.format(ResUtils.getString(R.string.return_all_warning), StoreApp.getContext().getConfigMap().getStringValue("MERCHANT")));
			exceptionaldValue.setText(exceptionalId);
			returnAllOverlay.setVisibility(View.VISIBLE);		
			break;
		// UNDEFINED and any code not listed above only show the scan failure overlay.
		case UNDEFINED:
		default:
			scanFragment.showFailOverlay();
			break;
		}
	}


}
