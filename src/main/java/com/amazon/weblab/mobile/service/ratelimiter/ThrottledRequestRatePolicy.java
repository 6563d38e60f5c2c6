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
 * A Rate Limit policy that stops sending requests for a predetermined amount of time whenever it detects that the Client is being throttled.
 *
 * The interval between calls is between 60 and 120 minutes.
 * The same interval between calls is kept even if the user is further throttled.
 *
 */
class ThrottledRequestRatePolicy implements RequestRatePolicy {

    /**
     * nextInt(60) adds 0 to 59, giving a cooldown of 60 to 119 minutes.
     */
    private static final int MIMIMUM_COOLDOWN_TIME_IN_MINUTES = 60;
    private static final int COOLDOWN_JITTER_TIME_IN_MINUTES = 60;

    /**
     * Fixed for the instance's lifetime, so repeated throttling always gets the same cooldown.
     */
    private final int mCoolDownPeriodInMinutes;

    ThrottledRequestRatePolicy() {
        this(getCoolDownPeriodInMinutes());
    }

    ThrottledRequestRatePolicy(final int coolDownPeriodInMinutes) {
        mCoolDownPeriodInMinutes = coolDownPeriodInMinutes;
    }

    private static int getCoolDownPeriodInMinutes() {
        return MIMIMUM_COOLDOWN_TIME_IN_MINUTES + new Random().nextInt(COOLDOWN_JITTER_TIME_IN_MINUTES);
    }

    @Override
    public boolean allowRequest(final SessionInfo sessionInfo, final CustomerInfo customerInfo, final Collection<String> weblabs,
            final RequestHistory history) {

        // When the latest entry is not a throttle, this policy does not block.
        boolean allowRequest = true;

        final List<GetTreatmentAssignmentEntry> histories = history.getHistoryEntries();
        final GetTreatmentAssignmentEntry mostRecentEntry = histories.get(histories.size() - 1);

        if (mostRecentEntry.getServiceCallStatus() == ServiceCallStatus.THROTTLED) {
            // Strictly greater is required. With a 75-minute cooldown, calls are refused until
            // more than 4,500,000 ms after the throttled call.
            allowRequest = (mostRecentEntry.getElapsedRealtime() + TimeUnit.MINUTES.toMillis(mCoolDownPeriodInMinutes)) < SystemClock.elapsedRealtime(); // NOPMD
        }

        return allowRequest;
    }

    @Override
    public int historySizeRequired() {
        return 1;
    }

    @Override
    public boolean isPolicyApplicable(final RequestHistory history) {
        final List<GetTreatmentAssignmentEntry> entries = history.getHistoryEntries();
        // Holds no per-error state, so unlike the backoff policy nothing needs resetting here.
        return (entries.get(entries.size() - 1).getServiceCallStatus() == ServiceCallStatus.THROTTLED);
    }
}
