package com.amazon.weblab.mobile.service.ratelimiter;

import android.os.SystemClock;

import com.amazon.weblab.mobile.model.CustomerInfo;
import com.amazon.weblab.mobile.model.SessionInfo;
import com.amazon.weblab.mobile.service.ServiceCallStatus;

import java.util.Collection;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

/**
 * A Rate Limit policy that increases the time between calls in an exponential manner, when the last call to the method
 * 'getTreatmentAssignments' resulted in a 'InternalServerErrorException'.
 * 
 * The wait time starts in 2 seconds, and doubles every time a request is allowed while the policy applies, up to one
 * hour.
 * 
 * The interval between calls is the calculated Wait Time, plus a uniformly distributed jitter time, that ranges from
 * 0 to 59 seconds.
 * 
 * The wait time is re-evaluated every time the policy verifies if a new request is allowed, and not every time a
 * 'InternalServerErrorException' response is received, and, hence, the wait time is effectively increased on every
 * consecutive call.
 * 
 */
class ExponentialBackoffRequestRatePolicy implements RequestRatePolicy {
    /**
     * nextInt(60) yields 0 to 59, so the jitter added to the wait is at most 59 seconds.
     */
    private static final int MAX_JITTER_TIME_IN_SECONDS = 60;
    private static final int MIN_WAIT_TIME_IN_SECONDS = 2;
    /**
     * 3600 seconds. Doubling from 2 gives 2, 4, ..., 2048, and the next step, 4096, is clamped to
     * 3600.
     */
    private static final int MAX_WAIT_TIME_IN_SECONDS = (int) TimeUnit.HOURS.toSeconds(1);

    /**
     * Doubled on every allowed request and put back to 2 in isPolicyApplicable once the latest
     * entry is no longer a server error.
     */
    private int mWaitPeriodSeconds;
    private int mJitterTimeSeconds;

    ExponentialBackoffRequestRatePolicy() {
        this(getJitterTimeInSeconds());
    }

    /**
     * Constructor to allow the client to pass a custom jitter time
     * 
     * @param jitterTime
     *            the jitter time in seconds
     */
    ExponentialBackoffRequestRatePolicy(final int jitterTime) {
        mJitterTimeSeconds = jitterTime;
        mWaitPeriodSeconds = MIN_WAIT_TIME_IN_SECONDS;
    }

    /**
     * Uniformly distributes the jitter time between 0 and {@link ExponentialBackoffRequestRatePolicy#MAX_JITTER_TIME_IN_SECONDS}
     */
    private static int getJitterTimeInSeconds() {
        // Drawn once per instance, so every backoff interval of this policy uses the same jitter.
        return new Random().nextInt(MAX_JITTER_TIME_IN_SECONDS);
    }

    /**
     * Precondition: history holds at least one entry, or get(size() - 1) throws. The rate limiter
     * only makes this policy current after recording an entry.
     */
    @Override
    public boolean allowRequest(final SessionInfo sessionInfo, final CustomerInfo customerInfo,
            final Collection<String> weblabs, final RequestHistory history) {

        final List<GetTreatmentAssignmentEntry> histories = history.getHistoryEntries();
        final GetTreatmentAssignmentEntry mostRecentEntry = histories.get(histories.size() - 1);
        // Both timestamps come from elapsedRealtime, so wall-clock changes do not shorten or
        // extend the wait.
        final long elapsedTime = SystemClock.elapsedRealtime() - mostRecentEntry.getElapsedRealtime();

        boolean requestAllowed;
        // If the exception is an ServerErrorException, block all requests until the wait time
        // expires
        if ((mostRecentEntry.getServiceCallStatus() == ServiceCallStatus.INTERNAL_SERVER_ERROR)
                && (elapsedTime <= TimeUnit.SECONDS.toMillis(mWaitPeriodSeconds + mJitterTimeSeconds))) {
            requestAllowed = false;
        } else {

            // Increase the Wait period exponentially
            requestAllowed = true;
            // The cap is applied at every step, so the shift never overflows.
            mWaitPeriodSeconds = Math.min(mWaitPeriodSeconds << 1, MAX_WAIT_TIME_IN_SECONDS); // NOPMD
        }

        return requestAllowed;
    }

    @Override
    public int historySizeRequired() {
        return 1;
    }

    @Override
    public boolean isPolicyApplicable(final RequestHistory history) {
        final List<GetTreatmentAssignmentEntry> history2 = history.getHistoryEntries();
        // This runs after every completed request, because this policy is first in priority order.
        final boolean internalErrorRegistered = (history2.get(history2.size() - 1).getServiceCallStatus() == ServiceCallStatus.INTERNAL_SERVER_ERROR);

        if (!internalErrorRegistered) {
            // A later server error then backs off from 2 seconds again rather than from the last
            // value.
            mWaitPeriodSeconds = MIN_WAIT_TIME_IN_SECONDS;
        }

        return internalErrorRegistered;
    }
}
