/*
 * Records one getTreatmentAssignments call made through the rate limiter: its session, customer,
 * weblab names, the resulting status and the SystemClock.elapsedRealtime() timestamp in
 * milliseconds taken when the call finished. RequestHistory keeps these entries in order. Each
 * policy reads only the newest entry's status and timestamp to decide whether it applies and
 * whether the next call may go out. All fields are final and set once in the constructor.
 */
package com.amazon.weblab.mobile.service.ratelimiter;

import com.amazon.weblab.mobile.model.CustomerInfo;
import com.amazon.weblab.mobile.model.SessionInfo;
import com.amazon.weblab.mobile.service.ServiceCallStatus;

import java.util.Collection;

class GetTreatmentAssignmentEntry {

    private final SessionInfo mSessionInfo;
    private final CustomerInfo mCustomerInfo;
    private final Collection<String> mWeblabs;
    private final ServiceCallStatus mServiceCallStatus;
    private final long mElapsedRealtime;

    /**
     * elapsedTimeStamp must be in milliseconds on the SystemClock.elapsedRealtime() clock, because
     * the policies subtract it from that clock's current value.
     */
    GetTreatmentAssignmentEntry(SessionInfo sessionInfo, final CustomerInfo customerInfo, final Collection<String> weblabs,
            final ServiceCallStatus serviceCallStatus, final long elapsedTimeStamp) {
        mSessionInfo = sessionInfo;
        mCustomerInfo = customerInfo;
        mWeblabs = weblabs;
        mServiceCallStatus = serviceCallStatus;
        mElapsedRealtime = elapsedTimeStamp;
    }

    @Override
    public boolean equals(final Object object) {
        if (this == object) {
            return true;
        }
        if ((object == null) || (getClass() != object.getClass())) {
            return false;
        }

        final GetTreatmentAssignmentEntry entry = (GetTreatmentAssignmentEntry) object;

        // The primitive timestamp is compared first, so entries from different moments differ
        // before any object equals call runs.
        if (mElapsedRealtime != entry.mElapsedRealtime) {
            return false;
        }
        if (!mSessionInfo.equals(entry.mSessionInfo)) {
            return false;
        }
        if (!mCustomerInfo.equals(entry.mCustomerInfo)) {
            return false;
        }
        if (!mWeblabs.equals(entry.mWeblabs)) {
            return false;
        }
        return mServiceCallStatus == entry.mServiceCallStatus;
    }

    public CustomerInfo getCustomerInfo() {
        return mCustomerInfo;
    }

    public long getElapsedRealtime() {
        return mElapsedRealtime;
    }

    public ServiceCallStatus getServiceCallStatus() {
        return mServiceCallStatus;
    }

    public SessionInfo getSessionInfo() {
        return mSessionInfo;
    }

    public Collection<String> getWeblabs() {
        return mWeblabs;
    }

    @Override
    public int hashCode() {
        int result = mSessionInfo.hashCode();
        result = (31 * result) + mCustomerInfo.hashCode();
        result = (31 * result) + mWeblabs.hashCode();
        result = (31 * result) + mServiceCallStatus.hashCode();
        // Folds the 64-bit timestamp into 32 bits by XORing its high and low halves; for
        // 4294967297 (high 1, low 1) this gives 0.
        result = (31 * result) + ((int) (mElapsedRealtime ^ (mElapsedRealtime >>> 32)));
        return result;
    }
}
