/*
 * Each drawer entry holds a string resource ID for its label, plus flags for whether a store,
 * onboarding, store-chain-owner, XPT or Udaan user gets it. The five-argument constructor sets the
 * Udaan flag to false, so UDAAN_HOME is the only entry with it set.
 */
package com.amazon.trans.storeapp.constants;

import com.amazon.trans.storeapp.easy.R;

public enum DrawerItems {
    
    /**
     * Flag order after the label is store, onboarding, store-chain owner, XPT. Example: EOD_COUNT
     * below is on for store and XPT only.
     */
    ITINERARY(R.string.drawer_item_itinerary, true, false, false, false),
    MY_PERFORMANCE(R.string.drawer_item_my_performance, true, false, false, false),
    DEBUG_INFO(R.string.drawer_item_debug_info, true, false, false, false),
    FEEDBACK(R.string.drawer_item_feedback, true, false, false, false),
    EOD_COUNT(R.string.drawer_item_eod_count, true, false, false, true),
    EARNINGS(R.string.drawer_item_earnings, true, false, false, false),
    MY_ACCOUNT(R.string.drawer_item_my_account, true, false, false, false),
    STORE_FRONT(R.string.drawer_item_storefront, true, false, false, true),
    /**
     * Off for store users but on for XPT.
     */
    DEBRIEF(R.string.drawer_item_debrief, false, false, false, true),
    LANGUAGE(R.string.drawer_item_language, true, true, false, false),
    /**
     * On for every user kind except Udaan, whose flag defaults to false through the five-argument
     * constructor.
     */
    LOG_OUT(R.string.drawer_item_logout, true, true, true, true),

    /**
     * Uses the six-argument constructor and is on for Udaan only.
     */
    UDAAN_HOME(R.string.drawer_item_udaan_home, false, false, false, false, true);


    private final int item;
    private final boolean isRequiredForStore;
    private final boolean isRequiredForOnboarding;
    private final boolean isRequiredForStoreChainOwner;
    private final boolean isRequiredForXPT;
    private final boolean isRequiredForUdaan;


    /**
     * Delegates with isRequiredForUdaan set to false.
     */
    DrawerItems(int item, boolean isRequiredForStore, boolean isRequiredForOnboarding, boolean isRequiredForStoreChainOwner, boolean isRequiredForXPT) {
        this(item, isRequiredForStore, isRequiredForOnboarding, isRequiredForStoreChainOwner, isRequiredForXPT, false);
    }

    DrawerItems(int item, boolean isRequiredForStore, boolean isRequiredForOnboarding, boolean isRequiredForStoreChainOwner, boolean isRequiredForXPT, boolean isRequiredForUdaan) {
        this.item = item;
        this.isRequiredForStore = isRequiredForStore;
        this.isRequiredForOnboarding = isRequiredForOnboarding;
        this.isRequiredForStoreChainOwner = isRequiredForStoreChainOwner;
        this.isRequiredForXPT = isRequiredForXPT;
        this.isRequiredForUdaan = isRequiredForUdaan;
    }

    /**
     * Returns the string resource ID for the label, not the text itself.
     */
    public final int getItemText() {
        return item;
    }

    public final boolean isRequiredForOnboarding() {
        return isRequiredForOnboarding;
    }

    public final boolean isRequiredForStore() {
        return isRequiredForStore;
    }

    public final boolean isRequiredForStoreChainOwner() {
        return isRequiredForStoreChainOwner;
    }



    public final boolean isRequiredForUdaan() {
        return isRequiredForUdaan;
    }



    public final boolean isRequiredForXPT() {
        return isRequiredForXPT;
    }

}
