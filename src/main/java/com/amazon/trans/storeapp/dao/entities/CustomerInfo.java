/*
 * Holds a single customer name and lets it move between Android parcels, Java serialization, JSON
 * config and the service facade model. Every constructor except the empty one routes through init,
 * so the name is the only state.
 */
package com.amazon.trans.storeapp.dao.entities;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.amazon.trans.storeapp.util.JsonUtils;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

import org.json.JSONObject;

@Getter
@Setter
public class CustomerInfo implements Parcelable, Serializable {
    /**
     * Rebuilds instances through the Parcel constructor, which must read exactly what
     * writeToParcel wrote.
     */
    public static final Creator<CustomerInfo> CREATOR = new Creator<CustomerInfo>() {
        @Override
        public CustomerInfo createFromParcel(@NonNull final Parcel in) {
            return new CustomerInfo(in);
        }

        @Override
        public CustomerInfo[] newArray(final int size) {
            return new CustomerInfo[size];
        }
    };
    private String customerName;

    public CustomerInfo() {
    }

    /**
     * Create CustomerInfo
     */
    public CustomerInfo(final String customerName) {
        init(customerName);
    }

    public CustomerInfo(@Nullable final JSONObject customerInfoConfigInfo) {
        translate(customerInfoConfigInfo);
    }

    public CustomerInfo(final Parcel in) {
        init(in.readString());
    }

    public CustomerInfo(final com.amazon.trans.storeapp.service.facade.model.CustomerInfo fromCustomerInfo) {
        init(fromCustomerInfo.getCustomerName());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    private void init(final String customerName) {
        this.customerName = customerName;
    }

    @Override
    public String toString() {
        // Returns the raw name, which is null for an instance built by the empty constructor.
        return customerName;
    }

    /**
     * Reads the customerName key through JsonUtils and returns false whatever the input is.
     */
    public boolean translate(@Nullable final JSONObject customerInfoConfigInfo) {
        init(JsonUtils.getString(customerInfoConfigInfo, "customerName"));
        return false;
    }

    @Override
    public void writeToParcel(@NonNull final Parcel dest, final int flags) {
        // Writes only the name as one string, matching the single readString in the Parcel
        // constructor. Adding a field means changing both in the same order.
        dest.writeString(customerName);
    }
}
