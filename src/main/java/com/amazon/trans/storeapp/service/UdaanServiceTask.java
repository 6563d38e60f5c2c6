package com.amazon.trans.storeapp.service;

import android.app.Activity;

import com.amazon.trans.storeapp.asynctasks.GeneralAsyncTask;
import com.amazon.trans.storeapp.asynctasks.TaskParam;
import com.amazon.trans.storeapp.asynctasks.TaskResult;
import com.amazon.trans.storeapp.constants.StatusCode;
import com.amazon.trans.storeapp.constants.TaskParamKey;
import com.amazon.trans.storeapp.dao.entities.OnboardingErrorResponse;

import java.lang.ref.WeakReference;

/**
 * Reusable service invoker task. It wraps the Async task to invoke Udaan services
 * and updates the status code in {@link TaskResult}
 */
class UdaanServiceTask extends GeneralAsyncTask {

    /**
     * Udaan invoker task, with loader id 0 and no extras.
     */
    final Object request;
    final ServiceAgent outer;
    private final WeakReference<ServiceAgent> parentRef;

    public UdaanServiceTask(ServiceAgent outerInstance, ServiceAgent instance, Activity activity, ServiceOperation operation, Object requestParams) {
        super(activity, 0, operation);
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

        // The request from the constructor is what gets sent; the RequestParams entry in the
        // TaskParam is not read.
        Object result = serviceAgent.execute((ServiceOperation) taskParams.get(TaskParamKey.Operation), request);

        // An expired session (HTTP 401/403, or a changed directed id) comes back as the
        // "authTokenExpired" marker; only null or an OnboardingErrorResponse counts as failure.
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
