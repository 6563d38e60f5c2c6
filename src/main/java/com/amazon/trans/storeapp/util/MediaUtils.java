package com.amazon.trans.storeapp.util;

import android.app.Activity;
import android.content.Context;

/**
 * Utility class for media processing
 */
public class MediaUtils {

    private static final String TAG = "MediaUtils";

    /**
     * Plays the error sound to alert the user.
     */
    public static void playErrorAudio() {
        // Any failure, including playing before init, is logged instead of thrown, so a missing
        // sound never breaks the caller.
        try {
            MediaManager.getInstance().play(MediaManager.MediaType.ERROR_AUDIO);
        } catch (Exception e) {
            LogUtils.e(TAG, "exception when playing scan error audio", e);
        }
    }

    /**
     * Plays the success sound to alert the user.
     */
    public static void playSuccessAudio() {
        try {
            MediaManager.getInstance().play(MediaManager.MediaType.SUCCESS_AUDIO);
        } catch (Exception e) {
            LogUtils.e(TAG, "exception when playing scan success audio", e);
        }
    }

    /**
     * Initialize MediaManager
     */
    public static void init(Context context) {
        MediaManager.getInstance().initialize(context);
    }

    /**
     * Returns the path of the app's APK file inside the application's files directory.
     *
     * @param activity
     *            - instance of the activity in which context this method is being called
     */
    public static String getAppInstallationPath(Activity activity) {
        // For example, a files directory of /x/files gives /x/files/StoreApp.apk.
        String apkFilePath = activity.getApplicationContext().getFilesDir() + "/StoreApp.apk";
        LogUtils.d(TAG, "Installation path is " + apkFilePath);
        return apkFilePath;
    }

}
