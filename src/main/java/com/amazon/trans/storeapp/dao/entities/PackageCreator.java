/*
 * Rebuilds Package objects from parcels for Package.CREATOR by calling its Parcel constructor, and
 * allocates typed Package arrays.
 */
package com.amazon.trans.storeapp.dao.entities;

import android.os.Parcel;
import android.os.Parcelable;

final class PackageCreator implements Parcelable.Creator<Package> {
    public final Package createFromParcel(Parcel source) {
        return new com.amazon.trans.storeapp.dao.entities.Package(source);
    }

    public final Package[] newArray(int size) {
        return new Package[size];
    }
}
