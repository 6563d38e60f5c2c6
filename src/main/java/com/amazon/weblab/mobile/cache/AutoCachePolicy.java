package com.amazon.weblab.mobile.cache;

import com.amazon.weblab.mobile.model.TreatmentAssignment;

import java.util.Calendar;

/**
 * <p>
 * This implementation applies the AUTO cache policy: a treatment expires once its suggested expiration has passed.
 * </p>
 * <p>
 * In order to implement this policy the cache, the policy relies on
 * {@link TreatmentAssignment#getSuggestedExpiration()}.
 * </p>
 */
final class AutoCachePolicy extends CachePolicy {

    /**
     * Perform a basic treatment validation by verifying if the {@link TreatmentAssignment} provided has its end date passed.
     * 
     * @param treatment The {@link TreatmentAssignment} to be validated.
     * @return True if the suggested expiration of a treatment has passed. False otherwise.
     */
    @Override
    public final boolean hasExpired(final TreatmentAssignment treatment) {
        // Null is rejected before it can be dereferenced. The comparison is strict, so an
        // expiration equal to the current instant is not yet expired.
        if (treatment == null) {
            throw new IllegalArgumentException("treatment can't be null");
        }
        // Check if the ending date for this treatment is before the current date
        return treatment.getSuggestedExpiration().before(Calendar.getInstance().getTime());
    }
}
