package com.amazon.trans.storeapp.util;

import com.amazon.trans.storeapp.constants.ClientId;
import com.amazon.trans.storeapp.constants.ShipmentStatus;
import com.amazon.trans.storeapp.service.facade.model.Package;
import com.amazon.trans.storeapp.translators.PackageTranslator;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks packages out of facade results and converts them to package entities.
 */
public class PackagesFilterUtil {

    /**
     * Packages waiting to go back to the carrier: sub-state READY_TO_RETURN or REJECTED.
     */
    public static List<com.amazon.trans.storeapp.dao.entities.Package> filterReturnPackages(List<Package> packages) {
        List<Package> returnPackages = new ArrayList<Package>();
        for (Package p : packages) {
            if (ShipmentStatus.READY_TO_RETURN.getFacadeCode().equals(p.getSubState())
                    || ShipmentStatus.REJECTED.getFacadeCode().equals(p.getSubState())) {
                returnPackages.add(p);
            }
        }
        return PackageTranslator.getInstance().svcToDAO(returnPackages);
    }

    /**
     * Packages of the ORDT (XPT) client.
     */
    public static List<com.amazon.trans.storeapp.dao.entities.Package> getOrdtPackages(List<Package> packages) {
        List<Package> ordtPackages = new ArrayList<Package>();
        for (Package p : packages) {
            if (ClientId.ORDT.getId().equals(p.getClientInfo().getClientId())) {
                ordtPackages.add(p);
            }
        }
        return PackageTranslator.getInstance().svcToDAO(ordtPackages);
    }
}
