/*
 * Holds a currency string and a Double value, with Lombok generating accessors, value-based
 * equality and toString. writeToParcel writes the currency and then the value, and the Parcel
 * constructor, reached through CREATOR, reads them back in that same order.
 */
package com.amazon.trans.storeapp.service.facade.model;

import android.os.Parcel;
import android.os.Parcelable;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@EqualsAndHashCode
@ToString
public class AdviceAmount implements Parcelable {

    @Getter
    @Setter
    private String currency;
    @Getter
    @Setter
    private Double value;

    public AdviceAmount() {
    }

    public AdviceAmount(String currency, Double value) {
        this.currency = currency;
        this.value = value;
    }

    /**
     * Reads must stay in the order writeToParcel writes, since a Parcel carries no field names.
     */
    protected AdviceAmount(Parcel in) {
        this.currency = in.readString();
        this.value = in.readDouble();
    }

    public static final Creator<AdviceAmount> CREATOR = new AdviceAmountCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.currency);
        dest.writeDouble(this.value);
    }
}
