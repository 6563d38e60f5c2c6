/*
 * Asks for an access point's payment configuration over a DateRange.
 */
package com.amazon.trans.storeapp.service.facade.model;

import lombok.Data;

@Data
public class GetPaymentConfigRequest {
    private String accessPointId;
    private DateRange paymentPeriod;
}
