/*
 * Runs application self-updates through a single process-wide instance: create() builds it and
 * picks a base URL from realm and stage, and getInstance() returns null until create() has run.
 * checkForUpdate records a listener for each client id and starts UpdateCheckerService with the
 * check parameters. downloadApk enqueues one APK download per application name into the public
 * Downloads folder. The completion broadcast reaches onDownloadCompleteReceived, which finds the
 * item by download id and reports the result to its listener. installApk installs the file through
 * a PackageInstaller session on API 29 and up, or through an install intent on older releases. Two
 * static maps hold the listeners and the download items, and stop() empties both.
 */
package com.amazon.madsota;

import android.app.DownloadManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.amazon.identity.auth.device.api.TokenManagement;
import com.amazon.madsota.checker.UpdateCheckerService;
import com.amazon.madsota.common.Constants;
import com.amazon.madsota.model.IBaseParams;
import com.amazon.madsota.service.InstallerService;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.io.IOUtils;

public class Updater {
    private static final int ANDROID_10_API_LEVEL = 29;
    private static final String TAG = Updater.class.getSimpleName();
    /**
     * Action set on the intent that the install session's PendingIntent sends to InstallerService
     * when the commit reports its result.
     */
    public static final String PACKAGE_INSTALLED_ACTION = "com.amazon.madsota" + ".SESSION_API_PACKAGE_INSTALLED";
    private static final String applicationExtension = ".apk";
    private static Updater updater = null;
    /**
     * Maps client id to UpdateListener; only the first listener registered for an id is kept.
     */
    private static Map clientUpdateListenerMap = new HashMap();
    /**
     * Maps application name to ClientDownloadInfoItem. The map is static and shared by every call,
     * and stop() empties it.
     */
    private static Map downloadInfoItemMap = new HashMap();
    /**
     * Set by checkForUpdate and cleared by stop(); shouldStop returns its inverse.
     */
    private volatile boolean running;
    private Context context = null;
    private TokenManagement tokenManagement = null;
    private Intent updaterService = null;
    private String url = null;

    /**
     * Scans every download item in turn for the one whose DownloadManager id matches. Returns null
     * when none matches, as happens after stop() has emptied the map.
     */
    private static synchronized ClientDownloadInfoItem getReferenceIdItem(long downloadReference) {
        ClientDownloadInfoItem clientDownloadInfoItem;
        Iterator it = downloadInfoItemMap.entrySet().iterator();
        while (true) {
            if (!it.hasNext()) {
                clientDownloadInfoItem = null;
                break;
            }
            Map.Entry entry = (Map.Entry) it.next();
            if (((ClientDownloadInfoItem) entry.getValue()).getDownloadReference() == downloadReference) {
                clientDownloadInfoItem = (ClientDownloadInfoItem) entry.getValue();
                break;
            }
        }
        return clientDownloadInfoItem;
    }

    public static void onDownloadCompleteReceived(Context context, Intent intent) {
        Log.d(TAG, "Updater.onDownloadCompleteReceived called");
        long longExtra = intent.getLongExtra("extra_download_id", -1L);
        ClientDownloadInfoItem referenceIdItem = getReferenceIdItem(longExtra);
        if (referenceIdItem != null) {
            Log.d(TAG, "onReceive: download complete referenceId = " + longExtra + " application name = " + referenceIdItem.getClientName());
            DownloadManager downloadManager = (DownloadManager) context.getSystemService("download");
            // Only look at the download this broadcast is about
            Cursor query = downloadManager.query(new DownloadManager.Query().setFilterById(longExtra));
            try {
                if (query.moveToFirst()) {
                    // Only the successful and failed states reach the listener. Rows that are
                    // pending, running or paused are ignored, and their item stays marked as in
                    // progress.
                    int status = query.getInt(query.getColumnIndex("status"));
                    int reason = query.getInt(query.getColumnIndex("reason"));
                    switch (status) {
                        // On success the listener gets the path recorded when the download was
                        // enqueued; on failure it gets null instead of a path.
                        case DownloadManager.STATUS_SUCCESSFUL:
                            referenceIdItem.setDownloadInProgress(false);
                            referenceIdItem.getUpdateListner().downloadCompleted(status, reason, referenceIdItem.getDownloadFilePath());
                            break;
                        case DownloadManager.STATUS_FAILED:
                            referenceIdItem.getUpdateListner().downloadCompleted(status, reason, null);
                            referenceIdItem.setDownloadInProgress(false);
                            break;
                    }
                }
            } finally {
                query.close();
            }
        }
    }

    private Updater(Context context, TokenManagement tokenManagement, String realm, String stage) {
        this.context = context;
        this.tokenManagement = tokenManagement;
        // The key joins realm and stage with a hyphen, so realm "NA" with stage "prod" looks up
        // "NA-prod".
        this.url = (String) Constants.REALM_TO_URL.get(String.format("%s-%s", realm, stage));
    }

    /**
     * Only the first call builds the instance; later calls with other arguments change nothing.
     */
    public static synchronized void create(Context context, TokenManagement tokenManagement, String realm, String stage) {
        synchronized (Updater.class) {
            if (updater == null) {
                updater = new Updater(context, tokenManagement, realm, stage);
            }
        }
    }

    public synchronized void checkForUpdate(UpdateListener updateListener, IBaseParams iBaseParams, String currentVersion, long checkInterval, String directId) {
        // The first listener for a client id wins. A later call with a new listener for the same
        // id still restarts the service but keeps the old listener.
        if (!clientUpdateListenerMap.containsKey(iBaseParams.getClientID())) {
            clientUpdateListenerMap.put(iBaseParams.getClientID(), updateListener);
        }
        this.running = true;
        // Each call replaces the stored service intent, so stop() uses the intent from the most
        // recent call.
        this.updaterService = new Intent(this.context, UpdateCheckerService.class);
        this.updaterService.putExtra("CheckInterval", checkInterval);
        this.updaterService.putExtra("Params", iBaseParams);
        this.updaterService.putExtra("CurrentVersion", currentVersion);
        this.updaterService.putExtra("DirectId", directId);
        this.context.startService(this.updaterService);
    }

    public String getBaseURL() {
        return this.url;
    }

    public static synchronized Updater getInstance() {
        Updater instance;
        synchronized (Updater.class) {
            instance = updater;
        }
        return instance;
    }

    /**
     * Runs at most one download per application name at a time: while that name's item is in
     * progress, a call does nothing. The listener is taken only when the item is first created, so
     * later listeners for the same name are ignored.
     */
    public synchronized void downloadApk(String url, String applicationName, String description, UpdateListener updateListener) {
        ClientDownloadInfoItem clientDownloadInfoItem;
        Log.d(TAG, "Updater:downoadapk url = " + url + "applicationName" + applicationName + "description" + description);
        if (downloadInfoItemMap.containsKey(applicationName)) {
            clientDownloadInfoItem = (ClientDownloadInfoItem) downloadInfoItemMap.get(applicationName);
        } else {
            clientDownloadInfoItem = new ClientDownloadInfoItem(this, applicationName, updateListener);
            downloadInfoItemMap.put(applicationName, clientDownloadInfoItem);
        }
        if (!clientDownloadInfoItem.isDownloadInProgress()) {
            clientDownloadInfoItem.setDownloadInProgress(true);
            DownloadManager downloadManager = (DownloadManager) this.context.getSystemService("download");
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            request.setAllowedNetworkTypes(3);
            request.setAllowedOverRoaming(false);
            request.setTitle(applicationName);
            request.setDescription(description);
            // The destination is the application name plus ".apk" in the public Downloads folder,
            // so "Reader" becomes Reader.apk. The path is stored on the item before enqueueing so
            // that the completion handler can pass it to the listener.
            File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), applicationName + applicationExtension);
            clientDownloadInfoItem.setDownloadFilePath(file.getAbsolutePath());
            if (file.exists()) {
                file.delete();
            }
            request.setDestinationUri(Uri.fromFile(file));
            // onDownloadCompleteReceived later matches the broadcast's download id against this
            // stored id.
            clientDownloadInfoItem.setDownloadReference(downloadManager.enqueue(request));
        }
    }

    public synchronized UpdateListener getListener(String clientId) {
        return (UpdateListener) clientUpdateListenerMap.get(clientId);
    }

    public TokenManagement getTokenManagement() {
        return this.tokenManagement;
    }

    public synchronized void installApk(String downloadFilePath) {
        Log.d(TAG, "Updater:installApk downloadFilePath = " + downloadFilePath);
        File file = new File(downloadFilePath);
        // Permission errors are only logged; the install goes ahead either way.
        try {
            file.setExecutable(true);
            file.setReadable(true);
            file.setWritable(true);
        } catch (Exception e) {
            Log.e(TAG, "Error setting permission for file :: " + e.getMessage());
        }
        // API 29 and up use a PackageInstaller session. Older releases hand the file URI to the
        // system installer activity, which needs FLAG_ACTIVITY_NEW_TASK because it is started from
        // a non-activity context.
        if (Build.VERSION.SDK_INT >= ANDROID_10_API_LEVEL) {
            installPackageUsingPackageInstaller(file);
        } else {
            Intent intent = new Intent("android.intent.action.INSTALL_PACKAGE");
            intent.setData(Uri.fromFile(file));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.context.startActivity(intent);
        }
    }

    /**
     * Creates a full-install session, streams the APK into it, then commits with a PendingIntent
     * aimed at InstallerService. The session id doubles as the PendingIntent request code, so each
     * session gets its own PendingIntent. Any failure abandons the session and is only logged. The
     * finally block closes the session on both paths.
     */
    private void installPackageUsingPackageInstaller(File file) {
        PackageInstaller.Session session = null;
        try {
            PackageInstaller packageInstaller = this.context.getPackageManager().getPackageInstaller();
            int createSession = packageInstaller.createSession(new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL));
            session = packageInstaller.openSession(createSession);
            addApkToInstallSession(file, session);
            Intent intent = new Intent(this.context, InstallerService.class);
            intent.setAction(PACKAGE_INSTALLED_ACTION);
            session.commit(PendingIntent.getService(this.context, createSession, intent, 0).getIntentSender());
        } catch (Exception e) {
            if (session != null) {
                session.abandon();
            }
            Log.e(TAG, "Updater:installApk Failed to install due to ", e);
        } finally {
            if (session != null) {
                session.close();
            }
        }
    }

    /**
     * Copies the whole file into the session, named after the app's package, with offset 0 and
     * length -1 (length not known in advance). It fsyncs before closing so the bytes are on disk
     * before commit. Streams are closed on both paths, and on failure the original throwable is
     * rethrown.
     */
    private void addApkToInstallSession(File file, PackageInstaller.Session session) throws IOException {
        OutputStream outputStream = null;
        InputStream inputStream = null;
        try {
            outputStream = session.openWrite(this.context.getPackageName(), 0L, -1L);
            inputStream = new FileInputStream(file);
            IOUtils.copy(inputStream, outputStream);
            session.fsync(outputStream);
        } catch (Throwable th) {
            if (inputStream != null) {
                inputStream.close();
            }
            if (outputStream != null) {
                outputStream.close();
            }
            throw th;
        }
        inputStream.close();
        if (outputStream != null) {
            outputStream.close();
        }
    }

    /**
     * Returns false for a name that has never been downloaded, and for any name after stop() has
     * emptied the items.
     */
    public synchronized boolean isApkDownloadInProgress(String applicationName) {
        ClientDownloadInfoItem clientDownloadInfoItem;
        clientDownloadInfoItem = (ClientDownloadInfoItem) downloadInfoItemMap.get(applicationName);
        return clientDownloadInfoItem != null ? clientDownloadInfoItem.isDownloadInProgress() : false;
    }

    public boolean shouldStop() {
        return !this.running;
    }

    /**
     * Emptying both maps means completion broadcasts for downloads still running find no item, so
     * their listeners are never called. Clients must register their listeners again through
     * checkForUpdate.
     */
    public synchronized void stop() {
        this.running = false;
        this.context.stopService(this.updaterService);
        clientUpdateListenerMap.clear();
        downloadInfoItemMap.clear();
    }
}
