/*
 * Holds an aggregate status string, a grace period count that defaults to zero when unset, and
 * EligibilityStatusDetails keyed by string.
 */
package com.amazon.trans.storeapp.service.facade.model;

import java.util.Map;

import lombok.Data;

@Data
public class CheckDeviceEligibilityResponse {
	private String aggregateDeviceEligibilityStatus;
	private int aggregateGracePeriodLeft;
	private Map<String, EligibilityStatusDetails> eligibilityStatus;
}
