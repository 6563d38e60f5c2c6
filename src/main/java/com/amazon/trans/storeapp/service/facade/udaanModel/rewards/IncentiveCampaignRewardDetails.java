/*
 * Groups a reward type string with three reward shapes: a list of slab rewards, one multiplier
 * detail and a list of multiplier campaign rewards.
 */
package com.amazon.trans.storeapp.service.facade.udaanModel.rewards;

import java.util.List;

import lombok.Data;

@Data
public class IncentiveCampaignRewardDetails {

	private	String	rewardType;

	private	List<SlabRewardDetails>		slabRewardDetailsList;
	private	MultiplierRewardDetails		multiplierRewardDetails;
	private	List<MultiplierIncentiveCampaignRewardDetails>	multiplierIncentiveCampaignRewardList;
}
