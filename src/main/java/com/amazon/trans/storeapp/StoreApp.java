/*
 * Serves as the Android Application object that starts the store app and acts as a process-wide
 * hub for configuration, device identity, authentication, service agents and the in-memory
 * notification inbox. onCreate runs startup in a fixed order: core utilities and preferences, then
 * country-specific configuration, then device id, crash and metrics setup, MAPInit, the service
 * agent singletons, notification loading and system broadcast receivers. Static helpers reach the
 * running object through the instance field, so they depend on onCreate having set it.
 * Notifications live in the notification database and in two memory lists, a general one and a
 * UDAAN one. Each list has its own unread counter, which the add, delete, read and clear paths
 * adjust according to the database result.
 */
package com.amazon.trans.storeapp;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.amazon.client.metrics.thirdparty.NullMetricsFactory;
import com.amazon.device.crashmanager.CrashDetectionHelper;
import com.amazon.identity.auth.device.api.Callback;
import com.amazon.identity.auth.device.api.MAPInit;
import com.amazon.madsota.Updater;
import com.amazon.rabbit.android.sdk.exceptions.RabbitNotInstalledException;
import com.amazon.rabbit.android.sdk.internal.RabbitServiceIntent;
import com.amazon.rabbit.android.sdk.util.FlexUtil;
import com.amazon.trans.storeapp.appconfig.AppConfig;
import com.amazon.trans.storeapp.auth.AuthenticationManager;
import com.amazon.trans.storeapp.config.ConfigProvider;
import com.amazon.trans.storeapp.config.ConfigurationMap;
import com.amazon.trans.storeapp.config.Qualifier;
import com.amazon.trans.storeapp.config.Qualifier.QualifierType;
import com.amazon.trans.storeapp.constants.AppLoggedInUserType;
import com.amazon.trans.storeapp.constants.AppLoginStatus;
import com.amazon.trans.storeapp.constants.NotificationAccessRole;
import com.amazon.trans.storeapp.constants.StoreAppMode;
import com.amazon.trans.storeapp.exceptions.SessionExpiredException;
import com.amazon.trans.storeapp.log.ProdDomainChooser;
import com.amazon.trans.storeapp.log.metrics.Metrics;
import com.amazon.trans.storeapp.log.metrics.mobileanalytics.MobileAnalyticsHelper;
import com.amazon.trans.storeapp.logging.service.LogcatCollectorService;
import com.amazon.trans.storeapp.notification.Notification;
import com.amazon.trans.storeapp.offlineData.DatabaseHandler;
import com.amazon.trans.storeapp.offlineData.DbHandler;
import com.amazon.trans.storeapp.offlineData.NotificationDbHandler;
import com.amazon.trans.storeapp.offlineData.NotificationDbHandlerImpl;
import com.amazon.trans.storeapp.receivers.DataSaverChangedBroadcastReceiver;
import com.amazon.trans.storeapp.receivers.PowerManagerReceiver;
import com.amazon.trans.storeapp.service.AdmiralAgent;
import com.amazon.trans.storeapp.service.AlexandriaServiceAgent;
import com.amazon.trans.storeapp.service.DeviceTokenServiceAgent;
import com.amazon.trans.storeapp.service.FacadeServiceAgent;
import com.amazon.trans.storeapp.service.ServiceAgent;
import com.amazon.trans.storeapp.service.UdaanServiceAgent;
import com.amazon.trans.storeapp.service.WebViewServiceAgent;
import com.amazon.trans.storeapp.service.devicetokenservice.model.StoreTokenDetailsInput;
import com.amazon.trans.storeapp.service.devicetokenservice.model.TokenDetails;
import com.amazon.trans.storeapp.util.CollectionUtils;
import com.amazon.trans.storeapp.util.EncryptionManager;
import com.amazon.trans.storeapp.util.LogUtils;
import com.amazon.trans.storeapp.util.MediaUtils;
import com.amazon.trans.storeapp.util.MemoryUtil;
import com.amazon.trans.storeapp.util.PrefUtils;
import com.amazon.trans.storeapp.util.PrefUtils.PrefKey;
import com.amazon.trans.storeapp.util.ResUtils;
import com.amazon.trans.storeapp.util.StoreFrontNotificationManager;
import com.amazon.trans.storeapp.util.ToastUtils;
import com.amazon.trans.storeapp.util.UserInfoUtils;
import com.amazonaws.mobileconnectors.amazonmobileanalytics.AnalyticsEvent;
import com.squareup.leakcanary.LeakCanary;

import net.danlew.android.joda.JodaTimeAndroid;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

public class StoreApp extends Application {
    private static final String TAG = "StoreApp";
    /**
     * Package name matched against running process names in updateUid and passed to getPackageInfo
     * for both version lookups.
     */
    private static final String PKG = "com.amazon.trans.storeapp";

    private static final String UITEST = "uitest";

    /**
     * Rabbit app mode: "all" for gamma builds, "prod" otherwise.
     */
    private static final String RABBIT_APP_MODE = isGammaApk() ? "all"
            : "prod";

    /**
     * Linux uid of this app's process, filled by updateUid during onCreate; stays 0 when no
     * running process carries the PKG name.
     */
    private static int uid = 0;
    /**
     * Process-wide foreground flag; this class only stores and returns it, and the value comes
     * from callers of setAppIsInForeground.
     */
    private static boolean appIsInForeground = false;

    /**
     * Set in onCreate before the device id lookup and cleared in onTerminate; every static helper
     * that reads resources or system services dereferences it.
     */
    public static StoreApp instance;
    /**
     * Filled from AppConfig.getInstance() only after the country configuration has been loaded in
     * onCreate.
     */
    public static AppConfig config;
    /**
     * One EncryptionManager is created per application object and handed out through
     * getEncryptionManager.
     */
    private EncryptionManager encryptionManager = new EncryptionManager();
    private final StoreFrontNotificationManager notificationManager = new
            StoreFrontNotificationManager();
    /**
     * General inbox held in memory: non-UDAAN notifications visible to the current role, newest at
     * index 0, loaded in loadNotifications and then edited in step with the database.
     */
    private ArrayList<Notification> notificationList;
    private Locale locale = null;
    /**
     * Read and written through its accessor pair without locking; volatile makes a write from one
     * thread visible to reads on another.
     */
    private volatile boolean localDBUpdateRequired;
    private boolean isUpdating = false;
    /**
     * Created lazily by getNotificationDbHandler; loadNotifications reads this field directly,
     * relying on getNotificationsFromDB having gone through the getter first.
     */
    private volatile NotificationDbHandler notificationDbHandler;
    private volatile DbHandler dbHandler;
    private boolean offlineModeSupported;
    /**
     * Count of unread entries in notificationList; addNewNotification raises it, segregation,
     * removals, deletes and reads lower it, and clearAllNotifications resets it to 0.
     */
    private volatile int unreadNotificationCount = 0;
    private String storeAppState;

    // Device type used for crash detection and metrics
    private static final String deviceType = "DEVICE_TYPE_PLACEHOLDER";
    /**
     * Device id cache, replaced on every updateImei run and also settable through setImei.
     */
    private static String imei = "EMULATOR_IMEI";
    /**
     * Set only by updateImei when both the build product and the device id match the emulator
     * pattern; nothing in this class resets it to false.
     */
    private static boolean isAndroidEmulator = false;
    /**
     * Cached version code; 0 or less means not yet read, so getApplicationVersion repeats the
     * lookup.
     */
    private static int sVersionCode = 0;
    /**
     * Cached version name; empty means not yet read.
     */
    private static String sVersionName = "";

    /**
     * Service agent singletons fetched once in onCreate and exposed through getters; they are null
     * until onCreate reaches them.
     */
    private ServiceAgent facadeAgent;
    private ServiceAgent deviceTokenServiceAgent;
    private ServiceAgent admiralAgent;
    private ServiceAgent alexandriaAgent;
    private ServiceAgent udaanAgent;
    private WebViewServiceAgent webViewServiceAgent;
    /**
     * Set only by getUpdater; logout stops it only if getUpdater was called earlier in this
     * process.
     */
    private Updater updater;
    private AuthenticationManager authManager;

    public AppLoggedInUserType getSelectedProgram() {
        return selectedProgram;
    }

    public void setSelectedProgram(AppLoggedInUserType selectedProgram) {
        this.selectedProgram = selectedProgram;
    }

    /**
     * Program the user picked; only stored and returned here.
     */
    private AppLoggedInUserType selectedProgram;
    /**
     * Country-specific configuration rebuilt by refreshConfig and read for integrated mode,
     * offline mode, region and app mode, so it must be loaded before any of those calls.
     */
    private ConfigurationMap configMap;

    /**
     * Unread count for udaanNotificationList, kept apart from unreadNotificationCount.
     */
    private volatile int unreadUdaanNotificationCount = 0;
    /**
     * UDAAN-program notifications split off from the general list, newest inserted at index 0.
     */
    private ArrayList<Notification> udaanNotificationList;

    public static boolean appIsInForeground() {
        return appIsInForeground;
    }

    public static void setAppIsInForeground(boolean appIsInForeground) {
        StoreApp.appIsInForeground = appIsInForeground;
    }

    public static AppConfig getAppConfig() {
        return config;
    }

    public static StoreApp getContext() {
        return instance;
    }

    public static String getApplicationName() {
        // Resolves the manifest label resource id through getString, so the name follows the
        // current resource configuration.
        int labelId = instance.getApplicationInfo().labelRes;
        return instance.getString(labelId);
    }

    /**
     * Compares two fixed string literals, so the answer is decided when the code is built and
     * never changes at run time; the same holds for the flavor checks below.
     */
    public static boolean isLocalTestApk() {
        return "demo".equals("release");
    }

    public static boolean isBetaApk() {
        return "debug".equals("release");
    }

    public static boolean isGammaApk() {
        return "gamma".equals("release");
    }

    public static boolean isLeakCanaryApk() {
        return "leakcanary".equals("release");
    }

    public static boolean isUITestApk() {
        return "uitest".equals("release");
    }

    public static boolean isXPTApk() {
        // Tests whether one fixed literal contains a substring, so like the equality checks the
        // answer is fixed at build time.
        return "easy".contains("xpt");
    }

    /**
     * Treats an empty set of logged-in user types as IHS, so a store with no recorded types gets
     * IHS behaviour; otherwise IHS must be among the types.
     */
    public static boolean isIHSStore() {
        return CollectionUtils.isEmpty(AppConfig.getLoggedInUserTypes())
                || AppConfig.getLoggedInUserTypes().contains(AppLoggedInUserType.IHS);
    }

    /**
     * True only when exactly one type is recorded and it is XPT; a set holding XPT plus another
     * type gives false here but true in isXPT.
     */
    public static boolean isXPTOnly() {
        return AppConfig.getLoggedInUserTypes() != null
                && AppConfig.getLoggedInUserTypes().size() == 1
                && AppLoggedInUserType.XPT.equals(AppConfig.getLoggedInUserTypes().iterator().next());
    }

    public static boolean isUdaanOnly() {
        return AppConfig.getLoggedInUserTypes() != null
                && AppConfig.getLoggedInUserTypes().size() == 1
                && AppLoggedInUserType.UDAAN.equals(AppConfig.getLoggedInUserTypes().iterator().next());
    }

    /**
     * Unlike isIHSStore, a null or mixed set of types gives false here.
     */
    public static boolean isIHSOnly() {
        return AppConfig.getLoggedInUserTypes() != null
                && AppConfig.getLoggedInUserTypes().size() == 1
                && AppLoggedInUserType.IHS.equals(AppConfig.getLoggedInUserTypes().iterator().next());
    }

    /**
     * True when UDAAN is among possibly several types; a null set gives false.
     */
    public static boolean isUdaanStore() {
        return AppConfig.getLoggedInUserTypes() != null
                && AppConfig.getLoggedInUserTypes().contains(AppLoggedInUserType.UDAAN);
    }

    public static boolean isXPT() {
        return AppConfig.getLoggedInUserTypes() != null
                   && AppConfig.getLoggedInUserTypes().contains(AppLoggedInUserType.XPT);
    }

    /**
     * Reads the version code from the package manager on first use and caches it; if the lookup
     * fails the cache stays at 0, so the next call tries again.
     */
    public static int getApplicationVersion() {
        if (sVersionCode <= 0) {
            PackageManager packageManager = instance.getPackageManager();
            if (packageManager != null) {
                try {
                    final PackageInfo packageInfo = packageManager.getPackageInfo(PKG,
                            PackageManager.GET_ACTIVITIES);
                    sVersionCode = packageInfo.versionCode;
                } catch (NameNotFoundException e) {
                    LogUtils.e(TAG, "Get version code got exception.");
                }
            }
        }

        return sVersionCode;
    }

    /**
     * Same lazy caching as getApplicationVersion; TextUtils.isEmpty also treats a null versionName
     * as unread, so a null result is looked up again next time.
     */
    public static String getApplicationVersionName() {
        if (TextUtils.isEmpty(sVersionName)) {
            PackageManager packageManager = instance.getPackageManager();
            if (packageManager != null) {
                try {
                    final PackageInfo packageInfo = packageManager.getPackageInfo(PKG,
                            PackageManager.GET_ACTIVITIES);
                    sVersionName = packageInfo.versionName;
                } catch (NameNotFoundException e) {
                    LogUtils.e(TAG, "Get version name got exception.");
                }
            }
        }

        return sVersionName;
    }

    public static boolean isEmulator() {
        return isAndroidEmulator;
    }

    /**
     * Multiplies the dp value by the display density and truncates toward zero: 16 dp at density
     * 2.0 gives 32 px, and 15 dp at density 1.5 gives 22.5, returned as 22.
     */
    public static int getPixelUnderDPI(int someDPI) {
        return (int)(someDPI
                * instance.getResources().getDisplayMetrics().density);
    }

    public EncryptionManager getEncryptionManager() {
        return encryptionManager;
    }

    public static String getImei() {
        return imei;
    }

    public static void setImei(String imei) {
        StoreApp.imei = imei;
    }

    /**
     * Whether integrated mode is on. Throws if it is supported but Rabbit is not installed.
     */
    public boolean isIntegratedMode() throws RabbitNotInstalledException {
        // Returns true only when INTEGRATED_MODE_SUPPORTED is on, the build is neither UI test nor
        // local test, the user is neither XPT-only nor UDAAN-only, and the package is installed;
        // if any of the first conditions fails it returns false without checking installation.
        boolean isRabbitInstalled = false;
        boolean integratedModeEnabled = getConfigMap().getBooleanValue(
                "INTEGRATED_MODE_SUPPORTED");
        if (integratedModeEnabled && !isUITestApk() && !isLocalTestApk() && !isXPTOnly()
                && !isUdaanOnly()) {
            isRabbitInstalled = isRabbitInstalled();
            // An eligible but uninstalled setup is reported as an exception rather than false, so
            // callers such as appLoginStatus must handle RabbitNotInstalledException.
            if (!isRabbitInstalled) {
                throw new RabbitNotInstalledException(
                        "Rabbit is not installed yet. Integrated mode won't work.");
            }
        }

        return isRabbitInstalled;
    }

    private boolean isRabbitInstalled() {
        // Installation is checked for the package chosen from the app mode constant, so gamma and
        // other builds look for different packages.
        boolean isRabbitInstalled = FlexUtil.isPackageInstalled(this,
                RabbitServiceIntent.getPackageFromAppMode(getContext().getRabbitAppMode()));
        return isRabbitInstalled;
    }

    public String getRabbitAppMode() {
        return RABBIT_APP_MODE;
    }

    private boolean isRabbitLoggedIn() throws RabbitNotInstalledException {
        boolean isRabbitLoggedIn;
        // Login state comes from a stored preference string; Boolean.valueOf yields true only for
        // "true" in any letter case, so any other stored text counts as logged out.
        if (isRabbitInstalled()) {
            isRabbitLoggedIn = Boolean.valueOf(PrefUtils.getStringPref(
                    PrefUtils.PrefKey.IS_RABBIT_LOGGED_IN, PrefUtils.PrefValue.FALSE.getValue()));
        } else {
            // Unlike isIntegratedMode, a missing package always throws here, whatever the
            // configuration says.
            throw new RabbitNotInstalledException("Rabbit is not installed");
        }

        return isRabbitLoggedIn;
    }

    private void setupCrashHandler() {
        // Crash detection is set up with the device serial and a NullMetricsFactory on every build
        // type.
        CrashDetectionHelper.setUpCrashDetection(deviceType, Build.SERIAL, new
                NullMetricsFactory(), new ProdDomainChooser(), getApplicationContext(), true);
        // Pending crash reports are uploaded asynchronously only on builds that are neither beta
        // nor local test.
        if (!isBetaApk() && !isLocalTestApk()) {
            CrashDetectionHelper.getInstance().uploadCrashReportAsync();
        }
    }

    private void setupMetrics() {
        Metrics.initializeMetricsFactory(getApplicationContext(), deviceType);
    }

    public static int getUid() {
        return uid;
    }

    private void updateUid() {
        final ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        final List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        // Scans all running processes for one named exactly PKG; if several match the last one
        // wins, and if none match uid keeps its previous value.
        for (int i = 0; i < processes.size(); i++) {
            if (processes.get(i).processName.equals(PKG)) {
                uid = processes.get(i).uid;
            }
        }
        LogUtils.d(TAG, "UID : " + Integer.toString(uid));
    }

    /**
     * Update value of imei from the device id, or from the Android id if there is none.
     */
    public static void updateImei() {
        // Refresh IMEI for every update
        String product = Build.PRODUCT;
        // A product of sdk, or one containing _sdk or sdk_, only marks an emulator candidate; the
        // device id test below has to agree.
        boolean isEmulatorImei = false;
        if (product != null) {
            isEmulatorImei = product.equals("sdk") || product.contains("_sdk") ||
                    product.contains("sdk_");
        }
        TelephonyManager tm = (TelephonyManager) instance.
                getSystemService(Context.TELEPHONY_SERVICE);
        String tempImei = "";
        // Without a telephony service tempImei stays empty, and because only null triggers the
        // Android id fallback, imei ends up empty in that case.
        if (null != tm) {
            tempImei = tm.getDeviceId();
        }
        // A device that has telephony but reports no device id falls back to the Android secure
        // id.
        if (tempImei == null) {
            tempImei = Settings.Secure.getString(instance.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        }
        // Both tests must hold: an emulator product name and a device id of fifteen zeros. The id
        // is still stored in imei afterwards; only the emulator flag changes.
        if (isEmulatorImei && "000000000000000".equals(tempImei)) {
            isAndroidEmulator = true;
            LogUtils.d(TAG, "App detected running on emulator. IMEI will be set at NoLogin screen.");
        }

        imei = tempImei;

    }

    public static String getPhoneNumber () {
        TelephonyManager tm = (TelephonyManager) instance.
                                  getSystemService(Context.TELEPHONY_SERVICE);
        // Returns empty text when there is no telephony service; otherwise it returns whatever
        // getLine1Number gives, which may be null.
        if (null != tm) {
            return tm.getLine1Number();
        }
        return "";
    }

    public void saveAndRefreshConfig(String country) {
        // Persists the country under the COUNTRY key, then rebuilds the configuration for it.
        PrefUtils.writeStringPref(PrefKey.COUNTRY, country);
        refreshConfig(country);
    }

    private void refreshConfig(String country) {
        // Builds a qualifier holding only the country, replaces configMap with the matching
        // configuration, and re-initializes LocalizedProperties after the map is replaced.
        ConfigProvider cp = new ConfigProvider();
        Qualifier q = new Qualifier();
        q.put(QualifierType.COUNTRY, country);

        configMap = cp.readConfig(q);
        LocalizedProperties.initialize();
    }

    @Override
    public void onCreate() {
        LogUtils.d(TAG, "onCreate");
        super.onCreate();
        // LeakCanary watches StoreApp objects
        try {
            // In the LeakCanary analyzer process the method returns before any setup, so instance
            // and configuration stay unset in that process.
            if (LeakCanary.isInAnalyzerProcess(this)) {
                // This process is dedicated to LeakCanary for heap analysis.
                // You should not init your app in this process.
                return;
            }
            if (isLeakCanaryApk()) {
                LeakCanary.install(this);
            }
        } catch (NullPointerException e) {

        }
        this.registerActivityLifecycleCallbacks(new StoreAppLifeCycleCallBacks());
        // Must be set before updateImei and the other static helpers that dereference instance.
        instance = this;
        JodaTimeAndroid.init(this);
        ResUtils.init(this);
        // Preferences must be ready before the country code is written and read just below.
        PrefUtils.init(this);
        ToastUtils.init(this);
        // this is mainly for the UI test to have always a fix country code.
        if (isUITestApk()) {
            PrefUtils.writeStringPref(PrefUtils.PrefKey.COMPUTED_COUNTRY_CODE, "IN");
        }
        // Falls back to "*" when no country code has been computed yet, and configuration is then
        // loaded for that value.
        String country = PrefUtils.getStringPref(PrefKey.COMPUTED_COUNTRY_CODE, "*");
        LogUtils.i(TAG, " Last known Computed country code - " + country);
        // Configuration is loaded here, before AppConfig, the integrated-mode checks and
        // OFFLINE_MODE_SUPPORTED read it.
        saveAndRefreshConfig(country);
        MediaUtils.init(this);
        config = AppConfig.getInstance();
        // Device id is resolved before crash detection and metrics start.
        updateImei();
        setupCrashHandler();
        setupMetrics();
        updateUid();
        // create MAPInit for init MAP framework
        MAPInit mapInit = MAPInit.getInstance(this);
        // initialize the MAP framework
        mapInit.initialize();
        // The authentication manager and agents are fetched only after MAPInit has been
        // initialized.
        authManager = AuthenticationManager.getInstance(this);
        facadeAgent = FacadeServiceAgent.getInstance();
        deviceTokenServiceAgent = DeviceTokenServiceAgent.getInstance();
        admiralAgent = AdmiralAgent.getInstance();
        alexandriaAgent = AlexandriaServiceAgent.getInstance();
        udaanAgent = UdaanServiceAgent.getInstance();
        webViewServiceAgent = WebViewServiceAgent.getInstance();
        // Offline support is read once here from configuration; a later saveAndRefreshConfig does
        // not update this flag.
        setOfflineModeSupported(getConfigMap().getBooleanValue(
                "OFFLINE_MODE_SUPPORTED"));

        // init and start Log collector service
        Intent startIntent = new Intent(getBaseContext(), LogcatCollectorService.class);
        // Starts the log collector service from the base context each time the application is
        // created.
        startService(startIntent);

        // Load all notifications from the database
        loadNotifications();
        // Register receiver for power manager
        initPowerManagerBroadcastReceiver();

        // ACTION_RESTRICT_BACKGROUND_CHANGED exists only from API 24, hence the version guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            // Register the DataSaverChangedBroadcastReceiver to detect BackgroundRestrict change.
            initDataSaverChangedBroadcastReceiver();
        }
    }

    public void loadNotifications(){
        // Role defaults to store owner, and the owner check runs first, so a user with both roles
        // is treated as owner; a user with neither also gets the owner role.
        Integer loggedInUserRole = NotificationAccessRole.STOREOWNER.getRole();
        if (UserInfoUtils.hasRole("StoreOwner")){
            loggedInUserRole = NotificationAccessRole.STOREOWNER.getRole();
        } else if(UserInfoUtils.hasRole("StoreAssociate")){
            loggedInUserRole = NotificationAccessRole.STOREASSOCIATE.getRole();
        }
        // The list fetched for the role still holds UDAAN entries, and the unread count covers all
        // of them, before segregateUdaanNotifications moves UDAAN entries and their unread share
        // to the UDAAN list.
        notificationList = getNotificationsFromDB(loggedInUserRole);
        // Uses the field set by getNotificationDbHandler inside getNotificationsFromDB.
        unreadNotificationCount = notificationDbHandler.getUnreadNotifCount(loggedInUserRole);
        segregateUdaanNotifications();
    }

    /**
     * Register a receiver for {@link PowerManager#ACTION_DEVICE_IDLE_MODE_CHANGED}
     * and {@link PowerManager#ACTION_POWER_SAVE_MODE_CHANGED}
     */
    private void initPowerManagerBroadcastReceiver() {
        // Both power actions go to one PowerManagerReceiver registered on the application context.
        IntentFilter filter = new IntentFilter();
        filter.addAction(PowerManager.ACTION_DEVICE_IDLE_MODE_CHANGED); // API23 +
        filter.addAction(PowerManager.ACTION_POWER_SAVE_MODE_CHANGED);
        PowerManagerReceiver powerManagerReceiver = new PowerManagerReceiver();
        registerReceiver(powerManagerReceiver, filter);
    }

    /**
     * Register a receiver for
     * {@link android.net.ConnectivityManager#ACTION_RESTRICT_BACKGROUND_CHANGED}
     *
     */
    @TargetApi(24)
    private void initDataSaverChangedBroadcastReceiver() {
        IntentFilter backgroundRestrictFilter =
                new IntentFilter(ConnectivityManager.ACTION_RESTRICT_BACKGROUND_CHANGED);
        DataSaverChangedBroadcastReceiver dataSaverChangedBroadcastReceiver
                = new DataSaverChangedBroadcastReceiver();
        registerReceiver(dataSaverChangedBroadcastReceiver, backgroundRestrictFilter);
    }

    @Override
    public void onTerminate() {
        // Cleanup at instance termination ...
        instance = null;
        super.onTerminate();
    }

    /**
     * Logs memory stats and records a memory analytics event when the system trims memory.
     */
    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Levels not listed below, such as TRIM_MEMORY_UI_HIDDEN, keep MEMORY_OK and are logged as
        // a recovery.
        String memoryLevel = "MEMORY_OK";
        switch (level) {
            case ComponentCallbacks2.TRIM_MEMORY_BACKGROUND:
                memoryLevel = "TRIM_MEMORY_BACKGROUND";
                break;
            case ComponentCallbacks2.TRIM_MEMORY_COMPLETE:
                memoryLevel = "TRIM_MEMORY_COMPLETE";
                break;
            case ComponentCallbacks2.TRIM_MEMORY_MODERATE:
                memoryLevel = "TRIM_MEMORY_MODERATE";
                break;
            case ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL:
                memoryLevel = "TRIM_MEMORY_RUNNING_CRITICAL";
                break;
            case ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW:
                memoryLevel = "TRIM_MEMORY_RUNNING_LOW";
                break;
            case ComponentCallbacks2.TRIM_MEMORY_RUNNING_MODERATE:
                memoryLevel = "TRIM_MEMORY_RUNNING_MODERATE";
                break;
        }
        if (!TextUtils.isEmpty(memoryLevel)) {
            // Memory figures come from MemoryUtil and are sent as strings in both the log line and
            // the analytics event.
            String totalMemoryUsed = String.valueOf(MemoryUtil.getTotalMemory(this));
            String appMemoryUsage = String.valueOf(MemoryUtil.getPrivateMemory(this));
            if (memoryLevel.equals("MEMORY_OK")) {
                LogUtils.i(TAG, String.format("Recovered from low memory, stats: "
                                + "TotalMemory = %s AppUsageMemory = %s",
                        totalMemoryUsed, appMemoryUsage));
            } else {
                LogUtils.w(TAG, String.format("Low memory stats: TotalMemory = %s AppUsageMemory = %s Level = %s",
                        totalMemoryUsed, appMemoryUsage, memoryLevel)
                );
            }
            // Every trim callback records one memory event carrying total memory, app usage and
            // the level name.
            AnalyticsEvent memoryEvent = MobileAnalyticsHelper.createEvent(
                    "memory");
            memoryEvent.addAttribute("total_memory",
                    totalMemoryUsed);
            memoryEvent.addAttribute("app_memory_usage",
                    appMemoryUsage);
            memoryEvent.addAttribute("memory_state", memoryLevel);
            MobileAnalyticsHelper.recordEvent(memoryEvent);
        }
    }

    public DbHandler getDbHandler() {
        // Created on first call and reused on every later call.
        if (dbHandler == null) {
            dbHandler = new DatabaseHandler(this);
        }
        return dbHandler;
    }

    public NotificationDbHandler getNotificationDbHandler() {
        if (notificationDbHandler == null) {
            notificationDbHandler = new NotificationDbHandlerImpl(this);
        }
        return notificationDbHandler;
    }



    /**
     * Returns an empty list instead of failing when the database read throws, so loadNotifications
     * still gets a list after a read error.
     */
    private ArrayList<Notification> getNotificationsFromDB(Integer loggedInUserRole) {
        ArrayList<Notification> notifications = new ArrayList<Notification>();
        try {
            notifications = getNotificationDbHandler().getAllNotifications(loggedInUserRole);
        } catch (Exception ex) {
            LogUtils.e(TAG, "Exception while getting all notifications from DB : ", ex);
        }
        return notifications;
    }

    public AuthenticationManager getAuthManager() {
        return authManager;
    }

    public void logout() {
        logout(null);
    }

    /**
     * Method that calls into the Authentication manager's logout method
     */
    public void logout(Callback callback) {
        // The updater is stopped before the account logout, and only if getUpdater set it earlier.
        if (updater != null) {
            updater.stop();
        }
        // The callback, null for the no-argument overload, goes straight to the authentication
        // manager.
        authManager.logout(callback);
    }

    public boolean isLoggedIn() {
        boolean loggedIn = false;
        try {
            // A SessionExpiredException is swallowed and reported as logged out.
            loggedIn = authManager.isAccountRegistered();
        }catch(SessionExpiredException ex){
        }
        return loggedIn;
    }

    /**
     * Check if device has Network access.
     */

    public static boolean haveNetworkConnection() {
        // Airplane mode short-circuits to offline without querying connectivity.
        boolean airplaneMode = isAirplaneModeOn(instance);
        if (airplaneMode) {
            return false;
        }

        ConnectivityManager cm = (ConnectivityManager) instance.
                getSystemService(Context.CONNECTIVITY_SERVICE);
        // A single connected network among all reported ones is enough; null entries are skipped.
        for (NetworkInfo ni : cm.getAllNetworkInfo()) {
            if (ni != null) {
                if (ni.isConnected()) {
                    LogUtils.d(TAG, "Network is available.");
                    return true;
                }
            }
        }
        LogUtils.d(TAG, "Network is NOT available.");
        return false;
    }

    private static boolean isAirplaneModeOn(Context context) {
        // Reads the airplane flag with 0 as default, so a missing setting counts as off.
        return Settings.System.getInt(context.getContentResolver(),
                Settings.System.AIRPLANE_MODE_ON, 0) != 0;
    }

    public boolean isLocalDBUpdateRequired() {
        return localDBUpdateRequired;
    }

    public void setLocalDBUpdateRequired(boolean localDBUpdateRequired) {
        this.localDBUpdateRequired = localDBUpdateRequired;
    }

    public AdmiralAgent getAdmiralAgent() {
        // Cast back to AdmiralAgent, the type onCreate stored in this field.
        return (AdmiralAgent) admiralAgent;
    }

    public ServiceAgent getAlexandriaAgent() {
        return alexandriaAgent;
    }

    public ServiceAgent getUdaanAgent() {
        return udaanAgent;
    }

    public WebViewServiceAgent getWebViewServiceAgent() {
        return webViewServiceAgent;
    }

    /**
     * Method to get instance of Updater class
     */
    public Updater getUpdater(Context context) {
        // Creates the Updater singleton once, using the REGION configuration value and a fixed
        // Prod stage; later calls ignore the context and reuse the existing instance.
        if (Updater.getInstance() == null) {
            Updater.create(context, getAuthManager().getTokenManagement(), getConfigMap()
                    .
                            get("REGION"), "Prod");
        }
        // Keeps the reference so logout can stop it.
        updater = Updater.getInstance();
        return updater;
    }

    public ServiceAgent getFacadeAgent() {
        return facadeAgent;
    }

    public ServiceAgent getDeviceTokenServiceAgent() {
        return deviceTokenServiceAgent;
    }

    public StoreFrontNotificationManager getNotificationManager() {
        return notificationManager;
    }

    public Boolean addNewNotification(Notification notification) {
        try {
            // The database insert comes first, and the memory lists change only when it succeeds.
            boolean isSuccess = getNotificationDbHandler().insertNotification(notification);
            if (isSuccess) {
                int accessRole = notification.getAccessRole();
                // Visibility filter: ALL and EASYAPP roles are shown to everyone, STOREOWNER only
                // when the user has the StoreOwner role; a notification that fails the filter
                // stays in the database and the method still returns true.
                if (accessRole == NotificationAccessRole.ALL.getRole() || accessRole ==
                        NotificationAccessRole.EASYAPP.getRole() || (UserInfoUtils.hasRole
                        ("StoreOwner") && accessRole ==
                        NotificationAccessRole.STOREOWNER.getRole())) {
                    // UDAAN notifications go to the UDAAN list and counter instead of the general
                    // ones.
                    if(notification.getProgramType() == AppLoggedInUserType.UDAAN){
                        addNewNotificationInUdaanList(notification);
                        return true;
                    }
                    if (notificationList == null) {
                        notificationList = new ArrayList<Notification>();
                    }
                    // New entries go to index 0 to keep the newest first, and the unread counter
                    // rises by one without checking isUnread.
                    notificationList.add(0, notification);
                    unreadNotificationCount++;
                }
                return true;
            } else {
                // An insert that reports false is logged with its id and the method returns false.
                LogUtils.e(TAG, "Error in inserting notification in DB. Notif Id = " + notification
                        .getId());
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "Exception while adding new notification in DB : ", e);
            return false;
        }
        return false;
    }

    private void segregateUdaanNotifications(){
        // Starts a fresh UDAAN list and counter, then moves every UDAAN entry out of
        // notificationList while keeping their order.
        udaanNotificationList = new ArrayList<Notification>();
        unreadUdaanNotificationCount = 0;
        // For [A general, B UDAAN unread, C UDAAN read], B moves at i=1 and i steps back to 0; the
        // loop returns to index 1, where C now sits, and C moves too. The result is general [A],
        // UDAAN [B, C], general unread down by 1 and UDAAN unread 1.
        for(int i=0;i<notificationList.size();i++){
            Notification notification = notificationList.get(i);
            if(notification.getProgramType() == AppLoggedInUserType.UDAAN){
                udaanNotificationList.add(notification);
                if(notification.isUnread()){
                    // The general counter from loadNotifications included this unread entry, so it
                    // drops by one as the UDAAN counter rises by one.
                    unreadNotificationCount--;
                    unreadUdaanNotificationCount++;
                }
                notificationList.remove(i);
                // stay on this index, the next element has moved into it
                i--;
            }
        }
    }

    private void clearUdaanNotificationList(){
        if(udaanNotificationList!=null) {
            udaanNotificationList.clear();
        }
        // The UDAAN counter is reset even when the list was never created.
        unreadUdaanNotificationCount = 0;
    }


    /**
     * Same newest-first insertion and unconditional unread increment as the general list.
     */
    private void addNewNotificationInUdaanList(Notification notification){
        if (udaanNotificationList == null) {
            udaanNotificationList = new ArrayList<Notification>();
        }
        udaanNotificationList.add(0, notification);
        unreadUdaanNotificationCount++;
    }

    public void removeNotificationFromList(final ArrayList<String> notificationIdList) {

        // Null or empty id lists return at once, so the UDAAN list is not touched either.
        if (notificationIdList == null || notificationIdList.size() == 0) {
            return;
        }
        // Walks backward so removing index i never shifts an element that has not been visited
        // yet.
        for (int i = notificationList.size() - 1; i >= 0; i--) {
            Notification notif = notificationList.get(i);
            // Ids are matched with contains, so each call costs about list size times id count
            // comparisons.
            if (notificationIdList.contains(notif.getId())) {
                if (notif.isUnread()) {
                    unreadNotificationCount--;
                }
                notificationList.remove(i);
            }
        }
        // The same ids are then removed from the UDAAN list, which must already exist at this
        // point.
        removeNotificationsFromUdaanList(notificationIdList);
    }


    public Boolean updateNotificationPayload(String notificationId, String payload) {
        boolean isSuccess = false;
        try {
            // Only the database row changes; the Notification objects held in memory are not
            // touched here.
            isSuccess = getNotificationDbHandler().updateNotificationPayload(notificationId,
                    payload);
            if (!isSuccess) {
                LogUtils.e(TAG, "Error while updating notification in DB." +
                        " Notif Id = " + notificationId);
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "Exception while updating notification in DB", e);
        }
        return isSuccess;
    }

    public Boolean deleteNotificationsFromDb(ArrayList<String> deleteNotifications) {
        // Deletes rows only; the memory lists and counters are updated separately by
        // removeNotificationFromList.
        return getNotificationDbHandler().deleteNotifications(deleteNotifications);
    }

    public int getUnreadNotificationCount(){
        return unreadNotificationCount;
    }

    public ArrayList<Notification> getNotificationList() {
        return notificationList;
    }

    public void setNotificationList(ArrayList<Notification> notificationList) {
        this.notificationList = notificationList;
    }

    public Boolean deleteNotification(int index) {
        // Negative indexes return false before any work; an index past the end throws from get,
        // and the catch turns that into false.
        if (index < 0) {
            return false;
        }
        try {
            if (notificationList != null) {
                Notification notification = notificationList.get(index);
                // The row is deleted first, and the memory entry and unread count change only if
                // the database reports success.
                boolean isSuccess = getNotificationDbHandler().deleteNotification(notification
                        .getId());
                if (isSuccess) {
                    if (notification.isUnread()) {
                        unreadNotificationCount--;
                    }
                    notificationList.remove(index);
                    return true;
                }
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "Exception while deleting notification from DB : ", e);
            return false;
        }
        return false;
    }

    public void deleteUdaanNotification(int index) {
        if (index < 0) {
            return;
        }
        try {
            if (null != udaanNotificationList){
                // Bounds are checked here, and every failure is silent because the method returns
                // nothing.
                if (index < udaanNotificationList.size()) {
                    Notification notification = udaanNotificationList.get(index);
                    boolean isSuccess = getNotificationDbHandler().deleteNotification(notification
                            .getId());
                    if (isSuccess) {
                        if (notification.isUnread()) {
                            unreadUdaanNotificationCount--;
                        }
                        udaanNotificationList.remove(index);
                    }
                }
            }
        } catch (Exception ex) {
            LogUtils.e(TAG, "Exception while deleting notification from DB : ", ex);
        }
    }

    public void clearAllNotifications() {
        try {
            // The table is cleared first; if that throws, the memory lists and counters keep their
            // contents.
            getNotificationDbHandler().clearTable();
            if (notificationList != null) {
                notificationList.clear();
            }
            unreadNotificationCount = 0;
            // Also empties the UDAAN list and its counter.
            clearUdaanNotificationList();
        } catch (Exception ex) {
            LogUtils.e(TAG, "Exception while clearing all notifications from DB : ", ex);
        }
    }

    public void markNotificationAsRead(Notification notification){
        // Only the database state changes here; on success the counter picked by program type
        // drops by one, without checking whether the notification was unread before.
        boolean isSuccess = getNotificationDbHandler().markNotificationAsRead(notification.getId(),false);
        if(isSuccess){
            if(notification.getProgramType() == AppLoggedInUserType.UDAAN){
                unreadUdaanNotificationCount--;
            }else {
                unreadNotificationCount--;
            }
        }
    }

    /**
     * Register device token with the device token service.
     */
    public void sendRegistrationToServer(String token) {
        LogUtils.d(TAG, "Sending registration token to DTS");
        try {
            StoreTokenDetailsInput storeTokenDetailsInput = new StoreTokenDetailsInput();
            TokenDetails tokenDetails = new TokenDetails();
            // The device id comes from MobileAnalyticsHelper, not from this class's imei field.
            String deviceId = MobileAnalyticsHelper.getImei(StoreApp.this);
            // The "_EasyApp" suffix is added only when StringUtils.isEmpty(deviceId) is false. Otherwise the ID is
            // sent unchanged.
            if(!StringUtils.isEmpty(deviceId)){
                tokenDetails.setDeviceId(deviceId+"_EasyApp");
            }else{
                tokenDetails.setDeviceId(deviceId);
            }
            tokenDetails.setApplicationId("StoreApp");
            tokenDetails.setPlatformTokenId(token);
            tokenDetails.setDeviceRegistrationStatus("REGISTERED");
            tokenDetails.setPlatform("ANDROID");

            storeTokenDetailsInput.setTokenDetails(tokenDetails);

            // Any failure while building or sending is logged and not rethrown, so callers never
            // see it.
            StoreApp.getContext().getDeviceTokenServiceAgent().storeTokenDetails
                    (storeTokenDetailsInput);

        } catch (Exception ex) {
            LogUtils.e(TAG, "Exception while updating token in DTS : ", ex);
        }
    }

    public ConfigurationMap getConfigMap() {
        return configMap;
    }

    public String getStoreAppState() {
        return storeAppState;
    }

    public void setStoreAppState(String storeAppState) {
        this.storeAppState = storeAppState;
    }

    public AppLoginStatus appLoginStatus() throws RabbitNotInstalledException {
        // Stays null when no account is registered, so callers must handle a null status.
        AppLoginStatus loginStatus = null;
        if (isLoggedIn()) {
            // In integrated mode the whole app counts as logged in only if the stored Rabbit login
            // flag is true; otherwise only this app is. Both checks can throw
            // RabbitNotInstalledException.
            if (isIntegratedMode()) {
                loginStatus = isRabbitLoggedIn() ? AppLoginStatus.INTEGRATEDAPP_LOGGED_IN :
                        AppLoginStatus.INTEGRATED_STOREAPP_LOGGED_IN;
            } else {
                loginStatus = AppLoginStatus.STANDALONE_STOREAPP_LOGGED_IN;
            }
        }
        return loginStatus;
    }

    public boolean isOfflineModeSupported() {
        return offlineModeSupported;
    }

    public void setOfflineModeSupported(boolean offlineModeSupported) {
        this.offlineModeSupported = offlineModeSupported;
    }

    public StoreAppMode getStoreAppMode() {
        // valueOf throws IllegalArgumentException when the APP_MODE text matches no StoreAppMode
        // constant, and NullPointerException when the value is null.
        return StoreAppMode.valueOf(getConfigMap().getStringValue("APP_MODE"));
    }

    public ArrayList<Notification> getUdaanNotificationList() {
        return udaanNotificationList;
    }

    public int getUnreadUdaanNotificationCount() {
        return unreadUdaanNotificationCount;
    }

    public void setUdaanNotificationList(ArrayList<Notification> udaanNotificationList) {
        this.udaanNotificationList = udaanNotificationList;
    }

    private void removeNotificationsFromUdaanList(final ArrayList<String> notificationIdList) {

        // Walks backward for the same reason as removeNotificationFromList.
        for (int i = udaanNotificationList.size() - 1; i >= 0; i--) {
            Notification notif = udaanNotificationList.get(i);
            if (notificationIdList.contains(notif.getId())) {
                if (notif.isUnread()) {
                    unreadUdaanNotificationCount--;
                }
                udaanNotificationList.remove(i);
            }
        }
    }

    public enum StoreAppState {
        ONBOARDING,
        EXECUTION,
        LOGGED_OUT
    }

}
