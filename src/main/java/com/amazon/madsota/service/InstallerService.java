/*
 * Receives package installer session callbacks and drives the user confirmation step. For a
 * pending-user-action status it launches the system's confirmation activity once per package and
 * records the package as in progress. It then drops repeat prompts for that package until a final
 * status removes it. Intents with any other action are only logged.
 */
package com.amazon.madsota.service;

import android.app.IntentService;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.os.Bundle;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

public class InstallerService extends IntentService {

    private static final String TAG = InstallerService.class.getSimpleName();

    //This set keeps track of apks that are currently being installed.
    private static Set apksInstallationInProgress = new HashSet();

    public InstallerService() {
        super(InstallerService.class.getSimpleName());
    }

    @Override
    public void onHandleIntent(Intent intent) {
        Bundle bundle = intent.getExtras();

        Log.d(TAG, "InstallerService:onHandleIntent with intent: " + bundle);

        int status = bundle.getInt(PackageInstaller.EXTRA_STATUS);
        String packageName = bundle.getString(PackageInstaller.EXTRA_PACKAGE_NAME);

        if ("com.amazon.madsota.SESSION_API_PACKAGE_INSTALLED".equals(intent.getAction())) {
            Intent confirmationIntent = (Intent) bundle.get(Intent.EXTRA_INTENT);
            switch (status) {
                case PackageInstaller.STATUS_PENDING_USER_ACTION:
                    // Example: with two pending callbacks for the same package, the first opens
                    // the prompt and adds the name, and the second is ignored until a success or
                    // failure status removes it.
                    if (apksInstallationInProgress.contains(packageName)) {
                        Log.i(TAG, "APK installation in progress, Ignoring intent for package: " + packageName);
                        return;
                    }
                    // The activity is started from a service context, which Android requires to
                    // carry FLAG_ACTIVITY_NEW_TASK.
                    confirmationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    apksInstallationInProgress.add(packageName);
                    startActivity(confirmationIntent);
                    return;

                case PackageInstaller.STATUS_SUCCESS:
                case PackageInstaller.STATUS_FAILURE:
                case PackageInstaller.STATUS_FAILURE_ABORTED:
                case PackageInstaller.STATUS_FAILURE_BLOCKED:
                case PackageInstaller.STATUS_FAILURE_CONFLICT:
                case PackageInstaller.STATUS_FAILURE_INCOMPATIBLE:
                case PackageInstaller.STATUS_FAILURE_INVALID:
                case PackageInstaller.STATUS_FAILURE_STORAGE:
                    Log.d(TAG, "APK installation for " + packageName + " returned status: " + status);
                    apksInstallationInProgress.remove(packageName);
                    return;

                // Unknown statuses also clear the package, so a later pending callback can prompt
                // again.
                default:
                    Log.w(TAG, "Unexpected installation status: " + status);
                    apksInstallationInProgress.remove(packageName);
                    return;
            }
        }
        else {
            Log.w(TAG, "Unrecognized intent action: " + intent.getAction());
        }
    }
}
