package com.amazon.trans.storeapp.activities.earnings;

/**
 * Enumeration to Identify the type of Rate card based.
 */
public enum RateCardType {
    /**
     * Each constant pairs a rate kind, static or slab-based, with default or peak.
     */
    STATIC_RATE_DEFAULT,

    STATIC_RATE_PEAK,

    SLAB_BASED_RATE_DEFAULT,

    SLAB_BASED_RATE_PEAK
}
