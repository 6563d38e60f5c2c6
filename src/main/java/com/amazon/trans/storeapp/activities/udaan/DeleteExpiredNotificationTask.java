/*
 * Deletes the notification records whose ids come as the first argument list on a background
 * thread, passing them to the application's deleteNotificationsFromDb; an empty list or no
 * arguments skips the call, and the task returns no result.
 */
package com.amazon.trans.storeapp.activities.udaan;

import android.os.AsyncTask;

import com.amazon.trans.storeapp.StoreApp;

import java.util.ArrayList;

/**
 * Asynctask for deleting expired notifications from the database
 */
class DeleteExpiredNotificationTask extends AsyncTask<ArrayList<String>, Void, Void> {

    final UdaanHomeActivity activity;

    DeleteExpiredNotificationTask(UdaanHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Void doInBackground(ArrayList<String>... handler) {
        if (handler != null && handler[0].size() > 0) {
            StoreApp.getContext().deleteNotificationsFromDb(handler[0]);
        }
        return null;
    }
}
