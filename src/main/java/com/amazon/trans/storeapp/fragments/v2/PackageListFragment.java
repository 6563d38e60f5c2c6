/*
 * Lists the packages of a PackageDetails grouped by scan status, optionally narrowed to one
 * tracking id. refreshViews uses extractMap to regroup the status map under icon tags and then
 * installs a new PackageListByScanAdapter. It runs on every resume and whenever the parent calls
 * it after setPackageDetails. When a config flag allows, an item click opens a details screen. All
 * activity results are passed to the parent container fragment, which is looked up in
 * onCreateView.
 */
package com.amazon.trans.storeapp.fragments.v2;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.amazon.trans.storeapp.StoreApp;
import com.amazon.trans.storeapp.activities.DummyActivity;
import com.amazon.trans.storeapp.activities.PackageDetailsWithCheckoutActivity;
import com.amazon.trans.storeapp.adapters.v2.PackageListByScanAdapter;
import com.amazon.trans.storeapp.constants.RequestCode;
import com.amazon.trans.storeapp.constants.v2.PackageIconTag;
import com.amazon.trans.storeapp.constants.v2.PackageScanStatus;
import com.amazon.trans.storeapp.dao.entities.Package;
import com.amazon.trans.storeapp.dao.entities.PackageWithIcon;
import com.amazon.trans.storeapp.dao.v2.PackageDetails;
import com.amazon.trans.storeapp.fragments.BaseListFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A list fragment class which managing the Package adapter and list views.
 */
public class PackageListFragment extends BaseListFragment {

    private static final String TAG = PackageListFragment.class.getSimpleName();

    /**
     * Replaced with a new adapter on each refresh instead of being updated in place.
     */
    private BaseAdapter adapter;

    /**
     * Passed to the details activity on item click; DropOffFragmentV2 sets it to "dropoff".
     */
    private String mode;

    private PackageDetails pkgsDetails;

    /**
     * Stays null if the parent fragment is not a ContainerFragment.
     */
    private ContainerFragment parentFragment;

    /**
     * Null until details are set; while it is null, refreshViews leaves the list untouched.
     */
    private Map<PackageIconTag, List<Package>> packageScanMap = null;

    private boolean isSearchOn = false;

    /**
     * Compared with tracking ids by exact, case-sensitive equality.
     */
    private String searchString;

    private void initViews() {
        refreshViews();
    }

    public static PackageListFragment newInstance(PackageDetails packageDetails, String mode) {
        PackageListFragment fragment = new PackageListFragment();
        fragment.setPackageDetails(packageDetails);
        fragment.setMode(mode);
        return fragment;
    }

    private void onAttachFragment() {
        // A failed cast is logged and parentFragment stays null.
        try {
            parentFragment = (ContainerFragment) this.getParentFragment();
        } catch (Exception e) {
            Log.e(TAG, "Exception occured! Parent fragment should be a container fragment.");
        }
    }

    public void clearSearchOn(){
        isSearchOn = false;
    }

    /**
     * Builds a fresh map on each call. SCANNED maps to CHECKED_IN and NOT_SCANNED to
     * NOT_CHECKED_IN; REJECTED, LOST and MISSING keep their names, and any other status is
     * dropped.
     */
    public void extractMap(){
        if(pkgsDetails != null) {
            packageScanMap = new HashMap<>();
            Map<PackageScanStatus, List<Package>> map =  pkgsDetails.getPackagesMap() ;
            Set<PackageScanStatus> keySet = map.keySet();
            if(!isSearchOn) {
                for (PackageScanStatus packageScanStatus : keySet) {
                    if (packageScanStatus == PackageScanStatus.SCANNED) {
                        // Outside search, the lists stored here are the same objects the details
                        // map returns, not copies.
                        packageScanMap.put(PackageIconTag.CHECKED_IN, map.get(packageScanStatus));
                    }
                    if (packageScanStatus == PackageScanStatus.NOT_SCANNED) {
                        packageScanMap.put(PackageIconTag.NOT_CHECKED_IN, map.get(packageScanStatus));
                    }
                    if (packageScanStatus == PackageScanStatus.REJECTED) {
                        packageScanMap.put(PackageIconTag.REJECTED, map.get(packageScanStatus));
                    }
                    if (packageScanStatus == PackageScanStatus.LOST) {
                        packageScanMap.put(PackageIconTag.LOST, map.get(packageScanStatus));
                    }
                    if (packageScanStatus == PackageScanStatus.MISSING) {
                        packageScanMap.put(PackageIconTag.MISSING, map.get(packageScanStatus));
                    }
                }
            }else{
                // In search mode each status keeps only packages whose tracking id equals
                // searchString, and a status with no match still gets an empty list. For example,
                // searching for an unscanned id X gives CHECKED_IN with no entries and
                // NOT_CHECKED_IN with only X.
                for (PackageScanStatus packageScanStatus : keySet) {
                    List<Package> pkgs = new ArrayList<Package>();
                    for(Package pkg : map.get(packageScanStatus)){
                        if(pkg.getTrackingId().equals(searchString)){
                            pkgs.add(pkg);
                        }
                    }
                    if (packageScanStatus == PackageScanStatus.SCANNED) {
                        packageScanMap.put(PackageIconTag.CHECKED_IN,pkgs);
                    }
                    if (packageScanStatus == PackageScanStatus.NOT_SCANNED) {
                        packageScanMap.put(PackageIconTag.NOT_CHECKED_IN, pkgs);
                    }
                    if (packageScanStatus == PackageScanStatus.REJECTED) {
                        packageScanMap.put(PackageIconTag.REJECTED, pkgs);
                    }
                    if (packageScanStatus == PackageScanStatus.LOST) {
                        packageScanMap.put(PackageIconTag.LOST, pkgs);
                    }
                    if (packageScanStatus == PackageScanStatus.MISSING) {
                        packageScanMap.put(PackageIconTag.MISSING, pkgs);
                    }
                }
            }
        }else{
            packageScanMap = null;
        }
    }


    public String getMode() {
        return mode;
    }

    public boolean isSearchOn() {
        return isSearchOn;
    }

    /**
     * Search is cleared first so the next refresh lists every package. All results are forwarded
     * to the parent container, including request code RequestCode.PACKAGE_ADD_TO_CHECK_IN from
     * item clicks.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        clearSearchOn();
        parentFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        onAttachFragment();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        // Details open only when the config flag is set and the parent activity is not a
        // DummyActivity.
        if (StoreApp.getContext().getConfigMap().getBoolean("SHOW_CHECKOUT_SELECTION_DETAILS")) {
            PackageWithIcon packageWithIcon = (PackageWithIcon) l.getItemAtPosition(position);
            if (!(getParentActivity() instanceof DummyActivity)) {
                Intent intentForActivity = PackageDetailsWithCheckoutActivity
                        .getIntentForActivity(getParentActivity(), packageWithIcon.getPackage(), mode);
                // the screens of this list handle a rejected, lost or missing package, none on hold
                intentForActivity.putExtra("holdHandled", false);
                // The result comes back to onActivityResult, which clears the search and passes it
                // on to the parent.
                startActivityForResult(intentForActivity, RequestCode.PACKAGE_ADD_TO_CHECK_IN);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        initViews();
    }

    public void refreshViews() {
        extractMap();
        // The adapter is rebuilt only when there is a map to show and the parent activity is not a
        // DummyActivity.
        if (packageScanMap != null && !(getParentActivity() instanceof DummyActivity)) {
            adapter = new PackageListByScanAdapter(getParentActivity().getApplicationContext(),
                    packageScanMap);
            setListAdapter(adapter);
        }
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public void setPackageDetails(PackageDetails pkgDetails) {
        pkgsDetails = pkgDetails;
    }

    /**
     * The filter takes effect on the next refreshViews; clearSearchOn turns it off again.
     */
    public void setSearchOn(String searcString){
        isSearchOn = true;
        searchString = searcString;
    }
}
