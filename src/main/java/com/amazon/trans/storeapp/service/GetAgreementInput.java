/*
 * Query input for fetching an agreement; toString renders the GST flag as isGstEnabled=1 or
 * isGstEnabled=0, or an empty string while unset.
 */
package com.amazon.trans.storeapp.service;

public class GetAgreementInput {

	 private Boolean isGstEnabled;

	public boolean getIsGstEnabled() {
		return isGstEnabled;
	}

	public void setIsGstEnabled(boolean isGstEnabled) {
		this.isGstEnabled = isGstEnabled;
	}

	
	  public String toString() {
	        StringBuilder buffer = new StringBuilder();
	        if (isGstEnabled != null) {
	            buffer.append("isGstEnabled=");
	            buffer.append(isGstEnabled ? "1" : "0");
	        }

	        return buffer.toString();
	    }

	
}
