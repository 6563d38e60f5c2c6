/*
 * String keys, display defaults and two numeric thresholds for the scorecard screens. Apart from
 * the two doubles, every member is a String.
 */
package com.amazon.trans.storeapp.constants;

public class ScoreCardConstants {
    /**
     * ZERO_STRING and DECIMAL_FORMAT_STRING share the text "0.0" but are separate constants, so
     * changing one leaves the other as it is.
     */
    public static final String ZERO_STRING = "0.0";
    public static final String CURR_DATE = "currDate";
    /**
     * AVERAGE_SCORE_MIN (5.0) sits below GREAT_SCORE_MIN (8.0). A score of 6.5 reaches the first
     * but not the second, while 8.0 reaches both.
     */
    public static final double GREAT_SCORE_MIN = 8.0;
    public static final double AVERAGE_SCORE_MIN = 5.0;
    public static final String OVERALL_SCORE = "OverAllScore";
    public static final String IHS_SAMMAAN_PERFORMANCE = "IHSSammaanPerformance";
    public static final String IHS_SAMMAAN_CONTEST_FOR_THE_MONTH = "ContestForTheMonth";
    public static final String IHS_SAMMAAN_BENEFIT="Benefit";
    public static final String IHS_SAMMAAN_DATA_UPDATED_TILL = "DataUpdatedTill";
    public static final String IHS_SAMMAAN_RANK_IN_ZONE = "RankInZone";
    public static final String IHS_SAMMAAN_MTD_PERFORMANCE = "MTDPerformance";
    public static final String IHS_SAMMAAN_NEXT_SCHEDULE_TO_REDEEM_POINTS = "NextScheduleToRedeemPoints";
    public static final String IHS_SAMMAAN_TOTAL_AVAILABLE_POINTS = "TotalAvailablePoints";
    public static final String WEEKLY_PERFORMANCE_HISTORY = "WeeklyPerformanceScoreHistory";
    public static final String WEEKLY_PERFORMANCE_SCORE_MAP = "WeeklyPerformanceScoreMap";
    public static final String SCORE = "score";
    public static final String REJECT_PERCENT = "Reject";
    public static final String LAST_WEEK_DEFECTS = "LastWeekDefects";
    public static final String LAST_NWEEKS_DEFECTS = "LastNWeekDefects";
    public static final String TOTAL_DEFECTS = "TotalDefects";
    public static final String FALSE_ATTEMPT_SCANS = "FalseAttemptScans";
    public static final String FALSE_DELIVERY_SCANS = "FalseDeliveryScans";
    public static final String BEHAVIORAL_ISSUES = "BehavioralIssues";
    /**
     * As a DecimalFormat pattern, "0.0" gives at least one integer digit and exactly one fraction
     * digit, so 0.25 prints as "0.2" under the default half-even rounding.
     */
    public static final String DECIMAL_FORMAT_STRING = "0.0";
    public static final String DASH_STRING = "-";
    public static final String SDS_NON_COMPLIANCE_UTCR = "SDSNonComplianceUtcr";
    public static final String SDS_NON_COMPLIANCE_UTL = "SDSNonComplianceUtl";
    public static final String DELIVERY_SUCCESS_RATE = "DSR";
    public static final String STORE_META_DATA = "StoreMetaData";
    /**
     * This has the same text as the code of PaymentMethod.COD_CARD, so
     * PaymentMethod.getPaymentMethod(MPOS_PAYMENT_METHOD) returns COD_CARD.
     */
    public static final String MPOS_PAYMENT_METHOD = "MPOS";
}
