/*
 * Two fixed period choices, each holding the text its getter returns, so ONE_DAY gives OneDay.
 */
package com.amazon.trans.storeapp.service.facade.model;

public enum Duration {
    ONE_DAY("OneDay"), ONE_MONTH("OneMonth");

    private final String durationStr;

    Duration(final String durationStr) {
        this.durationStr = durationStr;
    }

    public final String getDurationStr() {
        return durationStr;
    }

}
