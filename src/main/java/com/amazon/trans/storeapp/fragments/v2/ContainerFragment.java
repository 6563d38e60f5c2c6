/*
 * Provides the shared base for scan-and-list screens. It inflates the container layout, wires the
 * finish button, the package count view and the merchant name, and attaches a single ScanFragment
 * as a child. Barcode scans go to the abstract updateUI, and string searches filter listFragment.
 * Switching between scan and search mode changes which views are visible. Search mode is a static
 * flag shared by every instance, and onResume clears it. Subclasses assign packageList,
 * pkgDetails, scannedIds and listFragment and implement the refresh and scan handling.
 */
package com.amazon.trans.storeapp.fragments.v2;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.amazon.trans.storeapp.StoreApp;
import com.amazon.trans.storeapp.asynctasks.AsyncTaskListener;
import com.amazon.trans.storeapp.constants.ScanSearchMode;
import com.amazon.trans.storeapp.dao.entities.Package;
import com.amazon.trans.storeapp.dao.v2.PackageDetails;
import com.amazon.trans.storeapp.easy.R;
import com.amazon.trans.storeapp.fragments.BaseFragment;
import com.amazon.trans.storeapp.interfaces.BarcodeScanListener;
import com.amazon.trans.storeapp.interfaces.ListProvider;
import com.amazon.trans.storeapp.interfaces.NextActivityProvider;
import com.amazon.trans.storeapp.interfaces.PackageLoadListener;
import com.amazon.trans.storeapp.views.SliderView;

import java.util.List;

public abstract class ContainerFragment extends BaseFragment implements
		OnClickListener,
		AsyncTaskListener, BarcodeScanListener,
		PackageLoadListener {

	private static final String TAG = ContainerFragment.class.getSimpleName();

	/**
	 * Static, so it is shared by all instances and outlives any single view; shouldRefreshScanMode
	 * resets it on resume.
	 */
	protected static boolean isSearchMode=false;
	protected static final String listFragmentTag = "LIST_FRAGMENT_TAG";
	/**
	 * Used to find an existing ScanFragment so that a recreated view does not add a second one.
	 */
	private static final String scanFragmentTag= "SCAN_FRAGMENT_TAG";
	
	protected TextView packageCountOfView;
	protected NextActivityProvider nextActivityProvider;

	//Package list for item details
	protected List<Package> packageList;
	
	protected FragmentManager fragmentManager;
	protected ScanFragment scanFragment;;
	protected ListProvider provider;
	protected PackageDetails pkgDetails;
	protected List<String> scannedIds;

	//View
	protected View packageCountLayout;
	protected PackageListFragment listFragment;
	protected View listViewFragmentLayout;
	protected Button finishButton;
	protected SliderView finishSlideView;

	@Override
	public void onAttach(Activity pActivity) {
		super.onAttach(pActivity);
		 try {
			// If the cast fails, the error is only logged and nextActivityProvider keeps its
			// previous value, which is null on first attach.
			nextActivityProvider = (NextActivityProvider) pActivity;			
		} catch (ClassCastException ce) {
			Log.e(TAG, "Exception occured. Expected the activity to be of NextActivityProvider type");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mainView = inflater.inflate(R.layout.fragment_container, container, false);
		// Uses the child manager so the ScanFragment belongs to this fragment rather than to the
		// activity.
		fragmentManager = getChildFragmentManager();
        finishButton = (Button) mainView.findViewById(R.id.finish_button);
        // The finish button's clicks go to this fragment's onClick, which subclasses handle.
        finishButton.setOnClickListener(this);
        finishSlideView = (SliderView) mainView.findViewById(R.id.pkg_debrief_finish);
        //Package Count View
        packageCountLayout = mainView.findViewById(R.id.package_count_view);
        packageCountOfView = (TextView)mainView.findViewById(R.id.package_count);
        listViewFragmentLayout=mainView.findViewById(R.id.layout_frame_layout);
        
        TextView carrierName = (TextView)mainView.findViewById(R.id.carrier_name);        
		carrierName.setText(StoreApp.getContext().getConfigMap().getStringValue("MERCHANT"));
		
		// A new ScanFragment is added only when the child manager does not already hold one. commit
		// is asynchronous, so its view does not exist yet when this method returns.
		scanFragment = (ScanFragment) fragmentManager.findFragmentByTag(scanFragmentTag);
		if (scanFragment == null) {
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();	
			scanFragment = new ScanFragment();
			fragmentTransaction.add(R.id.scan_layout, scanFragment, scanFragmentTag);
			fragmentTransaction.commit();		
		}
		return mainView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Returning to the screen while in search mode switches it back to scan mode.
		shouldRefreshScanMode();				
	}

	@Override
	public void onScanSerachModeChanged(ScanSearchMode mode) {
		// Only SCAN clears search mode; any other mode value enters it.
		if(mode.equals(ScanSearchMode.SCAN)){
			clearSearchMode();					
		}else{
			setSearchMode();
		}
		
	}

	@Override
	public void onStringSearch(String pString) {
		// Re-shows the list that setSearchMode hid, then filters it by the typed string.
		listViewFragmentLayout.setVisibility(View.VISIBLE);
		listFragment.setSearchOn(pString);
		refreshViews();
	}

	@Override
	public void onbarcodeScanned(String scannedId) {
		updateUI(scannedId);
	}
		
	//Sets the search mode
	protected void setSearchMode() {
		// The flag is set before the views are hidden, so a later subclass refreshViews keeps the
		// finish button hidden.
		isSearchMode=true;		
		packageCountLayout.setVisibility(View.GONE);
		listViewFragmentLayout.setVisibility(View.GONE);		
		finishButton.setVisibility(View.GONE);
		finishSlideView.setVisibility(View.GONE);
	} 

	//Clears the search mode
	protected void clearSearchMode(){
		isSearchMode=false;
		scanFragment.setLayout(ScanSearchMode.SCAN);
		// listFragment may not be assigned yet when this runs, so it is guarded here.
		if(null!=listFragment){
			listFragment.clearSearchOn();
		}
		packageCountLayout.setVisibility(View.VISIBLE);
		listViewFragmentLayout.setVisibility(View.VISIBLE);
		// Runs after the flag is cleared, letting subclasses show the finish button again.
		refreshViews();
	}	
	
	//If search on refresh scan mode
	public boolean shouldRefreshScanMode(){
		// Returns true only when search mode was active and has now been cleared.
		if(isSearchMode){
			clearSearchMode();
			return true;
		}
		return false;
	}
	

	protected abstract void refreshViews();
	protected abstract void updateUI(String scannedId);
	public abstract boolean isAnyPackageScanned();
	public abstract boolean areAllPackagesScanned();
	protected abstract void initListDetails(List<Package> pList);

	/**
	 * Checks if Scanned package is present in the list of packages provided.
	 * @param scannedPackageId
	 * @param pkgList
	 * @return true if found or false if not found
	 */
	protected boolean isTrackingIdPresent(String scannedPackageId,List<Package> pkgList) {
		// Returns false for a null or empty list or id; for example, id "A1" against tracking ids
		// ["B2","A1"] returns true on the second entry, and a null tracking id in the list simply
		// fails to match.
		if (pkgList != null && pkgList.size()!=0 && !TextUtils.isEmpty(scannedPackageId)) {
			
			for (Package pkg : pkgList){
				if (scannedPackageId.equals(pkg.getTrackingId())) {
					return true;
				}
			} 
		}
		return false;
	}
}
