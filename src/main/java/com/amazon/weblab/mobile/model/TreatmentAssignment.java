package com.amazon.weblab.mobile.model;

import java.util.Date;

/**
 * This class represents what was given back from the service for a weblab.
 * 
 */
public final class TreatmentAssignment implements Cloneable {

    /**
     * Hard-coded version of the default treatment assignment
     */
    public static final String DEFAULT_ALLOCATION_VERSION = "com.amazon.weblab.mobile.version.Default";

    /**
     * Hard-coded version of the locked treatment assignment
     */
    public static final String LOCKED_ALLOCATION_VERSION = "com.amazon.weblab.mobile.version.Locked";

    private boolean mAllocationChanged;

    private boolean mCanTrigger = false;

    private Date mDateModified;

    private boolean mLocked = false;

    private long mKeepInCacheDateInMillis;

    private Date mSuggestedExpiration;

    private String mTreatment;

    private String mVersion;

    private String mWeblab;

    /**
     * Creates a treatment assignment. The dates are copied.
     * 
     * @param weblabName
     * @param treatmentKey
     * @param version
     * @param dateModified
     * @param suggestedExpiration
     * @param canTrigger
     * @param keepInCacheDateInMillis
     * @throws IllegalArgumentException
     */
    public TreatmentAssignment(String weblabName, String treatmentKey, String version,
            Date dateModified, Date suggestedExpiration, boolean canTrigger,
            long keepInCacheDateInMillis) {

        // Every check runs before any field is assigned. A null or empty string, or a null date,
        // throws IllegalArgumentException.
        if (weblabName == null || weblabName.isEmpty()) {
            throw new IllegalArgumentException("weblab can't be null nor empty");
        }

        if (treatmentKey == null || treatmentKey.isEmpty()) {
            throw new IllegalArgumentException("treatment can't be null nor empty");
        }

        if (version == null || version.isEmpty()) {
            throw new IllegalArgumentException("version can't be null nor empty");
        }

        if (dateModified == null) {
            throw new IllegalArgumentException("dateModified can't be null");
        }

        if (suggestedExpiration == null) {
            throw new IllegalArgumentException("suggestedExpiration can't be null");
        }

        // The dates are cloned, so later changes to the caller's Date objects do not reach this
        // assignment. The getters clone again on the way out.
        mSuggestedExpiration = (Date)suggestedExpiration.clone();
        mWeblab = weblabName;
        mTreatment = treatmentKey;
        mVersion = version;
        mDateModified = (Date)dateModified.clone();
        mCanTrigger = canTrigger;
        mAllocationChanged = false;
        // No range check is made here, so zero or negative values are stored as given.
        mKeepInCacheDateInMillis = keepInCacheDateInMillis;

    }

    /**
     * Whether the treatment can be triggered
     * 
     * @return The success of the operation in a boolean form
     */
    public final boolean canTrigger() {
        return mCanTrigger;
    }

    /**
     * The clone implementation for TreatmentAssignment class
     * 
     * @return a copy of this assignment, including the locked flag
     */
    @Override
    public final Object clone() {

        // Reuses the validating constructor, so the copy gets its own Date instances. The
        // constructor resets mAllocationChanged to false, so the copy never carries that flag.
        TreatmentAssignment clone = new TreatmentAssignment(mWeblab, mTreatment, mVersion,
                mDateModified, mSuggestedExpiration, mCanTrigger, mKeepInCacheDateInMillis);

        // The constructor always produces an unlocked assignment, so the lock state has to be
        // copied separately.
        clone.setLocked(mLocked);

        return clone;
    }

    @Override
    public final boolean equals(Object obj) {

        if (obj instanceof TreatmentAssignment) {

            TreatmentAssignment comp = (TreatmentAssignment)obj;

            // mAllocationChanged takes no part in equality. Flagging an assignment as changed
            // therefore does not make it unequal to an unflagged copy.
            return comp.mCanTrigger == mCanTrigger
                    && comp.mDateModified.equals(mDateModified)
                    && comp.mSuggestedExpiration.equals(mSuggestedExpiration)
                    && comp.mLocked == mLocked
                    &&

                    comp.mTreatment.equals(mTreatment) && comp.mVersion.equals(mVersion)
                    && comp.mWeblab.equals(mWeblab)
                    && comp.mKeepInCacheDateInMillis == mKeepInCacheDateInMillis;
        }

        // Any other type, including null, falls back to Object identity, which gives false here.
        return super.equals(obj);
    }

    /**
     * Retrieves the date of when the server updated a weblab last time
     * 
     * @return date of last update in a {@link java.util.Date} format
     */
    public final Date getDateModified() {
        // Returns a copy, so callers cannot modify the stored date.
        return (Date)mDateModified.clone();
    }

    /**
     * Retrieves the date on when to stop the cached call.
     * 
     * @return the date in milliseconds
     */
    public final long getKeepInCacheDateInMillis() {
        return mKeepInCacheDateInMillis;
    }

    /**
     * Retrieve the date when a weblab might expire
     * 
     * @return date of the estimated expiration in a {@link java.util.Date} format
     */
    public final Date getSuggestedExpiration() {
        return (Date)mSuggestedExpiration.clone();
    }

    /**
     * Returns the actual treatment assigned to this user.
     * 
     * @return TreatmentID
     */
    public final String getTreatment() {
        return mTreatment;
    }

    /**
     * Getter for the treatment assignment version
     * 
     * @return The version of a weblab
     */
    public final String getVersion() {
        return mVersion;
    }

    /**
     * Getter for the allocation version (internal use only)
     * 
     * @return The allocation version of a weblab
     */
    final String getVersionToken() {
        // Returns the same field as getVersion, but is visible only inside the package.
        return mVersion;
    }

    /**
     * Getter for weblab name
     * 
     * @return the weblab name
     */
    public final String getWeblabName() {
        return mWeblab;
    }

    @Override
    public final int hashCode() {
        final int prime = 31;
        int result = 1;
        // These are the same constants Boolean.hashCode uses: 1231 for true and 1237 for false.
        result = prime * result + (mCanTrigger ? 1231 : 1237);
        result = prime * result + ((mDateModified == null) ? 0 : mDateModified.hashCode());
        result = prime * result + (mLocked ? 1231 : 1237);
        result = prime * result
                + ((mSuggestedExpiration == null) ? 0 : mSuggestedExpiration.hashCode());

        result = prime * result + ((mTreatment == null) ? 0 : mTreatment.hashCode());

        result = prime * result + ((mVersion == null) ? 0 : mVersion.hashCode());
        result = prime * result + ((mWeblab == null) ? 0 : mWeblab.hashCode());
        // Only whether the value is zero affects the hash. For example, 1000 and 2000 hash alike
        // while equals tells them apart.
        result = prime * result + (mKeepInCacheDateInMillis != 0 ? 1472 : 4721);

        return result;
    }

    /**
     * Used internally, do not change
     * 
     * @return whether the allocation for this assignment was changed
     */
    public final boolean isAllocationChanged() {
        return mAllocationChanged;
    }

    /**
     * Whether the weblab was locked or not
     * 
     * @return true or false in a boolean
     */
    public final boolean isLocked() {
        return mLocked;
    }

    /**
     * setter to set allocation changed flag
     * 
     * @param allocationChanged whether the allocation was changed.
     */
    public final void setAllocationChanged(boolean allocationChanged) {
        mAllocationChanged = allocationChanged;
    }

    /**
     * Setter for the date on when to stop the cache
     * 
     * @param keepInCacheDateInMillis the date on when to remove a call from the cache
     */
    public final void setKeepInCacheDateInMillis(long keepInCacheDateInMillis) {

        this.mKeepInCacheDateInMillis = keepInCacheDateInMillis;

    }

    /**
     * Lock the weblab to the treatment
     * 
     * @param locked whether the weblab is locked
     */
    public final void setLocked(boolean locked) {
        mLocked = locked;
    }

}
