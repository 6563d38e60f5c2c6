/*
 * Runs one general service operation for ServiceAgent.callService on a background thread. It
 * returns a TaskResult holding the operation, the extras, a status and the raw reply. The caller's
 * loader id is handed to GeneralAsyncTask. When StoreApp.isLocalTestApk() is true, the MockService
 * singleton answers and the agent's execute is not called.
 */
package com.amazon.trans.storeapp.service;

import android.app.Activity;

import com.amazon.trans.storeapp.StoreApp;
import com.amazon.trans.storeapp.asynctasks.GeneralAsyncTask;
import com.amazon.trans.storeapp.asynctasks.TaskParam;
import com.amazon.trans.storeapp.asynctasks.TaskResult;
import com.amazon.trans.storeapp.constants.StatusCode;
import com.amazon.trans.storeapp.constants.TaskParamKey;
import com.amazon.trans.storeapp.dao.entities.OnboardingErrorResponse;
import com.amazon.trans.storeapp.test.MockService;
import com.amazon.trans.storeapp.util.LogUtils;

import java.lang.ref.WeakReference;

/**
 * Reusable service invoker task. It wraps Async task to invoke the storm services
 * and updates the status code in {@link TaskResult}
 */
class StormServiceInvokerTask extends GeneralAsyncTask {

    final Object request;
    final ServiceAgent outer;
    private final WeakReference<ServiceAgent> parentRef;

    public StormServiceInvokerTask(ServiceAgent outerInstance, ServiceAgent instance, Activity activity, int loaderId,
                                   ServiceOperation operation, Object requestParams) {
        super(activity, loaderId, operation);
        this.outer = outerInstance;
        this.request = requestParams;
        this.parentRef = new WeakReference<ServiceAgent>(instance);
    }

    @Override
    protected TaskResult doInBackground(TaskParam... params) {
        ServiceAgent serviceAgent = parentRef.get();
        TaskParam taskParams = params[0];
        TaskResult taskResult = new TaskResult();
        taskResult.setOperation((WebServiceOperation) taskParams.get(TaskParamKey.Operation));
        // Extras are set before the call, so JSON extras such as earningId or trackingId come back
        // even on FAILURE or SESSION_EXPIRED.
        taskResult.setExtras(taskParams.get(TaskParamKey.ExtraValue));
        Object result = null;

        ServiceOperation operation = (ServiceOperation) taskParams.get(TaskParamKey.Operation);
        if (StoreApp.isLocalTestApk()) {
            try {
                // An exception from the mock is logged and leaves result null, which then maps to
                // FAILURE.
                result = MockService.getInstance().execute(operation, request);
            } catch (Exception e) {
                LogUtils.e(outer.TAG, "Exception in doInBackground", e);
            }
        } else {
            result = serviceAgent.execute(operation, request);
        }

        // The "authTokenExpired" marker is checked first, for SESSION_EXPIRED. Null or
        // OnboardingErrorResponse then gives FAILURE, and any other reply gives SUCCESS.
        if (result != null && result.toString().equals("authTokenExpired")) {
            taskResult.setStatusCode(StatusCode.SESSION_EXPIRED);
        } else if (result == null || result instanceof OnboardingErrorResponse) {
            taskResult.setStatusCode(StatusCode.FAILURE);
        } else {
            taskResult.setStatusCode(StatusCode.SUCCESS);
        }
        taskResult.setData(result);
        return taskResult;
    }
}
