package com.amazon.trans.storeapp.service.facade.model;

import java.util.Map;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * Model class representing the input payload for company bundle multi-factor auth status call.
 *
 */
@ToString
@EqualsAndHashCode
public class GetMfaStatusRequest {
	/**
	 * Access point id to be used to get multi-factor auth status.
	 */
	@Getter
	@Setter
	private String accessPointId;
	/**
	 * The company bundle map that contains key,value pairs
	 */
	@Getter
	@Setter
	private Map<String,String> bundle;
	/**
	 * The customer id to be used to fetch multi-factor auth status
	 */
	@Getter
	@Setter
	private String customerId;

}
