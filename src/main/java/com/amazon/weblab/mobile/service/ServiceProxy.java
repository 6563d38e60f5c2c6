/*
 * Talks to the weblab service for two operations: fetching treatment assignments for a set of
 * weblab names, and recording a trigger for one assignment. Both resolve a base path from the
 * session's marketplace and the configured endpoint, build a request, invoke the shared
 * ServiceClient and time the call for metrics. constructTreatmentMap splits fetched results into
 * ready assignments and builders for weblabs that came back without a treatment. recordTrigger
 * checks a RequestFilterCache before going to the network. On an allocation mismatch, it rebuilds
 * assignments from the trigger response and hands them to the listener.
 */
package com.amazon.weblab.mobile.service;

import android.util.Log;

import com.amazon.mls.api.LoggingApi;
import com.amazon.mls.api.events.pmet.PmetEvent;
import com.amazon.mls.api.loggers.Logger;
import com.amazon.weblab.mobile.experimental.PlatformWeblabs;
import com.amazon.weblab.mobile.experimental.PlatformWeblabsGlobalState;
import com.amazon.weblab.mobile.metrics.MobileWeblabMetricTask;
import com.amazon.weblab.mobile.model.CustomerInfo;
import com.amazon.weblab.mobile.model.MobileWeblabException;
import com.amazon.weblab.mobile.model.MobileWeblabTriggerResult;
import com.amazon.weblab.mobile.model.SessionInfo;
import com.amazon.weblab.mobile.model.TreatmentAssignment;
import com.amazon.weblab.mobile.settings.IMobileWeblabClientAttributes;
import com.amazon.weblab.mobile.settings.IMobileWeblabRuntimeConfiguration;
import com.amazon.weblab.mobile.settings.Interval;
import com.amazon.weblab.mobile.settings.MobileWeblabServiceEndpoint;
import com.amazon.weblab.mobile.utils.TestUtils;

import java.io.IOException;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.concurrent.TimeUnit;

class ServiceProxy implements IServiceProxy {

    /**
     * Supplies the client identifier attached to every metric, and the weblab map of default
     * treatments read when the service omits a treatment.
     */
    private IMobileWeblabClientAttributes mAttributes;
    private BasePathProvider mBasePathProvider;
    /**
     * Holds triggers that were recorded successfully, so recordTrigger can answer repeats without
     * a network call.
     */
    private RequestFilterCache mRequestFilterCache;
    /**
     * Receives the rebuilt assignments whenever the service rejects a trigger for allocation
     * mismatch.
     */
    private ITriggerRequestListener mListener;
    private ServiceClient mClient;
    /**
     * Fallback lifetime for fetched assignments when a service response carries no TTL.
     */
    private Interval mDefaultTtl;
    private MobileWeblabServiceEndpoint mEndpointType;

    /**
     * Every required input is checked up front, so later calls can use the listener, weblab map,
     * TTL and endpoint without null checks. The request cache and the service client both receive
     * the client identifier, and the client also gets the configured network retry count.
     */
    ServiceProxy(final IMobileWeblabClientAttributes attr, final IMobileWeblabRuntimeConfiguration runtimeConf,
            final ITriggerRequestListener listener) {
        if (listener == null) {
            throw new IllegalArgumentException("listener can't be null.");
        }
        if (attr == null) {
            throw new IllegalArgumentException("attr can't be null.");
        }
        if (attr.getWeblabs() == null) {
            throw new IllegalArgumentException("weblab map in attr can't be null.");
        }
        if (runtimeConf == null) {
            throw new IllegalArgumentException("runtimeConf can't be null.");
        }
        if (runtimeConf.getTtl() == null) {
            throw new IllegalArgumentException("ttl in runtimeConf can't be null.");
        }
        if (runtimeConf.getEndpoint() == null) {
            throw new IllegalArgumentException("endpoint in runtimeConf can't be null.");
        }

        mListener = listener;
        mAttributes = attr;
        mDefaultTtl = runtimeConf.getTtl();
        mEndpointType = runtimeConf.getEndpoint();
        mRequestFilterCache = new RequestFilterCache(mAttributes.getIdentifier());
        mBasePathProvider = new BasePathProvider();
        mClient = new ServiceClient(runtimeConf.getNetworkRetries(), mAttributes.getIdentifier());
    }

    /**
     * Single factory used here and by DeactivatedTreatmentAssignmentBuilder, so both kinds of
     * assignment are created through the same constructor call.
     */
    static TreatmentAssignment createTreatmentAssignment(final String weblabName, final String treatment,
            final String version, final Date dateModified, final Date dateExpiration, final boolean mayTrigger) {
        return new TreatmentAssignment(weblabName, treatment, version, dateModified, dateExpiration, mayTrigger, 0L);
    }

    @Override
    public MobileWeblabGetTreatmentAssignmentResponse getTreatmentAssignments(final SessionInfo info,
            final CustomerInfo customerInfo, final Collection<String> weblabNames) throws MobileWeblabException {
        // An empty name list returns before the session check, so no request is sent and empty
        // maps come back even when info is null.
        if (weblabNames.isEmpty()) {
            return new MobileWeblabGetTreatmentAssignmentResponse(Collections.<String, TreatmentAssignment> emptyMap(),
                    Collections.<String, MobileWeblabGetTreatmentAssignmentResponse.DeactivatedTreatmentAssignmentBuilder> emptyMap());
        } else if (info == null) {
            throw new IllegalArgumentException("sessionInfo can't be null.");
        }

        MobileWeblabGetTreatmentAssignmentResponse treatmentAssignmentResponse;

        String basePath = mBasePathProvider.getBasePath(info.getMarketplaceId(), mEndpointType);
        ServiceRequest request = new AssignmentsServiceRequest(mAttributes, info, customerInfo, weblabNames);
        try {
            // Wall-clock milliseconds around invoke give the latency. It is reported only when the
            // call returns assignments.
            double invokeTimeStart = System.currentTimeMillis();
            ServiceResponse response = mClient.invoke(basePath, request);
            double invokeTimeEnd = System.currentTimeMillis();
            double timeElapsed = invokeTimeEnd - invokeTimeStart;
            Map<String, ServiceAssignment> serviceAssignments = response.getAssignments();
            // A null or empty assignment map counts as a failure. It is logged, counted and thrown
            // as MobileWeblabException, which is not caught by the IOException handler below.
            if (serviceAssignments == null || serviceAssignments.isEmpty()) {
                Log.e("MobileWeblabAndroidClient", "Service doesn't return assignments.");
                MobileWeblabMetricTask.logErrorAsync("ServiceProxyGetTreatmentAssignmentsNullOrEmptyFailure",
                        "Service doesn't return assignments.", mAttributes.getIdentifier());
                throw new MobileWeblabException("Service doesn't return assignments.");
            }

            TestUtils.logDebugForAutomation("Successfully retrieved " + serviceAssignments.size()
                    + " assignments from the service.");

            MobileWeblabMetricTask.logMetric("ServiceProxyGetTreatmentAssignmentsSuccess",
                    mAttributes.getIdentifier());
            MobileWeblabMetricTask.logTimeAsync("ServiceProxyGetTreatmentAssignmentsInvokeTime", timeElapsed,
                    mAttributes.getIdentifier());

            // A null TTL here is replaced by the configured default inside constructTreatmentMap.
            Interval ttl = response.getTtl();
            treatmentAssignmentResponse = constructTreatmentMap(weblabNames, serviceAssignments, ttl);

        } catch (IOException ex) {
            // I/O failures from invoke are logged, counted with the exception message and wrapped,
            // so callers only see MobileWeblabException.
            Log.e("MobileWeblabAndroidClient", "Exception retrieving assignments from service.", ex);
            MobileWeblabMetricTask.logErrorAsync("ServiceProxyGetTreatmentAssignmentsFailure", ex.getMessage(),
                    mAttributes.getIdentifier());
            throw new MobileWeblabException(ex);
        }

        return treatmentAssignmentResponse;
    }

    /**
     * All results share one modified time and one expiration. Requested names that the service did
     * not return are left out of both maps. Names the service returned but that were not requested
     * are ignored because the loop runs over weblabNames.
     */
    private MobileWeblabGetTreatmentAssignmentResponse constructTreatmentMap(final Collection<String> weblabNames,
            final Map<String, ServiceAssignment> serviceAssignments, final Interval ttl) {
        Interval effectiveTtl = ttl != null ? ttl : mDefaultTtl;

        Date dateModified = Calendar.getInstance().getTime();
        // Expiration is now plus the effective TTL. For example, a 30-minute TTL taken at time T
        // gives T + 1,800,000 ms.
        Date dateExpiration = new Date(dateModified.getTime() + effectiveTtl.convertTo(TimeUnit.MILLISECONDS));

        Map<String, TreatmentAssignment> treatmentAssignments = new HashMap<String, TreatmentAssignment>(serviceAssignments.size());
        Map<String, MobileWeblabGetTreatmentAssignmentResponse.DeactivatedTreatmentAssignmentBuilder> deactivatedWeblbas = new HashMap<String, MobileWeblabGetTreatmentAssignmentResponse.DeactivatedTreatmentAssignmentBuilder>();

        for (String weblab : weblabNames) {
            if (serviceAssignments.containsKey(weblab)) {
                ServiceAssignment assignment = serviceAssignments.get(weblab);

                String version = assignment.getVersion();
                String treatment = assignment.getTreatment();

                // The version is patched only when something is missing. No treatment gives the
                // Default version whatever the service sent. A treatment without a version gives
                // the Locked version. When both are present, the service's version is kept.
                if (treatment == null || version == null) {
                    version = (treatment == null) ? "com.amazon.weblab.mobile.version.Default"
                            : "com.amazon.weblab.mobile.version.Locked";
                }

                // With the fix enabled, a missing treatment stays null here, so the weblab goes to
                // the deactivated builders below.
                if (!PlatformWeblabsGlobalState.isDWRCacheFixEnabled()) {
                    /*
                     * Without the DWR cache fix, a missing treatment falls back to the default value from the
                     * weblab map
                     */
                    if (treatment == null) {
                        treatment = mAttributes.getWeblabs().get(weblab);
                    }
                }

                // Only weblabs that now have a treatment get an assignment, carrying the service's
                // mayTrigger flag. The rest get a builder that is given its treatment later.
                if (treatment != null) {
                    TreatmentAssignment treatmentAssignment = createTreatmentAssignment(weblab, treatment, version,
                            dateModified, dateExpiration, assignment.getMayTrigger());
                    treatmentAssignments.put(weblab, treatmentAssignment);
                } else {
                    DeactivatedTreatmentAssignmentBuilder builder = new DeactivatedTreatmentAssignmentBuilder(weblab,
                            dateModified, dateExpiration);
                    deactivatedWeblbas.put(weblab, builder);
                }
            }
        }
        return new MobileWeblabGetTreatmentAssignmentResponse(treatmentAssignments, deactivatedWeblbas);
    }

    /**
     * Produces the single map passed to the mismatch listener. With the DWR cache fix on, each
     * deactivated builder is built with whatever default the weblab map holds for that name,
     * possibly null. The result is put into the map obtained from getTreatmentAssignments, so live
     * and deactivated weblabs arrive together.
     */
    @SuppressWarnings("unchecked")
    private Map<String, TreatmentAssignment> constructRecordTriggerMap(
            MobileWeblabGetTreatmentAssignmentResponse assignmentResponse) {
        Map<String, TreatmentAssignment> builtAssignments;

        if (!PlatformWeblabsGlobalState.isDWRCacheFixEnabled()) {
            /*
             * Without the DWR cache fix, deactivated weblabs are not added to the result
             */
            builtAssignments = assignmentResponse.getTreatmentAssignments();
        } else {
            builtAssignments = assignmentResponse.getTreatmentAssignments();

            for (Entry<String, MobileWeblabGetTreatmentAssignmentResponse.DeactivatedTreatmentAssignmentBuilder> deactivatedEntry : assignmentResponse
                    .getDeactivatedWeblabs().entrySet()) {
                TreatmentAssignment builtDeactivatedAssignment = deactivatedEntry.getValue().build(
                        mAttributes.getWeblabs().get(deactivatedEntry.getKey()));
                builtAssignments.put(deactivatedEntry.getKey(), builtDeactivatedAssignment);
            }
        }
        return builtAssignments;
    }

    /**
     * Sends one trigger and classifies the answer from the response's assignment map. Both I/O
     * failures and an over-long URI are thrown as MobileWeblabException, each with its own failure
     * metric.
     */
    private MobileWeblabTriggerResult recordTriggerImpl(final TreatmentAssignment treatment, final SessionInfo info,
            final CustomerInfo customerInfo) throws MobileWeblabException {
        String basePath = mBasePathProvider.getBasePath(info.getMarketplaceId(), mEndpointType);
        ServiceRequest request = new TriggersServiceRequest(mAttributes, info, customerInfo,
                Collections.singleton(treatment));
        MobileWeblabTriggerResult triggerResult;

        try {
            double invokeTimeStart = System.currentTimeMillis();
            ServiceResponse response = mClient.invoke(basePath, request);
            double invokeTimeEnd = System.currentTimeMillis();
            double timeElapsed = invokeTimeEnd - invokeTimeStart;

            Map<String, ServiceAssignment> serviceAssignments = response.getAssignments();

            // The service returning an assignment for the triggered weblab is read as a mismatch.
            // If that weblab is absent from the response, the trigger counts as successful.
            if (serviceAssignments.containsKey(treatment.getWeblabName())) {
                triggerResult = MobileWeblabTriggerResult.REJECTED_FOR_ALLOCATION_MISMATCH;
            } else {
                triggerResult = MobileWeblabTriggerResult.SUCCESSFUL;
            }

            if (triggerResult == MobileWeblabTriggerResult.REJECTED_FOR_ALLOCATION_MISMATCH) {
                TestUtils.logIfUnderTest("Trigger rejected for allocation mismatch for weblab "
                        + treatment.getWeblabName() + " and treatment " + treatment.getTreatment());

                // Assignments are rebuilt for just this weblab, using the trigger response's TTL
                // or the default. The listener receives that map along with the session and
                // customer.
                Set<String> requestedWeblabNames = Collections.singleton(treatment.getWeblabName());
                Map<String, ServiceAssignment> recordTriggerServiceAssignments = response.getAssignments();
                Interval ttl = response.getTtl();
                MobileWeblabGetTreatmentAssignmentResponse assignmentResponse = constructTreatmentMap(
                        requestedWeblabNames, recordTriggerServiceAssignments, ttl);
                Map<String, TreatmentAssignment> builtAssignments = constructRecordTriggerMap(assignmentResponse);
                mListener.notifyMismatchAllocation(info, customerInfo, builtAssignments);
                MobileWeblabMetricTask.logMetric("ServiceProxyRecordTriggerAllocationMismatch",
                        mAttributes.getIdentifier());
                // Invoke time is logged on both branches, so mismatched triggers are timed as well
                // as successful ones.
                MobileWeblabMetricTask.logTimeAsync("ServiceProxyRecordTriggerInvokeTime", timeElapsed,
                        mAttributes.getIdentifier());
            } else {
                TestUtils.logIfUnderTest("Trigger successfully recorded for weblab " + treatment.getWeblabName()
                        + " and treatment " + treatment.getTreatment());
                MobileWeblabMetricTask.logMetric("ServiceProxyRecordTriggerSuccess", mAttributes.getIdentifier());
                // The MLS_DATA_LOSS_TEST weblab reports success three more ways: a per-weblab
                // metric, a high-priority count of 1, and a PmetEvent with value 1.0 sent straight
                // through LoggingApi.
                if (treatment.getWeblabName().equals(PlatformWeblabs.MLS_DATA_LOSS_TEST.getWeblabName())) {
                    MobileWeblabMetricTask.logMetric(
                            "ServiceProxyRecordTriggerSuccess/" + treatment.getWeblabName(),
                            mAttributes.getIdentifier());
                    MobileWeblabMetricTask.logHighPriorityCountAsync("ServiceProxyRecordTriggerSuccessDcmHigh/"
                            + treatment.getWeblabName(), mAttributes.getIdentifier(), 1);

                    // Only IllegalArgumentException from getting the logger, building the event or
                    // logging it is swallowed. Other exceptions still propagate.
                    try {
                        final Logger loggingApi = LoggingApi.getLogger();
                        final PmetEvent pmetEvent = new PmetEvent(mAttributes.getIdentifier(),
                                "ServiceProxyRecordTriggerSuccessMls/" + treatment.getWeblabName(), 1.0d);
                        loggingApi.log(pmetEvent);
                    } catch (IllegalArgumentException e) {
                        // Failures to log the MLS event are ignored
                    }
                }
                MobileWeblabMetricTask.logTimeAsync("ServiceProxyRecordTriggerInvokeTime", timeElapsed,
                        mAttributes.getIdentifier());
            }
        } catch (IOException ex) {
            TestUtils.logIfUnderTest("Exception while recording trigger for weblab " + treatment.getWeblabName()
                    + " and treatment " + treatment.getTreatment());
            // Failures are counted twice, once under the overall name and once under a name that
            // includes the weblab.
            MobileWeblabMetricTask.logErrorAsync("ServiceProxyRecordTriggerFailure", ex.getMessage(),
                    mAttributes.getIdentifier());
            MobileWeblabMetricTask.logErrorAsync("ServiceProxyRecordTriggerFailure/"
                    + treatment.getWeblabName(), ex.getMessage(), mAttributes.getIdentifier());
            throw new MobileWeblabException(ex);
        } catch (UriTooLongException ex) {
            TestUtils.logIfUnderTest("Exception while recording trigger for weblab " + treatment.getWeblabName()
                    + " and treatment " + treatment.getTreatment());
            MobileWeblabMetricTask.logErrorAsync("ServiceProxyRecordTriggerFailureURITooLong", ex.getMessage(),
                    mAttributes.getIdentifier());
            throw new MobileWeblabException(ex);
        }
        return triggerResult;
    }

    /**
     * A cache hit returns SUCCESSFUL with no network call and no implicit triggers. Otherwise the
     * trigger is sent, and then the treatments listed by PlatformWeblabsGlobalState are triggered
     * as well.
     */
    @Override
    public MobileWeblabTriggerResult recordTrigger(final TreatmentAssignment treatment, final SessionInfo info,
            final CustomerInfo customerInfo) throws MobileWeblabException {
        if (treatment == null) {
            throw new IllegalArgumentException("treatment can't be null.");
        }
        if (info == null) {
            throw new IllegalArgumentException("sessionInfo can't be null.");
        }

        MobileWeblabTriggerResult triggerResult;
        if (mRequestFilterCache.isCacheHit(info, customerInfo, treatment)) {
            triggerResult = MobileWeblabTriggerResult.SUCCESSFUL;
        } else {
            triggerResult = recordTriggerImpl(treatment, info, customerInfo);

            // Only successes are cached, so a trigger rejected for allocation mismatch is sent
            // again on the next call instead of being answered locally.
            if (triggerResult == MobileWeblabTriggerResult.SUCCESSFUL) {
                mRequestFilterCache.addTriggerRequest(info, customerInfo, treatment);
            }

            // we will push implicit treatments only if the actual call is either successful or rejected due to
            // allocation mismatch
            List<TreatmentAssignment> mlsTreatments = PlatformWeblabsGlobalState.getTreatmentsToTrigger();
            // Implicit treatments go straight to recordTriggerImpl. They bypass the cache, their
            // results are discarded, and an exception from any of them leaves recordTrigger even
            // though the main trigger was already recorded.
            if (mlsTreatments != null) {
                for (TreatmentAssignment t : mlsTreatments) {
                    // The MLS_DATA_LOSS_TEST treatment is sent only while isMlsDataLossTestActive
                    // returns true. Every other listed treatment is sent unconditionally.
                    if (t.getWeblabName().equals(PlatformWeblabs.MLS_DATA_LOSS_TEST.getWeblabName())) {
                        if (PlatformWeblabsGlobalState.isMlsDataLossTestActive()) {
                            recordTriggerImpl(t, info, customerInfo);
                        }
                    } else {
                        recordTriggerImpl(t, info, customerInfo);
                    }
                }
            }
        }

        return triggerResult;
    }
}
