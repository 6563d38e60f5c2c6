/*
 * Builder-made request that carries a start date and an end date as long values.
 */
package com.amazon.trans.storeapp.service.facade.udaanModel.rewards;

import lombok.Builder;
import lombok.Data;

@Builder
@Data
public class GetCampaignActivitiesRequest {
    private long startDate;
    private long endDate;
}
