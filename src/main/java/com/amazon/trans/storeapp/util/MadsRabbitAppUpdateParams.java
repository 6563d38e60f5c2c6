/*
 * Holds device and app attributes for a manifest update request and supplies them through the
 * IBaseParams getters. The main constructor fills them from the current Build values and the
 * grouping constants. The Parcel constructor, reached through CREATOR, restores them from a parcel
 * written by writeToParcel. getQueryString packs every attribute except clientId, domain and
 * manifestRetryCount into one JSON-style string; those three are returned by their own getters.
 */
package com.amazon.trans.storeapp.util;

import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

import com.amazon.madsota.model.IBaseParams;

public class MadsRabbitAppUpdateParams implements IBaseParams {
    // Rabbit App Attributes. These values are in the query string of a manifest request
    private String country;
    private String daType;
    private String deviceCarrier;
    private String deviceManufacturer;
    private String deviceModel;
    private String deviceSDKVersion;
    private String deviceOSVersion;
    private String programType;
    private String serviceAreaId;

    private String clientId; /* storeapp = IHSRABBIT_IN */
    private String domain;
    private String regionId;

    private int manifestRetryCount;
    /**
     * Sent under the CURRENT_APP_VERSION key in the query string and carried through parcels.
     */
    private String CURRENT_APP_VERSION;

    public MadsRabbitAppUpdateParams(String regionId, String domain, String carrier) {
        this.clientId = MadsRabbitAppGroupingAttributes.CLIENT_ID;
        this.deviceManufacturer = Build.MANUFACTURER;
        this.deviceModel = Build.MODEL;
        // The SDK level is stored as decimal text; for example 28 becomes "28".
        this.deviceSDKVersion = Integer.toString(Build.VERSION.SDK_INT);
        this.deviceOSVersion = Build.VERSION.RELEASE;
        // A null carrier becomes "", so the query string holds "deviceCarrier":"" rather than the
        // text null that StringBuilder would append.
        this.deviceCarrier = getEmptyStringForNull(carrier);

        this.country = MadsRabbitAppGroupingAttributes.USER_COUNTRY;
        this.daType = MadsRabbitAppGroupingAttributes.USER_DA_TYPE;
        this.programType = MadsRabbitAppGroupingAttributes.USER_PROGRAM_TYPE;
        // regionId and domain are stored as given, without the null check applied to the carrier.
        this.regionId = regionId;
        this.serviceAreaId = MadsRabbitAppGroupingAttributes.USER_SERVICE_AREA_ID;

        this.CURRENT_APP_VERSION = MadsRabbitAppGroupingAttributes.CURRENT_APP_VERSION;
        this.manifestRetryCount = MadsRabbitAppGroupingAttributes.MANIFEST_RETRY_COUNT;
        this.domain = domain;
    }

    public MadsRabbitAppUpdateParams(Parcel in) {
        readFromParcel(in);
    }

    @Override
    public int describeContents() {
        // The parcel holds no file descriptors, so no special contents are reported.
        return 0;
    }

    /**
     * @return the client domain
     */
    @Override
    public String getClientDomain() {
        return this.domain;
    }

    @Override
    public String getClientID() {
        return this.clientId;
    }

    @Override
    public String getClientRegion() {
        return this.regionId;
    }

    @Override
    public int getManifestRetryCount() {
        return this.manifestRetryCount;
    }

    private String getEmptyStringForNull(String messageError) {
        if (messageError == null) {
            messageError = "";
        }
        return messageError;
    }

    /**
     * Overridden method that returns the app specific parameters required to be passed to the manifest server
     */
    @Override
    public String getQueryString() {
        StringBuilder queryStringBuilder = new StringBuilder();
        // Builds a flat JSON-style object with keys in a fixed order; for example, a null carrier
        // yields ,"deviceCarrier":"", and the final append closes the last value and the object.
        queryStringBuilder.append("{\"deviceManufacturer\":\"").append(this.deviceManufacturer).append("\",\"deviceModel\":\"")
        .append(this.deviceModel).append("\",\"deviceSDKVersion\":\"").append(this.deviceSDKVersion)
        .append("\",\"deviceOSVersion\":\"").append(this.deviceOSVersion).append("\",\"deviceCarrier\":\"")
        .append(this.deviceCarrier).append("\",\"country\":\"").append(this.country).append("\",\"daType\":\"")
        .append(this.daType).append("\",\"programType\":\"").append(this.programType).append("\",\"regionId\":\"")
        .append(this.regionId).append("\",\"serviceAreaId\":\"").append(this.serviceAreaId)
        .append("\",\"CURRENT_APP_VERSION\":\"").append(this.CURRENT_APP_VERSION).append("\"}");

        return queryStringBuilder.toString();
    }

    public void readFromParcel(Parcel in) {

        // Fields must be read in exactly the order writeToParcel writes them, with the retry count
        // read as an int in its place; reordering either method shifts every later value.
        this.clientId = in.readString();
        this.deviceManufacturer = in.readString();
        this.deviceModel = in.readString();
        this.deviceSDKVersion = in.readString();
        this.deviceOSVersion = in.readString();
        this.deviceCarrier = in.readString();
        this.country = in.readString();
        this.daType = in.readString();
        this.programType = in.readString();
        this.regionId = in.readString();
        this.serviceAreaId = in.readString();
        this.CURRENT_APP_VERSION = in.readString();
        this.manifestRetryCount = in.readInt();
        this.domain = in.readString();

    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The order of these writes defines the parcel layout that readFromParcel reads back.
        parcel.writeString(this.clientId);
        parcel.writeString(this.deviceManufacturer);
        parcel.writeString(this.deviceModel);
        parcel.writeString(this.deviceSDKVersion);
        parcel.writeString(this.deviceOSVersion);
        parcel.writeString(this.deviceCarrier);
        parcel.writeString(this.country);
        parcel.writeString(this.daType);
        parcel.writeString(this.programType);
        parcel.writeString(this.regionId);
        parcel.writeString(this.serviceAreaId);
        parcel.writeString(this.CURRENT_APP_VERSION);
        parcel.writeInt(this.manifestRetryCount);
        parcel.writeString(this.domain);
    }

    /**
     * Lets the platform rebuild instances from a parcel, for example when one is passed between
     * processes.
     */
    public static final Parcelable.Creator<MadsRabbitAppUpdateParams> CREATOR = new Parcelable.Creator<MadsRabbitAppUpdateParams>() {
        @Override
        public MadsRabbitAppUpdateParams createFromParcel(Parcel in) {
            return new MadsRabbitAppUpdateParams(in);
        }

        @Override
        public MadsRabbitAppUpdateParams[] newArray(int size) {
            return new MadsRabbitAppUpdateParams[size];
        }
    };
}
