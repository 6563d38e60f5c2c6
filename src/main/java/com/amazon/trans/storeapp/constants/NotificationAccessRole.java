/*
 * Gives each notification audience a numeric code and turns a code back into its constant through
 * a lookup map built once, in the static block, from every constant's getRole value.
 */
package com.amazon.trans.storeapp.constants;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public enum NotificationAccessRole {
    STOREOWNER(1),
    STOREASSOCIATE(2),
    EASYAPP(50),
    ALL(100);

    private Integer notificationAccessRole;

    private static final Map<Integer, NotificationAccessRole> notificationAccessRolesMap;

    static {
        Map<Integer, NotificationAccessRole> map = new HashMap<Integer, NotificationAccessRole>();
        for (final NotificationAccessRole role : NotificationAccessRole.values()) {
            map.put(role.getRole(), role);
        }
        notificationAccessRolesMap = Collections.unmodifiableMap(map);
    }

    private NotificationAccessRole(Integer role) {
        notificationAccessRole = role;
    }

    /**
     * Unboxes the stored Integer; every constant passes a literal, so it is never null.
     */
    public final int getRole() {
        return notificationAccessRole;
    }

    public static NotificationAccessRole getNotificationAccessRole(Integer role) {
        if (role != null && notificationAccessRolesMap.containsKey(role)) {
            return notificationAccessRolesMap.get(role);
        }
        // Null or unknown codes, such as 3, fall back to STOREOWNER rather than returning null.
        return STOREOWNER;
    }

}
