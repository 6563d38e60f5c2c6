package com.amazon.trans.storeapp.dao;

import com.amazon.trans.storeapp.constants.ShipmentStatus;
import com.amazon.trans.storeapp.dao.entities.Package;

import java.util.ArrayList;
import java.util.List;

public class ReturnPackageContainer extends PackageContainer {

	private ArrayList<Package> pickupPackages;

	private ArrayList<Package> deliveryPackages;

	public ReturnPackageContainer() {
		super();
		initContainers();
	}

	public <T> ReturnPackageContainer(List<T> itemList) {
		super(itemList); // Initialise with all shipment objects
		// This reset discards what super(itemList) built, so addAll fills every list once from
		// empty. Without the reset, addAll would treat every tracking id as known and add nothing
		// new here.
		initContainers();
		this.addAll(itemList);
	}

	@Override
	public void add(Package p) {
		// This must be read before super.add, which would make the tracking id known.
		boolean isNew = !this.contains(p.getTrackingId(), ID_TYPE.TRACKING_ID);
		super.add(p);
		// Only a package new to this container and in rejected or
		// ready-to-return status goes to pickupPackages/deliveryPackages.
		if (isNew) {
			if (p.isPickup()
					&& (p.getStatus() == ShipmentStatus.REJECTED || p
							.getStatus() == ShipmentStatus.READY_TO_RETURN)) {
				pickupPackages.add(p);
			} else if (p.getStatus() == ShipmentStatus.REJECTED
					|| p.getStatus() == ShipmentStatus.READY_TO_RETURN) {
				deliveryPackages.add(p);
			}
		}
	}

	public <T> void addAll(List<T> itemList) {
		for (T item : itemList) {
			this.add(PackageFactory.<T> createPackage(item));
		}
	}

	public ArrayList<Package> getDeliveryPackages() {
		return deliveryPackages;
	}

	public ArrayList<Package> getPickupPackages() {
		return pickupPackages;
	}

	@Override
	void initContainers() {
		super.initContainers();
		pickupPackages = new ArrayList<Package>();
		deliveryPackages = new ArrayList<Package>();
	}

	@Override
	public void remove(Package p) {
		super.remove(p);
		if (p.isPickup()) {
			pickupPackages.remove(p);
		} else {
			deliveryPackages.remove(p);
		}

	}

	/**
	 * IMPORTANT: Sets the status of pkg object to updated status and does not
	 * update package database
	 */
	@Override
	public void updatePkg(Package pkg, ShipmentStatus updStatus) {
		// super.updatePkg goes through this class's remove and add, so the package is back in a
		// list here only when the new status is REJECTED or READY_TO_RETURN.
		super.updatePkg(pkg, updStatus);
		// Let's remove the package from pickup/delivery package lists.
		if (updStatus != ShipmentStatus.REJECTED
				&& updStatus != ShipmentStatus.READY_TO_RETURN) {
			if (pkg.isPickup()) {
				pickupPackages.remove(pkg);
			} else {
				deliveryPackages.remove(pkg);
			}
		}
	}

}
