/*
 * Shows the packages for a checkout screen in an expandable list, grouped by scan status, with the
 * groups and their order taken from the app config tab for the checkout page. A scan result,
 * whether from the detail screen via onActivityResult or from a caller, goes through
 * onSuccessScan, which sets the item's status and, for checkout, requests the balance due. The
 * static packageScanned and the pendingPaymentPackages queue pair each balance reply with its
 * package. Status updates are sent through the facade agent with this fragment as listener, and
 * onTaskExecuted routes each reply by its ServiceOperation. numCalls counts outstanding updates so
 * that the activity from setCallingActivity finishes after the last collected, returned or
 * delivered reply.
 */
package com.amazon.trans.storeapp.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.amazon.client.metrics.thirdparty.Priority;
import com.amazon.trans.storeapp.StoreApp;
import com.amazon.trans.storeapp.activities.DummyActivity;
import com.amazon.trans.storeapp.activities.PackageDetailsWithCheckoutActivity;
import com.amazon.trans.storeapp.adapters.PickupExpandablePackageListAdapter;
import com.amazon.trans.storeapp.appconfig.AppConfig;
import com.amazon.trans.storeapp.appconfig.PageTab;
import com.amazon.trans.storeapp.asynctasks.AsyncTaskListener;
import com.amazon.trans.storeapp.asynctasks.TaskResult;
import com.amazon.trans.storeapp.cod.CODPaymentDetails;
import com.amazon.trans.storeapp.constants.PackageScanStatus;
import com.amazon.trans.storeapp.constants.Reason;
import com.amazon.trans.storeapp.constants.RequestCode;
import com.amazon.trans.storeapp.constants.ResultCode;
import com.amazon.trans.storeapp.constants.StatusCode;
import com.amazon.trans.storeapp.dao.PackageContainer;
import com.amazon.trans.storeapp.dao.entities.Amount;
import com.amazon.trans.storeapp.dao.entities.Package;
import com.amazon.trans.storeapp.dao.entities.PackageListItem;
import com.amazon.trans.storeapp.easy.R;
import com.amazon.trans.storeapp.listeners.PackageScanListener;
import com.amazon.trans.storeapp.log.metrics.Metrics;
import com.amazon.trans.storeapp.service.ServiceOperation;
import com.amazon.trans.storeapp.service.facade.model.GetBalanceForPackageOutput;
import com.amazon.trans.storeapp.service.facade.model.SetPackageAsDeliveredOutput;
import com.amazon.trans.storeapp.service.facade.model.StorePackage;
import com.amazon.trans.storeapp.util.LogUtils;
import com.amazon.trans.storeapp.util.ResUtils;
import com.amazon.trans.storeapp.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class PickupListFragment extends ExpandablePackageListFragment implements AsyncTaskListener{

	private static final String TAG = PickupListFragment.class.getSimpleName();

	String mode;

	protected PackageContainer packages = new PackageContainer();

	private Activity callingActivity = null;

	private PackageScanListener packageScanListener;

	/**
	 * Status group ids from the checkout tab config, in display order; they serve as both group
	 * titles and map keys.
	 */
	private int packageGroupsIds[];

	/**
	 * Outstanding status-update requests: each set* request method adds one, and the collected,
	 * returned and delivered reply handlers subtract one.
	 */
	private AtomicInteger numCalls = new AtomicInteger();

	/**
	 * Static, so it is shared by every instance. onSuccessScan stores the package here before it
	 * requests the balance, and loadPayment queues it for the balance reply.
	 */
	private static Package packageScanned;

	/** Packages whose balance request is still awaiting a reply, in request order. */
	private final LinkedList<Package> pendingPaymentPackages = new LinkedList<Package>();

	public PickupListFragment() {
		// When the config has no tab for the checkout page, packageGroupsIds stays null.
		PageTab pageTab = AppConfig.getInstance().getTabs(R.string.page_check_out);
		if(pageTab != null) {
			packageGroupsIds = pageTab.getTabList();
		}
	}

	/**
	 * Linear scan by tracking id; gives false for a null list or an empty or null id without
	 * scanning.
	 */
	private boolean isTrackingIdPresent(String trackingId, List<Package> pkgs) {
		boolean contains = false;
		if (pkgs == null || TextUtils.isEmpty(trackingId))
			return contains;
		for (Package pkg : pkgs) {
			if (trackingId.equals(pkg.getTrackingId())) {
				contains = true;
				break;
			}
		}
		return contains;
	}

	/**
	 * Nothing is requested when the host is DummyActivity. Otherwise the package from
	 * packageScanned is queued before the request, so that replies taken in order match it:
	 * scanning A then B queues [A, B], and the first balance reply is applied to A.
	 */
	private void loadPayment(String packageId){
		if (!(getParentActivity() instanceof DummyActivity)) {
			pendingPaymentPackages.add(packageScanned);
			((StoreApp) getParentActivity()
					.getApplication()).getFacadeAgent()
					.getBalanceAmountForPackage(getParentActivity(), this,
							R.string.dialog_loadingPackages_waiting,packageId);
		}
	}

	private void onTaskExecutedLoadPayment(TaskResult taskResult){
		// Takes the oldest pending package, so the number of replies handled here has to match the
		// number of requests made in loadPayment.
		Package paymentPackage = pendingPaymentPackages.poll();
		try{  
			if (taskResult.getStatusCode().equals(StatusCode.SUCCESS)) {
				Metrics.recordCounter(TAG, "GetBalanceAmountForPackageSuccess", Priority.NORMAL);
				GetBalanceForPackageOutput getBalanceForPackageOutput=(GetBalanceForPackageOutput)(taskResult.getData());
				if(getBalanceForPackageOutput!=null){
					// The amount is set only on success with a non-null output, so a failed lookup
					// leaves the package's amount as it was.
					paymentPackage.setAmount(new Amount(getBalanceForPackageOutput.getBalanceDue()));
				}
			} else {
				Metrics.recordCounter(TAG, "GetBalanceAmountForPackageFailed", Priority.NORMAL);
				LogUtils.e(TAG, "Was unable to load package payment information");

			}
		}
		catch(Exception e){
			Metrics.recordCounter(TAG, "GetBalanceAmountForPackageException_" + e.getClass().getSimpleName(), Priority.NORMAL);
			LogUtils.e(TAG, "Was unable to load package payment information", e);
		}
		// The package joins the COD payment list whatever the lookup's outcome, but only once per
		// tracking id.
		if (!isTrackingIdPresent(paymentPackage.getTrackingId(),
				CODPaymentDetails.getPkgs()))
			CODPaymentDetails.addPkg(paymentPackage);
	}

	private void onTaskExecutedPackagesDelivered(TaskResult taskResult) {
		// A FAILURE status marks the whole COD update as failed. A success can still carry
		// per-package failures, which are listed below.
		if (taskResult.getStatusCode().equals(StatusCode.FAILURE)) {
			Metrics.recordCounter(TAG, "SetPackageAsDeliveredFailed", Priority.NORMAL);
			LogUtils.e(TAG, "Error while updating package :: "
					+ taskResult.getErrorResp());
			CODPaymentDetails.updateFailed();

		} else {
			SetPackageAsDeliveredOutput output = (SetPackageAsDeliveredOutput) taskResult
					.getData();
			if (output != null && output.getFailedPackages() != null) {
				if (output.getFailedPackages().size() > 0) {
					Iterator<StorePackage> itr = output.getFailedPackages()
							.iterator();
					// Builds text such as "[T1, T2, ]" for failed ids T1 and T2, then shows it in
					// a failure toast.
					String trackingIds = "[";
					while (itr.hasNext()) {
						StorePackage failedPackage = itr.next();
						trackingIds = trackingIds
								+ failedPackage.getTrackingId() + ", ";
					}
					trackingIds = trackingIds + "]";
					ToastUtils
							.showFailureToast("Following package update failed: "
									+ trackingIds);
					CODPaymentDetails.updateFailed();
				}
			}
		}

		// When the last outstanding update replies, the calling activity finishes with RESULT_OK,
		// whether or not any update failed.
		if (numCalls.decrementAndGet() == 0 ) {
			callingActivity.setResult(Activity.RESULT_OK);
			callingActivity.finish();
		}
	}

	private void onTaskExecutedSetPackageAsDeparted(TaskResult taskResult) {

		// A failed return is only logged and counted; it does not mark the COD update as failed.
		if (taskResult.getStatusCode().equals(StatusCode.FAILURE)) {
			Metrics.recordCounter(TAG, "SetPackageAsDepartedFailed",
					Priority.NORMAL);
			LogUtils.e(TAG, "Error in onTaskExecutedSetPackageAsDeparted : "
					+ taskResult.getErrorResp());
		}

		if (numCalls.decrementAndGet() == 0 ) {
			callingActivity.setResult(Activity.RESULT_OK);
			callingActivity.finish();
		}
	}

	private void openStoreFrontActivity() {
		// The target activity is looked up in the config map under CHOOSE_LOGIN_NEXT.
		Class<?> activityClass = StoreApp.getContext().getConfigMap().getClassForKey("CHOOSE_LOGIN_NEXT");

		Intent intent;
		// Inside a real host activity the target is brought to the top of its stack. Otherwise the
		// intent is started from the application context, which Android allows only with
		// FLAG_ACTIVITY_NEW_TASK.
		if (!(getParentActivity() instanceof DummyActivity)) {
			intent = new Intent(getParentActivity(), activityClass);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		} else {
			intent = new Intent(StoreApp.getContext().getApplicationContext(),
					activityClass);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}

		startActivity(intent);
	}

	/**
	 * Rebuilds the whole view, including a new adapter, whereas addRelatedPackages only refreshes
	 * the adapter that already exists.
	 */
	public void addRelatedPackage(Package pkg) {
		packages.add(pkg);
		initView();
	}

	public void addRelatedPackages(List<Package> pkgs) {

		for(Package pkg: pkgs) {
			packages.add(pkg);
		}
		// Calls listAdapter.notifyDataSetChanged, so initView must have built the adapter before
		// this runs.
		refreshViews();

	}

	/**
	 * Counts only packages whose status is SCANNED; held, lost and rejected ones are left out.
	 */
	public int getScannedPackageSize() {
		return (packages != null) ? packages.getPackageListByScanStatus(
				PackageScanStatus.SCANNED).size() : 0;
	}

	public List<PackageListItem> getScannedPackages() {
		return packages.getPackagesWithScanStatus();
	}

	@Override
	protected void initView() {
		expandableListView = (ExpandableListView) linearlayout
				.findViewById(R.id.expandable_listview);
		prepareGroupTitleList();
		preparePackageItemsMap();

		if(packageItemsMap != null && packageGroupTitleList != null) {
			// Under DummyActivity no adapter is built and no click handling is set up.
			if(!(getParentActivity() instanceof DummyActivity)) {
				listAdapter = new PickupExpandablePackageListAdapter(getParentActivity().getApplicationContext(), packageGroupTitleList, packageItemsMap, this);

				expandableListView.setAdapter(listAdapter);

				// Tapping a package opens its details only when the
				// SHOW_CHECKOUT_SELECTION_DETAILS config flag is on.
				if (StoreApp.getContext().getConfigMap().getBooleanValue("SHOW_CHECKOUT_SELECTION_DETAILS")) {
					expandableListView
							.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
								@Override
								public boolean onChildClick(
										ExpandableListView parent, View v,
										int groupPosition, int childPosition,
										long id) {
									Intent intent = new Intent(
											getParentActivity(),
											PackageDetailsWithCheckoutActivity.class);

									// The child's toString is used as the tracking id to find the
									// matching scanned item.
									String trackingId = parent
											.getExpandableListAdapter()
											.getChild(groupPosition,
													childPosition).toString();

									intent.putExtra("detailsPageMode",
											mode);
									List<PackageListItem> packageListItems = packages.getPackagesWithScanStatus();
									for (PackageListItem packageListItem : packageListItems) {
										if (trackingId.equals(packageListItem
												.getPackageScan().getTrackingId())) {
											intent.putExtra(
													"package",
													packageListItem
															.getPackageScan());
											// Each matching item starts the details screen for a
											// result, and that result comes back through
											// onActivityResult.
											startActivityForResult(intent,
													RequestCode.ADD_TO_CHECK_OUT);
										}
									}

									return true;
								}

							});
				}
			}
		}

		// Expands every group so that all packages are visible without tapping.
		for (int i = 0; i < listAdapter.getGroupCount(); i++) {
			expandableListView.expandGroup(i);
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK are ignored. With no data, trackingID stays null, no
		// tracking id equals null, and so no item is updated.
		if (Activity.RESULT_OK == resultCode) {
			String trackingID = null;

             String detailedReason = ResUtils.getString(R.string.common_rejectReason_other);

			// With no extras, the result is treated as ResultCode.ADD_TO_CHECK_OUT, which
			// onSuccessScan maps to SCANNED.
			resultCode = ResultCode.ADD_TO_CHECK_OUT;
			if (data != null) {
				trackingID = data.getStringExtra("trackingId");
				resultCode = data.getIntExtra("resultCode", ResultCode.ADD_TO_CHECK_OUT);
			}

            // The reject reason is read only for ResultCode.REJECT. Every other code keeps the
            // "other" text.
            if (resultCode == ResultCode.REJECT) {
                // data is non-null here, because resultCode can only be REJECT if it was read from
                // the extras.
                detailedReason = data.getStringExtra("rejectReason");
            }

			List<PackageListItem> packageListItems = packages.getPackagesWithScanStatus();
			for (PackageListItem packageListItem : packageListItems) {
				// Every item with a matching tracking id gets the same result code and reason.
				if (packageListItem.getPackageScan().getTrackingId().equals(trackingID)){
					onSuccessScan(packageListItem, resultCode, detailedReason);
				}
			}
		}

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// The host activity must implement PackageScanListener, since onSuccessScan reports
			// every scan to it.
			packageScanListener = (PackageScanListener) activity;
		}
		catch(ClassCastException e){
			throw new ClassCastException(activity.toString() + " must implement PackageScanComplete interface.");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedState) {
		View rootView = super.onCreateView(inflater, container, savedState);
		// The list is built once the base class has created the root view, because initView looks
		// up the list inside linearlayout.
		initView();
		return rootView;
	}

	public void onSuccessScan(PackageListItem positivePLI, int resultCode, String rejectReason) {

		// Set before the switch so that loadPayment, for a checkout, queues this same package for
		// the balance reply.
		packageScanned = positivePLI.getPackageScan();

		// A reason is worked out for every code but is stored only on a REJECT.
		Reason reason = validateReason(rejectReason);
		switch (resultCode) {
		case ResultCode.ADD_TO_CHECK_OUT:
			positivePLI.setScanStatus(PackageScanStatus.SCANNED);
			loadPayment(positivePLI.getPackageScan().getPackageId());
			break;
		case ResultCode.HOLD:
			positivePLI.setScanStatus(PackageScanStatus.HOLD);

			break;
		case ResultCode.LOST:
			positivePLI.setScanStatus(PackageScanStatus.LOST);
			break;
		case ResultCode.REJECT:
			positivePLI.setScanStatus(PackageScanStatus.REJECT);
			positivePLI.getPackageScan().setReason(reason);

			break;
		}

		// The package is added and its item updated even when the code matches no case and its
		// status is left unchanged.
		packages.add(positivePLI.getPackageScan());
		packages.updatePackageListItem(positivePLI);

		refreshViews();
		// After the list refreshes, the host activity is told that a scan was handled.
		packageScanListener.onPackageScan();
	}

	@Override
	public void onTaskExecuted(TaskResult taskResult) {
		// Any exception thrown while a reply is handled shows an error toast and opens the store
		// front activity instead of crashing.
		try {
			LogUtils.d(TAG, taskResult.toString());

			switch ((ServiceOperation) taskResult.getOperation()) {

			case UPDATE_PACKAGE_AS_COLLECTED:
				onTaskExecutedSetPackageAsCollected(taskResult);
				break;
			case SET_PACKAGE_AS_RETURNED:
				onTaskExecutedSetPackageAsDeparted(taskResult);
				break;
			case SET_PACKAGES_AS_DELIVERED:
				onTaskExecutedPackagesDelivered(taskResult);
				break;
			case UPDATE_PACKAGE_AS_UNDELIVERABLE:
				onTaskExecutedSetPackageAsUndeliverable(taskResult);
				break;
			case GET_BALANCE_AMOUNT_FOR_PACKAGE:
				onTaskExecutedLoadPayment(taskResult);
				break;
			default:
				break;
			}
		} catch (Exception e) {
			LogUtils.e(TAG, "Error in onTaskExecuted", e);
			ToastUtils.showCustomToast(
					ResUtils.getString(R.string.toast_unexpected_error),
					Toast.LENGTH_LONG);

			openStoreFrontActivity();
		}
	}

	public void onTaskExecutedSetPackageAsCollected(TaskResult taskResult) {

		if (taskResult.getStatusCode().equals(StatusCode.FAILURE)) {
			Metrics.recordCounter(TAG, "UpdatePackageAsCollectedFailure",
					Priority.NORMAL);
			LogUtils.e(TAG, "Error while updating package :: "
					+ taskResult.getErrorResp());
			// A failed collection marks the COD update as failed and still counts toward finishing
			// the calling activity.
			CODPaymentDetails.updateFailed();

		}

		if (numCalls.decrementAndGet() == 0 ) {
			callingActivity.setResult(Activity.RESULT_OK);
			callingActivity.finish();
		}
	}

	/**
	 * Only logs failures. Unlike the other update handlers it leaves numCalls unchanged, so this
	 * reply never finishes the calling activity.
	 */
	public void onTaskExecutedSetPackageAsUndeliverable(TaskResult taskResult) {

		if (taskResult.getStatusCode().equals(StatusCode.FAILURE)) {
			Metrics.recordCounter(TAG,
					"UpdatePackageAsUndeliveredFailed", Priority.NORMAL);
			LogUtils.e(TAG, "Error while updating package :: "
					+ taskResult.getErrorResp());
		}

	}

	@Override
	protected List<Integer> prepareGroupTitleList() {

		// The existing list is cleared and refilled rather than replaced. The adapter was given
		// this same object in initView, so its reference stays current.
		packageGroupTitleList = (packageGroupTitleList != null) ? packageGroupTitleList
				: new ArrayList<Integer>();
		packageGroupTitleList.clear();
		for(int i=0; i<packageGroupsIds.length; i++){
			packageGroupTitleList.add(packageGroupsIds[i]);
		}
		return packageGroupTitleList;
	}

	@Override
	protected HashMap<Integer, List<Package>> preparePackageItemsMap() {
		// The map is refilled in place for the same reason: the adapter built in initView holds
		// this object.
		packageItemsMap = (packageItemsMap != null) ? packageItemsMap
				: new HashMap<Integer, List<Package>>();
		packageItemsMap.clear();

		for (int i = 0; i < packageGroupsIds.length; i++) {
			switch (packageGroupsIds[i]) {
			// Each known group id is keyed by the title at the same index, which is the id itself,
			// and maps to the packages with the matching status. A group id with no matching case
			// gets no entry.
			case R.string.package_group_unscanned:
				packageItemsMap.put(
						packageGroupTitleList.get(i),
						packages.getPackageListByScanStatus(
								PackageScanStatus.NOT_SCANNED));
				break;
			case R.string.package_group_checked_out:
				packageItemsMap.put(
						packageGroupTitleList.get(i),
						packages.getPackageListByScanStatus(PackageScanStatus.SCANNED));
				break;
			case R.string.package_group_rejected:
				packageItemsMap.put(
						packageGroupTitleList.get(i),
						packages.getPackageListByScanStatus(PackageScanStatus.REJECT));
				break;
			case R.string.package_group_hold:
				packageItemsMap.put(
						packageGroupTitleList.get(i),
						packages.getPackageListByScanStatus(PackageScanStatus.HOLD));
				break;
			case R.string.package_group_lost:
				packageItemsMap.put(
						packageGroupTitleList.get(i),
						packages.getPackageListByScanStatus(PackageScanStatus.LOST));
				break;
			default:
				break;
			}
		}
		return packageItemsMap;
	}

	@Override
	protected void refreshViews() {
		prepareGroupTitleList();
		preparePackageItemsMap();
		// The group list and the map are rebuilt first, so the notified adapter sees the current
		// statuses.
		listAdapter.notifyDataSetChanged();
	}

	public void setCallingActivity(Activity callingActivity) {
		// Starts a new batch: the outstanding count is reset, so replies to any earlier requests
		// still pending are counted against this new activity.
		numCalls.set(0);
		this.callingActivity = callingActivity;
	}

	public void setExpandableListVisibility(int visibility) {
		if (expandableListView != null) {
			expandableListView.setVisibility(visibility);
		}
	}

	public void setMode(String mode) {
		this.mode = mode;
	}

	public void setPackageAsHoldForCustomerInstruction(Package pkg,
			Activity activity) {

		((StoreApp) activity
				.getApplication()).getFacadeAgent()
				.updatePackageAsHoldForCustomerInstruction(activity, this,
						R.string.dialog_updatingPackage_waiting, pkg);
		// The count rises after the request is sent, and the matching reply handler lowers it
		// again.
		numCalls.incrementAndGet();
	}

	public void setPackageAsLost(Package pkg, Activity activity) {

		((StoreApp) activity
				.getApplication()).getFacadeAgent()
				.updatePackageAsLost(activity, this,
						R.string.dialog_updatingPackage_waiting, pkg);
		numCalls.incrementAndGet();
	}

	public void setPackageAsRejected(Package pkg, Activity activity) {

		StoreApp application = (StoreApp) activity.getApplication();
        Log.i(TAG,"Going to mark package as rejected");
		application.getFacadeAgent().updatePackageAsRejected(activity, this,
				R.string.dialog_updatingPackage_waiting, pkg);
		numCalls.incrementAndGet();
	}

	public final void setPackageAsReturned(String packageId, Activity activity) {
		StoreApp application = (StoreApp) activity.getApplication();
		// This method sets its own calling activity, so a return request resets the count and
		// begins its own batch.
		setCallingActivity(activity);
		application.getFacadeAgent().setPackageAsReturned(activity, this,
				R.string.dialog_confirm_departed_waiting, packageId);
		numCalls.incrementAndGet();
	}

	public void setPackagesAsDelivered(List<StorePackage> pkgs, Activity activity) {
        Log.i(TAG,"Going to mark package as delivered");
		((StoreApp) activity
				.getApplication()).getFacadeAgent()
				.setPackagesAsDelivered(activity, this, pkgs,R.string.dialog_updatingPackage_waiting);
		numCalls.incrementAndGet();
	}

	/**
	 * Maps a reject description to its Reason. Null, or any text matching none of the three listed
	 * descriptions, becomes REJECT_OTHER.
	 */
	public Reason validateReason(String reasonDescription) {

		if(Reason.REJECT_DAMAGED.getDescription().equals(reasonDescription)){
			return Reason.REJECT_DAMAGED;
		} else if (Reason.REJECT_NOT_REQUIRED.getDescription().equals(reasonDescription)) {
			return Reason.REJECT_NOT_REQUIRED;
		} else if (Reason.REJECT_OPEN_BOX_ORDER_MISMATCH.getDescription().equals(reasonDescription)) {
			return Reason.REJECT_OPEN_BOX_ORDER_MISMATCH;
		}
		return Reason.REJECT_OTHER;
	}
}
