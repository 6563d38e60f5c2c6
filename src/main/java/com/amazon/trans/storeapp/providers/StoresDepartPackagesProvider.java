/*
 * Requests containers with access point through the facade agent and delivers them to the fragment
 * that created it, which must implement PackageLoadListener or construction fails. providePackages
 * sends the request with this object as the callback. onTaskExecuted passes only
 * GET_CONTAINERS_WITH_ACCESS_POINT results to the handler. The handler records a metrics counter
 * for success, failure or exception, filters the containers through
 * PackagesFilterUtil.getOrdtPackages, and reports the list or an error message.
 */
package com.amazon.trans.storeapp.providers;

import android.app.Activity;
import android.app.Fragment;
import android.util.Log;

import com.amazon.client.metrics.thirdparty.Priority;
import com.amazon.trans.storeapp.StoreApp;
import com.amazon.trans.storeapp.asynctasks.AsyncTaskListener;
import com.amazon.trans.storeapp.asynctasks.TaskResult;
import com.amazon.trans.storeapp.constants.StatusCode;
import com.amazon.trans.storeapp.easy.R;
import com.amazon.trans.storeapp.interfaces.ListProvider;
import com.amazon.trans.storeapp.interfaces.PackageLoadListener;
import com.amazon.trans.storeapp.log.metrics.Metrics;
import com.amazon.trans.storeapp.service.ServiceOperation;
import com.amazon.trans.storeapp.service.facade.model.GetContainersOutput;
import com.amazon.trans.storeapp.util.CollectionUtils;
import com.amazon.trans.storeapp.util.PackagesFilterUtil;

import java.util.Collections;
import java.util.List;

public class StoresDepartPackagesProvider implements AsyncTaskListener, ListProvider {

    private static String TAG = StoresDepartPackagesProvider.class.getSimpleName();

    private Activity activityContext;
    private PackageLoadListener packageLoadListener;

    public StoresDepartPackagesProvider(final Fragment fragment) {
        activityContext = fragment.getActivity();

        try {
            packageLoadListener = (PackageLoadListener) fragment;
        } catch (ClassCastException e) {
            Log.e(TAG, "Expected a PackageLoadListener Fragment to ask for package", e);
            // Rethrowing makes a fragment of the wrong type fail the caller at once instead of
            // producing a provider with no listener.
            throw new IllegalArgumentException(e.getMessage());
        }
    }

    private void onTaskExecutedLoadContainers(TaskResult result) {
        try {
            if (result.getStatusCode().equals(StatusCode.SUCCESS)) {
                Metrics.recordCounter(TAG, "GetContainersWithAccessPointSuccess", Priority.NORMAL);
                GetContainersOutput data = (GetContainersOutput) result.getData();

                // Null data or an empty container collection is reported as success with
                // Collections.emptyList(), which is immutable, so the listener cannot add to it.
                if (data == null || CollectionUtils.isEmpty(data.getContainers())) {
                    packageLoadListener.onPackageLoadSuccess(Collections.<com.amazon.trans.storeapp.dao.entities.Package>emptyList());
                } else {
                    List<com.amazon.trans.storeapp.dao.entities.Package> list = PackagesFilterUtil.getOrdtPackages(data.getContainers());

                    packageLoadListener.onPackageLoadSuccess(list);

                }
            } else {
                Metrics.recordCounter(TAG, "GetContainersWithAccessPointFailed", Priority.NORMAL);
                Log.e(TAG, "Failed to get containers");
                packageLoadListener.onPackageLoadError("Failed to get containers");
            }
        } catch (Exception e) {
            // The exception's simple class name is appended to the counter name, giving one
            // counter per exception type, for example
            // GetContainersWithAccessPointException_NullPointerException.
            Metrics.recordCounter(TAG, "GetContainersWithAccessPointException_" + e.getClass().getSimpleName(), Priority.NORMAL);
            Log.e(TAG, "Failed to get containers. Exception occured,", e);
            packageLoadListener.onPackageLoadError(e.toString());
        }
    }


    @Override
    public final void onTaskExecuted(TaskResult result) {
        ServiceOperation apiCode;
        try {
            // A null or non-ServiceOperation operation throws here and is only counted and logged;
            // the listener is not told.
            apiCode = (ServiceOperation)result.getOperation();
            switch (apiCode) {
                case GET_CONTAINERS_WITH_ACCESS_POINT:
                    onTaskExecutedLoadContainers(result);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            Metrics.recordCounter(TAG, "ExceptionInOnTaskExecuted_" + e.getClass().getSimpleName(), Priority.NORMAL);
            Log.e(TAG, "Failed to get containers for depart", e);
        }
    }

    @Override
    public void providePackages() {
        // The facade agent is reached through StoreApp.getContext() rather than the activity,
        // while the activity still hosts the loading dialog.
        StoreApp.getContext().getFacadeAgent().getContainersWithAccessPoint(activityContext, StoresDepartPackagesProvider.this, R.string.dialog_loadingPackages_waiting);
    }

}
