// Stand-in for the weblab client library's IMobileWeblabTreatmentAndTriggerResult: a treatment read together
// with the pending result of recording its trigger.
package com.amazon.weblab.mobile;

import com.amazon.weblab.mobile.model.MobileWeblabTriggerResult;

import java.util.concurrent.Future;

public interface IMobileWeblabTreatmentAndTriggerResult {

    String getTreatment();

    Future<MobileWeblabTriggerResult> getTriggerResult();
}
