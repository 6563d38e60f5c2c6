package com.amazon.trans.storeapp.notification;

import com.amazon.trans.storeapp.appconfig.NotificationConfig;
import com.amazon.trans.storeapp.constants.AppLoggedInUserType;
import com.amazon.trans.storeapp.constants.NotificationAccessRole;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A stored push notification. Access role, program, action, importance and image details are
 * read from the payload JSON on every call, so they follow setPayload. A missing or invalid
 * payload reads as an empty one.
 */
public class Notification {

    private final String title;
    private final String body;
    private String payload;
    private boolean unread;
    private final long timestamp;
    private final String id;

    public Notification(String title, String body, String payload, boolean unread, Long timestamp,
                        String id) {
        this.title = title;
        this.body = body;
        this.payload = payload;
        this.unread = unread;
        this.timestamp = timestamp;
        this.id = id;
    }

    private JSONObject getPayloadJson() {
        try {
            return payload == null ? new JSONObject() : new JSONObject(payload);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    /**
     * The "access" value as a role code; STOREOWNER when it is missing or not a number.
     */
    public int getAccessRole() {
        return getPayloadJson().optInt(NotificationConfig.ACCESS, NotificationAccessRole.STOREOWNER.getRole());
    }

    /**
     * UDAAN for a "program" of "Udaan" in any case, IHS otherwise.
     */
    public AppLoggedInUserType getProgramType() {
        return "Udaan".equalsIgnoreCase(getPayloadJson().optString(NotificationConfig.PROGRAM))
                ? AppLoggedInUserType.UDAAN : AppLoggedInUserType.IHS;
    }

    public String getAction() {
        return getPayloadJson().optString(NotificationConfig.ACTION, null);
    }

    public boolean isImportant() {
        return getPayloadJson().optBoolean(NotificationConfig.IMP);
    }

    public String getImageReference() {
        return getPayloadJson().optString(NotificationConfig.IMAGE_REFERENCE, null);
    }

    public String getImageFilePath() {
        return getPayloadJson().optString(NotificationConfig.IMAGE_FILE_PATH, null);
    }

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }

    public String getPayload() {
        return payload;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }

    public boolean isUnread() {
        return unread;
    }

    public void setUnread(boolean unread) {
        this.unread = unread;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getId() {
        return id;
    }
}
