package com.amazon.weblab.mobile;

import com.amazon.weblab.mobile.experimental.PlatformWeblabsGlobalState;
import com.amazon.weblab.mobile.metrics.MobileWeblabMetricTask;
import com.amazon.weblab.mobile.model.TreatmentAssignment;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Detect when a default is manually filled by developers when calling {@link IMobileWeblabClient#getWeblab(String)} and
 * record a metric to reflect it. The active treatment experimented determines the implementation of how the metric is published.
 */
class WeblabClientDefaultMetricPublisher {
    /**
     * The client name is used to ease the metric backend search
     */
    private final String mClientIdentifier;
    /**
     * Collect the number of time we have a specific weblab filled by its default until the next publication
     */
    private final Map<String, Integer> mWeblabsDefaultCount = new HashMap<String, Integer>();
    /**
     * The lock ensuring the implementation is properly thread safe
     */
    private final ReentrantLock mLock = new ReentrantLock();
    /**
     * The weblab that are statically defined
     */
    private final Set<String> mStaticWeblabs;

    /**
     * Instantiate a new {@link WeblabClientDefaultMetricPublisher} statically defining weblabs and dynamically defining other weblabs
     * on the go
     *
     * @param clientIdentifier  The name of the client to be used to publish metrics easily
     * @param staticWeblabsSet  The static weblabs
     */
    WeblabClientDefaultMetricPublisher(String clientIdentifier, final Set<String> staticWeblabsSet) {
        mClientIdentifier = clientIdentifier;
        // The set is copied and wrapped, so later changes to the caller's set do not change the
        // static or dynamic split. A null set throws a NullPointerException here.
        mStaticWeblabs = Collections.unmodifiableSet(new HashSet<String>(staticWeblabsSet));
    }


    /**
     * Collect the corresponding static / dynamic metric if the passed treatment has a default result.
     * <br><b>Note</b>: the method is thread safe and relies on {@link #mLock}.<br>
     *
     * @param treatment The treatment which may return or not a default result
     */
    private void collectMetricInMap(final TreatmentAssignment treatment) {
        // The check runs before taking the lock, so treatments without a caller-filled default
        // never contend for it.
        if (shouldLogMetric(treatment)) {
            mLock.lock();

            try {
                Integer currentValue = mWeblabsDefaultCount.get(treatment.getWeblabName());
                // A weblab seen for the first time starts at 0. Three defaults for the same weblab
                // between two publications leave a count of 3.
                currentValue = (currentValue != null ? currentValue : 0);
                mWeblabsDefaultCount.put(treatment.getWeblabName(), currentValue + 1);
            } finally {
                mLock.unlock();
            }
        }
    }

    /**
     * Empty the map without publishing any metric, the map shall not contain any information
     * when the default metric publisher treatment isn't T1/C_Client
     */
    private void emptyMap() {
        // tryLock does not wait. If another thread holds the lock, nothing is cleared and the
        // entries stay until a later call.
        if (mLock.tryLock()) {
            try {
                mWeblabsDefaultCount.clear();
            } finally {
                mLock.unlock();
            }
        }
    }

    /**
     * Publish a metric for the specific weblab, then a static metric if the weblab is one of the static weblabs
     * or a dynamic metric otherwise
     *
     * @param weblabName The weblab name which have a default asked & returned
     * @param count      The count of time the default has been asked / returned
     */
    private void logMetric(String weblabName, int count) {
        final boolean isStaticMetric = mStaticWeblabs.contains(weblabName);

        // This per-weblab metric is logged once per call, whatever the count. Only the static or
        // dynamic metric carries the count, so a count of 3 gives one named metric and a count
        // metric of 3.
        MobileWeblabMetricTask.logMetric("WeblabClientBaseGetWeblabDefaultFilledByClient:" + weblabName, mClientIdentifier);

        if (isStaticMetric) {
            MobileWeblabMetricTask.logCountAsync("WeblabClientBaseGetWeblabDefaultFilledByClientStatic", mClientIdentifier, count);
        } else {
            MobileWeblabMetricTask.logCountAsync("WeblabClientBaseGetWeblabDefaultFilledByClientDynamic", mClientIdentifier, count);
        }
    }

    /**
     * Publish the right metric for weblab which had a default asked & returned.
     * <br>The deduction of the metric is based on the {@link #mWeblabsDefaultCount} state.
     * <br>This publication method is thread-safe; nothing is published if the lock is already held.
     */
    private void publishCollectedInMap() {
        // If the lock is held, this call publishes nothing and the counts stay for a later T1
        // call.
        if (mLock.tryLock()) {
            try {
                for (Map.Entry<String, Integer> e : mWeblabsDefaultCount.entrySet()) {
                    logMetric(e.getKey(), e.getValue());
                }

                // Clearing under the same lock used by collection means each collected count is
                // published once and no increment is lost between the loop and the clear.
                mWeblabsDefaultCount.clear();
            } finally {
                mLock.unlock();
            }
        }
    }

    /**
     * Publish the metric accordingly when the {@link #shouldLogMetric(TreatmentAssignment)} returned true for the given treatment.
     * <br>This method is used when the {@link PlatformWeblabsGlobalState#getDefaultMetricPublisherTreatment()}
     * is set to T1.
     *
     * @param treatment The treatment which the metric will be published if applicable.
     */
    private void publishCurrentDefaultIfNecessary(final TreatmentAssignment treatment) {
        if (shouldLogMetric(treatment)) {
            // In T1 each call is published straight away with a count of 1.
            logMetric(treatment.getWeblabName(), 1);
        }
    }

    /**
     * Detect is developers manually set a default for a weblab when the treatment has a suggested
     * expiration which equals to time 0
     *
     * @param treatment The weblab treatment to learn if the default has been manually set.
     * @return True if developers filled the weblab with a default value, False otherwise.
     */
    private boolean shouldLogMetric(final TreatmentAssignment treatment) {
        // A suggested expiration at 0 ms is taken as the mark of a caller-filled default. A null
        // expiration throws a NullPointerException.
        return treatment.getSuggestedExpiration().getTime() == 0;
    }

    /**
     * Check and publish default weblab metric accordingly to the
     * {@link PlatformWeblabsGlobalState#getDefaultMetricPublisherTreatment()} treatment state.
     * <br>When the experiment state is treatment 1, the system publishes the metrics collected so far and then
     * the default weblab metric on the go (1 metric for each {@link IMobileWeblabClient#getWeblab(String)} execution).
     * <br>When the experiment state is control client, the system aggregates the number of times a weblab has
     * been asked by their default without publishing it.
     * <br>In any other state, the collected counts are dropped.
     *
     * @param treatment The treatment that may return or not the default parameter.
     */
    void checkAndPublishdDefaultWeblabRecorded(final TreatmentAssignment treatment) {
        // The state is read once, so a single call follows one branch even if the global state
        // changes meanwhile.
        final String publisherTreatment = PlatformWeblabsGlobalState.getDefaultMetricPublisherTreatment();

        if ("C_Client".equals(publisherTreatment)) {
            collectMetricInMap(treatment);
        } else if ("T1".equals(publisherTreatment)) {
            // The backlog is published before the current default, so counts gathered in C_Client
            // are not left behind after switching to T1.
            publishCollectedInMap();
            publishCurrentDefaultIfNecessary(treatment);
        } else {
            // Any other value, including null, drops the counts without publishing them.
            emptyMap();
        }
    }
}
