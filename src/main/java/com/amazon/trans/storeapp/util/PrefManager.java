/*
 * Keeps the app's persistent settings in the default SharedPreferences through one lazily created
 * instance returned by runningManager(). Each getter reads one key with a fixed default. Each
 * setter opens an editor, writes the value and commits synchronously, so values survive restarts.
 * Some entries change together: the barcode and QR setters stamp a shared login time,
 * removePndInfo drops all four PND keys, and updateSequenceInfo moves the last sequence id into
 * the penultimate slot while saving time, address and position. PND state is discarded before it
 * is read once its expiration time has passed.
 */
package com.amazon.trans.storeapp.util;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.amazon.trans.storeapp.StoreApp;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * PrefManager provides method to store and retrieve persistent data.
 */
public class PrefManager {
    public static String SYNC_REPEAT_ALARM_STARTED = "SyncRepeatingAlarmStarted";
    public static String NEW_PICKUPS_ALERT = "NewPickupsAlert";
    /**
     * Holds a time of day as text in df's H:mm form. setSequenceUpdateTime and updateSequenceInfo
     * write it, and getSequenceUpdateTime parses it.
     */
    public static final String PREF_SEQUNECE_UPDATE_TIME = "sequenced_order_update_time";
    public static final String PREF_LAST_DATA_REFRESH = "last_data_refresh";
    public static final String PREF_ORDER_LOCATION_UPLOAD_FLAG = "upload_order_location_flag";
    public static final String PREF_LAST_UPDATED_SEQ_ID = "last_updated_seq_id";
    public static final String PREF_PENULT_UPDATED_SEQ_ID = "penult_updated_seq_id";
    public static final String PREF_LAST_UPDATED_SEQ_ADDRESS = "last_updated_seq_address";
    /**
     * Latitude and longitude are stored as strings because SharedPreferences has no double type.
     * They are written in updateSequenceInfo and parsed back in getLastSeqLat and getLastSeqLon.
     */
    public static final String PREF_LAST_UPDATED_LAT = "last_updated_seq_lat";
    public static final String PREF_LAST_UPDATED_LON = "last_updated_seq_lon";
    public static final String PREF_STARTED_FLAG = "flag_started";
    public static final String PREF_EMULATOR_IMEI = "emulator_imei";
    public static final String PREF_LAST_SCANNED_TK_ID = "last_scanned_tk_id";
    public static final String PREF_LAST_SCANNED_TIME = "last_scanned_time";
    public static final String PREF_LOGIN_BARCODE = "login_barcode";
    public static final String PREF_LOGIN_QRCODE = "login_qrcode";
    public static final String PREF_LOGIN_SCANNED_TIME = "login_scanned_time";
    public static final String PREF_VERSION_SERVER = "version_server";
    public static final String PREF_USERNAME = "username";
    public static final String PREF_PND_ID = "pnd_id";
    public static final String PREF_PND_TYPE = "pnd_type";
    public static final String PND_SAVED_TIME_STAMP = "pnd_saved_time_stamp";
    /**
     * Holds an epoch-millisecond deadline. clearStalePndInfo compares it with
     * System.currentTimeMillis and removes the PND entries once that deadline is reached.
     */
    public static final String PND_SYNC_EXPIRATION_TIME = "pnd_sync_expiration_time";
    public static final String PREF_ORDER_GROUP_ARGS= "order_group_args";
    private static final String TAG = "PrefManager";
    public static final String PREF_LOCALE = "user_locale";
    public static final String PREF_LOAD_ID="loadId";
    public static final String PREF_LASTLOGIN="last_login";
    public static final String LOG_TAG = "PrefManager";
    public static final String PREF_LOG_HOST = "log_host";
    public static final String PREF_PENDING_TRANSACTION_VALUE = "pending_transaction_value";

    /**
     * Created on the first runningManager call and reused after that.
     */
    private static PrefManager g_manager;

    /**
     * Formats a 24-hour time with no date, such as 17:05. Every method that uses it is
     * synchronized on this instance, so calls on it do not overlap.
     */
    final DateFormat df;

    private SharedPreferences mPreferences = null;

    private PrefManager() {
        df = new SimpleDateFormat("H:mm");
        // StoreApp.instance must be set before the first runningManager call. This is the app's
        // default preference file, which is separate from the StoreAppPreference file used by
        // PrefUtils, so the same key name in both does not clash.
        mPreferences = PreferenceManager.getDefaultSharedPreferences(StoreApp.instance);
    }

    public static PrefManager runningManager() {
        // Creates the instance on first use; every later call returns the same object and its
        // preference handle.
        if (g_manager == null) {
            g_manager = new PrefManager();
        }
        return g_manager;
    }

    public boolean areNewPickUpsAvailable() {
        return mPreferences.getBoolean(NEW_PICKUPS_ALERT, false);
    }

    /**
     * Clear saved timestamp of last data refresh time.
     *
     * @return whether the execution is successful
     */
    public synchronized boolean clearLastRefreshDate() {
        SharedPreferences.Editor editor = mPreferences.edit();

        // Zero is also the getter's default, so a cleared date reads the same as one that was
        // never stored.
        editor.putLong(PREF_LAST_DATA_REFRESH, 0);
        editor.commit();
        // Returns true whatever commit reports.
        return true;
    }

    public synchronized void clearStalePndInfo() {

        long now = System.currentTimeMillis();
        // A missing deadline defaults to 0, which any current time passes, so PND data without an
        // expiration is removed on the next check. With a deadline of 1000, a current time of 999
        // keeps the data and 1000 removes it.
        long stale = mPreferences.getLong(PND_SYNC_EXPIRATION_TIME, 0);
        if (now >= stale) {
            removePndInfo();
        }
    }

    public synchronized boolean getAppStartedFlag() {
        return mPreferences.getBoolean(PREF_STARTED_FLAG, false);
    }

    public Integer getAssignedPackageCount() {
        // The key is a literal and must match the one in setAssignedPackageCount.
        return mPreferences.getInt("assigned_package_count", 0);
    }

    public synchronized String getEmulatorImei() {
        return mPreferences.getString(PREF_EMULATOR_IMEI, "");
    }

    /**
     * Get last refresh date.
     * @return last refresh time stamp.
     */
    public synchronized long getLastRefreshDate() {

        return mPreferences.getLong(PREF_LAST_DATA_REFRESH, 0L);
    }

    public synchronized String getLastScanTime() {
        return mPreferences.getString(PREF_LAST_SCANNED_TIME, "");
    }

    public synchronized String getLastScanTkId() {
        return mPreferences.getString(PREF_LAST_SCANNED_TK_ID, "");
    }

    public synchronized String getLastSeqAddress() {
        return mPreferences.getString(PREF_LAST_UPDATED_SEQ_ADDRESS, "");
    }

    public synchronized int getLastSeqId() {
        return mPreferences.getInt(PREF_LAST_UPDATED_SEQ_ID, 0);
    }

    public synchronized double getLastSeqLat() {
        // The default "0" parses to 0.0, which is what callers get when no position was saved or
        // when updateSequenceInfo removed it.
        String latstr = mPreferences.getString(PREF_LAST_UPDATED_LAT, "0");
        return Double.parseDouble(latstr);
    }

    public synchronized double getLastSeqLon() {
        String lonstr = mPreferences.getString(PREF_LAST_UPDATED_LON, "0");
        return Double.parseDouble(lonstr);
    }

    public synchronized long getLastUpdatedTrip() {
        // The literal key must match the one in setLastUpdatedTrip.
        return mPreferences.getLong("lastUpdatedTrip", 0);
    }

    public String getLoadId() {
            return mPreferences.getString(PREF_LOAD_ID, "");
    }

    public synchronized String getLoc() {
        String locale = getLocale();
        String loc = null;
        // Takes the part after the first underscore, so en_IN gives IN. An empty locale, or one
        // with no underscore, gives null.
        if (! TextUtils.isEmpty(locale) && locale.contains("_")) {
            loc = locale.split("_")[1];
        }
        return loc;
    }

    public synchronized String getLocale() {
        return mPreferences.getString(PREF_LOCALE, "");
    }

    public synchronized String getLogDataHost() {
        return mPreferences.getString(PREF_LOG_HOST, "");
    }

    public synchronized Long getLoginScannedTime() {
        return mPreferences.getLong(PREF_LOGIN_SCANNED_TIME, 0);
    }

    public String getPendingTransactionValue() {
        return mPreferences.getString(PREF_PENDING_TRANSACTION_VALUE, null);
    }

    public synchronized int getPenultSeqId() {
        // Defaults to -1, unlike the 0 default of getLastSeqId, so a value that was never saved
        // can be told apart from a stored id of 0.
        return mPreferences.getInt(PREF_PENULT_UPDATED_SEQ_ID, -1);
    }

    public String getPndId() {
        // Joins type and number with a dash, so type A and number 12 give A-12. When nothing is
        // saved, the result is just a dash.
        return getPndType() + "-" + getPndNumber();
    }

    public synchronized String getPndNumber() {
        return mPreferences.getString(PREF_PND_ID, "");
    }

    public synchronized String getPndType() {
        return mPreferences.getString(PREF_PND_TYPE, "");
    }

    public synchronized int getSavedAppVersion() {
        return mPreferences.getInt(PREF_VERSION_SERVER, 0);
    }

    public synchronized String getScannedBarcode() {
        return mPreferences.getString(PREF_LOGIN_BARCODE, "");
    }

    public synchronized String getScannedQRCode() {
        return mPreferences.getString(PREF_LOGIN_QRCODE, "");
    }

    public synchronized Date getSequenceUpdateTime() {
        Date lastUpdated;
        // An unset key gives the empty string, which df cannot parse, so the catch block runs.
        String lastUpdatedStr = mPreferences.getString(PREF_SEQUNECE_UPDATE_TIME, "");
        // If parsing fails, the current time is returned instead, so a missing or unreadable value
        // looks like an update made just now.
        try {
            // The parsed Date carries only the hour and minute, on the formatter's base date, not
            // the day the value was stored.
            lastUpdated = df.parse(lastUpdatedStr);

        } catch (Exception ex) {
            // The parse error is expected when the time is not set at all.    So
            // just ignore and output debug log.
            lastUpdated = new Date();
            LogUtils.d(TAG, "parsed pref SequenceUpdateTime " + LogUtils.getStackTrace(ex));
        }
        return lastUpdated;
    }

    public synchronized Long getTripId() {
        // The literal key must match the one in setTripId.
        return mPreferences.getLong("tripId", 0L);
    }
    public synchronized boolean isPndConfigured() {
        // Expired PND data is removed first, so this returns false once the deadline has passed,
        // even if a type was saved.
        clearStalePndInfo();
        // Only the type is checked; a saved number with no type counts as not configured.
        return !TextUtils.isEmpty(getPndType());
    }

    public boolean isRepeatingAlarmStartedForSync() {
        return mPreferences.getBoolean(SYNC_REPEAT_ALARM_STARTED, false);
    }

    public synchronized boolean needUploadOrderLocation() {
        // Defaults to true, so an upload is reported as needed until
        // setUploadOrderLocationFlag(false) is stored.
        boolean ret = mPreferences.getBoolean(PREF_ORDER_LOCATION_UPLOAD_FLAG, true);
        return  ret;
    }

    public synchronized void removePndInfo() {

        SharedPreferences.Editor editor = mPreferences.edit();

        // The four PND keys are removed with a single commit, so they are written away together.
        editor.remove(PREF_PND_ID);
        editor.remove(PREF_PND_TYPE);
        editor.remove(PND_SYNC_EXPIRATION_TIME);
        editor.remove(PND_SAVED_TIME_STAMP);
        editor.commit();
    }

    public void resetPersistOrderGroupArgs() {
        SharedPreferences.Editor editor = mPreferences.edit();
        // Putting a null string on the editor removes the key, so later reads get their default.
        editor.putString(PREF_ORDER_GROUP_ARGS, null);
        editor.commit();
    }

    public synchronized boolean saveAppVersion(int ver) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putInt(PREF_VERSION_SERVER, ver);
        editor.commit();
        return true;
    }

    public synchronized void saveLogDataHost(String url) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putString(PREF_LOG_HOST, url);
        editor.commit();
    }

    public synchronized boolean setAppStartedFlag(boolean value) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putBoolean(PREF_STARTED_FLAG, value);
        editor.commit();
        return true;
    }

    public void setAssignedPackageCount(int count) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putInt("assigned_package_count", count);
        editor.commit();
    }

    public synchronized boolean setEmulatorImei(String imei) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putString(PREF_EMULATOR_IMEI, imei);
        editor.commit();
        return true;
    }

    /**
     * Store the current timestamp as the last data refresh time.
     * @return whether the execution is successful
     */
    public synchronized boolean setLastRefreshDateOfCurrent() {
        Date currentDate = new Date();
        // Epoch milliseconds, the same unit that getLastRefreshDate returns.
        long value = currentDate.getTime();

        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putLong(PREF_LAST_DATA_REFRESH, value);
        editor.commit();
        return true;
    }

    public synchronized boolean setLastScanTkId(String tkid) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putString(PREF_LAST_SCANNED_TK_ID, tkid);
        editor.commit();
        return true;
    }

    public synchronized boolean setLastSeqId(int seqid) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putInt(PREF_LAST_UPDATED_SEQ_ID, seqid);
        editor.commit();
        return true;
    }

    public synchronized boolean setLastUpdatedTrip(long appVersion) {
        SharedPreferences.Editor editor = mPreferences.edit();
        // Stored under the same literal key that getLastUpdatedTrip reads.
        editor.putLong("lastUpdatedTrip",appVersion);
        editor.commit();
        return true;
    }

    public void setLoadId(String loadId) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putString(PREF_LOAD_ID, loadId);
        editor.commit();
    }

    public synchronized boolean setLocale(String loc) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putString(PREF_LOCALE, loc);
        editor.commit();
        return true;
    }

    public void setNewPickUpAvailable(boolean hasNewPickups) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putBoolean(NEW_PICKUPS_ALERT, hasNewPickups);
        editor.commit();
    }

    public void setPendingTransactions(String val) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putString(PREF_PENDING_TRANSACTION_VALUE, val);
        editor.commit();
    }

    public void setRepeatingAlarmStartedForSync(boolean sync) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putBoolean(SYNC_REPEAT_ALARM_STARTED, sync);
        editor.commit();
    }

    public synchronized boolean setScannedBarcode(String barcode) {
        SharedPreferences.Editor editor = mPreferences.edit();
        // The barcode and QR setters stamp the same login-time key, so getLoginScannedTime
        // reflects whichever code was stored last.
        editor.putLong(PREF_LOGIN_SCANNED_TIME, System.currentTimeMillis());
        editor.putString(PREF_LOGIN_BARCODE, barcode);
        editor.commit();
        return true;
    }

    public synchronized boolean setScannedQRCode(String qrcode) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putLong(PREF_LOGIN_SCANNED_TIME, System.currentTimeMillis());
        editor.putString(PREF_LOGIN_QRCODE, qrcode);
        editor.commit();
        return true;
    }

    /**
     * Store the current time as the last updated time stamp of sequenced order.
     * @return the execution status.
     */
    public synchronized boolean setSequenceUpdateTime() {
        SharedPreferences.Editor editor = mPreferences.edit();
        // Stores only the hour and minute of the current time, such as 9:07.
        String current = df.format(new Date());
        editor.putString(PREF_SEQUNECE_UPDATE_TIME, current);
        editor.commit();
        return true;
    }

    /**
     * Store the downloaded trip id.
     * @param tripId_ the trip id
     */
    public synchronized void setTripId(long tripId_) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putLong("tripId", tripId_);
        editor.commit();
    }

    public synchronized boolean setUploadOrderLocationFlag(boolean value) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putBoolean(PREF_ORDER_LOCATION_UPLOAD_FLAG, value);
        editor.commit();
        return true;
    }

    public void unSetPendingTransactions() {
        SharedPreferences.Editor editor = mPreferences.edit();
        // Null removes the entry, so getPendingTransactionValue returns its null default
        // afterwards.
        editor.putString(PREF_PENDING_TRANSACTION_VALUE, null);
        editor.commit();
    }

    /**
     * Update the sequence time and sequence index on the delivered position.  Ts can be updated without lon and lat.
     * @param address
     * @param lat
     * @param lon
     * @param nextSeqId
     * @return whether the commit succeeded
     */
    public synchronized boolean updateSequenceInfo(String address, Double lat, Double lon, int nextSeqId) {
        SharedPreferences.Editor editor = mPreferences.edit();
        // The time stamp is written on every call, with or without a position.
        editor.putString(PREF_SEQUNECE_UPDATE_TIME, df.format(new Date()));
        editor.putString(PREF_LAST_UPDATED_SEQ_ADDRESS, address);
        // Both coordinates must be present. If either is null, both are removed, so the getters
        // fall back to 0.0 instead of pairing a new value with an old one.
        if (lat != null && lon != null) {

            // Double.toString produces text that Double.parseDouble in the getters reads back as
            // the same value.
            String latstr = Double.toString(lat.doubleValue());
            editor.putString(PREF_LAST_UPDATED_LAT, latstr);

            String lonstr =  Double.toString(lon.doubleValue());
            editor.putString(PREF_LAST_UPDATED_LON, lonstr);
        } else {
            editor.remove(PREF_LAST_UPDATED_LAT);
            editor.remove(PREF_LAST_UPDATED_LON);

        }
        // Reads the last id as it stood before this commit, so the ids shift one step. With a last
        // id of 4 and nextSeqId 5, the penultimate becomes 4 and the last becomes 5.
        editor.putInt(PREF_PENULT_UPDATED_SEQ_ID, getLastSeqId());
        editor.putInt(PREF_LAST_UPDATED_SEQ_ID, nextSeqId);
        // Unlike the other setters, this returns commit's own result.
        return editor.commit();
    }
}
