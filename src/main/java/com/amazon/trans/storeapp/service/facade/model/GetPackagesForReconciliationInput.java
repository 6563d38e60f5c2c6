package com.amazon.trans.storeapp.service.facade.model;

import com.amazon.trans.storeapp.service.storm.model.PaginatedRequest;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * Input payload for packages for reconciliation; equals and hashCode ignore the inherited paging
 * fields.
 */
@EqualsAndHashCode(callSuper = false)
@ToString
public class GetPackagesForReconciliationInput extends PaginatedRequest {
	/**
	 * access point id for which get packages for reconciliation call is made
	 */
	@Getter
	@Setter
	private String accessPointId;
}
