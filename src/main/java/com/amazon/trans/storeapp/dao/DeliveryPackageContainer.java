/*
 * Sorts delivery packages into four status lists, next to whatever the base container keeps. Each
 * add goes to the base container first and then, keyed on the package status, to at most one of
 * the four lists. Remove clears the package from the base and from all four lists.
 */
package com.amazon.trans.storeapp.dao;

import com.amazon.trans.storeapp.dao.entities.Package;

import java.util.ArrayList;
import java.util.List;

/**
 * The package container for delivery view
 */
public class DeliveryPackageContainer extends PackageContainer {
    private ArrayList<Package> notAttempted; // received
    private ArrayList<Package> outForDelivery; // outForDelivery
    private ArrayList<Package> holdForRedelivery; // holdForRedelivery
    private ArrayList<Package> holdForCustomerInstruction; // holdForCustomerInstruction

    public DeliveryPackageContainer() {
        initContainers();
    }

    /**
     * Constructor
     */
    public <T> DeliveryPackageContainer(List<T> shipmentList) {
        // initContainers has to run before addAll, because add writes into the four lists and
        // would fail on a null list.
        super(shipmentList);
        initContainers();

        addAll(shipmentList);
    }

    @Override
    public void add(Package currentPackage) {
        super.add(currentPackage);

        // A status list is chosen only when contains reports the tracking ID absent after the base
        // add. Statuses other than the four cases below go into none of the lists.
        if (!contains(currentPackage.getTrackingId(), ID_TYPE.TRACKING_ID)) {
            switch (currentPackage.getStatus()) {
                case RECEIVED:
                    notAttempted.add(currentPackage);
                    break;
                case OUT_FOR_DELIVERY:
                    outForDelivery.add(currentPackage);
                    break;
                case HOLD_FOR_REDELIVERY:
                    holdForRedelivery.add(currentPackage);
                    break;
                case HOLD_FOR_CUSTOMER_INSTRUCTION:
                    holdForCustomerInstruction.add(currentPackage);
                    break;
            }
        }
    }

    public <T> void addAll(List<T> shipmentList) {
        for (T shipment : shipmentList) {
            // Each element, of any type, is turned into a Package by the factory and then sent
            // through this class's add, so it is sorted by status.
            Package currentPackage = PackageFactory.createPackage(shipment);
            this.add(currentPackage);
        }
    }

    /**
     * Get a list of holdForCustomerInstruction packages
     *
     * @return an ArrayList of holdForCustomerInstruction packages
     */
    public ArrayList<Package> getHoldForCustomerInstruction() {
        // The empty list returned on null is new and not stored, so anything a caller adds to it
        // is lost. The same holds for the other three getters.
        return holdForCustomerInstruction == null ? new ArrayList<Package>() : holdForCustomerInstruction;
    }

    /**
     * Get a list of holdForRedelivery packages
     *
     * @return an ArrayList of holdForRedelivery packages
     */
    public ArrayList<Package> getHoldForRedelivery() {
        return holdForRedelivery == null ? new ArrayList<Package>() : holdForRedelivery;
    }

    /**
     * Get a list of notAttempted packages
     *
     * @return an ArrayList of notAttempted packages
     */
    public ArrayList<Package> getNotAttempted() {
        return notAttempted == null ? new ArrayList<Package>() : notAttempted;
    }

    /**
     * Get a list of outForDelivery packages
     *
     * @return an ArrayList of outForDelivery packages
     */
    public ArrayList<Package> getOutForDelivery() {
        return outForDelivery == null ? new ArrayList<Package>() : outForDelivery;
    }

    @Override
    void initContainers() {
        super.initContainers();

        notAttempted = new ArrayList<>(); // received
        outForDelivery = new ArrayList<>(); // outForDelivery
        holdForRedelivery = new ArrayList<>(); // holdForRedelivery
        holdForCustomerInstruction = new ArrayList<>(); // holdForCustomerInstruction
    }

    @Override
    public void remove(Package currentPackage) {
        super.remove(currentPackage);

        // All four lists are checked because the package may sit in any of them. List.remove
        // matches by equals and drops only the first match.
        notAttempted.remove(currentPackage);
        outForDelivery.remove(currentPackage);
        holdForRedelivery.remove(currentPackage);
        holdForCustomerInstruction.remove(currentPackage);
    }
}
