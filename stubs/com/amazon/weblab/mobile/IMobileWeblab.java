// Stand-in for the weblab client library's IMobileWeblab: one registered weblab with its current treatment.
package com.amazon.weblab.mobile;

import com.amazon.weblab.mobile.model.MobileWeblabTriggerResult;

import java.util.concurrent.Future;

public interface IMobileWeblab {

    String getName();

    String getTreatmentAssignment();

    IMobileWeblabTreatmentAndTriggerResult getTreatmentAndRecordTrigger();

    Future<MobileWeblabTriggerResult> recordTrigger();
}
