package com.amazon.rabbit.android.sdk.updater;

import static com.amazon.rabbit.android.sdk.updater.model.Constants.APPLICATION_NAME;
import static com.amazon.rabbit.android.sdk.updater.model.Constants.APPLICATION_PACKAGE_NAME;
import static com.amazon.rabbit.android.sdk.updater.model.Constants.DEFAULT_PACKAGE_VERSION;
import static com.amazon.rabbit.android.sdk.updater.model.Constants.UPDATE_CHECK_INTERVAL;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.amazon.identity.auth.device.api.TokenManagement;
import com.amazon.madsota.UpdateListener;
import com.amazon.madsota.Updater;
import com.amazon.madsota.model.IBaseParams;
import com.amazon.rabbit.android.sdk.updater.listener.MadsUpdateListener;
import com.amazon.rabbit.android.sdk.updater.model.DownloadInfoListener;

/**
 * Helper class to interact with MADS.
 */
public class UpdateHelper {
    private static final String TAG = UpdateHelper.class.getSimpleName();

    private Context mContext;
    private Updater mUpdater;
    private MadsUpdateListener mMadsUpdateListener;
    private IBaseParams mRabbitAppGroupingParams;
    private DownloadInfoListener mDownloadInfoListener;
    private String mDirectedId;
    private TokenManagement mTokenManagement;

    /**
     * Initializes all required constants and also creates MADS updater object.
     * @param tokenManagement Token management for MADS api
     * @param rabbitAppGroupingParams Grouping parameters which defines where to search and where to download the new app.
     * @param downloadInfoListener Listener to with call back on different events.
     * @param directedId Unique identifier for a device or dst account.
     */
    public UpdateHelper(Context context, TokenManagement tokenManagement, IBaseParams rabbitAppGroupingParams, DownloadInfoListener downloadInfoListener,
                        String directedId){
        mContext = context;
        mTokenManagement = tokenManagement;
        mRabbitAppGroupingParams = rabbitAppGroupingParams;
        mDownloadInfoListener = downloadInfoListener;
        mDirectedId = directedId;
        // createUpdater reads the region and domain from the grouping params, so those params must
        // be non-null by this point.
        createUpdater();
        mMadsUpdateListener = new MadsUpdateListener(mDownloadInfoListener, this);
    }

    /**
     * Creates updater object for MADS operations.
     */
    private void createUpdater() {
        Updater.create(mContext, mTokenManagement, mRabbitAppGroupingParams.getClientRegion(), mRabbitAppGroupingParams.getClientDomain());
        // The updater is taken from Updater's static getInstance after create, not from the return
        // value of create.
        mUpdater = Updater.getInstance();
    }

    /**
     * Checks for any update available in MADS. This API request MADS service to search if there's
     * any new version available or not for last updated version. For flex new version is searched
     * based on grouping parameters that is a combination of client identifiers.
     */
    public void checkForUpdate(){
        String currentAppVersionName = getCurrentAppVersionName();
        // The installed version name is sent as the last updated version. If the package is
        // missing, DEFAULT_PACKAGE_VERSION is sent instead.
        mUpdater.checkForUpdate(mMadsUpdateListener, mRabbitAppGroupingParams,
                currentAppVersionName, UPDATE_CHECK_INTERVAL, mDirectedId);
    }

    /**
     * Returns current apps version code.
     * @return Version code for the app, or 0 if it is not installed.
     */
    public int getCurrentAppVersionCode() {
        // Stays 0 when the package is missing, so any positive server code compares as newer.
        int versionCode = 0;
        try {
            versionCode = mContext.getPackageManager().getPackageInfo(
                    APPLICATION_PACKAGE_NAME, 0).versionCode;
        } catch(PackageManager.NameNotFoundException e) {
            Log.d(TAG, "RabbitAndroidApp is not installed.");
        }
        return versionCode;
    }

    /**
     * Returns Name of current apps version name. This parameter typically a string.
     * @return Version name of the app in string format.
     */
    public String getCurrentAppVersionName() {
        // This fallback contains ".x.x", which makes isUpdateAvailable return false while the
        // package is missing. A versionName that the package manager reports as null is returned
        // as is.
        String versionName = DEFAULT_PACKAGE_VERSION;
        try {
            versionName = mContext.getPackageManager().getPackageInfo(
                    APPLICATION_PACKAGE_NAME, 0).versionName;
        } catch(PackageManager.NameNotFoundException e) {
            Log.d(TAG, "RabbitAndroidApp is not installed.");
        }
        return versionName;
    }

    /**
     * Returns current application download in progress status from MADS
     * @return  return true if apk download is in progress otherwise false.
     */
    public boolean isApkDownloadInProgress(){
        return mUpdater.isApkDownloadInProgress(APPLICATION_NAME);
    }

    /**
     * Check if package is installed on the device
     * @param appPackageName package name
     * @return True if app is installed otherwise false.
     */
    public boolean isPackageInstalled(String appPackageName) {
        // Same check as FlexUtil.isPackageInstalled, but using this helper's context.
        boolean appInstalled = false;
        PackageManager packageManager = mContext.getPackageManager();
        try {
            packageManager.getPackageInfo(appPackageName, 0);
            appInstalled = true;
        } catch (PackageManager.NameNotFoundException e) {
            Log.d(TAG, "RabbitAndroidApp is not installed");
        }
        return appInstalled;
    }

    /**
     * Returns Boolean parameter for if update is available in MADS or not
     * @param newVersionCode code for newer version of the app received from MADS.
     * @return True if new version is available in MADS otherwise false.
     */
    public boolean isUpdateAvailable(String newVersionCode) {
        String currentVersion = getCurrentAppVersionName();
        Log.v(TAG, "Current version name : " + currentVersion + " version in MADS: " +
                newVersionCode);

        // Only a non-empty code with no dots counts, such as "1234". A name like "3.1.0" is never
        // treated as an update.
        if (!TextUtils.isEmpty(newVersionCode) && !newVersionCode.contains(".")) {
            if (currentVersion != null) {
                // A current name containing ".x.x" blocks every update, including the default name
                // used when the package is missing.
                if (currentVersion.contains(".x.x")) {
                    return false;
                }

                int newerCode;
                try {
                    newerCode = Integer.parseInt(newVersionCode);
                } catch (NumberFormatException e) {
                    Log.e(TAG, "Exception while getting server version code. Not updating Rabbit with version:" +
                            newVersionCode, e);
                    return false;
                }
                // Example: server "1250" against installed code 1200 gives true. Equal codes give
                // false.
                return newerCode > getCurrentAppVersionCode();
            }
            // Without a known current version, any valid server version counts as an update
            return true;
        }
        return false;
    }

    /**
     * Starts downloading the apk from the given url through MADS.
     * @param urlToDownload  url from where file will be downloaded
     * @param applicationName  name of the application to be saved
     * @param newVersion  version, passed as the download description
     * @param updateListener  listener to be required to notify about success and failure case
     */
    public void startDownload(String urlToDownload, String applicationName, String newVersion,
                              UpdateListener updateListener){
        // Each null is rejected before reaching the updater. The messages name the arguments url,
        // applicationName, description and listener.
        if (urlToDownload == null) {
            throw new NullPointerException("url");
        }
        if (applicationName == null) {
            throw new NullPointerException("applicationName");
        }
        if (newVersion == null) {
            throw new NullPointerException("description");
        }
        if (updateListener == null) {
            throw new NullPointerException("listener");
        }
        mUpdater.downloadApk(urlToDownload, applicationName, newVersion,
                updateListener);
    }

}
