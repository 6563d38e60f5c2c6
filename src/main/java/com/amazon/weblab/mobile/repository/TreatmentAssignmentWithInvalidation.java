/*
 * Pairs a TreatmentAssignment with an invalidation flag so Repository can mark entries stale
 * without discarding them. Within this class the flag can only go from false to true; Repository
 * revalidates by replacing the wrapper. equals and hashCode both take the flag into account, so
 * two wrappers around equal assignments stop being equal once one is invalidated.
 */
package com.amazon.weblab.mobile.repository;

import com.amazon.weblab.mobile.model.TreatmentAssignment;

class TreatmentAssignmentWithInvalidation implements Cloneable {
    private TreatmentAssignment mTreatmentAssignment;
    private boolean mInvalidated;

    /**
     * Create a new TreatmentAssignmentWithInvalidation instance.
     *
     * @param treatmentAssignment the inner TreatmentAssignment
     * @param isInvalidated if the TreatmentAssignment is invalid
     */
    TreatmentAssignmentWithInvalidation(final TreatmentAssignment treatmentAssignment, final boolean isInvalidated) {
        mTreatmentAssignment = treatmentAssignment;
        mInvalidated = isInvalidated;
    }

    @Override
    public TreatmentAssignmentWithInvalidation clone() {
        // Clones the inner assignment as well, so the copy does not share it with the original.
        return new TreatmentAssignmentWithInvalidation((TreatmentAssignment) mTreatmentAssignment.clone(), mInvalidated);
    }

    @Override
    public boolean equals(final Object object) {
        if (object instanceof TreatmentAssignmentWithInvalidation) {
            final TreatmentAssignmentWithInvalidation castObject = ((TreatmentAssignmentWithInvalidation) object);
            return castObject.mInvalidated == mInvalidated //
                    && castObject.mTreatmentAssignment.equals(mTreatmentAssignment);
        } else {
            // For any other type this is Object identity, which here is always false.
            return super.equals(object);
        }
    }

    public TreatmentAssignment getTreatmentAssignment() {
        return mTreatmentAssignment;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;

        // Throws NullPointerException if the wrapper was built with a null assignment.
        result = prime * result + mTreatmentAssignment.hashCode();
        // Two different constants fold the flag into the hash, matching equals.
        result = prime * result + (mInvalidated ? 8419 : 3317);

        return result;
    }

    boolean isInvalidated() {
        return mInvalidated;
    }

    void setInvalidated() {
        mInvalidated = true;
    }

}
