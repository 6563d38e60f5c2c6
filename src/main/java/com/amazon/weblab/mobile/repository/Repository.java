/*
 * Keeps an in-memory map from weblab name to treatment assignment, each wrapped with an
 * invalidation flag, and mirrors it to a BackupStorage. restore reads the backup, publishes
 * platform weblab treatments to PlatformWeblabsGlobalState, filters out default-version, expired
 * and (unless the DWR cache fix is on) invalidated entries, and merges the rest. pushAll merges
 * fresh assignments, flagging allocation changes against stored ones and dropping incoming entries
 * that arrive within ten minutes of a stored change. save needs an application version, session
 * info and a non-empty map before it writes a copy. Reads go through getTreatmentAssignment, which
 * applies the cache policy.
 */
package com.amazon.weblab.mobile.repository;

import com.amazon.weblab.mobile.cache.ICachePolicy;
import com.amazon.weblab.mobile.experimental.PlatformWeblabs;
import com.amazon.weblab.mobile.experimental.PlatformWeblabsGlobalState;
import com.amazon.weblab.mobile.metrics.MobileWeblabMetricTask;
import com.amazon.weblab.mobile.model.CustomerInfo;
import com.amazon.weblab.mobile.model.MobileWeblabException;
import com.amazon.weblab.mobile.model.SessionInfo;
import com.amazon.weblab.mobile.model.TreatmentAssignment;
import com.amazon.weblab.mobile.utils.TestUtils;

import java.io.IOException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

class Repository implements IRepository {
    private static final String TAG = Repository.class.getSimpleName();

    private final long TEN_MIN_IN_MILLIS = 600000;
    private ICachePolicy mPolicy;
    private BackupStorage mStorage;
    /**
     * Keyed by weblab name; pushAll replaces values with new wrappers, and the wrapper's
     * invalidation flag is what containsValidatedWeblab and getTreatmentAssignment consult when
     * the DWR cache fix is enabled.
     */
    private HashMap<String, TreatmentAssignmentWithInvalidation> mTreatments;
    private String mApplicationVersion;
    private SessionInfo mSessionInfo;
    private String mWeblabClientIdentifier;
    /**
     * The CustomerInfo of the last seen visit.
     */
    private CustomerInfo mLastSeenCustomerInfo;

    /**
     * Lock held only by clear; every other method reads and writes mTreatments without it.
     */
    Object mRestoreObject = new Object();

    Repository(final ICachePolicy policy, final BackupStorage storage, final String weblabClientIdentifier) {
        if (policy == null) { throw new IllegalArgumentException("policy can't be null"); }
        if (storage == null) { throw new IllegalArgumentException("storage can't be null"); }

        mPolicy = policy;
        mStorage = storage;
        mTreatments = new HashMap<String, TreatmentAssignmentWithInvalidation>();
        mWeblabClientIdentifier = weblabClientIdentifier;
        // Starts with a null directed id so pushAll can call equals on it without a null check;
        // the first differing non-null CustomerInfo triggers a reset of the allocation-changed
        // flags.
        mLastSeenCustomerInfo  = new CustomerInfo(null);
    }

    /**
     * Filters a collection of assignments, removing the invalidated ones (unless the DWR cache fix is
     * enabled) and the ones with the default version or that don't fall within the date range.
     *
     * @param assignments non-null collection of assignments
     * @return filtered collection of assignments
     */
    private Map<String, TreatmentAssignmentWithInvalidation> filterAssignments(
            final Map<String, TreatmentAssignmentWithInvalidation> assignments) {
        // Removes through the iterator, which avoids ConcurrentModificationException, and mutates
        // the caller's map in place rather than building a new one.
        final Iterator<Map.Entry<String, TreatmentAssignmentWithInvalidation>> iterator = assignments.entrySet().iterator();
        while (iterator.hasNext()) {
            final Map.Entry<String, TreatmentAssignmentWithInvalidation> currentEntry = iterator.next();
            final TreatmentAssignmentWithInvalidation assignment = currentEntry.getValue();
            final int duration = PlatformWeblabsGlobalState.getRepositoryCacheDurationInDays();

            final boolean isDefaultVersion = assignment.getTreatmentAssignment().getVersion()
                    .equals("com.amazon.weblab.mobile.version.Default");
            // Distance from now in either direction, so a keep-in-cache date in the future counts
            // too; e.g. with 30 days the limit is 2,592,000,000 ms, and an entry last kept 31 days
            // ago is dropped.
            final boolean outsideRange = Math.abs(
                    assignment.getTreatmentAssignment().getKeepInCacheDateInMillis()
                            - Calendar.getInstance().getTimeInMillis()) > TimeUnit.MILLISECONDS.convert(duration,
                    TimeUnit.DAYS);

            // With the fix off, invalidated entries are discarded here; with it on they survive
            // restore and are rejected later when read.
            if (!PlatformWeblabsGlobalState.isDWRCacheFixEnabled() && assignment.isInvalidated()) {
                iterator.remove();
                continue;
            }

            if (isDefaultVersion || outsideRange) {
                iterator.remove();
            }
        }
        return assignments;
    }

    /**
     * Returns true if the new weblab versus the old weblab result means that the allocation has changed.
     *
     * @param oldWL previous weblab experiment data
     * @param newWL new weblab experiment data
     * @return true if the allocation has changed
     */
    private boolean isAllocationChange(final TreatmentAssignmentWithInvalidation oldWL, final TreatmentAssignment newWL) {
        // A missing or invalidated stored entry never counts; otherwise a change in either
        // treatment or version is an allocation change.
        return null != oldWL && null != newWL && !oldWL.isInvalidated() && //
                ((!oldWL.getTreatmentAssignment().getTreatment().equals(newWL.getTreatment()) || //
                        !oldWL.getTreatmentAssignment().getVersion().equals(newWL.getVersion())));
    }

    /**
     * Removes incoming assignments whose stored, still valid counterpart had its allocation changed
     * less than 10 minutes apart from the incoming one.
     *
     * @param treatments new treatment data
     */
    private void removeInconsistentAllocations(final Map<String, TreatmentAssignment> treatments) {
        final Iterator<Map.Entry<String, TreatmentAssignment>> iterator = treatments.entrySet().iterator();
        while (iterator.hasNext()) {
            final Map.Entry<String, TreatmentAssignment> newEntry = iterator.next();
            final TreatmentAssignment newWL = newEntry.getValue();
            final TreatmentAssignmentWithInvalidation oldWL = mTreatments.get(newEntry.getKey());

            // The flag is set on the incoming assignment even if it is removed below, since the
            // removal check looks only at the stored entry's flag.
            newWL.setAllocationChanged(isAllocationChange(oldWL, newWL));

            // Example: a stored entry flagged as changed and modified at minute 0, with an
            // incoming one dated minute 7, gives 420,000 ms, under the 600,000 ms window, so the
            // incoming entry is dropped and the stored one kept.
            if (null != oldWL && oldWL.getTreatmentAssignment().isAllocationChanged()) {
                final long diffInMs = Math.abs(oldWL.getTreatmentAssignment().getDateModified().getTime()
                        - newWL.getDateModified().getTime());
                if (diffInMs < 10 * 60 * 1000 && !oldWL.isInvalidated()) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Clearing every stored flag lets the next pushAll accept assignments that would otherwise
     * fall inside the ten-minute window; pushAll does this when the customer changes.
     */
    private void resetAllocationChangedFlags() {
        for (final TreatmentAssignmentWithInvalidation oldWL : mTreatments.values()) {
            oldWL.getTreatmentAssignment().setAllocationChanged(false);
        }
    }

    /**
     * The new map holds the same TreatmentAssignment instances as the input, without their
     * invalidation flags.
     */
    static Map<String, TreatmentAssignment> toTreatmentAssignment(
            final Map<String, TreatmentAssignmentWithInvalidation> assignmentsWithInvalidation) {
        final Map<String, TreatmentAssignment> assignments = new HashMap<String, TreatmentAssignment>();
        for (final Map.Entry<String, TreatmentAssignmentWithInvalidation> entry : assignmentsWithInvalidation.entrySet()) {
            assignments.put(entry.getKey(), entry.getValue().getTreatmentAssignment());
        }
        return assignments;
    }

    /**
     * Only weblab names present in the map update the global state; absent ones leave its previous
     * value untouched.
     */
    private void updatePlatformSpecificWeblabs(final Map<String, TreatmentAssignment> treatmentAssignments) {
        for (final PlatformWeblabs platformWeblabs : PlatformWeblabs.values()) {
            final TreatmentAssignment treatmentAssignment = treatmentAssignments.get(platformWeblabs.getWeblabName());
            if (treatmentAssignment != null) {
                PlatformWeblabsGlobalState.setWeblabTreatment(platformWeblabs, treatmentAssignment);
            }
        }
    }

    @Override
    public void clear() {
        // Afterwards save fails until setApplicationVersion, setSessionInfo and a pushAll or
        // restore have refilled the fields.
        synchronized (mRestoreObject) {
            mApplicationVersion = null;
            mSessionInfo = null;
            mTreatments.clear();
            PlatformWeblabsGlobalState.clear();
        }
    }

    @Override
    public boolean containsValidatedWeblab(final String weblabName) {
        boolean result = false;
        // With the fix off, an invalidated entry still counts as present.
        if (PlatformWeblabsGlobalState.isDWRCacheFixEnabled()) {
            final TreatmentAssignmentWithInvalidation treatmentAssignment = mTreatments.get(weblabName);
            result = treatmentAssignment != null && !treatmentAssignment.isInvalidated();
        } else {
            result = mTreatments.containsKey(weblabName);
        }

        return result;
    }

    public String getApplicationVersion() {
        return mApplicationVersion;
    }

    @Override
    public SessionInfo getSessionInfo() {
        return mSessionInfo;
    }

    /**
     * Get the treatment assignment for given weblab after applying the cache policy to it.
     *
     * @param weblabName The name of the required weblab.
     * @return the TreatmentAssignment of the weblab.
     */
    @Override
    public final TreatmentAssignment getTreatmentAssignment(final String weblabName) {
        final TreatmentAssignmentWithInvalidation treatmentAssignmentWithInvalidation = mTreatments.get(weblabName);

        // With the fix on, a missing and an invalidated entry each log their own metric and throw;
        // with it off, only a missing entry throws and an invalidated one is returned.
        if (PlatformWeblabsGlobalState.isDWRCacheFixEnabled()
                && (null == treatmentAssignmentWithInvalidation || treatmentAssignmentWithInvalidation.isInvalidated())) {
            if (null == treatmentAssignmentWithInvalidation) {
                MobileWeblabMetricTask.logErrorAsync("RepositoryGetTreatmentAssignmentNotInRepo", weblabName,
                        mWeblabClientIdentifier);
            } else {
                MobileWeblabMetricTask.logErrorAsync("RepositoryGetTreatmentAssignmentInvalidated", weblabName,
                        mWeblabClientIdentifier);
            }

            throw new IllegalStateException("Weblab" + weblabName + "does not exist or it is invalidated");
        }

        if (null == treatmentAssignmentWithInvalidation) {
            MobileWeblabMetricTask.logErrorAsync("RepositoryTreatmentAssignmentNotFoundError", weblabName,
                    mWeblabClientIdentifier);
            throw new IllegalStateException("Weblab " + weblabName + " does not exist");
        }

        // The policy is given the stored instance, and that same instance is returned to the
        // caller.
        mPolicy.applyPolicy(treatmentAssignmentWithInvalidation.getTreatmentAssignment());

        return treatmentAssignmentWithInvalidation.getTreatmentAssignment();
    }

    @Override
    public Set<String> getWeblabNames() {
        // A copy, so callers can iterate it while the repository changes.
        return new HashSet<String>(mTreatments.keySet());
    }

    @Override
    public boolean hasBackup() {
        return mStorage.hasBackup();
    }

    @Override
    public void invalidateAllWeblabs() {
        for (final Map.Entry<String, TreatmentAssignmentWithInvalidation> entry : mTreatments.entrySet()) {
            // Entries stay in the map; pushAll revalidates a weblab by replacing its wrapper with
            // a non-invalidated one.
            entry.getValue().setInvalidated();
        }
    }

    @Override
    public final void pushAll(final Map<String, TreatmentAssignment> treatments, final CustomerInfo info) {
        if (treatments == null) { throw new IllegalArgumentException("map can't be null"); }

        // Runs before removeInconsistentAllocations, so the global platform state receives
        // incoming assignments even when they are then dropped from the merge.
        updatePlatformSpecificWeblabs(treatments);

        // A null info leaves the last-seen customer and the flags as they were.
        if (null != info && !mLastSeenCustomerInfo.equals(info)) {
            mLastSeenCustomerInfo.setDirectedId(info.getDirectedId());
            resetAllocationChangedFlags();
        }
        // Shrinks the caller's map, so the loop below sees only accepted assignments.
        removeInconsistentAllocations(treatments);

        for (final Map.Entry<String, TreatmentAssignment> entry : treatments.entrySet()) {
            final String weblabName = entry.getKey();
            final TreatmentAssignment assignment = entry.getValue();
            // Carrying over the stored keep-in-cache date stops a refresh from resetting the age
            // that filterAssignments checks on the next restore.
            if (mTreatments.containsKey(weblabName)) {
                assignment.setKeepInCacheDateInMillis(mTreatments.get(weblabName).getTreatmentAssignment()
                        .getKeepInCacheDateInMillis()); // Persist keep in cache date when treatment cache is updated.
            }
            // Always stored with invalidated set to false.
            mTreatments.put(weblabName, new TreatmentAssignmentWithInvalidation(assignment, false));
        }
    }

    @Override
    public void removeWeblab(String weblabName) {
        mTreatments.remove(weblabName);
    }

    @Override
    public void restore() throws MobileWeblabException {
        try {

            // Read data from storage
            final double startTime = System.currentTimeMillis();
            // A null entity makes the next line throw NullPointerException, which the
            // RuntimeException handler reports as a parse error.
            final StorageEntity entity = mStorage.readBackup();
            final double diffTime = System.currentTimeMillis() - startTime;

            final Map<String, TreatmentAssignment> assignments = toTreatmentAssignment(entity.getTreatments());

            TestUtils.logDebugForAutomation("Loaded " + assignments.size() + " assignments from the disk.");

            // Uses all loaded assignments before filtering, so the global state can receive
            // default-version, expired or invalidated ones.
            updatePlatformSpecificWeblabs(assignments);

            // Filters the entity's own map in place.
            final Map<String, TreatmentAssignmentWithInvalidation> filtered = filterAssignments(entity
                    .getTreatments());

            // Fields change only after reading and filtering succeed, so a failure leaves the
            // in-memory state as it was.
            mApplicationVersion = entity.getApplicationVersion();
            mSessionInfo = entity.getSessionInfo();

            // A merge, not a replacement: in-memory entries absent from the backup stay, and
            // backup entries overwrite those with the same name.
            mTreatments.putAll(filtered);

            MobileWeblabMetricTask.logMetric("RepositoryRestoreReadBackupSuccess", mWeblabClientIdentifier);
            MobileWeblabMetricTask.logTimeAsync("RepositoryRestoreReadBackupTime", diffTime, mWeblabClientIdentifier);
        } catch (final IOException ex) {
            MobileWeblabMetricTask.logErrorAsync("RepositoryRestoreReadBackupIOError", ex.getMessage(),
                    mWeblabClientIdentifier);
            throw new MobileWeblabException("An error ocurred while trying to read from", ex);
        } catch (final RuntimeException ex) {
            MobileWeblabMetricTask
                    .logErrorAsync("RepositoryRestoreReadBackupParseError", ex.getMessage(), mWeblabClientIdentifier);
            throw new MobileWeblabException("An error ocurred while parsing the data from the storage", ex);
        }
    }

    @Override
    public void save() throws MobileWeblabException {
        // These preconditions throw IllegalStateException rather than MobileWeblabException, so
        // callers catching only the checked exception will not catch them.
        if (mApplicationVersion == null || mApplicationVersion.isEmpty()) { throw new IllegalStateException(
                "cannot save, the application version has not been set"); }
        if (mSessionInfo == null) { throw new IllegalStateException(
                "cannot save, the session info has not been set"); }
        if (mTreatments.isEmpty()) { throw new IllegalStateException("cannot save, empty collection of weblabs"); }

        // Copy the current treatments into the entity to be written
        final Map<String, TreatmentAssignmentWithInvalidation> weblabs = new HashMap<String, TreatmentAssignmentWithInvalidation>(
                mTreatments);

        // The map is a shallow copy: later puts and removes on mTreatments don't reach the entity,
        // but the wrappers inside are shared objects.
        final StorageEntity entity = new StorageEntity(mApplicationVersion, new SessionInfo(mSessionInfo), weblabs);
        try {
            final double startTime = System.currentTimeMillis();
            mStorage.writeBackup(entity);
            MobileWeblabMetricTask.logTimeAsync("RepositorySaveWriteBackupTime",
                    (System.currentTimeMillis() - startTime), mWeblabClientIdentifier);
            MobileWeblabMetricTask.logMetric("RepositorySaveWriteBackupSuccess", mWeblabClientIdentifier);
        } catch (final IOException ex) {
            MobileWeblabMetricTask.logErrorAsync("RepositorySaveWriteBackupIOError", ex.getMessage(),
                    mWeblabClientIdentifier);
            throw new MobileWeblabException("An error ocurred while trying to write to storage", ex);
        } catch (final RuntimeException ex) {
            MobileWeblabMetricTask.logErrorAsync("RepositorySaveWriteBackupParseError", ex.getMessage(),
                    mWeblabClientIdentifier);
            throw new MobileWeblabException("An error ocurred while parsing the data before writing to storage", ex);
        }
    }

    @Override
    public void setApplicationVersion(final String applicationVersion) {
        if (applicationVersion == null || applicationVersion.isEmpty()) { throw new IllegalArgumentException(
                "applicationVersion can't be null nor empty"); }
        mApplicationVersion = applicationVersion;
    }

    @Override
    public void setSessionInfo(final SessionInfo info) {
        if (info == null) { throw new IllegalArgumentException("info can't be null"); }
        mSessionInfo = info;
    }

    /**
     * Update keep in cache date of the given weblab to the current time.
     *
     * @param weblabName The weblab that got accessed.
     */
    @Override
    public void updateKeepInCacheDateInMillis(final String weblabName) {
        // Throws NullPointerException for a weblab not in the map, so callers need to check
        // presence first; the time set here is the one filterAssignments measures against.
        mTreatments.get(weblabName).getTreatmentAssignment()
                .setKeepInCacheDateInMillis(Calendar.getInstance().getTimeInMillis());
    }
}
