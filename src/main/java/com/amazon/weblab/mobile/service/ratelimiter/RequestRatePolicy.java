/*
 * Contract for a rate-limit policy: whether it applies to the history, how many entries it needs,
 * and whether to allow a request.
 */
package com.amazon.weblab.mobile.service.ratelimiter;

import com.amazon.weblab.mobile.model.CustomerInfo;
import com.amazon.weblab.mobile.model.SessionInfo;

import java.util.Collection;

interface RequestRatePolicy {
    boolean allowRequest(final SessionInfo sessionInfo, final CustomerInfo customerInfo, final Collection<String> weblabs,
            RequestHistory history);

    int historySizeRequired();

    boolean isPolicyApplicable(RequestHistory getTreatmentAssignmentHistoryEntries);
}
