/*
 * Carries a tracking ID, customer name and optional client ID between Android components as a
 * Parcelable. CREATOR rebuilds an instance from a Parcel by reading the three strings back in the
 * order writeToParcel wrote them.
 */
package com.amazon.trans.storeapp.dao.entities;

import android.os.Parcel;
import android.os.Parcelable;

import lombok.Data;

@Data
public class TrackingIdDetails implements Parcelable {

    public String trackingId;
    public String customerName;
    public String clientId;

    public TrackingIdDetails(Parcel in) {
        readFromParcel(in);
    }

    public TrackingIdDetails(String trackingId, String customerName) {
        // Leaves clientId null; Parcel string writes and reads carry a null through unchanged.
        this(trackingId, customerName, null);
    }

    public TrackingIdDetails(String trackingId, String customerName, String clientId) {
        this.trackingId = trackingId;
        this.customerName = customerName;
        this.clientId = clientId;
    }

    public static final Parcelable.Creator<TrackingIdDetails> CREATOR
            = new Parcelable.Creator<TrackingIdDetails>() {
        @Override
        public TrackingIdDetails createFromParcel(Parcel in) {
            return new TrackingIdDetails(in);
        }

        @Override
        public TrackingIdDetails[] newArray(int size) {
            return new TrackingIdDetails[size];
        }
    };

    /**
     * Must read in exactly the order writeToParcel writes, or the values land in the wrong fields.
     */
    private void readFromParcel(Parcel in) {
        trackingId = in.readString();
        customerName = in.readString();
        clientId = in.readString();
    }

    @Override
    public int describeContents() {
        // Zero, because no file descriptors are flattened into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(trackingId);
        dest.writeString(customerName);
        dest.writeString(clientId);
    }
}
