/*
 * Holds a partner's identity, company, country, two addresses and a family member name, and makes
 * them Parcelable so Android can pass an instance between components. Lombok @Data generates the
 * accessors, equals, hashCode and toString. The Parcel constructor reads the fields in exactly the
 * order writeToParcel writes them: four strings, two AddressAttributes, then one string.
 */
package com.amazon.trans.storeapp.dao.entities;

import android.os.Parcel;
import android.os.Parcelable;

import lombok.Data;

@Data
public class PartnerDetails implements Parcelable {

    /**
     * Android finds this static field by name to rebuild instances from a Parcel; newArray returns
     * an array whose slots are all null.
     */
    public static final Creator<PartnerDetails> CREATOR = new Creator<PartnerDetails>() {
        @Override
        public PartnerDetails createFromParcel(Parcel source) {
            return new PartnerDetails(source);
        }

        @Override
        public PartnerDetails[] newArray(int size) {
            return new PartnerDetails[size];
        }
    };
    private static final String TAG = PartnerDetails.class.getSimpleName();
    private String partnerId;

    private String loginClaim;

    private String companyName;

    private String countryCode;

    private AddressAttributes addressAttributes;

    private AddressAttributes residentialAddress;

    private String familyMemberName;

    public PartnerDetails() {

    }

    /**
     * Any change to the read order, or a field added on one side only, shifts every later read
     * onto the wrong value. The AddressAttributes class loader lets the nested parcelables be
     * unmarshalled.
     */
    protected PartnerDetails(Parcel in) {
        this.partnerId = in.readString();
        this.loginClaim = in.readString();
        this.companyName = in.readString();
        this.countryCode = in.readString();
        this.addressAttributes = (AddressAttributes) in.readParcelable(AddressAttributes.class.getClassLoader());
        this.residentialAddress = (AddressAttributes) in.readParcelable(AddressAttributes.class.getClassLoader());
        this.familyMemberName = in.readString();
    }

    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.partnerId);
        dest.writeString(this.loginClaim);
        dest.writeString(this.companyName);
        dest.writeString(this.countryCode);
        // writeParcelable writes the class name before the contents, and a null address reads back
        // as null.
        dest.writeParcelable(this.addressAttributes, flags);
        dest.writeParcelable(this.residentialAddress, flags);
        dest.writeString(this.familyMemberName);
    }
}
