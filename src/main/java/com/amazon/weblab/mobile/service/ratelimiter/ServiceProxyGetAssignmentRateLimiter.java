package com.amazon.weblab.mobile.service.ratelimiter;

import android.os.SystemClock;
import android.util.Log;

import com.amazon.weblab.mobile.MobileWeblabMetricNames;
import com.amazon.weblab.mobile.metrics.MobileWeblabMetricTask;
import com.amazon.weblab.mobile.model.CustomerInfo;
import com.amazon.weblab.mobile.model.MobileWeblabException;
import com.amazon.weblab.mobile.model.MobileWeblabTriggerResult;
import com.amazon.weblab.mobile.model.SessionInfo;
import com.amazon.weblab.mobile.model.TreatmentAssignment;
import com.amazon.weblab.mobile.service.IServiceProxy;
import com.amazon.weblab.mobile.service.InternalServerErrorException;
import com.amazon.weblab.mobile.service.MobileWeblabGetTreatmentAssignmentResponse;
import com.amazon.weblab.mobile.service.ServiceCallStatus;
import com.amazon.weblab.mobile.service.ThrottledServiceCallException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * This is a proxy intended to rate limit the call to {@link IServiceProxy#getTreatmentAssignments(SessionInfo, CustomerInfo, Collection)}. 
 * In order to determine if a request should be allowed, the method {@link ServiceProxyGetAssignmentRateLimiter#getTreatmentAssignments(SessionInfo, CustomerInfo, Collection)}
 * evaluates the Rate Limit policies according to a given priority.
 * 
 * The following order determines which policies are evaluated first:
 *    1. {@link ExponentialBackoffRequestRatePolicy} : backs off when a server error is returned.
 *    2. {@link ThrottledRequestRatePolicy} : cools down when the client is being throttled.
 *    3. {@link AlwaysAllowRequestRatePolicy} : allow all getTreatmentAssignments requests. This pattern is used when no other Rate Limiter Policy forbids the request.
 *    
 */
public final class ServiceProxyGetAssignmentRateLimiter implements IServiceProxy {
    private final IServiceProxy mServiceProxy;
    /**
     * Sized by the largest historySizeRequired among the policies. With the default policies that
     * is 1.
     */
    protected RequestHistory mGetTreatmentAssignmentHistoryEntries;
    /**
     * List order is priority order. AlwaysAllowRequestRatePolicy is always last, so some policy
     * always applies.
     */
    private final List<RequestRatePolicy> mRequestRatePolicies = new ArrayList<RequestRatePolicy>();
    private final  String mClientIdentifier;
    /**
     * Starts as the always-allow policy. The first request therefore runs against an empty history
     * without any policy reading its last entry.
     */
    private RequestRatePolicy mCurrentPolicy;
    
    /**
     * Creates a rate limiting proxy
     * 
     * @param service
     *            - the service proxy on which the actual treatment assignment request will be done
     * @param clientIdentifier
     *            - the identifier of the caller, used for metrics
     */
    public ServiceProxyGetAssignmentRateLimiter(final IServiceProxy service, final String clientIdentifier) {
        this(service, createRatePoliciesOrderedByPriority(), clientIdentifier);
    }

    // this constructor is exposed for testing purposes to allow a mocked Policy list to be used
    ServiceProxyGetAssignmentRateLimiter(final IServiceProxy service, final List<RequestRatePolicy> policies, final String clientIdentifier) {
        mServiceProxy = service;
        mClientIdentifier = clientIdentifier;
        
        // Must come before initializeHistoryEntries, which sizes the history from
        // mRequestRatePolicies.
        initializePolicies(policies);
        initializeHistoryEntries();
    }

    /**
     * Creates a list of policy objects used to evaluate if we should make a getTreatmentAssignment call.
     * the policies order follows their priority. 
     * i.e. The policy located in position 0 will be the first to perform the evaluation.
     */
    private static List<RequestRatePolicy> createRatePoliciesOrderedByPriority() {
        final List<RequestRatePolicy> requestRatePolicies = new ArrayList<RequestRatePolicy>(2);
        requestRatePolicies.add(new ExponentialBackoffRequestRatePolicy());
        requestRatePolicies.add(new ThrottledRequestRatePolicy());
        return requestRatePolicies;
    }

    /**
     * Evaluates if this getTreatmentAssignment request should proceed or throw an exception.
     * 
     * @throws MobileWeblabException
     */
    private void evaluateIfRequestIsAllowed(final SessionInfo sessionInfo, final CustomerInfo customerInfo, final Collection<String> weblabs)
            throws MobileWeblabException {

        // if the current Request Rate Policy rejects the request
        if ((mCurrentPolicy != null) && !mCurrentPolicy.allowRequest(sessionInfo, customerInfo, weblabs, mGetTreatmentAssignmentHistoryEntries)) {
            // A rejected request never reaches the service and adds no history entry. The same
            // policy stays current and judges the next call against the same latest entry.
            Log.d("MobileWeblabAndroidClient", mCurrentPolicy.getClass().getSimpleName() + " rejected the request");
            
            // Log the denial as an error.
            MobileWeblabMetricTask.logErrorAsync(
                    MobileWeblabMetricNames.policyDeniedRequest(mCurrentPolicy.getClass().getSimpleName()), "null", mClientIdentifier );
            // Rejection does not call updateRateLimitPolicy, so exponential backoff does not
            // double while requests are being refused.
            throw new MobileWeblabException(mCurrentPolicy.getClass().getSimpleName() + " rejected the request");
        }
        
        if ((mCurrentPolicy != null) && (mCurrentPolicy.getClass()!=AlwaysAllowRequestRatePolicy.class)) {
            Log.d("MobileWeblabAndroidClient", mCurrentPolicy.getClass().getSimpleName() + " allowed the request");
            
            // If the policy is not an AlwaysAllow policy, record that it allowed the request.
            MobileWeblabMetricTask.logMetric(
                    MobileWeblabMetricNames.policyAllowRequest(mCurrentPolicy.getClass().getSimpleName()), mClientIdentifier);
        }
    }

    /**
     * Create a history entry object whose size is the maximum of all request history sizes requested by each rate limit policy.
     */
    private void initializeHistoryEntries() {
        // Starts at 0, so a policy list needing no history yields an empty window.
        int size=0;
        for (RequestRatePolicy policy : mRequestRatePolicies) {
            size = Math.max(size, policy.historySizeRequired());
        }
        mGetTreatmentAssignmentHistoryEntries = new RequestHistory(size);
    }

    /**
     * initialize this class policies. 
     * This method adds a {@link AlwaysAllowRequestRatePolicy} policy at the end of the array, having the least priority.
     */
    private void initializePolicies(List<RequestRatePolicy> policies) {
        // The caller's policies are copied in, so later changes to that list have no effect here.
        mRequestRatePolicies.addAll(policies);
        final AlwaysAllowRequestRatePolicy allowAllRequests = new AlwaysAllowRequestRatePolicy();
        mRequestRatePolicies.add(allowAllRequests);
        mCurrentPolicy = allowAllRequests;
    }

    /**
     * Makes the actual request, records its outcome in the request history and updates the current policy.
     * 
     * @throws MobileWeblabException
     */
    private MobileWeblabGetTreatmentAssignmentResponse makeRequestAndUpdatePolicy(final SessionInfo sessionInfo, final CustomerInfo customerInfo,
            final Collection<String> weblabs) throws MobileWeblabException {

        // Stays ERROR for any other failure, including exceptions not caught below, because the
        // finally block records it regardless.
        ServiceCallStatus status = ServiceCallStatus.ERROR;
        MobileWeblabGetTreatmentAssignmentResponse res;
        try {
            res = mServiceProxy.getTreatmentAssignments(sessionInfo, customerInfo, weblabs);
            status = ServiceCallStatus.SUCCESSFUL;

        } catch (final ThrottledServiceCallException tex) {
            status = ServiceCallStatus.THROTTLED;
            // Rethrown so the caller still sees the failure after it has been recorded.
            throw tex;

        } catch (final InternalServerErrorException ise) {
            status = ServiceCallStatus.INTERNAL_SERVER_ERROR;
            throw ise;

        } finally {
            // Every attempt that reaches the service adds exactly one entry, whatever its outcome.
            mGetTreatmentAssignmentHistoryEntries.addEntry(
                    new GetTreatmentAssignmentEntry(sessionInfo, customerInfo, weblabs, status, SystemClock.elapsedRealtime()));

            // Must follow addEntry, because the policies inspect the newest entry.
            updateRateLimitPolicy();
        }

        return res;
    }

    /**
     * This method checks which Rate Limit Policy should be applied to the getTreatmentAssignment calls.
     * The first applicable policy in priority order becomes the current policy.
     */
    private void updateRateLimitPolicy() {

        // Each policy ahead of the match is asked too. ExponentialBackoffRequestRatePolicy resets
        // its wait inside that call.
        for (RequestRatePolicy policy : mRequestRatePolicies) {
            if (policy.isPolicyApplicable(mGetTreatmentAssignmentHistoryEntries)) {
                mCurrentPolicy = policy;
                MobileWeblabMetricTask.logMetric(
                        MobileWeblabMetricNames.policyApplied(mCurrentPolicy.getClass().getSimpleName()), mClientIdentifier);
                Log.d("MobileWeblabAndroidClient", mCurrentPolicy.getClass().getSimpleName() + " policy was applied");
                // First match wins. The applied metric is logged after every completed request,
                // even when the policy does not change.
                break;
            }
        }
    }

    /**
     * Make a few checks at runtime to determine wether the inputs passed as arguments are valid
     */
    private void validateParams(final SessionInfo sessionInfo, final CustomerInfo customerInfo, final Collection<String> weblabs) {
        // These checks run before the rate check. An empty weblabs collection is accepted.
        if (sessionInfo == null) {
            throw new IllegalArgumentException("Session can't be null");
        }
        if (customerInfo == null) {
            throw new IllegalArgumentException("Customer info can't be null");
        }
        if (weblabs == null) {
            throw new IllegalArgumentException("Weblab list can't be null");
        }

    }

    /**
     * Synchronized, so the check, the service call and the history update happen as one step.
     * Concurrent callers wait for the whole network call.
     */
    @Override
    public final synchronized MobileWeblabGetTreatmentAssignmentResponse getTreatmentAssignments(final SessionInfo sessionInfo,
            final CustomerInfo customerInfo, final Collection<String> weblabs) throws MobileWeblabException {

        validateParams(sessionInfo, customerInfo, weblabs);
        evaluateIfRequestIsAllowed(sessionInfo, customerInfo, weblabs);

        return makeRequestAndUpdatePolicy(sessionInfo, customerInfo, weblabs);
    }

    @Override
    public final MobileWeblabTriggerResult recordTrigger(final TreatmentAssignment assignment, final SessionInfo sessionInfo, CustomerInfo customerInfo)
            throws MobileWeblabException {

        // Not rate limited or synchronized, and never recorded in the history.
        return mServiceProxy.recordTrigger(assignment, sessionInfo, customerInfo);
    }
}
