/*
 * Lists notification action names as strings and maps a string back to its constant through an
 * unmodifiable map built once from every constant's action name.
 */
package com.amazon.trans.storeapp.constants;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public enum NotificationAction {
    CAPACITY("CAPACITY"),
    EARNINGS("EARNINGS"),
    REWARDS("REWARDS"),
    HOLIDAYS("HOLIDAYS"),
    PAYMENTS("PAYMENTS"),
    STOREFRONT("STOREFRONT"),
    SUMMARY("SUMMARY"),
    /**
     * The stored name has a space, so a lookup needs "WORKING HOURS"; "WORKING_HOURS" finds no key
     * and yields NONE.
     */
    WORKING_HOURS("WORKING HOURS"),
    UDAAN_DEALS("UDAAN_DEALS"),
    UDAAN_EARNINGS("UDAAN_EARNINGS"),
    NONE("");

    private String notificationAction;

    private static final Map<String, NotificationAction> notificationActionsMap;

    static {
        Map<String, NotificationAction> map = new HashMap<String, NotificationAction>();
        for (final NotificationAction action : NotificationAction.values()) {
            map.put(action.getActionName(), action);
        }
        notificationActionsMap = Collections.unmodifiableMap(map);
    }

    private NotificationAction(String action) {
        notificationAction = action;
    }

    public final String getActionName() {
        return notificationAction;
    }

    public static NotificationAction getNotificationAction(String action) {
        // Matching is exact and case-sensitive: "capacity" or null gives NONE, and an empty string
        // also gives NONE because that is NONE's own name.
        if (action != null && notificationActionsMap.containsKey(action)) {
            return notificationActionsMap.get(action);
        }
        return NONE;
    }

}
