/*
 * Supplies PackageListItem.CREATOR, building items through the Parcel constructor and allocating
 * typed arrays when the framework unparcels lists.
 */
package com.amazon.trans.storeapp.dao.entities;

import android.os.Parcel;
import android.os.Parcelable;

final class PackageListItemCreator implements Parcelable.Creator<PackageListItem> {
    @Override
    public final PackageListItem createFromParcel(Parcel source) {
        return new PackageListItem(source);
    }

    @Override
    public final PackageListItem[] newArray(int size) {
        return new PackageListItem[size];
    }
}
