/*
 * Defines the names that analytics events are reported under, one public String constant per
 * event, grouped by feature with blank lines. Only the string value reaches the event stream, so a
 * constant's name and its value need not match word for word. Searches of reported data must use
 * the exact value. Every field is a compile-time constant that javac inlines into its callers, so
 * an edited value takes effect only after those callers are rebuilt.
 */
package com.amazon.trans.storeapp.log.metrics.mobileanalytics.keys;

/**
 * Constants Class to define event keys for log events.
 */
public final class EventNames {
    /**
     * Throws even when reached by reflection with setAccessible, so no instance of this holder can
     * exist and callers use only its static fields.
     */
    private EventNames() {
        throw new RuntimeException("Constants holder should not be initialized");
    }

    public static final String FIREBASE_INIT = "firebase_init";

    public static final String LOGIN = "login";
    public static final String AUTHORIZATION = "authorization";
    public static final String WEBLAB_CLIENT_CREATION = "weblab_client_creation";

    public static final String WEBLAB_TRIGGER = "weblab_trigger";

    public static final String RATE_CARD_CLICK = "rate_card_click";

    public static final String UPDATE_STORE = "update_store";
    /**
     * The values from IMAGE_DOWNLOAD through CUSTOMER_VERIFICATION are camelCase, while most
     * others are snake_case. Any edit to one of these strings makes the event appear under a new
     * name in reported data.
     */
    public static final String IMAGE_DOWNLOAD = "imageDownload";
    public static final String ITEM_VERIFICATION = "itemVerification";
    public static final String CRETURN_NO_VERIFICATION = "creturnNoVerification";
    public static final String CRETURN_CUSTOMER_VERIFICATION = "creturnCustomerVerification";
    public static final String CRETURN_ITEM_VERIFICATION = "creturnItemVerification";
    public static final String CUSTOMER_VERIFICATION = "customerVerification";
    public static final String RETRIEVING_WEBLAB_ALLOCATION = "retrieving_weblab_allocation";
    public static final String HIDE_PROGRESS_DIALOG = "hide_progress_dialog";

    public static final String GET_RATE_CARD = "get_rate_card";
    /**
     * The string differs from GET_RATE_CARD's, so events logged through either constant are
     * reported under separate names.
     */
    public static final String DELIVERY_PERF_METRICS = "get_delivery_perf_metrics";
    /**
     * The reported value is get_store_perf_score, which differs in wording from the constant name
     * STORE_PERF_SCORE_METRICS.
     */
    public static final String STORE_PERF_SCORE_METRICS = "get_store_perf_score";
    public static final String GET_MFA_STATUS = "get_mfa_status";
    public static final String INITIATE_MFA_FLOW = "initiate_mfa_flow";
    public static final String LOAD_DROPOFF_PACKAGES = "load_dropoff_packages";

    public static final String RABBIT_APP_INSTALL_INITIATE = "rabbit_app_install_initiate";
    public static final String RABBIT_APP_INSTALL = "rabbit_app_install";

    public static final String RABBIT_APP_UPDATE = "rabbit_app_update";
    public static final String STORE_APP_INSTALL_INITIATE = "store_app_install_initiate";

    public static final String STORE_APP_INSTALL = "store_app_install";
    public static final String DTS_REGISTRATION = "dts_registration";

    public static final String COMPLETE_STORE_REGISTRATION = "complete_store_registration";
    public static final String RABBIT_LOGIN = "rabbit_login";

    public static final String SHOW_HISTORICAL_PAYMENTS = "show_historical_payments";

    public static final String UPDATE_PAYMENTS_PAGE_VISIT = "update_payments_page_visit";

    public static final String DISPUTE_PAYMENT_ADVICE = "dispute_payment_advice";
    public static final String APPROVE_PAYMENT_ADVICE = "approve_payment_advice";

    public static final String CREATE_STORE = "create_store";
    public static final String RABBIT_RESULT_RECEIVER = "rabbit_result_receiver";

    public static final String CHECK_DEVICE_ELIGIBILITY_OS_VERSION_EVALUATION = "check_device_elgiibility_os_version_evaluation";
    public static final String CHECK_DEVICE_ELIGIBILITY = "check_device_elgibility";
    public static final String ACCEPT_EOD_RECON = "accept_eod_recon";

    public static final String FINISH_DROPOFF_CLICK = "finish_dropoff_click";
    public static final String LOGOUT_CLICK = "logout_click";
    public static final String FORCE_EOD_CLICK = "force_eod_click";
    public static final String EOD_DIALOG_CANCEL_CLICK = "eod_dialog_cancel_click";
    public static final String EOD_DIALOG_OK_CLICK = "eod_dialog_ok_click";
    public static final String EOD_VISIT = "eod_visit";
    public static final String APP_LOGIN_STATUS = "app_login_status";
    public static final String LOGIN_HELP_CLICK = "login_Help_click";
    public static final String LOGIN_TEMPORAL_HELP_CLICK = "login_temporal_help_click";
    public static final String LOGIN_PAGE_VISIT = "login_page_visit";
    public static final String LOGIN_FORGOT_PASSWORD_CLICK = "login_forgot_password_click";


    public static final String PACKAGE_DROPOFF = "package_dropoff";
    public static final String CONTAINER_DROPOFF = "container_dropoff";
    public static final String MAP_LOGIN = "map_login";
    public static final String MY_ACCOUNT_VIEW = "my_account_view";
    public static final String MY_ACCOUNT_PROMPT_UPDATE_CLICK = "my_account_prompt_update_click";
    public static final String MY_ACCOUNT_PROMPT_NO_CHANGE_CLICK = "my_account_prompt_no_change_click";
    public static final String MY_ACCOUNT_PROMPT_BACK_CLICK = "my_account_prompt_back_click";
    /**
     * The value my_account_working_hours_click differs from STORE_WORKING_HOURS_CLICK's
     * working_hours_click, so clicks logged through the two constants are counted under separate
     * names.
     */
    public static final String MY_ACCOUNT_STORE_WORKING_HOURS_CLICK = "my_account_working_hours_click";
    /**
     * The value my_account_seen_update leaves out the words last and store, while the _on_eod
     * variant below is its own separate name.
     */
    public static final String MY_ACCOUNT_LAST_SEEN_UPDATE = "my_account_seen_update";
    public static final String MY_ACCOUNT_PROMPT_VIEW = "my_account_prompt_view";
    public static final String MY_ACCOUNT_LAST_SEEN_UPDATE_ON_EOD = "my_account_seen_update_on_eod";

    public static final String STORE_WORKING_HOURS_CLICK = "working_hours_click";
    public static final String STORE_CLOSURE_HOURS_UPDATE = "closure_hours_update";
    public static final String STORE_CLOSURE_HOURS_CLICK = "closure_hours_click";
    public static final String STORE_WORKING_HOURS_UPDATE = "working_hours_update";

    /**
     * The value delivery_capacity_click omits the word management that appears in the constant
     * name.
     */
    public static final String DELIVERY_CAPACITY_MANAGEMENT_CLICK = "delivery_capacity_click";
    public static final String DELIVERY_CAPACITY_UPDATE = "delivery_capacity_update";

    public static final String SESSION_STATE = "session_state";
    public static final String SESSION_ID_GENERATION = "session_id_generation";

    public static final String NOTIFICATION_RECEIVED = "notification_received";
    public static final String NOTIFICATION_READ = "notification_read";
    public static final String NOTIFICATION_VIEW = "notification_view";

    public static final String STOREFRONT_LAUNCH = "storefront_launch";
    public static final String LATEST_EARNINGS_SUBMIT = "earnings_issue_raise_submit";
    public static final String VIEW_EARNINGS_FOR_MONTH = "view_earnings_for_month";

    public static final String EARNINGS_CONFIRM_CLICK = "earnings_confirm_click";
    public static final String EARNINGS_ISSUE_RAISE_CLICK = "earnings_issue_raise_click";
    public static final String EARNINGS_ISSUE_RAISE_SUBMIT = "earnings_issue_raise_submit";
    public static final String EARNINGS_PAGE_VISIT = "earnings_page_visit";
    public static final String EARNINGS_ISSUE_PAGE_VISIT = "earnings_issue_page_visit";
    public static final String DETAILED_EARNING_PAGE_VISIT = "detailed_earning_page_visit";
    public static final String DETAILED_EARNING_WEEKLY_TAB_VISIT = "detailed_earning_weekly_tab_visit";
    public static final String DETAILED_EARNING_MONTHLY_TAB_VISIT = "detailed_earning_monthly_tab_visit";
    public static final String DETAILED_EARNING_CUSTOM_TAB_VISIT = "detailed_earning_custom_tab_visit";

    /**
     * Values in this area add a _page_visit suffix that the constant names leave out, for example
     * list_all_issues_page_visit for LIST_ALL_ISSUES_PAGE.
     */
    public static final String ISSUE_CREATION_CONFIRM_PAGE = "issue_creation_confirm_page_visit";

    /**
     * The values say payout in the singular although the constant names say PAYOUTS.
     */
    public static final String EARNINGS_INCENTIVE_PAYOUTS_FOR_MONTH_CLICK = "earnings_incentive_payout_for_month_click";
    public static final String EARNINGS_VOLUME_PAYOUTS_FOR_MONTH_CLICK = "earnings_volume_payout_for_month_click";
    public static final String DEDUCTION_ADJUSTMENTS_FOR_MONTH = "deduction_adjustments_for_month";

    public static final String ISSUE_TRACKER_PAGE_VISIT = "issue_tracker_page_visit";
    public static final String LIST_ALL_ISSUES_PAGE = "list_all_issues_page_visit";
    public static final String ISSUE_TRACKER_SUBMIT = "issue_tracker_submit";
    /**
     * The reported value is get_issue_details_submit, without the word tracker from the constant
     * name.
     */
    public static final String GET_ISSUE_DETAILS_TRACKER_SUBMIT = "get_issue_details_submit";
    public static final String VIEW_ISSUE_DETAILS_PAGE = "view_issue_details_page_visit";
    public static final String EARNINGS_MENU_ITEM_CLICK = "earnings_menu_item_click";
    /**
     * Error, exception and success are each reported as their own event name, separate from the
     * plain view_earnings_for_month name of VIEW_EARNINGS_FOR_MONTH.
     */
    public static final String VIEW_EARNINGS_FOR_MONTH_ERROR = "view_earnings_for_month_error";
    public static final String VIEW_EARNINGS_FOR_MONTH_EXCEPTION = "view_earnings_for_month_exception";
    public static final String VIEW_EARNINGS_FOR_MONTH_SUCCESS = "view_earnings_for_month_success";
    public static final String ONBOARD_TO_UDAAN_SELECTED = "onboard_to_udaan_selected";
    public static final String ONBOARD_TO_IHS_SELECTED = "onboard_to_ihs_selected";
    public static final String XPT_STOREFRONT_LAUNCH = "xpt_storefront_launch";
    public static final String TRAINING_PAGE_VISIT = "training_page_visit";
    public static final String UDAAN_HOME_PAGE_VISIT = "udaan_home_page_visit";
    public static final String MEMORY = "memory";
    public static final String AUDIT_LIST_PAGE_VISIT = "audit_list_page_visit";
    public static final String AUDIT_DETAIL_PAGE_VISIT = "audit_detail_page_visit";
    public static final String AUDIT_COMPLETE_CLICK = "audit_complete_click";
    public static final String AUDIT_COMPLETED = "audit_completed";
    public static final String AUDIT_IMAGE_UPLOAD_CLICK = "audit_image_upload_click";
    public static final String AUDIT_IMAGE_UPLOADED = "audit_image_uploaded";
    public static final String AUDIT_SAMPLE_IMAGE_VIEW = "audit_sample_image_view";
    public static final String PRE_ONBOARD_SUBMIT = "pre_onboard_submit";
    public static final String STORE_PERFORMANCE_HISTOGRAM_VIEW = "store_performance_histogram_view";
    /**
     * The update download and the update check are separate names, so each is counted on its own.
     */
    public static final String STORE_APP_UPDATE_DOWNLOAD = "store_app_update_download";

    public static final String STORE_APP_UPDATE_CHECK = "store_app_update_check";

    public static final String LOCATION_DETECTION = "location_detection";

    public static final String FINISH_CRETURN_DROPOFF_CLICK =  "finish_creturn_dropoff_click";
    public static final String ACK_CRETURN_DROPOFF_CLICK = "ack_creturn_dropoff_click";
    /**
     * Success and failure of finishing a creturn dropoff are told apart by the event name itself,
     * not by an attribute value.
     */
    public static final String FINISH_CRETURN_DROPOFF_SUCCESS = "finish_creturn_dropoff_success";
    public static final String FINISH_CRETURN_DROPOFF_FAILED = "finish_creturn_dropoff_failed";

    /**
     * These values shorten performance to perf and previous to prev, for example
     * door_delivery_prev_month_perf_visit.
     */
    public static final String DOOR_DELIVERY_YESTERDAY_PERFORMANCE_VISIT = "door_delivery_yesterday_perf_visit";
    public static final String DOOR_DELIVERY_MTD_PERFORMANCE_VISIT = "door_delivery_mtd_perf_visit";
    public static final String DOOR_DELIVERY_PREVIOUS_MONTH_PERFORMANCE_VISIT = "door_delivery_prev_month_perf_visit";

    public static final String DEALS_IMAGE_SHARE_CLICK = "deals_image_share_click";
    public static final String DEALS_IMAGE_DOWNLOAD = "deals_image_download";

    public static final String DEALS_PAGE_VISIT = "deals_page_visit";

    public static final String POWER_SAVER_MODE = "power_saver_mode";
    public static final String DATA_SAVER_MODE = "data_saver_mode";
    /**
     * The reported value is two_sv_onboarding, which is shorter than the constant name
     * TWO_STEP_VERIFICATION_ONBOARDING.
     */
    public static final String TWO_STEP_VERIFICATION_ONBOARDING = "two_sv_onboarding";
}
