/*
 * Works out which navigation drawer entries to show, as sets of string resource ids taken from the
 * DrawerItems enum. On first use, init walks every enum value once and files it into five cached
 * sets: store, onboarding, store chain owner, XPT and Udaan. Each value goes only into the sets
 * whose flags it has and only if toAdd lets it through under the app config. getValidDrawerItems
 * then joins the cached sets according to the current store type and user role.
 */
package com.amazon.trans.storeapp.util;

import com.amazon.trans.storeapp.StoreApp;
import com.amazon.trans.storeapp.constants.DrawerItems;
import com.amazon.trans.storeapp.easy.R;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Provides the drawer items that are valid for the current store type
 */
public class DrawerItemProvider {

    /**
     * Holds items for IHS stores without the StoreChainOwner role. Like the other four sets, it
     * keeps resource ids in DrawerItems declaration order and is filled only by init.
     */
    private static Set<Integer> validDrawerItems = new LinkedHashSet<>();
    private static Set<Integer> onboardingValidDrawerItems = new LinkedHashSet<>();
    private static Set<Integer> storeChainOwnerValidDrawerItems = new LinkedHashSet<>();
    private static Set<Integer> xptValidDrawerItems = new LinkedHashSet<>();
    private static Set<Integer> udaanValidDrawerItems = new LinkedHashSet<>();
    /**
     * init sets this after all five sets are filled. Both getters check it without a lock, so the
     * config flags are read once on first use and later config changes are not picked up.
     */
    private static boolean isInitiated = false;

    /**
     * Provides the set of valid drawer items for onboarding
     *
     * @return set of valid onboarding drawer items
     */
    public static Set<Integer> getOnboardingValidDrawerItems() {
        if (!isInitiated) {
            init();
        }
        // Returns the cached set itself, so any change a caller makes to it shows up in later
        // calls.
        return onboardingValidDrawerItems;
    }

    /**
     * Provides the set of valid drawer items
     *
     * @return set of valid drawer items
     */
    public static Set<Integer> getValidDrawerItems() {
        if (!isInitiated) {
            init();
        }

        // A new set is built on each call, so callers can change it without touching the cached
        // sets. Insertion order puts Udaan items first, then IHS items, then XPT items.
        Set<Integer> tempSet = new LinkedHashSet<>();
        if(StoreApp.isUdaanStore())
            tempSet.addAll(udaanValidDrawerItems);
        if (StoreApp.isIHSStore()) {
            // Chain owners get their own list on top of any Udaan items and return early, so
            // validDrawerItems and XPT items are skipped. For example, an IHS and XPT store with
            // this role gets no XPT entries.
            if (UserInfoUtils.hasRole("StoreChainOwner")) {
                tempSet.addAll(storeChainOwnerValidDrawerItems);
                return tempSet;
            }
            tempSet.addAll(validDrawerItems);
        }
        if (StoreApp.isXPT())
            tempSet.addAll(xptValidDrawerItems);

        return tempSet;
    }

    /**
     * Synchronously initializes the sets of drawer items for Store App
     */
    private static synchronized void init() {
        // One enum value can land in several sets. toAdd is checked for each set, so an item it
        // rejects is left out of all of them.
        for (DrawerItems value : DrawerItems.values()) {
            if (toAdd(value.getItemText()) && value.isRequiredForStore())
                validDrawerItems.add(value.getItemText());

            if (toAdd(value.getItemText()) && value.isRequiredForOnboarding())
                onboardingValidDrawerItems.add(value.getItemText());

            if (toAdd(value.getItemText()) && value.isRequiredForStoreChainOwner())
                storeChainOwnerValidDrawerItems.add(value.getItemText());

            if (toAdd(value.getItemText()) && value.isRequiredForXPT())
                xptValidDrawerItems.add(value.getItemText());

            if (toAdd(value.getItemText()) && value.isRequiredForUdaan()) {
                udaanValidDrawerItems.add(value.getItemText());
            }
        }
        isInitiated = true;
    }

    /**
     * Returns false for a feature-gated item whose config flag is off. Any item without a case
     * here is always allowed.
     */
    private static boolean toAdd(int item) {
        switch (item) {
            case R.string.drawer_item_eod_count:
                if (!StoreApp.getContext().getConfigMap().getBoolean("EOD_COUNT_ENABLED"))
                    return false;
                break;
            case R.string.drawer_item_my_performance:
                if (!StoreApp.getContext().getConfigMap().getBoolean("MY_PERFORMANCE_ENABLED"))
                    return false;
                break;
            case R.string.drawer_item_earnings:
                if (!StoreApp.getContext().getConfigMap().getBoolean("EARNINGS_ENABLED"))
                    return false;
                break;

            // These three fall through to one shared check. They are hidden in local test APK
            // builds and whenever integrated mode is not supported.
            case R.string.drawer_item_itinerary:
            case R.string.drawer_item_debug_info:
            case R.string.drawer_item_feedback:
                if (StoreApp.isLocalTestApk()
                        || !StoreApp.getContext().getConfigMap().getBoolean("INTEGRATED_MODE_SUPPORTED"))
                    return false;
                break;

            case R.string.drawer_item_language:
                if (!StoreApp.getContext().getConfigMap().getBoolean("CHANGE_LANGUAGE"))
                    return false;
                break;

            case R.string.drawer_item_debrief:
                if (!StoreApp.getContext().getConfigMap().getBoolean("DEBRIEF_ENABLED"))
                    return false;
                break;

            case R.string.drawer_item_my_account:
                if (!StoreApp.getContext().getConfigMap().getBoolean("MY_ACCOUNT_ENABLED"))
                    return false;
                break;

            default:
                break;
        }
        return true;
    }
}
