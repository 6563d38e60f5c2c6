package com.amazon.trans.storeapp.util;

import android.app.ActivityManager;
import android.os.Build;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.amazon.rabbit.android.sdk.FlexApi;
import com.amazon.trans.storeapp.StoreApp;
import com.amazon.trans.storeapp.activities.AbstractActionBarActivity;
import com.amazon.trans.storeapp.appconfig.AppConfig;
import com.amazon.trans.storeapp.constants.TimeConstants;
import com.amazon.trans.storeapp.exceptions.SessionExpiredException;
import com.amazon.trans.storeapp.listeners.MadsUpdateListener;
import com.amazon.trans.storeapp.log.metrics.mobileanalytics.MobileAnalyticsHelper;
import com.amazonaws.mobileconnectors.amazonmobileanalytics.AnalyticsEvent;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Common Utilities.
 *
 */
public class Utils {

    private static final String TAG = Utils.class.getSimpleName();
    private static final int ONE_MINUTE = 60000;
    /**
     * Reference to the update listener.
     */
    static MadsUpdateListener listener;

    private Utils() {
    }

    /**
     * Capitalizes the first letter of each word in a phrase. For example, if the given phrase is
     * "hello world", then this method would return "Hello World".
     *
     * @param phrase - Phrase to be converted into capital case version
     * @return Capital case version of the given phrase. If the given phrase is null, then null is
     *                  returned.
     */
    private static String capitalize(final String phrase) {
        String returnValue = phrase;
        if (!TextUtils.isEmpty(phrase)) {
            char[] arr = phrase.toCharArray();
            boolean capitalizeNext = true;

            StringBuilder phraseBuilder = new StringBuilder();
            for (char c : arr) {
                if (capitalizeNext && Character.isLetter(c)) {
                    phraseBuilder.append(Character.toUpperCase(c));
                    capitalizeNext = false;
                    continue;
                } else if (Character.isWhitespace(c)) {
                    capitalizeNext = true;
                }

                phraseBuilder.append(c);
            }

            returnValue = phraseBuilder.toString();
        }

        return returnValue;
    }

    public static boolean checkIfApkVersionLocal() {
        return "1.2.201325.0".contains("x");
    }

    public static boolean checkVersionGreater(String newerVersion, String currentVersion) {

        boolean updateAvailable = false;

        LogUtils.d(TAG, "Newer version is " + newerVersion + " and current version is " + currentVersion);

        if (newerVersion != null) {
            if (!"demo".equals("release") && !StoreApp.isEmulator()) {

                // Replace version "x" to "0" for local builds
                String cleanCurrentVersion = currentVersion.replace('x', '0');

                // Equal?
                if (!newerVersion.equals(cleanCurrentVersion)) {
                    // Parse the versions
                    String currentVersionParts[] = cleanCurrentVersion.split("\\.");
                    String newerVersionParts[] = newerVersion.split("\\.");
                    int currentVersionLength = currentVersionParts.length;
                    int newerVersionLength = newerVersionParts.length;
                    int maxVersionLength = Math.max(currentVersionLength, newerVersionLength);

                    boolean foundUpdate = false;
                    int i = 0;
                    // Compare the parts between the current version and the new version
                    while (i < maxVersionLength && !foundUpdate) {

                        // Parse parts if present, default 0 if not
                        int currentVal = (i < currentVersionLength) ? Integer.parseInt(currentVersionParts[i])
                                : 0;
                        int newVal = (i < newerVersionLength) ? Integer.parseInt(newerVersionParts[i]) : 0;

                        if (currentVal < newVal) {
                            // Newer version available
                            updateAvailable = true;
                            foundUpdate = true;
                        } else if (currentVal > newVal) {
                            // Running a version newer than New Version
                            foundUpdate = true;
                        } else {
                            // If this version bit is equal, will check next bit
                        }
                        i++;
                    }
                }
                if (updateAvailable) {
                    LogUtils.d(TAG,"Update is available as version is greater");
                }
            }
        }
        return updateAvailable;
    }

    public static String convertStreamToString(InputStream is) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line).append("\n");
            }
        } catch (IOException e) {
            LogUtils.e(TAG, "Error while converting stream to string", e);
            return null;
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                LogUtils.e(TAG, "Error while converting stream to string", e);
            }
        }
        return sb.toString();
    }

    /**
     * Returns the name of the device being used.
     *
     * @return Name of the device being used
     */
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        return model.startsWith(manufacturer) ? capitalize(model) :
                (capitalize(manufacturer) + " " + model).replace('-', ' ');
    }

    /**
     * Converts timestamp into time string easily readable by humans.
     *
     * @param timestamp1 Time relative to which the timestamp is shown
     * @param timestamp Timestamp to be converted
     * @return Readable string for the provided timestamp
     */
    public static String getDisplayTimeString(long timestamp1, long timestamp) {
        long diff = (timestamp1 - timestamp) / 1000;
        String relativeTime;
        if (diff < TimeConstants.ONE_MIN_IN_SECS) {
            relativeTime = DateUtils.getRelativeTimeSpanString(timestamp, timestamp1, 1000).toString();
        } else if (diff < TimeConstants.ONE_HR_IN_SECS) {
            relativeTime = DateUtils.getRelativeTimeSpanString(timestamp, timestamp1, ONE_MINUTE).toString();
        } else if (diff < TimeConstants.ONE_DAY_IN_SECS) {
            relativeTime = DateUtils.getRelativeTimeSpanString(timestamp, timestamp1, DateUtils.HOUR_IN_MILLIS).toString();
        } else if (diff < TimeConstants.ONE_WEEK_IN_SECS) {
            relativeTime = DateUtils.getRelativeTimeSpanString(timestamp, timestamp1, DateUtils.DAY_IN_MILLIS).toString();
        } else if (diff < TimeConstants.FOUR_WEEKS_IN_SECS) {
            relativeTime = DateUtils.getRelativeTimeSpanString(timestamp, timestamp1, DateUtils.WEEK_IN_MILLIS).toString();
        } else {
            relativeTime = DateUtils.getRelativeTimeSpanString(timestamp, timestamp1, 1000).toString();
        }
        return relativeTime;
    }

    /**
     * Installs a pending downloaded update when MADS OTA is enabled. A downloaded Rabbit app update is
     * installed before the store app.
     *
     * @param activity -- Activity used to get the updater.
     */
    public static void installPendingUpdate(final AbstractActionBarActivity activity) {
        StoreApp context = StoreApp.getContext();
        if (context.getConfigMap().getBooleanValue("ENABLE_MADS_OTA")) {
            // Retrieve the flex api instace
            FlexApi flexApi = activity.getFlexApi();

            String rabbitFilePath = PrefUtils.getStringPref(PrefUtils.PrefKey.RABBIT_APP_DOWNLOADED_FILE_PATH, null);

            //If Rabbit app update has been downloaded, need to install that before storeApp
            if (rabbitFilePath != null) {
                AnalyticsEvent event = MobileAnalyticsHelper.createEvent("rabbit_app_install_initiate");
                event.addMetric("counter", 1.0);
                MobileAnalyticsHelper.recordEvent(event);
                context.getUpdater(activity).installApk(rabbitFilePath);
            } else {

                //get store app download path to install
                String filePath = PrefUtils.getStringPref(PrefUtils.PrefKey.STORE_APP_DOWNLOADED_FILE_PATH, null);
                String storeAppNewVersion = PrefUtils.getStringPref(PrefUtils.PrefKey.STORE_APP_DOWNLOADED_FILE_PATH_VERSION, null);

                // Download is completed and not currently downloading
                if (filePath != null && flexApi != null && !flexApi.isApkDownloadInProgress()) {
                    // Only install if the downloaded version is newer than the current one
                    if (checkVersionGreater(storeAppNewVersion, "1.2.201325.0")) {
                        // Beta and gamma builds clear the stored download path before installing
                        if (StoreApp.isBetaApk() || StoreApp.isGammaApk()) {
                            PrefUtils.writeStringPref(PrefUtils.PrefKey.STORE_APP_DOWNLOADED_FILE_PATH, null);
                        }
                        AnalyticsEvent event = MobileAnalyticsHelper.createEvent("store_app_install_initiate");
                        event.addMetric("counter", 1.0);
                        MobileAnalyticsHelper.recordEvent(event);
                        context.getUpdater(activity).installApk(filePath);
                    }
                }
            }
        }
    }

    public static boolean isApkDownloadInProgress(String key,
                                                  final AbstractActionBarActivity activity) {
        StoreApp context = activity.getApplicationContext();
        return context.getUpdater(activity).isApkDownloadInProgress(key);
    }

    public static boolean isUserOnStoreFront(final AbstractActionBarActivity activity) {

        StoreApp context = activity.getApplicationContext();
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(context.ACTIVITY_SERVICE);
        ActivityManager.RunningTaskInfo foregroundTaskInfo = mActivityManager.getRunningTasks(1).get(0);
        String foregroundActivity = foregroundTaskInfo.topActivity.getClassName();
        String screenName = context.getConfigMap().getClassForKey("CHOOSE_LOGIN_NEXT").getName();

        return screenName.equals(foregroundActivity);
    }

    /**
     * Sets the height of list view based on its children elements so that no scrolling is required in the list view.
     *
     * @param listView -- List which needs to be updated.
     */
    public static void setListViewHeightBasedOnChildren(final ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        int totalHeight = 0;

        if (listAdapter != null) {
            for (int i = 0; i < listAdapter.getCount(); i++) {
                View view = listAdapter.getView(i, null, listView);
                view.measure(0, 0);
                totalHeight += view.getMeasuredHeight();
            }

            ViewGroup.LayoutParams params = listView.getLayoutParams();
            params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
            listView.setLayoutParams(params);
            Log.i("height of listItem:", String.valueOf(totalHeight));
        }
    }

    /**
     * Starts the updater.
     *
     * @param activity Activity against which to start the updater
     */
    public static void startUpdater(final AbstractActionBarActivity activity)
            throws SessionExpiredException {//NOPMD
        StoreApp applicationContext = activity.getApplicationContext();
        if (applicationContext.getConfigMap().getBooleanValue("ENABLE_MADS_OTA")) {
            int frequencyOfCheckInMillis = Integer.parseInt(applicationContext.getConfigMap().getStringValue("UPDATE_CHECK_INTERVAL")) * ONE_MINUTE;
            String attPID = PrefUtils.getStringPref(PrefUtils.PrefKey.COMPUTED_COUNTRY_CODE, null);
            UdaanUpdateParams params = new UdaanUpdateParams(AppConfig.getStoreName(), attPID,
                    null, 1, null, null);
            listener = new MadsUpdateListener(activity);
            String directedId = activity.getApplicationContext().getAuthManager().checkAndGetDirectedId();
            //Delete previous values before calling update
            PrefUtils.writeStringPref(PrefUtils.PrefKey.STORE_APP_DOWNLOADED_FILE_PATH, null);
            applicationContext.getUpdater(activity).checkForUpdate(listener, params, "1.2.201325.0", frequencyOfCheckInMillis, directedId);
        }
    }

    public static Integer[] toObject(int[] intArray) {

        Integer[] result = new Integer[intArray.length];
        for (int i = 0; i < intArray.length; i++) {
            result[i] = intArray[i];
        }
        return result;
    }

    public static String wrapString(String string, int maxSize) {
        String wrappedString;
        if (string == null) {
            wrappedString = "";
        } else {
            wrappedString = string.trim();

            if (wrappedString.length() >= maxSize) {
                if (wrappedString.substring(0, maxSize).contains("\n")) {
                    wrappedString = wrappedString.substring(0, wrappedString.indexOf("\n")).trim() + "\n\n" +
                            wrapString(wrappedString.substring(wrappedString.indexOf("\n") + 1), maxSize);
                } else {
                    int splitPoint = Math.max(Math.max(wrappedString.lastIndexOf(" ", maxSize), wrappedString.lastIndexOf("\t", maxSize)), wrappedString.lastIndexOf("-", maxSize));
                    // no break character found: cut the word at the maximum size
                    if (splitPoint <= 0 && maxSize > 0) {
                        splitPoint = maxSize;
                    }
                    wrappedString = wrappedString.substring(0, splitPoint).trim() + "\n" +
                            wrapString(wrappedString.substring(splitPoint), maxSize);
                }
            }
        }
        return wrappedString;
    }

}
