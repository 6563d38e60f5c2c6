/*
 * Parcelable request parameters sent as an intent extra, supplying client ID, query string and
 * manifest retry count.
 */
package com.amazon.madsota.model;

import android.os.Parcelable;

public interface IBaseParams extends Parcelable{

    public String getQueryString();

    public String getClientRegion();
	
	public String getClientDomain();

    public String getClientID();
	
	public int getManifestRetryCount();
	
}
