/*
 * Answers store-app service operations locally. execute switches on a ServiceOperation, casts the
 * model to that operation's input type and passes it to a private handler. Read handlers pick a
 * set of shipment states and ask the shared MockDB singleton for packages in those states. Write
 * handlers move packages between states or clear balances in MockDB, so a change made by one call
 * shows up in later reads. Other operations return fixed objects, a random code, null or
 * StatusCode.SUCCESS. The store-front summary chains several read handlers with a six-day cash
 * window, and document details are parsed with Jackson from a bundled asset file.
 */
package com.amazon.trans.storeapp.test;

import com.amazon.trans.storeapp.StoreApp;
import com.amazon.trans.storeapp.constants.CustomerType;
import com.amazon.trans.storeapp.constants.PackageType;
import com.amazon.trans.storeapp.constants.ShipmentStatus;
import com.amazon.trans.storeapp.constants.StatusCode;
import com.amazon.trans.storeapp.constants.StoreOperation;
import com.amazon.trans.storeapp.dao.entities.AccessPointAttributes;
import com.amazon.trans.storeapp.dao.entities.AccountModule;
import com.amazon.trans.storeapp.dao.entities.AccountModuleStatus;
import com.amazon.trans.storeapp.dao.entities.AccountStatus;
import com.amazon.trans.storeapp.dao.entities.ConfigurationStatus;
import com.amazon.trans.storeapp.dao.entities.ConsolidatedAccountStatus;
import com.amazon.trans.storeapp.dao.entities.CreateStoreResponse;
import com.amazon.trans.storeapp.dao.entities.ModuleConfigurationStatus;
import com.amazon.trans.storeapp.dao.entities.ModuleEligibility;
import com.amazon.trans.storeapp.dao.entities.PartnerDetails;
import com.amazon.trans.storeapp.exceptions.OperationNotSupportedException;
import com.amazon.trans.storeapp.service.ServiceOperation;
import com.amazon.trans.storeapp.service.alexandria.model.DocumentDetails;
import com.amazon.trans.storeapp.service.alexandria.model.DocumentType;
import com.amazon.trans.storeapp.service.facade.model.AcceptEODReconciliationSummaryInput;
import com.amazon.trans.storeapp.service.facade.model.AcceptEODReconciliationSummaryOutput;
import com.amazon.trans.storeapp.service.facade.model.Amount;
import com.amazon.trans.storeapp.service.facade.model.AuthorizeCredentialsDynamoInput;
import com.amazon.trans.storeapp.service.facade.model.AuthorizeCredentialsDynamoOutput;
import com.amazon.trans.storeapp.service.facade.model.AuthorizeRequest;
import com.amazon.trans.storeapp.service.facade.model.AuthorizeResponse;
import com.amazon.trans.storeapp.service.facade.model.ClientInfo;
import com.amazon.trans.storeapp.service.facade.model.DropperInfo;
import com.amazon.trans.storeapp.service.facade.model.GetBalanceForPackageInput;
import com.amazon.trans.storeapp.service.facade.model.GetBalanceForPackageOutput;
import com.amazon.trans.storeapp.service.facade.model.GetCReturnPackageLocationCodeInput;
import com.amazon.trans.storeapp.service.facade.model.GetCReturnPackageLocationCodeOutput;
import com.amazon.trans.storeapp.service.facade.model.GetEzetapAppKeyOutput;
import com.amazon.trans.storeapp.service.facade.model.GetPackageByConsumerInput;
import com.amazon.trans.storeapp.service.facade.model.GetPackagesForCashTransferInput;
import com.amazon.trans.storeapp.service.facade.model.GetPackagesForCashTransferOutput;
import com.amazon.trans.storeapp.service.facade.model.GetPackagesForReconciliationInput;
import com.amazon.trans.storeapp.service.facade.model.GetPackagesForReconciliationOutput;
import com.amazon.trans.storeapp.service.facade.model.GetPackagesInput;
import com.amazon.trans.storeapp.service.facade.model.GetPackagesOutput;
import com.amazon.trans.storeapp.service.facade.model.GetPaymentAdviceResponse;
import com.amazon.trans.storeapp.service.facade.model.GetStoreAppVersionOutput;
import com.amazon.trans.storeapp.service.facade.model.GetStoreFrontSummaryOutput;
import com.amazon.trans.storeapp.service.facade.model.GetUserDebriefDetailsInput;
import com.amazon.trans.storeapp.service.facade.model.GetUserDebriefDetailsOutput;
import com.amazon.trans.storeapp.service.facade.model.GetUsersForDebriefInput;
import com.amazon.trans.storeapp.service.facade.model.GetUsersForDebriefOutput;
import com.amazon.trans.storeapp.service.facade.model.PaymentAdvice;
import com.amazon.trans.storeapp.service.facade.model.RecipientInfo;
import com.amazon.trans.storeapp.service.facade.model.ReconciledPackageDetail;
import com.amazon.trans.storeapp.service.facade.model.Reimbursement;
import com.amazon.trans.storeapp.service.facade.model.ReturnPackagesAtXPTInput;
import com.amazon.trans.storeapp.service.facade.model.ReturnPackagesAtXPTOutput;
import com.amazon.trans.storeapp.service.facade.model.SetPackageAsDeliveredInput;
import com.amazon.trans.storeapp.service.facade.model.SetPackageAsDeliveredOutput;
import com.amazon.trans.storeapp.service.facade.model.SetPackageAsDepartedInput;
import com.amazon.trans.storeapp.service.facade.model.SetPackageAsMissingInput;
import com.amazon.trans.storeapp.service.facade.model.SetPackageAsMissingOutput;
import com.amazon.trans.storeapp.service.facade.model.SetPackageWithAccessPointInput;
import com.amazon.trans.storeapp.service.facade.model.SetPackagesAsUndeliverableInput;
import com.amazon.trans.storeapp.service.facade.model.StoreAccessDetails;
import com.amazon.trans.storeapp.service.facade.model.StoreCustomer;
import com.amazon.trans.storeapp.service.facade.model.StoreCustomerToPackageCount;
import com.amazon.trans.storeapp.service.facade.model.StorePackage;
import com.amazon.trans.storeapp.service.facade.model.TimeWindow;
import com.amazon.trans.storeapp.service.facade.model.UpdatePackagesAsReconciledInput;
import com.amazon.trans.storeapp.service.facade.model.User;
import com.amazon.trans.storeapp.service.facade.model.UserCODReconciliationInput;
import com.amazon.trans.storeapp.service.storm.model.GetPackageByClientReferenceIdRequest;
import com.amazon.trans.storeapp.service.storm.model.GetPackageByClientReferenceIdResponse;
import com.amazon.trans.storeapp.service.storm.model.GetPackagesResponse;
import com.amazon.trans.storeapp.service.storm.model.Location;
import com.amazon.trans.storeapp.service.storm.model.StormPackage;
import com.amazon.trans.storeapp.util.JacksonFactory;
import com.amazon.trans.storeapp.util.LogUtils;
import com.amazon.trans.storeapp.util.PrefUtils;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.security.SecureRandom;
import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class MockService {
    /**
     * Log tag passed to LogUtils.e by the handlers that catch and log exceptions.
     */
    private static final String TAG = MockService.class.getSimpleName();

    private static final String REVERSE_DATE_FORMAT = "yyyy-MM-dd";

    /**
     * Name of the asset file read by getDocumentDetailsFromAsset when the GET_DOCUMENTS operation
     * runs.
     */
    private static final String SAMPLE_ADMIRAL_GET_DOCUMENTS_RESPONSE = "AdmiralDocumentConfig.json";

    /**
     * Lazily created shared instance. It is package-visible, so code in the same package can read
     * or replace it directly without going through getInstance.
     */
    static MockService instance = null;

    /**
     * Returns the shared instance, creating it on the first call. Later calls return that same
     * object, so handlers never hold per-call state between invocations; all package state lives
     * in MockDB.
     */
    public static MockService getInstance() {

        if (instance == null)
            instance = new MockService();

        return instance;
    }

    /**
     * Single entry point: the operation picks the handler and fixes how model is cast. A model of
     * the wrong type for its operation fails with a ClassCastException at the cast, before the
     * handler runs. Handlers that return nothing are followed by StatusCode.SUCCESS, so callers
     * always get a non-null result except for GET_PARTNER_ID and for GET_DOCUMENTS when the asset
     * cannot be read. Operations not listed here throw OperationNotSupportedException carrying the
     * operation's name.
     */
    public Object execute(ServiceOperation operation, Object model)
            throws OperationNotSupportedException, ParseException {
        Object output;
        switch (operation) {
            case AUTHORIZE:
                output = authorize((AuthorizeRequest) model);
                break;
            case ACCEPT_EODRECONCILIATION_SUMMARY:
                output = acceptEODReconciliationSummary((AcceptEODReconciliationSummaryInput) model);
                break;
            case RETURN_PACKAGES_AT_XPT:
                output = returnPackagesAtXPT((ReturnPackagesAtXPTInput) model);
                break;
            case GET_USERS_FOR_DEBRIEF:
                output = getUsersForDebrief((GetUsersForDebriefInput) model);
                break;
            case GET_USER_DEBRIEF_DETAILS:
                output = getUserDebriefDetails((GetUserDebriefDetailsInput) model);
                break;
            // The COD handler returns nothing, so the case itself reports success after zeroing
            // the balances.
            case ACCEPT_COD_RECONCILIATION:
                acceptCODReconciliation((UserCODReconciliationInput) model);
                output = StatusCode.SUCCESS; 
                break;
            // The summary ignores model and builds its counts from the current contents of MockDB.
            case GET_STORE_FRONT_SUMMARY:
                output = getStoreFrontSummary();
                break;
            case GET_EXPECTED_PACKAGES:
                output = getExpectedPackages((GetPackagesInput) model);
                break;
            case GET_ALL_DEPARTED_PACKAGES:
                output = getAllDepartedPackages((GetPackagesInput) model);
                break;
            case GET_DEPARTED_PACKAGES:
                output = getDepartedPackages((GetPackagesInput) model);
                break;
            case GET_PACKAGES_FOR_RETURN:
                output = getPackagesForReturn((GetPackagesInput) model);
                break;
            // The mPOS key operation ignores model and always returns the same key object
            // contents.
            case GET_MPOS_KEY:
                output = getEzetapAppKey();
                break;
            // Routing inside getPackageByPurpose depends on the purposes filter, so this model
            // must carry a non-null filter.
            case GET_FILTERED_PACKAGES:
                output = getPackageByPurpose((GetPackagesInput) model);
                break;
            case GET_ALL_PACKAGES_WITH_ACCESS_POINT:
                output = getAllPackagesWithAccessPoint((GetPackagesInput) model);
                break;
	        case GET_PACKAGES_WITH_ACCESS_POINT:
                output = getPackagesWithAccessPoint((GetPackagesInput) model);
		        break;			
            case GET_PACKAGE_BY_TRACKINGID:
                output = getPackageByTrackingId((GetPackageByClientReferenceIdRequest) model);
                break;
            case GET_BALANCE_AMOUNT_FOR_PACKAGE:
                output = getBalanceAmountForPackage((GetBalanceForPackageInput) model);
                break;
            case UPDATE_BALANCE_AMOUNT_FOR_PACKAGE:
                output = setPackageAsMissing((SetPackageAsMissingInput) model);
                break;
            // Both this case and SET_PACKAGES_AS_DELIVERED go through updatePackageAsCollected, so
            // both leave the packages in the COLLECTED state.
            case UPDATE_PACKAGE_AS_COLLECTED:
                output = updatePackageAsCollected((SetPackageAsDeliveredInput) model);
                break;
            case SET_PACKAGES_AS_DELIVERED:
                output = updatePackageAsCollected((SetPackageAsDeliveredInput) model);
                break;
            case SET_PACKAGE_AS_MISSING:
                output = setPackageAsMissing((SetPackageAsMissingInput) model);
                break;
            // The new state is taken from the input's sub-state, so the caller decides which state
            // the package ends up in.
            case SET_PACKAGE_AS_RETURNED:
                updatePackageAsReturned((SetPackageAsDepartedInput) model);
                output = StatusCode.SUCCESS;
                break;
            case UPDATE_PACKAGE_AS_RECEIVED:
                updatePackageAsReceived((SetPackageWithAccessPointInput) model);
                output = StatusCode.SUCCESS;
                break;
            case UPDATE_PACKAGE_AS_UNDELIVERABLE:
                updatePackageAsUndeliverable((SetPackagesAsUndeliverableInput) model);
                output = StatusCode.SUCCESS;
                break;
            case UPDATE_PACKAGES_AS_RECONCILED:
                updatePackageAsReconciled((UpdatePackagesAsReconciledInput) model);
                output = StatusCode.SUCCESS;
                break;
            // Payment advice disputes and approvals change nothing in MockDB; they only report
            // success.
            case DISPUTE_PAYMENT_ADVICE:
                output = StatusCode.SUCCESS;
                break;
            case APPROVE_PAYMENT_ADVICE:
                output = StatusCode.SUCCESS;
                break;
            case GET_PACKAGES_FOR_RECONCILIATION:
                output = getPackagesForReconciliation((GetPackagesForReconciliationInput) model);
                break;
            case GET_PACKAGES_FOR_CASH_TRANSFER:
                output = getPackagesForCashTransfer((GetPackagesForCashTransferInput) model);
                break;
            case GET_LATEST_VERSION:
                output = getVersionUpdate();
                break;
            case GET_PACKAGES_BY_DROPPER_REFERENCE_ID:
                output = getPackagesByDropperReferenceId((GetPackageByConsumerInput) model);
                break;
            case  GET_PACKAGES_BY_RECIPIENT_REFERENCE_ID:
                output = getPackagesByRecipientReferenceId((GetPackageByConsumerInput) model);
                break;
            // The payment advice list is rebuilt on every call and never read from MockDB.
            case GET_PAYMENT_ADVICE:
                output = loadDummyEarnings();
                break;
            case GET_CRETURN_LOCATION_CODE:
                output = getCReturnLocationCode((GetCReturnPackageLocationCodeInput) model);
                break;
            case SET_PACKAGE_WITH_ACCESS_POINT:
                output = StatusCode.SUCCESS;
                break;
            // uploadDocument blocks the calling thread for about one second before reporting
            // success.
            case UPLOAD:
                output = uploadDocument(operation, model);
                break;
            case GET_DOCUMENTS:
                output = getDocumentsFromAdmiral();
                break;
            // An empty, mutable map is returned for signing requests.
            case SIGN_DOCUMENT_FOR_PARTNER:
                output =  new HashMap<>();
                break;
            // The following onboarding cases build fresh fixed objects on every call and do not
            // read model.
            case MODULE_STATUS:
                output =  getOnboardingModuleStatus();
                break;
            case ADD_PARTNER:
                output =  addPartner();
                break;
            case GET_PARTNER:
                output =  getPartner();
                break;
            case CREATE_STORE:
                output = createStore();
                break;
            case UPDATE_PARTNER:
            	output = StatusCode.SUCCESS;
            	break;
            // ADD_PAYEE falls through to ADD_PAYMENT, so both report success the same way.
            case ADD_PAYEE:
            case ADD_PAYMENT:
                output = StatusCode.SUCCESS;
                break;
            // A new, empty attributes object is returned, so every field the caller reads is at
            // its default.
            case GET_STORE_DETAILS:
            	output = new AccessPointAttributes();
            	break;
            case UPDATE_STORE:
            	output = StatusCode.SUCCESS;
            	break;
            case SAVE_STORE_DELIVERY_RADIUS:
                output = StatusCode.SUCCESS;
                break;
            // This is the only listed operation whose result is null; callers must handle that.
            case GET_PARTNER_ID:
                output = null;
                break;
            // Concatenating with an empty string turns the enum constant into its name for the
            // exception message.
            default:
                throw new OperationNotSupportedException(operation + "");
        }
        return output;
    }

    /**
     * Ignores the input and returns a fresh random location code each call. nextInt(8998) yields 0
     * to 8997, so adding 1001 gives 1001 to 9998, always four digits; for example a draw of 0
     * gives "1001" and a draw of 8997 gives "9998".
     */
    public GetCReturnPackageLocationCodeOutput getCReturnLocationCode(GetCReturnPackageLocationCodeInput p){
        GetCReturnPackageLocationCodeOutput getCReturnPackageLocationCodeOutput = new GetCReturnPackageLocationCodeOutput();
        getCReturnPackageLocationCodeOutput.setLocationCode(String.valueOf(new SecureRandom().nextInt(8998)+1001));
        return getCReturnPackageLocationCodeOutput;
    }

    /**
     * Looks the package up by the request's client reference id and wraps whatever MockDB returns,
     * null included, in the response.
     */
    private GetPackageByClientReferenceIdResponse getPackageByTrackingId(GetPackageByClientReferenceIdRequest request) {
        GetPackageByClientReferenceIdResponse output = new GetPackageByClientReferenceIdResponse();
        output.setPackageDetails(MockDB.getInstance().getPackageByTrackingId(request.getClientInfo().getClientReferenceId()));
        return output;
    }

    /**
     * Balance due comes straight from MockDB for the given package id; the same lookup feeds
     * calculateCODAmountToReturn.
     */
    private GetBalanceForPackageOutput getBalanceAmountForPackage(GetBalanceForPackageInput getBalanceForPackageInput) {
        GetBalanceForPackageOutput getBalanceForPackageOutput = new GetBalanceForPackageOutput();
        getBalanceForPackageOutput.setBalanceDue(MockDB.getInstance().getBalanceAmountForPackage(getBalanceForPackageInput.getPackageId()));
        return getBalanceForPackageOutput;
    }

    /**
     * Moves every listed tracking id to READY_TO_RETURN, where getPackagesForReturn will find it.
     * No per-id outcome is checked, so the failed list is always the shared empty list, which
     * cannot be modified.
     */
    private ReturnPackagesAtXPTOutput returnPackagesAtXPT(ReturnPackagesAtXPTInput returnPackagesAtXPTInput) {
        for(String trackingId : returnPackagesAtXPTInput.getTrackingIds()){
            MockDB.getInstance().updatePackageStateByTrackingId(trackingId, ShipmentStatus.READY_TO_RETURN.getFacadeCode());
        }
        ReturnPackagesAtXPTOutput returnPackagesAtXPTOutput = new ReturnPackagesAtXPTOutput();
        returnPackagesAtXPTOutput.setFailedTrackingIds(Collections.EMPTY_LIST);
        return returnPackagesAtXPTOutput;
    }

    /**
     * Only the single missing package in the input is updated, by tracking id, to the MISSING
     * state; the reported failure list is always empty.
     */
    private SetPackageAsMissingOutput setPackageAsMissing(SetPackageAsMissingInput input) {
        MockDB.getInstance().updatePackageStateByTrackingId(input.getMissingPackage().getTrackingId(),
                ShipmentStatus.MISSING.getFacadeCode());
        SetPackageAsMissingOutput output = new SetPackageAsMissingOutput();
        output.setFailedTrackingIds(Collections.EMPTY_LIST);
        return output;
    }

    /**
     * Unlike the tracking-id handlers, this one addresses packages by package id. Each listed
     * package is set to COLLECTED, which is one of the states that getDepartedPackages and the COD
     * cash total look for.
     */
    private SetPackageAsDeliveredOutput updatePackageAsCollected(SetPackageAsDeliveredInput storePackage) {

        for (StorePackage storePackage1 : storePackage.getStorePackages() ) {
            MockDB.getInstance().updatePackageState(storePackage1.getPackageId(),ShipmentStatus.COLLECTED.getFacadeCode());
        }
        SetPackageAsDeliveredOutput output = new SetPackageAsDeliveredOutput();
        output.setFailedPackages(Collections.EMPTY_LIST);
        return output;
    }

    /**
     * A package set to RECEIVED here is what getStoreFrontSummary counts as waiting for store
     * pickup or door delivery, depending on its purpose.
     */
    private void updatePackageAsReceived(SetPackageWithAccessPointInput input) {
        MockDB.getInstance().updatePackageStateByTrackingId(input.getTrackingId(), ShipmentStatus.RECEIVED.getFacadeCode());
    }


    /**
     * The caller's sub-state is written as-is, so any state code, including one not used elsewhere
     * here, can be stored.
     */
    private void updatePackageAsReturned(SetPackageAsDepartedInput storePackage) {
        MockDB.getInstance().updatePackageState(storePackage.getPackageId(), storePackage.getSubState());
    }

    /**
     * The input names packages by client reference id, while MockDB marks reconciliation by
     * package id. Each id is therefore resolved through a tracking-id lookup first, and the whole
     * list is then passed to MockDB in one call.
     */
    private void updatePackageAsReconciled(UpdatePackagesAsReconciledInput input) {
        List<com.amazon.trans.storeapp.service.storm.model.ClientInfo> packages = input.getClientInfoList();
        List<String> packagesId = new ArrayList<String>();
        for(com.amazon.trans.storeapp.service.storm.model.ClientInfo storePackage : packages){
            StormPackage stormPackage = MockDB.getInstance().getPackageByTrackingId(storePackage.getClientReferenceId());
            packagesId.add(stormPackage.getPackageId());
        }
        MockDB.getInstance().updatePackageAsReconciled(packagesId);
    }

    /**
     * All listed tracking ids are moved together to the LOST state.
     */
    private void updatePackageAsUndeliverable(SetPackagesAsUndeliverableInput storePackage) {
        MockDB.getInstance().updatePackagesState(storePackage.getStoreTrackingIds(), ShipmentStatus.LOST.getFacadeCode());
    }

    /**
     * Sets the balance due to zero for every reconciled tracking id. An empty list leaves MockDB
     * unchanged, and a null list fails at the loop.
     */
    private void acceptCODReconciliation(UserCODReconciliationInput userCODReconciliationInput){
        List<ReconciledPackageDetail> reconciledPackageDetailList = userCODReconciliationInput.getReconciledPackages();
        for(ReconciledPackageDetail reconciledPackageDetail : reconciledPackageDetailList){
            MockDB.getInstance().updateBalanceDue(reconciledPackageDetail.getTrackingId(), 0.0);
        }
    }

    /**
     * The input map goes from a status code to the tracking ids reported in that status. Packages
     * still OUT_FOR_DELIVERY or DELIVERY_ATTEMPTED go to HOLD_FOR_REDELIVERY, REJECTED ones go to
     * READY_TO_RETURN, and ids under any other key are left alone. For example, {REJECTED: [a, b],
     * DELIVERED: [c]} moves a and b and leaves c unchanged. A null map updates nothing, and the
     * failed list is always empty.
     */
    private AcceptEODReconciliationSummaryOutput acceptEODReconciliationSummary(AcceptEODReconciliationSummaryInput eodReconciliationSummaryInput){
        Map<String,List<String>> packageList = eodReconciliationSummaryInput.getTrackingIdsMap();
        if(packageList != null){
            for(Map.Entry<String,List<String>> entry :packageList.entrySet()){
                List<String> trackingIds = entry.getValue();
                // Comparing entry.getKey() first means a null key in the map would fail here with
                // a NullPointerException.
                if(entry.getKey().equals(ShipmentStatus.OUT_FOR_DELIVERY.getFacadeCode())
                    || entry.getKey().equals(ShipmentStatus.DELIVERY_ATTEMPTED.getFacadeCode())){

                    for(String trackingId : trackingIds){
                        MockDB.getInstance().updatePackageStateByTrackingId(trackingId, ShipmentStatus.HOLD_FOR_REDELIVERY.getFacadeCode());
                    }
                }
                else if(entry.getKey().equals(ShipmentStatus.REJECTED.getFacadeCode())){
                    for(String trackingId : trackingIds){
                        MockDB.getInstance().updatePackageStateByTrackingId(trackingId, ShipmentStatus.READY_TO_RETURN.getFacadeCode());
                    }
                }
            }
        }

        AcceptEODReconciliationSummaryOutput sampleEODReconciliationSummaryOutput = new AcceptEODReconciliationSummaryOutput();
        sampleEODReconciliationSummaryOutput.setFailedTrackingIdList(Collections.EMPTY_LIST);
        return sampleEODReconciliationSummaryOutput;
    }

    /**
     * Store access depends on the stored user id preference, read with an empty default. An id
     * containing "onboarding" gets no stores; any other id, including an empty one, gets one store
     * with role "SA". An empty store list is what callers receive for a user who has no store yet.
     */
    private AuthorizeResponse authorize(AuthorizeRequest model) {
        AuthorizeResponse output = new AuthorizeResponse();

        List<StoreAccessDetails> accessPointIds = new ArrayList<StoreAccessDetails>();
        if (!PrefUtils.getStringPref(PrefUtils.PrefKey.USER_ID, "").contains("onboarding")) {
            StoreAccessDetails storeAccessDetails1 = new StoreAccessDetails();
            storeAccessDetails1.setRole("SA");
            storeAccessDetails1.setStoreId("test");
            storeAccessDetails1.setStoreName("TestStore");
            accessPointIds.add(storeAccessDetails1);
        }
        output.setStores(accessPointIds);
        return output;
    }

    /**
     * Lists DISPATCHED packages, passing the caller's purposes filter through to MockDB unchanged;
     * getStoreFrontSummary calls it with a fresh input to count customer drops.
     */
    private GetPackagesOutput getPackagesForCReturns(GetPackagesInput model) throws ParseException {
        GetPackagesOutput output = new GetPackagesOutput();
        List<String> states = new ArrayList<String>();
        states.add(ShipmentStatus.DISPATCHED.getFacadeCode());
        output.setPackages(MockDB.getInstance().getPackagesForCReturns(states, model.getPurposesFilter()));
        return output;
    }

    /**
     * Unlike getPackagesForReconciliation, this uses the caller's own time window for the
     * remittance lookup.
     */
    private GetPackagesForCashTransferOutput getPackagesForCashTransfer(GetPackagesForCashTransferInput model) throws ParseException {
        GetPackagesForCashTransferOutput output = new GetPackagesForCashTransferOutput();
        output.setPaymentDetailsList(MockDB.getInstance().getPackagesForRemittance(model.getTimeWindow()));
        return output;
    }

    /**
     * The input's own fields are not used: the window always runs from the current time minus
     * seven days to the current time. For example, a call at noon covers noon seven days earlier
     * up to noon today. The result is always marked as not yet reconciled.
     */
    private GetPackagesForReconciliationOutput getPackagesForReconciliation(GetPackagesForReconciliationInput model) throws ParseException {
        GetPackagesForReconciliationOutput output = new GetPackagesForReconciliationOutput();
        TimeWindow timeWindow = new TimeWindow();
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, -7);
        timeWindow.setStartTime(cal.getTime());
        timeWindow.setEndTime(new Date());
        output.setPaymentDetailsList(MockDB.getInstance().getPackagesForRemittance(timeWindow));
        output.setPaymentReconciled(false);
        return output;
    }

    /**
     * Keeps the packages whose purpose appears in the accepted list, in their original order.
     * Matching uses List.contains, so it relies on equals, and a package with a null purpose is
     * kept only if the list itself contains null.
     */
    private List<com.amazon.trans.storeapp.service.facade.model.Package> filterPackagesByPurpose(List<com.amazon.trans.storeapp.service.facade.model.Package> totalPackages, List<String> acceptablePurposeList){
        List<com.amazon.trans.storeapp.service.facade.model.Package> filteredPackages = new ArrayList<>();
        for(com.amazon.trans.storeapp.service.facade.model.Package p : totalPackages){
            if(acceptablePurposeList.contains(p.getPurpose())){
                filteredPackages.add(p);
            }
        }
        return filteredPackages;
    }

    /**
     * COLLECTED, DELIVERED and RETURNED count as departed. A new list is built on each call, so a
     * caller that changes the result cannot affect the next caller.
     */
    private List<String> getAllDepartedStates() {
        List<String> states = new ArrayList<String>();
        states.add(ShipmentStatus.COLLECTED.getFacadeCode());
        states.add(ShipmentStatus.DELIVERED.getFacadeCode());
        states.add(ShipmentStatus.RETURNED.getFacadeCode());
        return states;
    }

    /**
     * Uses MockDB's facade-package lookup, while getDepartedPackages uses getPackagesByState for
     * the same state list.
     */
    private GetPackagesOutput getAllDepartedPackages(GetPackagesInput model) throws ParseException {
        GetPackagesOutput output = new GetPackagesOutput();
        output.setPackages(MockDB.getInstance().getFacadePackagesByState(getAllDepartedStates()));
        return output;
    }

    /**
     * Returns everything MockDB reports at the store, with no purpose filtering.
     */
    private GetPackagesOutput getAllPackagesWithAccessPoint(GetPackagesInput model) throws ParseException {
        GetPackagesOutput output = new GetPackagesOutput();
        output.setPackages(MockDB.getInstance().getFacadePackagesAtStore());
        return output;
    }

    /**
     * A null purposes filter returns every package at the store. A non-null filter, even an empty
     * one, goes through filterPackagesByPurpose, and an empty filter then yields an empty list.
     */
    private GetPackagesOutput getPackagesWithAccessPoint(GetPackagesInput model) throws ParseException {
        GetPackagesOutput output = new GetPackagesOutput();

        List<com.amazon.trans.storeapp.service.facade.model.Package> packages = MockDB.getInstance().getPackagesAtStore();

        if(model.getPurposesFilter() != null) {
            List<com.amazon.trans.storeapp.service.facade.model.Package> filteredPackages = filterPackagesByPurpose(packages, model.getPurposesFilter());
            output.setPackages(filteredPackages);
        } else {
            output.setPackages(packages);
        }

        return output;
    }
    
    /**
     * Feeds both the DEPARTED_PACKAGES operation and the cash total in getStoreFrontSummary, so a
     * change to the departed state list changes both.
     */
    private GetPackagesOutput getDepartedPackages(GetPackagesInput model) throws ParseException {
        GetPackagesOutput output = new GetPackagesOutput();

        // Get current packages from the local MockDB.
        output.setPackages(MockDB.getInstance().getPackagesByState(getAllDepartedStates()));

        return output;
    }

    private Object getPackageByPurpose(GetPackagesInput getPackagesInput) throws ParseException {

        Object packageList;
        // getPurposesFilter() must not be null here, or the contains call throws. A filter naming
        // the customer-returns purpose takes priority over any other purposes it lists.
        if (getPackagesInput.getPurposesFilter().contains(PackageType.CRETURNS.getCode())) {
            packageList = getPackagesForCReturns(getPackagesInput);
        } else {
            // Only the access point id is copied into a new input, so the caller's purposes filter
            // does not reach getExpectedPackages.
            GetPackagesInput getPackagesInput1 = new GetPackagesInput();
            getPackagesInput1.setAccessPointId(getPackagesInput.getAccessPointId());
            packageList = getExpectedPackages(getPackagesInput1);
        }
        return packageList;
    }

    /**
     * Copies a StormPackage into a facade Package field by field. State is always set to
     * "Expected" whatever the source state, and only the sub-state name carries the real status.
     * Sub-state and client info are read without null checks, so both must be present; location,
     * recipient, dropper and the two time windows are copied only when set, and custom attributes
     * are cleared.
     */
    private com.amazon.trans.storeapp.service.facade.model.Package getFacadePackage(StormPackage stormPackage) {
        com.amazon.trans.storeapp.service.facade.model.Package facadePackage;
        facadePackage = new com.amazon.trans.storeapp.service.facade.model.Package();
        facadePackage.setAccessPointId(stormPackage.getAccessPointId());
        facadePackage.setPackageId(stormPackage.getPackageId());
        facadePackage.setPurpose(stormPackage.getPurpose());
        if (stormPackage.getLocation() != null) {
            facadePackage.setLocation(stormPackage.getLocation().getLocationId());
        }
        // The top-level state is fixed here; readers that need the package's actual status must
        // look at the sub-state.
        facadePackage.setState("Expected");
        facadePackage.setSubState(stormPackage.getSubState().getStateName());
        if (stormPackage.getRecipientInfo() != null) {
            RecipientInfo recipientInfo = new RecipientInfo();
            recipientInfo.setRecipientId(stormPackage.getRecipientInfo().getRecipientId());
            recipientInfo.setRecipientName(stormPackage.getRecipientInfo().getRecipientName());
            facadePackage.setRecipientInfo(recipientInfo);
        }
        if (stormPackage.getDropperInfo() != null) {
            DropperInfo dropperInfo = new DropperInfo();
            dropperInfo.setDropperId(stormPackage.getDropperInfo().getDropperId());
            dropperInfo.setDropperName(stormPackage.getDropperInfo().getDropperName());
            facadePackage.setDropperInfo(dropperInfo);
        }
        facadePackage.setCustomAttributes(null);
        ClientInfo clientInfo = new ClientInfo();
        clientInfo.setClientId(stormPackage.getClientInfo().getClientId());
        clientInfo.setClientReferenceId(stormPackage.getClientInfo().getClientReferenceId());
        facadePackage.setClientInfo(clientInfo);
        if (stormPackage.getArrivalWindow() != null) {
            TimeWindow arrivalWindow = new TimeWindow();
            arrivalWindow.setStartTime(stormPackage.getArrivalWindow().getStartTime());
            arrivalWindow.setEndTime(stormPackage.getArrivalWindow().getEndTime());
            facadePackage.setArrivalWindow(arrivalWindow);
        }
        if (stormPackage.getDepartureWindow() != null) {
            TimeWindow departureWindow = new TimeWindow();
            departureWindow.setStartTime(stormPackage.getDepartureWindow().getStartTime());
            departureWindow.setEndTime(stormPackage.getDepartureWindow().getEndTime());
            facadePackage.setDepartureWindow(departureWindow);
        }
        return facadePackage;
    }

    /**
     * Returns the same three users on every call, whatever the input. Only the user with id "2307"
     * gets package details from getUserDebriefDetails.
     */
    private GetUsersForDebriefOutput getUsersForDebrief(GetUsersForDebriefInput getUsersForDebriefInput){
        GetUsersForDebriefOutput getUsersForDebriefOutput = new GetUsersForDebriefOutput();
        List<User> users = new ArrayList<User>();
        User user1 = new User();
        user1.setName("Test User (To select)");
        user1.setId("2307");
        User user2 = new User();
        user2.setName("UserTest");
        user2.setId("3011");
        User user3 = new User();
        user3.setName("DemoUser");
        user3.setId("0112");
        users.add(user1);
        users.add(user2);
        users.add(user3);
        getUsersForDebriefOutput.setDebriefUsers(users);
        return getUsersForDebriefOutput;
    }

    /**
     * A user id other than "2307" gets an empty detail list. For "2307", packages in five
     * delivery-related states are read from MockDB and paired with their balances by
     * MockEntitiesConvertor. A ParseException at either step is swallowed and gives an empty list.
     * A null user id fails at the equals call.
     */
    private GetUserDebriefDetailsOutput getUserDebriefDetails(GetUserDebriefDetailsInput getUserDebriefDetailsInput){
        GetUserDebriefDetailsOutput getUserDebriefDetailsOutput;
        if(!getUserDebriefDetailsInput.getUserId().equals("2307")){
            getUserDebriefDetailsOutput = new GetUserDebriefDetailsOutput();
            getUserDebriefDetailsOutput.setPackageDebriefDetailList(new ArrayList<>());
        }else{

            getUserDebriefDetailsOutput = new GetUserDebriefDetailsOutput();
            List<String> states = new ArrayList<String>();
            states.add(ShipmentStatus.DELIVERY_ATTEMPTED.getFacadeCode());
            states.add(ShipmentStatus.REJECTED.getFacadeCode());
            states.add(ShipmentStatus.OUT_FOR_DELIVERY.getFacadeCode());
            states.add(ShipmentStatus.DELIVERED.getFacadeCode());
            states.add(ShipmentStatus.COLLECTED.getFacadeCode());
            List<com.amazon.trans.storeapp.service.facade.model.Package> totalPackages;
            try {
                totalPackages =  MockDB.getInstance().getPackagesByState(states);
            } catch (ParseException e) {
                totalPackages = new ArrayList<>();
            }
            try {
                getUserDebriefDetailsOutput.setPackageDebriefDetailList(MockEntitiesConvertor.attachBalanceAmounts(totalPackages));
            } catch (ParseException e) {
                getUserDebriefDetailsOutput.setPackageDebriefDetailList(new ArrayList<>());
            }

        }

        return getUserDebriefDetailsOutput;
    }

    /**
     * Totals the balance due of departed packages that are COLLECTED or DELIVERED, were last
     * updated inside the six-day window and are not yet COD-reconciled. For example, two such
     * packages with balances of 100 and 50 give 150. Packages with no balance are skipped. The
     * currency defaults to "INR" and is replaced by each counted package's currency, so the last
     * one counted wins.
     */
    private Amount calculateCODAmountToReturn(List<com.amazon.trans.storeapp.service.facade.model.Package> totalPackageList) {
        BigDecimal COD_AMT = new BigDecimal(0);
        String currencyCode = "INR";

        TimeWindow timeWindow = createNDayTimeWindow(6);
        List<String> codCollectedPackageIds = MockDB.getInstance().getCodReconciledPackageIds();

        for (com.amazon.trans.storeapp.service.facade.model.Package storePackage : totalPackageList) {
            // Both window ends are inclusive: compareTo returning 0 on either boundary still
            // counts the package. lastUpdated must not be null, or compareTo throws.
            if (   (timeWindow.getStartTime().compareTo(storePackage.getLastUpdated()) <= 0)
                    && (timeWindow.getEndTime().compareTo(storePackage.getLastUpdated()) >= 0)
                    && (ShipmentStatus.COLLECTED.getFacadeCode().equals(storePackage.getSubState()) || ShipmentStatus.DELIVERED.getFacadeCode().equals(storePackage.getSubState()))
                    && !codCollectedPackageIds.contains(storePackage.getPackageId())) {
                Amount packageCODValue = MockDB.getInstance().getBalanceAmountForPackage(storePackage.getPackageId());
                if(packageCODValue != null) {
                    COD_AMT = COD_AMT.add(packageCODValue.getValue());
                    currencyCode = packageCODValue.getCurrencyCode();
                }
            }
        }

        return new Amount(currencyCode, COD_AMT);
    }

    /**
     * Builds a window from 01:00:00.000 n days ago to 01:00:00.000 today in the default time zone.
     * The same Calendar is moved back by n days and then forward again; getTime returns a new Date
     * each time, so the start value is not changed by the second add. With n = 6, a call at any
     * time today spans 01:00 six days ago up to 01:00 today.
     */
    private TimeWindow createNDayTimeWindow(int n) {
        TimeWindow twn = new TimeWindow();
        Calendar cal = new GregorianCalendar();
        cal.set(Calendar.HOUR_OF_DAY, 1);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);

        cal.add(Calendar.DAY_OF_MONTH, -n);
        twn.setStartTime(cal.getTime());

        cal.add(Calendar.DAY_OF_MONTH, n);
        //This defaults endTime is 01:00am on sysdate
        twn.setEndTime(cal.getTime());

        return twn;
    }

    /**
     * Builds per-operation package counts from several read handlers in a fixed order, then the
     * COD cash total. If a ParseException occurs partway through, it is logged. The counts already
     * stored stay in the map, later operations are missing, and the cash amount stays null, so
     * callers must handle both partial maps and a null amount.
     */
    private GetStoreFrontSummaryOutput getStoreFrontSummary(){
        GetStoreFrontSummaryOutput getStoreFrontSummaryOutput;
        Map<String, List<StoreCustomerToPackageCount>> packageCountSummary = new HashMap<>();
        List<StoreCustomerToPackageCount> storeCustomerToPackageCountList;
        Amount cashToBeReturned = null;
        List<com.amazon.trans.storeapp.service.facade.model.Package> doorDeliveryPackages = new ArrayList<com.amazon.trans.storeapp.service.facade.model.Package>();

        StoreCustomer storeCustomerCarrier = new StoreCustomer();
        storeCustomerCarrier.setCustomerType(CustomerType.CARRIER.name());
        StoreCustomer storeCustomerCustomer = new StoreCustomer();
        storeCustomerCustomer.setCustomerType(CustomerType.CUSTOMER.name());

        try {
            GetPackagesInput getPackagesInput = new GetPackagesInput();
            GetPackagesOutput getPackagesOutput = getExpectedPackages(getPackagesInput);
            storeCustomerToPackageCountList = new ArrayList<>();
            // Under DROP, the carrier count is the number of packages in transit to the store, and
            // the customer count is the number of dispatched packages from getPackagesForCReturns.
            storeCustomerToPackageCountList.add(createStoreCustToPkgCount(storeCustomerCarrier, getPackagesOutput.getPackages().size()));
            storeCustomerToPackageCountList.add(createStoreCustToPkgCount(storeCustomerCustomer, getPackagesForCReturns(new GetPackagesInput()).getPackages().size()));
            packageCountSummary.put(StoreOperation.DROP.name(), storeCustomerToPackageCountList);

            List<com.amazon.trans.storeapp.service.facade.model.Package> packagesWithAccessPoint = getPackagesWithAccessPoint(new GetPackagesInput()).getPackages();
            int countAtStorePickup = 0;
            for(com.amazon.trans.storeapp.service.facade.model.Package packageWithAC : packagesWithAccessPoint){
                // Only RECEIVED packages are sorted by purpose here. Pickup ones add to the
                // store-pickup count, and delivery ones are collected for door delivery and
                // returned in full in the output.
                if(ShipmentStatus.RECEIVED.getFacadeCode().equals(packageWithAC.getSubState())) {
                    if (PackageType.PICKUP.getCode().equals(packageWithAC.getPurpose())) {
                        countAtStorePickup++;
                    }
                    if (PackageType.DELIVERY.getCode().equals(packageWithAC.getPurpose())) {
                        doorDeliveryPackages.add(packageWithAC);
                    }
                }
            }

            // Whatever is at the store and not counted above is treated as awaiting carrier
            // pickup. For example, 10 packages at the store with 3 received for pickup and 2
            // received for delivery give 10 - 3 - 2 = 5.
            int countAtCustomerPickup = packagesWithAccessPoint.size() - countAtStorePickup - doorDeliveryPackages.size() ;
            storeCustomerToPackageCountList = new ArrayList<>();
            storeCustomerToPackageCountList.add(createStoreCustToPkgCount(storeCustomerCarrier, countAtCustomerPickup));
            storeCustomerToPackageCountList.add(createStoreCustToPkgCount(storeCustomerCustomer, countAtStorePickup));
            packageCountSummary.put(StoreOperation.PICKUP.name(), storeCustomerToPackageCountList);

            storeCustomerToPackageCountList = new ArrayList<>();
            storeCustomerToPackageCountList.add(createStoreCustToPkgCount(storeCustomerCustomer, doorDeliveryPackages.size()));

            packageCountSummary.put(StoreOperation.DELIVERY.name(), storeCustomerToPackageCountList);

            // The cash total is computed over departed packages, so only COLLECTED or DELIVERED
            // ones among them can contribute.
            List<com.amazon.trans.storeapp.service.facade.model.Package> packageList = getDepartedPackages(new GetPackagesInput()).getPackages();
            cashToBeReturned = calculateCODAmountToReturn(packageList);

        }catch(ParseException e){
            LogUtils.e(TAG, "Parse exception during getStoreFrontSummary", e);
        }
        getStoreFrontSummaryOutput = new GetStoreFrontSummaryOutput();
        getStoreFrontSummaryOutput.setPackageCountSummary(packageCountSummary);
        getStoreFrontSummaryOutput.setCashToBeReturned(cashToBeReturned);
        getStoreFrontSummaryOutput.setDoorDeliveryPackages(doorDeliveryPackages);

        return getStoreFrontSummaryOutput;
    }

    /**
     * The same StoreCustomer objects are shared by several entries in the summary, so changing one
     * entry's customer changes every entry that refers to it.
     */
    private StoreCustomerToPackageCount createStoreCustToPkgCount(StoreCustomer storeCustomer, Integer countOfPackages){
        StoreCustomerToPackageCount storeCustomerToPackageCount = new StoreCustomerToPackageCount();
        storeCustomerToPackageCount.setPackageCount(countOfPackages);
        storeCustomerToPackageCount.setStoreCustomer(storeCustomer);
        return storeCustomerToPackageCount;
    }

    /**
     * Builds five identical payment advices whose ids run from "BTW-0" to "BTW-4". Each advice has
     * one 500 reimbursement, and each one's date range uses a different month.
     */
    private GetPaymentAdviceResponse loadDummyEarnings() {
        GetPaymentAdviceResponse getPaymentAdviceResponse = new GetPaymentAdviceResponse();
        List<PaymentAdvice> paymentAdviceList = new ArrayList<>();
        for(int i = 0; i < 5; i++) {
            PaymentAdvice paymentAdvice = new PaymentAdvice();

            paymentAdvice.setAmount("823.12");
            paymentAdvice.setCurrency("INR");
            paymentAdvice.setDeliveryPackages(100);
            paymentAdvice.setPickupPackages(350);
            paymentAdvice.setId("BTW-" + i);
            paymentAdvice.setTotalPackages(550);

            // Every branch picks the month name at index i + 2 of the default locale's month list,
            // so the five advices use indexes 2 to 6. Each name is cut to its first three letters
            // and upper-cased, and the results depend on the device locale.
            switch(i) {
                case 0:
                    paymentAdvice.setStartDate("01-" + new DateFormatSymbols().getMonths()[i + 2].substring(0, 3).toUpperCase() + "-2015");
                    paymentAdvice.setEndDate("30-" + new DateFormatSymbols().getMonths()[i + 2].substring(0, 3).toUpperCase() + "-2015");
                    break;
                case 1:
                    paymentAdvice.setStartDate("01-" + new DateFormatSymbols().getMonths()[i + 2].substring(0, 3).toUpperCase() + "-2015");
                    paymentAdvice.setEndDate("30-" + new DateFormatSymbols().getMonths()[i + 2].substring(0, 3).toUpperCase() + "-2015");
                    break;
                case 2:
                    paymentAdvice.setStartDate("01-" + new DateFormatSymbols().getMonths()[i + 2].substring(0, 3).toUpperCase() + "-2015");
                    paymentAdvice.setEndDate("30-" + new DateFormatSymbols().getMonths()[i + 2].substring(0, 3).toUpperCase() + "-2015");
                    break;
                case 3:
                    paymentAdvice.setStartDate("01-" + new DateFormatSymbols().getMonths()[i + 2].substring(0, 3).toUpperCase() + "-2015");
                    paymentAdvice.setEndDate("30-" + new DateFormatSymbols().getMonths()[i + 2].substring(0, 3).toUpperCase() + "-2015");
                    break;
                case 4:
                    paymentAdvice.setStartDate("01-" + new DateFormatSymbols().getMonths()[i + 2].substring(0, 3).toUpperCase() + "-2015");
                    paymentAdvice.setEndDate("30-" + new DateFormatSymbols().getMonths()[i + 2].substring(0, 3).toUpperCase() + "-2015");
                    break;
            }

            Reimbursement reimbursement = new Reimbursement();
            reimbursement.setCategory("MobilePayment");
            reimbursement.setAmount(new BigDecimal(500));
            List<Reimbursement> reimbursementList = new ArrayList<>();
            reimbursementList.add(reimbursement);
            paymentAdvice.setReimbursementList(reimbursementList);
            paymentAdviceList.add(paymentAdvice);

        }
        getPaymentAdviceResponse.setPaymentAdviceList(paymentAdviceList);
        return getPaymentAdviceResponse;
    }

    /**
     * Returns a new output carrying the same fixed app key string on every call.
     */
    private GetEzetapAppKeyOutput getEzetapAppKey() {
        GetEzetapAppKeyOutput storeCreateAPIOutput = new GetEzetapAppKeyOutput();
        storeCreateAPIOutput.setAppKey("YOUR_EZETAP_APP_KEY");
        return storeCreateAPIOutput;
    }

    private AuthorizeCredentialsDynamoOutput authorizeStoreLoginDetails(AuthorizeCredentialsDynamoInput input) {

        AuthorizeCredentialsDynamoOutput output = new AuthorizeCredentialsDynamoOutput();
        output.setStoreId("1336511");

        return output;
    }

    /**
     * REJECTED and READY_TO_RETURN are the states written by returnPackagesAtXPT and by the EOD
     * handler for rejected packages, so those packages appear here afterwards.
     */
    private GetPackagesOutput getPackagesForReturn(GetPackagesInput model) throws ParseException {
        GetPackagesOutput output = new GetPackagesOutput();
        List<String> states = new ArrayList<String>();
        states.add(ShipmentStatus.REJECTED.getFacadeCode());
        states.add(ShipmentStatus.READY_TO_RETURN.getFacadeCode());
        output.setPackages(MockDB.getInstance().getPackagesByState(states));
        return output;
    }

    /**
     * Expected packages are those IN_TRANSIT_TO_STORE. The input is not read, so any access point
     * id copied into it by getPackageByPurpose has no effect on the result.
     */
    private GetPackagesOutput getExpectedPackages(GetPackagesInput model) throws ParseException {
        GetPackagesOutput output = new GetPackagesOutput();
        List<String> states = new ArrayList<String>();
        states.add(ShipmentStatus.IN_TRANSIT_TO_STORE.getFacadeCode());
        output.setPackages(MockDB.getInstance().getPackagesByState(states));
        return output;
    }

    /**
     * Every DISPATCHED package is returned as a storm package, whatever dropper the input names.
     */
    private GetPackagesResponse getPackagesByDropperReferenceId(GetPackageByConsumerInput getPackageByConsumerInput) throws ParseException {
        GetPackagesResponse getPackagesResponse = new GetPackagesResponse();
        List<String> states = new ArrayList<String>();
        states.add(ShipmentStatus.DISPATCHED.getFacadeCode());
        getPackagesResponse.setPackages(MockDB.getInstance().getStormPackagesByState(states));
        return getPackagesResponse;
    }

    private GetPackagesResponse getPackagesByRecipientReferenceId(GetPackageByConsumerInput getPackageByConsumerInput) throws ParseException {
        GetPackagesResponse getPackagesResponse = new GetPackagesResponse();

        // Returns the packages at the store that have the same recipient as the looked-up package.
        StormPackage filterPackage = MockDB.getInstance().getPackageByTrackingId(getPackageByConsumerInput.getClientInfo().getClientReferenceId());
        // The recipient name of the looked-up package is the filter. If that package has no
        // recipient info, the name becomes null and the method returns an empty list. Packages at
        // the store are then kept only when their own recipient name is non-null and equal to the
        // filter.
        String filterRecipientName = "";
        if(filterPackage != null) {
            filterRecipientName = filterPackage.getRecipientInfo() != null
                    ? filterPackage.getRecipientInfo().getRecipientName() : null;
        }
        List<StormPackage> packages = MockDB.getInstance().getStormPackagesAtStore();
        List<StormPackage> selectPackages = new ArrayList<>();
        if(packages != null && filterRecipientName != null) {
            for (StormPackage packageThis : packages) {
                // The store package with this fixed client reference id is changed in place on
                // every call: its purpose becomes customer returns and it gets a new random
                // location from 1001 to 9998. Its location therefore changes from call to call.
                if ("220110887173".equals(packageThis.getClientInfo().getClientReferenceId())) {
                    packageThis.setPurpose(PackageType.CRETURNS.getCode());
                    Location location = new Location();
                    int l = new SecureRandom().nextInt(8998) + 1001;
                    location.setLocationId(String.valueOf(l));
                    packageThis.setLocation(location);
                }
                if (packageThis.getRecipientInfo() != null && packageThis.getRecipientInfo().getRecipientName() != null) {
                    if ((packageThis.getRecipientInfo().getRecipientName()).equals(filterRecipientName)) {
                        selectPackages.add(packageThis);
                    }
                }
            }
        }
        // The list is always non-null, and it is empty when nothing matched or when the filter
        // name was null.
        getPackagesResponse.setPackages(selectPackages);

        return getPackagesResponse;
    }

    /**
     * Returns the same fixed partner id that addPartner returns, so a partner added and then read
     * shows the same id.
     */
    private Object getPartner() {
        PartnerDetails partnerDetails = new PartnerDetails();
        partnerDetails.setPartnerId("partnerId");
        return partnerDetails;
    }

    /**
     * Every store creation reports the same fixed store id, whatever the input.
     */
    private Object createStore() {
        CreateStoreResponse storeCreateAPIOutput = new CreateStoreResponse();
        storeCreateAPIOutput.setStoreId("storeId");
        return storeCreateAPIOutput;
    }

    private Object addPartner() {
        PartnerDetails partnerDetails = new PartnerDetails();
        partnerDetails.setPartnerId("partnerId");
        return partnerDetails;
    }

    /**
     * All nine modules are marked eligible, and all are configured except CONFIRMATION. That one
     * unfinished module matches the overall INFORMATION_INCOMPLETE status. The map is a HashMap,
     * so callers must not rely on the order in which modules are listed.
     */
    private Object getOnboardingModuleStatus() {
        Map<AccountModule, AccountModuleStatus> moduleToStatusMap = new HashMap<AccountModule, AccountModuleStatus>();

        moduleToStatusMap.put(AccountModule.AGREEMENT, AccountModuleStatus.builder()
                .eligibility(ModuleEligibility.builder().isEligible(true).build())
                .configurationStatus(ModuleConfigurationStatus.builder().status(ConfigurationStatus.CONFIGURED).build()).build());

        moduleToStatusMap.put(AccountModule.GSTAGREEMENT, AccountModuleStatus.builder()
                .eligibility(ModuleEligibility.builder().isEligible(true).build())
                .configurationStatus(ModuleConfigurationStatus.builder().status(ConfigurationStatus.CONFIGURED).build()).build());

        moduleToStatusMap.put(AccountModule.ACCESSPOINT, AccountModuleStatus.builder()
                .eligibility(ModuleEligibility.builder().isEligible(true).build())
                .configurationStatus(ModuleConfigurationStatus.builder().status(ConfigurationStatus.CONFIGURED).build()).build());

        moduleToStatusMap.put(AccountModule.SERVICES, AccountModuleStatus.builder()
                .eligibility(ModuleEligibility.builder().isEligible(true).build())
                .configurationStatus(ModuleConfigurationStatus.builder().status(ConfigurationStatus.CONFIGURED).build()).build());

        moduleToStatusMap.put(AccountModule.OPERATING_HOURS, AccountModuleStatus.builder()
                .eligibility(ModuleEligibility.builder().isEligible(true).build())
                .configurationStatus(ModuleConfigurationStatus.builder().status(ConfigurationStatus.CONFIGURED).build()).build());

        moduleToStatusMap.put(AccountModule.PAYMENT, AccountModuleStatus.builder()
                .eligibility(ModuleEligibility.builder().isEligible(true).build())
                .configurationStatus(ModuleConfigurationStatus.builder().status(ConfigurationStatus.CONFIGURED).build()).build());

        moduleToStatusMap.put(AccountModule.DOCUMENTS, AccountModuleStatus.builder()
                .eligibility(ModuleEligibility.builder().isEligible(true).build())
                .configurationStatus(ModuleConfigurationStatus.builder().status(ConfigurationStatus.CONFIGURED).build()).build());

        moduleToStatusMap.put(AccountModule.PARTNER, AccountModuleStatus.builder()
                .eligibility(ModuleEligibility.builder().isEligible(true).build())
                .configurationStatus(ModuleConfigurationStatus.builder().status(ConfigurationStatus.CONFIGURED).build()).build());

        moduleToStatusMap.put(AccountModule.CONFIRMATION, AccountModuleStatus.builder()
                .eligibility(ModuleEligibility.builder().isEligible(true).build())
                .configurationStatus(ModuleConfigurationStatus.builder().status(ConfigurationStatus.NOT_CONFIGURED).build()).build());

        return ConsolidatedAccountStatus.builder()
                .status(AccountStatus.INFORMATION_INCOMPLETE)
                .moduleStates(moduleToStatusMap).build();
    }

    /**
     * Version info is always null, so a caller must treat a null value as "no newer version".
     */
    private GetStoreAppVersionOutput getVersionUpdate() {
        GetStoreAppVersionOutput getStoreAppVersionOutput = new GetStoreAppVersionOutput();
        getStoreAppVersionOutput.setVersionInfo(null);
        return getStoreAppVersionOutput;
    }

    /**
     * The operation and model are not read. The call sleeps about one second on the caller's
     * thread, so it must not run on a thread that has to stay responsive. An interrupt ends the
     * sleep early and is logged, and success is still returned.
     */
    private Object uploadDocument(ServiceOperation operation, Object model) {

        // Simulates the upload latency
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            LogUtils.e(TAG, "InterruptedException while uploadDocument", e);
        }

        return StatusCode.SUCCESS;
    }


    /**
     * Returns null when the asset cannot be opened, read or parsed, because both exception types
     * are caught and logged. Callers must check for null before using the map.
     */
    public Object getDocumentsFromAdmiral() {
        LinkedHashMap<DocumentType, DocumentDetails> documentDetails = null;
        try {
            documentDetails = getDocumentDetailsFromAsset(SAMPLE_ADMIRAL_GET_DOCUMENTS_RESPONSE);
        } catch (IOException e) {
            LogUtils.e(TAG, "IOException while getDocumentsFromAdmiral", e);
        } catch (JSONException e) {
            LogUtils.e(TAG, "JSONException while getDocumentsFromAdmiral", e);
        }
        return documentDetails;
    }

    /**
     * Opens the named file from the application's assets through StoreApp's context and sizes the
     * buffer from available(). It reads once and closes the stream, then has Jackson turn the
     * bytes into a LinkedHashMap from DocumentType to DocumentDetails. Keys follow the order they
     * appear in the JSON. An exception thrown while opening or reading skips close, and it
     * propagates to the caller.
     */
    private LinkedHashMap<DocumentType, DocumentDetails> getDocumentDetailsFromAsset(String jsonConfigPath) throws IOException, JSONException {

        LinkedHashMap<DocumentType, DocumentDetails> documentDetails;

        InputStream documentConfigInputStream = StoreApp.getContext().getAssets().open(jsonConfigPath);

        byte[] bytes = new byte[documentConfigInputStream.available()];
        documentConfigInputStream.read(bytes);
        documentConfigInputStream.close();

        ObjectMapper mapper = JacksonFactory.getObjectMapper();
        // Building the map type explicitly tells Jackson the key and value classes. A plain
        // Map.class target would leave the keys as strings and the values as generic maps.
        documentDetails =  mapper.readValue(bytes, mapper.getTypeFactory().constructMapType(LinkedHashMap.class, DocumentType.class, DocumentDetails.class));

        return documentDetails;
    }

}
