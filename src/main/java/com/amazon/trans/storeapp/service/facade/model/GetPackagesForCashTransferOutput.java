package com.amazon.trans.storeapp.service.facade.model;

import com.amazon.trans.storeapp.service.storm.model.PaginatedResponse;

import java.util.List;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * Response payload for packages for cash transfer; equality ignores pagination fields inherited
 * from PaginatedResponse.
 */
@ToString
@EqualsAndHashCode(callSuper = false)
public class GetPackagesForCashTransferOutput extends PaginatedResponse {
	/**
	 * List of the payment details related to the packages obtained
	 */
	@Getter
	@Setter
	private List<PaymentDetails> paymentDetailsList;
}
