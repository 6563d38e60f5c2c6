package com.amazon.trans.storeapp.weblabs;

/**
 * Stores weblabs that will be registered with the service.
 */
public enum Weblab {

    /**
     * Test weblab for verifying weblabs work.
     */
    IHS_TEST_1("IHS_TEST_1_133935"),
    IHS_HISTORICAL_PAYMENTS("IHS_HISTORICAL_PAYMENTS_183269"),
    IHS_STOREAPP_APK_BLOCK("IHS_STOREAPP_APK_BLOCK_198584");

    public final String weblabName;
    public final String defaultTreatment;

    Weblab(final String weblabName) {
        // Weblabs declared without an explicit treatment default to "C", which isTreatmentActive
        // treats as inactive.
        this(weblabName, "C");
    }

    Weblab(final String weblabName, final String defaultTreatment) {
        this.weblabName = weblabName;
        this.defaultTreatment = defaultTreatment;
    }
}
