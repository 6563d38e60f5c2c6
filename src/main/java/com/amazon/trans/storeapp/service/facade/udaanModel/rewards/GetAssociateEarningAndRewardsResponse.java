/*
 * Bundles three separately typed search outputs into one response; Lombok @Data generates the
 * accessors, and each field stays null until it is set.
 */
package com.amazon.trans.storeapp.service.facade.udaanModel.rewards;

import lombok.Data;

@Data
public class GetAssociateEarningAndRewardsResponse {
    private SearchAssociateAggregatedEarningsOutput searchAssociateAggregatedEarningsOutput;
    private SearchAssociateRankOutput searchAssociateRankOutput;
    private SearchAssociateCampaignRewardDetailsOutput searchAssociateCampaignRewardDetailsOutput;
}
