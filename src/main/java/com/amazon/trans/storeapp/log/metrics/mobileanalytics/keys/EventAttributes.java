/*
 * Holds the string keys under which attribute values are attached to logged analytics events.
 * Callers read the public constants directly, and the class is never instantiated. Each field is a
 * compile-time constant String, so javac copies its value into every class that uses it. An edited
 * value therefore takes effect only in callers that are recompiled.
 */
package com.amazon.trans.storeapp.log.metrics.mobileanalytics.keys;

/**
 * Constants Class to define attribute keys for log events.
 */
public final class EventAttributes {
    /**
     * Throwing here, not just making the constructor private, also stops instantiation through
     * reflection with setAccessible, so the class can only be used through its static fields.
     */
    private EventAttributes() {
        throw new RuntimeException("Constants holder should not be initialized");
    }

    public static final String APK_VERSION = "apk_version";
    public static final String DEVICE_ID = "device_id";
    public static final String DIRECTED_ID = "directed_id";
    public static final String MESSAGE_ACTION = "message_action";
    public static final String MESSAGE_ID = "message_id";
    /**
     * Only the value text is sent as the key, and it is matched exactly, case included.
     * FAILURE_CODE and DOWNLOAD_SIZE hold camelCase values among snake_case neighbours, so any
     * edit to either string reports the attribute under a new key.
     */
    public static final String FAILURE_CODE = "failureCode";
    public static final String PACKAGE_COUNT = "package_count";
    public static final String YEAR_MONTH = "year_month";
    public static final String RESULT_CODE = "result_code";
    public static final String RESULT_MESSAGE = "result_message";
    public static final String ACTION_SOURCE = "action_source";
    public static final String OPERATION_NAME = "operation_name";
    public static final String MESSAGE_TYPE = "message_type";
    public static final String EARNINGS_ID = "earnings_id";
    public static final String WEBLAB_NAME = "weblab_name";
    public static final String WEBLAB_TREATMENT = "weblab_treatment";
    public static final String WEBVIEW_PAGE_COUNT = "webview_page_count";
    public static final String STORE_ID = "store_id";
    public static final String STORE_NAME = "store_name";
    public static final String ROLE = "role";
    public static final String LOGIN_STATUS = "login_status";
    public static final String PROGRAM_NAME = "program_name";
    public static final String NOTIFICATION_ID = "notification_id";
    public static final String DEVICE_NAME = "device_name";
    public static final String APP_MEMORY_USAGE = "app_memory_usage";
    public static final String TOTAL_MEMORY = "total_memory";
    public static final String FLAVOR = "flavor";
    public static final String VARIANT = "variant";
    public static final String RABBIT_APK_VERSION = "rabbit_apk_version";
    public static final String MEMORY_STATE = "memory_state";
    public static final String DOWNLOAD_SIZE = "downloadSize";
    public static final String APP_INSTANCE_ID = "app_instance_id";
    public static final String POWER_SAVER_MODE_STATUS = "power_saver_mode_status";
    public static final String DATA_SAVER_MODE_STATUS = "data_saver_mode_status";
    public static final String ASIN = "asin";
    public static final String DEALS_IMAGE_REFERENCE = "deals_image_reference";
    public static final String COUNTRY = "country";
    public static final String PACKAGE_ID = "package_id";
}
