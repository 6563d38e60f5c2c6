/*
 * Uploads one customer document on an AsyncTask background thread for ServiceAgent.uploadIDs and
 * uploadSignatures, which start one task per cached file. The agent's execute receives the request
 * given to the constructor. The reply is mapped to a TaskResult status in the same way as in the
 * other invoker tasks.
 */
package com.amazon.trans.storeapp.service;

import android.app.Activity;

import com.amazon.trans.storeapp.asynctasks.GeneralAsyncTask;
import com.amazon.trans.storeapp.asynctasks.TaskParam;
import com.amazon.trans.storeapp.asynctasks.TaskResult;
import com.amazon.trans.storeapp.constants.StatusCode;
import com.amazon.trans.storeapp.constants.TaskParamKey;
import com.amazon.trans.storeapp.dao.entities.OnboardingErrorResponse;
import com.amazon.trans.storeapp.util.LogUtils;

import java.lang.ref.WeakReference;

class PODUploadTask extends GeneralAsyncTask {

    final Object request;
    final ServiceAgent outer;
    private final WeakReference<ServiceAgent> parentRef;

    public PODUploadTask(ServiceAgent outerInstance, ServiceAgent instance, Activity activity, ServiceOperation operation, Object requestParams) {
        super(activity, 0, operation);
        this.outer = outerInstance;
        this.request = requestParams;
        this.parentRef = new WeakReference<ServiceAgent>(instance);

    }

    @Override
    protected TaskResult doInBackground(TaskParam... params) {
        LogUtils.d(outer.TAG, "Uploading document");
        ServiceAgent serviceAgent = parentRef.get();
        TaskParam taskParams = params[0];
        TaskResult taskResult = new TaskResult();
        taskResult.setOperation((WebServiceOperation) taskParams.get(TaskParamKey.Operation));

        // Uses the same three-way mapping: the "authTokenExpired" marker gives SESSION_EXPIRED,
        // null or OnboardingErrorResponse gives FAILURE, and anything else gives SUCCESS.
        Object result = serviceAgent.execute((ServiceOperation) taskParams.get(TaskParamKey.Operation), request);

        if (result != null && result.toString().equals("authTokenExpired")) {
            taskResult.setStatusCode(StatusCode.SESSION_EXPIRED);
        } else if (result == null || result instanceof OnboardingErrorResponse) {
            taskResult.setStatusCode(StatusCode.FAILURE);
        } else {
            taskResult.setStatusCode(StatusCode.SUCCESS);
            // Extras are set only on SUCCESS. They hold the cached file's absolute path passed by
            // ServiceAgent, so a failed or expired upload carries no path.
            taskResult.setExtras(taskParams.get(TaskParamKey.ExtraValue));
        }
        taskResult.setData(result);
        return taskResult;
    }
}
