/*
 * Lombok data holder grouping tier details with a list of per-campaign progress details.
 */
package com.amazon.trans.storeapp.service.facade.udaanModel.rewards;

import java.util.List;

import lombok.Data;

@Data
public class SearchAssociateCampaignRewardDetailsOutput {
    private TierDetails tierDetails;
    private List<CampaignProgressDetails> campaignProgressDetailsList;

}
