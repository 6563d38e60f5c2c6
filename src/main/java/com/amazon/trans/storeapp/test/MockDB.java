/*
 * Holds an in-memory set of sample packages and answers package queries and state updates against
 * it. The packages are loaded once from a JSON asset chosen by the stored country code.
 * getInstance builds the single instance: its constructor parses the asset through
 * readPkgFromFile, fills a PackageContainer and marks each package unreconciled in a map keyed by
 * package id. Query methods gather DAO packages from the container by status or payment method and
 * pass them to MockEntitiesConvertor, which converts them to facade, storm or payment models and
 * calls back into getInstance for balance amounts. Update methods move a package to a new status
 * through the container, stamping the current time, or set reconciliation flags.
 */
package com.amazon.trans.storeapp.test;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import com.amazon.trans.storeapp.StoreApp;
import com.amazon.trans.storeapp.constants.PaymentMethod;
import com.amazon.trans.storeapp.constants.ShipmentStatus;
import com.amazon.trans.storeapp.dao.PackageContainer;
import com.amazon.trans.storeapp.dao.entities.Package;
import com.amazon.trans.storeapp.service.facade.model.Amount;
import com.amazon.trans.storeapp.service.facade.model.AssociatePackageInfo;
import com.amazon.trans.storeapp.service.facade.model.PaymentDetails;
import com.amazon.trans.storeapp.service.facade.model.TimeWindow;
import com.amazon.trans.storeapp.service.storm.model.StormPackage;
import com.amazon.trans.storeapp.util.PrefUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.lang.reflect.Type;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class MockDB {
	private static final String TAG = "MockDB";
	
	private static final String BASE_FILE_NAME = "sampleData_";

	private static final String FILE_FORMAT = ".txt";
	
	/**
	 * Created lazily by getInstance and null until the first call.
	 */
	static MockDB instance = null;

	/**
	 * Indexes the loaded packages so they can be looked up by package id or tracking id, and
	 * listed by status or by payment method.
	 */
	PackageContainer container = null;
	
	/**
	 * Maps package id to a reconciled flag. Every loaded package starts false,
	 * updatePackageAsReconciled sets entries to true, and getCodReconciledPackageIds returns the
	 * true ones.
	 */
	private Map<String, Boolean> packageReconciliationStatus;;

	
	private MockDB() {

	    // A missing or unreadable asset makes readFromFile return an empty string, which Gson
	    // parses to null, so the list is replaced with an empty one.
	    List<Package> pkgs = this.readPkgFromFile();
	    if (pkgs == null) {
	        pkgs = new ArrayList<Package>();
	    }
	    this.container = new PackageContainer();
	    this.packageReconciliationStatus = new HashMap<String, Boolean>();

	    for (Package pkg : pkgs) {
	        if (pkg == null) {
	            // Loading stops at the first null entry, such as a JSON null element, so packages
	            // listed after it are neither added nor given a reconciliation flag.
	            break;
	        }

	        this.container.add(pkg);
	        this.packageReconciliationStatus.put(pkg.getPackageId(), false);
	    }
	}

	/*
	 * 
	 * Common internal methods
	 * 
	 */
	
	private void addAllNotNull(List<Package> lst1, List<Package> lst2) {
		// addAll throws NullPointerException when lst2 is null, so a status with no list in the
		// container simply adds nothing.
		try {
			lst1.addAll(lst2);
		} catch (NullPointerException ex) {
			// Continue
		}
	}
	
	
	/**
	 * Collects the packages held at the store by appending the container lists of nine statuses in
	 * a fixed order; COLLECTED and DELIVERED are not among them.
	 */
	private List<Package> getDaoPackagesAtStore() {
		List<Package> packageList = new ArrayList<Package>();

		this.addAllNotNull(packageList, this.container
				.getPackageList(ShipmentStatus.RECEIVED));
		this.addAllNotNull(packageList, this.container
				.getPackageList(ShipmentStatus.OUT_FOR_DELIVERY));
		this.addAllNotNull(packageList, this.container
				.getPackageList(ShipmentStatus.READY_TO_RETURN));
		this.addAllNotNull(packageList,
				this.container.getPackageList(ShipmentStatus.REJECTED));
		this.addAllNotNull(packageList, this.container
				.getPackageList(ShipmentStatus.DELIVERY_ATTEMPTED));

		this.addAllNotNull(packageList,
				this.container.getPackageList(ShipmentStatus.CULLED));
		this.addAllNotNull(packageList, this.container
				.getPackageList(ShipmentStatus.CUSTOMER_RETURNED));

		this.addAllNotNull(packageList,
				this.container.getPackageList(ShipmentStatus.HOLD_FOR_CUSTOMER_INSTRUCTION));
		this.addAllNotNull(packageList,
				this.container.getPackageList(ShipmentStatus.HOLD_FOR_REDELIVERY));

		return packageList;

	}
	
	/**
	 * Converts each code with ShipmentStatus.getShipmentStatus and appends the matching lists in
	 * the given order. An empty subStates gives an empty list, and a repeated code adds its
	 * packages twice.
	 */
	private List<Package> getDaoPackagesByState(List<String> subStates) {
		List<Package> packageList = new ArrayList<Package>();

		for (String state : subStates) {
			this.addAllNotNull(packageList,
					this.container.getPackageList(ShipmentStatus.getShipmentStatus(state)));
		}
		
		return packageList;
	}

	/*
	 * 
	 * DAO access methods
	 * 
	 */
	
	static synchronized MockDB getInstance() {
		// Synchronized so that two first callers cannot both build an instance and load the asset
		// twice.
		if (instance == null) {
			instance = new MockDB();
		}

		return instance;
	}

	private String readFromFile() {

		String ret = "";

		try {
			AssetManager assetManager = StoreApp.getContext().getAssets();
            // The asset name is built from the stored computed country code, which defaults to IN;
            // for IN it is sampleData_IN.txt.
            String fileName = BASE_FILE_NAME + PrefUtils.getStringPref(PrefUtils.PrefKey.COMPUTED_COUNTRY_CODE, "IN") + FILE_FORMAT;
            Log.d(TAG, "MockDB fileName is: " + fileName);
			InputStream inputStream = assetManager.open(fileName);


            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);

			BufferedReader bufferedReader = new BufferedReader(inputStreamReader);

			// StringBuilder to store the file in.
			StringBuilder stringBuilder = new StringBuilder();

			// Buffer to read out to.
			String receiveString = "";

			// readLine drops line breaks, so the lines are joined with no separator; JSON content
			// is unaffected by this.
			while ((receiveString = bufferedReader.readLine()) != null) {
				stringBuilder.append(receiveString);
			}

			// Close the input stream.
			inputStream.close();

			ret = stringBuilder.toString();
		} catch (FileNotFoundException e) {
			// After either failure ret stays empty, and readPkgFromFile then yields no packages.
			Log.e(TAG, "Exception File not found: " + e.toString());
		} catch (IOException e) {
			Log.e(TAG, "Exception Can not read file: " + e.toString());
		}

		return ret;

	}

	/*
	 * Read Package JSON from file
	 */
	private List<Package> readPkgFromFile() {

		Gson gson = null;

		// The pattern matches the text Date.toString produces; writePkgToFile uses the same
		// pattern, so written dates can be read back.
		gson = new GsonBuilder().setDateFormat("EEE MMM dd HH:mm:ss z yyyy")
				.create();

		// The TypeToken keeps the generic element type for Gson, which builds an ArrayList for a
		// Collection target.
		Type packagesType = new TypeToken<Collection<Package>>() {
		}.getType();

		String jsonStr = this.readFromFile();

		List<Package> packages = gson.fromJson(jsonStr, packagesType);

		if (packages != null) {
			for (Package pkg : packages) {
				// A package with no timestamp gets one: READY_TO_RETURN and COLLECTED packages are
				// dated one day back, all others are dated now.
				if (pkg.getLastUpdated() == null
						&& (ShipmentStatus.READY_TO_RETURN.equals(pkg.getStatus()) || ShipmentStatus.COLLECTED
								.equals(pkg.getStatus()))) {
					pkg.setLastUpdated(this.yesterday());
				} else if (pkg.getLastUpdated() == null) {
					pkg.setLastUpdated(new Date());
				}
			}
		}

		return packages;
	}

	// write text to file
	private void writeToFile(String data) {

		try {
			// Writes sampleData.txt to the app's private files directory, replacing its previous
			// content. This is a separate location from the country-specific asset that
			// readFromFile opens.
			OutputStreamWriter outputStreamWriter = new OutputStreamWriter(
					StoreApp.getContext().openFileOutput("sampleData.txt",
							Context.MODE_PRIVATE));
			outputStreamWriter.write(data);
			outputStreamWriter.close();
		} catch (IOException e) {
			Log.e(TAG, "Exception File write failed: ", e);
		}

	}

	/**
	 * The current time minus one calendar day, keeping the time of day.
	 */
	private Date yesterday() {
		final Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DATE, -1);
		return cal.getTime();
	}

	Amount getBalanceAmountForPackage(String packageId) {
		Package pkg = this.container.get(packageId,
				PackageContainer.ID_TYPE.PACKAGE_ID);
		// Only a found COD package reports an amount; a missing or non-COD package yields null.
		return pkg != null && pkg.isCod() ? pkg.getAmount().convertToFacadeAmount() : null;
	}

	List<String> getCodReconciledPackageIds() {
		List<String> lst = new ArrayList<String>();

		for (Map.Entry<String, Boolean> elem : this.packageReconciliationStatus.entrySet()) {
			// Only entries explicitly set to true are returned, in HashMap iteration order, which
			// is unspecified.
			if (elem.getValue() == true) {
				lst.add(elem.getKey());
			}
		}

		return lst;
	}

	/**
	 * Runs getPackagesAtStore, then fills each result's amount through getBalanceAmountForPackage.
	 */
	List<com.amazon.trans.storeapp.service.facade.model.Package> getFacadePackagesAtStore() throws ParseException {
		return MockEntitiesConvertor.attachBalanceAmounts(this.getPackagesAtStore());
	}
	
	
	List<com.amazon.trans.storeapp.service.facade.model.Package> getFacadePackagesByState(List<String> subStates) throws ParseException {
		return MockEntitiesConvertor.attachBalanceAmounts(this
				.getPackagesByState(subStates));
	}

	/*
	 * Search package by tracking Id
	 */ 
	StormPackage getPackageByTrackingId(String trackingId) {
		Package pkg = this.container.get(trackingId, PackageContainer.ID_TYPE.TRACKING_ID);
		return MockEntitiesConvertor.toStormPackage(pkg);

	}

	List<com.amazon.trans.storeapp.service.facade.model.Package> getPackagesAtStore() throws ParseException {
		return MockEntitiesConvertor.toFacadePackages(this.getDaoPackagesAtStore());
	}
	
	List<com.amazon.trans.storeapp.service.facade.model.Package> getPackagesByState(List<String> subStates) throws ParseException {
		return MockEntitiesConvertor.toFacadePackages(this.getDaoPackagesByState(subStates));
	}

	/**
	 * Each entry of pkgIds is passed to getShipmentStatus, so it is treated as a status code and
	 * not as a package id.
	 */
	List<com.amazon.trans.storeapp.service.facade.model.Package> getPackagesForCReturns(List<String> pkgIds, List<String> trackingIdList) throws ParseException {
		List<Package> packageList = new ArrayList<Package>();

		for (String state : pkgIds) {
			this.addAllNotNull(packageList, this.container.getPackageList(ShipmentStatus.getShipmentStatus(state)));
		}

		return MockEntitiesConvertor.attachBalanceAmounts(MockEntitiesConvertor.toFacadePackages(packageList));
	}
	
	/*
	 * Get all COD packages in that time window that are collected but not yet
	 * reconciled
	 */
	List<PaymentDetails> getPackagesForRemittance(TimeWindow window) throws ParseException {

		List<Package> codPackages = new ArrayList<Package>();
		List<Package> reconciliablePkgs = new ArrayList<Package>();

		this.addAllNotNull(codPackages, this.container.getPackageList(PaymentMethod.COD));

		for (Package pkg : codPackages) {

			// Skips packages already flagged as reconciled in packageReconciliationStatus.
			if (this.packageReconciliationStatus.get(pkg.getPackageId())) {
				continue;
			}

			// If a time window is specified, check if the package falls in that
			// time window
			if (window == null
					|| (window.getStartTime().compareTo(pkg.getLastUpdated()) <= 0 && window
							.getEndTime().compareTo(pkg.getLastUpdated()) >= 0)) {
				// Both window bounds are inclusive, so a package stamped exactly at the start or
				// end time passes. Of those packages, only COLLECTED or DELIVERED ones are kept.
				if (ShipmentStatus.COLLECTED.equals(pkg.getStatus()) || ShipmentStatus.DELIVERED.equals(pkg.getStatus())) {
					reconciliablePkgs.add(pkg);
				}
			}

		}

		// The conversion also runs updateExpiredStatuses, which changes only RECEIVED packages, so
		// these packages keep their statuses.
		return MockEntitiesConvertor.toPaymentDetails(reconciliablePkgs);

	}

	List<StormPackage> getStormPackagesAtStore() throws ParseException {
		return MockEntitiesConvertor.toStormPackages(this.getDaoPackagesAtStore());
	}

	List<StormPackage> getStormPackagesByState(List<String> subStates) throws ParseException {
		return MockEntitiesConvertor.toStormPackages(this.getDaoPackagesByState(subStates));
	}
	
	void updateBalanceDue(String trackingId, double amt) {
		Package pkg = this.container.get(trackingId,
				PackageContainer.ID_TYPE.TRACKING_ID);
		// Installs a new Amount in the package's existing currency; for example, amt 0 sets the
		// balance reported for it to zero.
		pkg.setAmount(new com.amazon.trans.storeapp.dao.entities.Amount(amt, pkg.getAmount().getCurrency()));
	}

	void updatePackageAsReconciled(List<String> pkgIds) {

		for (String pkgId : pkgIds) {
			// The ids are not checked against the loaded packages: an unknown id is added as
			// reconciled and is then returned by getCodReconciledPackageIds.
			this.packageReconciliationStatus.put(pkgId, true);
		}

		return;
	}

	void updatePackageState(String pkgId, String state) {
		Package pkg = this.container.get(pkgId,
				PackageContainer.ID_TYPE.PACKAGE_ID);
		// The timestamp is set before updatePkg moves the package, so remittance window checks see
		// the time of this change.
		pkg.setLastUpdated(new Date());
		this.container.updatePkg(pkg, ShipmentStatus.getShipmentStatus(state));
	}

	void updatePackageStateByTrackingId(String trackingId, String state) {
		Package pkg = this.container.get(trackingId,
				PackageContainer.ID_TYPE.TRACKING_ID);
		// Same steps as updatePackageState, with the package looked up by tracking id.
		pkg.setLastUpdated(new Date());
		this.container.updatePkg(pkg, ShipmentStatus.getShipmentStatus(state));
	}

	void updatePackagesState(List<String> pkgIds, String state) {
		for (String pkgId : pkgIds) {
			// Like updatePackageState, this one matches by package id.
			Package pkg = this.container.get(pkgId,
					PackageContainer.ID_TYPE.PACKAGE_ID);
			// Ids are handled in list order, and each gets its own current timestamp.
			pkg.setLastUpdated(new Date());
			this.container.updatePkg(pkg, ShipmentStatus.getShipmentStatus(state));
		}
	}

	List<AssociatePackageInfo> getAssociatePackageList(){

		return null;
	}

	/*
	 * Write package JSON to file
	 */
	void writePkgToFile(List<Package> pkgs) {
		Gson gson = null;

		gson = new GsonBuilder().setDateFormat("EEE MMM dd HH:mm:ss z yyyy")
				.create();

		// Serialises with the same date pattern that readPkgFromFile parses.
		String jsonStr = gson.toJson(pkgs);

		// write to file
		this.writeToFile(jsonStr);

	}
	
}
