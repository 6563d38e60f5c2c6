/*
 * Holds one package's payment at an access point, with cash collected and balance due as Amount
 * values.
 */
package com.amazon.trans.storeapp.service.facade.model;

import com.amazon.trans.storeapp.service.storm.model.ClientInfo;

import lombok.Data;

@Data
public class PaymentDetails {

	private String packageId;
	private String accessPointId;
	private ClientInfo clientInfo;
	private Amount cashCollected;
	private Amount balanceDue;
	private String purpose;
}
