/*
 * Reward and campaign constants: type and state strings, tier names, numeric limits and a table of
 * month-name string resources.
 */
package com.amazon.trans.storeapp.constants;

import com.amazon.trans.storeapp.easy.R;

public class RewardsConstants {

    public static final String AGGREGATION_TYPE = "MONTH";
    public static final String SLAB_BASED_REWARD_TYPE = "SLAB_BASED";
    public static final String CAMPAIGN_STATE_LIVE = "LIVE";
    public static final String CAMPAIGN_STATE_EXPIRED = "EXPIRED";
    /**
     * This one is mixed case, unlike the upper-case state values around it, so an equals check
     * against it will not match "ENDED".
     */
    public static final String CAMPAIGN_STATUS_ENDED = "Ended";
    public static final String CAMPAIGN_STATE_BD_APPROVED = "APPROVED_BY_BD";
    public static final String MULTIPLIER_REWARD_TYPE = "MULTIPLIER";
    public static final String MULTIPLIER_INCENTIVE_SLAB_REWARD_TYPE = "MULTIPLIER_INCENTIVE_SLAB";
    public static final int CURRENCY_SCALING = 6;
    public static final int CURRENCY_SCALE_DIGIT_COUNT = 2;
    public static final String TIER_BRONZE = "BRONZE";
    public static final String TIER_GOLD = "GOLD";
    public static final String TIER_SILVER = "SILVER";
    public static final int MAX_RANK_FOR_LEADERSHIP_BOARD = 10;
    /**
     * Indexed from 0 for January to 11 for December, so month number 3 (March) is read at index 2,
     * and an index of 12 or more throws.
     */
    public static final int[] MONTH_NAMES = {R.string.month_name_jan, R.string.month_name_feb,
            R.string.month_name_mar, R.string.month_name_apr, R.string.month_name_may,
            R.string.month_name_june, R.string.month_name_july, R.string.month_name_aug,
            R.string.month_name_sept, R.string.month_name_oct,
            R.string.month_name_nov, R.string.month_name_dec};

}
