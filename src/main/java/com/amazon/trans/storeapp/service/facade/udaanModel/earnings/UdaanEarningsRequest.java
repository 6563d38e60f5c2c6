/*
 * Request bounding an earnings query by string start and end dates.
 */
package com.amazon.trans.storeapp.service.facade.udaanModel.earnings;

import lombok.Data;

@Data
public class UdaanEarningsRequest {
    private String startDate;
    private String endDate;
}
