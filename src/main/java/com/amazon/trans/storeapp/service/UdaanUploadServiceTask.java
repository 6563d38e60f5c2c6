/*
 * Uploads one audit image on a background thread for ServiceAgent.uploadAuditImage. Unlike
 * UdaanServiceTask, the agent reference is typed as UdaanServiceAgent, and the call goes to its
 * upload method rather than execute. The request is typed as AuditImageUploadRequest. The loader
 * id is fixed at 0 and no extras are set on the result.
 */
package com.amazon.trans.storeapp.service;

import android.app.Activity;

import com.amazon.trans.storeapp.asynctasks.GeneralAsyncTask;
import com.amazon.trans.storeapp.asynctasks.TaskParam;
import com.amazon.trans.storeapp.asynctasks.TaskResult;
import com.amazon.trans.storeapp.constants.StatusCode;
import com.amazon.trans.storeapp.constants.TaskParamKey;
import com.amazon.trans.storeapp.dao.entities.OnboardingErrorResponse;
import com.amazon.trans.storeapp.service.facade.udaanModel.audit.AuditImageUploadRequest;

import java.lang.ref.WeakReference;

class UdaanUploadServiceTask extends GeneralAsyncTask {

    final AuditImageUploadRequest request;
    final ServiceAgent outer;
    /**
     * ServiceAgent passes itself, cast to UdaanServiceAgent, as this weakly held instance. outer
     * keeps the ServiceAgent type for the shared TAG field.
     */
    private final WeakReference<UdaanServiceAgent> parentRef;

    public UdaanUploadServiceTask(ServiceAgent outerInstance, UdaanServiceAgent instance, Activity activity, ServiceOperation operation,
                                  AuditImageUploadRequest requestParams) {
        super(activity, 0, operation);
        this.outer = outerInstance;
        this.request = requestParams;
        this.parentRef = new WeakReference<UdaanServiceAgent>(instance);

    }

    @Override
    protected TaskResult doInBackground(TaskParam... params) {
        // The TaskParam is read only for the operation; the request is not taken from it.
        UdaanServiceAgent serviceAgent = parentRef.get();
        TaskParam taskParams = params[0];
        TaskResult taskResult = new TaskResult();
        taskResult.setOperation((WebServiceOperation) taskParams.get(TaskParamKey.Operation));

        // The image request comes from the constructor. Result mapping matches UdaanServiceTask:
        // the "authTokenExpired" marker is an expired session, null or an OnboardingErrorResponse
        // fails, and anything else succeeds.
        Object result = serviceAgent.upload((ServiceOperation) taskParams.get(TaskParamKey.Operation), request);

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
