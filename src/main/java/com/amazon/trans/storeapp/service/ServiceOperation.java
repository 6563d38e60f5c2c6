/*
 * Describes each remote call the app can make as a constant holding an HTTP verb, a relative
 * endpoint path, the request and response classes, and an optional list of preference keys.
 * Callers go through the WebServiceOperation interface: the four getters hand back the stored
 * values unchanged, and getArguments resolves the key list into strings at call time by reading
 * the current store or partner id from AppConfig. Every endpoint that contains a %s placeholder is
 * paired with a one-key list, and every non-null key list belongs to such an endpoint, so the
 * argument array and the placeholders line up one to one. A null request or response class marks a
 * call with no declared body type on that side. Several constants repeat the same verb, path and
 * classes, so code that tells them apart can do so only through the constant itself.
 */
package com.amazon.trans.storeapp.service;

import com.amazon.trans.storeapp.appconfig.AppConfig;
import com.amazon.trans.storeapp.dao.entities.AccessPointAttributes;
import com.amazon.trans.storeapp.dao.entities.AccessPointInfoResponse;
import com.amazon.trans.storeapp.dao.entities.ConsolidatedAccountStatus;
import com.amazon.trans.storeapp.dao.entities.CreateStoreResponse;
import com.amazon.trans.storeapp.dao.entities.Jurisdiction;
import com.amazon.trans.storeapp.dao.entities.PartnerDetails;
import com.amazon.trans.storeapp.dao.entities.Payee;
import com.amazon.trans.storeapp.dao.entities.Payment;
import com.amazon.trans.storeapp.dao.entities.PaymentResponse;
import com.amazon.trans.storeapp.service.alexandria.model.AlexandriaUploadRequest;
import com.amazon.trans.storeapp.service.alexandria.model.DocumentDetails;
import com.amazon.trans.storeapp.service.devicetokenservice.model.StoreTokenDetailsInput;
import com.amazon.trans.storeapp.service.facade.model.AcceptEODReconciliationSummaryInput;
import com.amazon.trans.storeapp.service.facade.model.AcceptEODReconciliationSummaryOutput;
import com.amazon.trans.storeapp.service.facade.model.ApprovePaymentAdviceRequest;
import com.amazon.trans.storeapp.service.facade.model.AuthorizeRequest;
import com.amazon.trans.storeapp.service.facade.model.AuthorizeResponse;
import com.amazon.trans.storeapp.service.facade.model.CheckDeviceEligibilityRequest;
import com.amazon.trans.storeapp.service.facade.model.CheckDeviceEligibilityResponse;
import com.amazon.trans.storeapp.service.facade.model.DisputePaymentAdviceRequest;
import com.amazon.trans.storeapp.service.facade.model.GetBalanceForPackageInput;
import com.amazon.trans.storeapp.service.facade.model.GetBalanceForPackageOutput;
import com.amazon.trans.storeapp.service.facade.model.GetCReturnPackageLocationCodeInput;
import com.amazon.trans.storeapp.service.facade.model.GetCReturnPackageLocationCodeOutput;
import com.amazon.trans.storeapp.service.facade.model.GetContainersInput;
import com.amazon.trans.storeapp.service.facade.model.GetContainersOutput;
import com.amazon.trans.storeapp.service.facade.model.GetDeliveryPerformanceMetricsForStoreInput;
import com.amazon.trans.storeapp.service.facade.model.GetDeliveryPerformanceMetricsForStoreOutput;
import com.amazon.trans.storeapp.service.facade.model.GetEzetapAppKeyOutput;
import com.amazon.trans.storeapp.service.facade.model.GetMfaStatusRequest;
import com.amazon.trans.storeapp.service.facade.model.GetMfaStatusResponse;
import com.amazon.trans.storeapp.service.facade.model.GetPackageByClientReferenceInput;
import com.amazon.trans.storeapp.service.facade.model.GetPackageByClientReferenceOutput;
import com.amazon.trans.storeapp.service.facade.model.GetPackageByDropperReferenceIdInput;
import com.amazon.trans.storeapp.service.facade.model.GetPackageByRecipientReferenceIdInput;
import com.amazon.trans.storeapp.service.facade.model.GetPackagesForCashTransferInput;
import com.amazon.trans.storeapp.service.facade.model.GetPackagesForCashTransferOutput;
import com.amazon.trans.storeapp.service.facade.model.GetPackagesForReconciliationInput;
import com.amazon.trans.storeapp.service.facade.model.GetPackagesForReconciliationOutput;
import com.amazon.trans.storeapp.service.facade.model.GetPackagesInput;
import com.amazon.trans.storeapp.service.facade.model.GetPackagesOutput;
import com.amazon.trans.storeapp.service.facade.model.GetPaymentAdviceRequest;
import com.amazon.trans.storeapp.service.facade.model.GetPaymentAdviceResponse;
import com.amazon.trans.storeapp.service.facade.model.GetPaymentAdvicesApplicableForMonthRequest;
import com.amazon.trans.storeapp.service.facade.model.GetPaymentAdvicesApplicableForMonthResponse;
import com.amazon.trans.storeapp.service.facade.model.GetPaymentConfigRequest;
import com.amazon.trans.storeapp.service.facade.model.GetPaymentConfigResponse;
import com.amazon.trans.storeapp.service.facade.model.GetStoreAppVersionInput;
import com.amazon.trans.storeapp.service.facade.model.GetStoreAppVersionOutput;
import com.amazon.trans.storeapp.service.facade.model.GetStoreFrontSummaryInput;
import com.amazon.trans.storeapp.service.facade.model.GetStoreFrontSummaryOutput;
import com.amazon.trans.storeapp.service.facade.model.GetStorePerformanceScoreInput;
import com.amazon.trans.storeapp.service.facade.model.GetStorePerformanceScoreOutput;
import com.amazon.trans.storeapp.service.facade.model.GetUserDebriefDetailsInput;
import com.amazon.trans.storeapp.service.facade.model.GetUserDebriefDetailsOutput;
import com.amazon.trans.storeapp.service.facade.model.GetUsersForDebriefInput;
import com.amazon.trans.storeapp.service.facade.model.GetUsersForDebriefOutput;
import com.amazon.trans.storeapp.service.facade.model.GetVerificationDetailsInput;
import com.amazon.trans.storeapp.service.facade.model.GetVerificationDetailsOutput;
import com.amazon.trans.storeapp.service.facade.model.ReturnPackagesAtXPTInput;
import com.amazon.trans.storeapp.service.facade.model.ReturnPackagesAtXPTOutput;
import com.amazon.trans.storeapp.service.facade.model.SaveCustomerDocumentInput;
import com.amazon.trans.storeapp.service.facade.model.SetPackageAsDeliveredInput;
import com.amazon.trans.storeapp.service.facade.model.SetPackageAsDeliveredOutput;
import com.amazon.trans.storeapp.service.facade.model.SetPackageAsDepartedInput;
import com.amazon.trans.storeapp.service.facade.model.SetPackageAsMissingInput;
import com.amazon.trans.storeapp.service.facade.model.SetPackageAsMissingOutput;
import com.amazon.trans.storeapp.service.facade.model.SetPackageWithAccessPointInput;
import com.amazon.trans.storeapp.service.facade.model.SetPackagesAsUndeliverableInput;
import com.amazon.trans.storeapp.service.facade.model.SetPackagesAsUndeliverableOutput;
import com.amazon.trans.storeapp.service.facade.model.SetPackagesWithAccessPointInput;
import com.amazon.trans.storeapp.service.facade.model.SetPackagesWithAccessPointOutput;
import com.amazon.trans.storeapp.service.facade.model.UpdatePackagesAsReconciledInput;
import com.amazon.trans.storeapp.service.facade.model.UpdatePaymentAsCollectedInput;
import com.amazon.trans.storeapp.service.facade.model.UserCODReconciliationInput;
import com.amazon.trans.storeapp.service.facade.udaanModel.EasyAuthorizeResponse;
import com.amazon.trans.storeapp.service.facade.udaanModel.audit.Audit;
import com.amazon.trans.storeapp.service.facade.udaanModel.audit.AuditImageUploadRequest;
import com.amazon.trans.storeapp.service.facade.udaanModel.audit.AuditRequest;
import com.amazon.trans.storeapp.service.facade.udaanModel.deals.FileStreamRequest;
import com.amazon.trans.storeapp.service.facade.udaanModel.deals.FileStreamResponse;
import com.amazon.trans.storeapp.service.facade.udaanModel.earnings.EarningsActionResponse;
import com.amazon.trans.storeapp.service.facade.udaanModel.earnings.MissedOrdersRequest;
import com.amazon.trans.storeapp.service.facade.udaanModel.earnings.UdaanEarningsRequest;
import com.amazon.trans.storeapp.service.facade.udaanModel.earnings.UdaanEarningsResponse;
import com.amazon.trans.storeapp.service.facade.udaanModel.earnings.detailedEarnings.AssociatePeriodicEarningsInput;
import com.amazon.trans.storeapp.service.facade.udaanModel.earnings.detailedEarnings.EarningByEventTypeRequest;
import com.amazon.trans.storeapp.service.facade.udaanModel.earnings.detailedEarnings.EarningByEventTypeResponse;
import com.amazon.trans.storeapp.service.facade.udaanModel.earnings.detailedEarnings.UdaanDetailEarningResponse;
import com.amazon.trans.storeapp.service.facade.udaanModel.feedback.FeedbackRequest;
import com.amazon.trans.storeapp.service.facade.udaanModel.feedback.FeedbackResponse;
import com.amazon.trans.storeapp.service.facade.udaanModel.feedback.GetIssueDetailsRequest;
import com.amazon.trans.storeapp.service.facade.udaanModel.feedback.GetIssueDetailsResponse;
import com.amazon.trans.storeapp.service.facade.udaanModel.feedback.GetIssuesResponse;
import com.amazon.trans.storeapp.service.facade.udaanModel.feedback.IssueTrackerRequest;
import com.amazon.trans.storeapp.service.facade.udaanModel.feedback.IssueTrackerResponse;
import com.amazon.trans.storeapp.service.facade.udaanModel.rewards.GetAssociateEarningAndRewardsRequest;
import com.amazon.trans.storeapp.service.facade.udaanModel.rewards.GetAssociateEarningAndRewardsResponse;
import com.amazon.trans.storeapp.service.facade.udaanModel.rewards.GetCampaignActivitiesRequest;
import com.amazon.trans.storeapp.service.facade.udaanModel.rewards.GetCampaignActivitiesResponse;
import com.amazon.trans.storeapp.service.facade.udaanModel.rewards.GetTopStoresRequest;
import com.amazon.trans.storeapp.service.facade.udaanModel.rewards.GetTopStoresResponse;
import com.amazon.trans.storeapp.service.storm.model.GetPackagesResponse;
import com.amazon.trans.storeapp.util.PrefUtils.PrefKey;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each constant passes five values in fixed order: verb, endpoint path, request class, response
 * class, key list. Adding a constant means keeping that order, and giving a key list whenever the
 * path holds a %s, listing keys in the same order as the placeholders.
 */
public enum ServiceOperation implements WebServiceOperation {
  /**
   * The request class is null, so this POST declares no body type, while its response is still
   * typed as GetEzetapAppKeyOutput.
   */
  GET_MPOS_KEY("POST", "/util/getKey", null, GetEzetapAppKeyOutput.class, null),
  GET_LATEST_VERSION("POST", "/util/getAppVersion", GetStoreAppVersionInput.class,
      GetStoreAppVersionOutput.class, null),
  GET_MFA_STATUS("POST", "/facade/getMfaStatus", GetMfaStatusRequest.class, GetMfaStatusResponse.class, null),
  GET_RATE_CARD("POST", "/facade/get/paymentconfig", GetPaymentConfigRequest.class, GetPaymentConfigResponse.class,
      null),
  GET_PAYMENT_ADVICE("POST", "/facade/get/paymentadvice", GetPaymentAdviceRequest.class,
      GetPaymentAdviceResponse.class, null),
  GET_PAYMENT_ADVICES_APPLICABLE_FOR_MONTH("POST", "/facade/get/paymentadvicesapplicableformonth",
      GetPaymentAdvicesApplicableForMonthRequest.class, GetPaymentAdvicesApplicableForMonthResponse.class, null),
  /**
   * The response class is null, so only the request side of this call is typed, and
   * getResponseClass returns null for it.
   */
  APPROVE_PAYMENT_ADVICE("POST", "/facade/approve/paymentadvice", ApprovePaymentAdviceRequest.class, null, null),
  ACCEPT_EODRECONCILIATION_SUMMARY("POST", "/facade/accept/eodsummary", AcceptEODReconciliationSummaryInput.class,
      AcceptEODReconciliationSummaryOutput.class, null),
  DISPUTE_PAYMENT_ADVICE("POST", "/facade/dispute/paymentadvice", DisputePaymentAdviceRequest.class, null, null),
  GET_EXPECTED_CONTAINERS("POST", "/get/containers", GetContainersInput.class, GetContainersOutput.class, null),
  /**
   * This constant and the next two have identical verb, path, request class and response class.
   * Any difference in what they fetch has to come from the GetPackagesInput contents the caller
   * builds, since nothing stored here separates them.
   */
  GET_EXPECTED_PACKAGES("POST", "/get/pkgs", GetPackagesInput.class, GetPackagesOutput.class, null),
  GET_DEPARTED_PACKAGES("POST", "/get/pkgs", GetPackagesInput.class, GetPackagesOutput.class, null),
  GET_FILTERED_PACKAGES("POST", "/get/pkgs", GetPackagesInput.class, GetPackagesOutput.class, null),

  /**
   * Holds the same five values as GET_EXPECTED_CONTAINERS, so the two differ only as constants.
   */
  GET_CONTAINERS_WITH_ACCESS_POINT("POST", "/get/containers", GetContainersInput.class, GetContainersOutput.class,
      null),
  /**
   * Like the other /get/pkgs entries, this one relies on the caller's GetPackagesInput to pick
   * which packages come back.
   */
  GET_ALL_PACKAGES_WITH_ACCESS_POINT("POST", "/get/pkgs", GetPackagesInput.class, GetPackagesOutput.class, null),
  GET_ALL_DEPARTED_PACKAGES("POST", "/get/pkgs", GetPackagesInput.class, GetPackagesOutput.class, null),
  /**
   * Identical in every stored value to UPDATE_PACKAGE_AS_RECEIVED below, both posting a single
   * SetPackageWithAccessPointInput with no typed response.
   */
  SET_PACKAGE_WITH_ACCESS_POINT("POST", "/set/pkg/withaccesspoint", SetPackageWithAccessPointInput.class, null, null),
  /**
   * Shares the /set/pkg/departed path and SetPackageAsDepartedInput with
   * UPDATE_PACKAGE_AS_COLLECTED, so returned and collected packages go through one endpoint.
   */
  SET_PACKAGE_AS_RETURNED("POST", "/set/pkg/departed", SetPackageAsDepartedInput.class, null, null),
  GET_CRETURN_LOCATION_CODE("POST", "/get/pkg/locationcode", GetCReturnPackageLocationCodeInput.class,
      GetCReturnPackageLocationCodeOutput.class, null),
  GET_VERIFICATION_DETAILS("POST", "/get/pkg/verification", GetVerificationDetailsInput.class,
      GetVerificationDetailsOutput.class, null),
  UPDATE_PACKAGE_AS_RECEIVED("POST", "/set/pkg/withaccesspoint", SetPackageWithAccessPointInput.class, null, null),
  /**
   * This constant and UPDATE_PACKAGES_AS_RECEIVED carry the same values and both return a
   * SetPackagesWithAccessPointOutput.
   */
  UPDATE_CONTAINERS_AS_RECEIVED("POST", "/set/pkgs/withaccesspoint", SetPackagesWithAccessPointInput.class,
      SetPackagesWithAccessPointOutput.class, null),
  UPDATE_PACKAGES_AS_RECEIVED("POST", "/set/pkgs/withaccesspoint", SetPackagesWithAccessPointInput.class,
      SetPackagesWithAccessPointOutput.class, null),
  GET_PACKAGES_FOR_RETURN("POST", "/get/pkgs", GetPackagesInput.class, GetPackagesOutput.class, null),
  GET_PACKAGES_WITH_ACCESS_POINT("POST", "/get/pkgs", GetPackagesInput.class, GetPackagesOutput.class, null),
  /**
   * Stored values match GET_PACKAGE_BY_TRACKINGID_WITHOUT_ACCESS_POINT exactly, so the access
   * point distinction in the names is not encoded here.
   */
  GET_PACKAGE_BY_TRACKINGID("POST", "/get/pkg/clientRef", GetPackageByClientReferenceInput.class,
      GetPackageByClientReferenceOutput.class, null),
  GET_PACKAGE_BY_TRACKINGID_WITHOUT_ACCESS_POINT("POST", "/get/pkg/clientRef", GetPackageByClientReferenceInput.class,
      GetPackageByClientReferenceOutput.class, null),
  GET_BALANCE_AMOUNT_FOR_PACKAGE("POST", "/get/pkg/balance", GetBalanceForPackageInput.class,
      GetBalanceForPackageOutput.class, null),
  /**
   * Posts the collected payment with no typed response. It is separate from
   * UPDATE_PACKAGE_AS_COLLECTED, which marks the package itself as departed.
   */
  UPDATE_BALANCE_AMOUNT_FOR_PACKAGE("POST", "/update/payment/collected", UpdatePaymentAsCollectedInput.class, null,
      null),
  UPDATE_PACKAGE_AS_COLLECTED("POST", "/set/pkg/departed", SetPackageAsDepartedInput.class, null, null),
  UPDATE_PACKAGE_AS_UNDELIVERABLE("POST", "/set/pkgs/undeliverable", SetPackagesAsUndeliverableInput.class,
      SetPackagesAsUndeliverableOutput.class, null),
  SET_PACKAGE_AS_MISSING("POST", "/set/pkg/missing", SetPackageAsMissingInput.class, SetPackageAsMissingOutput.class,
      null),
  RETURN_PACKAGES_AT_XPT("POST", "/facade/pkgs/xpt-return", ReturnPackagesAtXPTInput.class,
      ReturnPackagesAtXPTOutput.class, null),
  GET_PACKAGES_FOR_CASH_TRANSFER("POST", "/get/payment/cashtransfer", GetPackagesForCashTransferInput.class,
      GetPackagesForCashTransferOutput.class, null),
  GET_PACKAGES_FOR_RECONCILIATION("POST", "/get/payment/reconciliation", GetPackagesForReconciliationInput.class,
      GetPackagesForReconciliationOutput.class, null),
  UPDATE_PACKAGES_AS_RECONCILED("POST", "/update/pkgs/reconciled", UpdatePackagesAsReconciledInput.class, null, null),
  /**
   * Returns the storm model GetPackagesResponse, not the facade GetPackagesOutput used by the
   * /get/pkgs entries, so callers must expect a different response type here.
   */
  GET_PACKAGES_BY_DROPPER_REFERENCE_ID("POST", "/facade/get/pkg/byDropper", GetPackageByDropperReferenceIdInput.class,
      GetPackagesResponse.class, null),
  GET_PACKAGES_BY_RECIPIENT_REFERENCE_ID("POST", "/facade/get/pkg/byRecipient",
      GetPackageByRecipientReferenceIdInput.class, GetPackagesResponse.class, null),
  AUTHORIZE("POST", "/facade/authorize", AuthorizeRequest.class, AuthorizeResponse.class, null),
  /**
   * Reuses AuthorizeRequest and AuthorizeResponse from AUTHORIZE on a different path, so both
   * calls build and parse the same classes.
   */
  UPDATE_STORE_APP_PREFERENCES("POST", "/set/store/appPreferences", AuthorizeRequest.class, AuthorizeResponse.class,
      null),
  CHECK_DEVICE_ELIGIBILITY("POST", "/facade/checkDeviceEligibility", CheckDeviceEligibilityRequest.class,
      CheckDeviceEligibilityResponse.class, null),
  /**
   * First constant with a key list. For example, getArguments returns a one-element array holding
   * AppConfig.getStoreId(), and that value is the one that belongs in the single %s of
   * /store/%s/payee.
   */
  ADD_PAYEE("POST", "/store/%s/payee", Payee.class, null,
      new ArrayList<PrefKey>(Arrays.asList(PrefKey.STORE_ID))),
  /**
   * Same path and key list as ADD_PAYEE, so only the verb separates reading the payee from adding
   * one; the request class is null because this GET declares no body.
   */
  GET_PAYEE("GET", "/store/%s/payee", null, Payee.class,
      new ArrayList<PrefKey>(Arrays.asList(PrefKey.STORE_ID))),
  ADD_PAYMENT("POST", "/store/%s/payments", Payment.class, null,
      new ArrayList<PrefKey>(Arrays.asList(PrefKey.STORE_ID))),
  /**
   * Its response is PaymentResponse, while ADD_PAYMENT sends Payment, so the read and write sides
   * of this path use different types.
   */
  GET_PAYMENT("GET", "/store/%s/payments", null, PaymentResponse.class,
      new ArrayList<PrefKey>(Arrays.asList(PrefKey.STORE_ID))),
  /**
   * Uses PARTNER_ID instead of STORE_ID, so the placeholder is filled from
   * AppConfig.getPartnerId().
   */
  GET_PARTNER("GET", "/partner/%s", null, PartnerDetails.class,
      new ArrayList<PrefKey>(Arrays.asList(PrefKey.PARTNER_ID))),
  GET_STORE_FOR_CUSTOMER("GET", "/get-accesspoint-info", null, AccessPointInfoResponse.class, null),
  /**
   * The response class is the raw Map, so no key or value types are recorded for the store chain
   * list.
   */
  GET_ALL_STORECHAINS("GET", "/storechains", null, Map.class, null),
  /**
   * No key list, because /partner has no placeholder. UPDATE_PARTNER below adds the partner id to
   * the path and keeps the same request and response class.
   */
  ADD_PARTNER("POST", "/partner", PartnerDetails.class, PartnerDetails.class, null),
  UPDATE_PARTNER("POST", "/partner/%s", PartnerDetails.class, PartnerDetails.class,
      new ArrayList<PrefKey>(Arrays.asList(PrefKey.PARTNER_ID))),
  CREATE_STORE("POST", "/partner/%s/store", AccessPointAttributes.class, CreateStoreResponse.class,
      new ArrayList<PrefKey>(Arrays.asList(PrefKey.PARTNER_ID))),
  GET_STORE_DELIVERY_RADIUS("GET", "/store/%s/jurisdiction/radius", null, String.class,
      new ArrayList<PrefKey>(Arrays.asList(PrefKey.STORE_ID))),
  SAVE_STORE_DELIVERY_RADIUS("POST", "/store/%s/jurisdiction/radius", Jurisdiction.class, null,
      new ArrayList<PrefKey>(Arrays.asList(PrefKey.STORE_ID))),
  GET_DOCUMENTS("GET", "/partner/%s/documents", null, DocumentDetails.class,
      new ArrayList<PrefKey>(Arrays.asList(PrefKey.PARTNER_ID))),
  /**
   * A GET that still declares QueryParams as its request class and a raw HashMap as its response;
   * getRequestClass returns QueryParams here even though the verb is GET.
   */
  SIGN_DOCUMENT_FOR_PARTNER("GET", "/partner/%s/documents-formfields", QueryParams.class,
      HashMap.class, new ArrayList<PrefKey>(Arrays.asList(PrefKey.PARTNER_ID))),
  UPLOAD("POST", "/documents/upload", AlexandriaUploadRequest.class, null, null),
  /**
   * Neither a request nor a response class is declared, and the next constant stores identical
   * values, so only the constant name separates the two sync calls.
   */
  DOCUMENT_UPLOAD_STATUS("POST", "/partner/%s/ihs-documents/sync", null, null,
      new ArrayList<PrefKey>(Arrays.asList(PrefKey.PARTNER_ID))),
  DOCUMENT_UPLOAD_STATUS_ON_CONTINUE("POST", "/partner/%s/ihs-documents/sync", null, null,
      new ArrayList<PrefKey>(Arrays.asList(PrefKey.PARTNER_ID))),
  /**
   * Has no key list, while MODULE_STATUS_FOR_STORECHAIN_STORE below adds the store id to the path
   * and returns the same ConsolidatedAccountStatus type.
   */
  MODULE_STATUS("GET", "/account/status", null, ConsolidatedAccountStatus.class, null),
  MODULE_STATUS_FOR_STORECHAIN_STORE("GET", "/account/status/store/%s", null,
      ConsolidatedAccountStatus.class, new ArrayList<PrefKey>(Arrays.asList(PrefKey.STORE_ID))),
  ONBOARDING_STATUS("GET", "/store/%s/onboarding-status", null, ConsolidatedAccountStatus.class,
      new ArrayList<PrefKey>(Arrays.asList(PrefKey.STORE_ID))),
  UPDATE_STORE("POST", "/store/%s", AccessPointAttributes.class, null, new ArrayList<PrefKey>(
      Arrays.asList(PrefKey.STORE_ID))),
  GET_STORE_DETAILS("GET", "/store/%s", null, AccessPointAttributes.class,
      new ArrayList<PrefKey>(Arrays.asList(PrefKey.STORE_ID))),
  /**
   * A POST with no request or response class, so the whole call is carried by the store id placed
   * in the path.
   */
  COMPLETE_REGISTRATION("POST", "/store/%s/confirmation", null, null,
      new ArrayList<PrefKey>(Arrays.asList(PrefKey.STORE_ID))),
  COMPLETE_STORECHAIN_STORE_REGISTRATION("POST", "/store/%s/confirm-storechain-store", null, null,
      new ArrayList<PrefKey>(Arrays.asList(PrefKey.STORE_ID))),
  /**
   * Another GET that declares a request class, GetAgreementInput, and it shares its path with
   * ACCEPT_AGREEMENTS, which posts a different request type.
   */
  GET_AGREEMENTS("GET", "/account/agreements", GetAgreementInput.class,
      AgreementsDocumentsResponse.class, null),
  ACCEPT_AGREEMENTS("POST", "/account/agreements", AgreementsDocumentsRequest.class, null, null),
  /**
   * Shares QueryParams and the raw HashMap response with SIGN_DOCUMENT_FOR_PARTNER and fills its
   * placeholder from the partner id.
   */
  GET_STORES_FOR_PARTNER("GET", "/partner/%s/store", QueryParams.class, HashMap.class,
      new ArrayList<PrefKey>(Arrays.asList(PrefKey.PARTNER_ID))),
  /**
   * The response class is the raw List, so the element type of the returned partner ids is not
   * recorded here.
   */
  GET_PARTNER_ID("GET", "/partner", null, List.class, null),
  GET_STORE_FRONT_SUMMARY("POST", "/get/store/storeFrontSummary", GetStoreFrontSummaryInput.class,
      GetStoreFrontSummaryOutput.class, null),
  SET_PACKAGES_AS_DELIVERED("POST", "/set/pkg/delivered", SetPackageAsDeliveredInput.class,
      SetPackageAsDeliveredOutput.class, null),
  GET_DELIVERY_PERFORMANCE_METRICS_FOR_STORE("POST", "/get/store/perf/delivery",
      GetDeliveryPerformanceMetricsForStoreInput.class,
      GetDeliveryPerformanceMetricsForStoreOutput.class, null),
  GET_STORE_PERFORMANCE_SCORE_CARD("POST", "/get/store/perf/score", GetStorePerformanceScoreInput.class,
      GetStorePerformanceScoreOutput.class, null),
  /**
   * Posts token details with no typed response, so callers get no response class to parse.
   */
  STORE_TOKEN_DETAILS("POST", "/tokendetails/store", StoreTokenDetailsInput.class, null, null),
  SAVE_POD_DOC("POST", "/util/saveCustomerDocument", SaveCustomerDocumentInput.class, null, null),
  GET_USERS_FOR_DEBRIEF("POST", "/get/getUsersForDebrief", GetUsersForDebriefInput.class,
      GetUsersForDebriefOutput.class, null),
  GET_USER_DEBRIEF_DETAILS("POST", "/get/getUserDebriefDetails", GetUserDebriefDetailsInput.class,
      GetUserDebriefDetailsOutput.class, null),
  ACCEPT_COD_RECONCILIATION("POST", "/facade/userCODReconciliation", UserCODReconciliationInput.class, null, null),

  /**
   * A GET with no request class; its response is typed as EasyAuthorizeResponse, not the
   * AuthorizeResponse used by AUTHORIZE.
   */
  EASY_AUTHORIZE("GET", "/storeApp/v1/authorize", null,
      EasyAuthorizeResponse.class, null),
  GET_IMAGE_STREAM("POST", "/storeApp/getImages", FileStreamRequest.class,
      FileStreamResponse.class, null),
  GET_UDAAN_EARNINGS("POST", "/storeApp/getAssociateEarningsForDaysRange", UdaanEarningsRequest.class,
      UdaanEarningsResponse.class, null),
  GET_UDAAN_DETAIL_EARNINGS("POST", "/storeApp/v1/searchAssociatePeriodicEarning",
      AssociatePeriodicEarningsInput.class, UdaanDetailEarningResponse.class, null),
  EARNINGS_BY_EVENT_TYPE("POST", "/storeApp/v1/searchAssociateEarningByEventType", EarningByEventTypeRequest.class,
      EarningByEventTypeResponse.class, null),
  /**
   * Sends the same UdaanEarningsRequest type as GET_UDAAN_EARNINGS but expects
   * EarningsActionResponse, which it shares with RAISE_ISSUE_IN_EARNINGS.
   */
  CONFIRM_EARNINGS("POST", "/storeApp/storeOrderConfirmationInformation", UdaanEarningsRequest.class,
      EarningsActionResponse.class, null),
  RAISE_ISSUE_IN_EARNINGS("POST", "/storeApp/storeMisattributedOrdersInformation", MissedOrdersRequest.class,
      EarningsActionResponse.class, null),

  SUBMIT_FEEDBACK("POST", "/storeApp/storeAssociateFeedback", FeedbackRequest.class, FeedbackResponse.class, null),
  SUBMIT_ISSUE("POST", "/storeApp/v1/reportAssociateIssues", IssueTrackerRequest.class, IssueTrackerResponse.class,
      null),
  /**
   * A GET with no request class, while GET_ISSUE_DETAILS below posts a GetIssueDetailsRequest to
   * fetch a single issue.
   */
  GET_ISSUES("GET", "/storeApp/v1/getIssues", null, GetIssuesResponse.class, null),
  GET_ISSUE_DETAILS("POST", "/storeApp/v1/getIssueDetails", GetIssueDetailsRequest.class,
      GetIssueDetailsResponse.class, null),

  GET_TOP_STORES("POST", "/storeApp/v1/incentive/getTopStores", GetTopStoresRequest.class,
      GetTopStoresResponse.class, null),
  GET_CAMPAIGN_ACTIVITIES("POST", "/storeApp/v1/incentive/getCampaignActivity", GetCampaignActivitiesRequest.class,
      GetCampaignActivitiesResponse.class, null),
  GET_EARNINGS_AND_REWARDS_ACTIVITIES("POST", "/storeApp/v1/incentive/getRewardsAndCommissions",
      GetAssociateEarningAndRewardsRequest.class, GetAssociateEarningAndRewardsResponse.class, null),

  /**
   * The response class is an array type, Audit[], so the listing is described as an array of the
   * same Audit type the single-audit calls below return.
   */
  GET_AUDITS("GET", "/storeApp/v1/listAudits", null, Audit[].class, null),
  GET_AUDIT("POST", "/storeApp/v1/getAuditInfoOfAssociate", AuditRequest.class, Audit.class, null),
  /**
   * Uses the same request and response classes as GET_AUDIT, so only the path separates submitting
   * an audit from reading one.
   */
  SUBMIT_AUDIT("POST", "/storeApp/v1/submitAudit", AuditRequest.class, Audit.class, null),
  /**
   * The semicolon closes the constant list; each constant above must appear before it.
   */
  UPLOAD_AUDIT_IMAGE("POST", "/storeApp/v1/uploadAuditImage", AuditImageUploadRequest.class, Audit.class, null);

  private final String method;
  private final String endpoint;
  /**
   * Null when the constant declares no request body type; the getter passes that null through as
   * is.
   */
  private final Class<?> requestClass;
  /**
   * Null when no response type is declared; raw collection and array classes also appear here, so
   * callers cannot assume a plain data class.
   */
  private final Class<?> responseClass;
  /**
   * Null means the endpoint has no placeholders. Otherwise the order of keys sets the order of the
   * strings getArguments returns. Each list is built fresh per constant, so no two constants share
   * one instance.
   */
  private final List<PrefKey> argumentsType;

  /**
   * Stores every argument as given without copying or checking it, so a mistake in the constant
   * list, such as a key list missing for a %s path, passes through unnoticed.
   */
  private ServiceOperation(String method, String endpoint, Class<?> requestClass,
      Class<?> responseClass, List<PrefKey> argumentsType) {
    this.method = method;
    this.endpoint = endpoint;
    this.requestClass = requestClass;
    this.responseClass = responseClass;
    this.argumentsType = argumentsType;
  }

  /**
   * This getter and the three below return the constructor values unchanged and are final, so no
   * constant can override them.
   */
  @Override
  public final String getMethod() {
    return method;
  }

  @Override
  public final String getEndpoint() {
    return endpoint;
  }

  @Override
  public final Class<?> getRequestClass() {
    return requestClass;
  }

  @Override
  public final Class<?> getResponseClass() {
    return responseClass;
  }

  /**
   * Values are read from AppConfig on every call, not at enum creation, so they reflect the
   * current store and partner. For example, AUTHORIZE yields an empty array and GET_PARTNER yields
   * a one-element array with the partner id.
   */
  @Override
  public final String[] getArguments() {
    // A new list is made on each call, so the arrays handed to callers are never shared between
    // calls.
    List<String> list = new ArrayList<String>();
    // A null key list yields a zero-length array, not null, so callers can always take its length
    // safely.
    return argumentsType == null ? list.toArray(new String[list.size()]) : getArgumentsForType(
        list, argumentsType);
  }

  /**
   * Appends one value per key into the given list in key order. The result can be shorter than the
   * key list, because keys other than STORE_ID and PARTNER_ID add nothing.
   */
  private String[] getArgumentsForType(List<String> l, List<PrefKey> argsList) {
    for (PrefKey k : argsList) {
      switch (k) {
      case STORE_ID:
        // The store id is added as AppConfig returns it; ArrayList accepts null, so a missing id
        // would appear as a null element.
        l.add(AppConfig.getStoreId());
        break;
      case PARTNER_ID:
        // Filled the same way as the store id, from AppConfig.getPartnerId() at the moment of the
        // call.
        l.add(AppConfig.getPartnerId());
        break;
      // Any other PrefKey is skipped silently, so the returned array then has fewer entries than
      // the key list.
      default:
        break;
      }
    }
    // Turns the list into an array sized exactly to its contents, holding one entry per recognised
    // key.
    return l.toArray(new String[l.size()]);

  }
}
