package com.amazon.rabbit.android.sdk.internal;

import android.content.Intent;

/**
 * A special intent class - Use instead of Intent to send Intents to the Rabbit SDK service.
 */
public class RabbitServiceIntent extends Intent {

    static final String TARGET_CLASS = "com.amazon.rabbit.android.integration.services.RabbitSDKService";
    static final String TARGET_PACKAGE_TRAINING = "com.amazon.rabbit.onlinetraining";
    static final String TARGET_PACKAGE_PROD = "com.amazon.rabbit";
    static final String TARGET_PACKAGE_ALL = "com.amazon.rabbit.gamma";

    static final String TRAINING_MODE = "training";
    static final String PROD_MODE = "prod";
    static final String ALL_MODE = "all";

    /**
     * Constructs a new intent targeting the Rabbit component that's in the specified mode.
     * @param appMode the Rabbit component's app mode (training, prod, all); unknown modes
     *                target the prod package
     */
    public RabbitServiceIntent(String appMode) {
        // Checked before the switch, which would otherwise throw on null without naming the
        // argument.
        if (appMode == null) {
            throw new NullPointerException("appMode");
        }
        // Sets an explicit component, so the intent targets only RabbitSDKService in the chosen
        // package.
        setClassName(getPackageFromAppMode(appMode), TARGET_CLASS);
    }

    /**
     * Matching is exact and case-sensitive. For example, "Training" or "" falls through to the
     * prod package.
     */
    public static String getPackageFromAppMode(String appMode) {
        switch (appMode) {
            case PROD_MODE:
                return TARGET_PACKAGE_PROD;
            case TRAINING_MODE:
                return TARGET_PACKAGE_TRAINING;
            case ALL_MODE:
                return TARGET_PACKAGE_ALL;
            default:
                return TARGET_PACKAGE_PROD;
        }
    }
}
