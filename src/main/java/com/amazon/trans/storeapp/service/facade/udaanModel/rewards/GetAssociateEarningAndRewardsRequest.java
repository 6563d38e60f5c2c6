/*
 * Lombok-built request value that holds a start date and an end date as long numbers.
 */
package com.amazon.trans.storeapp.service.facade.udaanModel.rewards;

import lombok.Builder;
import lombok.Data;

@Builder
@Data
public class GetAssociateEarningAndRewardsRequest {
    private long startDate;
    private long endDate;
}
