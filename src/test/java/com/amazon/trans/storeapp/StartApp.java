package com.amazon.trans.storeapp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.app.DownloadManager;
import android.app.Service;
import android.app.admin.DevicePolicyManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.database.Cursor;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.amazon.rabbit.android.integration.services.RabbitSDKService;
import com.amazon.rabbit.android.integration.services.RabbitScreenActivity;
import com.amazon.rabbit.android.sdk.internal.RabbitServiceIntent;
import com.amazon.trans.storeapp.activities.StoreAppSDKLauncherActivity;
import com.amazon.trans.storeapp.activities.udaan.UdaanHomeActivity;
import com.amazon.trans.storeapp.activities.flowcomplete.PickupCompleteWithSignature;
import com.amazon.trans.storeapp.appconfig.AppConfig;
import com.amazon.trans.storeapp.constants.AppLoggedInUserType;
import com.amazon.trans.storeapp.constants.LoginStatus;
import com.amazon.trans.storeapp.easy.R;
import com.amazon.trans.storeapp.policy.Policy;
import com.amazon.trans.storeapp.util.LoginNextActivityProvider;

import org.joda.time.DateTimeZone;
import org.robolectric.RuntimeEnvironment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDevicePolicyManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.TimeZone;

/**
 * The README's start command: starts the replacement server (stubs/), boots StoreApp under Robolectric
 * as a device would (its SIM reports India), opens the launcher activity from the launcher intent,
 * prints the texts the screen shows and saves a screenshot to target/screenshots/. Not part of the
 * test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp {

    @Rule
    public ServerRule server = new ServerRule();

    /**
     * The device's SIM reports India, its clock keeps India's time, and the device is on Wi-Fi (a device names its
     * network's type).
     */
    public static void deviceInIndia() {
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        DateTimeZone.setDefault(DateTimeZone.forID("Asia/Kolkata"));
        android.content.Context app = RuntimeEnvironment.getApplication();
        TelephonyManager telephony =
                (TelephonyManager) app.getSystemService(android.content.Context.TELEPHONY_SERVICE);
        Shadows.shadowOf(telephony).setNetworkCountryIso("in");
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        Shadows.shadowOf((ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(wifi);
    }

    /**
     * The device is secured as the app's policy asks (SECURED_DEVICE_REQUIRED): its device admin is active
     * and a 4-digit screen-lock PIN, which meets the policy's password quality and length, is set.
     */
    public static void securedDevice(android.content.Context app) {
        Policy policy = new Policy(app);
        ShadowDevicePolicyManager devicePolicy = Shadows.shadowOf(
                (DevicePolicyManager) app.getSystemService(android.content.Context.DEVICE_POLICY_SERVICE));
        devicePolicy.setActiveAdmin(policy.getPolicyAdmin());
        policy.configurePolicy();
        devicePolicy.setActivePasswordSufficient(
                ((DevicePolicyManager) app.getSystemService(android.content.Context.DEVICE_POLICY_SERVICE))
                        .resetPassword("1234", 0));
    }

    public static Activity launch() throws ClassNotFoundException {
        android.content.Context app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(launcher.getComponent().getClassName());
        return Robolectric.buildActivity(cls, launcher).setup().get();
    }

    /** The app the driver app was installed for, and how many of its started services were handed on. */
    private static Application driverAppDevice;
    private static int startedServicesSeen;

    /**
     * Installs the driver app (the stand-in in stubs/, package com.amazon.rabbit) on the device, as Android
     * would list it: its SDK service (bound for delivery status, started with the SDK's operations, which
     * idleUntil hands to it as Android does) and its screen for the SDK's launch action. It has no launcher
     * screen, as the one the store app works with has none.
     */
    public static void installDriverApp() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowPackageManager packages = Shadows.shadowOf(app.getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = RabbitSDKService.PACKAGE;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = RabbitSDKService.PACKAGE;
        packages.installPackage(info);
        ComponentName service = new ComponentName(RabbitSDKService.PACKAGE, RabbitSDKService.class.getName());
        packages.addServiceIfNotPresent(service);
        ComponentName screen = new ComponentName(RabbitSDKService.PACKAGE, RabbitScreenActivity.class.getName());
        packages.addActivityIfNotPresent(screen);
        IntentFilter launch = new IntentFilter(RabbitScreenActivity.LAUNCH_ACTION);
        launch.addCategory(Intent.CATEGORY_DEFAULT);
        packages.addIntentFilterForActivity(screen, launch);
        Intent bind = new RabbitServiceIntent(StoreApp.getContext().getRabbitAppMode());
        Shadows.shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, service,
                Robolectric.buildService(RabbitSDKService.class, bind).create().get().onBind(bind));
        driverAppDevice = app;
        startedServicesSeen = Shadows.shadowOf(app).getAllStartedServices().size();
    }

    /** Hands the service intents the app started for the driver app to its service, as Android does. */
    private static void runDriverAppServices() {
        Application app = RuntimeEnvironment.getApplication();
        if (app != driverAppDevice) {
            return;
        }
        List<Intent> started = Shadows.shadowOf(app).getAllStartedServices();
        for (int i = startedServicesSeen; i < started.size(); i++) {
            Intent intent = started.get(i);
            if (intent.getComponent() != null && RabbitSDKService.PACKAGE.equals(intent.getComponent().getPackageName())) {
                Robolectric.buildService(RabbitSDKService.class, intent).create().startCommand(0, i).destroy();
            }
        }
        startedServicesSeen = started.size();
    }

    /**
     * Runs the main looper until the condition holds, while the app's background tasks, the server and the
     * driver app work; fails after 10 s.
     */
    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("Timed out waiting for " + condition);
            }
            runDriverAppServices();
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Types the login and password on the sign-in screen, presses Sign in and returns the screen started next. */
    public static Intent signIn(Activity login, String user, String password) throws Exception {
        ((EditText) login.findViewById(R.id.page_login_userEditText)).setText(user);
        ((EditText) login.findViewById(R.id.page_login_passwordEditText)).setText(password);
        login.findViewById(R.id.page_login_loginButton).performClick();
        return nextStarted(login);
    }

    /** The next screen the activity starts, once the app's background work has started one. */
    public static Intent nextStarted(Activity activity) throws Exception {
        final ShadowActivity shadow = Shadows.shadowOf(activity);
        final Intent[] next = new Intent[1];
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                next[0] = shadow.getNextStartedActivity();
                return next[0] != null;
            }
        });
        return next[0];
    }

    private static Object servicesOf;
    private static int startIds;
    private static int appServicesSeen;
    private static final java.util.Map<String, ServiceController<? extends Service>> services =
            new java.util.HashMap<String, ServiceController<? extends Service>>();

    /**
     * Runs the services the app has started, as Android runs a started service: each is created once and
     * handed every intent started for it (onStartCommand).
     */
    public static void runStartedServices() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        if (servicesOf != app) {
            services.clear();
            servicesOf = app;
            appServicesSeen = 0;
        }
        List<Intent> started = Shadows.shadowOf(app).getAllStartedServices();
        for (int i = appServicesSeen; i < started.size(); i++) {
            Intent intent = started.get(i);
            if (intent.getComponent() == null || !app.getPackageName().equals(intent.getComponent().getPackageName())) {
                continue;
            }
            String name = intent.getComponent().getClassName();
            if (!services.containsKey(name)) {
                services.put(name, Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create());
            }
            services.get(name).withIntent(intent).startCommand(0, ++startIds);
        }
        appServicesSeen = started.size();
    }

    /** The app's started service of the class, once runStartedServices has created it. */
    public static <T extends Service> T startedService(Class<T> cls) throws Exception {
        runStartedServices();
        if (!services.containsKey(cls.getName())) {
            throw new AssertionError(cls.getName() + " was not started");
        }
        return cls.cast(services.get(cls.getName()).get());
    }

    /**
     * Does the download manager's part for the downloads the app has queued: fetches each to its destination,
     * marks it successful and broadcasts its completion. Returns how many it completed.
     */
    public static int completeDownloads() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        DownloadManager manager = (DownloadManager) app.getSystemService(android.content.Context.DOWNLOAD_SERVICE);
        int completed = 0;
        try (Cursor queued = manager.query(new DownloadManager.Query())) {
            while (queued.moveToNext()) {
                if (queued.getInt(queued.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL) {
                    continue;
                }
                long id = queued.getLong(queued.getColumnIndex(DownloadManager.COLUMN_ID));
                DownloadManager.Request request = Shadows.shadowOf(manager).getRequest(id);
                try (InputStream in = new URL(Shadows.shadowOf(request).getUri().toString()).openStream();
                        FileOutputStream out = new FileOutputStream(Shadows.shadowOf(request).getDestination().getPath())) {
                    in.transferTo(out);
                }
                Shadows.shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
                app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                        .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id).setPackage(app.getPackageName()));
                completed++;
            }
        }
        return completed;
    }

    /**
     * After the sign-in on the login screen: stores the store's programs (e.g. "IHS,XPT", as the store's tags
     * name them: IHS, XPT, Udaan) the way a sign-in that knows them does, lets the login screen go on as it
     * does for such a store, and returns the screen it starts next (LoginTemporalActivity).
     */
    public static Intent withPrograms(Activity login, String programs) throws Exception {
        Set<AppLoggedInUserType> types = ReflectionHelpers.callInstanceMethod(login, "buildLoggedInUserTypes",
                ClassParameter.from(List.class, Arrays.asList(programs.split(","))));
        AppConfig.setLoggedInUserTypes(types);
        ReflectionHelpers.callInstanceMethod(login, "postAuth", ClassParameter.from(LoginStatus.class, LoginStatus.SUCCESS));
        // and what the sign-in does after postAuth for such a store
        if ((StoreApp.isIHSStore() || StoreApp.isXPT())
                && PickupCompleteWithSignature.class.equals(StoreApp.getContext().getConfigMap().getClassForKey("PICKUP_SCAN_NEXT"))) {
            login.startService(new Intent(login, SyncService.class));
        }
        return nextStarted(login);
    }

    /**
     * Stores the signed-in associate's role (e.g. StoreOwner) and the store's capabilities (e.g. DELIVERY,
     * comma-separated) the way a sign-in that knows them does; this build's sign-in sets neither.
     */
    public static void withAccess(String role, String capabilities) {
        AppConfig.setAccessRole(role);
        AppConfig.setCapabilities(new HashSet<String>(Arrays.asList(capabilities.split(","))));
    }

    /** Signs in on the launcher's sign-in screen and lets it go on for the store's programs; returns the screen it opens next. */
    public static Intent signInAs(String login, String programs) throws Exception {
        deviceInIndia();
        Activity loginScreen = launch();
        signIn(loginScreen, login, "x");
        return withPrograms(loginScreen, programs);
    }

    /** Starts StoreAppSDKLauncherActivity with extra ActivityName as the driver app does; returns the screen it opens. */
    public static Intent fromDriverApp(String screen) throws Exception {
        Intent launch = new Intent().setClassName(RuntimeEnvironment.getApplication(),
                StoreAppSDKLauncherActivity.class.getName()).putExtra("ActivityName", screen);
        return nextStarted(Robolectric.buildActivity(StoreAppSDKLauncherActivity.class, launch).setup().get());
    }

    /** Creates, starts and resumes the activity of the intent, as Android does when it is started. */
    public static Activity open(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    @Test
    public void start() throws Exception {
        deviceInIndia();
        installDriverApp();
        Activity activity = launch();
        runStartedServices();
        show(activity);
        String login = System.getProperty("login");
        if (login == null) {
            return;
        }
        Intent next = signIn(activity, login, System.getProperty("password", ""));
        runStartedServices();
        // the options stand in for what the sign-in would learn of the store: they must be the store's own
        String programs = System.getProperty("programs");
        if (programs != null) {
            if (!new HashSet<String>(Arrays.asList(programs.split(","))).equals(server.state().programsOf(login))) {
                System.out.println("Refused: -Dprograms=" + programs + ", the store's programs are "
                        + server.state().programsOf(login));
                return;
            }
            next = withPrograms(activity, programs);
            runStartedServices();
        }
        String role = System.getProperty("role");
        if (role != null) {
            String capabilities = System.getProperty("capabilities", "");
            if (!role.equals(server.state().roleOf(login)) || !server.state().capabilitiesOf(login).containsAll(
                    capabilities.isEmpty() ? new HashSet<String>() : Arrays.asList(capabilities.split(",")))) {
                System.out.println("Refused: -Drole=" + role + " -Dcapabilities=" + capabilities + ", the login's role is "
                        + server.state().roleOf(login) + " and the store's capabilities " + server.state().capabilitiesOf(login));
                return;
            }
            withAccess(role, capabilities);
        }
        // each screen that follows, until one starts none
        for (int i = 0; next != null && i < 5; i++) {
            activity = open(next);
            show(activity);
            next = Shadows.shadowOf(activity).getNextStartedActivity();
            if (next == null) {
                try {
                    next = nextStarted(activity);
                } catch (AssertionError noneStarted) {
                    next = null;
                }
            }
        }
        // the driver app opens the store app's screens once the sign-in has reached its home screen (a Udaan-only
        // store's, or the storefront)
        String screen = System.getProperty("screen");
        if (screen != null && !(activity instanceof UdaanHomeActivity)
                && activity.getClass() != LoginNextActivityProvider.getInstance().getNextActivityToStart()) {
            System.out.println("Refused: -Dscreen=" + screen + ", the sign-in stopped on " + activity.getClass().getSimpleName());
        } else if (screen != null) {
            show(open(fromDriverApp(screen)));
        }
    }

    private static void show(Activity activity) throws Exception {
        // the screen's first calls come back before it is shown (its progress dialog is gone)
        try {
            idleUntil(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog)
                    || !ShadowDialog.getLatestDialog().isShowing());
        } catch (AssertionError stillLoading) {
            System.out.println("(still loading)");
        }
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/screenshots/" + activity.getClass().getSimpleName() + ".png");
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Screenshot: " + out.getAbsolutePath());
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0) {
                System.out.println("  " + view.getClass().getSimpleName() + ": " + shown);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
