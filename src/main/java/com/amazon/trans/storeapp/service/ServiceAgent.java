/*
 * Builds request objects for store, package, payment and audit operations and runs each on a
 * background task that calls back into this agent's execute, or upload for audit images. Most
 * public methods stamp the request with AppConfig.getNonEmptyStoreId(), then hand it to a
 * dispatcher. callService starts a StormServiceInvokerTask and returns it, and callUdaanService
 * starts an UdaanServiceTask. callDeviceTokenService and callPODUploadService start their tasks
 * without returning them. Dispatchers pack the operation, the request and an optional extra value
 * into a TaskParam, and the Storm and device-token tasks copy that extra value onto their
 * TaskResult.
 */
package com.amazon.trans.storeapp.service;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.amazon.trans.storeapp.StoreApp;
import com.amazon.trans.storeapp.activities.earnings.DisputeParams;
import com.amazon.trans.storeapp.appconfig.AppConfig;
import com.amazon.trans.storeapp.asynctasks.AsyncTaskListener;
import com.amazon.trans.storeapp.asynctasks.TaskParam;
import com.amazon.trans.storeapp.constants.ClientId;
import com.amazon.trans.storeapp.constants.CustomerDocumentType;
import com.amazon.trans.storeapp.constants.PackageType;
import com.amazon.trans.storeapp.constants.PaymentMethod;
import com.amazon.trans.storeapp.constants.Reason;
import com.amazon.trans.storeapp.constants.ShipmentStatus;
import com.amazon.trans.storeapp.constants.TaskParamKey;
import com.amazon.trans.storeapp.dao.entities.AccessPointAttributes;
import com.amazon.trans.storeapp.dao.entities.Amount;
import com.amazon.trans.storeapp.dao.entities.Jurisdiction;
import com.amazon.trans.storeapp.dao.entities.Package;
import com.amazon.trans.storeapp.dao.entities.PartnerDetails;
import com.amazon.trans.storeapp.dao.entities.Payee;
import com.amazon.trans.storeapp.dao.entities.Payment;
import com.amazon.trans.storeapp.dao.entities.TrackingIdDetails;
import com.amazon.trans.storeapp.service.facade.model.AcceptEODReconciliationSummaryInput;
import com.amazon.trans.storeapp.service.facade.model.ApprovePaymentAdviceRequest;
import com.amazon.trans.storeapp.service.facade.model.AuthorizeRequest;
import com.amazon.trans.storeapp.service.facade.model.CheckDeviceEligibilityRequest;
import com.amazon.trans.storeapp.service.facade.model.ClientInfo;
import com.amazon.trans.storeapp.service.facade.model.CustomDate;
import com.amazon.trans.storeapp.service.facade.model.DateRange;
import com.amazon.trans.storeapp.service.facade.model.DisputePaymentAdviceRequest;
import com.amazon.trans.storeapp.service.facade.model.GetBalanceForPackageInput;
import com.amazon.trans.storeapp.service.facade.model.GetCReturnPackageLocationCodeInput;
import com.amazon.trans.storeapp.service.facade.model.GetContainersInput;
import com.amazon.trans.storeapp.service.facade.model.GetDeliveryPerformanceMetricsForStoreInput;
import com.amazon.trans.storeapp.service.facade.model.GetMfaStatusRequest;
import com.amazon.trans.storeapp.service.facade.model.GetPackageByClientReferenceInput;
import com.amazon.trans.storeapp.service.facade.model.GetPackageByDropperReferenceIdInput;
import com.amazon.trans.storeapp.service.facade.model.GetPackageByRecipientReferenceIdInput;
import com.amazon.trans.storeapp.service.facade.model.GetPackagesForCashTransferInput;
import com.amazon.trans.storeapp.service.facade.model.GetPackagesForReconciliationInput;
import com.amazon.trans.storeapp.service.facade.model.GetPackagesInput;
import com.amazon.trans.storeapp.service.facade.model.GetPaymentAdviceRequest;
import com.amazon.trans.storeapp.service.facade.model.GetPaymentAdvicesApplicableForMonthRequest;
import com.amazon.trans.storeapp.service.facade.model.GetPaymentConfigRequest;
import com.amazon.trans.storeapp.service.facade.model.GetStoreAppVersionInput;
import com.amazon.trans.storeapp.service.facade.model.GetStoreFrontSummaryInput;
import com.amazon.trans.storeapp.service.facade.model.GetStorePerformanceScoreInput;
import com.amazon.trans.storeapp.service.facade.model.GetUserDebriefDetailsInput;
import com.amazon.trans.storeapp.service.facade.model.GetUsersForDebriefInput;
import com.amazon.trans.storeapp.service.facade.model.GetVerificationDetailsInput;
import com.amazon.trans.storeapp.service.facade.model.MissingPackage;
import com.amazon.trans.storeapp.service.facade.model.PaymentDetails;
import com.amazon.trans.storeapp.service.facade.model.ReconciledPackageDetail;
import com.amazon.trans.storeapp.service.facade.model.ReturnPackagesAtXPTInput;
import com.amazon.trans.storeapp.service.facade.model.SaveCustomerDocumentInput;
import com.amazon.trans.storeapp.service.facade.model.SetPackageAsDeliveredInput;
import com.amazon.trans.storeapp.service.facade.model.SetPackageAsDepartedInput;
import com.amazon.trans.storeapp.service.facade.model.SetPackageAsMissingInput;
import com.amazon.trans.storeapp.service.facade.model.SetPackageWithAccessPointInput;
import com.amazon.trans.storeapp.service.facade.model.SetPackagesAsUndeliverableInput;
import com.amazon.trans.storeapp.service.facade.model.SetPackagesWithAccessPointInput;
import com.amazon.trans.storeapp.service.facade.model.StorePackage;
import com.amazon.trans.storeapp.service.facade.model.UpdatePackagesAsReconciledInput;
import com.amazon.trans.storeapp.service.facade.model.UpdatePaymentAsCollectedInput;
import com.amazon.trans.storeapp.service.facade.model.UpdateStoreAppPreferencesRequest;
import com.amazon.trans.storeapp.service.facade.model.User;
import com.amazon.trans.storeapp.service.facade.model.UserCODReconciliationInput;
import com.amazon.trans.storeapp.service.facade.udaanModel.audit.AuditImageUploadRequest;
import com.amazon.trans.storeapp.service.facade.udaanModel.audit.AuditRequest;
import com.amazon.trans.storeapp.service.facade.udaanModel.deals.FileStreamRequest;
import com.amazon.trans.storeapp.service.facade.udaanModel.earnings.MissedOrdersRequest;
import com.amazon.trans.storeapp.service.facade.udaanModel.earnings.UdaanEarningsRequest;
import com.amazon.trans.storeapp.service.facade.udaanModel.earnings.detailedEarnings.AssociatePeriodicEarningsInput;
import com.amazon.trans.storeapp.service.facade.udaanModel.earnings.detailedEarnings.EarningByEventTypeRequest;
import com.amazon.trans.storeapp.service.facade.udaanModel.feedback.GetIssueDetailsRequest;
import com.amazon.trans.storeapp.service.facade.udaanModel.feedback.IssueTrackerRequest;
import com.amazon.trans.storeapp.service.facade.udaanModel.rewards.GetAssociateEarningAndRewardsRequest;
import com.amazon.trans.storeapp.service.facade.udaanModel.rewards.GetCampaignActivitiesRequest;
import com.amazon.trans.storeapp.service.facade.udaanModel.rewards.GetTopStoresRequest;
import com.amazon.trans.storeapp.service.storm.model.Pagination;
import com.amazon.trans.storeapp.util.CacheManager;
import com.amazon.trans.storeapp.util.EncryptionUtil;
import com.amazon.trans.storeapp.util.FileUtil;
import com.amazon.trans.storeapp.util.LogUtils;
import com.amazon.trans.storeapp.util.PrefUtils;
import com.google.common.collect.ImmutableMap;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ServiceAgent extends AuthenticatedWebService {

    /**
     * Resolves to the concrete subclass's simple name, because this class is abstract. The invoker
     * tasks also log under this tag through their outer field.
     */
    final String TAG = this.getClass().getSimpleName();

    /**
     * An immutable one-entry map tagging the event source as this app. It is attached to
     * undeliverable and single received-package requests. Because it is immutable, one shared
     * instance can go on many requests without any of them altering it.
     */
    private static final ImmutableMap<String, String> EVENT_ATTRIBUTES = ImmutableMap.of("source", "StoreApp");

    /**
     * The page size set on every Pagination built here: cash transfer, reconciliation, and the
     * dropper and recipient lookups. The caller's pagination key selects the page.
     */
    private final int paginationLimit = 1000;

    public ServiceAgent() {
    }

    /**
     * Shared by updateContainersAsReceived and updatePackagesAsReceived, which send the same
     * request shape under different operations. Each TrackingIdDetails becomes one ClientInfo
     * carrying its client id, with its tracking id as the reference id, in list order. The whole
     * batch gets the RECEIVED substate. An empty list yields a request with an empty client list,
     * and a null list throws NullPointerException at the loop.
     */
    private SetPackagesWithAccessPointInput buildSetPackagesWithAccessPointInput(final List<TrackingIdDetails> trackingIdDetails) {
        SetPackagesWithAccessPointInput setPackagesWithAccessPointInput = new SetPackagesWithAccessPointInput();
        setPackagesWithAccessPointInput.setAccessPointId(AppConfig.getNonEmptyStoreId());
        setPackagesWithAccessPointInput.setSubState(ShipmentStatus.RECEIVED.getFacadeCode());

        List<ClientInfo> clientReferenceIds = new LinkedList<ClientInfo>();

        for (TrackingIdDetails trackingIdDetail : trackingIdDetails) {
            ClientInfo clientInfo = new ClientInfo();
            clientInfo.setClientId(trackingIdDetail.getClientId());
            clientInfo.setClientReferenceId(trackingIdDetail.getTrackingId());
            clientReferenceIds.add(clientInfo);
        }
        setPackagesWithAccessPointInput.setClientInfoList(clientReferenceIds);
        return setPackagesWithAccessPointInput;
    }

    /**
     * Starts a DeviceTokenServiceInvokerTask, passing this agent as both outer and the weakly held
     * instance. The task sends requestParams from its constructor and copies extraVal onto its
     * result. storeTokenDetails passes null for the listener, the activity and the extra value.
     */
    private void callDeviceTokenService(ServiceOperation operation, Object requestParams, Object extraVal, AsyncTaskListener listener, Activity activity) {
        TaskParam taskParam = new TaskParam();
        taskParam.put(TaskParamKey.Operation, operation);
        taskParam.put(TaskParamKey.RequestParams, requestParams);
        taskParam.put(TaskParamKey.ExtraValue, extraVal);
        DeviceTokenServiceInvokerTask dtsInvoker = new DeviceTokenServiceInvokerTask(this, this, activity, operation, requestParams);
        dtsInvoker.setListener(listener);
        dtsInvoker.execute(taskParam);
    }

    /**
     * Starts one PODUploadTask per call, and no listener is set on it here. The extra value is the
     * file path from the upload loops, which the task places on its result only on success.
     */
    private void callPODUploadService(ServiceOperation operation, Object requestParams, Object extraVal, Activity activity) {
        TaskParam taskParam = new TaskParam();
        taskParam.put(TaskParamKey.Operation, operation);
        taskParam.put(TaskParamKey.RequestParams, requestParams);
        taskParam.put(TaskParamKey.ExtraValue, extraVal);
        PODUploadTask podUploadTask = new PODUploadTask(this, this, activity, operation, requestParams);
        podUploadTask.execute(taskParam);
    }

    /**
     * The dispatcher behind most public methods. It wraps the request in a StormServiceInvokerTask
     * with the caller's loaderId and returns the started task, which AsyncTask.execute hands back.
     * The extra value is often a small JSON object naming the earning or package, and the task
     * copies it onto the TaskResult before the service call. The task sends requestParams from its
     * constructor, while the operation and extras on the result are read from the TaskParam.
     */
    private AsyncTask callService(ServiceOperation operation, Object requestParams, Activity activity, AsyncTaskListener listener,
                                  int loaderId, Object extraVal) {
        TaskParam taskParam = new TaskParam();
        taskParam.put(TaskParamKey.Operation, operation);
        taskParam.put(TaskParamKey.RequestParams, requestParams);
        taskParam.put(TaskParamKey.ExtraValue, extraVal);
        StormServiceInvokerTask stormInvokerTask = new StormServiceInvokerTask(this, this, activity, loaderId, operation, requestParams);
        stormInvokerTask.setListener(listener);
        return stormInvokerTask.execute(taskParam);
    }

    /**
     * Unlike callService, the caller builds the TaskParam here, and UdaanServiceTask reads only
     * its Operation entry. The request goes in through the constructor, which is why callers that
     * put only the operation into taskParam still send their request. The task runs with loader id
     * 0, nothing is returned, and no extra value is copied onto the result.
     */
    private void callUdaanService(Activity activity, AsyncTaskListener listener, ServiceOperation operation, Object request,
                                  TaskParam taskParam) {
        UdaanServiceTask onboardingServiceTask = new UdaanServiceTask(this, this, activity, operation, request);
        onboardingServiceTask.setListener(listener);
        onboardingServiceTask.execute(taskParam);
    }

    /**
     * Builds a cash-transfer page request for the configured store. paginationKey is stored as
     * given, null included, and the limit is paginationLimit.
     */
    private GetPackagesForCashTransferInput createGetPackagesForCashTransfersRequest(String paginationKey) {
        GetPackagesForCashTransferInput getPackagesForCashTransferInput = new GetPackagesForCashTransferInput();
        getPackagesForCashTransferInput.setAccessPointId(AppConfig.getNonEmptyStoreId());
        Pagination pagination = new Pagination();
        pagination.setKey(paginationKey);
        pagination.setLimit(paginationLimit);
        getPackagesForCashTransferInput.setPagination(pagination);
        return getPackagesForCashTransferInput;
    }

    /**
     * Same shape as the cash-transfer builder, for packages awaiting reconciliation.
     */
    private GetPackagesForReconciliationInput createGetReconciliationPackagesRequest(String paginationKey) {
        GetPackagesForReconciliationInput getPackagesForReconciliationInput = new GetPackagesForReconciliationInput();
        getPackagesForReconciliationInput.setAccessPointId(AppConfig.getNonEmptyStoreId());
        Pagination pagination = new Pagination();
        pagination.setKey(paginationKey);
        pagination.setLimit(paginationLimit);
        getPackagesForReconciliationInput.setPagination(pagination);
        return getPackagesForReconciliationInput;
    }

    /**
     * Used by setPackageWithAccessPointForReadyToReturn with the caller's substate. It uses a
     * fixed client id constant, not a package's own client id. Unlike updatePackageAsReceived, it
     * sets no event attributes.
     */
    private SetPackageWithAccessPointInput getSetPkgWithAccessPointRequest(String trackingId, String subState) {
        SetPackageWithAccessPointInput setPackageWithAccessPointInput = new SetPackageWithAccessPointInput();
        setPackageWithAccessPointInput.setTrackingId(trackingId);
        setPackageWithAccessPointInput.setAccessPointId(AppConfig.getNonEmptyStoreId());
        setPackageWithAccessPointInput.setClientId(ClientId.AMZN_TRANS_SYSTEMS.getId());
        setPackageWithAccessPointInput.setSubState(subState);
        return setPackageWithAccessPointInput;
    }

    public AsyncTask acceptAgreements(Activity activity, AsyncTaskListener listener, AgreementsDocumentsRequest agreementsDocuments,
                                      int loaderId) {
        // Forwards the caller-built agreements request unchanged, with a null extra value.
        return callService(ServiceOperation.ACCEPT_AGREEMENTS, agreementsDocuments, activity, listener, loaderId);
    }

    /**
     * @param trackingIdsMap   A map of events to tracking ids.
     * @param accessPointId    The access point to reconcile.
     * @param currentTimeZone  The reconciliation date.
     * @return AsyncTask
     */
    public AsyncTask acceptEODReconciliationSummary(Activity activity, AsyncTaskListener listener, int loaderId,
                                                    Map<String, List<String>> trackingIdsMap, String accessPointId,
                                                    CustomDate currentTimeZone) {
        // The currentTimeZone argument is stored as the reconciliation date. The access point id
        // comes from the caller, not from AppConfig as in most methods here.
        AcceptEODReconciliationSummaryInput acceptReconciliationRequest = new AcceptEODReconciliationSummaryInput();
        acceptReconciliationRequest.setTrackingIdsMap(trackingIdsMap);
        acceptReconciliationRequest.setAccessPointId(accessPointId);
        acceptReconciliationRequest.setReconDate(currentTimeZone);
        return callService(ServiceOperation.ACCEPT_EODRECONCILIATION_SUMMARY, acceptReconciliationRequest, activity, listener,
            loaderId);
    }

    public AsyncTask acceptUserCODReconciliation(Activity activity, AsyncTaskListener listener, int loaderId, User user, List<ReconciledPackageDetail> reconciledPackageDetails, double expectedReconciliationAmount, double actualReconciliationAmount, String differenceReason) {
        // Reads user's id and type, so a null user throws before any task starts. The expected and
        // actual amounts are passed as given; their difference is not computed here, and only
        // differenceReason explains it.
        UserCODReconciliationInput userCODReconciliationInput = UserCODReconciliationInput.builder()
            .storeId(AppConfig.getNonEmptyStoreId()).userId(user.getId())
            .userType(user.getType())
            .reconciledPackages(reconciledPackageDetails)
            .expectedAmount(expectedReconciliationAmount)
            .actualAmount(actualReconciliationAmount)
            .cashDifferenceReason(differenceReason).build();
        return callService(ServiceOperation.ACCEPT_COD_RECONCILIATION, userCODReconciliationInput, activity, listener, loaderId);
    }

    public AsyncTask addPayee(Activity activity, AsyncTaskListener listener, Payee payee, int loaderId) {
        // The Payee is forwarded as built by the caller; no store id is stamped on it here.
        return callService(ServiceOperation.ADD_PAYEE, payee, activity, listener, loaderId, null);
    }

    public AsyncTask addPaymentInformation(Activity activity, AsyncTaskListener listener, Payment payment, int loaderId) {
        // Same as addPayee: the Payment object goes out unchanged with a null extra value.
        return callService(ServiceOperation.ADD_PAYMENT, payment, activity, listener, loaderId, null);
    }

    public AsyncTask approvePaymentAdvice(Activity activity, AsyncTaskListener listener, int loaderId, String paymentAdviceId) {
        ApprovePaymentAdviceRequest approvePaymentAdviceRequest = new ApprovePaymentAdviceRequest();
        approvePaymentAdviceRequest.setAccessPointId(AppConfig.getNonEmptyStoreId());
        approvePaymentAdviceRequest.setPaymentAdviceId(paymentAdviceId);
        // The earningId JSON rides as the extra value and is copied onto the TaskResult's extras
        // before the call. It comes back even on FAILURE, so the result can be matched to the
        // advice.
        JSONObject crashJson = new JSONObject();
        try {
            crashJson.put("earningId", paymentAdviceId);
        } catch (JSONException e){
            LogUtils.e(TAG, "Exception in approvePaymentAdvice", e);
            // A JSONException is logged and rethrown unchecked, so no task starts and the caller
            // gets an IllegalArgumentException instead of an AsyncTask.
            throw new IllegalArgumentException(e);
        }
        return callService(ServiceOperation.APPROVE_PAYMENT_ADVICE, approvePaymentAdviceRequest, activity, listener, loaderId, crashJson);
    }

    /**
     * Performs authorize operation asynchronously.
     *
     * @return AsyncTask
     */
    public AsyncTask authorize(Activity activity, AsyncTaskListener listener, int loaderId) {
        AuthorizeRequest authorizeRequest = new AuthorizeRequest();
        // Sends an empty bundle map rather than a null one.
        authorizeRequest.setBundle(new HashMap<>());
        return callService(ServiceOperation.AUTHORIZE, authorizeRequest, activity, listener, loaderId);
    }

    /**
     * Goes through the Udaan path with a null request; no task handle is returned to the caller.
     */
    public void authorizeAssociate(Activity activity, AsyncTaskListener listener) {
        ServiceOperation operation = ServiceOperation.EASY_AUTHORIZE;
        TaskParam taskParam = new TaskParam();
        taskParam.put(TaskParamKey.Operation, operation);

        callUdaanService(activity, listener, operation, null, taskParam);

    }

    /**
     * The five-argument form used by most public methods. It is the six-argument dispatcher with a
     * null extra value, so these results carry null extras.
     */
    protected AsyncTask callService(ServiceOperation operation, Object requestParams, Activity activity, AsyncTaskListener listener,
                                    int loaderId) {
        return callService(operation, requestParams, activity, listener, loaderId, null);


    }

    /**
     * Performs checkEligibility operation asynchronously.
     *
     * @return AsyncTask
     */
    public AsyncTask checkDeviceEligibility(Activity activity, AsyncTaskListener listener,
                                            Map<String, String> eligibilityAttributes, int loaderId) {
        CheckDeviceEligibilityRequest checkDeviceEligibilityRequest = new CheckDeviceEligibilityRequest();
        // Pairs the device IMEI from StoreApp with the configured store id and the caller's
        // attribute map.
        checkDeviceEligibilityRequest.setDeviceImeiNumber(StoreApp.getImei());
        checkDeviceEligibilityRequest.setStoreId(AppConfig.getNonEmptyStoreId());
        checkDeviceEligibilityRequest.setEligibilityAttributes(eligibilityAttributes);
        return callService(ServiceOperation.CHECK_DEVICE_ELIGIBILITY, checkDeviceEligibilityRequest, activity, listener, loaderId);
    }

    /**
     * Performs registration complete operation asynchronously.
     *
     * @param activity              The activity to attach alert dialog.
     * @param taskLoaderListener    Listener to notify when operation is completed.
     * @param loaderId              The id of the task for which the results are waiting.
     */
    public AsyncTask completeRegistration(Activity activity, AsyncTaskListener taskLoaderListener, int loaderId) {
        // No request body; the service call receives null.
        return callService(ServiceOperation.COMPLETE_REGISTRATION, null, activity, taskLoaderListener, loaderId);
    }

    /**
     * Performs confirm earnings operation asynchronously.
     *
     * @param activity              Activity on which service is called.
     * @param taskLoaderListener    Listener to notify when operation is completed.
     * @param udaanEarningsRequest  The request of type {@link UdaanEarningsRequest} containing request parameters.
     */
    public void confirmEarnings(final Activity activity, final AsyncTaskListener taskLoaderListener, final UdaanEarningsRequest udaanEarningsRequest) {
        final ServiceOperation operation = ServiceOperation.CONFIRM_EARNINGS;
        final TaskParam taskParam = new TaskParam();
        taskParam.put(TaskParamKey.Operation, operation);
        taskParam.put(TaskParamKey.RequestParams, udaanEarningsRequest);
        // Follows the Udaan pattern: the operation and the request both go into taskParam, though
        // the task reads the request from its constructor argument.
        callUdaanService(activity, taskLoaderListener, operation, udaanEarningsRequest, taskParam);
    }


    /**
     * Performs add partner task.
     */
    public AsyncTask createPartner(Activity activity, AsyncTaskListener taskLoaderListener, int loaderID,
                                   PartnerDetails partnerDetails) {
        // Forwards the caller's PartnerDetails unchanged.
        return callService(ServiceOperation.ADD_PARTNER, partnerDetails, activity, taskLoaderListener, loaderID);
    }

    /**
     * A public builder used by the hold, lost and rejected updates. The request carries a
     * one-element tracking id list, the configured store id, the given substate and reason code,
     * and EVENT_ATTRIBUTES.
     */
    public SetPackagesAsUndeliverableInput createSetPackageAsUndeliverableRequest(String trackingId, String substate, String packageId,
                                                                                   String reasonCode) {
        SetPackagesAsUndeliverableInput setPackageAsUndeliverableRequest = new SetPackagesAsUndeliverableInput();
        // Double-brace initialisation creates an anonymous ArrayList subclass holding just
        // trackingId. A null trackingId gives a one-element list containing null.
        List<String> storeTrackingIds = new ArrayList<String>(2) {{
            add(trackingId);
        }};
        setPackageAsUndeliverableRequest.setStoreTrackingIds(storeTrackingIds);
        setPackageAsUndeliverableRequest.setAccessPointId(AppConfig.getNonEmptyStoreId());
        setPackageAsUndeliverableRequest.setSubState(substate);
        setPackageAsUndeliverableRequest.setReasonCode(reasonCode);
        setPackageAsUndeliverableRequest.setEventAttributes(EVENT_ATTRIBUTES);
        return setPackageAsUndeliverableRequest;
    }

    /**
     * Performs onboarding create store operation asynchronously.
     *
     * @return AsyncTask
     */
    public AsyncTask createStore(Activity activity, AsyncTaskListener taskLoaderListener, int loaderId,
                                 AccessPointAttributes storeAttributes) {
        // Forwards the caller's AccessPointAttributes unchanged as the store to create.
        return callService(ServiceOperation.CREATE_STORE, storeAttributes, activity, taskLoaderListener, loaderId);
    }

    public AsyncTask disputePaymentAdvice(Activity activity, AsyncTaskListener listener, int loaderId, DisputeParams disputeParams) {
        DisputePaymentAdviceRequest disputePaymentAdviceRequest = new DisputePaymentAdviceRequest();
        // Copies the earning id, the package counts per category, the two metrics and the reason
        // from DisputeParams field by field. A null disputeParams throws before any task starts.
        disputePaymentAdviceRequest.setAccessPointId(AppConfig.getNonEmptyStoreId());
        disputePaymentAdviceRequest.setPaymentAdviceId(disputeParams.getEarningID());
        disputePaymentAdviceRequest.setDeliveryPackages(disputeParams.getDelivered());
        disputePaymentAdviceRequest.setPickedUpPackages(disputeParams.getPickUp());
        disputePaymentAdviceRequest.setCReturnsPackages(disputeParams.getCReturns());
        disputePaymentAdviceRequest.setMposPackages(disputeParams.getMpos());
        disputePaymentAdviceRequest.setPeakPackages(disputeParams.getPeak());
        disputePaymentAdviceRequest.setDsrMetric(disputeParams.getDsr());
        disputePaymentAdviceRequest.setFddsMetric(disputeParams.getFdds());
        disputePaymentAdviceRequest.setDisputePaymentReason(disputeParams.getReason());
        JSONObject json = new JSONObject();
        try {
            // As in approvePaymentAdvice, earningId comes back on the result's extras, and a JSON
            // failure surfaces as IllegalArgumentException with no task started.
            json.put("earningId", disputeParams.getEarningID());
        } catch (JSONException e) {
            LogUtils.e(TAG, "Exception in disputePaymentAdvice", e);
            throw new IllegalArgumentException(e);
        }
        return callService(ServiceOperation.DISPUTE_PAYMENT_ADVICE, disputePaymentAdviceRequest, activity, listener, loaderId, json);
    }

    /**
     * Downloads the given deals image.
     *
     * @param activity                The activity.
     * @param taskLoaderListener      Listener to notify when operation is completed.
     * @param assetDownloadInputImage The image to download.
     */
    public void downloadDealsImage(Activity activity, AsyncTaskListener taskLoaderListener, FileStreamRequest assetDownloadInputImage) {
        ServiceOperation operation = ServiceOperation.GET_IMAGE_STREAM;
        TaskParam taskParam = new TaskParam();
        taskParam.put(TaskParamKey.Operation, operation);
        taskParam.put(TaskParamKey.RequestParams, assetDownloadInputImage);
        // Runs through the Udaan task, so no handle is returned. Whatever execute gives for
        // GET_IMAGE_STREAM becomes the result data.
        callUdaanService(activity, taskLoaderListener, operation, assetDownloadInputImage, taskParam);
    }

    /**
     * Performs get agreements task.
     */
    public AsyncTask getAgreements(Activity activity, AsyncTaskListener taskLoaderListener, int loaderID, GetAgreementInput getAgreementInput) {
        // Forwards the caller-built GetAgreementInput unchanged.
        return callService(ServiceOperation.GET_AGREEMENTS, getAgreementInput, activity, taskLoaderListener, loaderID);
    }

    public AsyncTask getAllDepartedPackages(Activity activity, AsyncTaskListener taskLoaderListener, int loaderID) {
        GetPackagesInput getPackagesRequest = new GetPackagesInput();
        getPackagesRequest.setAccessPointId(AppConfig.getNonEmptyStoreId());
        // Filters on three purposes and the Departed state. getDepartedPackages sends the state
        // alone under a different operation, so the two results differ by operation.
        List<String> purposes = new ArrayList<String>();
        purposes.add("ACCESS_POINT_DROP");
        purposes.add("ACCESS_POINT_PICKUP");
        purposes.add("DOOR_DELIVERY");
        getPackagesRequest.setPurposesFilter(purposes);
        List<String> states = new ArrayList<String>();
        states.add("Departed");
        getPackagesRequest.setStatesFilter(states);
        return callService(ServiceOperation.GET_ALL_DEPARTED_PACKAGES, getPackagesRequest, activity, taskLoaderListener, loaderID);
    }

    public AsyncTask getAllPackagesWithAccessPoint(Activity activity, AsyncTaskListener taskLoaderListener, int loaderID, PackageType packageType) {
        GetPackagesInput getPackagesRequest = new GetPackagesInput();
        getPackagesRequest.setAccessPointId(AppConfig.getNonEmptyStoreId());
        // The request uses the same three fixed purposes with the WithAccessPoint state, sent
        // under GET_ALL_PACKAGES_WITH_ACCESS_POINT.
        List<String> purposes = new ArrayList<String>();
        purposes.add("ACCESS_POINT_DROP");
        purposes.add("ACCESS_POINT_PICKUP");
        purposes.add("DOOR_DELIVERY");
        getPackagesRequest.setPurposesFilter(purposes);
        List<String> states = new ArrayList<String>();
        states.add("WithAccessPoint");
        getPackagesRequest.setStatesFilter(states);
        return callService(ServiceOperation.GET_ALL_PACKAGES_WITH_ACCESS_POINT, getPackagesRequest, activity, taskLoaderListener, loaderID);
    }

    /**
     * Get Associate Detailed Earnings.
     *
     * @param activity              Activity on which service is called.
     * @param taskLoaderListener    Listener to notify when operation is completed.
     * @param detailedEarningsInput The request of type {@link AssociatePeriodicEarningsInput} containing request parameters.
     */
    public void getAssociateDetailedEarnings(final Activity activity, final AsyncTaskListener taskLoaderListener,
                                             final AssociatePeriodicEarningsInput detailedEarningsInput) {

        final ServiceOperation operation = ServiceOperation.GET_UDAAN_DETAIL_EARNINGS;
        final TaskParam taskParam = new TaskParam();
        taskParam.put(TaskParamKey.Operation, operation);
        taskParam.put(TaskParamKey.RequestParams, detailedEarningsInput);
        // Both taskParam and the task constructor receive the detailed-earnings input, but the
        // task sends the constructor copy.
        callUdaanService(activity, taskLoaderListener, operation, detailedEarningsInput, taskParam);
    }

    /**
     * Get Associate earnings.
     *
     * @param activity              Activity on which service is called.
     * @param taskLoaderListener    Listener to notify when operation is completed.
     * @param udaanEarningsRequest  The request of type {@link UdaanEarningsRequest} containing request parameters.
     */

    public void getAssociateEarnings(final Activity activity, final AsyncTaskListener taskLoaderListener,
                                     final UdaanEarningsRequest udaanEarningsRequest) {
        final ServiceOperation operation = ServiceOperation.GET_UDAAN_EARNINGS;
        final TaskParam taskParam = new TaskParam();
        taskParam.put(TaskParamKey.Operation, operation);
        taskParam.put(TaskParamKey.RequestParams, udaanEarningsRequest);
        // Same Udaan pattern as confirmEarnings, under GET_UDAAN_EARNINGS.
        callUdaanService(activity, taskLoaderListener, operation, udaanEarningsRequest, taskParam);
    }

    /**
     * Get Associate earnings and rewards.
     *
     * @param activity                        Activity on which service is called.
     * @param taskLoaderListener              Listener to notify when operation is completed.
     * @param getAssociateEarningAndRewardsRequest  The request of type {@link GetAssociateEarningAndRewardsRequest} containing request parameters.
     */

    public void getAssociateEarningsAndRewardsDetails(final Activity activity, final AsyncTaskListener taskLoaderListener,
                                                      final GetAssociateEarningAndRewardsRequest getAssociateEarningAndRewardsRequest) {
        final ServiceOperation operation = ServiceOperation.GET_EARNINGS_AND_REWARDS_ACTIVITIES;
        final TaskParam taskParam = new TaskParam();
        taskParam.put(TaskParamKey.Operation, operation);
        // Only the operation goes into taskParam. The request still reaches the service, because
        // UdaanServiceTask takes it from its constructor.
        callUdaanService(activity, taskLoaderListener, operation, getAssociateEarningAndRewardsRequest, taskParam);
    }

    /**
     * Get Associate earnings by event type.
     *
     * @param activity                  Activity on which service is called.
     * @param taskLoaderListener        Listener to notify when operation is completed.
     * @param earningByEventTypeRequest The request of type {@link EarningByEventTypeRequest} containing request parameters.
     */
    public void getAssociateEarningsByEventType(final Activity activity, final AsyncTaskListener taskLoaderListener,
                                                final EarningByEventTypeRequest earningByEventTypeRequest) {
        final ServiceOperation operation = ServiceOperation.EARNINGS_BY_EVENT_TYPE;
        final TaskParam taskParam = new TaskParam();
        taskParam.put(TaskParamKey.Operation, operation);
        taskParam.put(TaskParamKey.RequestParams, earningByEventTypeRequest);
        // Same Udaan pattern, under EARNINGS_BY_EVENT_TYPE.
        callUdaanService(activity, taskLoaderListener, operation, earningByEventTypeRequest, taskParam);
    }

    /**
     * Gets Audit details.
     *
     * @param activity           Activity on which service is called.
     * @param taskLoaderListener Listener to notify when operation is completed.
     * @param auditRequest       The request of type {@link AuditRequest} containing request parameters.
     */
    public void getAudit(Activity activity, AsyncTaskListener taskLoaderListener, AuditRequest auditRequest) {
        ServiceOperation operation = ServiceOperation.GET_AUDIT;
        TaskParam taskParam = new TaskParam();
        taskParam.put(TaskParamKey.Operation, operation);
        taskParam.put(TaskParamKey.RequestParams, auditRequest);
        // Same Udaan pattern, with the AuditRequest as the request sent.
        callUdaanService(activity, taskLoaderListener, operation, auditRequest, taskParam);
    }

    /**
     * Gets all Audits.
     *
     * @param activity           Activity on which service is called.
     * @param taskLoaderListener Listener to notify when operation is completed.
     */
    public void getAudits(Activity activity, AsyncTaskListener taskLoaderListener) {
        ServiceOperation operation = ServiceOperation.GET_AUDITS;
        TaskParam taskParam = new TaskParam();
        taskParam.put(TaskParamKey.Operation, operation);
        // Sends a null request; the operation alone selects the audit list.
        callUdaanService(activity, taskLoaderListener, operation, null, taskParam);
    }

    public AsyncTask getBalanceAmountForPackage(Activity activity, AsyncTaskListener taskLoaderListener, int loaderId,
                                                String packageId) {
        GetBalanceForPackageInput getBalanceForPackageInput = new GetBalanceForPackageInput();
        getBalanceForPackageInput.setPackageId(packageId);
        // Scopes the package's balance lookup to the configured store.
        getBalanceForPackageInput.setAccessPointId(AppConfig.getNonEmptyStoreId());
        return callService(ServiceOperation.GET_BALANCE_AMOUNT_FOR_PACKAGE, getBalanceForPackageInput, activity, taskLoaderListener, loaderId);
    }

    /**
     * Get Campaign activity details.
     *
     * @param activity                      Activity on which service is called.
     * @param taskLoaderListener            Listener to notify when operation is completed.
     * @param getCampaignActivitiesRequest  The request of type {@link GetCampaignActivitiesRequest} containing request parameters.
     */
    public void getCampaignActivityDetails(final Activity activity, final AsyncTaskListener taskLoaderListener,
                                           final GetCampaignActivitiesRequest getCampaignActivitiesRequest) {
        final ServiceOperation operation = ServiceOperation.GET_CAMPAIGN_ACTIVITIES;
        final TaskParam taskParam = new TaskParam();
        taskParam.put(TaskParamKey.Operation, operation);
        // Like the rewards call, only the operation goes into taskParam, and the request travels
        // through the task constructor.
        callUdaanService(activity, taskLoaderListener, operation, getCampaignActivitiesRequest, taskParam);
    }

    public AsyncTask getCheckInPackages(Activity activity, AsyncTaskListener taskLoaderListener, int loaderID) {
        GetPackagesInput getPackagesRequest = new GetPackagesInput();
        getPackagesRequest.setAccessPointId(AppConfig.getNonEmptyStoreId());
        // Asks for Expected packages for pickup and door delivery. getPackagesForCReturns sends
        // the same GET_FILTERED_PACKAGES operation with ACCESS_POINT_DROP, so the result's
        // operation does not tell the two apart.
        List<String> purposes = new ArrayList<String>();
        purposes.add("ACCESS_POINT_PICKUP");
        purposes.add("DOOR_DELIVERY");
        getPackagesRequest.setPurposesFilter(purposes);
        List<String> states = new ArrayList<String>();
        states.add("Expected");
        getPackagesRequest.setStatesFilter(states);
        return callService(ServiceOperation.GET_FILTERED_PACKAGES, getPackagesRequest, activity, taskLoaderListener, loaderID);
    }

    public AsyncTask getContainersWithAccessPoint(Activity activity, AsyncTaskListener taskLoaderListener, int loaderID) {
        GetContainersInput getContainersInput = new GetContainersInput();
        getContainersInput.setAccessPointId(AppConfig.getNonEmptyStoreId());
        // A single WithAccessPoint state filter; containers get no purpose filter.
        getContainersInput.setStatesFilter(new ArrayList<String>(2) {{
            add("WithAccessPoint");
        }});
        return callService(ServiceOperation.GET_CONTAINERS_WITH_ACCESS_POINT, getContainersInput, activity, taskLoaderListener, loaderID);
    }

    public AsyncTask getDeliveryPackagesWithAccessPoint(Activity activity, AsyncTaskListener taskLoaderListener, int loaderID, String storeId) {
        // Delegates with PackageType.DELIVERY, and getPackagesWithAccessPoint takes the store from
        // AppConfig.
        return getPackagesWithAccessPoint(activity, taskLoaderListener, loaderID, PackageType.DELIVERY);
    }

    public AsyncTask getDeliveryPerformanceMetricsForStore(Activity activity, AsyncTaskListener taskLoaderListener,
                                                           CustomDate weekStartDate, String duration, int loaderID) {
        GetDeliveryPerformanceMetricsForStoreInput getDeliveryPerformanceMetricsForStoreInput = new GetDeliveryPerformanceMetricsForStoreInput();
        getDeliveryPerformanceMetricsForStoreInput.setAccessPointId(AppConfig.getNonEmptyStoreId());
        // duration is passed as given, and weekStartDate becomes the inclusive start date.
        getDeliveryPerformanceMetricsForStoreInput.setDuration(duration);
        getDeliveryPerformanceMetricsForStoreInput.setInclusiveStartDate(weekStartDate);
        return callService(ServiceOperation.GET_DELIVERY_PERFORMANCE_METRICS_FOR_STORE, getDeliveryPerformanceMetricsForStoreInput, activity, taskLoaderListener, loaderID);
    }

    public AsyncTask getDepartedPackages(Activity activity, AsyncTaskListener taskLoaderListener, int loaderID) {
        GetPackagesInput getPackagesRequest = new GetPackagesInput();
        getPackagesRequest.setAccessPointId(AppConfig.getNonEmptyStoreId());
        // State filter only, with no purposes, unlike getAllDepartedPackages.
        getPackagesRequest.setStatesFilter(new ArrayList<String>(2) {{
            add("Departed");
        }});
        return callService(ServiceOperation.GET_DEPARTED_PACKAGES, getPackagesRequest, activity, taskLoaderListener, loaderID);
    }

    public AsyncTask getDocuments(Activity activity, AsyncTaskListener taskLoaderListener, int loaderID) {
        // No request body; the service call receives null.
        return callService(ServiceOperation.GET_DOCUMENTS, null, activity, taskLoaderListener, loaderID);
    }

    public AsyncTask getExpectedContainers(Activity activity, AsyncTaskListener taskLoaderListener, int loaderID) {
        GetContainersInput getContainersInput = new GetContainersInput();
        getContainersInput.setAccessPointId(AppConfig.getNonEmptyStoreId());
        // Same shape as getContainersWithAccessPoint, filtered to Expected.
        getContainersInput.setStatesFilter(new ArrayList<String>(2) {{
            add("Expected");
        }});
        return callService(ServiceOperation.GET_EXPECTED_CONTAINERS, getContainersInput, activity, taskLoaderListener, loaderID);
    }

    public AsyncTask getExpectedPackages(Activity activity, AsyncTaskListener taskLoaderListener, int loaderID) {
        GetPackagesInput getPackagesRequest = new GetPackagesInput();
        getPackagesRequest.setAccessPointId(AppConfig.getNonEmptyStoreId());
        // Sets no purpose filter, which matches the overload below when filteredType is null.
        getPackagesRequest.setStatesFilter(new ArrayList<String>(2) {{
            add("Expected");
        }});
        return callService(ServiceOperation.GET_EXPECTED_PACKAGES, getPackagesRequest, activity, taskLoaderListener, loaderID);
    }

    public AsyncTask getExpectedPackages(Activity activity, AsyncTaskListener taskLoaderListener, int loaderID, PackageType filteredType) {
        GetPackagesInput getPackagesRequest = new GetPackagesInput();
        getPackagesRequest.setAccessPointId(AppConfig.getNonEmptyStoreId());
        getPackagesRequest.setStatesFilter(new ArrayList<String>(2) {{
            add("Expected");
        }});
        // A null filteredType leaves the purposes filter unset rather than set to an empty list.
        // For example, PackageType.PICKUP puts its single facade code in the list.
        if (filteredType != null) {
            getPackagesRequest.setPurposesFilter(new ArrayList<String>(2) {{
                add(filteredType.getFacadeCode());
            }});
        }
        return callService(ServiceOperation.GET_EXPECTED_PACKAGES, getPackagesRequest, activity, taskLoaderListener, loaderID);
    }

    public AsyncTask getEzetapAppKey(Activity activity, AsyncTaskListener taskLoaderListener, int loaderId) {
        // No request body; the service call receives null.
        return callService(ServiceOperation.GET_MPOS_KEY, null, activity, taskLoaderListener, loaderId);
    }

    /**
     * Gets Issue details.
     *
     * @param activity           Activity on which service is called.
     * @param taskLoaderListener Listener to notify when operation is completed.
     * @param getIssueDetailsRequest       The request of type {@link GetIssueDetailsRequest} containing request parameters.
     */
    public void getIssueDetails(Activity activity, AsyncTaskListener taskLoaderListener, GetIssueDetailsRequest getIssueDetailsRequest) {
        ServiceOperation operation = ServiceOperation.GET_ISSUE_DETAILS;
        TaskParam taskParam = new TaskParam();
        taskParam.put(TaskParamKey.Operation, operation);
        taskParam.put(TaskParamKey.RequestParams, getIssueDetailsRequest);
        // Same Udaan pattern, with the issue details request sent through the task constructor.
        callUdaanService(activity, taskLoaderListener, operation, getIssueDetailsRequest, taskParam);
    }

    /**
     * Gets all Issues.
     *
     * @param activity           Activity on which service is called.
     * @param taskLoaderListener Listener to notify when operation is completed.
     */
    public void getIssues(Activity activity, AsyncTaskListener taskLoaderListener) {
        ServiceOperation operation = ServiceOperation.GET_ISSUES;
        TaskParam taskParam = new TaskParam();
        taskParam.put(TaskParamKey.Operation, operation);
        // Sends a null request; the operation alone selects the issue list.
        callUdaanService(activity, taskLoaderListener, operation, null, taskParam);
    }

    public AsyncTask getLatestVersion(Activity activity, AsyncTaskListener taskLoaderListener, int loaderId, String currentVersionId) {
        GetStoreAppVersionInput getStoreAppVersionRequest = new GetStoreAppVersionInput();
        getStoreAppVersionRequest.setCurrentVersionId(currentVersionId);
        getStoreAppVersionRequest.setDeviceId(StoreApp.getImei());
        // The flavor is the stored computed country code in lower case, or the given default when
        // the preference is unset.
        getStoreAppVersionRequest.setFlavor(PrefUtils.getStringPref(PrefUtils.PrefKey.COMPUTED_COUNTRY_CODE, "").toLowerCase());
        return callService(ServiceOperation.GET_LATEST_VERSION, getStoreAppVersionRequest, activity, taskLoaderListener, loaderId);
    }

    public AsyncTask getLocationCodeForCReturns(Activity activity, AsyncTaskListener taskLoaderListener, int loaderID, final String trackingId) {
        final GetCReturnPackageLocationCodeInput getCReturnLocationCodeRequest = new GetCReturnPackageLocationCodeInput();
        // Pairs the tracking id with the configured store for the location code lookup.
        getCReturnLocationCodeRequest.setAccessPointId(AppConfig.getNonEmptyStoreId());
        getCReturnLocationCodeRequest.setTrackingId(trackingId);
        return callService(ServiceOperation.GET_CRETURN_LOCATION_CODE, getCReturnLocationCodeRequest, activity, taskLoaderListener, loaderID);
    }

    public AsyncTask getMfaStatus(final Activity activity, final AsyncTaskListener taskLoaderListener, final int loaderId) {
        final GetMfaStatusRequest getMfaStatusRequest = new GetMfaStatusRequest();
        // Sends an empty bundle alongside the store id, with an explicit null extra value.
        getMfaStatusRequest.setBundle(new HashMap<>(1));
        getMfaStatusRequest.setAccessPointId(AppConfig.getNonEmptyStoreId());
        return callService(ServiceOperation.GET_MFA_STATUS, getMfaStatusRequest, activity, taskLoaderListener, loaderId, null);
    }

    public AsyncTask getPackageByTrackingId(Activity activity, AsyncTaskListener taskLoaderListener, int loaderId, String clientReferenceId) {
        LogUtils.d(TAG, "Getting Store Packages by trackingId ...");
        GetPackageByClientReferenceInput getPackageByClientReferenceRequest = new GetPackageByClientReferenceInput();
        ClientInfo clientInfo = new ClientInfo();
        // The tracking id goes in as a client reference under a fixed client id constant, scoped
        // to the configured store.
        clientInfo.setClientId(ClientId.AMZN_TRANS_SYSTEMS.getId());
        clientInfo.setClientReferenceId(clientReferenceId);
        getPackageByClientReferenceRequest.setClientInfo(clientInfo);
        getPackageByClientReferenceRequest.setAccessPointId(AppConfig.getNonEmptyStoreId());
        return callService(ServiceOperation.GET_PACKAGE_BY_TRACKINGID, getPackageByClientReferenceRequest, activity, taskLoaderListener, loaderId);
    }

    public AsyncTask getPackageByTrackingIdWithoutAccessPoint(Activity activity, AsyncTaskListener taskLoaderListener, int loaderId, String clientReferenceId) {
        LogUtils.d(TAG, "Getting Packages by trackingId ...");
        // Builds the same request as getPackageByTrackingId, access point id included. Only the
        // operation differs, so any difference in the lookup comes from how execute treats that
        // operation.
        GetPackageByClientReferenceInput getPackageByClientReferenceRequest = new GetPackageByClientReferenceInput();
        ClientInfo clientInfo = new ClientInfo();
        clientInfo.setClientId(ClientId.AMZN_TRANS_SYSTEMS.getId());
        clientInfo.setClientReferenceId(clientReferenceId);
        getPackageByClientReferenceRequest.setClientInfo(clientInfo);
        getPackageByClientReferenceRequest.setAccessPointId(AppConfig.getNonEmptyStoreId());
        return callService(ServiceOperation.GET_PACKAGE_BY_TRACKINGID_WITHOUT_ACCESS_POINT, getPackageByClientReferenceRequest, activity, taskLoaderListener, loaderId);
    }

    public AsyncTask getPackagesByDropperReferenceId(Activity activity, AsyncTaskListener taskLoaderListener, String storeId, int loaderID, String paginationKey) {
        GetPackageByDropperReferenceIdInput getPackagesByDropperReferenceIdInput = new GetPackageByDropperReferenceIdInput();
        // The storeId argument becomes the client reference id, while the access point id still
        // comes from AppConfig. Pagination uses the caller's key and paginationLimit.
        getPackagesByDropperReferenceIdInput.setAccessPointId(AppConfig.getNonEmptyStoreId());
        // This is the storm model ClientInfo, not the facade ClientInfo imported above, hence the
        // fully qualified name.
        com.amazon.trans.storeapp.service.storm.model.ClientInfo clientInfo = new com.amazon.trans.storeapp.service.storm.model.ClientInfo();
        clientInfo.setClientId(ClientId.AMZN_TRANS_SYSTEMS.getId());
        clientInfo.setClientReferenceId(storeId);
        getPackagesByDropperReferenceIdInput.setClientInfo(clientInfo);
        Pagination pagination = new Pagination();
        pagination.setKey(paginationKey);
        pagination.setLimit(paginationLimit);
        getPackagesByDropperReferenceIdInput.setPagination(pagination);
        return callService(ServiceOperation.GET_PACKAGES_BY_DROPPER_REFERENCE_ID, getPackagesByDropperReferenceIdInput, activity, taskLoaderListener, loaderID);
    }

    public AsyncTask getPackagesByRecipientReferenceId(Activity activity, AsyncTaskListener taskLoaderListener, String storeId, int loaderID, String paginationKey) {
        // Mirrors the dropper lookup with the recipient input type and operation.
        GetPackageByRecipientReferenceIdInput getPackagesByRecipientReferenceIdInput = new GetPackageByRecipientReferenceIdInput();
        getPackagesByRecipientReferenceIdInput.setAccessPointId(AppConfig.getNonEmptyStoreId());
        com.amazon.trans.storeapp.service.storm.model.ClientInfo clientInfo = new com.amazon.trans.storeapp.service.storm.model.ClientInfo();
        clientInfo.setClientId(ClientId.AMZN_TRANS_SYSTEMS.getId());
        clientInfo.setClientReferenceId(storeId);
        getPackagesByRecipientReferenceIdInput.setClientInfo(clientInfo);
        Pagination pagination = new Pagination();
        pagination.setKey(paginationKey);
        pagination.setLimit(paginationLimit);
        getPackagesByRecipientReferenceIdInput.setPagination(pagination);
        return callService(ServiceOperation.GET_PACKAGES_BY_RECIPIENT_REFERENCE_ID, getPackagesByRecipientReferenceIdInput, activity, taskLoaderListener, loaderID);
    }

    public AsyncTask getPackagesForCReturns(Activity activity, AsyncTaskListener taskLoaderListener, int loaderID) {
        GetPackagesInput getPackagesRequest = new GetPackagesInput();
        // Expected ACCESS_POINT_DROP packages under GET_FILTERED_PACKAGES; see getCheckInPackages
        // for the shared operation.
        getPackagesRequest.setAccessPointId(AppConfig.getNonEmptyStoreId());
        List<String> purposes = new ArrayList<String>();
        purposes.add("ACCESS_POINT_DROP");
        getPackagesRequest.setPurposesFilter(purposes);
        List<String> states = new ArrayList<String>();
        states.add("Expected");
        getPackagesRequest.setStatesFilter(states);
        return callService(ServiceOperation.GET_FILTERED_PACKAGES, getPackagesRequest, activity, taskLoaderListener, loaderID);
    }

    public AsyncTask getPackagesForCashTransfer(Activity activity, AsyncTaskListener taskLoaderListener, int loaderId, String paginationKey) {
        // The request comes from the shared builder with the caller's pagination key.
        GetPackagesForCashTransferInput getPackagesForCashTransferRequest = createGetPackagesForCashTransfersRequest(paginationKey);
        return callService(ServiceOperation.GET_PACKAGES_FOR_CASH_TRANSFER, getPackagesForCashTransferRequest, activity, taskLoaderListener, loaderId);
    }

    public AsyncTask getPackagesForReconciliationTillYesterday(Activity activity, AsyncTaskListener taskLoaderListener, int loaderID, String paginationKey) {
        // Delegates to createGetReconciliationPackagesRequest with the caller's pagination key.
        GetPackagesForReconciliationInput getPackagesForReconciliationInput = createGetReconciliationPackagesRequest(paginationKey);
        return callService(ServiceOperation.GET_PACKAGES_FOR_RECONCILIATION, getPackagesForReconciliationInput, activity, taskLoaderListener, loaderID);
    }

    public AsyncTask getPackagesForReturn(Activity activity, AsyncTaskListener taskLoaderListener, int loaderID, String paginationKey, PackageType packageType) {
        // Requests Undeliverable packages, narrowed to one purpose when packageType is non-null.
        GetPackagesInput getPackagesRequest = new GetPackagesInput();
        getPackagesRequest.setAccessPointId(AppConfig.getNonEmptyStoreId());
        if (packageType != null) {
            getPackagesRequest.setPurposesFilter(new ArrayList<String>(2) {{
                add(packageType.getFacadeCode());
            }});
        }
        getPackagesRequest.setStatesFilter(new ArrayList<String>(2) {{
            add("Undeliverable");
        }});
        return callService(ServiceOperation.GET_PACKAGES_FOR_RETURN, getPackagesRequest, activity, taskLoaderListener, loaderID);
    }

    public AsyncTask getPackagesWithAccessPoint(Activity activity, AsyncTaskListener taskLoaderListener, int loaderID, PackageType packageType) {
        // Shared by the delivery and pickup wrappers. A null packageType leaves the purposes
        // filter unset.
        GetPackagesInput getPackagesRequest = new GetPackagesInput();
        getPackagesRequest.setAccessPointId(AppConfig.getNonEmptyStoreId());
        getPackagesRequest.setStatesFilter(new ArrayList<String>(2) {{
            add("WithAccessPoint");
        }});
        if (packageType != null) {
            getPackagesRequest.setPurposesFilter(new ArrayList<String>(2) {{
                add(packageType.getFacadeCode());
            }});
        }
        return callService(ServiceOperation.GET_PACKAGES_WITH_ACCESS_POINT, getPackagesRequest, activity, taskLoaderListener, loaderID);
    }

    /**
     * Performs get partner task.
     */
    public AsyncTask getPartner(Activity activity, AsyncTaskListener taskLoaderListener, int loaderID) {
        // No request body; the service call receives null.
        return callService(ServiceOperation.GET_PARTNER, null, activity, taskLoaderListener, loaderID);
    }

    public AsyncTask getPayee(Activity activity, AsyncTaskListener listener, int loaderId) {
        // No request body, with an explicit null extra value.
        return callService(ServiceOperation.GET_PAYEE, null, activity, listener, loaderId, null);
    }

    public AsyncTask getPaymentAdviceDetails(Activity activity, AsyncTaskListener taskLoaderListener, int loaderId) {
        GetPaymentAdviceRequest getPaymentAdviceRequest = new GetPaymentAdviceRequest();
        // Only the store id is set; no period or advice id narrows the request.
        getPaymentAdviceRequest.setAccessPointId(AppConfig.getNonEmptyStoreId());
        return callService(ServiceOperation.GET_PAYMENT_ADVICE, getPaymentAdviceRequest, activity, taskLoaderListener, loaderId);
    }

    public AsyncTask getPaymentAdvicesApplicableForMonth(Activity activity, AsyncTaskListener taskLoaderListener, int loaderId, GetPaymentAdvicesApplicableForMonthRequest getPaymentAdvicesApplicableForMonthRequest) {
        // Forwards the caller-built month request unchanged.
        return callService(ServiceOperation.GET_PAYMENT_ADVICES_APPLICABLE_FOR_MONTH, getPaymentAdvicesApplicableForMonthRequest, activity, taskLoaderListener, loaderId);
    }

    public AsyncTask getPerformanceRatingsForStore(Activity activity, AsyncTaskListener taskLoaderListener, int loaderId) {
        LogUtils.i(TAG, "Going to call service to fetch user ratings");
        // Only the store id is set on the score request.
        GetStorePerformanceScoreInput getStorePerformanceScoreInput = new GetStorePerformanceScoreInput();
        getStorePerformanceScoreInput.setAccessPointId(AppConfig.getNonEmptyStoreId());
        return callService(ServiceOperation.GET_STORE_PERFORMANCE_SCORE_CARD, getStorePerformanceScoreInput, activity, taskLoaderListener, loaderId);
    }

    public AsyncTask getPickupPackagesWithAccessPoint(Activity activity, AsyncTaskListener taskLoaderListener, int loaderID) {
        // Delegates with PackageType.PICKUP.
        return getPackagesWithAccessPoint(activity, taskLoaderListener, loaderID, PackageType.PICKUP);
    }

    public AsyncTask getRateCard(Activity activity, AsyncTaskListener taskLoaderListener, DateRange paymentPeriod, int loaderID) {
        GetPaymentConfigRequest getPaymentConfigRequest = new GetPaymentConfigRequest();
        getPaymentConfigRequest.setAccessPointId(AppConfig.getNonEmptyStoreId());
        // paymentPeriod is passed as given alongside the store id.
        getPaymentConfigRequest.setPaymentPeriod(paymentPeriod);
        return callService(ServiceOperation.GET_RATE_CARD, getPaymentConfigRequest, activity, taskLoaderListener, loaderID);
    }

    public AsyncTask getStoreDeliveryRadius(Activity activity, AsyncTaskListener taskLoaderListener, int loaderId) {
        // No request body; the service call receives null.
        return callService(ServiceOperation.GET_STORE_DELIVERY_RADIUS, null, activity, taskLoaderListener, loaderId);
    }

    public AsyncTask getStoreDetails(Activity activity, AsyncTaskListener taskLoaderListener, int loaderId) {
        // No request body; the service call receives null.
        return callService(ServiceOperation.GET_STORE_DETAILS, null, activity, taskLoaderListener, loaderId);
    }

    public AsyncTask getStoreFrontSummary(Activity activity, AsyncTaskListener taskLoaderListener, int loaderID) {
        GetStoreFrontSummaryInput getStoreFrontSummaryRequest = new GetStoreFrontSummaryInput();
        getStoreFrontSummaryRequest.setAccessPointId(AppConfig.getNonEmptyStoreId());
        // The explicit null extra value behaves the same as the five-argument form.
        return callService(ServiceOperation.GET_STORE_FRONT_SUMMARY, getStoreFrontSummaryRequest, activity, taskLoaderListener, loaderID, null);
    }

    /**
     * Gets Top store details.
     *
     * @param activity           Activity on which service is called.
     * @param taskLoaderListener Listener to notify when operation is completed.
     * @param topStoresRequest   The request of type {@link GetTopStoresRequest} containing request parameters.
     */
    public void getTopStoreDetails(Activity activity, AsyncTaskListener taskLoaderListener, GetTopStoresRequest topStoresRequest) {
        ServiceOperation operation = ServiceOperation.GET_TOP_STORES;
        TaskParam taskParam = new TaskParam();
        taskParam.put(TaskParamKey.Operation, operation);
        // Only the operation goes into taskParam; the request reaches the service through the task
        // constructor.
        callUdaanService(activity, taskLoaderListener, operation, topStoresRequest, taskParam);
    }

    public AsyncTask getUserDebriefDetails(Activity activity, AsyncTaskListener taskLoaderListener, int loaderId, User user, final Integer tillNDaysBeforeToday) {
        // Copies the identity fields from user, so a null user throws before any task starts. Two
        // store ids travel: the configured store and the user's own store id. tillNDaysBeforeToday
        // is passed as given, null included.
        GetUserDebriefDetailsInput getUserDebriefDetailsInput = GetUserDebriefDetailsInput.builder()
            .storeId(AppConfig.getNonEmptyStoreId())
            .userId(user.getId())
            .userType(user.getType())
            .userStoreId(user.getStoreId())
            .transporterId(user.getTransporterId())
            .companyId(user.getCompanyId())
            .tillNDaysBeforeToday(tillNDaysBeforeToday)
            .build();
        return callService(ServiceOperation.GET_USER_DEBRIEF_DETAILS, getUserDebriefDetailsInput, activity, taskLoaderListener, loaderId);
    }

    public AsyncTask getUsersForDebrief(Activity activity, AsyncTaskListener taskLoaderListener, int loaderId) {
        // The builder sets only the configured store id.
        GetUsersForDebriefInput getUsersForDebriefInput = GetUsersForDebriefInput.builder()
            .storeId(AppConfig.getNonEmptyStoreId())
            .build();
        return callService(ServiceOperation.GET_USERS_FOR_DEBRIEF, getUsersForDebriefInput, activity, taskLoaderListener, loaderId);
    }

    public AsyncTask getVerificationDetails(Activity activity, AsyncTaskListener taskLoaderListener, int loaderId, String trackingId, String dropperId) {
        LogUtils.d(TAG, "Getting Packages verification details ...");
        // Scopes the tracking id and dropper id to the configured store.
        GetVerificationDetailsInput getVerificationDetailsInput = new GetVerificationDetailsInput();
        getVerificationDetailsInput.setTrackingId(trackingId);
        getVerificationDetailsInput.setDropperId(dropperId);
        getVerificationDetailsInput.setAccessPointId(AppConfig.getNonEmptyStoreId());
        return callService(ServiceOperation.GET_VERIFICATION_DETAILS, getVerificationDetailsInput, activity, taskLoaderListener, loaderId);
    }

    /**
     * Raises an issue in earnings for missed orders.
     *
     * @param activity           Activity on which service is called.
     * @param taskLoaderListener Listener to notify when operation is completed.
     * @param missedOrderRequest The missed orders request.
     */
    public void raiseIssueInEarnings(Activity activity, AsyncTaskListener taskLoaderListener, MissedOrdersRequest missedOrderRequest) {
        ServiceOperation operation = ServiceOperation.RAISE_ISSUE_IN_EARNINGS;
        TaskParam taskParam = new TaskParam();
        taskParam.put(TaskParamKey.Operation, operation);
        taskParam.put(TaskParamKey.RequestParams, missedOrderRequest);
        // Same Udaan pattern, with the missed orders request sent through the task constructor.
        callUdaanService(activity, taskLoaderListener, operation, missedOrderRequest, taskParam);
    }

    public AsyncTask returnPackageAtXPT(Activity activity, AsyncTaskListener taskLoaderListener, int loaderId, List<String> trackingIds) {
        ReturnPackagesAtXPTInput returnPackagesAtXPTInput = new ReturnPackagesAtXPTInput();
        returnPackagesAtXPTInput.setAccessPointId(AppConfig.getNonEmptyStoreId());
        // The caller's tracking id list is set on the request as given.
        returnPackagesAtXPTInput.setTrackingIds(trackingIds);
        return callService(ServiceOperation.RETURN_PACKAGES_AT_XPT, returnPackagesAtXPTInput, activity, taskLoaderListener, loaderId);
    }

    public AsyncTask saveStoreDeliveryRadius(Activity activity, AsyncTaskListener taskLoaderListener, int loaderId, Jurisdiction jurisdictionEntity) {
        // Forwards the caller's Jurisdiction unchanged.
        return callService(ServiceOperation.SAVE_STORE_DELIVERY_RADIUS, jurisdictionEntity, activity, taskLoaderListener, loaderId);
    }

    public AsyncTask setPackageAsMissing(Activity activity, AsyncTaskListener taskLoaderListener, int loaderID, String packageId, final String shipmentType,
                                         String reasonId) {
        // The packageId argument is stored as the missing package's tracking id. shipmentType goes
        // on the package and reasonId becomes the target reason.
        SetPackageAsMissingInput setPackageAsMissingRequest = new SetPackageAsMissingInput();
        setPackageAsMissingRequest.setAccessPointId(AppConfig.getNonEmptyStoreId());
        final MissingPackage missingPackage = new MissingPackage();
        missingPackage.setTrackingId(packageId);
        missingPackage.setShipmentType(shipmentType);
        setPackageAsMissingRequest.setMissingPackage(missingPackage);
        setPackageAsMissingRequest.setTargetReason(reasonId);
        return callService(ServiceOperation.SET_PACKAGE_AS_MISSING, setPackageAsMissingRequest, activity, taskLoaderListener, loaderID);
    }

    public AsyncTask setPackageAsReturned(Activity activity, AsyncTaskListener taskLoaderListener, int loaderID, String trackingId) {
        // Uses the departure input type with the RETURNED substate. updatePackageAsCollected
        // builds the same type with COLLECTED under a different operation.
        SetPackageAsDepartedInput setPackageAsReturn = new SetPackageAsDepartedInput();
        setPackageAsReturn.setPackageId(trackingId);
        setPackageAsReturn.setAccessPointId(AppConfig.getNonEmptyStoreId());
        setPackageAsReturn.setSubState(ShipmentStatus.RETURNED.getFacadeCode());
        return callService(ServiceOperation.SET_PACKAGE_AS_RETURNED, setPackageAsReturn, activity, taskLoaderListener, loaderID);
    }

    public AsyncTask setPackageWithAccessPointForReadyToReturn(Activity activity, AsyncTaskListener taskLoaderListener, int loaderID, String trackingId) {
        // The request comes from getSetPkgWithAccessPointRequest with the READY_TO_RETURN
        // substate.
        SetPackageWithAccessPointInput setPackageWithAccessPointRequest = getSetPkgWithAccessPointRequest(
            trackingId, ShipmentStatus.READY_TO_RETURN.getFacadeCode());
        return callService(ServiceOperation.SET_PACKAGE_WITH_ACCESS_POINT, setPackageWithAccessPointRequest, activity, taskLoaderListener, loaderID);
    }

    public AsyncTask setPackagesAsDelivered(Activity activity, AsyncTaskListener taskLoaderListener, List<StorePackage> storePackages, int loaderId) {
        // The caller's StorePackage list goes out with the store id and an explicit null extra
        // value.
        SetPackageAsDeliveredInput setPackageAsDeliveredRequest = new SetPackageAsDeliveredInput();
        setPackageAsDeliveredRequest.setAccessPointId(AppConfig.getNonEmptyStoreId());
        setPackageAsDeliveredRequest.setStorePackages(storePackages);
        return callService(ServiceOperation.SET_PACKAGES_AS_DELIVERED, setPackageAsDeliveredRequest, activity, taskLoaderListener, loaderId, null);
    }

    public AsyncTask signDocumentForPartner(Activity activity, AsyncTaskListener taskLoaderListener, int loaderId, QueryParams queryParams) {
        // Forwards the caller's QueryParams unchanged.
        return callService(ServiceOperation.SIGN_DOCUMENT_FOR_PARTNER, queryParams, activity, taskLoaderListener, loaderId);
    }

    public void storeTokenDetails(Object tokenDetails) {
        LogUtils.d(TAG, "Updating DeviceToken in DeviceTokenService...");
        // No listener is given, so the outcome shows only in the task's log lines. The activity
        // and the extra value are null as well.
        callDeviceTokenService(ServiceOperation.STORE_TOKEN_DETAILS, tokenDetails, null, null, null);
    }

    /**
     * Performs audit task.
     *
     * @param activity           Activity on which service is called.
     * @param taskLoaderListener Listener to notify when operation is completed.
     * @param auditRequest       Audit detail request.
     */
    public void submitAudit(Activity activity, AsyncTaskListener taskLoaderListener, AuditRequest auditRequest) {
        ServiceOperation operation = ServiceOperation.SUBMIT_AUDIT;
        TaskParam taskParam = new TaskParam();
        taskParam.put(TaskParamKey.Operation, operation);
        taskParam.put(TaskParamKey.RequestParams, auditRequest);
        // Same Udaan pattern, with the AuditRequest submitted through the task constructor.
        callUdaanService(activity, taskLoaderListener, operation, auditRequest, taskParam);
    }

    public void submitIssue(Activity activity, AsyncTaskListener taskLoaderListener, IssueTrackerRequest issueTrackerRequest) {
        ServiceOperation operation = ServiceOperation.SUBMIT_ISSUE;
        final TaskParam taskParam = new TaskParam();
        taskParam.put(TaskParamKey.Operation, operation);
        taskParam.put(TaskParamKey.RequestParams, issueTrackerRequest);
        // Same Udaan pattern, with the issue tracker request sent through the task constructor.
        callUdaanService(activity, taskLoaderListener, operation, issueTrackerRequest, taskParam);
    }

    public AsyncTask updateBalanceAmountForPackage(Activity activity, AsyncTaskListener taskLoaderListener, int loaderID, Package pkg,
                                                   PaymentMethod paymentMethod) {
        UpdatePaymentAsCollectedInput updatePaymentAsCollectedRequest = new UpdatePaymentAsCollectedInput();
        updatePaymentAsCollectedRequest.setPackageId(pkg.getPackageId());
        updatePaymentAsCollectedRequest.setAccessPointId(AppConfig.getNonEmptyStoreId());
        // The event time is the device clock when this method runs, not when the task executes. A
        // null pkg or paymentMethod throws before the task starts.
        updatePaymentAsCollectedRequest.setEventTime(new Date());
        updatePaymentAsCollectedRequest.setPaymentMethod(paymentMethod.getCode());
        return callService(ServiceOperation.UPDATE_BALANCE_AMOUNT_FOR_PACKAGE, updatePaymentAsCollectedRequest, activity, taskLoaderListener, loaderID);
    }

    public AsyncTask updateContainersAsReceived(Activity activity, AsyncTaskListener taskLoaderListener, int loaderID, List<TrackingIdDetails> trackingIdDetails) {
        // Shares the batch builder with updatePackagesAsReceived but sends
        // UPDATE_CONTAINERS_AS_RECEIVED.
        SetPackagesWithAccessPointInput setPackagesWithAccessPointInput = buildSetPackagesWithAccessPointInput(trackingIdDetails);
        return callService(ServiceOperation.UPDATE_CONTAINERS_AS_RECEIVED, setPackagesWithAccessPointInput, activity, taskLoaderListener, loaderID);
    }

    public AsyncTask updateDocumentUploadStatus(Activity activity, AsyncTaskListener taskLoaderListener, int loaderid) {
        // No request body; the service call receives null.
        return callService(ServiceOperation.DOCUMENT_UPLOAD_STATUS, null, activity, taskLoaderListener, loaderid);
    }

    public AsyncTask updateDocumentUploadStatusOnContinue(Activity activity, AsyncTaskListener taskLoaderListener, int loaderId) {
        // No request body; the service call receives null.
        return callService(ServiceOperation.DOCUMENT_UPLOAD_STATUS_ON_CONTINUE, null, activity, taskLoaderListener, loaderId);
    }

    public AsyncTask updatePackageAsCollected(Activity activity, AsyncTaskListener taskLoaderListener, int loaderID, Package pkg) {
        SetPackageAsDepartedInput setPackageAsCollectedRequest = new SetPackageAsDepartedInput();
        setPackageAsCollectedRequest.setAccessPointId(AppConfig.getNonEmptyStoreId());
        // Substate COLLECTED on the departure input type, keyed by the package id.
        setPackageAsCollectedRequest.setSubState(ShipmentStatus.COLLECTED.getFacadeCode());
        setPackageAsCollectedRequest.setPackageId(pkg.getPackageId());
        return callService(ServiceOperation.UPDATE_PACKAGE_AS_COLLECTED, setPackageAsCollectedRequest, activity, taskLoaderListener, loaderID);
    }

    public AsyncTask updatePackageAsHoldForCustomerInstruction(Activity activity, AsyncTaskListener taskLoaderListener, int loaderID, Package pkg) {
        // The substate and the reason code both come from HOLD_FOR_CUSTOMER_INSTRUCTION.
        SetPackagesAsUndeliverableInput updatePackageAsHoldForCustomerInstruction = createSetPackageAsUndeliverableRequest(pkg.getTrackingId(), ShipmentStatus.HOLD_FOR_CUSTOMER_INSTRUCTION.getFacadeCode(), pkg.getPackageId(), ShipmentStatus.HOLD_FOR_CUSTOMER_INSTRUCTION.getReasonCode());
        // The trackingId JSON is copied onto the result's extras. The hold, lost and rejected
        // updates share UPDATE_PACKAGE_AS_UNDELIVERABLE, so the result's operation alone does not
        // identify which one ran.
        JSONObject json = new JSONObject();
        try {
            json.put("trackingId", pkg.getTrackingId());
        } catch (JSONException e) {
            LogUtils.e(TAG, "Exception in updatePackageAsHoldForCustomerInstruction", e);
            throw new IllegalArgumentException(e);
        }
        return callService(ServiceOperation.UPDATE_PACKAGE_AS_UNDELIVERABLE, updatePackageAsHoldForCustomerInstruction, activity, taskLoaderListener,
            loaderID, json);
    }

    public AsyncTask updatePackageAsLost(Activity activity, AsyncTaskListener taskLoaderListener, int loaderID, Package pkg) {
        // Substate and reason code from LOST; otherwise identical to the hold update.
        SetPackagesAsUndeliverableInput setPackageAsUndeliverableRequest = createSetPackageAsUndeliverableRequest(pkg.getTrackingId(), ShipmentStatus.LOST.getFacadeCode(), pkg.getPackageId(), ShipmentStatus.LOST.getReasonCode());
        JSONObject json = new JSONObject();
        try {
            json.put("trackingId", pkg.getTrackingId());
        } catch (JSONException e) {
            LogUtils.e(TAG, "Exception in updatePackageAsLost", e);
            throw new IllegalArgumentException(e);
        }
        return callService(ServiceOperation.UPDATE_PACKAGE_AS_UNDELIVERABLE, setPackageAsUndeliverableRequest, activity, taskLoaderListener, loaderID, json);
    }

    public AsyncTask updatePackageAsReceived(Activity activity, AsyncTaskListener taskLoaderListener, int loaderID, Package pkg) {
        SetPackageWithAccessPointInput setPackageWithAccessPointRequest = new SetPackageWithAccessPointInput();
        setPackageWithAccessPointRequest.setAccessPointId(AppConfig.getNonEmptyStoreId());
        // Unlike the batch form, this uses the package's own client id and adds EVENT_ATTRIBUTES.
        setPackageWithAccessPointRequest.setSubState(ShipmentStatus.RECEIVED.getFacadeCode());
        setPackageWithAccessPointRequest.setTrackingId(pkg.getTrackingId());
        setPackageWithAccessPointRequest.setEventAttributes(EVENT_ATTRIBUTES);
        setPackageWithAccessPointRequest.setClientId(pkg.getClientId());
        return callService(ServiceOperation.UPDATE_PACKAGE_AS_RECEIVED, setPackageWithAccessPointRequest, activity, taskLoaderListener, loaderID);
    }

    public AsyncTask updatePackageAsRejected(Activity activity, AsyncTaskListener taskLoaderListener, int loaderID, Package pkg) {
        // The package's reason code is used when present. A package with no reason falls back to
        // the code of Reason.REJECT_OTHER.
        String rejectReason = pkg.getReason() != null ? pkg.getReason().getCode() : Reason.REJECT_OTHER.getCode();
        SetPackagesAsUndeliverableInput setPackageAsRejectedRequest = createSetPackageAsUndeliverableRequest(pkg.getTrackingId(), ShipmentStatus.REJECTED.getFacadeCode(), pkg.getPackageId(), rejectReason);
        JSONObject json = new JSONObject();
        try {
            json.put("trackingId", pkg.getTrackingId());
        } catch (JSONException e) {
            LogUtils.e(TAG, "Exception in updatePackageAsRejected", e);
            throw new IllegalArgumentException(e);
        }
        return callService(ServiceOperation.UPDATE_PACKAGE_AS_UNDELIVERABLE, setPackageAsRejectedRequest, activity, taskLoaderListener, loaderID, json);
    }

    public AsyncTask updatePackagesAsReceived(Activity activity, AsyncTaskListener taskLoaderListener, int loaderID, List<TrackingIdDetails> trackingIdDetails) {
        // The same batch request as for containers, under UPDATE_PACKAGES_AS_RECEIVED.
        SetPackagesWithAccessPointInput setPackagesWithAccessPointInput = buildSetPackagesWithAccessPointInput(trackingIdDetails);
        return callService(ServiceOperation.UPDATE_PACKAGES_AS_RECEIVED, setPackagesWithAccessPointInput, activity, taskLoaderListener, loaderID);
    }

    /**
     * Performs updatePackagesAsReconciled operation asynchronously.
     *
     * @param activity           Activity on which service is called.
     * @param taskLoaderListener Listener to notify when operation is
     *                           completed.
     * @param loaderID           The id of the task for which the results are waiting.
     * @return AsyncTask
     */
    public AsyncTask updatePackagesAsReconciled(Activity activity, AsyncTaskListener taskLoaderListener, int loaderID, Amount reconciledAmount, List<PaymentDetails> paymentDetails) {
        UpdatePackagesAsReconciledInput updatePackagesAsReconciledRequest = new UpdatePackagesAsReconciledInput();
        updatePackagesAsReconciledRequest.setAccessPointId(AppConfig.getNonEmptyStoreId());
        // reconciledAmount must be non-null, since it is converted before any task starts.
        updatePackagesAsReconciledRequest.setAmountToReconcile(reconciledAmount.convertToFacadeAmount());
        List<com.amazon.trans.storeapp.service.storm.model.ClientInfo> storeReconcilePackageInputList = new ArrayList<com.amazon.trans.storeapp.service.storm.model.ClientInfo>();

        // Adds one ClientInfo per payment detail, in order; three payment details yield a
        // three-entry client list. An empty list sends an empty client list.
        for (PaymentDetails paymentDetail : paymentDetails) {
            com.amazon.trans.storeapp.service.storm.model.ClientInfo storeReconcilePackageInput = paymentDetail.getClientInfo();
            storeReconcilePackageInputList.add(storeReconcilePackageInput);
        }
        updatePackagesAsReconciledRequest.setClientInfoList(storeReconcilePackageInputList);
        return callService(ServiceOperation.UPDATE_PACKAGES_AS_RECONCILED, updatePackagesAsReconciledRequest, activity, taskLoaderListener, loaderID);
    }

    /**
     * Performs updatePartner task.
     *
     * @return AsyncTask
     */
    public AsyncTask updatePartner(Activity activity, AsyncTaskListener taskLoaderListener, int loaderID, PartnerDetails partnerDetails) {
        // Forwards the caller's PartnerDetails unchanged.
        return callService(ServiceOperation.UPDATE_PARTNER, partnerDetails, activity, taskLoaderListener, loaderID);
    }

    /**
     * Performs update store.
     *
     * @return AsyncTask
     */

    public AsyncTask updateStore(Activity activity, AsyncTaskListener taskLoaderListener, int loaderId, AccessPointAttributes storeAttributes) {
        // Forwards the caller's AccessPointAttributes unchanged.
        return callService(ServiceOperation.UPDATE_STORE, storeAttributes, activity, taskLoaderListener, loaderId);
    }

    /**
     * Performs update store app preferences.
     *
     * @param storeAppPreferences preferences to update.
     */
    public AsyncTask updateStoreAppPreferences(Activity activity, AsyncTaskListener taskLoaderListener, Map<String, String> storeAppPreferences, int loaderId) {
        UpdateStoreAppPreferencesRequest updateStoreAppPreferencesRequest = new UpdateStoreAppPreferencesRequest();
        // The preference map is sent as given with the configured store id.
        updateStoreAppPreferencesRequest.setStoreId(AppConfig.getNonEmptyStoreId());
        updateStoreAppPreferencesRequest.setStoreAppPreferences(storeAppPreferences);
        return callService(ServiceOperation.UPDATE_STORE_APP_PREFERENCES, updateStoreAppPreferencesRequest, activity, taskLoaderListener, loaderId);
    }

    public void uploadAuditImage(Activity activity, AsyncTaskListener taskLoaderListener, AuditImageUploadRequest auditImageUploadRequest) {
        ServiceOperation operation = ServiceOperation.UPLOAD_AUDIT_IMAGE;
        TaskParam taskParam = new TaskParam();
        taskParam.put(TaskParamKey.Operation, operation);
        taskParam.put(TaskParamKey.RequestParams, auditImageUploadRequest);
        // This agent must be a UdaanServiceAgent; otherwise the cast throws ClassCastException
        // before any task starts. The task calls upload rather than execute.
        UdaanUploadServiceTask auditService = new UdaanUploadServiceTask(this, (UdaanServiceAgent) this, activity, operation, auditImageUploadRequest);
        auditService.setListener(taskLoaderListener);
        auditService.execute(taskParam);
    }

    public AsyncTask uploadDocument(Activity activity, AsyncTaskListener taskLoaderListener, AlexandriaUploadRequest alexandriaUploadRequest, int loaderID) {
        // Forwards the upload request unchanged to the UPLOAD operation.
        return callService(ServiceOperation.UPLOAD, alexandriaUploadRequest, activity, taskLoaderListener, loaderID);
    }

    public void uploadIDs(Context context) {
        File[] allFilesList = CacheManager.listAllFilesInDir(CacheManager.getIDDirectory(context));
        // A null or empty listing of cached ID files returns without starting any task.
        if (allFilesList == null || allFilesList.length <= 0) {
            LogUtils.d(TAG, "No IDs to upload");
            return;
        }
        // One PODUploadTask starts per file, so N files start N independent tasks. No file is
        // removed here.
        for (File file : allFilesList) {
            try {
                byte[] origData;
                byte[] encData = CacheManager.retrieveData(file.getAbsolutePath());
                // Cached files are stored encrypted. Each is read and decrypted in full before
                // upload, and its tracking id is parsed from the file name.
                origData = EncryptionUtil.decryptData(encData);
                String trackingId = FileUtil.getTrackingIdFromFileName(file.getName());
                SaveCustomerDocumentInput input = new SaveCustomerDocumentInput();
                input.setDocumentId(trackingId);
                input.setDocumentType(CustomerDocumentType.ID_PROOF.getDocumentType());
                // ByteBuffer.wrap shares the decrypted array rather than copying it.
                input.setDocument(ByteBuffer.wrap(origData));
                input.setStoreId(AppConfig.getNonEmptyStoreId());
                LogUtils.d(TAG, "Uploading IDs");
                // The file path is passed as extra value so the uploaded file can be identified on completion.
                callPODUploadService(ServiceOperation.SAVE_POD_DOC, input, file.getAbsolutePath(), null);
            } catch (IOException e) {
                // Only IOException is caught, so an unreadable file is logged and skipped, while
                // any other exception ends the loop and propagates to the caller.
                LogUtils.e(TAG, "Failed to upload ID :", e);
            }
        }
    }

    public void uploadSignatures(Context context) {
        File[] allFilesList;
        // Only the directory listing runs under SIGNATURE_MUTEX, and subdirectories are excluded
        // from it. Reading, decrypting and starting uploads happen after the lock is released.
        synchronized (CacheManager.SIGNATURE_MUTEX) {
            String signDir = CacheManager.getSignatureDir(context);
            File saveDir = new File(signDir);
            allFilesList = CacheManager.listFilesWithoutSubDirectories(saveDir);
        }
        if (allFilesList == null || allFilesList.length <= 0) {
            LogUtils.d(TAG, "No signatures to upload");
            return;
        }
        // Builds SIGNATURE documents the same way uploadIDs builds ID_PROOF ones, one task per
        // file.
        for (File file : allFilesList) {
            try {
                byte[] encData = CacheManager.retrieveData(file.getAbsolutePath());
                byte[] origData = EncryptionUtil.decryptData(encData);
                String trackingId = FileUtil.getTrackingIdFromFileName(file.getName());
                SaveCustomerDocumentInput input = new SaveCustomerDocumentInput();
                input.setDocumentId(trackingId);
                input.setDocumentType(CustomerDocumentType.SIGNATURE.getDocumentType());
                input.setDocument(ByteBuffer.wrap(origData));
                input.setStoreId(AppConfig.getNonEmptyStoreId());
                LogUtils.d(TAG, "Uploading signatures");
                callPODUploadService(ServiceOperation.SAVE_POD_DOC, input, file.getAbsolutePath(), null);
            } catch (Exception e) {
                // Any exception for a file is logged and the loop moves on to the next file,
                // unlike uploadIDs.
                LogUtils.e(TAG, "Failed to upload signature", e);
            }
        }
    }
}
