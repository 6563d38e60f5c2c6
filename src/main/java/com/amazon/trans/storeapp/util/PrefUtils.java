/*
 * Wraps one private preference file named StoreAppPreference behind static helpers. init must run
 * first: it opens the file and creates the one editor that every write shares. Each write puts its
 * value on that editor and commits it immediately. Keys are the names of the PrefKey constants,
 * with String overloads that take raw key names.
 */
package com.amazon.trans.storeapp.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.Set;

public class PrefUtils {
    private static Context context = null;
    /**
     * These stay null until init runs, so any helper called before then throws
     * NullPointerException.
     */
    private static SharedPreferences preference = null;
    private static SharedPreferences.Editor editor = null;
    public static final String PREF_NAME = "StoreAppPreference";

    public static void clearAll() {
        // Removes every entry in this file, including those written through PrefStore. The default
        // preference file used by PrefManager is not affected.
        editor.clear().commit();
    }

    public static boolean commitPref() {
        // Commits synchronously and returns false if the write failed.
        return editor.commit();
    }

    public static boolean deleteStringPref(String key) {
        editor.remove(key);
        return commitPref();
    }

    public static int getIntPref(PrefKey key, int defaultValue) {
        return preference.getInt(key.name(), defaultValue);
    }

    public static long getLongPref(PrefKey key, long defaultValue) {
        return preference.getLong(key.name(), defaultValue);
    }

    public static String getStringPref(PrefKey key, String defaultValue) {
        return preference.getString(key.name(), defaultValue);
    }

    public static String getStringPref(String keyName) {
        return preference.getString(keyName, null);
    }

    public static Set<String> getStringSetPref(PrefKey key,
                                               Set<String> defaultValues) {
        return preference.getStringSet(key.name(), defaultValues);
    }

    public static boolean hasStringPref(PrefKey key) {
        // True only for a stored non-empty string; a missing key or an empty value gives false.
        return !TextUtils.isEmpty(preference.getString(key.name(), null));
    }


    public static void init(Context context) {
        PrefUtils.context = context;
        preference = context.getSharedPreferences(PREF_NAME,
                Context.MODE_PRIVATE);
        // One editor is kept and reused by all writes; calling init again replaces it.
        editor = preference.edit();
    }

    public static boolean writeIntPref(PrefKey key, int value) {
        editor.putInt(key.name(), value);
        return commitPref();
    }

    public static boolean writeLongPref(PrefKey key, long value) {
        editor.putLong(key.name(), value);
        return commitPref();
    }

    public static boolean writeStringPref(PrefKey key, String value) {
        editor.putString(key.name(), value);
        return commitPref();
    }

    public static boolean writeStringPref(String keyName, String value) {
        editor.putString(keyName, value);
        return commitPref();
    }

    public static boolean writeStringSetPref(PrefKey key, Set<String> values) {
        editor.putStringSet(key.name(), values);
        return commitPref();
    }

    /**
     * Each constant's name() is the stored key, so renaming a constant leaves values saved under
     * the old name out of reach.
     */
    public enum PrefKey {
        STORE_ID,
        STORE_NAME,
        PARTNER_ID,
        STOREAPP_MODE,
        USER_NAME,
        USER_ID,
        SESSION_ID,
        ROLE,
        CAPABILITIES,
        MY_ACCOUNT_OBSOLETE,
        COUNTRY,
        db_storage_date_range,
        RABBIT_APP_DOWNLOADED_FILE_PATH,
        STORE_APP_DOWNLOADED_FILE_PATH,
        STORE_APP_DOWNLOADED_FILE_PATH_VERSION,
        STORE_APP_ROLLBACK_ADHOC_DOWNLOADED_FILE_PATH,
        ENCRYPTION_KEY,
        ENCRYPTION_SALT,
        RESET_TIME,
        RABBIT_INACTIVITY_TIME_PASSED,
        RABBIT_INITIALIZATION_KEY,
        IS_RABBIT_LOGGED_IN,
        IS_LOG_UPLOAD_DISABLED,
        IS_UNREAD_MESSAGE,
        IS_AMNS_INITIALIZED,
        DIRECTED_ID,
        AMOUNT_TO_BE_RETURNED,
        SHORT_CASH,
        COMPUTED_COUNTRY_CODE,
        WEBLAB_OVERRIDE,
        LANGUAGE,
        ENCRYPTED_KEY,
        LOGGED_IN_USER_TYPE
    }

    public enum PrefValue {
        /**
         * Holds the text forms true and false, which getValue returns.
         */
        TRUE("true"), FALSE("false");
        private String value;

        private PrefValue(String value) {
            this.value = value;
        }

        public final String getValue() {
            return value;
        }

    }

}
