package com.amazon.weblab.mobile.experimental;

import android.util.Log;

import com.amazon.weblab.mobile.model.TreatmentAssignment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * This class provides static methods to query and set the treatments of the platform weblabs.
 *
*/
public class PlatformWeblabsGlobalState {

    // Current treatments of the internal weblabs.
    private static final ConcurrentHashMap<PlatformWeblabs, TreatmentAssignment> mInternalWeblabs= new ConcurrentHashMap<>();

    // Treatments of the weblabs that are set only once; the first treatment stored stays for the rest of the run.
    static final ConcurrentHashMap<PlatformWeblabs, TreatmentAssignment> mUpdatedOnlyOnStartupWeblabs = new ConcurrentHashMap<>();

    /**
     * 600000 ms = 10 * 60 * 1000.
     */
    private static final long MIN_TRIGGER_INTERVAL_MILLIS = 600000L; // 10 minutes
    /**
     * 0 means no trigger yet, so the first call passes the interval check whenever the clock is
     * more than 10 minutes past the epoch.
     */
    private static long lastTriggeredTime = 0;

    /**
     * Returns whether the given treatment assignment can be triggered.
     *
     * @param weblab weblab
     * @return true if the assignment exists, can be triggered and is not locked, false otherwise
     */
    private static boolean canTrigger(final TreatmentAssignment weblab) {
        return weblab != null && weblab.canTrigger() && !weblab.isLocked();
    }

    /**
     * Cleans up internal weblabs treatment map.
     */
    public static void clear() {
        // Only mInternalWeblabs is cleared; update-only-once treatments survive this call.
        mInternalWeblabs.clear();
    }

    private static TreatmentAssignment createDefaultTreatment(final String weblabName, final String defaultTreatment) {
        // Default assignment, not locked
        TreatmentAssignment defaultAssignment = new TreatmentAssignment(weblabName, defaultTreatment,
                "com.amazon.weblab.mobile.version.Default", new Date(0), new Date(0), false,
                Calendar.getInstance().getTimeInMillis());
        defaultAssignment.setLocked(false);
        return defaultAssignment;
    }

    public static String getDefaultMetricPublisherTreatment() {
        return getWeblabTreatment(PlatformWeblabs.DEFAULT_METRIC_PUBLISH).getTreatment();
    }

    /**
     * T1 gives 2, T2 gives 3, T3 gives 5 and T4 gives 10; T5, C and any other value give 1.
     */
    public static int getFilteringDurationInMinutes() {
        String filteringDurationWeblabTreatment = getWeblabTreatment(PlatformWeblabs.CACHE_FILTERING_DURATION).getTreatment();
        if (PlatformWeblabs.T1.equals(filteringDurationWeblabTreatment)) {
            return 2;
        } else if (PlatformWeblabs.T2.equals(filteringDurationWeblabTreatment)) {
            return 3;
        } else if (PlatformWeblabs.T3.equals(filteringDurationWeblabTreatment)) {
            return 5;
        } else if (PlatformWeblabs.T4.equals(filteringDurationWeblabTreatment)) {
            return 10;
        } else {
            return 1;
        }
    }

    /**
     * T1 gives 25, T2 gives 20, T3 gives 15, T4 gives 10 and T5 gives 5; C and any other value
     * give 30.
     */
    public static int getRepositoryCacheDurationInDays() {
        String cacheDurationWeblabTreatment = getWeblabTreatment(PlatformWeblabs.REPOSITORY_CACHE_DURATION).getTreatment();
        if (PlatformWeblabs.T1.equals(cacheDurationWeblabTreatment)) {
            return 25;
        } else if (PlatformWeblabs.T2.equals(cacheDurationWeblabTreatment)) {
            return 20;
        } else if (PlatformWeblabs.T3.equals(cacheDurationWeblabTreatment)) {
            return 15;
        } else if (PlatformWeblabs.T4.equals(cacheDurationWeblabTreatment)) {
            return 10;
        } else if (PlatformWeblabs.T5.equals(cacheDurationWeblabTreatment)) {
            return 5;
        } else {
            return 30;
        }
    }

    /**
     * Returns a list of TreatmentAssignments that can be triggered, following these rules:
     * 1. Min. Trigger Window
     * a. Returns null if a previous call returned within the minimum trigger interval relative to this one
     * b. Otherwise resets the <code>lastTriggeredTime</code>
     * 2. TreatmentAssignment Trigger Rules
     * a. Only assignments that can be triggered and are not locked are kept
     * 3. Returns null if there is no trigger-qualified TreatmentAssignment left for that list
     * @return The list of TreatmentAssignments that should be sent as triggers.
     */
    public static List<TreatmentAssignment> getTreatmentsToTrigger() {
        final long currentTime = Calendar.getInstance().getTimeInMillis();
        // Math.abs also throttles when the clock has moved backwards, e.g. last 1,000,000 and now
        // 700,000 gives 300,000, which is under 600,000, so the result is null.
        if (Math.abs(currentTime - lastTriggeredTime) < MIN_TRIGGER_INTERVAL_MILLIS) {
            // Enforces the min trigger interval rule
            return null;
        } else {
            // The time is stored before filtering, so a call that finds nothing to trigger still
            // starts a new 10-minute window.
            lastTriggeredTime = currentTime;

            // Excludes weblabs that are locked or cannot be triggered
            final Collection<TreatmentAssignment> assignments = mInternalWeblabs.values();
            final List<TreatmentAssignment> assignmentsToSend = new ArrayList<>();
            for (TreatmentAssignment assignment : assignments) {
                if (PlatformWeblabsGlobalState.canTrigger(assignment)) {
                    assignmentsToSend.add(assignment);
                }
            }

            // An empty list becomes null, so callers get null both when throttled and when nothing
            // qualifies.
            return assignmentsToSend.isEmpty() ? null : assignmentsToSend;
        }
    }

    /**
     * @param weblab
     * @return TreatmentAssignment for the weblab in either mInternalWeblabs or mUpdatedOnlyOnStartupWeblabs.  If not in the
     * map, returns a default treatment for the weblab.
     */
    public static TreatmentAssignment getWeblabTreatment(PlatformWeblabs weblab) {

        TreatmentAssignment treatmentAssignment;
        if (weblab.isUpdateOnlyOnce()) {
            TreatmentAssignment updateOnlyOnceTreatmentAssignment = mUpdatedOnlyOnStartupWeblabs.get(weblab);
            if (updateOnlyOnceTreatmentAssignment == null) {
                Log.d("MobileWeblabAndroidClient", "Internal one time update weblab " + weblab + " get before setting" +
                        " it, using default this run");
                // putIfAbsent keeps a value another thread stored first, and once a default is
                // stored, setWeblabTreatment cannot replace it for this run.
                mUpdatedOnlyOnStartupWeblabs.putIfAbsent(weblab, createDefaultTreatment(weblab.getWeblabName(), weblab.getDefaultTreatment()));
            }
            treatmentAssignment = mUpdatedOnlyOnStartupWeblabs.get(weblab);
        } else {
            TreatmentAssignment internalTreatmentAssignment = mInternalWeblabs.get(weblab);
            if (internalTreatmentAssignment == null) {
                // This default is not stored, so each call builds a new assignment and
                // getTreatmentsToTrigger never sees it.
                internalTreatmentAssignment = createDefaultTreatment(weblab.getWeblabName(), weblab.getDefaultTreatment());
            }
            treatmentAssignment = internalTreatmentAssignment;
        }
        return treatmentAssignment;
    }

    public static boolean isDWRCacheFixEnabled() {
        // Only the exact string T1 enables this; the default C leaves it off.
        return getWeblabTreatment(PlatformWeblabs.WL_CACHE_DWR_UPDATE_FIX).getTreatment().equals(PlatformWeblabs.T1);
    }

    public static boolean isDWRMetricEnabled() {
        return getWeblabTreatment(PlatformWeblabs.WL_DWR_METRIC).getTreatment().equals(PlatformWeblabs.T1);
    }

    /**
     * @return whether the data loss test weblab is in treatment T1.
     */
    public static boolean isMlsDataLossTestActive() {
        return getWeblabTreatment(PlatformWeblabs.MLS_DATA_LOSS_TEST).getTreatment().equals(PlatformWeblabs.T1);
    }

    /**
     * Makes the next getTreatmentsToTrigger call pass the interval check.
     */
    static void resetLastTriggeredTime() {
        lastTriggeredTime = 0;
    }

    public static void setWeblabTreatment(PlatformWeblabs weblab, TreatmentAssignment assignment) {
        if (weblab.isUpdateOnlyOnce()) {
            // The first assignment wins for update-only-once weblabs, but later ones still go to
            // mInternalWeblabs and can be triggered while getWeblabTreatment keeps returning the
            // first.
            mUpdatedOnlyOnStartupWeblabs.putIfAbsent(weblab, assignment);
        }
        mInternalWeblabs.put(weblab, assignment);
    }
}
