/*
 * Holds the Advice list answering a month-applicability request.
 */
package com.amazon.trans.storeapp.service.facade.model;

import java.util.List;

import lombok.Data;

@Data
public class GetPaymentAdvicesApplicableForMonthResponse {
    private List<Advice> advices;
}
