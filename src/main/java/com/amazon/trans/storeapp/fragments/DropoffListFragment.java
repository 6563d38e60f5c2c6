package com.amazon.trans.storeapp.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.amazon.trans.storeapp.StoreApp;
import com.amazon.trans.storeapp.activities.PackageDetailsWithCheckoutActivity;
import com.amazon.trans.storeapp.adapters.DropoffExpandablePackageListAdapter;
import com.amazon.trans.storeapp.appconfig.AppConfig;
import com.amazon.trans.storeapp.appconfig.PageTab;
import com.amazon.trans.storeapp.asynctasks.AsyncTaskListener;
import com.amazon.trans.storeapp.asynctasks.TaskResult;
import com.amazon.trans.storeapp.constants.PackageScanStatus;
import com.amazon.trans.storeapp.constants.RequestCode;
import com.amazon.trans.storeapp.constants.ResultCode;
import com.amazon.trans.storeapp.constants.ShipmentStatus;
import com.amazon.trans.storeapp.constants.StatusCode;
import com.amazon.trans.storeapp.dao.PackageContainer;
import com.amazon.trans.storeapp.dao.entities.Package;
import com.amazon.trans.storeapp.dao.entities.PackageListItem;
import com.amazon.trans.storeapp.easy.R;
import com.amazon.trans.storeapp.listeners.PackageScanListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Groups drop-off packages using the check-in page tabs from config. A package is marked received
 * through the service and moves to the scanned group only after that call succeeds.
 */
public class DropoffListFragment extends ExpandablePackageListFragment implements AsyncTaskListener {

    protected PackageContainer packages;
    private int[] packageGroupsIds;
    private static final String TAG = DropoffListFragment.class.getSimpleName();
    /**
     * Holds the last package passed to onSuccessScan, and updatePackageStateInUI reads it when any
     * result arrives. Being static, it is shared by all instances.
     */
    private static Package packageScanned;
    private PackageScanListener packageScanListener;


    /**
     * Add Related Packages
     */
    public void addRelatedPackages(List<Package> relatedPackages) {

        // Check the status of each related package, only add those that are in transit to the store.
        for (Package rPackage : relatedPackages) {

            // Only add packages that are in transit to the store to the list of available packages.
            if (ShipmentStatus.IN_TRANSIT_TO_STORE.equals(rPackage.getStatus())) {
                packages.add(rPackage);
            }
        }
        refreshViews();
    }

    /**
     * Returns 0 before onCreateView creates the container; getScannedPackages has no such guard.
     */
    public int getScannedPackageSize() {
        return packages != null ? packages.getPackagesWithScanStatus().size() : 0;
    }

    public List<PackageListItem> getScannedPackages() {
        return packages.getPackagesWithScanStatus();
    }
    
    /**
     * packageGroupsIds must be set before this runs; prepareGroupTitleList iterates it. Titles and
     * the map are prepared before the adapter is built from them.
     */
    @Override
    protected void initView() {

        prepareGroupTitleList();
        preparePackageItemsMap();

        expandableListView = (ExpandableListView) linearlayout.findViewById(R.id.expandable_listview);

        if (packageItemsMap != null && packageGroupTitleList != null) {
            listAdapter = new DropoffExpandablePackageListAdapter(getActivity().getApplicationContext(), packageGroupTitleList, packageItemsMap, this);
            expandableListView.setAdapter(listAdapter);
            // List Items are clickable if SHOW_CHECKOUT_SELECTION_DETAILS flag is set.
            if (StoreApp.getContext().getConfigMap().getBoolean("SHOW_CHECKOUT_SELECTION_DETAILS")) {
                expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                    @Override
                    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

                        Intent intent = new Intent(getActivity(), PackageDetailsWithCheckoutActivity.class);

                        // The child's toString value is used as its tracking id.
                        String trackingId = parent.getExpandableListAdapter().getChild(groupPosition, childPosition).toString();

                        intent.putExtra("detailsPageMode", "dropoff");

                        List<PackageListItem> pkgList = packages.getPackagesWithScanStatus();
                        for (PackageListItem item : pkgList) {
                            if (trackingId.equals(item.getPackageScan().getTrackingId())) {
                                // Pass the package object to the new activity
                                intent.putExtra("package", item.getPackageScan());
                                startActivityForResult(intent, RequestCode.ADD_TO_CHECK_IN);
                            }
                        }

                        return true;
                    }
                });
            }
        }

        //Expand all the groups
        for (int i = 0; i < listAdapter.getGroupCount(); i++) {
            expandableListView.expandGroup(i);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only RESULT_OK is handled. detailsResultCode stays ResultCode.ADD_TO_CHECK_IN when
        // there is no data or no "resultCode" extra, and only ResultCode.ADD_TO_CHECK_IN marks a
        // package. With null data, trackingId stays null and matches no item.
        if (Activity.RESULT_OK == resultCode) {
            // Details result code, ResultCode.ADD_TO_CHECK_IN when no data was returned.
            int detailsResultCode = ResultCode.ADD_TO_CHECK_IN;
            String trackingId = null;

            if (data != null) {
                trackingId = data.getStringExtra("trackingId");
                detailsResultCode = data.getIntExtra("resultCode", ResultCode.ADD_TO_CHECK_IN);
            }

            // Refresh if necessary
            if (ResultCode.ADD_TO_CHECK_IN == detailsResultCode) {
                List<PackageListItem> pkgList = getScannedPackages();
                for (PackageListItem item : pkgList) {
                    if (item.getPackageScan().getTrackingId().equals(trackingId)) {
                        // Skip packages that are already marked as scanned.
                        if (item.getScanStatus() != PackageScanStatus.SCANNED) {
                            //update the package as received and mark it as scanned
                            onSuccessScan(item.getPackageScan());
                            // The host activity is notified once for each package marked here.
                            packageScanListener.onPackageScan();
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement PackageScanListener, or attaching fails.
            packageScanListener = (PackageScanListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement PackageScanComplete interface.");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        // Package groups come from the check-in page tabs in the config.
        PageTab packageGroupsPageTab = AppConfig.getInstance().getTabs(R.string.page_check_in);
        if(null != packageGroupsPageTab) {
            packageGroupsIds = packageGroupsPageTab.getTabList();
        }

        // Start with an empty package container
        packages = new PackageContainer();

        // Create List Of Packages In Store
        initView();

        return rootView;
    }

    /**
     * The UI does not change here; it changes only when onTaskExecuted sees a successful result.
     */
    public void onSuccessScan(Package pkg) {
        packageScanned = pkg;
        // Update Package Through System And UI
        setPackageAsReceived(packageScanned);
    }

    @Override
    public void onTaskExecuted(TaskResult result) {
        try {
            // On failure the package stays in its current group and is not retried.
            if (result.getStatusCode().equals(StatusCode.SUCCESS))
                updatePackageStateInUI();

        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    @Override
    List<Integer> prepareGroupTitleList() {
        // Cleared and refilled in place, so the same list object passed to the adapter in initView
        // is the one refreshed later.
        packageGroupTitleList = packageGroupTitleList != null ? packageGroupTitleList : new ArrayList<Integer>();
        packageGroupTitleList.clear();
        for (int i = 0; i < packageGroupsIds.length; i++)
            packageGroupTitleList.add(packageGroupsIds[i]);

        return packageGroupTitleList;
    }

    @Override
    HashMap<Integer, List<Package>> preparePackageItemsMap() {
        // Refilled in place like the title list, keeping the object given to the adapter.
        packageItemsMap = packageItemsMap != null ? packageItemsMap : new HashMap<Integer, List<Package>>();
        packageItemsMap.clear();

        for (int i = 0; i < packageGroupsIds.length; i++) {

            // Only the unscanned and checked-in group ids get map entries. Any other configured id
            // gets a title but no entry.
            switch (packageGroupsIds[i]) {
                case R.string.package_group_unscanned:
                    packageItemsMap.put(packageGroupTitleList.get(i), packages.getPackageListByScanStatus(PackageScanStatus.NOT_SCANNED));
                    break;
                case R.string.package_group_checked_in:
                    packageItemsMap.put(packageGroupTitleList.get(i), packages.getPackageListByScanStatus(PackageScanStatus.SCANNED));
                    break;
            }
        }
        return packageItemsMap;
    }

    @Override
    protected void refreshViews() {
        prepareGroupTitleList();
        preparePackageItemsMap();
        // Requires initView to have created listAdapter.
        listAdapter.notifyDataSetChanged();
    }

    public void setExpandableListVisibility(int visibility) {
        if (expandableListView != null)
            expandableListView.setVisibility(visibility);
    }

    /**
     * Sends a request to update the state of the package to received. Once the request succeeds, the current state of the package is updated from unscanned to
     * scanned.
     */
    protected void setPackageAsReceived(Package packageToBeUpdated) {
        ((StoreApp) getActivity().getApplication()).getFacadeAgent()
                .updatePackageAsReceived(getActivity(), this, R.string.dialog_updatingPackage_waiting, packageToBeUpdated);

    }

    /**
     * Updates the package item to scanned based on the package that was scanned in or returned successfully.
     */
    protected void updatePackageStateInUI() {
        // The item is built from the static packageScanned, not from a parameter.
        PackageListItem item = new PackageListItem(packageScanned);
        item.setScanStatus(PackageScanStatus.SCANNED);
        packages.add(item.getPackageScan());
        packages.updatePackageListItem(item);
        refreshViews();
    }
}
