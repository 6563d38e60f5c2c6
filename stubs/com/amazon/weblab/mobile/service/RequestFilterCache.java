// Stand-in for the weblab client library's RequestFilterCache: remembers triggers recorded successfully, so the
// same trigger (session, customer, weblab, treatment and version) is not sent again within the filtering period.
package com.amazon.weblab.mobile.service;

import com.amazon.weblab.mobile.experimental.PlatformWeblabsGlobalState;
import com.amazon.weblab.mobile.model.CustomerInfo;
import com.amazon.weblab.mobile.model.SessionInfo;
import com.amazon.weblab.mobile.model.TreatmentAssignment;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

final class RequestFilterCache {

    private final String mClientIdentifier;
    private final Map<String, Long> mRecordedTriggers = new ConcurrentHashMap<String, Long>();

    RequestFilterCache(String clientIdentifier) {
        mClientIdentifier = clientIdentifier;
    }

    private String key(SessionInfo session, CustomerInfo customer, TreatmentAssignment treatment) {
        return mClientIdentifier + '|' + session.getSessionId() + '|' + session.getMarketplaceId() + '|'
                + (customer == null ? null : customer.getDirectedId()) + '|' + treatment.getWeblabName() + '|'
                + treatment.getTreatment() + '|' + treatment.getVersion();
    }

    boolean isCacheHit(SessionInfo session, CustomerInfo customer, TreatmentAssignment treatment) {
        long now = System.currentTimeMillis();
        long period = TimeUnit.MINUTES.toMillis(PlatformWeblabsGlobalState.getFilteringDurationInMinutes());
        for (Iterator<Long> it = mRecordedTriggers.values().iterator(); it.hasNext();) {
            if (now - it.next() >= period) {
                it.remove();
            }
        }
        return mRecordedTriggers.containsKey(key(session, customer, treatment));
    }

    void addTriggerRequest(SessionInfo session, CustomerInfo customer, TreatmentAssignment treatment) {
        mRecordedTriggers.put(key(session, customer, treatment), System.currentTimeMillis());
    }
}
