package com.amazon.rabbit.android.sdk.updater.model;

/**
 * RabbitAndroidApp update related constants.
 */
public class Constants {

    public static final String APPLICATION_PACKAGE_NAME = "com.amazon.rabbit";     // Rabbit application package name
    public static final String APPLICATION_NAME = "AmazonFlexAndroidApp";    // Rabbit application name
    /**
     * Contains ".x.x", which isUpdateAvailable treats as never updatable. Used when the package is
     * not found.
     */
    public static final String DEFAULT_PACKAGE_VERSION = "3.x.x.x_999999999";// Default application version
    public static final long UPDATE_CHECK_INTERVAL = -1;                     // MADS update check interval
}
