/*
 * Carries client, region, domain, retry and location values through IBaseParams, and can pass
 * between Android components as a Parcelable. getQueryString renders tag, country code and city as
 * a JSON object string with a fixed app version.
 */
package com.amazon.trans.storeapp.util;

import android.os.Parcel;
import android.os.Parcelable;

import com.amazon.madsota.model.IBaseParams;

public class UdaanUpdateParams implements IBaseParams{
	
	private int manifestRetryCount;
	private String clientId;
	private String countryCode;
	private String city;
	private String associateTag;
	
	private String region;
	private String domain;

	/**
	 * The client ID is fixed to EasyApp and a null city becomes ALL.
	 */
	public UdaanUpdateParams(String tag, String cCode, String city, int mRetryCount, String region, String domain) {
		this.clientId = "EasyApp";
		this.countryCode = cCode;
		this.city = city != null ? city : "ALL";
		this.associateTag = tag;
		this.region = region;
		this.domain = domain;
		this.manifestRetryCount = mRetryCount;
	}
	
	/**
	 * 0 means the parcel holds no file descriptors.
	 */
	@Override
	public int describeContents(){
		return 0;
	}

	@Override
	public String getClientDomain() {
		return domain;
	}

	@Override
	public String getClientID() {
		return clientId;
	}

	@Override
	public String getClientRegion() {
		return region;
	}

	@Override
	public int getManifestRetryCount() {
		return manifestRetryCount;
	}

	@Override
	public String getQueryString() {
		// Example: tag T, country C and no city give
		// {"associateTag":"T","countryCode":"C","city":"ALL", then the version.
		StringBuilder sb = new StringBuilder("{");

		sb.append("\"associateTag\":\"").append(associateTag).append("\",");
		sb.append("\"countryCode\":\"").append(countryCode).append("\",");
		sb.append("\"city\":\"").append(city).append("\",");
		sb.append("\"CURRENT_APP_VERSION\":\"").append("1.2.201325.0").append("\"}");

		return sb.toString();
	}

	/* everything below here is for implementing Parcelable */

	// write the object's data to the passed-in Parcel
	@Override
	public void writeToParcel(Parcel out, int flags) {
		// The write order must match readFromParcel exactly: clientId, countryCode, city,
		// associateTag, the retry count, then region and domain.
		out.writeString(clientId);
		out.writeString(countryCode);
		out.writeString(city);
		out.writeString(associateTag);
		out.writeInt(manifestRetryCount);
		out.writeString(region);
		out.writeString(domain);
	}

	/**
	 * Used by the CREATOR; it bypasses the other constructor, so its defaults are not applied.
	 */
	public UdaanUpdateParams(Parcel in) {
		readFromParcel(in);
	}

	/**
	 * Changing this order without changing writeToParcel shifts every later field.
	 */
	public void readFromParcel(Parcel in) {
		clientId = in.readString();
		countryCode = in.readString();
		city = in.readString();
		associateTag = in.readString();

		manifestRetryCount = in.readInt();
		region = in.readString();
		domain = in.readString();
	}

	// Used to regenerate the object from a Parcel
	public static final Parcelable.Creator<UdaanUpdateParams> CREATOR = new UdaanUpdateParamsCreator(); 
}
