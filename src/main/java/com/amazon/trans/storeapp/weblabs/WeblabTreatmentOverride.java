package com.amazon.trans.storeapp.weblabs;

import com.amazon.trans.storeapp.util.PrefUtils;

/**
 * Handles weblab overrides using the preferences framework for data persistence.
 */
public class WeblabTreatmentOverride {
    /**
     * Preference keys are the weblabName strings, so changing a name in Weblab leaves any
     * previously stored override unread.
     */
    private WeblabTreatmentOverride() {
        // Utility class
    }

    public static void deleteOverride(final Weblab weblab) {
        // Removes the stored value so the next createClient no longer locks this weblab.
        PrefUtils.deleteStringPref(weblab.weblabName);
    }

    /**
     * Save a treatment override in the preferences.
     * @param weblab Weblab
     *            The weblab to override
     * @param treatment String
     *            The new treatment for the weblab
     */
    public static void saveOverride(final Weblab weblab, final String treatment) {
        PrefUtils.writeStringPref(weblab.weblabName, treatment);
    }

    /**
     * Get the treatment override for a given weblab.
     * @param weblab Weblab
     *            The weblab to check the override value
     * @return String
     *            The stored override treatment of the weblab, or null if none is stored.
     */
    public static String getOverride(final Weblab weblab) {
        return PrefUtils.getStringPref(weblab.weblabName);
    }
}
