/*
 * Access point payment config: two-level string-keyed RateConfig lists, and RateCards keyed by
 * string.
 */
package com.amazon.trans.storeapp.service.facade.model;

import java.util.List;
import java.util.Map;

import lombok.Data;

@Data
public class GetPaymentConfigResponse {
    private String accessPointId;
    private Map<String,Map<String,List<RateConfig>>> rateCard;
    private Map<String, RateCard> paymentTypeToRateCard;
}
