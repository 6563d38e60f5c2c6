/*
 * Builds the proxy handed to callers: a ServiceProxy wrapped in
 * ServiceProxyGetAssignmentRateLimiter.
 */
package com.amazon.weblab.mobile.service;

import com.amazon.weblab.mobile.service.ratelimiter.ServiceProxyGetAssignmentRateLimiter;
import com.amazon.weblab.mobile.settings.IMobileWeblabClientAttributes;
import com.amazon.weblab.mobile.settings.IMobileWeblabRuntimeConfiguration;

public class ServiceProxyFactory {

    public static IServiceProxy create(ITriggerRequestListener listener, IMobileWeblabClientAttributes attr,
            IMobileWeblabRuntimeConfiguration runtimeConf) {
        // ServiceProxy is constructed before attr.getIdentifier() runs, so a null attr fails with
        // its IllegalArgumentException rather than a NullPointerException.
        return new ServiceProxyGetAssignmentRateLimiter(new ServiceProxy(attr, runtimeConf, listener),
                attr.getIdentifier());
    }
}
