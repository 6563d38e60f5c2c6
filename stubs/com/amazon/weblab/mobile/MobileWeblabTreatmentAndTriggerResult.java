// Stand-in for the weblab client library's MobileWeblabTreatmentAndTriggerResult.
package com.amazon.weblab.mobile;

import com.amazon.weblab.mobile.model.MobileWeblabTriggerResult;

import java.util.concurrent.Future;

final class MobileWeblabTreatmentAndTriggerResult implements IMobileWeblabTreatmentAndTriggerResult {

    private final String mTreatment;
    private final Future<MobileWeblabTriggerResult> mTriggerResult;

    MobileWeblabTreatmentAndTriggerResult(String treatment, Future<MobileWeblabTriggerResult> triggerResult) {
        mTreatment = treatment;
        mTriggerResult = triggerResult;
    }

    @Override
    public String getTreatment() {
        return mTreatment;
    }

    @Override
    public Future<MobileWeblabTriggerResult> getTriggerResult() {
        return mTriggerResult;
    }
}
