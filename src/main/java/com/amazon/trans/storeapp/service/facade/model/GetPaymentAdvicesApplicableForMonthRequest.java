/*
 * Asks for the advices that apply to one Month at an access point.
 */
package com.amazon.trans.storeapp.service.facade.model;

import lombok.Data;

@Data
public class GetPaymentAdvicesApplicableForMonthRequest {
    private String accessPointId;
    private Month month;
}
