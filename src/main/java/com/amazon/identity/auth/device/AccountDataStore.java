/*
 * Declares an abstract per-account key/value store with global settings, whole-record writes and
 * record syncing. Subclasses supply the storage, and the few concrete methods hand off to the
 * abstract ones: putValues goes to writeValue, addRecord to putRecord, and hasAccount to
 * getAccounts.
 */
package com.amazon.identity.auth.device;

import android.accounts.Account;

import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class AccountDataStore {

    public abstract boolean syncRecordWithKeys(String account, AccountRecord record, Callback2 callback, List<String> keys);

    /**
     * Only a success notification is declared, with no separate failure method.
     */
    public interface Callback2 {
        void onSuccess();
    }

    public abstract boolean syncRecord(String parentId, AccountRecord accountRecord, Callback2 callback2);

    public abstract void setSetting(String key, String value);

    public abstract void putRecord(AccountRecord record);

    public abstract void putValue(String accountName, String key, String value);

    /**
     * Each entry is written on its own through writeValue, not putValue, in the map's iteration
     * order; an empty map writes nothing.
     */
    public void putValues(String accountName, Map<String, String> values) {

        for (Map.Entry<String, String> entry : values.entrySet()) {
            writeValue(accountName, entry.getKey(), entry.getValue());
        }
    }

    public abstract void writeValue(String accountName, String key, String value);

    /**
     * Final, so every subclass adds records the same way: the name and values are wrapped in an
     * AccountRecord with a null second argument, and putRecord handles storage.
     */
    public final void addRecord(String accountName, Map<String, String> values) {
        putRecord(new AccountRecord(accountName, null, values));
    }

    public abstract void removeAccount(String accountName);

    public abstract String getSetting(String key, String defaultValue);

    /**
     * Membership is checked against the whole set that getAccounts returns on each call, so cost
     * and result follow the subclass.
     */
    public boolean hasAccount(String query) {
        return getAccounts().contains(query);
    }

    public abstract Set<String> getAllKeys();

    public abstract Set<String> getAccounts();

    public abstract void initialize();

    public abstract Account getAccount(String accountName);

    public abstract Set<String> getAccountNames(String namespace);

    @Deprecated
    public abstract void setLegacyValue(String accountRegion, String key, String value);

    public abstract String queryValue(String accountName, String key);

    public abstract String getValue(String parentId, String namespace);

    public abstract String getDeviceSnapshot();

    public abstract void clearAll();

    public abstract void setup();
}
