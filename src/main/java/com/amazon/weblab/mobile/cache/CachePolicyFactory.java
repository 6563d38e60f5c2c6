package com.amazon.weblab.mobile.cache;

import com.amazon.weblab.mobile.settings.Interval;
import com.amazon.weblab.mobile.settings.MobileWeblabCachePolicyType;

/**
 * <p>
 * CachePolicyFactory will 'create' cache policy associated to an experiment treatment.
 * </p>
 * <p>
 * In case the treatment is not supported, the factory will throw an exception.
 * </p>
 */
public class CachePolicyFactory {
    /**
     * Create an {@link ICachePolicy} based on the actual {@link MobileWeblabCachePolicyType} in use.
     * 
     * @param type The cache treatment used for a specific WeblabClientAttributes.
     * @param cacheTTL Cache TTL used for the specific WeblabClientAttributes.
     * @return The cache policy associated to the {@link MobileWeblabCachePolicyType}
     */
    public static ICachePolicy createCachePolicy(final MobileWeblabCachePolicyType type, final Interval cacheTTL) {
        final ICachePolicy policy;

        // A null type throws a NullPointerException at the switch. The default branch is only
        // reached by enum constants not listed here.
        switch (type) {
            case AUTO:
                policy = new AutoCachePolicy();
                break;
            case ON_FIRST:
                // Only ON_FIRST uses cacheTTL. The other policies never read it.
                policy = new OnFirstCachePolicy(cacheTTL);
                break;
            case DISABLED:
                policy = new DisabledCachePolicy();
                break;
            default:
                throw new UnsupportedOperationException(type + " is not supported");
        }

        return policy;
    }
}
