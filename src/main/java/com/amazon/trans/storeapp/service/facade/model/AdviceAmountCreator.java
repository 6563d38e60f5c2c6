/*
 * Rebuilds AdviceAmount instances from a Parcel through their protected constructor and sizes
 * arrays of them, serving as AdviceAmount.CREATOR.
 */
package com.amazon.trans.storeapp.service.facade.model;

import android.os.Parcel;
import android.os.Parcelable;

final class AdviceAmountCreator implements Parcelable.Creator {
    @Override
    public final AdviceAmount createFromParcel(Parcel in) {
        return new AdviceAmount(in);
    }

    @Override
    public final AdviceAmount[] newArray(int size) {
        return new AdviceAmount[size];
    }
};
