/*
 * getId and toString both return the wire string given to each constant, which is why callers
 * compare it with toString().equals(...).
 */
package com.amazon.trans.storeapp.constants;

public enum ClientId {

	AMZN_TRANS_SYSTEMS("AmazonTransportationSystems"), AMZN_TRANS_RETURNS(
			"AmazonTransportationReturns"),
			ORDT("ORDT"); // XPT

	private String clientId = "";

	ClientId(String id) {

		this.clientId = id;
	}

	public final String getId() {
		return toString();
	}

	@Override
	public final String toString() {

		return clientId;
	}
}
