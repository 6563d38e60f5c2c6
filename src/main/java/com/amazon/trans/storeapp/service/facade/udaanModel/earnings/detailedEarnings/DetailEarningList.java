/*
 * Holds one date range's negative, positive and total earnings as text, built with the Lombok
 * builder.
 */
package com.amazon.trans.storeapp.service.facade.udaanModel.earnings.detailedEarnings;

import lombok.Builder;
import lombok.Data;

@Data
@Builder
public class DetailEarningList {
    private String dateRange;
    private String negativeEarning;
    private String totalEarning;
    private String positiveEarning;
}
