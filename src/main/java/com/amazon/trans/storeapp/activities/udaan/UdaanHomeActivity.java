/*
 * Home screen for the notification list, built on NotificationsActivity. onCreate sends users who
 * are not logged in to login and logs out users from other stores. When the config flag allows, it
 * also sets up push messaging and registers the token. Each resume marks the program as selected,
 * installs a pending update when online, and purges expired notifications. It removes them from
 * the in-memory list first and then deletes them from the database through
 * DeleteExpiredNotificationTask. The overridden hooks give the base class this program's
 * notification list, unread count and delete action.
 */
package com.amazon.trans.storeapp.activities.udaan;

import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.Toast;

import com.amazon.trans.storeapp.StoreApp;
import com.amazon.trans.storeapp.activities.notification.NotificationsActivity;
import com.amazon.trans.storeapp.adapters.DrawerListItemsAdpater;
import com.amazon.trans.storeapp.constants.AppLoggedInUserType;
import com.amazon.trans.storeapp.constants.StoreAppConstants;
import com.amazon.trans.storeapp.easy.R;
import com.amazon.trans.storeapp.listeners.DrawerItemClickListener;
import com.amazon.trans.storeapp.log.metrics.mobileanalytics.MobileAnalyticsHelper;
import com.amazon.trans.storeapp.notification.Notification;
import com.amazon.trans.storeapp.util.LogUtils;
import com.amazon.trans.storeapp.util.LoginUtil;
import com.amazon.trans.storeapp.util.LogoutUtil;
import com.amazon.trans.storeapp.util.NetworkUtils;
import com.amazon.trans.storeapp.util.UdaanUtils;
import com.amazon.trans.storeapp.util.Utils;
import com.amazonaws.mobileconnectors.amazonmobileanalytics.AnalyticsEvent;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.iid.FirebaseInstanceId;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.joda.time.DateTimeUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Home screen activity for udaan
 */
public class UdaanHomeActivity extends NotificationsActivity {

    /**
     * Pattern of the expiration_time value read from notification payloads.
     */
    private static final String DATE_TIME_FORMAT = "dd/MM/yyyy HH:mm";

    private final String TAG = getClass().getSimpleName();
    /**
     * Set by the first back press and cleared after BACK_DELAY_IN_MILLIS, so only a second press
     * within that window minimises the app.
     */
    boolean doubleBackToExitPressedOnce = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base class's list is given an empty view, and the clear-all toggle is registered
        // before the login checks, so it is in place for the list's lifetime.
        notificationListView.setEmptyView(findViewById(R.id.emptyElementNotifications));
        checkAndToggleClearAll();
        // finish() does not return early, so onCreate returns explicitly after either
        // redirect.
        if (!getApplicationContext().isLoggedIn()) {
            LoginUtil.openLoginActivity(this);
            finish();
            return;
        } else if (!StoreApp.isUdaanStore()) {
            LogoutUtil.initiateStoreAppLogout(this, getResources().getString(R.string.udaan_auth_failure_msg));
            finish();
            return;
        }

        UdaanUtils.recordPageRenderEvent("udaan_home_page_visit");

        // Push setup runs only when the config map enables AMNS_NOTIFICATIONS_SUPPORTED; Firebase
        // is initialised first so the instance id can then supply a token to send to the server.
        if (StoreApp.getContext().getConfigMap().getBooleanValue(
                "AMNS_NOTIFICATIONS_SUPPORTED")) {

            setUpFirebaseMessaging("YOUR_FIREBASE_APP_ID", "YOUR_FIREBASE_API_KEY", "YOUR_FIREBASE_PROJECT_ID",
                    "YOUR_FIREBASE_STORAGE_BUCKET");

            String token = FirebaseInstanceId.getInstance().getToken();
            StoreApp.getContext().sendRegistrationToServer(token);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean returnValue = super.onCreateOptionsMenu(menu);
        setupUdaanDrawer();
        return returnValue;
    }

    @Override
    public void onBackPressed() {

        if (doubleBackToExitPressedOnce) {
            // A second press within the window sends the user to the home screen instead of
            // finishing this activity.
            minimizeApp();
        } else {
            this.doubleBackToExitPressedOnce = true;
            Toast.makeText(this, R.string.exit_on_backbutton_message, Toast.LENGTH_SHORT).show();

            // Posted on a Handler created on the UI thread, so the reset runs on that thread after
            // the delay.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    doubleBackToExitPressedOnce = false;
                }
            }, StoreAppConstants.BACK_DELAY_IN_MILLIS);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        StoreApp.getContext().setSelectedProgram(AppLoggedInUserType.UDAAN);
        if (NetworkUtils.hasDataConnectivity(this)) {
            Utils.installPendingUpdate(this);
        }

        // Runs on every resume, so notifications that expire while the app is in the background
        // are removed the next time the screen shows.
        handleExpiredNotifications();
    }


    @Override
    protected void deleteNotification(int position) {

        StoreApp storeApp = StoreApp.getContext();
        // The position is passed straight to the application object, which owns the notification
        // list shown here.
        storeApp.deleteUdaanNotification(position);
    }

    @Override
    protected ArrayList<Notification> getNotifications() {
        return StoreApp.getContext().getUdaanNotificationList();
    }

    @Override
    protected int getUnreadNotificationCount() {
        return StoreApp.getContext().getUnreadUdaanNotificationCount();
    }

    /**
     * Shows the clear-all bar only while the list adapter has entries; the observer fires on each
     * notifyDataSetChanged, including the one after expired items are removed.
     */
    private void checkAndToggleClearAll() {
        mNotificationListAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                View clearAllLayout = findViewById(R.id.clear_all_linear_layout);
                if(notificationListView.getAdapter().isEmpty()) {
                    clearAllLayout.setVisibility(View.GONE);
                } else {
                    clearAllLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Returns 0 when the string does not match DATE_TIME_FORMAT; callers treat 0 as "no expiry",
     * so a malformed time never expires its notification.
     */
    private long expirationTimeMillis(String dateTime) {
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_TIME_FORMAT);
        Date date = null;
        try {
            date = sdf.parse(dateTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date != null ? date.getTime() : 0L;
    }

    /**
     * Returns 0 when the payload is null, is not valid JSON, lacks expiration_time, or holds an
     * empty value; otherwise it returns the parsed epoch milliseconds.
     */
    private long getExpirationTimeFromPayload(String payload) {
        long expirationTime = 0;
        try {
            if (payload != null) {
                JSONObject jObject = new JSONObject(payload);
                if (jObject.has("expiration_time")) {
                    String expirationTimeAsString = jObject.getString("expiration_time");
                    if (!TextUtils.isEmpty(expirationTimeAsString)) {
                        // date time string format in Payload is "dd/MM/yyyy HH:mm". Use long for expirationTime
                        expirationTime = expirationTimeMillis(expirationTimeAsString);
                    }
                }
            }
        } catch (JSONException e) {
            LogUtils.e(TAG, e.getMessage());
        } catch (NumberFormatException e) {
            LogUtils.e(TAG, e.getMessage());
        }

        return expirationTime;
    }

    /**
     * Returns null when there are no notifications. Otherwise it returns a list, possibly empty,
     * of ids whose expiration time is set and has passed. The scan runs from the last entry to the
     * first, so ids are collected in reverse list order.
     */
    private ArrayList<String> getExpiredNotifications() {
        ArrayList<Notification> udaanNotifications = getNotifications();
        ArrayList<String> expiredNotificationsIds = null;

        if (udaanNotifications != null && udaanNotifications.size() != 0) {
            expiredNotificationsIds = new ArrayList<String>();
            Notification notification = null;
            long currentTime = DateTimeUtils.currentTimeMillis();
            // collect the ids of notifications whose expiration time has passed
            for (int notificationCnt = udaanNotifications.size() - 1; notificationCnt >= 0; notificationCnt--) {
                notification = udaanNotifications.get(notificationCnt);
                long expirationTime = getExpirationTimeFromPayload(notification.getPayload());

                // A time equal to now counts as expired, and 0 marks a notification without an
                // expiry, so it is always kept.
                if ((expirationTime != 0) && (currentTime >= expirationTime)) {
                    expiredNotificationsIds.add(notification.getId());
                }
            }
        }
        return expiredNotificationsIds;
    }

    /**
     * Updates the in-memory list, header count and adapter first, so the screen changes at once,
     * and then deletes the same ids from the database off the UI thread.
     */
    private void handleExpiredNotifications() {
        ArrayList<String> expiredNotifications = getExpiredNotifications();

        if (expiredNotifications != null && expiredNotifications.size() > 0) {
            // Remove expired notifications from the notification list currently loaded in the memory and then update
            // notification count text view.
            StoreApp.getContext().removeNotificationFromList(expiredNotifications);
            setHeaderText();
            mNotificationListAdapter.notifyDataSetChanged();

            // delete expired notifications from the DB.
            new DeleteExpiredNotificationTask(this).execute(expiredNotifications);
        }
    }

    /**
     * Sends a home-screen intent in a new task, so this activity stays in the back stack instead
     * of being destroyed.
     */
    private void minimizeApp() {
        Intent startMain = new Intent(Intent.ACTION_MAIN);
        startMain.addCategory(Intent.CATEGORY_HOME);
        startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(startMain);
    }

    /**
     * Initialises Firebase with the given options and subscribes to two topics. A success or a
     * general failure is recorded as a firebase_init analytics event. An IllegalStateException is
     * logged only as "already initialized", with no event recorded.
     */
    private void setUpFirebaseMessaging(String appId, String apiKey, String projectId, String storageBucket) {
        AnalyticsEvent event = MobileAnalyticsHelper.createEvent("firebase_init");
        event.addMetric("counter", 1.0);
        try {
            FirebaseOptions firebaseOptions = new FirebaseOptions.Builder()
                    .setApplicationId(appId)
                    .setApiKey(apiKey)
                    .setProjectId(projectId)
                    .setDatabaseUrl(storageBucket)
                    .build();
            com.google.firebase.FirebaseApp.initializeApp(StoreApp.getContext(), firebaseOptions);
            com.google.firebase.messaging.FirebaseMessaging.getInstance().subscribeToTopic("StoreApp-udaan-global");
            com.google.firebase.messaging.FirebaseMessaging.getInstance().subscribeToTopic("StoreApp-1.2.201325.0");
            event.addAttribute("result_code", "success");
            MobileAnalyticsHelper.recordEvent(event);
        } catch (IllegalStateException ise) {
            LogUtils.d(TAG, "App is already initialized : ", ise);
        } catch (Exception e) {
            LogUtils.e(TAG, "Exception in Initializing FirebaseApp : ", e);
            event.addAttribute("result_code", "failure");
            event.addAttribute("result_message", e.getMessage());
            MobileAnalyticsHelper.recordEvent(event);
        }
    }

    /**
     * Installs this program's drawer entries and their click handling; it runs from
     * onCreateOptionsMenu after the base menu setup.
     */
    private void setupUdaanDrawer() {
        mDrawerList.setAdapter(new DrawerListItemsAdpater(this, UdaanUtils.getDrawerItems()));
        mDrawerList.setOnItemClickListener(new DrawerItemClickListener(this, UdaanUtils.getDrawerItemsPosition(),
                mDrawerLayout));
    }
}
