package com.amazon.trans.storeapp.service.facade.model;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * Model class representing the output payload for get package by scanned client
 * reference
 *
 */
@ToString
@EqualsAndHashCode
public class GetPackageByClientReferenceOutput {
	/**
	 * Verbose object for package with given client reference id.
	 */
	@Getter
	@Setter
	private Package accessPointPackage;

}
