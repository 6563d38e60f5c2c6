// Stand-in for the weblab client library's ServiceResponse: the allocations of one weblab service call and the
// time to live the service gave them (null for the client's default).
package com.amazon.weblab.mobile.service;

import com.amazon.weblab.mobile.settings.Interval;

import java.util.Map;

final class ServiceResponse {

    private final Map<String, ServiceAssignment> mAssignments;
    private final Interval mTtl;

    ServiceResponse(Map<String, ServiceAssignment> assignments, Interval ttl) {
        mAssignments = assignments;
        mTtl = ttl;
    }

    Map<String, ServiceAssignment> getAssignments() {
        return mAssignments;
    }

    Interval getTtl() {
        return mTtl;
    }
}
