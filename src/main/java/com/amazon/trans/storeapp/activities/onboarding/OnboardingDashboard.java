/*
 * Shows a store's onboarding dashboard: five step rows (basic details, services, working hours,
 * payments, documents) plus a submit button, each drawn from module status fetched from the
 * backend. On each resume it resolves identifiers in order (partner id, then store id, then module
 * status), issuing async operations through the agent; onTaskExecuted routes every result by
 * operation type to a handler that may issue the next request. A successful module-status result
 * is mapped to a per-row LayoutStatus map, which refreshViews renders after re-inflating the
 * dashboard layout. Three loaded flags track that chain so the dashboard feature counter stops
 * only once partner, store and module status have all loaded.
 */
package com.amazon.trans.storeapp.activities.onboarding;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amazon.client.metrics.thirdparty.Priority;
import com.amazon.trans.storeapp.StoreApp;
import com.amazon.trans.storeapp.appconfig.AppConfig;
import com.amazon.trans.storeapp.asynctasks.AsyncTaskListener;
import com.amazon.trans.storeapp.asynctasks.TaskResult;
import com.amazon.trans.storeapp.constants.IntentDefs;
import com.amazon.trans.storeapp.constants.StatusCode;
import com.amazon.trans.storeapp.constants.StoreAppConstants;
import com.amazon.trans.storeapp.dao.entities.AccessPointInfoResponse;
import com.amazon.trans.storeapp.dao.entities.AccountModule;
import com.amazon.trans.storeapp.dao.entities.AccountModuleStatus;
import com.amazon.trans.storeapp.dao.entities.AccountStatus;
import com.amazon.trans.storeapp.dao.entities.ConfigurationStatus;
import com.amazon.trans.storeapp.dao.entities.ConsolidatedAccountStatus;
import com.amazon.trans.storeapp.easy.R;
import com.amazon.trans.storeapp.log.metrics.Metrics;
import com.amazon.trans.storeapp.log.metrics.mobileanalytics.MobileAnalyticsHelper;
import com.amazon.trans.storeapp.service.QueryParams;
import com.amazon.trans.storeapp.service.ServiceOperation;
import com.amazon.trans.storeapp.util.CtcfManager;
import com.amazon.trans.storeapp.util.LogUtils;
import com.amazon.trans.storeapp.util.OnboardingDashboardLayout;
import com.amazon.trans.storeapp.util.OnboardingDashboardViews;
import com.amazon.trans.storeapp.util.PrefUtils;
import com.amazon.trans.storeapp.util.ResUtils;
import com.amazon.trans.storeapp.util.ToastUtils;
import com.amazon.trans.storeapp.views.CustomFontTextView;
import com.amazonaws.mobileconnectors.amazonmobileanalytics.AnalyticsEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Passes itself as the listener to every executeOperation and completeRegistration call it makes,
 * so each reply comes back through onTaskExecuted and is dispatched on the operation it carries.
 */
public class OnboardingDashboard extends DrawerActionOnboardingActivity implements AsyncTaskListener {

    /**
     * Key of the store id inside each record of a GET_STORES_FOR_PARTNER reply.
     */
    private static final String ACCESS_POINT_ID = "accessPointId";
    /**
     * Key of the partner id inside each record of a GET_PARTNER_ID reply; the request-side
     * constant below has the same text but is used only to build query parameters.
     */
    private static final String PARTNER_ID = "partnerId";
    private static final String QUERY_PARAM_PARTNER_ID = "partnerId";
    /**
     * Every QueryParams built in this class carries ajax=true.
     */
    private static final String QUERY_PARAM_AJAX = "ajax";
    private static final String QUERY_PARAM_AJAX_VALUE = "true";
    /**
     * Asks the stores-for-partner query for a single record; onTaskCompletedGetStoresForPartner
     * accepts the store id only when exactly one record comes back.
     */
    private static final String QUERY_PARAM_PAGE_SIZE = "pageSize";
    private static final String QUERY_PARAM_PAGE_SIZE_VALUE = "1";
    /**
     * Key in the GET_STORES_FOR_PARTNER reply map that holds the list of store records.
     */
    private static final String RECORDS = "records";

    /**
     * Last consolidated status from a successful module-status reply.
     * parseAccountStatusAndSetupDashboard, the row builders, refreshViews and setSubmitLayoutView
     * all read it, so they may run only after it has been set.
     */
    private ConsolidatedAccountStatus admiralConsolidatedAccountStatus;
    /**
     * Rebuilt from scratch by whichever builder the account status selects. A row left out of the
     * map (a disabled feature, or payments for the store chain owner role) looks up as null; null
     * matches no branch in the row setters, which hide such rows by the same config and role
     * tests.
     */
    private Map<OnboardingDashboardViews.ModuleViewLayout, OnboardingDashboardViews.LayoutStatus> storeAppModuleStatus;
    /**
     * Set by the first back press and cleared by a delayed runnable; a second press inside that
     * window sends the user to the home screen.
     */
    boolean doubleBackToExitPressedOnce = false;

    // CTCF
    private boolean isPartnerLoaded;
    /**
     * True once a store id is known or a store lookup has replied, whether or not that lookup
     * succeeded.
     */
    private boolean isStoreLoaded;
    /**
     * Set in the finally block of the module-status handler, so a failed or throwing reply still
     * counts as loaded. Only onCreate resets it, so on later resumes it stays true.
     */
    private boolean isModuleStatusLoaded;

    /**
     * Row holders for the five steps. initializeLayouts recreates them on each refresh, because
     * refreshViews inflates a new copy of the dashboard and the old views are discarded.
     */
    private OnboardingDashboardLayout basic_details;
    private OnboardingDashboardLayout service_setup;
    private OnboardingDashboardLayout working_hours;
    private OnboardingDashboardLayout payments_setup;
    private OnboardingDashboardLayout upload_documents;
    /**
     * Looked up once in onCreate outside the re-inflated container and hidden there;
     * setSubmitLayoutView toggles it on each refresh.
     */
    private TextView submit;

    /**
     * Hidden in onCreate and not changed again in this class.
     */
    private TextView header;

    /**
     * Lives in the freshly inflated content. Its text is replaced only when the account status is
     * INFORMATION_COMPLETE; otherwise it keeps the text from the layout.
     */
    private CustomFontTextView message_header;

    private View accentBarView;

    /**
     * Java binds && before ||, so this reads as (PARTNER present and NOT_CONFIGURED) or
     * ACCESSPOINT NOT_CONFIGURED. Example: PARTNER CONFIGURED and ACCESSPOINT NOT_CONFIGURED gives
     * true. The ACCESSPOINT entry is read without a null check, so the map must contain it.
     */
    private boolean checkIfBasicInformationNotConfigured(final Map<AccountModule, AccountModuleStatus> statusMap) {
        return statusMap.get(AccountModule.PARTNER) != null
                && ConfigurationStatus.NOT_CONFIGURED.equals(
                        statusMap.get(AccountModule.PARTNER).getConfigurationStatus().getStatus())
                || ConfigurationStatus.NOT_CONFIGURED.equals(
                        statusMap.get(AccountModule.ACCESSPOINT).getConfigurationStatus().getStatus());
    }

    /**
     * First step of the load chain; exactly one of three branches runs, depending on which ids are
     * already stored in AppConfig.
     */
    private void checkOnboardingPrefUtils() {
        if (TextUtils.isEmpty(AppConfig.getPartnerId())) {
            // No partner id yet. The reply goes to onTaskCompletedGetPartnerId, which continues on
            // to the store and then module status.
            StoreApp.getContext().getAdmiralAgent().executeOperation(ServiceOperation.GET_PARTNER_ID, null, this, this,
                    R.string.dialog_onboardingdashboard_waiting);
        } else if (TextUtils.isEmpty(AppConfig.getStoreId())) {
            // The partner is known but the store is not, so the partner is marked loaded and the
            // single-record store lookup for that partner is sent.
            isPartnerLoaded = true;
            QueryParams queryParams = new QueryParams();
            queryParams.addParameter(QUERY_PARAM_AJAX, QUERY_PARAM_AJAX_VALUE);
            queryParams.addParameter(QUERY_PARAM_PAGE_SIZE, QUERY_PARAM_PAGE_SIZE_VALUE);
            queryParams.addParameter(QUERY_PARAM_PARTNER_ID, AppConfig.getPartnerId());
            StoreApp.getContext().getAdmiralAgent().executeOperation(ServiceOperation.GET_STORES_FOR_PARTNER,
                    queryParams, this, this, R.string.dialog_onboardingdashboard_waiting);
        } else {
            // Both ids are known. On a resume after the first full load, isModuleStatusLoaded is
            // still true, so this stop call ends the counter at once; on a first load it does
            // nothing, and the module-status handler stops it later.
            isStoreLoaded = true;
            isPartnerLoaded = true;
            stopCtcfForDashboard();
            initializeModuleStatus();
        }
    }

    /**
     * Walks the rows in a fixed order (basic, services, working hours, payments, documents),
     * threading isActionRequired through them. The first eligible row that is NOT_CONFIGURED
     * becomes TO_START, and every later row becomes YET_TO_START. Example: basic configured gives
     * EDITABLE; services eligible and NOT_CONFIGURED gives TO_START and sets the flag; working
     * hours, payments and documents then all give YET_TO_START without their module entries being
     * read.
     */
    private void convertAdmiralModuleStatusToStoreAppModuleStatus() {
        // Add steps to here for the new layouts to show.
        storeAppModuleStatus = new HashMap<>();
        Map<AccountModule, AccountModuleStatus> statusMap = admiralConsolidatedAccountStatus.getModuleStates();
        // Set once a layout still needs action; the layouts after it then stay yet to start.
        boolean isActionRequired = false;
        isActionRequired = getBasicInformationLayoutStatus(statusMap, isActionRequired);

        // When the services flag is off, no SERVICES entry is made and the row is skipped in the
        // chain; setServiceSetupLayoutView hides it using the same flag.
        if (StoreApp.getContext().getConfigMap().getBooleanValue("STORE_ONBOARDING_SERVICES_ENABLED")) {
            isActionRequired = getServicesLayoutStatus(statusMap, isActionRequired);
        }

        if (StoreApp.getContext().getConfigMap().getBooleanValue("STORE_ONBOARDING_WORKING_HOURS_ENABLED")) {
            isActionRequired = getWorkingHoursLayoutStatus(statusMap, isActionRequired);
        }

        // Payments are left out for the StoreChainStoreOwner role. This mirrors the test in
        // setPaymentsSetupLayoutView, which hides the row in that case.
        if (!"StoreChainStoreOwner".equals(PrefUtils.getStringPref(PrefUtils.PrefKey.ROLE, ""))) {
            if (StoreApp.getContext().getConfigMap().getBooleanValue("STORE_ONBOARDING_PAYMENTS_ENABLED")) {
                isActionRequired = getPaymentsLayoutStatus(statusMap, isActionRequired);
            }
        }

        if (StoreApp.getContext().getConfigMap().getBooleanValue("STORE_ONBOARDING_DOCUMENTS_UPLOAD_ENABLED")) {
            // The documents step is last in the chain, so its returned flag is not needed.
            getDocumentsLayoutStatus(statusMap, isActionRequired);
        }
    }

    /**
     * Used when the account is ACTIVE. Marks every ModuleViewLayout value COMPLETED, so every row
     * shows only its check mark and gets no click listener.
     */
    private void createActiveStoreAppModuleStatus() {
        storeAppModuleStatus = new HashMap<>();
        for (OnboardingDashboardViews.ModuleViewLayout layout : OnboardingDashboardViews.ModuleViewLayout.values()) {
            storeAppModuleStatus.put(layout, OnboardingDashboardViews.LayoutStatus.COMPLETED);
        }
    }

    /**
     * Used when the account is INFORMATION_COMPLETE. Fills every layout with COMPLETED, just as
     * the ACTIVE case does.
     */
    private void createCompletedStoreAppModuleStatus() {
        storeAppModuleStatus = new HashMap<>();
        for (OnboardingDashboardViews.ModuleViewLayout layout : OnboardingDashboardViews.ModuleViewLayout.values()) {
            storeAppModuleStatus.put(layout, OnboardingDashboardViews.LayoutStatus.COMPLETED);
        }
    }

    /**
     * First row in the chain, so it ignores the incoming flag. Eligible and NOT_CONFIGURED gives
     * TO_START and may pop up the task list dialog; eligible and configured gives EDITABLE; not
     * eligible gives YET_TO_START.
     */
    private boolean getBasicInformationLayoutStatus(final Map<AccountModule, AccountModuleStatus> statusMap,
            boolean isActionRequired) {
        if (isBasicInformationEligibleForStore(statusMap)) {
            if (checkIfBasicInformationNotConfigured(statusMap)) {
                isActionRequired = true;
                storeAppModuleStatus.put(OnboardingDashboardViews.ModuleViewLayout.BASIC_INFORMATION,
                        OnboardingDashboardViews.LayoutStatus.TO_START);
                showOnboardingTaskList(); // Show Onboarding Dashboard Task list
            } else {
                storeAppModuleStatus.put(OnboardingDashboardViews.ModuleViewLayout.BASIC_INFORMATION,
                        OnboardingDashboardViews.LayoutStatus.EDITABLE);
            }
        } else {
            storeAppModuleStatus.put(OnboardingDashboardViews.ModuleViewLayout.BASIC_INFORMATION,
                    OnboardingDashboardViews.LayoutStatus.YET_TO_START);
        }
        return isActionRequired;
    }

    /**
     * Same rule as the other step rows: an earlier row needing action, or an ineligible DOCUMENTS
     * module, gives YET_TO_START; otherwise NOT_CONFIGURED gives TO_START and anything else gives
     * EDITABLE.
     */
    private boolean getDocumentsLayoutStatus(final Map<AccountModule, AccountModuleStatus> statusMap,
            boolean isActionRequired) {
        // Because of short-circuiting, the DOCUMENTS entry is read only when no earlier row needs
        // action; when it is read, it must be present.
        if (!isActionRequired && statusMap.get(AccountModule.DOCUMENTS).getEligibility().getIsEligible()) {
            if (ConfigurationStatus.NOT_CONFIGURED.equals(
                    statusMap.get(AccountModule.DOCUMENTS).getConfigurationStatus().getStatus())) {
                isActionRequired = true;
                storeAppModuleStatus.put(OnboardingDashboardViews.ModuleViewLayout.DOCUMENTS,
                        OnboardingDashboardViews.LayoutStatus.TO_START);
            } else {
                storeAppModuleStatus.put(OnboardingDashboardViews.ModuleViewLayout.DOCUMENTS,
                        OnboardingDashboardViews.LayoutStatus.EDITABLE);
            }
        } else {
            storeAppModuleStatus.put(OnboardingDashboardViews.ModuleViewLayout.DOCUMENTS,
                    OnboardingDashboardViews.LayoutStatus.YET_TO_START);
        }
        return isActionRequired;
    }

    /**
     * Payments row status. It is reached only when the role and payments flag allow it, and it
     * follows the same YET_TO_START, TO_START and EDITABLE rule as the services row.
     */
    private boolean getPaymentsLayoutStatus(final Map<AccountModule, AccountModuleStatus> statusMap,
            boolean isActionRequired) {
        if (!isActionRequired && statusMap.get(AccountModule.PAYMENT).getEligibility().getIsEligible()) {
            if (ConfigurationStatus.NOT_CONFIGURED.equals(
                    statusMap.get(AccountModule.PAYMENT).getConfigurationStatus().getStatus())) {
                isActionRequired = true;
                storeAppModuleStatus.put(OnboardingDashboardViews.ModuleViewLayout.PAYMENTS,
                        OnboardingDashboardViews.LayoutStatus.TO_START);
            } else {
                storeAppModuleStatus.put(OnboardingDashboardViews.ModuleViewLayout.PAYMENTS,
                        OnboardingDashboardViews.LayoutStatus.EDITABLE);
            }
        } else {
            storeAppModuleStatus.put(OnboardingDashboardViews.ModuleViewLayout.PAYMENTS,
                    OnboardingDashboardViews.LayoutStatus.YET_TO_START);
        }
        return isActionRequired;
    }

    /**
     * Returns true when this row or an earlier one needs action. Example: incoming false, SERVICES
     * eligible and NOT_CONFIGURED gives TO_START and returns true. Incoming true gives
     * YET_TO_START and returns true unchanged. Incoming false with SERVICES ineligible gives
     * YET_TO_START and returns false, so the next row may still become TO_START.
     */
    private boolean getServicesLayoutStatus(final Map<AccountModule, AccountModuleStatus> statusMap,
            boolean isActionRequired) {
        if (!isActionRequired && statusMap.get(AccountModule.SERVICES).getEligibility().getIsEligible()) {
            if (ConfigurationStatus.NOT_CONFIGURED.equals(
                    statusMap.get(AccountModule.SERVICES).getConfigurationStatus().getStatus())) {
                isActionRequired = true;
                storeAppModuleStatus.put(OnboardingDashboardViews.ModuleViewLayout.SERVICES,
                        OnboardingDashboardViews.LayoutStatus.TO_START);
            } else {
                storeAppModuleStatus.put(OnboardingDashboardViews.ModuleViewLayout.SERVICES,
                        OnboardingDashboardViews.LayoutStatus.EDITABLE);
            }
        } else {
            storeAppModuleStatus.put(OnboardingDashboardViews.ModuleViewLayout.SERVICES,
                    OnboardingDashboardViews.LayoutStatus.YET_TO_START);
        }
        return isActionRequired;
    }

    /**
     * Working hours row status under the OPERATING_HOURS module, following the same rule as the
     * services row. It runs only when the working hours flag is on.
     */
    private boolean getWorkingHoursLayoutStatus(final Map<AccountModule, AccountModuleStatus> statusMap,
            boolean isActionRequired) {
        if (!isActionRequired && statusMap.get(AccountModule.OPERATING_HOURS).getEligibility().getIsEligible()) {
            if (ConfigurationStatus.NOT_CONFIGURED.equals(
                    statusMap.get(AccountModule.OPERATING_HOURS).getConfigurationStatus().getStatus())) {
                isActionRequired = true;
                storeAppModuleStatus.put(OnboardingDashboardViews.ModuleViewLayout.WORKING_HOURS,
                        OnboardingDashboardViews.LayoutStatus.TO_START);
            } else {
                storeAppModuleStatus.put(OnboardingDashboardViews.ModuleViewLayout.WORKING_HOURS,
                        OnboardingDashboardViews.LayoutStatus.EDITABLE);
            }
        } else {
            storeAppModuleStatus.put(OnboardingDashboardViews.ModuleViewLayout.WORKING_HOURS,
                    OnboardingDashboardViews.LayoutStatus.YET_TO_START);
        }
        return isActionRequired;
    }

    /**
     * Binds the five row holders, each to five views: the row container, its summary, check icon,
     * action text and arrow. It must run after refreshViews has attached the new content, because
     * findViewById searches the activity's hierarchy and these ids exist there only once that
     * content is attached.
     */
    private void initializeLayouts() {
        basic_details = new OnboardingDashboardLayout();
        service_setup = new OnboardingDashboardLayout();
        working_hours = new OnboardingDashboardLayout();
        payments_setup = new OnboardingDashboardLayout();
        upload_documents = new OnboardingDashboardLayout();

        basic_details.setLinearLayout(findLinearLayoutById(R.id.onboarding_dashboard_basic_details));
        service_setup.setLinearLayout(findLinearLayoutById(R.id.onboarding_dashboard_service_setup));
        working_hours.setLinearLayout(findLinearLayoutById(R.id.onboarding_dashboard_working_hours));
        payments_setup.setLinearLayout(findLinearLayoutById(R.id.onboarding_dashboard_payments_setup));
        upload_documents.setLinearLayout(findLinearLayoutById(R.id.onboarding_dashboard_upload_documents));

        basic_details.setSummaryLinearLayout(
                findLinearLayoutById(R.id.onboarding_dashboard_basic_details_summary));
        service_setup.setSummaryLinearLayout(
                findLinearLayoutById(R.id.onboarding_dashboard_service_setup_summary));
        working_hours.setSummaryLinearLayout(
                findLinearLayoutById(R.id.onboarding_dashboard_working_hours_summary));
        payments_setup.setSummaryLinearLayout(
                findLinearLayoutById(R.id.onboarding_dashboard_payments_setup_summary));
        upload_documents.setSummaryLinearLayout(
                findLinearLayoutById(R.id.onboarding_dashboard_upload_documents_summary));

        basic_details.setCheckedImageView(findImageViewById(R.id.onboarding_dashboard_basic_details_checked_iv));
        service_setup.setCheckedImageView(
                findImageViewById(R.id.onboarding_dashboard_service_setup_checked_iv));
        working_hours.setCheckedImageView(
                findImageViewById(R.id.onboarding_dashboard_working_hours_checked_iv));
        payments_setup.setCheckedImageView(
                findImageViewById(R.id.onboarding_dashboard_payments_setup_checked_iv));
        upload_documents.setCheckedImageView(
                findImageViewById(R.id.onboarding_dashboard_upload_documents_checked_iv));

        basic_details.setTextView(findTextViewById(R.id.onboarding_dashboard_basic_details_tv));
        service_setup.setTextView(findTextViewById(R.id.onboarding_dashboard_service_setup_tv));
        working_hours.setTextView(findTextViewById(R.id.onboarding_dashboard_working_hours_tv));
        payments_setup.setTextView(findTextViewById(R.id.onboarding_dashboard_payments_setup_tv));
        upload_documents.setTextView(findTextViewById(R.id.onboarding_dashboard_upload_documents_tv));

        basic_details.setArrowImageView(findImageViewById(R.id.onboarding_dashboard_basic_details_arrow_iv));
        service_setup.setArrowImageView(findImageViewById(R.id.onboarding_dashboard_service_setup_arrow_iv));
        working_hours.setArrowImageView(findImageViewById(R.id.onboarding_dashboard_working_hours_arrow_iv));
        payments_setup.setArrowImageView(findImageViewById(R.id.onboarding_dashboard_payments_setup_arrow_iv));
        upload_documents.setArrowImageView(findImageViewById(R.id.onboarding_dashboard_upload_documents_arrow_iv));

    }

    /**
     * The PARTNER entry is optional, because of the null check, but the ACCESSPOINT entry must be
     * present. Example: PARTNER missing and ACCESSPOINT eligible gives true; PARTNER ineligible
     * and ACCESSPOINT ineligible gives false.
     */
    private boolean isBasicInformationEligibleForStore(final Map<AccountModule, AccountModuleStatus> statusMap) {
        return (statusMap.get(AccountModule.PARTNER) != null
                && statusMap.get(AccountModule.PARTNER).getEligibility().getIsEligible())
                || statusMap.get(AccountModule.ACCESSPOINT).getEligibility().getIsEligible();
    }

    /**
     * Launches the agreements activity.
     */
    private void launchAgreementsActivity() {
        Intent intent = new Intent(getApplicationContext(), OnboardingAgreementsActivity.class);
        startActivity(intent);
    }

    /**
     * Handles the results of both registration operations. On success it re-requests module
     * status, so the rows and the submit button are rebuilt from fresh data. On failure it shows a
     * toast and finishes the activity. The analytics event is recorded after either branch, but a
     * RuntimeException thrown inside the block skips recording and is only logged and counted.
     */
    private void onTaskCompleteRegistration(final TaskResult result) {
        try {
            AnalyticsEvent event = MobileAnalyticsHelper.createEventWithCounterMetric("complete_store_registration");
            if (result.getStatusCode() == StatusCode.SUCCESS) {
                Metrics.recordCounter(TAG, "CompleteRegistrationSuccess", Priority.NORMAL);
                event.addAttribute("result_code", "success");
                // Refresh the dashboard status after registration is completed.
                initializeModuleStatus();
            } else {
                Metrics.recordCounter(TAG, "CompleteRegistrationFailed", Priority.NORMAL);
                event.addAttribute("result_code", "failure");
                ToastUtils.showFailureToast(ResUtils.getString(R.string.toast_update_failed));
                finish();
            }
            MobileAnalyticsHelper.recordEvent(event);
        } catch (final RuntimeException e) {
            Metrics.recordCounter(TAG, "CompleteRegistrationException_" + e.getClass().getSimpleName(), Priority.NORMAL);
            LogUtils.e(TAG, "Update Failed: onTaskCompleteRegistration", e);
        }
    }

    /**
     * Handler for the async task execution.
     *
     * @param result - object that contains information about
     *                 the task execution
     */
    @SuppressWarnings("unchecked")
    private void onTaskCompletedGetPartnerId(final TaskResult result) {
        // On success with at least one record, the first record's partnerId is stored and the
        // chain moves on to the store id. An empty list or a failed call falls back to
        // GET_STORE_FOR_CUSTOMER, whose reply supplies partner and store together.
        if (result.getStatusCode() == StatusCode.SUCCESS) {
            Metrics.recordCounter(TAG, "GetPartnerIdSuccess", Priority.NORMAL);
            List<LinkedHashMap<String, String>> records =
                    (List<LinkedHashMap<String, String>>) result.getData();

            if (records.size() > 0) {
                isPartnerLoaded = true;
                LinkedHashMap<String, String> partnerIdMap = records.get(0);
                AppConfig.setPartnerId(partnerIdMap.get(PARTNER_ID));

                // isStoreLoaded is not set when the store lookup is issued; onTaskExecuted sets it
                // once that lookup replies.
                if (TextUtils.isEmpty(AppConfig.getStoreId())) {
                    QueryParams partnerQueryParams = new QueryParams();
                    partnerQueryParams.addParameter(QUERY_PARAM_AJAX,
                            QUERY_PARAM_AJAX_VALUE);
                    partnerQueryParams.addParameter(QUERY_PARAM_PAGE_SIZE,
                            QUERY_PARAM_PAGE_SIZE_VALUE);
                    partnerQueryParams.addParameter(QUERY_PARAM_PARTNER_ID,
                            AppConfig.getPartnerId());
                    StoreApp.getContext().getAdmiralAgent().executeOperation(
                            ServiceOperation.GET_STORES_FOR_PARTNER,
                            partnerQueryParams, this, this,
                            R.string.dialog_onboardingdashboard_waiting);
                } else {
                    // The store id was already stored, so module status is requested directly. The
                    // counter stop is left to the module-status handler, which runs after all
                    // three flags can be true.
                    isStoreLoaded = true;
                    initializeModuleStatus();
                }
            } else {
                QueryParams storeQueryParams = new QueryParams();
                storeQueryParams.addParameter(QUERY_PARAM_AJAX, QUERY_PARAM_AJAX_VALUE);
                StoreApp.getContext().getAdmiralAgent().executeOperation(ServiceOperation.GET_STORE_FOR_CUSTOMER,
                        storeQueryParams, this, this, R.string.dialog_onboardingdashboard_waiting);
            }
        } else {
            QueryParams storeQueryParams = new QueryParams();
            storeQueryParams.addParameter(QUERY_PARAM_AJAX, QUERY_PARAM_AJAX_VALUE);
            StoreApp.getContext().getAdmiralAgent().executeOperation(ServiceOperation.GET_STORE_FOR_CUSTOMER,
                    storeQueryParams, this, this, R.string.dialog_onboardingdashboard_waiting);
        }
    }

    /**
     * Handler for the async task execution.
     *
     * @param result - object that contains information about
     *                 the task execution
     */
    private void onTaskCompletedGetStoresForCustomer(final TaskResult result) {
        // Copies partner id, store id and access role from the reply into AppConfig. Module status
        // is requested whether or not the lookup succeeded, and onTaskExecuted then marks partner
        // and store as loaded.
        if (result.getStatusCode() == StatusCode.SUCCESS && result.getData() != null) {
            AccessPointInfoResponse response = (AccessPointInfoResponse) result.getData();
            if (response != null) {
                AppConfig.setPartnerId(response.getPartnerId());
                AppConfig.setStoreId(response.getAccessPointId());
                AppConfig.setAccessRole(response.getRole());
            }
        }
        initializeModuleStatus();
    }

    /**
     * Handler for the async task execution.
     *
     * @param result - object that contains information about
     *                 the task execution
     */
    @SuppressWarnings("unchecked")
    private void onTaskCompletedGetStoresForPartner(final TaskResult result) {
        // The store id is stored only when exactly one record comes back. Example: zero records
        // leave the store id empty, but module status is still requested; for the default role
        // that request carries no parameters.
        if (result.getStatusCode() == StatusCode.SUCCESS) {
            Metrics.recordCounter(TAG, "GetStoresForPartnerSuccess", Priority.NORMAL);
            HashMap<String, ArrayList<LinkedHashMap<String, String>>> hashMapRecords =
                    (HashMap<String, ArrayList<LinkedHashMap<String, String>>>) result.getData();
            ArrayList<LinkedHashMap<String, String>> records = hashMapRecords.get(RECORDS);
            if (records.size() == 1) {
                LinkedHashMap<String, String> partnerIdMap = records.get(0);
                AppConfig.setStoreId(partnerIdMap.get(ACCESS_POINT_ID));
            }
        }
        initializeModuleStatus();
    }

    /**
     * Handler for the async task execution.
     *
     * @param result - object that contains information about
     *                 the task execution
     */
    private void onTaskExecutedGetModuleStatus(final TaskResult result) {
        // A successful reply with data is stored in the field and rendered. A failure shows a
        // connection toast and leaves the last rendered dashboard in place. The finally block
        // marks module status loaded and tries to stop the counter, so the counter can end even
        // when the call fails or the handler throws.
        try {
            if (result.getStatusCode() == StatusCode.SUCCESS) {
                Metrics.recordCounter(TAG, "GetModuleStatusSuccess", Priority.NORMAL);
                // This local shares the field's name, so the assignment below uses this. to write
                // the field.
                ConsolidatedAccountStatus admiralConsolidatedAccountStatus = (ConsolidatedAccountStatus) result.getData();
                if (admiralConsolidatedAccountStatus != null) {
                    Log.e(TAG, admiralConsolidatedAccountStatus.toString());
                    this.admiralConsolidatedAccountStatus = admiralConsolidatedAccountStatus;
                    parseAccountStatusAndSetupDashboard();
                }
            } else {
                Metrics.recordCounter(TAG, "GetModuleStatusFailed", Priority.NORMAL);
                ToastUtils.showCustomToast(
                        ResUtils.getString(R.string.toast_cannot_connect_to_server), R.color.background_grey);
            }
        } catch (final RuntimeException e) {
            Metrics.recordCounter(TAG, "GetModuleStatusException_" + e.getClass().getSimpleName(), Priority.NORMAL);
            LogUtils.e(TAG, "Error in creating onboarding dashboard", e);
        } finally {
            isModuleStatusLoaded = true;
            stopCtcfForDashboard();
        }
    }

    /**
     * Parse the module status and set the view.
     */
    private void parseAccountStatusAndSetupDashboard() {
        // When the new-agreements feature is on and the AGREEMENT module is NOT_CONFIGURED, the
        // agreements activity is started on top, and the dashboard beneath is still rebuilt. The
        // AGREEMENT entry must be present while the flag is on.
        boolean isNewAgreementConfigEnabled = StoreApp.getContext().getConfigMap().getBooleanValue(
                "NEW_STORES_ACCEPT_NEW_AGREEMENTS_FEATURE_ENABLED");
        if (isNewAgreementConfigEnabled) {
            Map<AccountModule, AccountModuleStatus> statusMap =
                    admiralConsolidatedAccountStatus.getModuleStates();
            boolean shouldShowAgreement =
                    statusMap.get(AccountModule.AGREEMENT)
                            .getConfigurationStatus().getStatus().equals(ConfigurationStatus.NOT_CONFIGURED);
            if (shouldShowAgreement) {
                launchAgreementsActivity();
            }
        }
        // One builder runs for each of the three handled account statuses. INFORMATION_INCOMPLETE
        // gets the stepwise mapping, and the other two mark every row COMPLETED.
        if (AccountStatus.INFORMATION_INCOMPLETE.equals(admiralConsolidatedAccountStatus.getStatus())) {
            convertAdmiralModuleStatusToStoreAppModuleStatus();
        } else if (AccountStatus.INFORMATION_COMPLETE.equals(admiralConsolidatedAccountStatus.getStatus())) {
            createCompletedStoreAppModuleStatus();
        } else if (AccountStatus.ACTIVE.equals(admiralConsolidatedAccountStatus.getStatus())) {
            createActiveStoreAppModuleStatus();
        }
        refreshViews();
    }

    /**
     * The listener decides its target at click time, reading the config flag, stored store id and
     * role then rather than when the row was bound. EDITABLE and TO_START rows get the listener
     * and show an arrow. TO_START also shows the summary and hides the check; COMPLETED and
     * YET_TO_START get no listener and hide the text and arrow. Since the row is freshly inflated
     * on each refresh, no listener survives from the previous render.
     */
    private void setBasicDetailsLayoutView(final OnboardingDashboardViews.LayoutStatus status) {
        final OnClickListener listener = new OnClickListener() {

            @Override
            public void onClick(final View v) {
                if (StoreApp.getContext().getConfigMap().getBooleanValue("STORECHAIN_STORE_ONBOARDING_ENABLED")) {
                    // In the store chain flow, a missing store id sends the user to pick a chain
                    // before any details screen.
                    if (TextUtils.isEmpty(AppConfig.getStoreId())) {
                        Intent intent = new Intent(getApplicationContext(), OnboardingStoreChainSelectActivity.class);
                        CtcfManager.getInstance().startFeatureCounter(TAG, OnboardingStoreChainSelectActivity.class.getSimpleName());
                        startActivity(intent);
                    } else {
                        // The "" default keeps the string switch from receiving null when no role
                        // is stored.
                        switch (PrefUtils.getStringPref(PrefUtils.PrefKey.ROLE, "")) {
                            case "StoreChainStoreOwner":
                                Intent intent = new Intent(getApplicationContext(), OnboardingStoreDetailsActivity.class);
                                CtcfManager.getInstance().startFeatureCounter(TAG, OnboardingStoreDetailsActivity.class.getSimpleName());
                                startActivity(intent);
                                break;
                            default:
                                // The intent declared in the first case is in scope for the whole
                                // switch block, so this case assigns that variable instead of
                                // declaring a new one.
                                intent = new Intent(getApplicationContext(), PartnerCompanyInfoActivity.class);
                                CtcfManager.getInstance().startFeatureCounter(TAG, PartnerCompanyInfoActivity.class.getSimpleName());
                                startActivity(intent);
                                break;
                        }
                    }
                } else {
                    Intent intent = new Intent(getApplicationContext(),
                            PartnerCompanyInfoActivity.class);
                    CtcfManager.getInstance().startFeatureCounter(TAG, PartnerCompanyInfoActivity.class.getSimpleName());
                    startActivity(intent);
                }
            }
        };
        if (OnboardingDashboardViews.LayoutStatus.EDITABLE == status) {
            basic_details.getLinearLayout().setOnClickListener(listener);
            basic_details.getCheckedImageView().setVisibility(View.VISIBLE);
            basic_details.getTextView().setText(R.string.onboarding_dashboard_edit);
            basic_details.getArrowImageView().setVisibility(View.VISIBLE);
        } else if (OnboardingDashboardViews.LayoutStatus.TO_START == status) {
            basic_details.getLinearLayout().setOnClickListener(listener);
            basic_details.getSummaryLinearLayout().setVisibility(View.VISIBLE);
            basic_details.getCheckedImageView().setVisibility(View.INVISIBLE);
            basic_details.getTextView().setText(R.string.onboarding_dashboard_start);
            basic_details.getArrowImageView().setVisibility(View.VISIBLE);
        } else if (OnboardingDashboardViews.LayoutStatus.COMPLETED == status) {
            basic_details.getCheckedImageView().setVisibility(View.VISIBLE);
            basic_details.getTextView().setVisibility(View.INVISIBLE);
            basic_details.getArrowImageView().setVisibility(View.INVISIBLE);
        } else if (OnboardingDashboardViews.LayoutStatus.YET_TO_START == status) {
            basic_details.getCheckedImageView().setVisibility(View.INVISIBLE);
            basic_details.getTextView().setVisibility(View.INVISIBLE);
            basic_details.getArrowImageView().setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The row is shown only when the role is not StoreChainStoreOwner and the payments flag is on,
     * the same test convertAdmiralModuleStatusToStoreAppModuleStatus uses before adding a PAYMENTS
     * entry; otherwise the row is set to GONE.
     */
    private void setPaymentsSetupLayoutView(final OnboardingDashboardViews.LayoutStatus status) {
        if (!"StoreChainStoreOwner".equals(PrefUtils.getStringPref(PrefUtils.PrefKey.ROLE, ""))
                && StoreApp.getContext().getConfigMap().getBooleanValue("STORE_ONBOARDING_PAYMENTS_ENABLED")) {
            final OnClickListener listener = new OnClickListener() {

                @Override
                public void onClick(final View v) {
                    Intent intent = new Intent(getApplicationContext(),
                            OnboardingPaymentDetailsActivity.class);
                    CtcfManager.getInstance().startFeatureCounter(TAG, OnboardingPaymentDetailsActivity.class.getSimpleName());
                    startActivity(intent);
                }
            };

            if (OnboardingDashboardViews.LayoutStatus.EDITABLE == status) {
                payments_setup.getLinearLayout().setOnClickListener(listener);
                payments_setup.getCheckedImageView().setVisibility(View.VISIBLE);
                payments_setup.getTextView().setText(R.string.onboarding_dashboard_edit);
                payments_setup.getArrowImageView().setVisibility(View.VISIBLE);
            } else if (OnboardingDashboardViews.LayoutStatus.TO_START == status) {
                payments_setup.getLinearLayout().setOnClickListener(listener);
                payments_setup.getSummaryLinearLayout().setVisibility(View.VISIBLE);
                payments_setup.getCheckedImageView().setVisibility(View.INVISIBLE);
                payments_setup.getTextView().setText(R.string.onboarding_dashboard_start);
                payments_setup.getArrowImageView().setVisibility(View.VISIBLE);
            } else if (OnboardingDashboardViews.LayoutStatus.COMPLETED == status) {
                payments_setup.getCheckedImageView().setVisibility(View.VISIBLE);
                payments_setup.getTextView().setVisibility(View.INVISIBLE);
                payments_setup.getArrowImageView().setVisibility(View.INVISIBLE);
            } else if (OnboardingDashboardViews.LayoutStatus.YET_TO_START == status) {
                payments_setup.getCheckedImageView().setVisibility(View.INVISIBLE);
                payments_setup.getTextView().setVisibility(View.INVISIBLE);
                payments_setup.getArrowImageView().setVisibility(View.INVISIBLE);
            }
        } else {
            payments_setup.getLinearLayout().setVisibility(View.GONE);
        }
    }

    /**
     * Hidden when the services flag is off. Otherwise it applies the same four-state rendering as
     * the basic details row, with a listener that opens the service details screen and starts its
     * feature counter.
     */
    private void setServiceSetupLayoutView(final OnboardingDashboardViews.LayoutStatus status) {
        if (!StoreApp.getContext().getConfigMap().getBooleanValue("STORE_ONBOARDING_SERVICES_ENABLED")) {
            service_setup.getLinearLayout().setVisibility(View.GONE);
        } else {
            final OnClickListener listener = new OnClickListener() {

                @Override
                public void onClick(final View v) {
                    Intent intent = new Intent(getApplicationContext(),
                            ServiceDetailsMain.class);
                    CtcfManager.getInstance().startFeatureCounter(TAG, ServiceDetailsMain.class.getSimpleName());
                    startActivity(intent);
                }
            };

            if (OnboardingDashboardViews.LayoutStatus.EDITABLE == status) {
                service_setup.getLinearLayout().setOnClickListener(listener);
                service_setup.getCheckedImageView().setVisibility(View.VISIBLE);
                service_setup.getTextView().setText(R.string.onboarding_dashboard_edit);
                service_setup.getArrowImageView().setVisibility(View.VISIBLE);
            } else if (OnboardingDashboardViews.LayoutStatus.TO_START == status) {
                service_setup.getLinearLayout().setOnClickListener(listener);
                service_setup.getSummaryLinearLayout().setVisibility(View.VISIBLE);
                service_setup.getCheckedImageView().setVisibility(View.INVISIBLE);
                service_setup.getTextView().setText(R.string.onboarding_dashboard_start);
                service_setup.getArrowImageView().setVisibility(View.VISIBLE);
            } else if (OnboardingDashboardViews.LayoutStatus.COMPLETED == status) {
                service_setup.getCheckedImageView().setVisibility(View.VISIBLE);
                service_setup.getTextView().setVisibility(View.INVISIBLE);
                service_setup.getArrowImageView().setVisibility(View.INVISIBLE);
            } else if (OnboardingDashboardViews.LayoutStatus.YET_TO_START == status) {
                service_setup.getCheckedImageView().setVisibility(View.INVISIBLE);
                service_setup.getTextView().setVisibility(View.INVISIBLE);
                service_setup.getArrowImageView().setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * The submit button is visible only when CONFIRMATION is eligible and not CONFIGURED. Example:
     * eligible and NOT_CONFIGURED shows it; eligible and CONFIGURED, or not eligible, sets it to
     * GONE. The CONFIRMATION entry must be present in the module map.
     */
    private void setSubmitLayoutView() {
        Map<AccountModule, AccountModuleStatus> moduleStatusMap = admiralConsolidatedAccountStatus.getModuleStates();
        boolean isConfirmationEligible =
                moduleStatusMap.get(AccountModule.CONFIRMATION).getEligibility().getIsEligible();
        boolean isConfirmationConfigured = ConfigurationStatus.CONFIGURED.equals(
                moduleStatusMap.get(AccountModule.CONFIRMATION).getConfigurationStatus().getStatus());

        if (isConfirmationEligible && !isConfirmationConfigured) {
            submit.setVisibility(View.VISIBLE);
        } else {
            submit.setVisibility(View.GONE);
        }
    }

    /**
     * Hidden when the documents upload flag is off. Otherwise it uses the same four-state
     * rendering, opening the document upload screen on click.
     */
    private void setUploadDocumentsLayoutView(final OnboardingDashboardViews.LayoutStatus status) {
        if (!StoreApp.getContext().getConfigMap().getBooleanValue("STORE_ONBOARDING_DOCUMENTS_UPLOAD_ENABLED")) {
            upload_documents.getLinearLayout().setVisibility(View.GONE);
        } else {
            final OnClickListener listener = new OnClickListener() {

                @Override
                public void onClick(final View v) {
                    Intent intent = new Intent(getApplicationContext(),
                            OnboardingDocumentUploadActivity.class);
                    CtcfManager.getInstance().startFeatureCounter(TAG, OnboardingDocumentUploadActivity.class.getSimpleName());
                    startActivity(intent);

                }
            };

            if (OnboardingDashboardViews.LayoutStatus.EDITABLE == status) {
                upload_documents.getLinearLayout().setOnClickListener(listener);
                upload_documents.getCheckedImageView().setVisibility(View.VISIBLE);
                upload_documents.getTextView().setText(R.string.onboarding_dashboard_edit);
                upload_documents.getArrowImageView().setVisibility(View.VISIBLE);
            } else if (OnboardingDashboardViews.LayoutStatus.TO_START == status) {
                upload_documents.getLinearLayout().setOnClickListener(listener);
                upload_documents.getSummaryLinearLayout().setVisibility(View.VISIBLE);
                upload_documents.getCheckedImageView().setVisibility(View.INVISIBLE);
                upload_documents.getTextView().setText(R.string.onboarding_dashboard_start);
                upload_documents.getArrowImageView().setVisibility(View.VISIBLE);
            } else if (OnboardingDashboardViews.LayoutStatus.COMPLETED == status) {
                upload_documents.getCheckedImageView().setVisibility(View.VISIBLE);
                upload_documents.getTextView().setVisibility(View.INVISIBLE);
                upload_documents.getArrowImageView().setVisibility(View.INVISIBLE);
            } else if (OnboardingDashboardViews.LayoutStatus.YET_TO_START == status) {
                upload_documents.getCheckedImageView().setVisibility(View.INVISIBLE);
                upload_documents.getTextView().setVisibility(View.INVISIBLE);
                upload_documents.getArrowImageView().setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Hidden when the working hours flag is off. Otherwise it uses the same four-state rendering,
     * opening the working hours screen on click.
     */
    private void setWorkingHoursLayoutView(final OnboardingDashboardViews.LayoutStatus status) {
        if (!StoreApp.getContext().getConfigMap().getBooleanValue("STORE_ONBOARDING_WORKING_HOURS_ENABLED")) {
            working_hours.getLinearLayout().setVisibility(View.GONE);
        } else {
            final OnClickListener listener = new OnClickListener() {

                @Override
                public void onClick(final View v) {
                    Intent intent = new Intent(getApplicationContext(),
                            OnboardingStoreWorkingHoursActivity.class);
                    CtcfManager.getInstance().startFeatureCounter(TAG, OnboardingStoreWorkingHoursActivity.class.getSimpleName());
                    startActivity(intent);

                }
            };

            if (OnboardingDashboardViews.LayoutStatus.EDITABLE == status) {
                working_hours.getLinearLayout().setOnClickListener(listener);
                working_hours.getCheckedImageView().setVisibility(View.VISIBLE);
                working_hours.getTextView().setText(R.string.onboarding_dashboard_edit);
                working_hours.getArrowImageView().setVisibility(View.VISIBLE);
            } else if (OnboardingDashboardViews.LayoutStatus.TO_START == status) {
                working_hours.getLinearLayout().setOnClickListener(listener);
                working_hours.getSummaryLinearLayout().setVisibility(View.VISIBLE);
                working_hours.getCheckedImageView().setVisibility(View.INVISIBLE);
                working_hours.getTextView().setText(R.string.onboarding_dashboard_start);
                working_hours.getArrowImageView().setVisibility(View.VISIBLE);
            } else if (OnboardingDashboardViews.LayoutStatus.COMPLETED == status) {
                working_hours.getCheckedImageView().setVisibility(View.VISIBLE);
                working_hours.getTextView().setVisibility(View.INVISIBLE);
                working_hours.getArrowImageView().setVisibility(View.INVISIBLE);
            } else if (OnboardingDashboardViews.LayoutStatus.YET_TO_START == status) {
                working_hours.getCheckedImageView().setVisibility(View.INVISIBLE);
                working_hours.getTextView().setVisibility(View.INVISIBLE);
                working_hours.getArrowImageView().setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Displays a popup with the onboarding task list, with a link to the location settings.
     */
    private void showOnboardingTaskList() {
        // Runs only when the config flag is on. A new dialog is built only when none exists or the
        // previous one is no longer showing, so repeated refreshes with basic information still
        // TO_START do not stack dialogs.
        if (StoreApp.getContext().getConfigMap().getBooleanValue("ONBOARDING_TASKLIST_DIALOG_ENABLED")) {

            // Determine if dialog needs to be displayed
            if (dialog == null || !dialog.isShowing()) {
                // Create link text
                String linkLocationSettings =
                        ResUtils.getString(R.string.onboarding_steps_link_location_settings);

                // Fill out replacement fields
                String taskList =
                        String.format(ResUtils.getString(R.string.onboarding_steps), linkLocationSettings);

                // Apply styles to string
                SpannableString content =
                        new SpannableString(Html.fromHtml(taskList));

                // Create link
                ClickableSpan clickableSpan = new ClickableSpan() {

                    @Override
                    public void onClick(final View widget) {
                        // Show location settings
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                };

                // Link content to click listener
                int startIndex = content.toString().indexOf(linkLocationSettings);
                int endIndex = startIndex + linkLocationSettings.length();
                // EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge of the span from becoming
                // part of the link.
                content.setSpan(clickableSpan, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                // Create dialog
                dialog = new Dialog(this, android.R.style.Theme_DeviceDefault_NoActionBar);

                // Setup dialog window
                dialog.setTitle(R.string.onboarding_steps_popup_title);
                dialog.setContentView(R.layout.onboarding_task_list);
                // The transparent window background lets the layout's own background define what
                // the dialog looks like.
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(IntentDefs.transparentCode));

                // Setup task list content
                TextView taskListTextView = (TextView) dialog.findViewById(R.id.onboarding_task_list_title_content);
                taskListTextView.setText(content);
                // A ClickableSpan receives taps only when the TextView has a LinkMovementMethod,
                // so without this line the settings link would not respond.
                taskListTextView.setMovementMethod(LinkMovementMethod.getInstance());

                // Setup close button listener
                Button closeButton = (Button) dialog.findViewById(R.id.onboarding_task_list_link_location_settings);
                // The button found by this id only dismisses the dialog.
                closeButton.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(final View v) {
                        dialog.dismiss();
                    }
                });

                dialog.show();
            }
        }
    }

    /**
     * Stops the CtcF counter for the dashboard once partner, store and module status are all loaded.
     */
    private void stopCtcfForDashboard() {
        // The three loads finish in varying order across the async replies, so every path that
        // sets a flag calls this, and the counter stops only on the call that finds all three
        // true.
        if (isPartnerLoaded && isStoreLoaded && isModuleStatusLoaded) {
            CtcfManager.getInstance().stopFeatureCounter(TAG);
        }
    }

    /**
     * Casts whatever view has this id; an id that belongs to a different view type throws
     * ClassCastException.
     */
    public ImageView findImageViewById(final int id) {
        return (ImageView) findViewById(id);
    }

    public LinearLayout findLinearLayoutById(final int id) {
        return (LinearLayout) findViewById(id);
    }

    public TextView findTextViewById(final int id) {
        return (TextView) findViewById(id);
    }

    /**
     * The StoreChainStoreOwner role uses the store-chain status operation, but only when a store
     * id is stored. Without one, nothing is sent, isModuleStatusLoaded stays false and the counter
     * is not stopped. Every other role requests MODULE_STATUS with no parameters.
     */
    public void initializeModuleStatus() {
        switch (PrefUtils.getStringPref(PrefUtils.PrefKey.ROLE, "")) {
            case "StoreChainStoreOwner":
                String storeId = PrefUtils.getStringPref(PrefUtils.PrefKey.STORE_ID, null);
                if (!TextUtils.isEmpty(storeId)) {
                    QueryParams queryParams = new QueryParams();
                    queryParams.addParameter(QUERY_PARAM_AJAX, QUERY_PARAM_AJAX_VALUE);
                    StoreApp.getContext().getAdmiralAgent().executeOperation(ServiceOperation.MODULE_STATUS_FOR_STORECHAIN_STORE,
                            queryParams, this, this, R.string.dialog_onboardingdashboard_waiting);
                }
                break;
            default:
                StoreApp.getContext().getAdmiralAgent().executeOperation(ServiceOperation.MODULE_STATUS,
                        null, this, this, R.string.dialog_onboardingdashboard_waiting);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The second press opens the home screen rather than finishing, so this activity stays in
        // its task.
        if (doubleBackToExitPressedOnce) {
            // @formatter:off
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            // @formatter:on
        } else {
            doubleBackToExitPressedOnce = true;
            Toast.makeText(this, R.string.exit_on_backbutton_message,
                    Toast.LENGTH_SHORT).show();

            // The Handler is bound to the looper of the thread that handles the back press, so the
            // reset runs there after BACK_DELAY_IN_MILLIS.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    doubleBackToExitPressedOnce = false;

                }
            }, StoreAppConstants.BACK_DELAY_IN_MILLIS);
        }
    }

    /**
     * Handles the click of complete registration button
     */
    @Override
    public void onClickComplete(final View v) {
        // The StoreChainStoreOwner role sends its own registration operation; other roles call
        // completeRegistration. Both replies are routed to onTaskCompleteRegistration.
        switch (PrefUtils.getStringPref(PrefUtils.PrefKey.ROLE, "")) {
            case "StoreChainStoreOwner":
                QueryParams queryParams = new QueryParams();
                queryParams.addParameter(QUERY_PARAM_AJAX, QUERY_PARAM_AJAX_VALUE);
                StoreApp.getContext().getAdmiralAgent().executeOperation(
                        ServiceOperation.COMPLETE_STORECHAIN_STORE_REGISTRATION, queryParams, this, this, R.string.please_wait);
                break;
            default:
                StoreApp.getContext().getAdmiralAgent().completeRegistration(this, this, R.string.please_wait);
                break;
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        LogUtils.d(TAG, "onCreate");

        // super.onCreate runs before the lookups below, so the inherited setup is finished before
        // views are fetched by id.
        super.onCreate(savedInstanceState);

        // Records the onboarding state by its enum constant's name.
        getApplicationContext().setStoreAppState(StoreApp.StoreAppState.ONBOARDING
                .name());

        header = (TextView) findViewById(R.id.onboarding_instruction);
        header.setVisibility(View.GONE);
        accentBarView = findViewById(R.id.accent_bar_onboarding);
        accentBarView.setBackground(new ColorDrawable(getResources().getColor(R.color.background_grey)));
        submit = findTextViewById(R.id.onboarding_submit_button);
        submit.setText(R.string.onboarding_store_working_hours_submit);
        submit.setVisibility(View.GONE);

        TextView textView = (TextView) findViewById(R.id.header_text);
        // header_text may be absent from the hierarchy, hence the null check.
        if (textView != null) {
            textView.setText(R.string.onboarding_dashboard_header);
        }

        // A new instance starts with all three loaded flags false, so the counter waits for a full
        // partner, store and module-status pass.
        isModuleStatusLoaded = false;
        isPartnerLoaded = false;
        isStoreLoaded = false;
    }

    @Override
    public void onResume() {
        // Runs the whole load chain on every resume, so returning from a step screen refetches
        // status and re-renders the rows.
        super.onResume();

        // Order : Partner Id -> storeId -> Module Status
        checkOnboardingPrefUtils();
    }

    /**
     * Handler for the async task execution.
     *
     * @param result - object that contains information about
     *                 the task execution
     */
    @Override
    public void onTaskExecuted(final TaskResult result) {
        // Any exception from a handler is caught here, counted by its class name and logged, so a
        // malformed reply does not reach the caller.
        try {
            switch ((ServiceOperation) result.getOperation()) {
                case MODULE_STATUS_FOR_STORECHAIN_STORE:
                    onTaskExecutedGetModuleStatus(result);
                    break;

                case COMPLETE_STORECHAIN_STORE_REGISTRATION:
                    onTaskCompleteRegistration(result);
                    break;

                case MODULE_STATUS:
                    onTaskExecutedGetModuleStatus(result);
                    break;

                case GET_PARTNER_ID:
                    onTaskCompletedGetPartnerId(result);
                    break;

                // The flags are set after the handler has already sent the module-status request.
                // Because that reply is async, it arrives later and its own stop attempt sees this
                // flag set.
                case GET_STORES_FOR_PARTNER:
                    onTaskCompletedGetStoresForPartner(result);
                    isStoreLoaded = true;
                    stopCtcfForDashboard();
                    break;

                // Partner and store are both marked loaded even when this lookup failed, since the
                // handler moves on to module status either way.
                case GET_STORE_FOR_CUSTOMER:
                    onTaskCompletedGetStoresForCustomer(result);
                    isPartnerLoaded = true;
                    isStoreLoaded = true;
                    stopCtcfForDashboard();
                    break;

                case COMPLETE_REGISTRATION:
                    onTaskCompleteRegistration(result);
                    break;
                default:
                    break;
            }
        } catch (final Exception e) {
            Metrics.recordCounter(TAG, "ExceptionInOnTaskExecuted_" + e.getClass().getSimpleName(), Priority.NORMAL);
            LogUtils.e(TAG, "Error in onTaskExecuted", e);
        }
    }

    /**
     * Refresh the page views
     */
    protected void refreshViews() {
        // Inflates a new dashboard view on each refresh and replaces the container's children, so
        // bindings and listeners from the previous render are dropped.
        FrameLayout mFrameLayout = (FrameLayout) findViewById(R.id.onboarding_container);
        View content = LayoutInflater.from(this).inflate(R.layout.onboarding_dashboard, null);
        message_header = (CustomFontTextView) content.findViewById(R.id.onboarding_dashboard_message);
        if (AccountStatus.INFORMATION_COMPLETE.equals(admiralConsolidatedAccountStatus.getStatus())) {
            message_header.setText(R.string.onboarding_dashboard_completed_message);
        }

        // Attaching the content must come before initializeLayouts, whose lookups search the
        // activity's hierarchy.
        mFrameLayout.removeAllViews();
        mFrameLayout.addView(content);

        initializeLayouts();
        // Each row setter receives its entry from storeAppModuleStatus; a missing entry gives
        // null, which matches no rendering branch.
        setBasicDetailsLayoutView(storeAppModuleStatus.get(OnboardingDashboardViews.ModuleViewLayout.BASIC_INFORMATION));
        setServiceSetupLayoutView(storeAppModuleStatus.get(OnboardingDashboardViews.ModuleViewLayout.SERVICES));
        setWorkingHoursLayoutView(storeAppModuleStatus.get(OnboardingDashboardViews.ModuleViewLayout.WORKING_HOURS));
        setPaymentsSetupLayoutView(storeAppModuleStatus.get(OnboardingDashboardViews.ModuleViewLayout.PAYMENTS));
        setUploadDocumentsLayoutView(storeAppModuleStatus.get(OnboardingDashboardViews.ModuleViewLayout.DOCUMENTS));
        setSubmitLayoutView();
    }
}
