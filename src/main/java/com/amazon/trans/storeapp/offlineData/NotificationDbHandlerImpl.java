/*
 * Stores push notifications in SQLite and reads them back filtered by role. insertNotification
 * copies each Notification field into a row and also stores the access role taken from its payload
 * at that moment; the readers filter on that stored column with three bound values from roleArgs.
 * Updates and deletes address rows by id, and every method is synchronized on the handler
 * instance.
 */
package com.amazon.trans.storeapp.offlineData;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.amazon.trans.storeapp.constants.NotificationAccessRole;
import com.amazon.trans.storeapp.notification.Notification;

import java.util.ArrayList;
import java.util.Collections;

/**
 * SQLite table of push notifications in notifications.db. The id is the primary key, so a
 * notification delivered twice is stored once.
 */
public class NotificationDbHandlerImpl extends SQLiteOpenHelper implements NotificationDbHandler {

    private static final String TABLE = "notifications";
    /**
     * Three placeholders, filled in this order by roleArgs: the requested role, then ALL, then
     * EASYAPP.
     */
    private static final String ROLE_SELECTION = "accessRole IN (?, ?, ?)";

    public NotificationDbHandlerImpl(Context context) {
        super(context, "notifications.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + "(id TEXT PRIMARY KEY, title TEXT, body TEXT, "
                + "payload TEXT, unread INTEGER, timestamp INTEGER, accessRole INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    private static String[] roleArgs(Integer role) {
        // For a role of 5 the arguments are "5" followed by the codes of ALL and EASYAPP, each
        // turned into a string for binding.
        return new String[]{String.valueOf(role), String.valueOf(NotificationAccessRole.ALL.getRole()),
                String.valueOf(NotificationAccessRole.EASYAPP.getRole())};
    }

    @Override
    public synchronized int getUnreadNotifCount(Integer role) {
        Cursor cursor = getReadableDatabase().rawQuery("SELECT COUNT(*) FROM " + TABLE
                + " WHERE unread = 1 AND " + ROLE_SELECTION, roleArgs(role));
        try {
            // COUNT(*) always yields exactly one row, so moveToFirst succeeds and no matching rows
            // read as 0.
            cursor.moveToFirst();
            return cursor.getInt(0);
        } finally {
            cursor.close();
        }
    }

    @Override
    public synchronized ArrayList<Notification> getAllNotifications(Integer role) {
        ArrayList<Notification> notifications = new ArrayList<Notification>();
        Cursor cursor = getReadableDatabase().query(TABLE, null, ROLE_SELECTION, roleArgs(role),
                null, null, "timestamp DESC");
        try {
            // The cursor starts before the first row, so moveToNext visits every row, and no
            // matches give an empty list.
            while (cursor.moveToNext()) {
                // unread is stored as 1 or 0, so only 1 reads back as true.
                notifications.add(new Notification(cursor.getString(cursor.getColumnIndex("title")),
                        cursor.getString(cursor.getColumnIndex("body")),
                        cursor.getString(cursor.getColumnIndex("payload")),
                        cursor.getInt(cursor.getColumnIndex("unread")) == 1,
                        cursor.getLong(cursor.getColumnIndex("timestamp")),
                        cursor.getString(cursor.getColumnIndex("id"))));
            }
        } finally {
            cursor.close();
        }
        return notifications;
    }

    @Override
    public synchronized boolean insertNotification(Notification notification) {
        ContentValues values = new ContentValues();
        values.put("id", notification.getId());
        values.put("title", notification.getTitle());
        values.put("body", notification.getBody());
        values.put("payload", notification.getPayload());
        values.put("unread", notification.isUnread() ? 1 : 0);
        values.put("timestamp", notification.getTimestamp());
        values.put("accessRole", notification.getAccessRole());
        // insert reports failure as -1 rather than throwing, including an id already in the table,
        // so a duplicate returns false and the first stored copy stays.
        return getWritableDatabase().insert(TABLE, null, values) != -1;
    }

    @Override
    public synchronized boolean updateNotificationPayload(String notificationId, String payload) {
        ContentValues values = new ContentValues();
        // Only the payload changes; accessRole keeps the value read at insert time, so a new
        // payload does not move the row to another role.
        values.put("payload", payload);
        return getWritableDatabase().update(TABLE, values, "id = ?", new String[]{notificationId}) > 0;
    }

    @Override
    public synchronized Boolean deleteNotifications(ArrayList<String> notificationIds) {
        // One placeholder per id: three ids give "?,?,?" and the clause "id IN (?,?,?)", with the
        // ids bound in list order.
        String placeholders = TextUtils.join(",", Collections.nCopies(notificationIds.size(), "?"));
        // True when at least one listed id was deleted, even if others were not found.
        return getWritableDatabase().delete(TABLE, "id IN (" + placeholders + ")",
                notificationIds.toArray(new String[notificationIds.size()])) > 0;
    }

    @Override
    public synchronized boolean deleteNotification(String notificationId) {
        return getWritableDatabase().delete(TABLE, "id = ?", new String[]{notificationId}) > 0;
    }

    @Override
    public synchronized void clearTable() {
        // A null where clause removes every row but leaves the table in place.
        getWritableDatabase().delete(TABLE, null, null);
    }

    @Override
    public synchronized boolean markNotificationAsRead(String notificationId, boolean unread) {
        ContentValues values = new ContentValues();
        // The flag is written as given: true stores 1 and makes the notification count as unread
        // again, false stores 0.
        values.put("unread", unread ? 1 : 0);
        return getWritableDatabase().update(TABLE, values, "id = ?", new String[]{notificationId}) > 0;
    }
}
