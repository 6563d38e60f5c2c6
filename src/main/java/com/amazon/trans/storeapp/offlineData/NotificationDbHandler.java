package com.amazon.trans.storeapp.offlineData;

import com.amazon.trans.storeapp.notification.Notification;

import java.util.ArrayList;

/**
 * Stored push notifications. A role argument selects the notifications meant for that role plus
 * those for ALL and EASYAPP.
 */
public interface NotificationDbHandler {

    int getUnreadNotifCount(Integer role);

    /**
     * Newest first.
     */
    ArrayList<Notification> getAllNotifications(Integer role);

    boolean insertNotification(Notification notification);

    boolean updateNotificationPayload(String notificationId, String payload);

    Boolean deleteNotifications(ArrayList<String> notificationIds);

    boolean deleteNotification(String notificationId);

    void clearTable();

    boolean markNotificationAsRead(String notificationId, boolean unread);
}
