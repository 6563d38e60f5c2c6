/*
 * Response wrapper around a single list of IncentiveCampaign entries, which is null until set.
 */
package com.amazon.trans.storeapp.service.facade.udaanModel.rewards;

import java.util.List;

import lombok.Data;

@Data
public class GetCampaignActivitiesResponse {
    private List<IncentiveCampaign> incentiveCampaigns;
}
