// Stand-in for the weblab client library's ITriggerRequestListener: told when the service rejected a trigger
// because it allocates the weblab differently, with the service's allocations.
package com.amazon.weblab.mobile.service;

import com.amazon.weblab.mobile.model.CustomerInfo;
import com.amazon.weblab.mobile.model.SessionInfo;
import com.amazon.weblab.mobile.model.TreatmentAssignment;

import java.util.Map;

public interface ITriggerRequestListener {

    void notifyMismatchAllocation(SessionInfo sessionInfo, CustomerInfo customerInfo,
            Map<String, TreatmentAssignment> allocations);
}
