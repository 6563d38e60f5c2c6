/*
 * Response for a reconciliation package query, carrying one page of payment details and a
 * reconciliation flag, with paging fields inherited from PaginatedResponse.
 */
package com.amazon.trans.storeapp.service.facade.model;

import com.amazon.trans.storeapp.service.storm.model.PaginatedResponse;

import java.util.List;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * With callSuper false, equals and hashCode compare only the two fields declared here, so
 * inherited paging state is ignored.
 */
@EqualsAndHashCode(callSuper = false)
@ToString
public class GetPackagesForReconciliationOutput extends PaginatedResponse {
	/**
	 * list payment details for reconciliation object
	 */
	@Getter
	@Setter
	private List<PaymentDetails> paymentDetailsList;
	/**
	 * flag for payment reconciliation availability
	 */
	@Getter
	@Setter
	private Boolean paymentReconciled;
}
