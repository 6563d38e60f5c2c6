package com.amazon.weblab.mobile.cache;

import com.amazon.weblab.mobile.model.TreatmentAssignment;
import com.amazon.weblab.mobile.settings.Interval;

import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * <p>
 * OnFirstCachePolicy applies a cache policy based on a time to live (TTL).
 * </p>
 */
final class OnFirstCachePolicy extends LocalPolicy {

    /**
     * Create an On First Cache Policy based on a time to live. The TTL is converted to MILLISECONDS when used.
     * 
     * @param ttl The TTL used to invalidate cached treatments.
     * @see Interval
     */
    public OnFirstCachePolicy(final Interval ttl) {
        super(ttl);
    }

    /**
     * Policy to validate when a TreatmentAssignment has expired. A treatment is considered has expired when
     * currentTime is after the sum of treatment's last modification date and the time to live period.
     * 
     * @param treatment The treatment to validate.
     * @return True if the treatment has expired. False otherwise.
     */
    @Override
    public final boolean hasExpired(final TreatmentAssignment treatment) {
        // Null is rejected before getDateModified is dereferenced.
        if (treatment == null) {
            throw new IllegalArgumentException("treatment can't be null");
        }

        // A treatment modified at 10:00 with a 1 hour TTL gets an expiry date of 11:00. Because
        // before is strict, it only counts as expired after 11:00, not at exactly 11:00.
        final Date dateWithTTL = new Date(treatment.getDateModified().getTime() + mTtl.convertTo(TimeUnit.MILLISECONDS));
        return dateWithTTL.before(Calendar.getInstance().getTime());
    }
}
