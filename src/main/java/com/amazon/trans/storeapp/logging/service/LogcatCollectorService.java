/*
 * Runs the log collection as a started Android service: each start command fetches the service
 * config through the LogManager singleton and, unless log upload is disabled, initializes and
 * starts that manager with this service. When the app's task is removed, the current log file is
 * saved, the manager is stopped and the service stops itself.
 */
package com.amazon.trans.storeapp.logging.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.amazon.trans.storeapp.logging.LogManager;
import com.amazon.trans.storeapp.util.LogUtils;

public class LogcatCollectorService extends Service {

    private LogManager logManager;
    private static final String TAG = LogcatCollectorService.class.getSimpleName();

    @Override
    public IBinder onBind(Intent arg0) {
        // Binding is not offered; the service is used only through start commands.
        return null;
    }


    @Override
    public void onDestroy() {

        super.onDestroy();
        LogUtils.d("ClearFromRecentService", "Service Destroyed");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtils.d(TAG,  "LogcatCollectorService Started");
        logManager = LogManager.getInstance();
        logManager.downloadServiceConfig();
        if(logManager != null && !logManager.isLogsUploadDisabled()) {
            logManager.initialize(this);
            logManager.startService();
        }else {
            LogUtils.i(TAG,  "Log Manager is not initializd");
        }

        // The system will not recreate this service after killing it unless a new start intent
        // arrives.
        return START_NOT_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        LogUtils.e("ClearFromRecentService", "END");
        super.onTaskRemoved(rootIntent);
        try {
            // The current file is saved before the manager stops so its logs are kept; the finally
            // block calls stopSelf even when saving or stopping throws.
            logManager.saveCurrentFile();
            logManager.stopService();
        }  catch (Exception exception){
            LogUtils.e(TAG, "Error in saving current file", exception);
        }finally {
            stopSelf();
        }
    }
}
