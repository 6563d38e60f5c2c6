/*
 * Holds one campaign's name, description, terms, state and start and end times, with its rule
 * details nested below.
 */
package com.amazon.trans.storeapp.service.facade.udaanModel.rewards;

import lombok.Data;

@Data
public class IncentiveCampaign {

	/**
	 * These are primitive longs, so an unset date reads as zero rather than null.
	 */
	private	long		campaignStartDate;
	private	long		campaignEndDate;

	private	String		campaignName;
	private	String		campaignDescription;
	private	String		campaignTermsAndCondition;
	private	String		campaignState;

	private	IncentiveCampaignRuleDetails	incentiveCampaignRuleDetails;
}
