/*
 * Runs one device-token operation on an AsyncTask background thread and turns the agent's reply
 * into a TaskResult with a status code. ServiceAgent.callDeviceTokenService creates the task with
 * the operation and request, then starts it with a TaskParam. doInBackground calls back into the
 * agent's execute and logs the outcome under the agent's TAG.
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

class DeviceTokenServiceInvokerTask extends GeneralAsyncTask {

    final Object request;
    private final WeakReference<ServiceAgent> parentRef;
    final ServiceAgent outer;

    public DeviceTokenServiceInvokerTask(ServiceAgent outerInstance, ServiceAgent instance, Activity activity, ServiceOperation operation, Object requestParams) {
        // The loader id is fixed at 0; unlike StormServiceInvokerTask, the caller cannot supply
        // one.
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
        // Extras are copied before the service call, so they appear on the result whatever status
        // follows.
        taskResult.setExtras(taskParams.get(TaskParamKey.ExtraValue));
        // The request sent is the constructor's requestParams; the RequestParams entry in the
        // TaskParam is not read here.
        Object result = serviceAgent.execute((ServiceOperation) taskParams.get(TaskParamKey.Operation), request);
        // A reply whose toString() is "authTokenExpired" maps to SESSION_EXPIRED. Null or an
        // OnboardingErrorResponse maps to FAILURE, and anything else maps to SUCCESS. The raw
        // reply is stored as data in all three cases.
        if (result != null && result.toString().equals("authTokenExpired")) {
            taskResult.setStatusCode(StatusCode.SESSION_EXPIRED);
            LogUtils.e(outer.TAG, "Auth error while connecting to DTS");
        } else if (result == null || result instanceof OnboardingErrorResponse) {
            //fail
            taskResult.setStatusCode(StatusCode.FAILURE);
            LogUtils.e(outer.TAG, "Error while connecting to DTS");

        } else {
            //success
            taskResult.setStatusCode(StatusCode.SUCCESS);
            LogUtils.d(outer.TAG, "Call successfully sent to DTS");

        }
        taskResult.setData(result);
        return taskResult;
    }
}
