package com.amazon.trans.storeapp.util;

import android.app.Activity;

/**
 * Checks whether an activity can still show or dismiss windows: it exists and is neither
 * finishing nor destroyed.
 */
public class ActivityUtil {

    public static boolean isActivityAlive(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    public static boolean isActivityValid(Activity activity) {
        return isActivityAlive(activity);
    }

    public static boolean isActivityActive(Activity activity) {
        return isActivityAlive(activity);
    }
}
