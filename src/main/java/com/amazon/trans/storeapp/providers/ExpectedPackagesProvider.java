/*
 * Loads either expected containers or expected packages through the application's facade agent and
 * hands the converted list to the fragment that created it. The fragment must implement
 * PackageLoadListener, and its activity is captured at construction for the request and its
 * loading dialog. providePackages starts a load with a fresh list. The facade agent then calls
 * onTaskExecuted on this object, which picks a handler by the result's operation. That handler
 * wraps each facade Package as a dao entity Package and reports success or error to the listener.
 */
package com.amazon.trans.storeapp.providers;

import android.app.Activity;
import android.app.Fragment;
import android.util.Log;

import com.amazon.trans.storeapp.StoreApp;
import com.amazon.trans.storeapp.asynctasks.AsyncTaskListener;
import com.amazon.trans.storeapp.asynctasks.TaskResult;
import com.amazon.trans.storeapp.constants.StatusCode;
import com.amazon.trans.storeapp.easy.R;
import com.amazon.trans.storeapp.interfaces.ListProvider;
import com.amazon.trans.storeapp.interfaces.PackageLoadListener;
import com.amazon.trans.storeapp.service.ServiceOperation;
import com.amazon.trans.storeapp.service.facade.model.GetContainersOutput;
import com.amazon.trans.storeapp.service.facade.model.GetPackagesOutput;

import java.util.ArrayList;
import java.util.List;

public class ExpectedPackagesProvider implements AsyncTaskListener, ListProvider {

    private static String TAG = ExpectedPackagesProvider.class.getSimpleName();

    private Activity activityContext;
    private PackageLoadListener packageLoadListener;
    private List<com.amazon.trans.storeapp.dao.entities.Package> packages;
    //Trigger for containers call and else any other call
    private boolean isContainer;

    public ExpectedPackagesProvider(final Fragment fragment) {
        this(fragment, false);
    }

    public ExpectedPackagesProvider(final Fragment fragment, boolean isContainer) {
        try {
            activityContext = fragment.getActivity();
            packageLoadListener = (PackageLoadListener) fragment;
            this.isContainer = isContainer;
        } catch (ClassCastException e) {
            Log.e(TAG, "Error in class. Expected a PackageLoadListener Fragment to ask for package");
        }

        // Replaced with a fresh list on each providePackages call, so results do not accumulate.
        packages = new ArrayList<>();
    }

    /**
     * Picks the request from isContainer and passes this object as the callback; each branch shows
     * its own waiting-dialog string.
     */
    private void loadPackages() {
        StoreApp application = (StoreApp) activityContext.getApplication();
        if (isContainer) {
            application.getFacadeAgent().getExpectedContainers(activityContext, this, R.string.dialog_loadingContainers_waiting);
        } else {
            application.getFacadeAgent().getExpectedPackages(activityContext, this, R.string.dialog_loadingPackages_waiting);
        }
    }


    private void onTaskExecutedLoadContainers(TaskResult result) {
        // Any failure in the body goes to the catch below and is reported as an error carrying the
        // exception text, for example data that is not a GetContainersOutput or an exception
        // thrown by the listener itself.
        try {
            if (result.getStatusCode().equals(StatusCode.SUCCESS)) {
                GetContainersOutput data = (GetContainersOutput) result.getData();
                // A successful result with null data or no containers still reports success, with
                // an empty list.
                if (data != null && data.getContainers() != null) {
                    for (com.amazon.trans.storeapp.service.facade.model.Package p : data.getContainers()) {
                        // Each facade model is wrapped in a new dao entity and appended to the
                        // list that providePackages last installed; the listener receives that
                        // same list object.
                        com.amazon.trans.storeapp.dao.entities.Package p1 = new com.amazon.trans.storeapp.dao.entities.Package(p);
                        packages.add(p1);
                    }

                }
                packageLoadListener.onPackageLoadSuccess(packages);
            } else {
                Log.e(TAG, "Failed to get containers");
                packageLoadListener.onPackageLoadError("Failed to get containers");
            }
        } catch (Exception e) {
            Log.e(TAG, "Failed to get containers. Exception occured ", e);
            packageLoadListener.onPackageLoadError(e.toString());
        }
    }

    private void onTaskExecutedLoadPackages(TaskResult result) {
        try {
            if (result.getStatusCode().equals(StatusCode.SUCCESS)) {
                // Same steps as the containers handler, using GetPackagesOutput and getPackages; a
                // null payload or null package list still yields success with an empty list.
                GetPackagesOutput data = (GetPackagesOutput) result.getData();
                if (data != null && data.getPackages() != null) {
                    for (com.amazon.trans.storeapp.service.facade.model.Package p : data.getPackages()) {
                        com.amazon.trans.storeapp.dao.entities.Package p1 = new com.amazon.trans.storeapp.dao.entities.Package(p);
                        packages.add(p1);
                    }

                }
                packageLoadListener.onPackageLoadSuccess(packages);
            } else {
                Log.e(TAG, "Failed to get packages");
                packageLoadListener.onPackageLoadError("Failed to get packages");
            }
        } catch (Exception e) {
            Log.e(TAG, "Failed to get packages. Exception occured ", e);
            packageLoadListener.onPackageLoadError(e.toString());
        }
    }

    @Override
    public final void onTaskExecuted(TaskResult result) {
        ServiceOperation apiCode;

        try {
            apiCode = (ServiceOperation)result.getOperation();
            // Dispatch follows the operation recorded on the result, not isContainer. Other
            // operations are ignored, and a failed cast or null operation is only logged, so the
            // listener is never called.
            switch (apiCode) {
                case GET_EXPECTED_CONTAINERS:
                    onTaskExecutedLoadContainers(result);
                    break;
                case GET_EXPECTED_PACKAGES:
                    onTaskExecutedLoadPackages(result);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            Log.e(TAG, "Failed to expected packages info");
        }
    }

    @Override
    public void providePackages() {
        // Assigning a new list rather than clearing the old one leaves any list already handed to
        // the listener untouched by this load.
        packages = new ArrayList<>();
        loadPackages();
    }

}
