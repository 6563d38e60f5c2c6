/*
 * Models an advice record as six strings plus nested amount and properties objects, made
 * Parcelable so it can pass through Android Parcels. writeToParcel writes the six strings and then
 * the two nested objects, and the Parcel constructor reads them back in that same order, since a
 * Parcel holds no field names. Adding or reordering a field means changing both methods together.
 */
package com.amazon.trans.storeapp.service.facade.model;

import android.os.Parcel;
import android.os.Parcelable;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@NoArgsConstructor
@ToString
@EqualsAndHashCode
public class Advice implements Parcelable {

    /**
     * Android uses this static CREATOR to rebuild instances from a Parcel; newArray only allocates
     * an array of nulls.
     */
    public static final Creator<Advice> CREATOR = new Creator<Advice>() {
        @Override
        public Advice createFromParcel(Parcel in) {
            return new Advice(in);
        }

        @Override
        public Advice[] newArray(int size) {
            return new Advice[size];
        }
    };

    @Getter
    @Setter
    private String accessPointId;

    @Getter
    @Setter
    private String adviceType;

    @Getter
    @Setter
    private String adviceAmountInWords;

    @Getter
    @Setter
    private String adviceId;

    @Getter
    @Setter
    private String invoiceId;

    @Getter
    @Setter
    private String invoiceStatus;

    @Getter
    @Setter
    private AdviceAmount adviceAmount;

    @Getter
    @Setter
    private AdviceProperties adviceProperties;


    protected Advice(Parcel in) {
        accessPointId = in.readString();
        adviceType = in.readString();
        adviceAmountInWords = in.readString();
        adviceId = in.readString();
        invoiceId = in.readString();
        invoiceStatus = in.readString();
        // Each nested object is read with its own class's loader, so AdviceAmount and
        // AdviceProperties must themselves be Parcelable.
        adviceAmount = in.readParcelable(AdviceAmount.class.getClassLoader());
        adviceProperties = in.readParcelable(AdviceProperties.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        // Zero declares that the flattened form holds no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(accessPointId);
        dest.writeString(adviceType);
        dest.writeString(adviceAmountInWords);
        dest.writeString(adviceId);
        dest.writeString(invoiceId);
        dest.writeString(invoiceStatus);
        dest.writeParcelable(adviceAmount, flags);
        dest.writeParcelable(adviceProperties, flags);
    }
}
