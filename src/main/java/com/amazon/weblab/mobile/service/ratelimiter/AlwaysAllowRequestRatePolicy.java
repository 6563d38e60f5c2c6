package com.amazon.weblab.mobile.service.ratelimiter;

import com.amazon.weblab.mobile.model.CustomerInfo;
import com.amazon.weblab.mobile.model.SessionInfo;

import java.util.Collection;

/**
 * A Rate Limit policy class intended to always allow calls for the method 'getTreatmentAssignments()'.
 * 
 */
class AlwaysAllowRequestRatePolicy implements RequestRatePolicy {

    /**
     * Catch-all fallback, applicable to everything. It must stay last in the priority list, or no
     * lower policy would ever be chosen.
     */
    @Override
    public boolean allowRequest(final SessionInfo sessionInfo, final CustomerInfo customerInfo, final Collection<String> weblabs,
            RequestHistory history) {
        return true;
    }

    @Override
    public int historySizeRequired() {
        // Reads no history, so it adds nothing to the history size.
        return 0;
    }

    @Override
    public boolean isPolicyApplicable(final RequestHistory history) {
        return true;
    }
}
