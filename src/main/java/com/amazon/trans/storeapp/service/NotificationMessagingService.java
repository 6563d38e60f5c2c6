/*
 * Receives Firebase Cloud Messaging messages, stores each one in the app's notification list, then
 * shows a system notification and broadcasts its title and body. onMessageReceived first saves
 * through saveMessage, which treats any message with a non-empty data map as a data message and
 * otherwise uses the notification block. Only a successful save goes on to display. Display
 * prefers the notification block when present, and otherwise applies the payload's access role and
 * auth_req checks. A tap on the notification opens a landing screen chosen by login state, with a
 * notification center chosen by the payload's program stacked on top. Any exception is logged and
 * the message is dropped.
 */
package com.amazon.trans.storeapp.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.amazon.trans.storeapp.StoreApp;
import com.amazon.trans.storeapp.activities.StoreFrontActivity;
import com.amazon.trans.storeapp.activities.login.LoginActivity;
import com.amazon.trans.storeapp.activities.notification.NotificationsActivity;
import com.amazon.trans.storeapp.activities.udaan.UdaanHomeActivity;
import com.amazon.trans.storeapp.constants.AppLoggedInUserType;
import com.amazon.trans.storeapp.constants.NotificationAccessRole;
import com.amazon.trans.storeapp.easy.R;
import com.amazon.trans.storeapp.log.metrics.mobileanalytics.MobileAnalyticsHelper;
import com.amazon.trans.storeapp.notification.Notification;
import com.amazon.trans.storeapp.util.LogUtils;
import com.amazon.trans.storeapp.util.UserInfoUtils;
import com.amazonaws.mobileconnectors.amazonmobileanalytics.AnalyticsEvent;
import com.amazonaws.mobileconnectors.amazonmobileanalytics.internal.core.util.StringUtil;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;
import java.util.UUID;

import org.joda.time.DateTimeUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handle push notifications from Firebase cloud messaging
 */
public class NotificationMessagingService extends FirebaseMessagingService {
    private static final String TAG = NotificationMessagingService.class.getSimpleName();
    /**
     * Shared by all instances in the process. It serves as both the notification id and the
     * PendingIntent request code and is incremented after each post, so each notification gets its
     * own slot. It starts again from 0 in a new process.
     */
    private static int id = 0;
    private static final String DATA_MESSAGE_TYPE = "dataNotification";
    private final Context mActivity;

    public NotificationMessagingService() {
        this.mActivity = StoreApp.getContext();
    }

    /**
     * Converts epoch seconds to milliseconds, so "1600" gives 1600000, or uses the current time
     * when the value is absent. A non-numeric value throws NumberFormatException up to
     * onMessageReceived, and the message is then neither saved nor shown.
     */
    private Long getEpochTime(String epoch) {
        if (epoch == null) {
            return DateTimeUtils.currentTimeMillis();
        } else {
            //the currentTimeMillis has a precision down to a millisecond, which is why we need to multiply
            //the epochs we get by 1000 when storing them in the database.
            return Long.parseLong(epoch)*1000;
        }
    }

    /**
     * A UDAAN program opens UdaanHomeActivity; anything else, including a null payload, opens
     * NotificationsActivity.
     */
    private Class getNotificationCenterActivity(String payload) {
        if(getNotificationProgram(payload) == AppLoggedInUserType.UDAAN) {
            return UdaanHomeActivity.class;
        } else {
            return NotificationsActivity.class;
        }

    }

    /**
     * Falls back to IHS for an empty or null payload, invalid JSON, a missing program key, or any
     * program other than "Udaan" in any letter case.
     */
    private AppLoggedInUserType getNotificationProgram(String payload) {
        if (StringUtil.isNullOrEmpty(payload)) {
            return AppLoggedInUserType.IHS;
        } else {
            try {
                JSONObject jsonObject = new JSONObject(payload);
                String notificationProgramType = jsonObject.getString("program");
                if (StringUtil.isNullOrEmpty(notificationProgramType)
                        || (!notificationProgramType.equalsIgnoreCase("Udaan"))) {
                    return AppLoggedInUserType.IHS;
                } else {
                    return AppLoggedInUserType.UDAAN;
                }
            } catch (JSONException exception) {
                return AppLoggedInUserType.IHS;
            }
        }
    }


    private void handleDataMessage(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        String authRequest = data.get("auth_req");
        String payload = data.get("payload");

        // This store-owner default remains when the payload's access field is missing or the JSON
        // cannot be read.
        int access = NotificationAccessRole.STOREOWNER.getRole();
        try {
            JSONObject jsonObject = new JSONObject(payload);
            access = Integer.parseInt((String)jsonObject.get("access"));
        } catch (JSONException ex) {
            LogUtils.w(TAG, "Access role is missing or incorrect in notification payload : " + ex);
        }

        // Passes for ALL or EASYAPP access, or for any access value when the current user holds
        // the StoreOwner role.
        if(access == NotificationAccessRole.ALL.getRole() || access == NotificationAccessRole.EASYAPP.getRole() || UserInfoUtils.hasRole("StoreOwner")) {
            // Without auth_req, or with "true" (case ignored), the user must be logged in. Any
            // other value passes, logged in or not.
            if ((((authRequest == null || Boolean.parseBoolean(authRequest)) && StoreApp.getContext().isLoggedIn()) ||
                    (authRequest != null && !Boolean.parseBoolean(authRequest)))) {
                String title = data.get("title");
                String body = data.get("body");

                sendBroadcast(title, body);
                notify(title, body, payload);
            }
        }
    }

    /**
     * Passes no payload, so getNotificationProgram sees null and returns IHS, and a tap always
     * opens NotificationsActivity.
     */
    private void handleNotification(RemoteMessage remoteMessage) {
        String title = remoteMessage.getNotification().getTitle();
        String body = remoteMessage.getNotification().getBody();

        sendBroadcast(title, body);
        notify(title, body, null);
    }

    /**
     * Builds a high-priority notification that is cancelled on tap, whose tap launches two
     * activities as one back stack.
     */
    private void notify(String title, String body, String payload) {
        Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mActivity)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(title)
                .setContentText(body)
                .setDefaults(NotificationCompat.DEFAULT_ALL)
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setSound(notificationSound);

        Intent landingPage;

        // Login state is read when the notification is posted, not when it is tapped.
        if (StoreApp.getContext().isLoggedIn()) {
            landingPage = new Intent(mActivity, StoreFrontActivity.class);
        } else {
            landingPage = new Intent(mActivity, LoginActivity.class);
        }

        landingPage.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // The notification center is opened on top of the landing page.
        Intent notificationDetails = new Intent(mActivity, getNotificationCenterActivity(payload));
        notificationDetails.setAction("notification");

        // FLAG_ONE_SHOT lets the intent fire only once. Using id as the request code keeps each
        // notification's intents apart from earlier ones.
        builder.setContentIntent(PendingIntent.getActivities(
                mActivity,
                id,
                new Intent[] {landingPage, notificationDetails},
                PendingIntent.FLAG_ONE_SHOT));

        NotificationManager notificationManager =
                (NotificationManager) mActivity.getSystemService(Context.NOTIFICATION_SERVICE);

        notificationManager.notify(id, builder.build());
        id++;
    }

    /**
     * Stores title, body, payload, epoch and id from the data map and records a
     * notification_received event. It returns whether StoreApp accepted the notification.
     */
    private Boolean saveDataMessage(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        Notification notification = new Notification(data.get("title"), data.get("body"), data.get("payload"), true, getEpochTime(data.get("epoch")), data.get("id"));
        AnalyticsEvent event = MobileAnalyticsHelper.createEvent("notification_received");
        event.addMetric("counter", 1.0);
        event.addAttribute("message_id", remoteMessage.getMessageId());
        event.addAttribute("notification_id", data.get("id"));
        event.addAttribute("message_type", DATA_MESSAGE_TYPE);
        event.addAttribute("message_action", notification.getAction());
        MobileAnalyticsHelper.recordEvent(event);
        return StoreApp.getContext().addNewNotification(notification);
    }

    /**
     * A message with both a data map and a notification block is stored as a data message. A
     * message with neither returns false and is never displayed.
     */
    private Boolean saveMessage(RemoteMessage remoteMessage) {
        if (remoteMessage.getData().size() > 0) {
            return saveDataMessage(remoteMessage);
        } else if (remoteMessage.getNotification() != null){
            return saveNotificationMessage(remoteMessage);
        } else {
            return false;
        }
    }

    private Boolean saveNotificationMessage(RemoteMessage remoteMessage) {
        // Notification messages carry no id of their own, so a random one is made; the same value
        // goes to the analytics event and to the stored record.
        String notificationId = "notifcation" + UUID.randomUUID().toString();

        AnalyticsEvent event = MobileAnalyticsHelper.createEvent("notification_received");
        event.addMetric("counter", 1.0);
        event.addAttribute("message_id", remoteMessage.getMessageId());
        event.addAttribute("message_type", "notification");
        event.addAttribute("notification_id", notificationId);

        MobileAnalyticsHelper.recordEvent(event);

        Notification notification =
                new Notification(
                        remoteMessage.getNotification().getTitle(),
                        remoteMessage.getNotification().getBody(),
                        null,
                        true,
                        DateTimeUtils.currentTimeMillis(),
                        notificationId);

        return StoreApp.getContext().addNewNotification(notification);
    }

    /**
     * Sent with action pushNotification, carrying title and body as extras, to receivers
     * registered for that action.
     */
    private void sendBroadcast(String title, String body) {
        Intent intent = new Intent();
        intent.setAction("pushNotification");
        intent.putExtra("title", title);
        intent.putExtra("body", body);
        mActivity.sendBroadcast(intent);
    }
    /**
     * When a message has both parts, the notification block is shown, which bypasses the access
     * and auth_req checks in handleDataMessage.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        try {
            if (remoteMessage != null) {
                if (saveMessage(remoteMessage)) {
                    if (remoteMessage.getNotification() != null) {
                        handleNotification(remoteMessage);
                    } else if (remoteMessage.getData().size() > 0) {
                        handleDataMessage(remoteMessage);
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Exception while processing received message : " + e.toString());
        }
    }
}
