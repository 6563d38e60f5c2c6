package com.amazon.trans.storeapp.service.facade.model;

import com.amazon.trans.storeapp.service.storm.model.PaginatedRequest;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * Model class representing the input payload for get packages for cash transfer
 *
 */
@ToString
@EqualsAndHashCode(callSuper = false)
public class GetPackagesForCashTransferInput extends PaginatedRequest {
	/**
	 * Access point id for which get packages call is invoked
	 */
	@Getter
	@Setter
	private String accessPointId;
	/**
	 * Purpose for which packages are requested
	 */
	@Getter
	@Setter
	private String purpose;
	/**
	 * Time window for which packages are requested
	 */
	@Getter
	@Setter
	private TimeWindow timeWindow;
}
