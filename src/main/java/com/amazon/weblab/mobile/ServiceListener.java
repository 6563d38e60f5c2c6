/*
 * Receives allocations that the service reports as mismatched and stores them through the client's
 * pushAll. pushAll keeps them only if their session still equals the client's current one, and
 * then saves them.
 */
package com.amazon.weblab.mobile;

import com.amazon.weblab.mobile.model.CustomerInfo;
import com.amazon.weblab.mobile.model.MobileWeblabException;
import com.amazon.weblab.mobile.model.SessionInfo;
import com.amazon.weblab.mobile.model.TreatmentAssignment;
import com.amazon.weblab.mobile.service.ITriggerRequestListener;

import java.util.Map;

/**
 * The implementation of {@link ITriggerRequestListener}.
 */
class ServiceListener implements ITriggerRequestListener {
    final WeblabClientBase client;

    ServiceListener(WeblabClientBase client) {
        this.client = client;
    }

    @Override
    public void notifyMismatchAllocation(SessionInfo sessionInfo, CustomerInfo customerInfo, Map<String, TreatmentAssignment> allocations) {
        try {
            // Any MobileWeblabException from storing or saving is swallowed, so this notification
            // never fails.
            client.pushAll(sessionInfo, customerInfo, allocations);
        } catch (MobileWeblabException clientEx) {
            // failures to push the allocations are ignored
        }
    }

}
