// Stand-in for the weblab client library's WeblabBase: a weblab's treatment as read for one session; a trigger
// is recorded with the service on the client's executor when the treatment may trigger and is not locked.
package com.amazon.weblab.mobile;

import com.amazon.weblab.mobile.model.CustomerInfo;
import com.amazon.weblab.mobile.model.MobileWeblabException;
import com.amazon.weblab.mobile.model.MobileWeblabTriggerResult;
import com.amazon.weblab.mobile.model.SessionInfo;
import com.amazon.weblab.mobile.model.TreatmentAssignment;
import com.amazon.weblab.mobile.service.IServiceProxy;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

class WeblabBase implements IMobileWeblab {

    private final TreatmentAssignment mTreatment;
    private final SessionInfo mSessionInfo;
    private final CustomerInfo mCustomerInfo;
    private final ExecutorService mExecutor;
    private final IServiceProxy mProxy;
    private final String mClientIdentifier;

    WeblabBase(TreatmentAssignment treatment, SessionInfo sessionInfo, CustomerInfo customerInfo,
            ExecutorService executor, IServiceProxy proxy, String clientIdentifier) {
        mTreatment = treatment;
        mSessionInfo = sessionInfo;
        mCustomerInfo = customerInfo;
        mExecutor = executor;
        mProxy = proxy;
        mClientIdentifier = clientIdentifier;
    }

    @Override
    public String getName() {
        return mTreatment.getWeblabName();
    }

    @Override
    public String getTreatmentAssignment() {
        return mTreatment.getTreatment();
    }

    @Override
    public IMobileWeblabTreatmentAndTriggerResult getTreatmentAndRecordTrigger() {
        return new MobileWeblabTreatmentAndTriggerResult(getTreatmentAssignment(), recordTrigger());
    }

    @Override
    public Future<MobileWeblabTriggerResult> recordTrigger() {
        if (!mTreatment.canTrigger() || mTreatment.isLocked()) {
            return new MobileWeblabFailedImmediateFuture<MobileWeblabTriggerResult>(new MobileWeblabException(
                    "Weblab " + getName() + " of client " + mClientIdentifier + " has no treatment that can trigger"));
        }
        return mExecutor.submit(new Callable<MobileWeblabTriggerResult>() {
            @Override
            public MobileWeblabTriggerResult call() throws MobileWeblabException {
                return mProxy.recordTrigger(mTreatment, mSessionInfo, mCustomerInfo);
            }
        });
    }
}
