// Stand-in for the weblab client library's ServiceAssignment: one weblab's allocation as the service returned it;
// treatment and version are null when the service has none.
package com.amazon.weblab.mobile.service;

final class ServiceAssignment {

    private final String mTreatment;
    private final String mVersion;
    private final boolean mMayTrigger;

    ServiceAssignment(String treatment, String version, boolean mayTrigger) {
        mTreatment = treatment;
        mVersion = version;
        mMayTrigger = mayTrigger;
    }

    String getTreatment() {
        return mTreatment;
    }

    String getVersion() {
        return mVersion;
    }

    boolean getMayTrigger() {
        return mMayTrigger;
    }
}
