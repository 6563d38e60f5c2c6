/*
 * Holds the home screen sections and page tabs read from a raw JSON resource, along with static
 * accessors for session data kept in shared preferences. getInstance builds the single instance
 * lazily through reset, which reads the computed country code, parses the raw config and lets
 * translate fill the sections and tabs for the current store app mode. The static getters and
 * setters wrap PrefUtils for store, partner, role, capabilities and logged-in user types, and
 * clearPreferences blanks these together with the login-related keys.
 */
package com.amazon.trans.storeapp.appconfig;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.amazon.client.metrics.thirdparty.Priority;
import com.amazon.trans.storeapp.StoreApp;
import com.amazon.trans.storeapp.activities.login.LoginActivity;
import com.amazon.trans.storeapp.constants.AppLoggedInUserType;
import com.amazon.trans.storeapp.constants.StoreAppMode;
import com.amazon.trans.storeapp.easy.R;
import com.amazon.trans.storeapp.log.metrics.Metrics;
import com.amazon.trans.storeapp.util.IOUtils;
import com.amazon.trans.storeapp.util.JsonUtils;
import com.amazon.trans.storeapp.util.LogUtils;
import com.amazon.trans.storeapp.util.PrefUtils;
import com.amazon.trans.storeapp.util.PrefUtils.PrefKey;
import com.amazon.trans.storeapp.util.PrefUtils.PrefValue;
import com.amazon.trans.storeapp.util.ResUtils;

import java.io.InputStream;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * AppConfig represents the app customization mechanisms available for a country.
 *
 * @see {@link AppConfigInterface}
 */
@SuppressWarnings("unused")
public class AppConfig implements AppConfigInterface {

    private static final String TAG = "AppConfig";
    /**
     * Set only by reset; replacing it changes the config seen by every later getInstance caller.
     */
    private static AppConfig instance;
    private static final String EMPTY_PREF_VALUE = "";
    private static final Set<String> EMPTY_PREF_SET = new HashSet<String>();
    private static String APP_FLAVOR = "mx";

    /**
     * Taken from the JSON "Locale" key, not from the country-code preference that reset passes
     * when loading.
     */
    private String locale;


    /**
     * Captured during translate; selects the Pickup or PickupAndDelivery section of the JSON.
     */
    private StoreAppMode mStoreAppMode;

    private HomeSectionItem[] homeSectionItems;

    private PageTab[] pageTabs;


    private AppConfig() {
    }


    /**
     * Writes blank values rather than removing keys: strings become empty, flags become the FALSE
     * value and the two set keys become an empty set.
     */
    public static void clearPreferences() {
        // Clear all the cached preferences
        PrefUtils.writeStringPref(PrefKey.PARTNER_ID, "");
        PrefUtils.writeStringPref(PrefKey.STORE_ID, "");
        PrefUtils.writeStringPref(PrefKey.ROLE, "");
        PrefUtils.writeStringPref(PrefKey.STORE_NAME, "");
        PrefUtils.writeStringSetPref(PrefKey.CAPABILITIES, EMPTY_PREF_SET);
        PrefUtils.writeStringPref(PrefKey.MY_ACCOUNT_OBSOLETE, PrefValue.FALSE.getValue());
        PrefUtils.writeStringPref(PrefKey.RABBIT_INACTIVITY_TIME_PASSED, PrefValue.FALSE.getValue());
        PrefUtils.writeStringPref(PrefKey.RABBIT_INITIALIZATION_KEY, EMPTY_PREF_VALUE);
        PrefUtils.writeStringPref(PrefKey.ENCRYPTION_KEY, EMPTY_PREF_VALUE);
        PrefUtils.writeStringPref(PrefKey.IS_RABBIT_LOGGED_IN, PrefValue.FALSE.getValue());
        PrefUtils.writeStringPref(PrefKey.DIRECTED_ID, EMPTY_PREF_VALUE);
        PrefUtils.writeStringSetPref(PrefKey.LOGGED_IN_USER_TYPE, EMPTY_PREF_SET);
    }


    public static String getAccessRole() {
        return PrefUtils.getStringPref(PrefKey.ROLE.name());
    }


    public static Set<String> getCapabilities() {
        return PrefUtils.getStringSetPref(PrefKey.CAPABILITIES, new HashSet<String>());
    }


    private static int getConfigRawId(String locale) {
        int id = R.raw.config_in;

        return id;
    }


    private static AppConfig getCurrentConfig(String locale) {
        LogUtils.i(TAG, "get current config: locale = " + locale);
        InputStream rawResource = ResUtils.getRawResource(getConfigRawId(locale));
        String jsonText = IOUtils.getStringFromStream(rawResource);

        AppConfig config = new AppConfig();

        try {
            // Only a malformed document reaches the catch below, since translate handles its own
            // exceptions; either way a config object is returned, possibly with null sections.
            JSONObject json = new JSONObject(jsonText);
            config.translate(json);

        } catch (JSONException exc) {
            LogUtils.e(TAG, "exception at getCurrentConfig", exc);

        } finally {
            // The finally closes the raw stream whether or not parsing succeeds.
            IOUtils.closeQuietly(rawResource);
        }

        return config;
    }


    public static String getFlavor() {
        return APP_FLAVOR;
    }


    /**
     * The first call builds the config through reset; later calls return the same object until
     * reset runs again.
     */
    public static AppConfig getInstance() {
        if (instance == null) {
            reset();
        }
        return instance;
    }


    public static Set<AppLoggedInUserType> getLoggedInUserTypes() {
        Set<String> loggedInUserTypeStrings;
        try {
            // A missing key, or a read that throws, falls back to a single IHS entry.
            loggedInUserTypeStrings = PrefUtils.getStringSetPref(PrefKey.LOGGED_IN_USER_TYPE, Collections.singleton(AppLoggedInUserType.IHS.toString()));
        } catch (Exception e) {
            // Fall back to IHS when the stored value cannot be read
            loggedInUserTypeStrings = Collections.singleton(AppLoggedInUserType.IHS.toString());
        }

        Set<AppLoggedInUserType> loggedInUserTypes = new HashSet<AppLoggedInUserType>();
        // Each stored string is mapped back through AppLoggedInUserType.toEnum, and strings that
        // map to the same value collapse into one.
        for (String string : loggedInUserTypeStrings) {
            loggedInUserTypes.add(AppLoggedInUserType.toEnum(string));
        }
        return loggedInUserTypes;
    }


    public static String getMyAccountObsolete() {
        return PrefUtils.getStringPref(PrefKey.MY_ACCOUNT_OBSOLETE.name());
    }

    public static String getStoreId() {
        return PrefUtils.getStringPref(PrefKey.STORE_ID, "");
    }


    /**
     * @return current store Id from shared preferences. When it is empty,
     * a metric is recorded and the login screen is opened.
     */
    public static String getNonEmptyStoreId() {
        String storeId = PrefUtils.getStringPref(PrefKey.STORE_ID, "");
        if (TextUtils.isEmpty(storeId)) {
            // Empty store Id: record it and send the user back to login
            Metrics.recordCounter(TAG, "EmptyStoreId", Priority.NORMAL);
            Intent intent = new Intent(StoreApp.getContext(), LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            StoreApp.getContext().startActivity(intent);
        }

        // The empty id is still returned after the login screen is launched, since startActivity
        // does not block, so callers must handle an empty string.
        return storeId;
    }


    public static String getPartnerId() {
        return PrefUtils.getStringPref(PrefKey.PARTNER_ID, "");
    }


    public static String getStoreName() {
        return PrefUtils.getStringPref(PrefKey.STORE_NAME, "");
    }


    public static void reset() {
        // Reads the country code on each call, so a changed value takes effect only when reset
        // runs again; a null code is passed on as is.
        String locale = PrefUtils.getStringPref(PrefKey.COMPUTED_COUNTRY_CODE, null);
        instance = getCurrentConfig(locale);
    }


    public static void setAccessRole(String accessRole) {
        PrefUtils.writeStringPref(PrefKey.ROLE, accessRole);
    }


    public static void setCapabilities(Set<String> stringSet) {
        PrefUtils.writeStringSetPref(PrefKey.CAPABILITIES, stringSet);
    }


    public static void setLoggedInUserTypes(Set<AppLoggedInUserType> loggedInUserTypes) {
        // LinkedHashSet keeps the caller's iteration order while each enum is converted to its
        // string form.
        Set<String> loggedInUserTypeStrings = new LinkedHashSet<String>();
        for (AppLoggedInUserType loggedInUserType : loggedInUserTypes) {
            loggedInUserTypeStrings.add(loggedInUserType.toString());
        }
        PrefUtils.writeStringSetPref(PrefKey.LOGGED_IN_USER_TYPE, loggedInUserTypeStrings);
    }


    public static void setMyAccountObsolete(boolean b) {
        PrefUtils.writeStringPref(PrefKey.MY_ACCOUNT_OBSOLETE, Boolean.toString(b));
    }


    public static void setPartnerId(String partnerId) {
        PrefUtils.writeStringPref(PrefKey.PARTNER_ID, partnerId);
    }


    public static void setStoreId(String storeId) {
        PrefUtils.writeStringPref(PrefKey.STORE_ID, storeId);
    }


    public static void setStoreName(String storeName) {
        PrefUtils.writeStringPref(PrefKey.STORE_NAME, storeName);
    }


    public HomeSectionItem[] getHomeSectionItems() {
        return homeSectionItems;
    }


    public String getLocale() {
        return locale;
    }


    public PageTab[] getPageTabs() {
        return pageTabs;
    }


    /**
     * Get the tab details based on pagId, if no pageId found return null
     *
     * @param pageId
     * @return
     */
    public PageTab getTabs(int pageId) {
        // Linear scan that returns the first tab with a matching page id; with no match the null
        // result is returned.
        PageTab result = null;
        for (PageTab tab : pageTabs) {
            if (tab.getPageId() == pageId) {
                return tab;
            }
        }
        return result;
    }


    /**
     * This flag and the three below return fixed values and are not read from the JSON config.
     */
    public boolean isCheckBoxEnabledForDepositFunds() {
        return false;
    }


    public boolean isLocationEnabled() {
        return false;
    }


    public boolean isMPOSDeviceEnabled() {
        return true;
    }


    public boolean isPackageSummaryMinimal() {
        return true;
    }


    /**
     * This method Translates JSON structured object and populates resulting object
     *
     * @param obj
     * @return
     */
    public boolean translate(JSONObject obj) {
        final String METHOD_NAME = "translate";
        JSONObject pickup;
        boolean result = false;


        try {

            final String KEY_HOME_MENU_ITEMS = "HomeMenuItems";
            final String KEY_PAGE_TABS = "PageTabs";
            // The app mode is read at parse time, so switching modes needs a new config built
            // through reset.
            mStoreAppMode = StoreApp.getContext().getStoreAppMode();

            this.locale = JsonUtils.getString(obj, "Locale");

            if (mStoreAppMode == StoreAppMode.PICKUP) {
                pickup = JsonUtils.getJsonObject(obj, "Pickup");
            } else {
                pickup = JsonUtils.getJsonObject(obj, "PickupAndDelivery");
            }

            JSONArray array = JsonUtils.getJsonArray(pickup, KEY_HOME_MENU_ITEMS);

            Log.d(TAG, array.toString());

            // One HomeSectionItem per element of the JSON array, in the same order.
            this.homeSectionItems = new HomeSectionItem[array.length()];

            for (int index = 0; index < array.length(); index++) {
                JSONObject itemObj = array.optJSONObject(index);
                HomeSectionItem item = new HomeSectionItem(itemObj);
                this.homeSectionItems[index] = item;

            }

            // Beta and local test builds append the log console entry to the last home section, so
            // sub-items [a, b] become [a, b, page_home_logConsole]; an empty HomeMenuItems array
            // makes the index -1, and the catch below logs that and returns false.
            if (StoreApp.isBetaApk() || StoreApp.isLocalTestApk()) {
                int[] temp = this.homeSectionItems[array.length() - 1].getSubItemList();
                int[] itemList = new int[temp.length + 1];
                System.arraycopy(temp, 0, itemList, 0, temp.length);
                itemList[temp.length] = R.string.page_home_logConsole;
                this.homeSectionItems[array.length() - 1].setSubItemList(itemList);

            }

            array = JsonUtils.getJsonArray(pickup, KEY_PAGE_TABS);

            Log.d(TAG, array.toString());

            this.pageTabs = new PageTab[array.length()];

            for (int index = 0; index < array.length(); index++) {
                JSONObject itemObj = array.optJSONObject(index);
                PageTab pageTab = new PageTab(itemObj);
                Log.d(TAG, pageTab.toString());
                this.pageTabs[index] = pageTab;

            }

            // True only when both sections were built; on any exception the fields assigned before
            // it keep their values and false is returned.
            result = true;

        } catch (Exception exc) {
            LogUtils.e(TAG, "exception at " + METHOD_NAME, exc);
        }

        return result;
    }

}
