/*
 * Holds a user's name, id, type, and transporter, store and company ids, and lets Android pass it
 * between components as a Parcelable. Lombok @Data generates the accessors, equals and hashCode.
 * CREATOR rebuilds an instance through the protected Parcel constructor.
 */
package com.amazon.trans.storeapp.service.facade.model;

import android.os.Parcel;
import android.os.Parcelable;

import lombok.Data;

@Data
public class User implements Parcelable {
    public static final String USER_TYPE_STORE = "STORE";
    private String name;
    private String id;
    private String type;
    private String transporterId;
    private String storeId;
    private String companyId;

    public User() {
    }

    /**
     * Fields are read by position, so this order must match writeToParcel exactly; a new field has
     * to be added at the same place in both.
     */
    protected User(Parcel in) {
        name = in.readString();
        id = in.readString();
        type = in.readString();
        transporterId = in.readString();
        storeId = in.readString();
        companyId = in.readString();
    }

    public static final Creator<User> CREATOR = new Creator<User>() {
        @Override
        public User createFromParcel(Parcel in) {
            return new User(in);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(id);
        dest.writeString(type);
        dest.writeString(transporterId);
        dest.writeString(storeId);
        dest.writeString(companyId);
    }
}
