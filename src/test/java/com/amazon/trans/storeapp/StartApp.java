package com.amazon.trans.storeapp;

import android.app.Activity;
import android.app.DownloadManager;
import android.app.Service;
import android.content.Intent;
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

import com.amazon.trans.storeapp.easy.R;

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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.Callable;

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

    /** The device's SIM reports India, and the device is on Wi-Fi (a device names its network's type). */
    public static void deviceInIndia() {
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

    public static Activity launch() throws ClassNotFoundException {
        android.content.Context app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(launcher.getComponent().getClassName());
        return Robolectric.buildActivity(cls, launcher).setup().get();
    }

    /**
     * Runs the main looper until the condition holds, while the app's background tasks and the server
     * work; fails after 10 s.
     */
    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("Timed out waiting for " + condition);
            }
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
        }
        for (Intent intent = Shadows.shadowOf(app).getNextStartedService(); intent != null;
                intent = Shadows.shadowOf(app).getNextStartedService()) {
            String name = intent.getComponent().getClassName();
            if (!services.containsKey(name)) {
                services.put(name, Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create());
            }
            services.get(name).withIntent(intent).startCommand(0, ++startIds);
        }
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

    @Test
    public void start() throws Exception {
        deviceInIndia();
        Activity activity = launch();
        runStartedServices();
        show(activity);
        String login = System.getProperty("login");
        if (login != null) {
            Intent next = signIn(activity, login, System.getProperty("password", ""));
            runStartedServices();
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            show(Robolectric.buildActivity(cls, next).setup().get());
        }
    }

    private static void show(Activity activity) throws Exception {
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
