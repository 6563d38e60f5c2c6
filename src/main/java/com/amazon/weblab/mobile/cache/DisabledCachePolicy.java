package com.amazon.weblab.mobile.cache;

import com.amazon.weblab.mobile.model.TreatmentAssignment;

/**
 * <p>
 * This implementation applies the DISABLED cache policy, which does nothing.
 * </p>
 */
final class DisabledCachePolicy implements ICachePolicy {
    /**
     * Both methods ignore their argument, so no listener is ever stored or notified.
     */
    @Override
    public final void applyPolicy(final TreatmentAssignment treatment) {
        // No-op
    }

    @Override
    public final void setListener(final ICacheRefresher listener) {
        // No-op
    }

}
