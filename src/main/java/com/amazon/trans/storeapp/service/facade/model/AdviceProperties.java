/*
 * Carries the package counts, incentives, deduction amounts and transaction date range of one
 * payment advice, as a Lombok data holder that is also Parcelable. Jackson maps it to and from
 * JSON, using custom serializers for the two dates. writeToParcel and the Parcel constructor must
 * agree field by field, and CREATOR hands Parcel reads to that constructor. The Parcel order is
 * not the declaration order: the two dates come before the two deduction strings.
 */
package com.amazon.trans.storeapp.service.facade.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.amazon.trans.storeapp.service.storm.model.DateDeserializer;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.util.Date;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@EqualsAndHashCode
@ToString
public class AdviceProperties implements Parcelable {

    @Getter
    @Setter
    private Integer totalPackagesCount;
    @Getter
    @Setter
    private Integer pickupPackagesCount;
    @Getter
    @Setter
    private Integer cReturnPackagesCount;
    @Getter
    @Setter
    private Integer deliveryPackagesCount;
    @Getter
    @Setter
    private Incentive fddsIncentive;
    @Getter
    @Setter
    private Incentive mposIncentive;
    @Getter
    @Setter
    private Incentive mobileUsageIncentive;
    @Getter
    @Setter
    private Incentive peakIncentive;
    @Getter
    @Setter
    private Incentive dsrIncentive;
    @Getter
    @Setter
    private String lostAndDamageAmount;
    @Getter
    @Setter
    private String otherDeductionsAmount;
    /**
     * The date fields go through DateSerializer and DateDeserializer in both JSON directions, so
     * their format is set by those classes rather than by Jackson's default.
     */
    @Getter
    @Setter
    @JsonSerialize(using = DateSerializer.class)
    @JsonDeserialize(using = DateDeserializer.class)
    private Date minTransactionDate;
    @Getter
    @Setter
    @JsonSerialize(using = DateSerializer.class)
    @JsonDeserialize(using = DateDeserializer.class)
    private Date maxTransactionDate;

    public AdviceProperties() {
    }

    /**
     * Each read must line up with the matching write in writeToParcel, in type and position.
     * Reordering or adding a field on only one side makes every later read take the wrong bytes.
     */
    protected AdviceProperties(Parcel in) {
        this.totalPackagesCount = in.readInt();
        this.pickupPackagesCount = in.readInt();
        this.cReturnPackagesCount = in.readInt();
        this.deliveryPackagesCount = in.readInt();
        // Incentives and dates travel through Java serialization, so the value read back is cast
        // to its declared type. Incentive therefore has to be Serializable for this path to work.
        this.fddsIncentive = (Incentive) in.readSerializable();
        this.mposIncentive = (Incentive) in.readSerializable();
        this.mobileUsageIncentive = (Incentive) in.readSerializable();
        this.peakIncentive = (Incentive) in.readSerializable();
        this.dsrIncentive = (Incentive) in.readSerializable();
        this.minTransactionDate = (Date) in.readSerializable();
        this.maxTransactionDate = (Date) in.readSerializable();
        // The two deduction strings are read last because writeToParcel writes them after the
        // dates, even though they are declared before them.
        this.lostAndDamageAmount = in.readString();
        this.otherDeductionsAmount = in.readString();
    }

    /**
     * Writes the four counts as ints, then the five incentives and two dates as serializables,
     * then the two strings. The constructor above reads them in exactly this sequence.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.totalPackagesCount);
        dest.writeInt(this.pickupPackagesCount);
        dest.writeInt(this.cReturnPackagesCount);
        dest.writeInt(this.deliveryPackagesCount);
        dest.writeSerializable(this.fddsIncentive);
        dest.writeSerializable(this.mposIncentive);
        dest.writeSerializable(this.mobileUsageIncentive);
        dest.writeSerializable(this.peakIncentive);
        dest.writeSerializable(this.dsrIncentive);
        dest.writeSerializable(this.minTransactionDate);
        dest.writeSerializable(this.maxTransactionDate);
        dest.writeString(this.lostAndDamageAmount);
        dest.writeString(this.otherDeductionsAmount);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AdviceProperties> CREATOR = new AdvicePropertiesCreator();
}
