/*
 * Carries one address and its contact details as thirteen string fields that Android can pass
 * between components in a Parcel. Lombok's @Data supplies the getters, setters, equals, hashCode
 * and toString. The Parcel constructor, writeToParcel and CREATOR form one round trip: CREATOR
 * calls the constructor, which reads the strings back in exactly the order writeToParcel wrote
 * them.
 */
package com.amazon.trans.storeapp.dao.entities;

import android.os.Parcel;
import android.os.Parcelable;

import lombok.Data;

@Data
public class AddressAttributes implements Parcelable {
    private String addressId;
    private String name;
    private String addressLine1;
    private String addressLine2;
    private String city;
    private String landmark;
    private String country;
    private String state;
    private String pinCode;
    private String emailAddress;
    private String textPhone;
    private String primaryPhone;
    private String secondaryPhone;

    /**
     * Leaves every field null; writeString and readString carry null strings, so an empty object
     * still survives the Parcel round trip.
     */
    public AddressAttributes() {
    }

    /**
     * Parcel values have no names, so each read takes the next string in the stream; adding,
     * removing or reordering a field here without the same change in writeToParcel shifts every
     * later value into the wrong field.
     */
    protected AddressAttributes(Parcel in) {
        addressId = in.readString();
        name = in.readString();
        addressLine1 = in.readString();
        addressLine2 = in.readString();
        city = in.readString();
        landmark = in.readString();
        country = in.readString();
        state = in.readString();
        pinCode = in.readString();
        emailAddress = in.readString();
        textPhone = in.readString();
        primaryPhone = in.readString();
        secondaryPhone = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(addressId);
        dest.writeString(name);
        dest.writeString(addressLine1);
        dest.writeString(addressLine2);
        dest.writeString(city);
        dest.writeString(landmark);
        dest.writeString(country);
        dest.writeString(state);
        dest.writeString(pinCode);
        dest.writeString(emailAddress);
        dest.writeString(textPhone);
        dest.writeString(primaryPhone);
        dest.writeString(secondaryPhone);
    }

    public static final Creator<AddressAttributes> CREATOR = new Creator<AddressAttributes>() {
        @Override
        public AddressAttributes createFromParcel(Parcel in) {
            return new AddressAttributes(in);
        }

        @Override
        public AddressAttributes[] newArray(int size) {
            return new AddressAttributes[size];
        }
    };
}
