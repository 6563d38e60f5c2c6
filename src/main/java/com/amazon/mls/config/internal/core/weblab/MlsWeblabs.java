package com.amazon.mls.config.internal.core.weblab;

import android.content.Context;
import android.content.SharedPreferences;

import com.amazon.mls.config.internal.core.logcat.LogcatProxy;

import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Facility to allow reading the latest weblab information.
 */
public final class MlsWeblabs {

    /**
     * Stays null until the first getInstance(Context) call creates it.
     */
    private static MlsWeblabs sInstance;
    // Weblab for C treatment
    public static final String C = "C";
    // Weblab for C_Client treatment
    public static final String C_Client = "C_Client";
    // Weblab for T1 treatment
    public static final String T1 = "T1";
    // Weblab for T2 treatment
    public static final String T2 = "T2";
    // Weblab for T3 treatment
    public static final String T3 = "T3";
    // Weblab for T4 treatment
    public static final String T4 = "T4";
    // Weblab for T5 treatment
    public static final String T5 = "T5";
    //Weblab list
    private static final List<Weblab> sWeblabs = Collections.emptyList();
    private static final String SHARED_PREFERENCES_WEBLABS = "com.amazon.mls.core.weblab.MlsWeblabsSP";
    final SharedPreferences mSharedPreferences;

    private MlsWeblabs(final Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Context cannot be null");
        }
        // Treatments persist in a private preferences file keyed by weblab name.
        mSharedPreferences = context.getSharedPreferences(SHARED_PREFERENCES_WEBLABS, Context.MODE_PRIVATE);
    }

    /**
     * Interface method to expose an instance of the MlsWeblabs.
     *
     * @return the instance, or null if it has not been created yet
     */
    public static synchronized MlsWeblabs getInstance() {
        return sInstance;
    }

    /**
     * Only the first call's context is used, and later contexts are ignored. A null context on
     * that first call throws and leaves the instance null.
     */
    public static synchronized MlsWeblabs getInstance(final Context context) {
        if (sInstance == null) {
            sInstance = new MlsWeblabs(context);
        }
        return sInstance;
    }

    public static List<Weblab> getMlsWeblabs() {
        return sWeblabs;
    }

    /**
     * Function to retrieve current active treatment for a weblab.
     *
     * @param weblab Weblab to fetch active treatment for.
     * @return String representing a treatment name
     */
    final String getTreatment(Weblab weblab) {
        // Falls back to the weblab's default when nothing is stored, including after an update
        // whose map left this weblab out.
        return mSharedPreferences.getString(weblab.getWeblabName(), weblab.getDefaultTreatment());
    }

    /**
     * Update weblabs
     *
     * @param weblabs New treatments keyed by weblab
     */
    public final void updateWeblabs(final Map<Weblab, String> weblabs) {
        // A null map leaves stored treatments untouched.
        if (weblabs != null) {
            LogcatProxy.logForAutomation(String.format(Locale.US, "Updating MLS weblab with count %d",
                    weblabs.size()));
            final SharedPreferences.Editor editor = mSharedPreferences.edit();
            // Clearing before the puts in the same editor makes the map replace every stored
            // treatment rather than merge with them. An empty map erases all of them.
            editor.clear();
            for (Map.Entry<Weblab, String> weblab : weblabs.entrySet()) {
                LogcatProxy.logForAutomation(String.format("Updating MLS weblab %s with treatment %s",
                        weblab.getKey().getWeblabName(), weblab.getValue()));
                editor.putString(weblab.getKey().getWeblabName(), weblab.getValue());
            }
            // apply() updates the in-memory values at once and writes to disk in the background,
            // so getTreatment sees the new values immediately.
            editor.apply();
        }
    }
}
