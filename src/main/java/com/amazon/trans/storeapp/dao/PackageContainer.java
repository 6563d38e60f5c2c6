/*
 * Holds one set of Package objects indexed several ways at once: in insertion order, by tracking
 * id, by shipment status, as cash-on-delivery versus prepaid, as pickup versus delivery among
 * received packages, and as PackageListItem scan-status wrappers. add and remove keep all of these
 * in step, and the tracking id is what rejects duplicates. updatePkg re-files a package after a
 * status change. The getters hand out the live collections, so changes a caller makes to them
 * alter this container's state.
 */
package com.amazon.trans.storeapp.dao;

import android.util.Log;

import com.amazon.trans.storeapp.constants.PackageScanStatus;
import com.amazon.trans.storeapp.constants.PackageType;
import com.amazon.trans.storeapp.constants.PaymentMethod;
import com.amazon.trans.storeapp.constants.ShipmentStatus;
import com.amazon.trans.storeapp.dao.entities.Package;
import com.amazon.trans.storeapp.dao.entities.PackageListItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * This is a POJO based container class for holding Package entities in various
 * data structures.
 */
public class PackageContainer {

	public enum ID_TYPE {
		TRACKING_ID, PACKAGE_ID
	}

	private ArrayList<Package> allPackages;

	private HashMap<String, Package> packagesByTrackingId;

	/**
	 * A status that was never added has no entry here; getPackageList(ShipmentStatus) turns that
	 * case into an empty list.
	 */
	private HashMap<ShipmentStatus, ArrayList<Package>> packageListByStatus;

	private ArrayList<Package> codPackages;

	private ArrayList<Package> prepaidPackages;

	/**
	 * This list and the next are filled only with packages whose status is RECEIVED when added,
	 * split by isPickup.
	 */
	private ArrayList<Package> deliveryPackagesAtStore;

	private ArrayList<Package> pickupPackagesAtStore;
	/**
	 * Holds one PackageListItem per stored package, carrying the scan status that
	 * updatePackageListItem changes and getPackageListByScanStatus filters on.
	 */
	private List<PackageListItem> packagesWithScanStatus;

	public final String TAG = getClass().getSimpleName();

	public PackageContainer() {
		initContainers();
	}

	/**
	 * Each item is converted by PackageFactory and passed to add. Since initContainers and add are
	 * overridable, a subclass's versions run here before that subclass's constructor body does.
	 */
	public <T> PackageContainer(List<T> itemList) {
		initContainers();
		for (T item : itemList) {
			this.add(PackageFactory.<T> createPackage(item));
		}
	}

	/**
	 * Each array element must be a JSONObject or the cast throws; every element is logged before
	 * Package parses it.
	 */
	@Deprecated
	public PackageContainer(JSONArray itemsJsonArray) throws Exception {
		initContainers();
		Log.d(TAG, "parsing packages jsonarray");
		for (int i = 0; i < itemsJsonArray.length(); i++) {
			JSONObject jsonPackage = (JSONObject) itemsJsonArray.get(i);
			Log.d(TAG, jsonPackage.toString());
			Package p = new Package(jsonPackage);
			this.add(p);
		}
	}

	/**
	 * A tracking id already present makes the call do nothing, so the first instance stays and no
	 * structure holds a second copy.
	 */
	public void add(Package p) {
		if (packagesByTrackingId.get(p.getTrackingId()) == null) {
			// If it is a new package, add it to all data structures
			allPackages.add(p);
			packagesWithScanStatus.add(new PackageListItem(p));
			packagesByTrackingId.put(p.getTrackingId(), p);
			ArrayList<Package> packageList = packageListByStatus
					.get(p.getStatus());
			if (packageList == null) {
				packageList = new ArrayList<Package>();
			}
			packageList.add(p);
			packageListByStatus.put(p.getStatus(), packageList);
			if (p.isCod()) {
				codPackages.add(p);
			} else {
				prepaidPackages.add(p);
			}
			if (ShipmentStatus.RECEIVED == p.getStatus()) {
				if (p.isPickup()) {
					pickupPackagesAtStore.add(p);
				} else {
					deliveryPackagesAtStore.add(p);
				}
			}
		}
	}

	public void addPackageList(List<Package> packageList) {
		for (Package p : packageList) {
			this.add(p);
		}
	}

	/**
	 * Any id type other than TRACKING_ID is only logged and reports false, even if a matching
	 * package exists.
	 */
	public boolean contains(String trackingId, ID_TYPE idType) {
		boolean flag = false;
		switch (idType) {
		case TRACKING_ID:
			flag = (packagesByTrackingId.get(trackingId) != null);
			break;
		default:
			Log.d(TAG, "ID type not supported in lookup");
		}
		return flag;
	}

	public Package get(String id, ID_TYPE idType) {
		Package result = null;
		switch (idType) {
		case TRACKING_ID:
			result = packagesByTrackingId.get(id);
			break;
		// There is no early exit: when several packages share a package id, the last in insertion
		// order is returned; no match gives null.
		case PACKAGE_ID:
			for (Package p : allPackages) {
				if (p.getPackageId().equals(id)) {
					result = p;
				}
			}
			break;
		}
		return result;
	}

	public ArrayList<Package> getAllPackages() {
		return allPackages;
	}

	public int getCountByPackageType(ArrayList<PackageType> packageTypes) {
		int count = 0;
		for (PackageType pt : packageTypes) {
			count += getPackageList(pt).size();
		}
		return count;
	}

	/**
	 * An empty list gives 0, and a repeated status counts twice: [RECEIVED, RECEIVED] with 3
	 * received packages gives 6.
	 */
	public int getCountByShipmentStatus(ArrayList<ShipmentStatus> statusList) {
		int count = 0;
		for (ShipmentStatus status : statusList) {
			count += getPackageList(status).size();
		}
		return count;
	}

	public ArrayList<Package> getPackageList(PackageType pt) {
		ArrayList<Package> result = null;
		switch (pt) {

		case PICKUP:
			result = pickupPackagesAtStore;
			break;
		case DELIVERY:
			result = deliveryPackagesAtStore;
			break;
		}
		return result;
	}

	public ArrayList<Package> getPackageList(PaymentMethod paymentType) {
		ArrayList<Package> result = null;
		switch (paymentType) {

		case COD:
			result = codPackages;
			break;
		case PREPAID:
			result = prepaidPackages;
			break;
		}
		return result;
	}

	/**
	 * A missing status yields a fresh empty list that is not stored, so adding to it does not
	 * reach the container; otherwise the live bucket is returned.
	 */
	public ArrayList<Package> getPackageList(ShipmentStatus status) {

		return packageListByStatus.get(status) == null ? new ArrayList<Package>()
				: packageListByStatus.get(status);

	}

	public List<Package> getPackageListByScanStatus(
			PackageScanStatus packageScanStatus) {
		List<Package> result = new ArrayList<Package>();
		if (packageScanStatus == null) {
			return result;
		}
		for (PackageListItem packageListItem : packagesWithScanStatus) {
			if (packageScanStatus.equals(packageListItem.getScanStatus())) {
				result.add(packageListItem.getPackageScan());
			}
		}
		return result;
	}

	public HashMap<String, Package> getPackagesByTrackingId() {
		return packagesByTrackingId;
	}

	public List<PackageListItem> getPackagesWithScanStatus() {
		return packagesWithScanStatus;
	}

	void initContainers() {
		allPackages = new ArrayList<Package>();
		packagesByTrackingId = new HashMap<String, Package>();
		packageListByStatus = new HashMap<ShipmentStatus, ArrayList<Package>>();
		codPackages = new ArrayList<Package>();
		prepaidPackages = new ArrayList<Package>();
		deliveryPackagesAtStore = new ArrayList<Package>();
		pickupPackagesAtStore = new ArrayList<Package>();
		packagesWithScanStatus = new ArrayList<PackageListItem>();
	}

	public boolean isEmpty() {
		return allPackages.isEmpty();
	}

	/**
	 * The tracking-id lookup decides whether anything happens, but the object p itself is what is
	 * removed from each list.
	 */
	public void remove(Package p) {
		if (packagesByTrackingId.get(p.getTrackingId()) != null) {
			allPackages.remove(p);
			// Walks backward so removing by index does not skip the entry that slides into the
			// freed slot.
			for (int i = packagesWithScanStatus.size() - 1; i >= 0; i--) {
				if (packagesWithScanStatus.get(i).getPackageScan().getTrackingId()
						.equals(p.getTrackingId())) {
					packagesWithScanStatus.remove(i);
				}
			}
			packagesByTrackingId.remove(p.getTrackingId());
			// The bucket is found by p's current status, so that status must still be the one it
			// had when added; updatePkg calls this before changing it.
			ArrayList<Package> packageList = packageListByStatus.get(p
					.getStatus());
			packageList.remove(p);
			packageListByStatus.put(p.getStatus(), packageList);
			if (p.isCod()) {
				codPackages.remove(p);
			} else {
				prepaidPackages.remove(p);
			}
			if (p.isPickup()) {
				pickupPackagesAtStore.remove(p);
			} else {
				deliveryPackagesAtStore.remove(p);
			}
		}
	}

	public void remove(String id, ID_TYPE idType) {
		switch (idType) {
		case TRACKING_ID:
			if (contains(id, idType)) {
				remove(get(id, idType));
				break;
			}
			// An unknown tracking id falls through to the log below
		default:
			Log.d(TAG, idType.toString() + " not supported");
			break;
		}
	}

	/**
	 * Copies only the scan status onto each held item whose package has the same tracking id; the
	 * passed item is not stored, and no match changes nothing.
	 */
	public void updatePackageListItem(PackageListItem packageListItem) {
		for (PackageListItem pi : packagesWithScanStatus) {
			if (pi.getPackageScan().getTrackingId()
					.equals(packageListItem.getPackageScan().getTrackingId())) {
				pi.setScanStatus(packageListItem.getScanStatus());
			}
		}
	}

	/**
	 * IMPORTANT: Sets the status of pkg object to updated status and does not
	 * update package database
	 */
	public void updatePkg(Package pkg, ShipmentStatus updStatus) {
		// Removing first matters because remove finds the status bucket by the current status. The
		// re-add then files pkg under updStatus, re-evaluates the RECEIVED pickup and delivery
		// lists, and replaces its PackageListItem with a new one.
		remove(pkg);
		pkg.setStatus(updStatus);
		add(pkg);

	}

}
