/*
 * Gives each package scan outcome its display text, read from string resources through ResUtils
 * when the enum is first initialised.
 */
package com.amazon.trans.storeapp.constants;

import com.amazon.trans.storeapp.easy.R;
import com.amazon.trans.storeapp.util.ResUtils;

/**
 * Enum for package scan status as string.
 */
public enum PackageScanStatus {
    /**
     * These calls run once, at enum initialisation, so value() keeps returning that text even if
     * the string resources would later resolve differently.
     */
    SCANNED(ResUtils.getString(R.string.pkg_scan_status_scanned)),
    LOST(ResUtils.getString(R.string.pkg_exception_lost)),
    MISSING(ResUtils.getString(R.string.pkg_exception_missing)),
    HOLD(ResUtils.getString(R.string.pkg_exception_hold)),
    REJECT(ResUtils.getString(R.string.pkg_exception_rejected)),
    NOT_SCANNED(ResUtils.getString(R.string.pkg_scan_status_not_scanned));

    private String statusString;

    private PackageScanStatus(final String value) {
        statusString = value;
    }

    /**
     * @return string value for the enum.
     */
    public final String value() {
        return statusString;
    }
}
