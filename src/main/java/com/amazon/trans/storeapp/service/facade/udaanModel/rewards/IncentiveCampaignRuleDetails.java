/*
 * Wraps only the reward details, the single link from a campaign's rules to its rewards.
 */
package com.amazon.trans.storeapp.service.facade.udaanModel.rewards;

import lombok.Data;

@Data
public class IncentiveCampaignRuleDetails {
	
	private	IncentiveCampaignRewardDetails	incentiveCampaignRewardDetails;
}
