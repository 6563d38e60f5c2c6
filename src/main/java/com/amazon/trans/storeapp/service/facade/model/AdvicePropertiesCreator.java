package com.amazon.trans.storeapp.service.facade.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds AdviceProperties instances from a Parcel through their protected constructor and sizes
 * arrays of them, serving as AdviceProperties.CREATOR.
 */
final class AdvicePropertiesCreator implements Parcelable.Creator {
    @Override
    public final AdviceProperties createFromParcel(Parcel in) {
        return new AdviceProperties(in);
    }

    @Override
    public final AdviceProperties[] newArray(int size) {
        return new AdviceProperties[size];
    }
};
