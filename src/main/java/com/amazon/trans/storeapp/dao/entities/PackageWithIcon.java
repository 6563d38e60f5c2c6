/*
 * Mutable holder that joins a package to a PackageIconTag; the field named status and its
 * accessors carry that icon tag, not a shipment status.
 */
package com.amazon.trans.storeapp.dao.entities;

import com.amazon.trans.storeapp.constants.v2.PackageIconTag;

/**
 * Pairs a package icon tag with its package.
 */
public class PackageWithIcon {

    private PackageIconTag status;

    private Package pkg;

    public PackageWithIcon(PackageIconTag status, Package pkg) {
        this.status = status;
        this.pkg = pkg;
    }


    public Package getPackage() {
        return pkg;
    }

    public PackageIconTag getStatus() {
        return status;
    }

    public void setPackage(Package aPackage) {
        this.pkg = aPackage;
    }

    public void setStatus(PackageIconTag status) {
        this.status = status;
    }
}
