/*
 * Checks Weblab treatments for two features and reports a feature as enabled only when its
 * treatment is T1.
 */
package com.amazon.trans.storeapp.util;

import com.amazon.trans.storeapp.weblabs.Weblab;
import com.amazon.trans.storeapp.weblabs.WeblabManager;

import java.util.Collections;
import java.util.List;

/**
 * Helper methods for working with Weblabs.
 */
public class WeblabUtils {
    private static final String TAG = WeblabUtils.class.getSimpleName();

    /**
     * Any exception from the Weblab lookup is logged as a warning and yields false, so a failure
     * leaves the APK block feature off.
     */
    public static boolean isApkBlockFeatureEnabled() {
        boolean isTreatmentActive = false;
        try {
            List<String> testAllowedTreatmentCodes = Collections.singletonList("T1");
            isTreatmentActive = WeblabManager.isTreatmentActive(Weblab.IHS_STOREAPP_APK_BLOCK, testAllowedTreatmentCodes);
        } catch (Exception e) {
            LogUtils.w(TAG, "Failed to get Weblab treatment. Treating it as feature not enabled.", e);
        }
        return isTreatmentActive;
    }

    /**
     * Follows the same pattern for historical payments: only treatment T1 counts, and lookup
     * failures return false.
     */
    public static boolean isHistoricalPaymentsFeatureEnabled() {
        boolean isTreatmentActive = false;
        try {
            List<String> testAllowedTreatmentCodes = Collections.singletonList("T1");
            isTreatmentActive = WeblabManager.isTreatmentActive(Weblab.IHS_HISTORICAL_PAYMENTS, testAllowedTreatmentCodes);
        } catch (Exception e) {
            LogUtils.w(TAG, "Failed to get Weblab treatment. Treating it as feature not enabled.", e);
        }
        return isTreatmentActive;
    }
}
