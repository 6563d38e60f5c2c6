package com.amazon.trans.storeapp.constants;

/**
 * enumeration for types of scan search modes
 */
public enum ScanSearchMode {
    /**
     * Only two modes; a switch over them needs no further cases.
     */
    SCAN, SEARCH
}
