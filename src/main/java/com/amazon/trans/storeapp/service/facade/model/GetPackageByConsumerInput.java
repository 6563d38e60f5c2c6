package com.amazon.trans.storeapp.service.facade.model;

import com.amazon.trans.storeapp.service.storm.model.PaginatedRequest;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * Model class representing the input payload for get package by consumer
 *
 */
@ToString
@EqualsAndHashCode(callSuper=false)
public class GetPackageByConsumerInput extends PaginatedRequest {
	/**
	 * Access point id for which the API is invoked.
	 */
	@Getter
	@Setter
	private String accessPointId;
	/**
	 * Scanned consumer reference id
	 */
	@Getter
	@Setter
	private com.amazon.trans.storeapp.service.storm.model.ClientInfo clientInfo;
}
