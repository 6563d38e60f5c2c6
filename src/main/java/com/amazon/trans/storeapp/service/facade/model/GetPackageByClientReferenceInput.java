package com.amazon.trans.storeapp.service.facade.model;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * Model class representing the input payload for get package by scanned client
 * reference
 *
 */
@ToString
@EqualsAndHashCode
public class GetPackageByClientReferenceInput {
	/**
	 * Access point id for which get package call is invoked.
	 */
	@Getter
	@Setter
	private String accessPointId;
	/**
	 * Scanned client reference.
	 */
	@Getter
	@Setter
	private ClientInfo clientInfo;

}
