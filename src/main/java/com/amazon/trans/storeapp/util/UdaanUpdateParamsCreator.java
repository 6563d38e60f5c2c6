/*
 * Rebuilds UdaanUpdateParams from a Parcel and allocates arrays of it, serving as that class's
 * CREATOR.
 */
package com.amazon.trans.storeapp.util;

import android.os.Parcel;
import android.os.Parcelable;

final class UdaanUpdateParamsCreator implements Parcelable.Creator {
	@Override
	public final Object createFromParcel(Parcel in) {
		return new UdaanUpdateParams(in); 
	}

	@Override
	public final Object[] newArray(int size) {
		// Returns a UdaanUpdateParams array, so callers can cast it to that type.
		return new UdaanUpdateParams[size];
	}
}
