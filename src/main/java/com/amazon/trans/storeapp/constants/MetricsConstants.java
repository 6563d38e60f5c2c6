/*
 * Holds the string constants that serve as metric names across the app: login and authentication
 * outcomes, activity lifecycle and timers, network traffic, APK updates, store package handling,
 * results of calls for packages, stores, partners, payments, agreements, card payments,
 * reconciliation and containers. Every member is a public static final String set from a literal,
 * so each is a compile-time constant that Java copies into the classes that read it. A changed
 * value reaches those classes only when they are recompiled. The string value, not the field name,
 * is the metric text, and the two do not always read alike.
 */
package com.amazon.trans.storeapp.constants;

public class MetricsConstants {

    /**
     * Login outcome names: one success value, one general failure value and three more specific
     * failure values for authorization, MFA and invalid credentials, all distinct strings.
     */
    public static final String STOREAPP_LOGIN_SUCCESS = "StoreAppLoginSuccess";
    public static final String STOREAPP_LOGIN_FAILURE = "StoreAppLoginFailure";
    /**
     * Unlike the MFA and invalid-credentials values, this value does not begin with
     * StoreAppLoginFailure, so matching on that prefix does not pick it up.
     */
    public static final String STOREAPP_LOGIN_FAILURE_AUTHORIZATION_FAILED = "StoreAppLoginAuthorizationFailed";
    public static final String STOREAPP_LOGIN_FAILURE_MFA = "StoreAppLoginFailureMFA";
    public static final String STOREAPP_LOGIN_FAILURE_INVALID_CREDENTIALS = "StoreAppLoginFailureInvalidCredentials";
    public static final String STOREAPP_SIGN_IN_AS_ANOTHER_USER_CLICK = "StoreAppSignInAsAnotherUserClick";
    public static final String STOREAPP_SECRET_HASH_KEY_LOST = "StoreAppSecretHashKeyLost";
    public static final String STOREAPP_LOGOUT_COUNT = "StoreAppLogoutCount";
    /**
     * Counterparts of the login names without the StoreApp prefix in their values, followed by
     * re-authentication and re-authorization success and failure pairs built the same way.
     */
    public static final String AUTHENTICATION_SUCCESS = "AuthenticationSuccess";
    public static final String AUTHENTICATION_FAILED = "AuthenticationFailed";
    public static final String AUTHORIZATION_FAILED = "AuthorizationFailed";
    public static final String REAUTHENTICATION_SUCCESS = "ReauthenticationSuccess";
    public static final String REAUTHENTICATION_FAILED = "ReauthenticationFailed";
    public static final String REAUTHORIZATION_SUCCESS = "ReauthorizationSuccess";
    public static final String REAUTHORIZATION_FAILED = "ReauthorizationFailed";
    public static final String REAUTHENTICATING_STOREAPP = "ReauthenticatingStoreApp";
    /**
     * Activity lifecycle names; the two timer values end in Timer, and ACTIVITY_OPENED and
     * ACTIVITY_CLOSED further down belong to the same family.
     */
    public static final String ACTIVITY_PAUSED = "ActivityPaused";
    public static final String ACTIVITY_RESUMED = "ActivityResumed";
    public static final String ACTIVITY_RESUME_TIMER = "ActivityResumedTimer";
    public static final String ACTIVITY_STARTED_TIMER = "ActivityStartedTimer";
    /**
     * Network names: transmitted and received data as a pair, a timer spanning a query's send and
     * receive, and a response code name.
     */
    public static final String DATA_TRANSMITTED = "DataTransmitted";
    public static final String DATA_RECEIVED = "DataReceived";
    public static final String QUERY_SENT_AND_RECEIVED_TIMER = "QuerySentAndReceivedTimer";
    public static final String RESPONSE_CODE = "ResponseCode";
    public static final String APPLICATION_UPDATES = "ApplicationUpdates";
    /**
     * APK update names: a download latency, success and failure outcomes, and a separate name for
     * the app having been updated.
     */
    public static final String APK_DOWNLOAD_LATENCY = "APKDownloadLatency";
    public static final String APK_DOWNLOAD_SUCCESS = "APKDownloadSuccessful";
    public static final String APK_DOWNLOAD_FAILED = "APKDownloadFailed";
    public static final String STORE_APP_UPDATED = "StoreAppUpdated";
    /**
     * The field names say click, while the values begin with IHS and describe delivering all or
     * some packages; search recorded data by the value, not the field name.
     */
    public static final String DELIVERALL_CLICK = "IHSDeliverAllPackages";
    public static final String DELIVERSOME_CLICK = "IHSDeliverSomePackages";
    public static final String ADDITIONAL_PACKAGE_LOAD_SCREEN_COUNT = "StoreAppAdditionalPackageScreenLoadCount";
    public static final String HELP_PRESSED = "HelpPressed";
    public static final String EXCEPTIONAL_PACKAGE_SCANNED_FOR_RETURN = "ExceptionalPackageScannedForReturn";
    public static final String EXCEPTIONAL_PACKAGE_RETURNED = "ExceptionalPackageReturnedToCarrier";
    public static final String CTCF_TIMER = "CtcfTimer";
    public static final String FRONTEND_VALIDATION_FAILURE = "FrontendValidationFailure";
    public static final String GPS_CAPTURE_FAILED = "GpsCaptureFailed";
    public static final String STORE_FRONT_ACTIVITY_LATENCY = "StoreFrontActivityLatency";
    public static final String FETCH_PACKAGES_FROM_RABBIT_FAILED = "FetchPackagesFromRabbitFailed";
    public static final String PICKUP_PACKAGE_NOT_RECIEVED = "PickupPackageNotReceivedInitially";
    public static final String PACKAGE_DROPPED_AT_STORE = "PackageDroppedAtStore";
    public static final String SESSION_EXPIRE = "SessionExpire";
    /**
     * First value here ending in an underscore, so it works as a prefix: text appended with +
     * forms a new name, for example EXCEPTION_ON_TASK_EXECUTED + "Timeout" gives
     * ExceptionInOnTaskExecuted_Timeout, and changing the prefix renames every name built from it.
     */
    public static final String EXCEPTION_ON_TASK_EXECUTED = "ExceptionInOnTaskExecuted_";
    public static final String STOREAPP_RABBIT_LOGIN_SUCCESS = "StoreAppRabbitLoginSuccess";
    /**
     * Prefix form again; appending a status code such as 401 would give
     * StoreAppRabbitLoginStatusCode_401, while the success value above it has no underscore and
     * stands as a complete name.
     */
    public static final String STOREAPP_RABBIT_LOGIN_STATUS_CODE = "StoreAppRabbitLoginStatusCode_";
    public static final String RABBIT_LOGOUT_SUCCESS = "RabbitLogoutSuccess";
    /**
     * Same prefix form for logout failures, paired with the whole-name success value on the line
     * above.
     */
    public static final String RABBIT_LOGOUT_FAILURE_STATUS_CODE = "RabbitLogoutFailedStatusCode_";
    public static final String CULLED_PACKAGE_SCANNED = "CulledPackageScanned";
    // Metrics for Rabbit Download
    public static final String RABBIT_DOWNLOAD = "RabbitDownload";
    public static final String SET_PACKAGE_AS_DEPARTED_FAILED = "SetPackageAsDepartedFailed";
    public static final String RABBIT_DOWNLOAD_SUCCESS = "RabbitDownloadSuccess";
    public static final String RABBIT_DOWNLOAD_FAILED = "RabitDownloadFailed";
    public static final String SERVICE_LATENCY = "ServiceLatency";
    public static final String RABBIT_INACTIVITY_TIME_PASSED = "RabbitInactivityTimePassed";
    public static final String UPDATE_PACKAGE_AS_UNDELIVERABLE_FAILED = "UpdatePackageAsUndeliveredFailed";
    public static final String UPDATE_PACKAGE_AS_COLLECTED_FAILED = "UpdatePackageAsCollectedFailure";
    public static final String LOGOUT_INTEGRATED_APP_CLICK = "StoreAppLogoutIntegratedAppClick";
    /**
     * The field name itself says PREFIX, matching the trailing underscore; the click and success
     * values around it have none.
     */
    public static final String INTEGRATED_APP_LOGOUT_FAILURE_PREFIX = "StoreAppLogoutIntegratedAppFailure_";
    public static final String INTEGRATED_APP_LOGOUT_SUCCESS = "StoreAppLogoutIntegratedAppSuccess";
    /**
     * Drop-off check names for a package that belongs to a different store or has already been
     * received.
     */
    public static final String DROPOFF_PACKAGE_OF_DIFFERENT_STORE = "DropOffPackageOfDifferentStore";
    public static final String DROPOF_PACKAGE_ALREADY_RECEIVED = "DropOffPackageAlreadyReceived";
    public static final String ACTIVITY_OPENED = "ActivityOpened";
    public static final String ACTIVITY_CLOSED = "ActivityClosed";

    /**
     * Outcomes of beginning a deliver-all operation: TR assignment failures, overall success and
     * failure, and named reasons such as no TR found, unwanted TRs, re-authentication required,
     * work already in progress, invalid input and a TR in an invalid state.
     */
    public static final String BEGIN_DELIVER_ALL_PARTIAL_TRS_ASSIGNMENT_FAILED = "BeginDeliverAllPartialTrsAssignmentFailed";
    public static final String BEGIN_DELIVER_ALL_TR_ASSIGNMENT_FAILED = "BeginDeliverAllTrAssignmentFailed";
    public static final String BEGIN_DELIVER_ALL_FAILURE = "BeginDeliverAllFailure";
    /**
     * The only value in the deliver-all group that ends in an underscore, so it acts as a prefix
     * while its siblings are complete names.
     */
    public static final String BEGIN_DELIVER_ALL_PARTIAL_FAILURE = "BeginDeliverAllPartialFailure_";
    public static final String BEGIN_DELIVER_ALL_SUCCESS = "BeginDeliverAllSuccess";
    public static final String BEGIN_DELIVER_ALL_NO_TR_FOUND = "BeginDeliverAllNoTrFound";
    public static final String BEGIN_DELIVER_ALL_UNWANTED_TRS_FOUND = "BeginDeliverAllUnwantedTrsFound";
    public static final String BEGIN_DELIVER_ALL_REAUTH_REQUIRED = "BeginDeliverAllReauthRequired";
    public static final String BEGIN_DELIVER_ALL_OTHER_FAILURE = "BeginDeliverAllOtherFailure";
    public static final String BEGIN_DELIVER_ALL_IN_PROGRESS = "BeginDeliverAllInProgress";
    public static final String BEGIN_DELIVER_ALL_INVALID_INPUT = "BeginDeliverAllInvalidInput";
    public static final String BEGIN_DELIVER_ALL_TR_INVALID_STATE = "BeginDeliverAllTrInvalidState";

    /**
     * A registration error code prefix, then validation names for empty or invalid fields and
     * shorter login failure names; FAILURE_MFA, for instance, is FailureMFA beside
     * StoreAppLoginFailureMFA.
     */
    public static final String REGISTRATION_ERROR_CODE = "RegistrationErrorCode_";
    public static final String EMPTY_STORE_ID = "EmptyStoreId";
    public static final String USERNAME_INVALID = "UsernameInvalid";
    public static final String FAILURE_INVALID_CREDENTIALS = "FailureInvalidCredentials";
    public static final String FAILURE_MFA = "FailureMFA";
    public static final String FAILURE_AUTHORIZATION_FAILED = "FailureAuthorizeFailed";
    public static final String IHS_ERROR_CODE_ENUM_NOT_IN_SYNC = "IHSErrorCodeEnumNotInSyncWithAdmiral";
    public static final String EMPTY_USERNAME = "EmptyUsername";
    public static final String EMPTY_PASSWORD = "EmptyPassword";
    public static final String WRONG_PASSWORD = "WrongPassword";

    //MetricsConstans related to last mile and Rabbitlib
    public static final String GET_DELIVERY_PACKAGES_SUCCESS = "GetDeliveryPackageSuccess";
    /**
     * Service-call names from here on mostly follow a Success, Exception_ and Failed pattern:
     * Success and Failed values are whole names, while the Exception_ value is a prefix, so
     * appending TimeoutException would give GetDeliveryPackageException_TimeoutException.
     */
    public static final String GET_DELIVERY_PACKAGES_EXCEPTION = "GetDeliveryPackageException_";
    public static final String GET_DELIVERY_PACKAGES_FAILED = "GetDeliveryPackageFailed";
    /**
     * Not every call has all three names: creturn packages has success and an exception prefix but
     * no failed name, stores for partner and partner ID have only success, and the partner, store
     * details and store update failure names sit further down.
     */
    public static final String GET_CRETURN_PACKAGES_SUCCESS  = "GetCreturnPackagesSuccess";
    public static final String GET_CRETURN_PACKAGES_EXCEPTION = "GetCreturnPackagesException_";
    public static final String GET_STORES_FOR_PARTNER_SUCCESS = "GetStoresForPartnerSuccess";
    public static final String UPDATE_STORE_SUCCESS = "UpdateStoreSuccess";
    public static final String GET_PARTNER_SUCCESS = "GetPartnerSuccess";
    public static final String GET_PARTNER_ID_SUCCESS = "GetPartnerIdSuccess";
    public static final String GET_STORE_DETAILS_SUCCESS = "GetStoreDetailsSuccess";
    public static final String GET_BALANCE_AMOUNT_FOR_PACKAGE_SUCCESS = "GetBalanceAmountForPackageSuccess";
    public static final String GET_BALANCE_AMOUNT_FOR_PACKAGE_EXCEPTION = "GetBalanceAmountForPackageException_";
    public static final String GET_BALANCE_AMOUNT_FOR_PACKAGE_FAILED = "GetBalanceAmountForPackageFailed";
    public static final String UPDATE_BALANCE_AMOUNT_FOR_PACKAGE_SUCCESS = "UpdateBalanceAmountForPackageSuccess";
    public static final String UPDATE_BALANCE_AMOUNT_FOR_PACKAGE_EXCEPTION = "UpdateBalanceAmountForPackageException_";
    public static final String UPDATE_BALANCE_AMOUNT_FOR_PACKAGE_FAILED = "UpdateBalanceAmountForPackageFailed";

    /**
     * Store front summary and set-as-delivered each have the full success, exception prefix and
     * failed set.
     */
    public static final String GET_STORE_FRONT_SUMMARY_SUCCESS = "GetStoreFrontSummarySuccess";
    public static final String GET_STORE_FRONT_SUMMARY_EXCEPTION = "GetStoreFrontSummaryException_";
    public static final String GET_STORE_FRONT_SUMMARY_FAILED = "GetStoreFrontSummaryFailed";
    public static final String SET_PACKAGES_AS_DELIVERED_SUCCESS = "SetPackageAsDeliveredSuccess";
    public static final String SET_PACKAGES_AS_DELIVERED_EXCEPTION = "SetPackageAsDeliveredException_";
    public static final String SET_PACKAGES_AS_DELIVERED_FAILED = "SetPackageAsDeliveredFailed";
    /**
     * Store creation has success and failed names here; its exception prefix is declared further
     * down beside the store update names.
     */
    public static final String CREATE_STORE_SUCCESS = "CreateStoreSuccess";
    public static final String CREATE_STORE_FAILED = "CreateStoreFailed";
    /**
     * The onboarding status exception prefix is declared much later, under the rate card comment,
     * apart from these two.
     */
    public static final String GET_ONBOARDING_STATUS_SUCESS = "GetOnBoardingStatusSuccess";
    public static final String GET_ONBOARDING_STATUS_FAILED = "GetOnboardingStatusFailed";
    /**
     * Payment, payee and partner names come as success and failed pairs with no exception prefix.
     */
    public static final String ADD_PAYMENT_SUCCESS = "AddPaymentSuccess";
    public static final String ADD_PAYMENT_FAILED = "AddPaymentFailed";
    public static final String GET_PAYMENT_SUCCESS = "GetPaymentSuccess";
    public static final String GET_PAYMENT_FAILED = "GetPaymentFailed";
    public static final String ADD_PAYEE_SUCCESS = "AddPayeeSuccess";
    public static final String ADD_PAYEE_FAILED = "AddPayeeFailed";
    public static final String GET_PAYEE_SUCCESS = "GetPayeeSuccess";
    public static final String GET_PAYEE_FAILED = "GetPayeeFailed";
    public static final String ADD_PARTNER_SUCCESS = "AddPartnerSuccess";
    public static final String ADD_PARTNER_FAILED = "AddPartnerFailed";
    public static final String GET_PARTNER_FAILED = "GetPartnerFailed";
    public static final String UPDATE_PARTNER_SUCCESS = "UpdatePartnerSuccess";
    public static final String UPDATE_PARTNER_FAILED = "UpdatePartnerFailed";
    /**
     * Delivery radius has a save success and a get success and no failure names.
     */
    public static final String SAVE_STORE_DELIVERY_RADIUS_SUCCESS = "SaveStoreDeliveryRadiusSuccess";
    public static final String GET_STORE_DELIVERY_RADIUS_SUCCESS = "GetStoreDeliveryRadiusSuccess";
    public static final String GET_STORE_DETAILS_FAILED = "GetStoreDetailsFailed";
    public static final String GET_STORE_DETAILS_EXCEPTION = "GetStoreDetailsException_";
    public static final String UPDATE_STORE_FAILED = "UpdateStoreFailed";
    public static final String UPDATE_STORE_EXCEPTION = "UpdateStoreException_";
    public static final String CREATE_STORE_EXCEPTION = "CreateStoreException_";
    /**
     * Approve and dispute payment advice and monthly advices have success and failed names here,
     * with their exception prefixes a little further down.
     */
    public static final String APPROVE_PAYMENT_ADVICE_SUCCESS = "ApprovePaymentAdviceSuccess";
    public static final String APPROVE_PAYMENT_ADVICE_FAILED = "ApprovePaymentAdviceFailed";
    public static final String DISPUTE_PAYMENT_ADVICE_SUCCESS = "DisputePaymentAdviceSuccess";
    public static final String DISPUTE_PAYMENT_ADVICE_FAILED = "DisputePaymentAdviceFailed";
    public static final String GET_ADVICES_APPLICABLE_FOR_MONTH_SUCCESS = "GetAdvicesApplicableForMonthSuccess";
    public static final String GET_ADVICES_APPLICABLE_FOR_MONTH_FAILED = "GetAdvicesApplicableForMonthFailed";
    public static final String GET_RATE_CARD_SUCCESS = "GetRateCardSuccess";
    public static final String GET_RATE_CARD_FAILED = "GetRateCardFailed";
    public static final String RATE_CARD_LINK_PRESSED = "RateCardLinkPressed";
    public static final String MAP_LOGIN_SUCCESS = "MapLoginSuccess";
    /**
     * Prefix for map login failures; appending a result code such as 3 would give
     * MapLoginFailureResultCode_3, beside the whole-name success value above.
     */
    public static final String MAP_LOGIN_FAILURE_RESULT_CODE = "MapLoginFailureResultCode_";
    /**
     * Package status update and module status each have the full success, failed and exception
     * prefix set.
     */
    public static final String UPDATE_PACKAGE_STATUS_SUCCESS = "UpdatePackageStatusSuccess";
    public static final String UPDATE_PACKAGE_STATUS_FAILED = "UpdatePackageStatusFailed";
    public static final String UPDATE_PACKAGE_STATUS_EXCEPTION = "UpdatePackageStatusException_";
    public static final String GET_MODULE_STATUS_SUCCESS = "GetModuleStatusSuccess";
    public static final String GET_MODULE_STATUS_FAILED = "GetModuleStatusFailed";
    public static final String GET_MODULE_STATUS_EXCEPTION = "GetModuleStatusException_";
    public static final String ACCEPT_PAYMENT_CLICKED = "AcceptPaymentClicked";
    public static final String DISPUTE_PAYMENT_CLICKED = "DisputePaymentClicked";
    public static final String APPROVE_PAYMENT_ADVICE_EXCEPTION = "ApprovePaymentAdviceException_";
    public static final String DISPUTE_PAYMENT_ADVICE_EXCEPTION = "DisputePaymentAdviceException_";
    public static final String GET_ADVICES_APPLICABLE_FOR_MONTH_EXCEPTION = "GetAdvicesApplicableForMonthException_";
    /**
     * Complete registration names are listed as exception prefix, failed and success, the reverse
     * of the usual order.
     */
    public static final String COMPLETE_REGISTRATION_EXCEPTION = "CompleteRegistrationException_";
    public static final String COMPLETE_REGISTRATION_FAILED = "CompleteRegistrationFailed";
    public static final String COMPLETE_REGISTRATION_SUCCESS = "CompleteRegistrationSuccess";

    //MetricsConstans related to Payment Model - Agreement, Payee, Rate Card
    public static final String ACCEPT_AGREEMENTS_SUCCESS = "AcceptAgreementsSuccess";
    /**
     * Accepting agreements has success and failed names; fetching agreements adds an exception
     * prefix.
     */
    public static final String ACCEPT_AGREEMENTS_FAILED = "AcceptAgreementsFailed";
    public static final String GET_AGREEMENTS_SUCCESS = "GetAgreementsSuccess";
    public static final String GET_AGREEMENTS_FAILED = "GetAgreementsFailed";
    public static final String GET_AGREEMENTS_EXCEPTION = "GetAgreementsException_";

    // Metrics for Mpos Key
    public static final String GET_MPOS_KEY_SUCCESS = "GetMposKeySuccess";
    /**
     * The MPOS key lookup has the usual triple; the payment failure value below uses underscores
     * between words yet ends in a word, so it is a complete name rather than a prefix.
     */
    public static final String GET_MPOS_KEY_EXCEPTION = "GetMposKeyException_";
    public static final String GET_MPOS_KEY_FAILED = "GetMposKeyFailed";
    /**
     * Cash-on-delivery payment type names, one for cash and one for card.
     */
    public static final String COD_PAYMENT_CASH = "CodPaymentTypeCash";
    public static final String COD_PAYMENT_CARD = "CodPaymentTypeCard";
    public static final String MPOS_PAYMENT_FAILED = "Mpos_Payment_Failed";

    // Metrics for InstallLatestVersion
    public static final String INSTALL_LATEST_VERSION_EXCEPTION = "InstallLatestVersionException_";
    /**
     * Reconciliation package lookup names, grouped under the install comment next to the install
     * exception prefix.
     */
    public static final String GET_PACKAGES_FOR_RECONCILIATION_SUCCESS = "GetPackagesForReconcilationSucccess";
    public static final String GET_PACKAGES_FOR_RECONCILIATION_FAILED = "GetPackagesForReconcilationFailed";
    public static final String GET_PACKAGES_FOR_RECONCILIATION_EXCEPTION = "GetPackagesForReconcilationException_";

    // Metrics for RateCard
    public static final String GET_RATE_CARD_EXCEPTION = "GetRateCardException_";
    /**
     * Completes the onboarding status set whose success and failed names are declared earlier.
     */
    public static final String GET_ONBOARDING_STATUS_EXCEPTION = "GetOnboardingStatusException_";

    //MetricsConstants related to Containers
    public static final String GET_PACKAGES_WITH_ACCESS_POINT_FAILED = "GetPackagesWithAccessPointFailed";
    /**
     * Packages with access point, containers with access point and package by tracking ID each
     * have success, failed and exception prefix names.
     */
    public static final String GET_PACKAGES_WITH_ACCESS_POINT_SUCCESS = "GetPackagesWithAccessPointSuccess";
    public static final String GET_PACKAGES_WITH_ACCESS_POINT_EXCEPTION = "GetPackagesWithAccessPointException_";
    public static final String GET_CONTAINERS_WITH_ACCESS_POINT_SUCCESS = "GetContainersWithAccessPointSuccess";
    public static final String GET_CONTAINERS_WITH_ACCESS_POINT_FAILED = "GetContainersWithAccessPointFailed";
    public static final String GET_CONTAINERS_WITH_ACCESS_POINT_EXCEPTION = "GetContainersWithAccessPointException_";
    public static final String GET_PACKAGE_BY_TRACKINGID_SUCCESS = "GetPackageByTrackingIdSuccess";
    public static final String GET_PACKAGE_BY_TRACKINGID_FAILED = "GetPackageByTrackingIdFailed";
    public static final String GET_PACKAGE_BY_TRACKINGID_EXCEPTION = "GetPackageByTrackingIdException_";

    //MetricsConstants related to IHS Storm Rabbit Data Validation
    public static final String IHS_STORM_RABBIT_CORE_NOT_IN_SYNC_PACKAGES_COMPLETE = "IHSStormRabbitCoreNotInSyncPackagesComplete";
    /**
     * The two data validation values differ only in their last words, Complete versus InStore.
     */
    public static final String IHS_STORM_RABBIT_CORE_NOT_IN_SYNC_PACKAGES_IN_STORE = "IHSStormRabbitCoreNotInSyncPackagesInStore";
}
