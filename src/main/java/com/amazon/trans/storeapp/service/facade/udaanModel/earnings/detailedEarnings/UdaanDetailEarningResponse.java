/*
 * Lombok @Data holder pairing a start and end long with EarningDetails lists grouped under string
 * keys.
 */
package com.amazon.trans.storeapp.service.facade.udaanModel.earnings.detailedEarnings;

import java.util.List;
import java.util.Map;

import lombok.Data;

@Data
public class UdaanDetailEarningResponse {
    private long validStartDate;
    private long validEndDate;
    private Map<String, List<EarningDetails>> earningMap;
}
