/*
 * Carries the parameters for an OTA update check and lets them cross process boundaries as a
 * Parcelable. The constructor fills in defaults, and getQueryString renders the targeting fields
 * as a JSON-style object. writeToParcel and readFromParcel must keep the same field order, because
 * a Parcel is read back sequentially.
 */
package com.amazon.trans.storeapp.util;

import android.os.Parcel;
import android.os.Parcelable;

import com.amazon.madsota.model.IBaseParams;
import com.amazon.trans.storeapp.StoreApp;

public class UpdateParams implements IBaseParams {

    private String clientId;
    private String region;
    private String domain;
    private int manifestRetryCount;
    private String accessPointId;
    private  String countryCode;
    private String city;
    private String storeChainOwnerId;

    /**
     * Android uses this to rebuild instances from a Parcel; it delegates to the Parcel
     * constructor.
     */
    public static final Parcelable.Creator<UpdateParams> CREATOR = new Parcelable.Creator<UpdateParams>() {
        @Override
        public UpdateParams createFromParcel(Parcel parcel) {
            return new UpdateParams(parcel);
        }
        @Override
        public UpdateParams[] newArray(int size) {
            return new UpdateParams[size];
        }
    };

    public UpdateParams(Parcel parcel) {
        this.readFromParcel(parcel);
    }

    public UpdateParams(String accessPointId,String countryCode,String city,String storeChainOwnerId,int manifestRetryCount,String popId,String daft) {
        this.accessPointId = accessPointId;
        this.countryCode =  countryCode;
        // A null city or store chain owner becomes "ALL"; the client ID depends only on the XPT
        // build flag, and popId and daft are kept as region and domain.
        this.city =  city == null ? "ALL" : city;
        this.storeChainOwnerId =  storeChainOwnerId == null ? "ALL" : storeChainOwnerId;
        this.clientId =  StoreApp.isXPTApk() ? "XPTApp" : "IHSSTOREAPP_WW";
        this.manifestRetryCount = manifestRetryCount;
        this.region =  popId;
        this.domain = daft;
    }

    public int describeContents() {
        return 0;
    }

    public String getClientDomain() {
        return this.domain;
    }

    public String getClientID() {
        return this.clientId;
    }

    public String getClientRegion() {
        return this.region;
    }

    public int getManifestRetryCount() {
        return this.manifestRetryCount;
    }

    /**
     * Builds the text by concatenation with a fixed app version, e.g.
     * {"accessPointId":"A1","countryCode":"IN","city":"ALL","storeChainOwnerId":"ALL","CURRENT_APP_VERSION":"1.2.201325.0"}.
     */
    public String getQueryString() {
        StringBuilder builder = new StringBuilder("{");
        builder.append("\"").append("accessPointId").append("\":\"").append(this.accessPointId).append("\",");
        builder.append("\"").append("countryCode").append("\":\"").append(this.countryCode).append("\",");
        builder.append("\"").append("city").append("\":\"").append(this.city).append("\",");
        builder.append("\"").append("storeChainOwnerId").append("\":\"").append(this.storeChainOwnerId).append("\",");
        builder.append("\"").append("CURRENT_APP_VERSION").append("\":\"").append("1.2.201325.0");
        builder.append("\"}");
        return builder.toString();
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; reordering either side
     * would assign values to the wrong fields.
     */
    public void readFromParcel(Parcel parcel) {
        this.clientId = parcel.readString();
        this.accessPointId = parcel.readString();
        this.countryCode = parcel.readString();
        this.city = parcel.readString();
        this.storeChainOwnerId = parcel.readString();
        this.manifestRetryCount = parcel.readInt();
        this.region = parcel.readString();
        this.domain = parcel.readString();
    }

    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.clientId);
        parcel.writeString(this.accessPointId);
        parcel.writeString(this.countryCode);
        parcel.writeString(this.city);
        parcel.writeString(this.storeChainOwnerId);
        parcel.writeInt(this.manifestRetryCount);
        parcel.writeString(this.region);
        parcel.writeString(this.domain);
    }
}
