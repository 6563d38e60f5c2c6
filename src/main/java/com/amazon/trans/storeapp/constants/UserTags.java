package com.amazon.trans.storeapp.constants;

/**
 * The class will contain the static strings for the tags required for providing user specific behavior
 */
public final class UserTags {

    /**
     * Exact, case-sensitive literals, so a tag must match one of them character for character.
     */
    public static final String UDAAN_TAG = "Udaan";
    public static final String XPT_TAG = "XPT";
    public static final String IHS_TAG = "IHS";
}
