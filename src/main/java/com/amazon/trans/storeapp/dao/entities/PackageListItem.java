/*
 * Pairs a package with its scan status so a list can track which packages have been scanned. The
 * pair passes between Android components as a Parcelable whose CREATOR is PackageListItemCreator.
 * The package is written as a nested parcelable and the status as a serializable, and they are
 * read back in the same order.
 */
package com.amazon.trans.storeapp.dao.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.amazon.trans.storeapp.constants.PackageScanStatus;

/**
 * Entity pairing a {@link com.amazon.trans.storeapp.dao.entities.Package} with its scan status.
 */
public class PackageListItem implements Parcelable {

    public static final Creator<PackageListItem> CREATOR = new PackageListItemCreator();
    private com.amazon.trans.storeapp.dao.entities.Package packageScan;
    private PackageScanStatus scanStatus;

    public PackageListItem(Parcel source) {
        readFromParcel(source);
    }

    /**
     * New items start as NOT_SCANNED until a scan updates them.
     */
    public PackageListItem(com.amazon.trans.storeapp.dao.entities.Package packageScanned) {
        packageScan = packageScanned;
        scanStatus = PackageScanStatus.NOT_SCANNED;
    }

    private void readFromParcel(Parcel source) {
        packageScan = source.readParcelable(com.amazon.trans.storeapp.dao.entities.Package.class
                .getClassLoader());
        scanStatus = (PackageScanStatus) source.readSerializable();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public com.amazon.trans.storeapp.dao.entities.Package getPackageScan() {
        return packageScan;
    }

    public PackageScanStatus getScanStatus() {
        return scanStatus;
    }

    /**
     * A null argument leaves the current package in place instead of clearing it.
     */
    public void setPackageScan(com.amazon.trans.storeapp.dao.entities.Package packageScan) {
        if (packageScan != null) {
            this.packageScan = packageScan;
        }
    }

    public void setScanStatus(PackageScanStatus scanStatus) {
        this.scanStatus = scanStatus;
    }

    /**
     * The order must match readFromParcel: the package first, then the status.
     */
    @Override
    public void writeToParcel(Parcel dest, int i) {
        dest.writeParcelable(packageScan, i);
        dest.writeSerializable(scanStatus);
    }
}
