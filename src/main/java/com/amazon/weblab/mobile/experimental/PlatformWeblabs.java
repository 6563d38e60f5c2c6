/*
 * Lists the platform weblabs, pairing each weblab name with the treatment to fall back on and a
 * flag that freezes its assignment for the run. PlatformWeblabsGlobalState builds a default
 * assignment from getWeblabName and getDefaultTreatment when nothing is stored for an entry. It
 * also compares stored treatments against the constants C, C_CLIENT and T1 to T5 declared here.
 */
package com.amazon.weblab.mobile.experimental;

/**
 * List of Android platform related weblabs. Their treatments are kept in
 * {@link PlatformWeblabsGlobalState}.
 *
*/
public enum PlatformWeblabs {

    /*
        weblab : default treatment pair
        update_only_once: true when weblab is updated on startup and is used throughout entire start,
                          false otherwise.
     */
    MLS_DATA_LOSS_TEST("MLS_COMPARE_JULY_220377", PlatformWeblabs.C, false),
    MBM_AUTOMATION("MBM_AUTOMATION_140447", PlatformWeblabs.C_CLIENT, false),
    WL_DWR_METRIC("DWR_METRIC_106487", PlatformWeblabs.C, false),
    /**
     * This is the only entry flagged true, so the first assignment stored for it, or a default
     * created by an earlier read, stays in use for the rest of the run.
     */
    WL_CACHE_DWR_UPDATE_FIX("MWAC_CACHE_DWR_UPDATE_FIX_V2_115756", PlatformWeblabs.C, true),
    DEFAULT_METRIC_PUBLISH("MWAC_DEFAULT_WEBLABS_METRIC_120228", PlatformWeblabs.C_CLIENT, false),
    CACHE_FILTERING_DURATION("MWAC_FILTERING_PERIOD_123750", PlatformWeblabs.C, false),
    REPOSITORY_CACHE_DURATION("MWAC_CACHE_DURATION_124156", PlatformWeblabs.C, false);

    /**
     * The entries above reach these values through the qualified name, which Java allows before
     * the declaration because they are compile-time constants.
     */
    public static final String C_CLIENT = "C_Client";
    public static final String C = "C";

    /**
     * The global state maps these treatments to durations; for example, T3 on
     * CACHE_FILTERING_DURATION gives 5 minutes, and any unlisted treatment falls back to 1.
     */
    public static final String T1 = "T1";
    public static final String T2 = "T2";
    public static final String T3 = "T3";
    public static final String T4 = "T4";
    public static final String T5 = "T5";

    private String mWeblabName;
    private String mDefaultTreatment;
    private final boolean mUpdateOnlyOnce;

    PlatformWeblabs(String weblabName, String defaultTreatment, boolean updateOnlyOnce) {
        mWeblabName = weblabName;
        mDefaultTreatment = defaultTreatment;
        mUpdateOnlyOnce = updateOnlyOnce;
    }

    public final String getDefaultTreatment() {
        return mDefaultTreatment;
    }

    public final String getWeblabName() {
        return mWeblabName;
    }

    public final boolean isUpdateOnlyOnce() {
        return mUpdateOnlyOnce;
    }

}
