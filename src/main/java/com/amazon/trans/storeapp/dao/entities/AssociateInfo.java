package com.amazon.trans.storeapp.dao.entities;

import com.amazon.trans.storeapp.service.facade.model.AssociatePackageInfo;
import com.amazon.trans.storeapp.service.facade.model.LMDPackage;
import com.amazon.trans.storeapp.service.facade.model.User;

import java.util.ArrayList;

public class AssociateInfo {
    String name;
    String id;
    Amount totalHoldingAmount;
    ArrayList<String> packagesByTrackingId;

    public AssociateInfo(AssociatePackageInfo associatePackageInfo) {
        User associate = associatePackageInfo.getStoreAssociate();
        try {
            // These checks run only when assertions are enabled. A failure is rethrown as a
            // VerifyError with the same message. When they are disabled, a null associate throws
            // NullPointerException at getName().
            assert (associate != null) : "Associate is null";
            assert (!associate.getName().isEmpty()) : "Associate name is empty";
            this.name = associate.getName();
            assert (!associate.getId().isEmpty()) : "Associate id is empty";
            this.id = associate.getId();
        }
        catch (AssertionError ae) {
            throw new VerifyError(ae.getMessage());
        }
        // A null facade amount becomes a zero amount in the default currency.
        this.totalHoldingAmount = new Amount(associatePackageInfo.getAmount());
        packagesByTrackingId = new ArrayList<>();
        // A null package list leaves an empty list, never null.
        if (associatePackageInfo.getLmdPackages() != null) {
            for (LMDPackage lmdPackage : associatePackageInfo.getLmdPackages()) {
                packagesByTrackingId.add(lmdPackage.getTrackingId());
            }
        }
    }

    /**
     * Retrieves name of the associate.
     *
     * @return name of the associate.
     */
    public String getName() {
        return name;
    }

    /**
     * Retrieves associate id.
     *
     * @return associate id.
     */
    public String getId() {
        return id;
    }

    /**
     * Retrieves total holding amount of the associate.
     *
     * @return total holding amount of the associate;
     */
    public Amount getTotalHoldingAmount() {
        return totalHoldingAmount;
    }

    /**
     * Retrieves package tracking ids.
     *
     * @return package tracking ids.
     */
    public ArrayList<String> getTrackingIds() {
        // Returns the internal list, so caller changes affect this object.
        return packagesByTrackingId;
    }
}
