/*
 * Holds a weblab name and the treatment used when none is stored; MlsWeblabs looks up the stored
 * treatment by this name.
 */
package com.amazon.mls.config.internal.core.weblab;

/**
 * A class to represent a one Weblab treatment
 */
public class Weblab {
    private final String mWeblabName;
    private final String mDefaultTreatment;

    Weblab(final String weblabName, final String defaultTreatment) {
        this.mWeblabName = weblabName;
        this.mDefaultTreatment = defaultTreatment;
    }

    public String getDefaultTreatment() {
        return mDefaultTreatment;
    }

    public String getWeblabName() {
        return mWeblabName;
    }
}
