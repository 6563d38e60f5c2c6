/*
 * Gathers the fixed strings that screens use as extra names when passing data to each other, so
 * the writer and the reader of an extra use the very same text. A few values that are not keys sit
 * alongside them, such as two ints and a date pattern. Nothing here holds state or needs calls in
 * any order. Every member is a compile-time constant, so Java copies its value into each class
 * that uses it, and those classes must be recompiled after any value changes.
 */
package com.amazon.trans.storeapp.constants;

/**
 * Holder for constants for activity communication via intents.
 */
public class IntentDefs {
    /**
     * An int rather than an extra name like the String keys below: the dialogs' window background
     * colour.
     */
    public static final int transparentCode = 140;

    /**
     * Keys match only by exact, case-sensitive text, and a reader using any other spelling gets no
     * value. The mix of camelCase and capitalised texts below, such as "ExpectedAmount" beside
     * "paymentMethod", must therefore stay exactly as written.
     */
    public static final String RESULT_CODE = "resultCode";
    public static final String ASIN = "asin";
    public static final String PATH = "path";
    public static final String SUMMARY_TYPE = "summaryType";
    /**
     * An int placed among the String keys: it is not an extra name, and it can't be passed where a
     * key is expected.
     */
    public static final int          pageCount       = 7;
    public static final String       CUSTOMER_NAME   = "customerName";
    /**
     * "package" is a different key from PACKAGES ("packages") and PACKAGE_LIST, so a value put
     * under one is not found under the others.
     */
    public static final String PACKAGE = "package";
    public static final String INTENT_ACTION_SOURCE = "IntentActionSource";
    public static final String INTENT_ACTIVITY_NAME = "ActivityName";
    public static final String SIGNATURE_STATUS = "signatureStatus";
    public static final String PACKAGE_LIST = "packageList";
    public static final String LOCATION_LIST = "locationList";
    public static final String TOTAL_NO_OF_PACKAGES = "TotalNoOfPackages";
    /**
     * "requestFromActivity" and REQUEST_FROM's "requestFrom" are separate keys, so a value written
     * under one can't be read back under the other.
     */
    public static final String REQUEST_FORM_ACTIVITY = "requestFromActivity";
    public static final String PACKAGE_PAYMENT_METHOD = "paymentMethod";
    public static final String EXPECTED_AMOUNT = "ExpectedAmount";
    public static final String LOCATION = "location";
    public static final String PKGS_WITH_COD = "codShipments";
    public static final String PKG_REJECT_CODE = "packageRejectCode";
    public static final String REJECT_REASON = "rejectReason";
    public static final String PICKEDUP_AMOUNT = "PickedupAmount";
    public static final String REASON_CODES_STANDARD_VERSION = "ReasonCodesStandardVersion";
    public static final String STANDARD_OS_VERSION = "StandardOSVersion";
    public static final String PICKER_EXTRA = "Picker";
    public static final String TOTAL_COUNT_EXTRA = "TotalCount";
    public static final String NON_SCANNED_PKG_COUNT = "NonScannedPkgCount";
    public static final String RECEIVE_CONTAINER = "ReceiveContainer";
    public static final String EARNING_ID = "earningID";
    public static final String EARNINGS_ACTION_PERFORMED = "EarningsActionPerformed";
    public static final String DETAIL_TYPE = "detailType";
    public static final String AGREEMENTS_KEY = "agreements";
    public static final String NO_UPDATE = "NoUpdate";
    public static final String DEBRIEF = "debrief";
    public static final String LOCATION_ID_OLD = "locationIdOld";
    public static final String LOCATION_ID_NEW = "locationIdNew";
    public static final String DETAILS_PAGE_MODE = "detailsPageMode";
    public static final String ASSOCIATE_TYPE = "associateType";
    public static final String ASSOCIATE_NAME = "associateName";
    public static final String ASSOCIATE = "associate";
    public static final String LOCATION_ID = "locationId";
    public static final String TRACKING_ID = "trackingId";
    public static final String HAS_COD_PACKAGE = "hasCODPackage";
    public static final String PACKAGE_STATE = "packageState";
    public static final String DISPUTE_REASON = "disputeReason";
    /**
     * Unlike most keys here, its text is the constant's own name in capitals.
     */
    public static final String TRACKING_ID_DETAILS_KEY = "TRACKING_ID_DETAILS_KEY";
    public static final String CALLER_CLASS_NAME = "callerClassName";
    public static final String SHOW_HAMBURGER_IN_HELP = "ShowHamburgerInHelp";
    public static final String MPOS = "mpos";
    public static final String CARRIER_PICKUP = "carrierPickup";
    public static final String FDDS = "fdds";
    public static final String DSR = "dsr";
    public static final String STORES_DEPART = "storesDepart";
    public static final String CRETURNS = "creturns";
    public static final String PICKER_NAME = "PickerName";
    public static final String GET_VERIFICATION_DETAILS = "GetVerificationDetails";
    public static final String ITEM_VERIFICATION_STATUS_CODE = "itemVerificationStatusCode";
    public static final String IS_PKG_IN_LIST = "isPkgInList";
    public static final String CUSTOMER_UNIQUE_IDENTIFICATION_NUMBER = "customerUniqueIdentificationNumber";
    /**
     * Uses the same text as ITEM_VERIFICATION_STATUS_CODE, so both constants name one extra.
     * Writing both on the same intent keeps only the value written last.
     */
    public static final String CUSTOMER_VERIFICATION_STATUS_CODE = ITEM_VERIFICATION_STATUS_CODE;
    public static final String IS_STORE_ADDRESS_SAME_AS_COMPANY_ADDRESS = "isStoreAddressSameAsCompanyAddress";
    public static final String SIGNATURE_TITLE = "signatureTitle";
    public static final String SIGNATURE_PATH = "signaturePath";
    public static final String FORCE_EOD = "ForceEOD";
    public static final String EMPTY = "";
    public static final String COMPLETED_ITEMS = "completedItems";
    public static final String IN_STORE_ITEMS = "inStoreItems";
    public static final String IN_TRANSIT_ITEMS = "inTransitItems";
    public static final String PACKAGES = "packages";
    public static final String REQUEST_FROM = "requestFrom";
    public static final String DROPOFF_PACKAGE_LIST = "DropoffPackageList";
    public static final String DROPOFF = "dropoff";
    public static final String PICKUP = "pickup";
    public static final String DELIVERED = "delivered";
    public static final String PEAK = "peak";
    public static final String QUESTION_SET_FOR_PACKAGE_RESPONSE = "questionSetForPackageResponse";
    /**
     * The text "earning" does not follow the constant's name. When tracing where an extra is used,
     * search for the constant rather than for the string.
     */
    public static final String ARG_ADVICE = "earning";
    public static final String IS_APK_BLOCK_ENABLED = "IsApkBlockEnabled";
    public static final String ARG_FLAG_ADVICE = "isLatestAdvice";
    public static final String ARG_ADVICE_TYPE = "AdviceType";
    public static final String ARG_SELECTED_ADVICE = "SelectedAdvice";
    public static final String CURRENT_POSITION = "currentPosition";
    public static final String ARG_SELECTED_MONTH_DATE_RANGE = "SelectedMonthDateRange";
    public static final String ARG_SELECTED_MONTH_DATE_RANGE_STRING = "SelectedMonthDateRangeString";
    public static final String COMPLETED_PACKAGES_COUNT = "completedPackagesCount";
    public static final String COMPLETED_CONTAINERS_COUNT = "completedContainersCount";
    public static final String CONTAINERS_COUNT_TO_RECEIVE = "ContainersCountToReceive";
    public static final String PACKAGES_COUNT_TO_RECEIVE = "PackagesCountToReceive";
    public static  final String DEPOSIT_VALUE = "depositValue";
    public static final String DEPOSIT_ID = "depositId";
    public static final String REAUTH_USERNAME = "UserName";
    public static final String ARG_FLAG_HISTORICAL_VOLUME_ADVICE = "isVolumePayoutHistoricalAdvice";
    public static final String ONBOARDING_STORE_SERVICE_SHOW_RADIUS ="showRadius";
    public static final String ONBOARDING_STORE_SERVICE_HEADER = "InputScreenHeader";
    public static final String ONBOARDING_STORE_SERVICE_MESSAGE = "ServicePickupReturnMessage";
    public static final String ONBOARDING_STORE_SERVICE_NUM_PACKAGES = "NumberOfPackages";
    public static final String ONBOARDING_STORE_SERVICE_MIN_NUM_PACKAGES = "MinNumberOfPackages";
    public static final String ONBOARDING_STORE_SERVICE_MAX_NUM_PACKAGES  = "MaxNumberOfPackages";
    public static final String ONBOARDING_STORE_TIME = "storeTime";
    public static final String ONBOARDING_STORE_TIME_HEADER = "storeTimeHeader";
    public static final String ONBOARDING_PARTNER_DETAILS = "partnerDetails";
    /**
     * A date pattern, not an extra name. In Java's standard formatter letters it means a two-digit
     * day, a two-digit month and a four-digit year, separated by slashes. Uppercase MM is the
     * month, while lowercase mm would mean minutes.
     */
    public static final String DATE_FORMAT = "dd/MM/yyyy";
    /**
     * The key's text is "dateOffset" although the constant is named DAYS_OFFSET, so a search for
     * the text will not find the name.
     */
    public static final String DAYS_OFFSET = "dateOffset";
    public static final String ARG_DATE = "date";
    public static final String ARG_METRIC = "incentiveMap";
    public static final String ARG_LAST_MONTH_REQUEST = "isLastMonthRequest";

}
