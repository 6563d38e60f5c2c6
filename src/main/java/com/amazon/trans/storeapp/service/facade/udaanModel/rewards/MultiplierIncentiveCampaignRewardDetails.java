/*
 * Describes one multiplier reward entry: its category and supported attributes, multiplier and
 * base incentive bounds, associated base points or commission, and a slab id.
 */
package com.amazon.trans.storeapp.service.facade.udaanModel.rewards;

import java.math.BigDecimal;

import lombok.Data;

@Data
public class MultiplierIncentiveCampaignRewardDetails {

	private	String	multiplierIncentiveCategory;
	private	String	supportedSlabBasedRewardsAttributes;

	/**
	 * All numeric fields here are boxed, so each can be null when absent, unlike the campaign's
	 * primitive dates.
	 */
	private	Long 		multiplierMaximumValue;
	private	Long 		minimumBaseIncentiveValue;
	/**
	 * BigDecimal keeps decimal fractions exact, unlike double.
	 */
	private	BigDecimal	multiplierValue;
	private	BigDecimal	baseIncentiveCommissionAssociated;
	private	Long 		maximumBaseIncentiveValue;
	private	Long 		baseIncentivePointAssociated;
	private	Long 		multiplierMinimumValue;
	private	Long 		slabId;
}
