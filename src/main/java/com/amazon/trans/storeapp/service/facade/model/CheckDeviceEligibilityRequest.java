/*
 * Carries a device IMEI number, a store id and free-form string attributes, with Lombok-generated
 * accessors.
 */
package com.amazon.trans.storeapp.service.facade.model;

import java.util.Map;

import lombok.Data;

@Data
public class CheckDeviceEligibilityRequest {
	private String deviceImeiNumber;
	private String storeId;
	private Map<String, String> eligibilityAttributes;
}
