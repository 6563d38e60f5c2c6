package com.amazon.trans.storeapp.activities.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.amazon.client.metrics.thirdparty.Priority;
import com.amazon.identity.auth.device.api.TokenManagement;
import com.amazon.rabbit.android.sdk.exceptions.RabbitNotInstalledException;
import com.amazon.trans.storeapp.StoreApp;
import com.amazon.trans.storeapp.StoreApp.StoreAppState;
import com.amazon.trans.storeapp.activities.AbstractActionBarActivity;
import com.amazon.trans.storeapp.activities.DeviceIneligibilityActivity;
import com.amazon.trans.storeapp.activities.onboarding.GSTAgreementDeclarationActivity;
import com.amazon.trans.storeapp.activities.onboarding.OnboardingAgreementsActivity;
import com.amazon.trans.storeapp.appconfig.AppConfig;
import com.amazon.trans.storeapp.asynctasks.AsyncTaskListener;
import com.amazon.trans.storeapp.asynctasks.TaskResult;
import com.amazon.trans.storeapp.constants.AppLoginStatus;
import com.amazon.trans.storeapp.constants.RequestCode;
import com.amazon.trans.storeapp.constants.StatusCode;
import com.amazon.trans.storeapp.dao.entities.AccountModule;
import com.amazon.trans.storeapp.dao.entities.AccountModuleStatus;
import com.amazon.trans.storeapp.dao.entities.ConfigurationStatus;
import com.amazon.trans.storeapp.dao.entities.ConsolidatedAccountStatus;
import com.amazon.trans.storeapp.easy.R;
import com.amazon.trans.storeapp.exceptions.SessionExpiredException;
import com.amazon.trans.storeapp.listeners.RabbitAppDownloadInfoListener;
import com.amazon.trans.storeapp.log.metrics.Metrics;
import com.amazon.trans.storeapp.log.metrics.mobileanalytics.MobileAnalyticsHelper;
import com.amazon.trans.storeapp.offlineData.AgreementsHolder;
import com.amazon.trans.storeapp.service.AgreementsDocumentsResponse;
import com.amazon.trans.storeapp.service.AgreementsDocumentsResponse.AgreementsDocument;
import com.amazon.trans.storeapp.service.GetAgreementInput;
import com.amazon.trans.storeapp.service.ServiceOperation;
import com.amazon.trans.storeapp.service.facade.model.CheckDeviceEligibilityResponse;
import com.amazon.trans.storeapp.service.facade.model.EligibilityStatusDetails;
import com.amazon.trans.storeapp.util.CtcfManager;
import com.amazon.trans.storeapp.util.LogUtils;
import com.amazon.trans.storeapp.util.LoginNextActivityProvider;
import com.amazon.trans.storeapp.util.LogoutUtil;
import com.amazon.trans.storeapp.util.MadsRabbitAppUpdateParams;
import com.amazon.trans.storeapp.util.PrefUtils;
import com.amazon.trans.storeapp.util.PrefUtils.PrefKey;
import com.amazon.trans.storeapp.util.ResUtils;
import com.amazon.trans.storeapp.util.SessionUtil;
import com.amazon.trans.storeapp.util.ToastUtils;
import com.amazon.trans.storeapp.util.Utils;
import com.amazon.trans.storeapp.util.WeblabUtils;
import com.amazon.trans.storeapp.weblabs.Weblab;
import com.amazonaws.mobileconnectors.amazonmobileanalytics.AnalyticsEvent;

import java.util.HashMap;
import java.util.Map;

/**
 * This temporal activity performs updates for StoreApp and perform any pending operations before actually launching
 * StoreApp home/cameraplus screen from wherein the functionality begins.
 * 
 */
public class LoginTemporalActivity extends AbstractActionBarActivity implements AsyncTaskListener {

    private static final String TAG = LoginTemporalActivity.class.getSimpleName();

    /** Blocking Ineligible State */
    private static final String BLOCKING_INELIGIBILE = "blocking_ineligible";

    /** Warning Ineligible State */
    private static final String WARNING_INELIGIBILE = "warning_ineligible";

    /** Login Flow Fork */
    private static final String AUTHORIZATION = "AuthorizationFork";

    /** Line Separator */
    private static final String LINE_SEPARATOR = "line.separator";

    /** Admiral response to get module configuration details */
    private ConsolidatedAccountStatus admiralConsolidatedAccountStatus;
    /**
     * Only in memory, and set only by a successful ONBOARDING_STATUS response.
     * parseOnboardingStatus reads it right after it is set. admiralConsolidatedAccountStatus,
     * declared just above, is set only by MODULE_STATUS and is read again later in
     * onActivityResult for request code RequestCode.REQUEST_AGREEMENTS_ACCEPTANCE.
     */
    private ConsolidatedAccountStatus admiralConsolidatedOnboardingStatus;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtils.d(TAG, "onCreate");
        super.onCreate(savedInstanceState);

        // The state is set before any network call, so it is already EXECUTION when callbacks
        // arrive.
        getApplicationContext().setStoreAppState(StoreAppState.EXECUTION.name());

        setContentView(R.layout.page_login_temporal_screen);

        // No actionbar will be shown in this activity.
        final TextView actionBarTextView = (TextView) findViewById(R.id.header_text);
        // The layout may not contain a header, so the view is hidden only when present.
        if (actionBarTextView != null) {
            actionBarTextView.setVisibility(View.INVISIBLE);
        }

        // With the feature flag on in non-beta builds, the flow is: module status, then
        // agreements, then GST when it applies, then updates and eligibility. Otherwise it goes
        // straight to updates and eligibility.
        if (!StoreApp.isBetaApk()
                && StoreApp.getContext().getConfigMap()
                        .getBoolean("EXISTING_STORES_ACCEPT_NEW_AGREEMENTS_FEATURE_ENABLED")) {
            callAdmiralAgentForModuleStatus();
        } else {
            triggerUpdatesAndCheckDeviceEligibility();
        }
    }

    @Override
    public void onTaskExecuted(TaskResult taskResult) {
        try {
            LogUtils.i(TAG, "onTaskExecuted " + taskResult.getOperation() + " " + taskResult.getStatusCode());
            // The cast assumes every result carries a ServiceOperation. A wrong type, or an
            // exception thrown by a handler that does not catch its own, is only logged. In that
            // case no navigation or logout follows, and the screen stays as it is.
            switch ((ServiceOperation) taskResult.getOperation()) {
            case CHECK_DEVICE_ELIGIBILITY:
                onTaskExecutedCheckDeviceEligbility(taskResult);
                break;
            case GET_AGREEMENTS:
                onTaskExecutedGetAgreements(taskResult);
                break;
            case MODULE_STATUS:
                onTaskExecutedGetModuleStatus(taskResult);
                break;
            case ONBOARDING_STATUS:
                onTaskExecutedGetOnboardingStatus(taskResult);
                break;
            default:
                break;
            }
        } catch (final Exception exception) {
            LogUtils.e(TAG, "Exception while making login admiral calls : " + exception.getMessage());
        }
    }

    // ====================================================================================
    // Class Methods
    // ====================================================================================

    private void callAdmiralAgentForAllServiceAgreements() {
        LogUtils.d(TAG, "Calling AdmiralAgent for fetching AllServiceAgreements");

        // call admiral agent to fetch all the agreements for service provider
        // to show on OnboardingAgreementsActivity
        final GetAgreementInput getAgreementInput = new GetAgreementInput();
        getAgreementInput.setIsGstEnabled(true);
        StoreApp.getContext()
                .getAdmiralAgent()
                .executeOperation(ServiceOperation.GET_AGREEMENTS, getAgreementInput, LoginTemporalActivity.this,
                        this, R.string.onboarding_agreements_get_agreement);
    }

    private void callAdmiralAgentForModuleStatus() {
        LogUtils.d(TAG, "Calling AdmiralAgent for ModuleStatus");

        // call admiral agent to fetch the modules status
        StoreApp.getContext()
                .getAdmiralAgent()
                .executeOperation(ServiceOperation.MODULE_STATUS, null, LoginTemporalActivity.this, this,
                        R.string.dialog_onboardingdashboard_waiting);
    }

    private void callAdmiralAgentForOnboardingStatus() {
        LogUtils.d(TAG, "Calling AdmiralAgent for Onboarding Status");

        // call admiral agent to fetch the onboarding status
        StoreApp.getContext()
                .getAdmiralAgent()
                .executeOperation(ServiceOperation.ONBOARDING_STATUS, null, LoginTemporalActivity.this, this,
                        R.string.dialog_onboardingdashboard_waiting);
    }

    /**
     * Checks if all Agreements are accepted or not.
     * 
     * @param agreementsDocumentsResponse
     *            all agreements document response.
     * @return true if all Agreements are accepted else false
     */
    private boolean checkAgreementsAcceptedState(final AgreementsDocumentsResponse agreementsDocumentsResponse) {
        // A null response or document list is treated as not accepted. onTaskExecutedGetAgreements
        // has already checked the response for null.
        if (agreementsDocumentsResponse == null || agreementsDocumentsResponse.getDocuments() == null) {
            // safety catch if server sends wrong data
            LogUtils.e(TAG, "AgreementsDocumentsResponse cannot be null");
            return false;
        }

        // check if all Agreements accepted
        for (AgreementsDocument agreementsDocument : agreementsDocumentsResponse.getDocuments()) {
            // Only an explicit FALSE counts as not accepted. Null documents and null accepted
            // flags are treated as accepted, and an empty document list returns true.
            if (agreementsDocument != null && agreementsDocument.getAccepted() != null
                    && Boolean.FALSE.equals(agreementsDocument.getAccepted())) {
                LogUtils.d(TAG, "Agreement is NOT Accepted");
                return false;
            }
        }

        LogUtils.d(TAG, "checkAgreementsAcceptedState is true");
        return true;
    }

    /**
     * Asks the facade service whether this device is eligible, or navigates directly to home when the check does not
     * apply to this build.
     */
    private void checkDeviceEligibility() {
        LogUtils.d(TAG, "Checking device eligibility for device imei " + StoreApp.getImei() + " belonging to store "
                + AppConfig.getNonEmptyStoreId());

        // The eligibility call is skipped for UI test, local test and XPT-only builds, for a local
        // APK version, and when INTEGRATED_MODE_SUPPORTED is off. In those cases the user goes
        // straight to the next screen.
        if (!StoreApp.isUITestApk() && !StoreApp.isLocalTestApk() && !StoreApp.isXPTOnly()
                && !Utils.checkIfApkVersionLocal()
                && StoreApp.getContext().getConfigMap().getBoolean("INTEGRATED_MODE_SUPPORTED")) {

            LogUtils.d(TAG, "Calling FacadeAgent for checking device eligibility");

            // Attributes against which the device eligibility is evaluated
            final Map<String, String> eligibilityAttributes = new HashMap<String, String>();

            LogUtils.d(TAG, "Current OS version for StoreApp is: " + String.valueOf(Build.VERSION.SDK_INT));
            // These keys must match the ones read back from the response: "currentOSVersion" and
            // "currentApkVersion" in the switches of onTaskExecutedCheckDeviceEligbility and
            // showDeviceEligibilityWarningWithReasonCodes.
            eligibilityAttributes.put("currentOSVersion", String.valueOf(Build.VERSION.SDK_INT));

            LogUtils.d(TAG, "Current APK version for StoreApp is: " + String.valueOf("1.2.201325.0"));
            eligibilityAttributes.put("currentApkVersion", String.valueOf("1.2.201325.0"));

            LogUtils.d(TAG, "Passed device eligibilityAttributes are " + eligibilityAttributes.toString());

            // The timer name must match the one in stopTimerAndCreateEvent, in both the success
            // and the failure branch, or the elapsed time is not attached.
            MobileAnalyticsHelper.startTimer("check_device_elgibility");
            getApplicationContext().getFacadeAgent().checkDeviceEligibility(this, this, eligibilityAttributes,
                    R.string.please_wait);
        } else {
            // Navigate to StoreApp home/cameraplus screen.
            navigateToHome();
        }
    }

    /**
     * Evaluates the aggregate device eligibility and blocks, warns or navigates to home accordingly.
     * 
     * @param deviceEligibilityResponse
     *            response of the device eligibility check
     */
    private void evaluateDeviceEligibility(CheckDeviceEligibilityResponse deviceEligibilityResponse) {

        // The caller has already checked for null; this guard only covers other callers.
        if (deviceEligibilityResponse == null) {
            throw new NullPointerException("response");
        }

        AnalyticsEvent deviceEligibilityEvent;

        // Create Analytics Event for device eligibility check
        deviceEligibilityEvent = MobileAnalyticsHelper.createEvent("check_device_elgiibility_os_version_evaluation");

        // Data to show with warning
        HashMap<String, String> ineligibilityReasonCodesMap = new HashMap<String, String>();

        // Status strings are compared case-sensitively. A value other than "Ineligible" or
        // "Eligible" records nothing and leaves the user on this screen.
        if ("Ineligible".equals(deviceEligibilityResponse.getAggregateDeviceEligibilityStatus())) {

            LogUtils.d(TAG, "Device Eligibility check was ineligible");

            // Extract all reasons for device being ineligible based on all the attributes passed
            if (deviceEligibilityResponse.getEligibilityStatus() != null) {

                for (Map.Entry<String, EligibilityStatusDetails> entry : deviceEligibilityResponse.getEligibilityStatus().entrySet()) {
                    // A single null key or value aborts the whole evaluation with a toast and
                    // logout, even if the entries already seen were valid.
                    if (entry.getKey() == null || entry.getValue() == null) {
                        ToastUtils.showCustomToast(ResUtils.getString(R.string.toast_unexpected_error), R.color.background_grey);
                        initiateLogout();
                        return;
                    }

                    // Extract reason codes for device being ineligible
                    if ("Ineligible".equals(entry.getValue().getDeviceEligibilityStatus())) {
                        // HashMap with attribute name with failed standard
                        ineligibilityReasonCodesMap.put(entry.getKey(), entry.getValue().getStandardValue());
                    }
                }
                // If at least one grace period for aggregate device eligibility response is exhausted then block
                // the APK
                if (deviceEligibilityResponse.getAggregateGracePeriodLeft() == 0) {

                    // Call blocking for deactivate
                    openDeviceEligibilityErrorActivity(deviceEligibilityEvent, ineligibilityReasonCodesMap);

                } else {

                    // Record deviceEligibility metrics
                    recordDeviceEligibilityMetrics(deviceEligibilityEvent, WARNING_INELIGIBILE);

                    LogUtils.d(TAG, "Showing a warning dialog for device eligibility check");

                    // Show warning on HOME screen
                    showDeviceEligibilityWarningWithReasonCodes(ineligibilityReasonCodesMap,
                            deviceEligibilityResponse.getAggregateGracePeriodLeft());
                }
            } else {
                ToastUtils.showCustomToast(ResUtils.getString(R.string.toast_unexpected_error), R.color.background_grey);
                initiateLogout();
            }

        } else if ("Eligible".equals(deviceEligibilityResponse.getAggregateDeviceEligibilityStatus())) {

            LogUtils.d(TAG, "Device Eligibility check was eligible");

            // Record deviceEligibility metrics
            recordDeviceEligibilityMetrics(deviceEligibilityEvent, "Eligible".toLowerCase());

            // Navigate to StoreApp home/cameraplus screen.
            navigateToHome();
        }
    }

    /**
     * Evaluates the device eligibility based on the OS version only.
     * 
     * @param osVersionDetails
     *            eligibility details for the OS version
     */
    private void evaluateDeviceEligibilityBasedOnOsVersion(EligibilityStatusDetails osVersionDetails) {

        AnalyticsEvent deviceEligibilityOSVersionCheck;

        // Create Analytics Event for device eligibility check
        deviceEligibilityOSVersionCheck = MobileAnalyticsHelper
                .createEvent("check_device_elgiibility_os_version_evaluation");

        // osVersionDetails must be non-null; the caller checks this before calling.
        if ("Ineligible".equals(osVersionDetails.getDeviceEligibilityStatus())) {

            LogUtils.d(TAG, "Device Eligibility check was ineligible");

            // Blocking happens only at exactly 0 days left. Unlike recordDeviceEligibilityMetrics,
            // this event carries no apk_version or weblab attributes.
            if (osVersionDetails.getGracePeriodLeft() == 0) {
                deviceEligibilityOSVersionCheck.addAttribute("result_code", BLOCKING_INELIGIBILE);
                deviceEligibilityOSVersionCheck.addAttribute("device_id", StoreApp.getImei());
                deviceEligibilityOSVersionCheck.addAttribute("store_id", AppConfig.getNonEmptyStoreId());
                deviceEligibilityOSVersionCheck.addMetric("counter", 1.0);

                // Record deviceEligibility metrics
                MobileAnalyticsHelper.recordEvent(deviceEligibilityOSVersionCheck);

                LogUtils.d(TAG, "Taking to blocking screen for device eligibility");

                // Move to blocking screen
                final Intent blockingScreenIntent = new Intent(this, DeviceIneligibilityActivity.class);
                blockingScreenIntent.putExtra("StandardOSVersion", osVersionDetails.getStandardValue());
                // false selects the OS-only form of DeviceIneligibilityActivity with the
                // "StandardOSVersion" extra. openDeviceEligibilityErrorActivity passes true with a
                // reason-code map instead.
                blockingScreenIntent.putExtra("IsApkBlockEnabled", false);

                startActivity(blockingScreenIntent);

                // Close the login temporal screen when blocking ineligibility
                LoginTemporalActivity.this.finish();
            } else {
                deviceEligibilityOSVersionCheck.addAttribute("result_code", WARNING_INELIGIBILE);
                deviceEligibilityOSVersionCheck.addAttribute("device_id", StoreApp.getImei());
                deviceEligibilityOSVersionCheck.addAttribute("store_id", AppConfig.getNonEmptyStoreId());
                deviceEligibilityOSVersionCheck.addMetric("counter", 1.0);

                // Record deviceEligibility metrics
                MobileAnalyticsHelper.recordEvent(deviceEligibilityOSVersionCheck);

                LogUtils.d(TAG, "Showing a warning dialog for device eligibility check");

                // Show deviceEligibility warning on HOME screen
                showDeviceEligibilityWarningDialog(osVersionDetails.getStandardValue(),
                        osVersionDetails.getGracePeriodLeft());
            }
        } else if ("Eligible".equals(osVersionDetails.getDeviceEligibilityStatus())) {
            LogUtils.d(TAG, "Device Eligibility check was eligible");

            deviceEligibilityOSVersionCheck.addAttribute("result_code", "Eligible".toLowerCase());
            deviceEligibilityOSVersionCheck.addAttribute("device_id", StoreApp.getImei());
            deviceEligibilityOSVersionCheck.addAttribute("store_id", AppConfig.getNonEmptyStoreId());
            deviceEligibilityOSVersionCheck.addMetric("counter", 1.0);

            // Record deviceEligibility metrics
            MobileAnalyticsHelper.recordEvent(deviceEligibilityOSVersionCheck);

            // Navigate to StoreApp home/cameraplus screen.
            navigateToHome();
        }
    }

    /**
     * Appends a formatted device eligibility warning followed by two line separators.
     * 
     * @param deviceEligibilityText
     * @param deviceEligibilityString
     * @param eligibilityStandard
     * @param gracePeriodLeft
     */
    private void generateDeviceEligibilityMessage(int deviceEligibilityText, StringBuilder deviceEligibilityString,
            Object eligibilityStandard, int gracePeriodLeft) {
        // Both the builder and the standard value must be non-null. A reason entry whose standard
        // value is null throws here.
        if (deviceEligibilityString == null) {
            throw new NullPointerException("message");
        }

        if (eligibilityStandard == null) {
            throw new NullPointerException("appendValue");
        }

        // The number of format arguments must match the template. For grace 1 the last-day
        // template takes only the standard, e.g. format(text, "8.0"). Otherwise it takes grace
        // then standard, e.g. format(text, 3, "8.0"). The caller chooses the last-day template
        // exactly when grace is 1.
        if (gracePeriodLeft == 1) {
            deviceEligibilityString.append(String.format(ResUtils.getString(deviceEligibilityText), eligibilityStandard));
        } else {
            deviceEligibilityString.append(String.format(ResUtils.getString(deviceEligibilityText), gracePeriodLeft,
                    eligibilityStandard));
        }
        // new line
        deviceEligibilityString.append(System.getProperty(LINE_SEPARATOR));
        // The second separator leaves a blank line between the OS and APK warnings when both
        // appear.
        deviceEligibilityString.append(System.getProperty(LINE_SEPARATOR));
    }

    /**
     * Initiates logout.
     */
    private void initiateLogout() {
        try {
            // Integrated logout is used only when logged in through the integrated app on an IHS
            // store. If the Rabbit app is missing, the code falls back to StoreApp logout.
            if ((StoreApp.getContext().appLoginStatus() == AppLoginStatus.INTEGRATEDAPP_LOGGED_IN)
                    && StoreApp.isIHSStore()) {
                LogoutUtil.logoutIntegratedApp(LoginTemporalActivity.this);
            } else {
                LogoutUtil.initiateStoreAppLogout(LoginTemporalActivity.this,
                        ResUtils.getString(R.string.logout_progress_bar));
            }
        } catch (final RabbitNotInstalledException e) {
            LogoutUtil.initiateStoreAppLogout(LoginTemporalActivity.this,
                    ResUtils.getString(R.string.logout_progress_bar));
        }
    }

    /**
     * This method checks for updates for the rabbit app.
     * 
     * @throws SessionExpiredException
     */
    private void installOrUpdateForRabbitApp() throws SessionExpiredException {
        // Skip for XPT-only, UI test, local test and Gamma APKs.
        if (!StoreApp.isXPTOnly() && !StoreApp.isUITestApk() && !StoreApp.isLocalTestApk() && !StoreApp.isGammaApk()
                && StoreApp.getContext().getConfigMap().getBoolean("INTEGRATED_MODE_SUPPORTED")) {

            // Gamma builds are skipped here and for StoreApp updates, but they still reach the
            // eligibility check.
            LogUtils.d(TAG, "Init FlexApi()");

            final StoreApp storeApp = getApplicationContext();
            // FlexApi must be initialized before getFlexApi() is used below.
            checkAndInitializeFlexApi(this);

            final TokenManagement tokenManagement = storeApp.getAuthManager().getTokenManagement();
            final TelephonyManager telephonyManager = (TelephonyManager) storeApp
                    .getSystemService(Context.TELEPHONY_SERVICE);
            final String carrierName = telephonyManager.getNetworkOperatorName();

            final MadsRabbitAppUpdateParams madsRabbitAppUpdateParams = new MadsRabbitAppUpdateParams(storeApp
                    .getConfigMap().get("REGION"), "Prod", carrierName);

            final RabbitAppDownloadInfoListener infoListener = new RabbitAppDownloadInfoListener(this);
            // A SessionExpiredException from this method propagates to triggerAppUpdates. There
            // the StoreApp update is skipped and the session handler runs.
            final String directedId = storeApp.getAuthManager().checkAndGetDirectedId();

            // Clear the file path from pref before check and update
            PrefUtils.writeStringPref(PrefKey.RABBIT_APP_DOWNLOADED_FILE_PATH, null);

            getFlexApi().installOrUpdate(storeApp, tokenManagement, madsRabbitAppUpdateParams, infoListener, directedId);
        }
    }

    /**
     * XPT-only builds are not excluded here, so they still get StoreApp updates while skipping the
     * Rabbit app update.
     */
    private void installOrUpdateForStoreApp() throws SessionExpiredException {
        // Skip for UI test, local test and Gamma APKs.
        if (!StoreApp.isUITestApk() && !StoreApp.isLocalTestApk() && !StoreApp.isGammaApk()) {
            Utils.startUpdater(this);
        }
    }

    /**
     * Launch GST Activity
     * 
     */
    private void launchGstActivity() {
        // Launch gst activity to allow user to accept or decline gst agreement
        LogUtils.d(TAG, "GST Agreement is NOT Configured, launching GST Activity");
        final Intent gSTDeclarationActivityIntent = new Intent(LoginTemporalActivity.this,
                GSTAgreementDeclarationActivity.class);
        // Request code RequestCode.REQUEST_GSTAGREEMENT_ACCEPTANCE is matched in onActivityResult.
        // Any RESULT_OK from it continues with updates and eligibility.
        startActivityForResult(gSTDeclarationActivityIntent, RequestCode.REQUEST_GSTAGREEMENT_ACCEPTANCE);
    }

    /**
     * Starts the next activity after login, restarts the authorization feature counter for it and finishes this
     * screen.
     * 
     */
    final void navigateToHome() {

        // trigger loading of notifications in the background
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                // Notifications load on AsyncTask's background executor, independently of the
                // navigation below.
                StoreApp.getContext().loadNotifications();
            }
        });

        // The provider decides the next screen, and its simple name tags the restarted counter.
        Class nextActivity = LoginNextActivityProvider.getInstance().getNextActivityToStart();
        final Intent nextActivityIntent = new Intent(this, nextActivity);
        startActivity(nextActivityIntent);
        // The counter is stopped before it is started again under the same key, this time tagged
        // with the next screen.
        CtcfManager.getInstance().stopFeatureCounter(AUTHORIZATION);
        CtcfManager.getInstance().startFeatureCounter(AUTHORIZATION, nextActivity.getSimpleName());
        // Finishing removes this screen from the back stack, so Back does not return to it.
        finish();
    }

    /**
     * on Successful Accepting of both auth and service Agreements.
     */
    private void onSuccessfulAgreementsAcceptance() {
        // Requires admiralConsolidatedAccountStatus from MODULE_STATUS, with a GSTAGREEMENT entry.
        // A missing entry throws, and both callers catch that and log out. Only the exact role
        // "StoreOwner" goes on to fetch the onboarding status. The GST screen opens only if
        // parseOnboardingStatus also finds GSTAGREEMENT NOT_CONFIGURED.
        LogUtils.d(TAG, "Agreements are Configured for ROLE =" + PrefUtils.getStringPref(PrefKey.ROLE, ""));
        // If the GST agreement is not configured for a store owner, fetch the onboarding status, else continue with
        // updates and device eligibility
        if (ConfigurationStatus.NOT_CONFIGURED.equals(admiralConsolidatedAccountStatus.getModuleStates()
                .get(AccountModule.GSTAGREEMENT).getConfigurationStatus().getStatus())
                && "StoreOwner".equals(PrefUtils.getStringPref(PrefKey.ROLE, ""))) {
            callAdmiralAgentForOnboardingStatus();
        } else {
            // Performs update check and device eligibility
            triggerUpdatesAndCheckDeviceEligibility();
        }
    }

    /**
     * 
     * @param taskResult
     */
    private void onTaskExecutedCheckDeviceEligbility(final TaskResult taskResult) {

        if (StatusCode.SUCCESS.equals(taskResult.getStatusCode())) {

            AnalyticsEvent deviceEligibilityEvent;

            // Record the successful device eligibility call
            deviceEligibilityEvent = MobileAnalyticsHelper.stopTimerAndCreateEvent("check_device_elgibility");

            deviceEligibilityEvent.addAttribute("result_code", StatusCode.SUCCESS.toString().toLowerCase());
            deviceEligibilityEvent.addAttribute("device_id", StoreApp.getImei());
            deviceEligibilityEvent.addAttribute("store_id", AppConfig.getNonEmptyStoreId());
            deviceEligibilityEvent.addAttribute("apk_version", String.valueOf("1.2.201325.0"));
            deviceEligibilityEvent.addMetric("counter", 1.0);
            MobileAnalyticsHelper.recordEvent(deviceEligibilityEvent);

            LogUtils.d(TAG, "Success received for CheckDeviceEligibility call and the result is "
                    + taskResult.getData());

            final CheckDeviceEligibilityResponse deviceEligibilityResponse = (CheckDeviceEligibilityResponse) taskResult
                    .getData();

            // A success status with no response body is handled like an unexpected error.
            if (deviceEligibilityResponse != null) {
                // All the eligibility attributes passed to Facade
                Map<String, EligibilityStatusDetails> eligbility = deviceEligibilityResponse.getEligibilityStatus();

                // With the weblab on, every attribute is evaluated through the aggregate status.
                // With it off, only the OS version entry is evaluated.
                if (WeblabUtils.isApkBlockFeatureEnabled()) {

                    LogUtils.d(TAG, "APK Block Weblab is enabled.");

                    evaluateDeviceEligibility(deviceEligibilityResponse);

                } else {
                    LogUtils.d(TAG, "APK Block Weblab is disabled.");

                    // Without the APK Block weblab, only the "currentOSVersion" entry is acted on
                    // and every other key is ignored. If the map has no such key, this path
                    // neither navigates nor logs out.
                    if ((eligbility != null)) {
                        // Iterate over all eligibility attributes

                        for (Map.Entry<String, EligibilityStatusDetails> entry : eligbility.entrySet()) {
                            // Call the appropriate method based on device eligibility attribute
                            switch (entry.getKey()) {
                            case "currentOSVersion":

                                LogUtils.i(TAG, "Device eligibility check was performed based on OS version");

                                if (entry.getValue() != null) {
                                    evaluateDeviceEligibilityBasedOnOsVersion(entry.getValue());
                                } else {
                                    ToastUtils.showCustomToast(ResUtils.getString(R.string.toast_unexpected_error), R.color.background_grey);
                                    initiateLogout();
                                }
                                break;
                            default:
                                break;
                            }
                        }
                    } else {
                        ToastUtils.showCustomToast(ResUtils.getString(R.string.toast_unexpected_error), R.color.background_grey);
                        initiateLogout();
                    }

                }
            } else {
                ToastUtils.showCustomToast(ResUtils.getString(R.string.toast_unexpected_error), R.color.background_grey);
                initiateLogout();
            }

        } else {
            // A failed eligibility call never lets the user through. It records a failure event
            // and logs out.
            LogUtils.d(TAG, "Failure received for CheckDeviceEligibility call");

            AnalyticsEvent deviceEligibilityEvent;

            // Stops the same timer started in checkDeviceEligibility.
            deviceEligibilityEvent = MobileAnalyticsHelper.stopTimerAndCreateEvent("check_device_elgibility");

            deviceEligibilityEvent.addAttribute("result_code", StatusCode.FAILURE.toString().toLowerCase());
            deviceEligibilityEvent.addAttribute("device_id", StoreApp.getImei());
            deviceEligibilityEvent.addAttribute("store_id", AppConfig.getNonEmptyStoreId());

            deviceEligibilityEvent.addMetric("counter", 1.0);

            MobileAnalyticsHelper.recordEvent(deviceEligibilityEvent);
            ToastUtils.showCustomToast(ResUtils.getString(R.string.toast_cannot_connect_to_server), R.color.background_grey);
            initiateLogout();
        }
    }

    /**
     * 
     * @param taskResult
     */
    private void onTaskExecutedGetAgreements(final TaskResult taskResult) {
        LogUtils.d(TAG, "onTaskExecutedGetAgreements");
        try {
            if (StatusCode.SUCCESS.equals(taskResult.getStatusCode())) {
                Metrics.recordCounter(TAG, "GetAgreementsSuccess", Priority.NORMAL);
                final AgreementsDocumentsResponse agreementsDocumentsResponse = (AgreementsDocumentsResponse) taskResult
                        .getData();
                if (agreementsDocumentsResponse != null) {

                    LogUtils.d(TAG, "onTaskExecutedGetAgreements response is "
                            + agreementsDocumentsResponse.toString());

                    // check if all Agreements accepted
                    final boolean allAgreementsAccepted = checkAgreementsAcceptedState(agreementsDocumentsResponse);

                    LogUtils.d(TAG, "allAgreementsAccepted is " + allAgreementsAccepted);

                    if (!allAgreementsAccepted) {
                        // Launch Agreements Activity if Agreements are not accepted
                        LogUtils.d(TAG, "allAgreementsAccepted is false");
                        final Intent onboardingAgreementsActivityIntent = new Intent(this,
                                OnboardingAgreementsActivity.class);

                        // Must be set before the activity starts, because
                        // OnboardingAgreementsActivity takes the documents from this holder.
                        AgreementsHolder.getInstance().setAgreementsDocumentsResponse(agreementsDocumentsResponse);

                        LogUtils.d(TAG, "allAgreementsAccepted intent is " + onboardingAgreementsActivityIntent.toString());
                        // Request code RequestCode.REQUEST_AGREEMENTS_ACCEPTANCE is matched in
                        // onActivityResult. The response is handed over through AgreementsHolder,
                        // not through intent extras.
                        startActivityForResult(onboardingAgreementsActivityIntent, RequestCode.REQUEST_AGREEMENTS_ACCEPTANCE);

                    } else {
                        LogUtils.d(TAG, "GetAgreements " + "onSuccessfulAgreementsAcceptance");

                        // Continues with the GST agreement check, updates and device eligibility
                        onSuccessfulAgreementsAcceptance();
                    }
                } else {
                    ToastUtils.showCustomToast(ResUtils.getString(R.string.toast_unexpected_error), R.color.background_grey);
                    initiateLogout();
                }
            } else {
                // Record the API failure
                Metrics.recordCounter(TAG, "GetAgreementsFailed", Priority.NORMAL);
                ToastUtils.showFailureToast(ResUtils.getString(R.string.toast_getOnboardingAgreementsFail));
                initiateLogout();
            }

        } catch (final Exception exception) {
            // The counter name carries the exception class, e.g.
            // "GetAgreementsException_NullPointerException".
            Metrics.recordCounter(TAG, "GetAgreementsException_" + exception.getClass().getSimpleName(),
                    Priority.NORMAL);
            LogUtils.e(TAG, "Error in creating AgreementsDocumentsResponse", exception);
            ToastUtils.showFailureToast(ResUtils.getString(R.string.toast_getOnboardingAgreementsFail));
            initiateLogout();
        }
    }

    /**
     * 
     * @param taskResult
     */
    private void onTaskExecutedGetModuleStatus(final TaskResult taskResult) {
        try {
            if (taskResult.getStatusCode() == StatusCode.SUCCESS) {
                Metrics.recordCounter(TAG, "GetModuleStatusSuccess", Priority.NORMAL);
                ConsolidatedAccountStatus moduleStatus = (ConsolidatedAccountStatus) taskResult.getData();
                if (moduleStatus != null) {
                    LogUtils.i(TAG, moduleStatus.toString());
                    // Parsing is done in the parseModuleStatus() function
                    admiralConsolidatedAccountStatus = moduleStatus;
                    LogUtils.d(TAG, "Calling parseModuleStatus");
                    parseModuleStatus();
                } else {
                    ToastUtils.showCustomToast(ResUtils.getString(R.string.toast_unexpected_error), R.color.background_grey);
                    initiateLogout();
                }
            } else {
                Metrics.recordCounter(TAG, "GetModuleStatusFailed", Priority.NORMAL);
                ToastUtils.showCustomToast(ResUtils.getString(R.string.toast_cannot_connect_to_server), R.color.background_grey);
                initiateLogout();
            }
        } catch (Exception e) {
            Metrics.recordCounter(TAG, "GetModuleStatusException_" + e.getClass().getSimpleName(), Priority.NORMAL);
            ToastUtils.showCustomToast(ResUtils.getString(R.string.toast_cannot_connect_to_server), R.color.background_grey);
            LogUtils.e(TAG, "Error in creating ConsolidatedAccountStatus for Module Status", e);
            initiateLogout();
        }
    }

    private void onTaskExecutedGetOnboardingStatus(final TaskResult taskResult) {
        try {
            if (taskResult.getStatusCode() == StatusCode.SUCCESS) {
                Metrics.recordCounter(TAG, "GetOnBoardingStatusSuccess", Priority.NORMAL);
                ConsolidatedAccountStatus onboardingStatus = (ConsolidatedAccountStatus) taskResult.getData();
                if (onboardingStatus != null) {
                    LogUtils.i(TAG, onboardingStatus.toString());
                    admiralConsolidatedOnboardingStatus = onboardingStatus;
                    // Parsing is done in the parseOnboardingStatus() function
                    parseOnboardingStatus();
                } else {
                    ToastUtils.showCustomToast(ResUtils.getString(R.string.toast_unexpected_error), R.color.background_grey);
                    initiateLogout();
                }
            } else {
                Metrics.recordCounter(TAG, "GetOnboardingStatusFailed", Priority.NORMAL);
                ToastUtils.showCustomToast(ResUtils.getString(R.string.toast_cannot_connect_to_server), R.color.background_grey);
                initiateLogout();
            }

        } catch (Exception e) {
            Metrics.recordCounter(TAG, "GetOnboardingStatusException_" + e.getClass().getSimpleName(),
                    Priority.NORMAL);
            LogUtils.e(TAG, "Error in creating ConsolidatedAccountStatus for Onboarding Status", e);
            ToastUtils.showCustomToast(ResUtils.getString(R.string.toast_cannot_connect_to_server), R.color.background_grey);
            initiateLogout();
        }
    }

    /**
     * Method is used to open the Device Ineligible Activity.
     * 
     * @param deviceEligibilityOSVersionCheck
     * @param reasonCodes
     */
    private void openDeviceEligibilityErrorActivity(AnalyticsEvent deviceEligibilityOSVersionCheck,
            HashMap<String, String> reasonCodes) {

        if (deviceEligibilityOSVersionCheck == null) {
            throw new NullPointerException("deviceEligibilityOSVersionCheck");
        }

        if (reasonCodes == null) {
            throw new NullPointerException("deviceIneligibilityReasonCodes");
        }

        // Record deviceEligibility metrics
        recordDeviceEligibilityMetrics(deviceEligibilityOSVersionCheck, BLOCKING_INELIGIBILE);

        LogUtils.d(TAG, "Taking to blocking screen for device eligibility");

        // Move to blocking screen
        final Intent blockingScreenIntent = new Intent(this, DeviceIneligibilityActivity.class);
        blockingScreenIntent.putExtra("ReasonCodesStandardVersion", reasonCodes);
        blockingScreenIntent.putExtra("IsApkBlockEnabled", true);
        startActivity(blockingScreenIntent);

        // Close the login temporal screen when blocking ineligibility
        LoginTemporalActivity.this.finish();
    }

    private void parseModuleStatus() {
        LogUtils.d(TAG, "Parsing module status");

        // A missing AGREEMENT entry throws here. The exception is caught in
        // onTaskExecutedGetModuleStatus and leads to logout.
        if (ConfigurationStatus.NOT_CONFIGURED.equals(admiralConsolidatedAccountStatus.getModuleStates()
                .get(AccountModule.AGREEMENT).getConfigurationStatus().getStatus())) {
            LogUtils.d(TAG, "Agreement module is not configured");
            callAdmiralAgentForAllServiceAgreements();
        } else {
            LogUtils.d(TAG, "onSuccessfulAgreementsAcceptance");
            onSuccessfulAgreementsAcceptance();
        }

    }

    private void parseOnboardingStatus() {
        LogUtils.d(TAG, "Parsing onboarding status");

        // GST is checked against the onboarding status here, not against the module status used in
        // onSuccessfulAgreementsAcceptance.
        if (ConfigurationStatus.NOT_CONFIGURED.equals(admiralConsolidatedOnboardingStatus.getModuleStates()
                .get(AccountModule.GSTAGREEMENT).getConfigurationStatus().getStatus())) {
            launchGstActivity();
        } else {
            // Performs update check and device eligibility
            triggerUpdatesAndCheckDeviceEligibility();
        }
    }

    /**
     * 
     * @param deviceEligibilityEvent
     * @param status
     */
    private void recordDeviceEligibilityMetrics(AnalyticsEvent deviceEligibilityEvent, String status) {

        if (deviceEligibilityEvent == null) {
            throw new NullPointerException("deviceEligibilityEvent");
        }

        // status must be non-null. It is lower-cased, so "Eligible" and "eligible" are recorded
        // the same way.
        deviceEligibilityEvent.addAttribute("result_code", status.toLowerCase());
        deviceEligibilityEvent.addAttribute("device_id", StoreApp.getImei());
        deviceEligibilityEvent.addAttribute("store_id", AppConfig.getNonEmptyStoreId());
        deviceEligibilityEvent.addAttribute("apk_version", String.valueOf("1.2.201325.0"));
        deviceEligibilityEvent.addAttribute("weblab_name", String.valueOf(Weblab.IHS_STOREAPP_APK_BLOCK));
        deviceEligibilityEvent.addAttribute("weblab_treatment", String.valueOf("T1"));
        deviceEligibilityEvent.addMetric("counter", 1.0);
        MobileAnalyticsHelper.recordEvent(deviceEligibilityEvent);
    }

    /**
     * 
     * @param standardValue
     * @param gracePeriodLeft
     */
    private void showDeviceEligibilityWarningDialog(String standardValue, int gracePeriodLeft) {

        String messageString;

        LogUtils.d(TAG, "Showing a warning dialog");

        if (gracePeriodLeft == 1) {
            messageString = String.format(ResUtils.getString(R.string.device_eligibility_os_warning_last_day),
                    standardValue);
        } else {
            messageString = String.format(ResUtils.getString(R.string.device_eligibility_os_warning),
                    gracePeriodLeft, standardValue);
        }
        AlertDialog ineligibilityDialog;
        // The dialog cannot be cancelled, so OK is the only way out, and it always leads to the
        // next screen.
        AlertDialog.Builder ineligibilityDialogBuilder = new AlertDialog.Builder(this).setMessage(messageString)
                .setTitle(
                        String.format(ResUtils.getString(R.string.device_eligibility_os_warning_title),
                                standardValue)).setCancelable(false)
                .setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                    // Navigate to StoreApp home/cameraplus screen.
                                    navigateToHome();
                            }
                        });
        ineligibilityDialog = ineligibilityDialogBuilder.create();
        ineligibilityDialog.show();
    }

    /**
     * @param deviceEligibilityData
     * @param gracePeriodLeft
     */
    private void showDeviceEligibilityWarningWithReasonCodes(Map<String, String> deviceEligibilityData,
            int gracePeriodLeft) {

        final StringBuilder deviceEligibilityString = new StringBuilder();

        // HashMap order is unspecified, so the OS and APK warnings may appear in either order.
        // Unknown keys are skipped. An empty map still shows the dialog, with an empty message.
        for (Map.Entry<String, String> entry : deviceEligibilityData.entrySet()) {
            // Call the appropriate method based on device eligibility reason code

            switch (entry.getKey().toString()) {
            case "currentOSVersion":

                if (gracePeriodLeft == 1) {
                    // last date for warning for OS version
                    generateDeviceEligibilityMessage(R.string.device_eligibility_os_warning_last_day,
                            deviceEligibilityString, entry.getValue(), gracePeriodLeft);
                } else {
                    // Show regular warning for OS version
                    generateDeviceEligibilityMessage(R.string.device_eligibility_os_warning, deviceEligibilityString,
                            entry.getValue(), gracePeriodLeft);
                }
                break;

            case "currentApkVersion":
                if (gracePeriodLeft == 1) {
                    // last date for warning for APK version
                    generateDeviceEligibilityMessage(R.string.device_eligibility_apk_warning_last_day,
                            deviceEligibilityString, entry.getValue(), gracePeriodLeft);
                } else {
                    // Show regular warning for APK version
                    generateDeviceEligibilityMessage(R.string.device_eligibility_apk_warning, deviceEligibilityString,
                            entry.getValue(), gracePeriodLeft);
                }
                break;
            default:
                break;
            }

        }

        AlertDialog ineligibilityDialog;
        // The dialog cannot be cancelled, so OK is the only way out, and it always leads to the
        // next screen.
        AlertDialog.Builder ineligibilityDialogBuilder = new AlertDialog.Builder(this).setMessage(
                deviceEligibilityString.toString()).setTitle(
                ResUtils.getString(R.string.device_eligibility_os_warning_title)).setCancelable(false)
                .setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                    // Navigate to StoreApp home/cameraplus screen.
                                    navigateToHome();
                            }
                        });
        ineligibilityDialog = ineligibilityDialogBuilder.create();
        ineligibilityDialog.show();
    }

    /**
     * This method installs or updates for StoreApp as well as RabbitApp
     */
    private void triggerAppUpdates() {
        LogUtils.d(TAG, "Triggering update for StoreApp and Rabbit");
        try {

            // Check for updates
            installOrUpdateForRabbitApp();
            installOrUpdateForStoreApp();

        } catch (final SessionExpiredException sessionExpired) {
            LogUtils.w(TAG, "Session expired : checkForUpdates. Logging out from StoreApp.");
            // The exception is handled here, so triggerUpdatesAndCheckDeviceEligibility still goes
            // on to the eligibility check.
            SessionUtil.handleSessionExpired(this, "update");
        }
    }

    /**
     * Triggers update on each app and then checks for Device Eligibility
     */
    private void triggerUpdatesAndCheckDeviceEligibility() {

        // Triggers update checks for apps
        triggerAppUpdates();

        // Triggers device eligibility check
        checkDeviceEligibility();
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        LogUtils.d(TAG, "onActivityResult: requestCode = " + requestCode + ", resultCode = " + resultCode
                + ", and intent data = " + data);
        try {
            // Any result other than RESULT_OK, from either child screen, ends in logout. A
            // RESULT_OK with a request code other than RequestCode.REQUEST_AGREEMENTS_ACCEPTANCE or
            // RequestCode.REQUEST_GSTAGREEMENT_ACCEPTANCE does nothing, and this screen stays open.
            if (Activity.RESULT_OK == resultCode) {
                // Request code RequestCode.REQUEST_AGREEMENTS_ACCEPTANCE is the one used for
                // OnboardingAgreementsActivity in onTaskExecutedGetAgreements. The GST check here
                // reads the module status, not the onboarding status. If
                // admiralConsolidatedAccountStatus is null or lacks a GSTAGREEMENT entry, the
                // exception is caught below and the user is logged out.
                if (requestCode == RequestCode.REQUEST_AGREEMENTS_ACCEPTANCE) {
                    // Handling result of the onboarding agreements activity:
                    // launch the GST activity if the GST agreement is not configured for a store owner, else continue
                    // with updates and device eligibility
                    if (ConfigurationStatus.NOT_CONFIGURED.equals(admiralConsolidatedAccountStatus.getModuleStates()
                            .get(AccountModule.GSTAGREEMENT).getConfigurationStatus().getStatus())
                            && "StoreOwner".equals(PrefUtils.getStringPref(PrefKey.ROLE, ""))) {
                        // Trigger GST activity to accept/decline GST agreement
                        launchGstActivity();
                    } else {
                        // Performs update check and device eligibility
                        triggerUpdatesAndCheckDeviceEligibility();
                    }
                } else if (requestCode == RequestCode.REQUEST_GSTAGREEMENT_ACCEPTANCE) {
                    // Handling result of the GST activity
                    // Performs update check and device eligibility
                    triggerUpdatesAndCheckDeviceEligibility();
                }
            } else {
                ToastUtils.showCustomToast(ResUtils.getString(R.string.toast_unexpected_error), R.color.background_grey);
                LogUtils.e(TAG, "Error in callback post accepting agreements");
                initiateLogout();
            }
        } catch (Exception e) {
            ToastUtils.showCustomToast(ResUtils.getString(R.string.toast_unexpected_error), R.color.background_grey);
            LogUtils.e(TAG, "Error in getting module configuration status", e);
            initiateLogout();
        }

    }
}
