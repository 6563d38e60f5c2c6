// Stand-in for the weblab client library's StorageEntity: what the backup storage keeps (application version,
// session and treatments).
package com.amazon.weblab.mobile.repository;

import com.amazon.weblab.mobile.model.SessionInfo;

import java.util.Map;

final class StorageEntity {

    private final String mApplicationVersion;
    private final SessionInfo mSessionInfo;
    private final Map<String, TreatmentAssignmentWithInvalidation> mTreatments;

    StorageEntity(String applicationVersion, SessionInfo sessionInfo,
            Map<String, TreatmentAssignmentWithInvalidation> treatments) {
        mApplicationVersion = applicationVersion;
        mSessionInfo = sessionInfo;
        mTreatments = treatments;
    }

    String getApplicationVersion() {
        return mApplicationVersion;
    }

    SessionInfo getSessionInfo() {
        return mSessionInfo;
    }

    Map<String, TreatmentAssignmentWithInvalidation> getTreatments() {
        return mTreatments;
    }
}
