/*
 * Holds shared constants for push notifications: project and app identifiers, topic names and the
 * key names read from a notification message. Several values are built from others at class load,
 * so changing PROJECT_ID or APPLICATION_ID also changes STORAGE_BUCKET and both topics.
 */
package com.amazon.trans.storeapp.appconfig;

public class NotificationConfig {
    public static final String PROJECT_ID = "YOUR_PROJECT_ID";
    public static final String APPLICATION_ID = "StoreApp";
    /**
     * Built by concatenation, so a PROJECT_ID of "demo" would give "demo.appspot.com".
     */
    public static final String STORAGE_BUCKET = PROJECT_ID + ".appspot.com";
    public static final String APP_ID = "YOUR_FIREBASE_APP_ID";
    public static final String API_KEY = "YOUR_API_KEY";
    public static final String EASY_DEVICE_ID_SUFFIX = "_EasyApp";
    public static final String PLATFORM_ANDROID = "ANDROID";
    public static final String REGISTRATION_STATUS_REGISTERED = "REGISTERED";
    /**
     * With APPLICATION_ID "StoreApp" this is "StoreApp-global", and the next topic is
     * "StoreApp-udaan-global".
     */
    public static final String TOPIC_GLOBAL = APPLICATION_ID + "-global";
    public static final String TOPIC_UDAAN_GLOBAL = APPLICATION_ID + "-udaan-global";
    public static final int NOTIFICATION_ID = 100;
    public static final int NOTIFICATION_ID_BIG_IMAGE = 101;

    public static final String PUSH_NOTIFICATION = "pushNotification";
    public static final String ACTION_NOTIFICATION = "notification";
    // Notification specific keys:
    public static final String MESSAGE_NOTIFICATION_ID = "notif_id";
    public static final String MESSAGE_TITLE = "title";
    public static final String MESSAGE_BODY = "body";
    public static final String MESSAGE_ID = "id";
    public static final String MESSAGE_TIMESTAMP = "timestamp";
    public static final String MESSAGE_EPOCH = "epoch";
    public static final String MESSAGE_AUTH_REQ="auth_req";
    public static final String MESSAGE_PAYLOAD="payload";
    public static final String PROGRAM="program";
    public static final String ACTION="action";
    public static final String IMP="imp";
    public static final String ACCESS="access";
    public static final String IMAGE_REFERENCE = "imageReferenceId";
    public static final String EXPIRATION_TIME = "expiration_time";
    public static final String IMAGE_FILE_PATH = "image_file_path";

}
