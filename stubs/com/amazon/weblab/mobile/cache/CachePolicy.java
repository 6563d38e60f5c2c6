// Stand-in for the weblab client library's CachePolicy: applying the policy to a treatment that has expired
// asks the listener for a refresh.
package com.amazon.weblab.mobile.cache;

import com.amazon.weblab.mobile.model.TreatmentAssignment;
import com.amazon.weblab.mobile.settings.Interval;

abstract class CachePolicy implements ICachePolicy {

    protected final Interval mTtl;
    private volatile ICacheRefresher mListener;

    CachePolicy() {
        this(null);
    }

    CachePolicy(final Interval ttl) {
        mTtl = ttl;
    }

    public abstract boolean hasExpired(TreatmentAssignment treatment);

    @Override
    public void applyPolicy(final TreatmentAssignment treatment) {
        if (hasExpired(treatment) && mListener != null) {
            mListener.refresh();
        }
    }

    @Override
    public void setListener(final ICacheRefresher listener) {
        mListener = listener;
    }
}
