// Stand-in for the weblab client library's MobileWeblabGetTreatmentAssignmentResponse: treatments the service
// assigned, and the weblabs it reported deactivated (built later with their registered default treatment).
// The maps are handed out as they are; callers add to the assignment map.
package com.amazon.weblab.mobile.service;

import com.amazon.weblab.mobile.model.TreatmentAssignment;

import java.util.Map;

public class MobileWeblabGetTreatmentAssignmentResponse {

    public interface DeactivatedTreatmentAssignmentBuilder {
        TreatmentAssignment build(String defaultTreatment);
    }

    private final Map<String, TreatmentAssignment> mTreatmentAssignments;
    private final Map<String, DeactivatedTreatmentAssignmentBuilder> mDeactivatedWeblabs;

    public MobileWeblabGetTreatmentAssignmentResponse(Map<String, TreatmentAssignment> treatmentAssignments,
            Map<String, DeactivatedTreatmentAssignmentBuilder> deactivatedWeblabs) {
        mTreatmentAssignments = treatmentAssignments;
        mDeactivatedWeblabs = deactivatedWeblabs;
    }

    public Map<String, TreatmentAssignment> getTreatmentAssignments() {
        return mTreatmentAssignments;
    }

    public Map<String, DeactivatedTreatmentAssignmentBuilder> getDeactivatedWeblabs() {
        return mDeactivatedWeblabs;
    }
}
