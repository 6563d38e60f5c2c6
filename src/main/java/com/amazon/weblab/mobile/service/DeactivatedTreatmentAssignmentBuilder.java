/*
 * Keeps the weblab name and the modified and expiration dates of a weblab that came back without a
 * treatment, and turns them into an assignment only once a default treatment is given.
 */
package com.amazon.weblab.mobile.service;

import com.amazon.weblab.mobile.model.TreatmentAssignment;

import java.util.Date;

class DeactivatedTreatmentAssignmentBuilder
        implements MobileWeblabGetTreatmentAssignmentResponse.DeactivatedTreatmentAssignmentBuilder {
    private final Date mDateModified;
    private final Date mDateExpiration;
    private final String mWeblabName;

    public DeactivatedTreatmentAssignmentBuilder(String weblabName, Date dateModified, Date dateExpiration) {
        this.mDateModified = dateModified;
        this.mDateExpiration = dateExpiration;
        this.mWeblabName = weblabName;
    }

    @Override
    public TreatmentAssignment build(final String defaultTreatment) {
        return ServiceProxy.createTreatmentAssignment(mWeblabName, defaultTreatment,
                "com.amazon.weblab.mobile.version.Default", mDateModified, mDateExpiration, false);
    }
}
