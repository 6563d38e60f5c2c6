package com.amazon.rabbit.android.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.RemoteException;
import android.os.ResultReceiver;
import android.util.Log;

import com.amazon.identity.auth.device.api.TokenManagement;
import com.amazon.madsota.model.IBaseParams;
import com.amazon.rabbit.android.aidl.IRabbitService;
import com.amazon.rabbit.android.sdk.exceptions.RabbitNotInstalledException;
import com.amazon.rabbit.android.sdk.exceptions.ReauthenticationRequiredException;
import com.amazon.rabbit.android.sdk.updater.UpdateHelper;
import com.amazon.rabbit.android.sdk.updater.model.DownloadInfoListener;
import com.amazon.rabbit.android.sdk.util.FlexUtil;
import com.rabbit.amazon.android.aidl.init.RabbitServiceIntent;
import com.rabbit.amazon.android.aidl.init.RabbitServiceIntentBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class FlexApi {

    private static final String TAG = FlexApi.class.getSimpleName();
    /**
     * Created eagerly. All state lives in statics, so every caller shares one context and app
     * mode.
     */
    private static final FlexApi mInstance = new FlexApi();
    /**
     * Null until initialize runs; isRabbitInstalled and the broadcast methods depend on it.
     */
    private static Context mContext;
    private static String mAppMode;
    /**
     * Used on both send and register, so only apps holding this permission take part in the
     * broadcasts.
     */
    private static final String rabbitSDKCommunicationPermission = "com.amazon.rabbit.android.permission.RABBIT_SDK";
    private static final String rabbitInactivityResetAction = "com.amazon.rabbit.action_reset_inactivity";
    private static final String rabbitInactivityAction = "com.amazon.rabbit.action_inactive";

    private UpdateHelper mUpdateHelper;

    /**
     * Receiver for the Rabbit inactivity broadcast; unregisters itself once the broadcast arrives.
     */
    static BroadcastReceiver mRabbitInactivityReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            // Unregisters on the first broadcast, so each registration handles exactly one
            // inactivity event.
            context.unregisterReceiver(mRabbitInactivityReceiver);
        }
    };

    private FlexApi() {
    }

    /**
     * Return the instance of FlexApi
     *
     * @return FlexApi
     */
    public static FlexApi getInstance() {
        // Initialization is enforced only when Rabbit is installed. Otherwise the instance comes
        // back unchecked and the other methods throw RabbitNotInstalledException.
        if (isRabbitInstalled()) {
            checkInitialization();
        }
        return mInstance;
    }

    /**
     * Check if ConnectionManager and application context are initialized
     *
     * @throws IllegalStateException
     */
    private static void checkInitialization() {
        // FlexConnectionManager creates its instance eagerly, so the context check below is the
        // one that fails when initialize never bound.
        if (FlexConnectionManager.getInstance() == null) {
            Log.e(TAG, "Connection manager is null");
            throw new IllegalStateException("Connection manager is null");
        }
        if (FlexConnectionManager.getInstance().getContext() == null) {
            Log.e(TAG, "Application context is null");
            throw new IllegalStateException("Application context is null");
        }
    }

    /**
     * Check if Rabbit application installed
     *
     * @throws RabbitNotInstalledException
     */
    private static void checkForRabbitInstallation() throws RabbitNotInstalledException {
        if (!isRabbitInstalled()) {
            throw new RabbitNotInstalledException();
        }
    }

    /**
     * Return true of Rabbit is installed
     *
     * @return true of deliveryApp is installed
     */
    public static boolean isRabbitInstalled() {
        // Reads the values stored by initialize; before that call both mContext and mAppMode are
        // null.
        return FlexUtil.isPackageInstalled(mContext, RabbitServiceIntent.getPackageFromAppMode(mAppMode));
    }

    /**
     * Initialize connection with Rabbit
     */
    public static void initialize(Context context, String appMode) {
        // Stored before the install check, so a later call can bind once Rabbit is installed.
        mContext = context;
        mAppMode = appMode;

        if (isRabbitInstalled()) {
            // The bind is asynchronous and runs at most once until disconnect. Until
            // onServiceConnected, the service is null and queries throw.
            FlexConnectionManager.getInstance().initialize(mContext, mAppMode);
        }
    }

    private static void initializeRabbit() {
        if (mContext == null) {
            Log.e(TAG, "FlexApi not initialized");
            throw new IllegalStateException("FlexApi not initialized");
        }
        mContext.registerReceiver(mRabbitInactivityReceiver, new IntentFilter(rabbitInactivityAction),
                rabbitSDKCommunicationPermission, null);
    }

    /**
     * Reset the Rabbit Inactivity timer
     */
    public static void resetRabbitInactivityTimer() {
        if (mContext == null) {
            Log.e(TAG, "FlexApi not initialized");
            throw new IllegalStateException("FlexApi not initialized");
        }
        // Only receivers holding the permission get the broadcast.
        mContext.sendBroadcast(new Intent(rabbitInactivityResetAction), rabbitSDKCommunicationPermission);
    }

    /**
     * Start the Rabbit service with the "beginDeliverAll" request for the given scannable ids.
     *
     * @param scannableIds
     * @param resultReceiver
     * @throws RabbitNotInstalledException
     */
    public void beginDeliverAll(Set<String> scannableIds, ResultReceiver resultReceiver) throws RabbitNotInstalledException {
        checkForRabbitInstallation();
        RabbitServiceIntent intent = new RabbitServiceIntentBuilder()
                .withAppMode(mAppMode)
                .withOperation("beginDeliverAll")
                .withResultReceiver(resultReceiver)
                .build();
        // putStringArrayListExtra needs an ArrayList, so the set is copied. A null set throws
        // NullPointerException, and the ids follow the set's iteration order.
        ArrayList<String> scanIDs = new ArrayList<String>(scannableIds);
        intent.putStringArrayListExtra("SCANNABLE_IDS", scanIDs);
        // Goes through the service intent, not the binder, so this works before the binding
        // completes.
        mContext.startService(intent);
    }

    /**
     * Get the {@link Bundle} mapping of packages to their delivery status codes.
     * Unknown codes are replaced with UNKNOWN_STATUS_CODE.
     *
     * @return Bundle
     * @throws RabbitNotInstalledException
     */
    public Bundle getPackageDeliveryStatus() throws RabbitNotInstalledException {
        try {
            checkForRabbitInstallation();
            checkInitialization();
            if (FlexConnectionManager.getInstance().getServiceInstance() == null) {
                Log.e(TAG, "Service connection is null");
                throw new IllegalStateException("Service connection is null");
            }

            Bundle deliveryStatuses = FlexConnectionManager.getInstance().getServiceInstance().getPackageDeliveryStatus();
            // If the service returns null, the caller gets this empty Bundle and no error.
            Bundle packageDeliveryStatus = new Bundle();

            if (deliveryStatuses != null) {
                // getBundle returns null when the key is missing. Processing then skips it, and
                // the method returns null.
                packageDeliveryStatus = deliveryStatuses.getBundle("PACKAGE_DELIVERY_STATUS");

                // A missing key reads as 0, which is not 1000, so it throws below.
                int resultCode = deliveryStatuses.getInt("operation_result_key");

                if (resultCode != 1000) {
                    Log.e(TAG, "Result Bundle returned code " + resultCode);

                    // 2001 means reauthentication is needed; every other non-1000 code becomes
                    // IllegalStateException.
                    if (resultCode == 2001) {
                        throw new ReauthenticationRequiredException();
                    }

                    throw new IllegalStateException("Result Bundle returned code " + resultCode);
                }

                // Statuses are normalized only after a 1000 result.
                processBundleForPackageDeliveryStatus(packageDeliveryStatus);
            }

            return packageDeliveryStatus;
        } catch (RemoteException remoteException) {
            Log.e(TAG, "Service connection not available");
            throw new IllegalStateException("Service connection not available");
        }
    }

    /**
     * Validates the response bundle, replaces unknown items with UNKNOWN_STATUS_CODE
     */
    private void processBundleForPackageDeliveryStatus(Bundle statusBundle) {
        if (statusBundle != null) {
            List<String> validValue = com.rabbit.amazon.android.aidl.status.StatusCode.getAllCodeValues();

            Set<String> keys = statusBundle.keySet();
            // Only values of existing keys are replaced, so the key set does not change during
            // iteration.
            for (String key : keys) {
                String mappedValue = statusBundle.getString(key);
                // Non-string values read as null here and are replaced with UNKNOWN_STATUS_CODE
                // too.
                if (!validValue.contains(mappedValue)) {
                    statusBundle.putString(key, com.rabbit.amazon.android.aidl.status.StatusCode.UNKNOWN_STATUS_CODE.getCodeValue());
                }
            }
        }
    }

    /**
     * Initialize the underlying UpdateHelper module if it isn't there already. Then perform check
     * for update.
     *
     * @param context                 application context. Must not be null
     * @param tokenManagement         interface to the token management api. Must not be null
     * @param rabbitAppGroupingParams params that define the API call. Must not be null
     * @param downloadInfoListener    call back class that receives events in the APK download workflow. Must not be null
     * @param directedId              directed id of the user. Must not be null
     */
    public void installOrUpdate(final Context context,
                                final TokenManagement tokenManagement,
                                final IBaseParams rabbitAppGroupingParams,
                                final DownloadInfoListener downloadInfoListener,
                                final String directedId) {
        if (context == null) {
            throw new NullPointerException("context");
        }
        if (tokenManagement == null) {
            throw new NullPointerException("tokenManagement");
        }
        if (rabbitAppGroupingParams == null) {
            throw new NullPointerException("rabbitAppGroupingParams");
        }
        if (downloadInfoListener == null) {
            throw new NullPointerException("downloadInfoListener");
        }
        if (directedId == null) {
            throw new NullPointerException("directedId");
        }
        // The helper is created once. Later calls' arguments are still null-checked but otherwise
        // ignored; only checkForUpdate runs again.
        if (mUpdateHelper == null) {
            mUpdateHelper = new UpdateHelper(context,
                    tokenManagement,
                    rabbitAppGroupingParams,
                    downloadInfoListener,
                    directedId);
        }
        mUpdateHelper.checkForUpdate();
    }

    /**
     * Checks if APK download is in progress.
     *
     * @return boolean True returned if download is in progress.
     */
    public boolean isApkDownloadInProgress() {
        // False before installOrUpdate has ever run.
        if (mUpdateHelper == null) {
            return false;
        }
        return mUpdateHelper.isApkDownloadInProgress();
    }

    /**
     * Get whether the user is in delivery mode or not
     *
     * @return boolean
     * @throws RabbitNotInstalledException
     */
    public boolean isInDeliveryMode() throws RabbitNotInstalledException {

        try {
            checkForRabbitInstallation();
            checkInitialization();
            IRabbitService rabbitService = FlexConnectionManager.getInstance().getServiceInstance();
            if (rabbitService == null) {
                Log.e(TAG, "Service connection is null");
                throw new IllegalStateException("Service connection is null");
            }

            Bundle response = rabbitService.isInDeliveryMode();
            // Unlike getPackageDeliveryStatus, a null response is an error here, not an empty
            // result.
            if (response == null) {
                Log.e(TAG, "Not able to fetch delivery mode");
                throw new IllegalStateException("Not able to fetch delivery mode");
            }

            // A missing result key reads as 0 and falls to the default branch.
            int resultCode = response.getInt("operation_result_key");
            boolean isInDeliveryMode = false;
            switch (resultCode) {
                case 1000:
                    // A missing data key reads as false.
                    isInDeliveryMode = response.getBoolean("operation_result_data_key");
                    break;
                case 2001:
                    Log.e(TAG, "Result Bundle returned code " + resultCode);
                    throw new ReauthenticationRequiredException();

                default:
                    Log.e(TAG, "Result Bundle returned code " + resultCode);
                    throw new IllegalStateException("Result Bundle returned code " + resultCode);
            }
            return isInDeliveryMode;
        } catch (RemoteException remoteException) {
            Log.e(TAG, "Service connection not available");
            throw new IllegalStateException("Service connection not available");
        }
    }

}
