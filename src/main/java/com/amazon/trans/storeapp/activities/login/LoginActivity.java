/*
 * Drives the login screen from typed credentials to the next screen. A username and password are
 * checked locally and sent to the MAP auth manager. On success, the associate is authorized
 * through the Udaan agent, and the result comes back through onTaskExecuted into postAuth.
 * postAuth then chooses the Udaan home, onboarding, or a Rabbit login started as a service.
 * onResume enters the same authorization path directly when a session is cached, and integrated
 * re-authentication compares a hash of the typed password with the hash saved after the last
 * Rabbit login. Analytics timers named login, map_login and rabbit_login are started in one method
 * and closed by a later callback, so the call order matters.
 */
package com.amazon.trans.storeapp.activities.login;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amazon.client.metrics.thirdparty.Priority;
import com.amazon.rabbit.android.sdk.exceptions.RabbitNotInstalledException;
import com.amazon.rabbit.android.sdk.internal.KeyHasher;
import com.amazon.trans.storeapp.StoreApp;
import com.amazon.trans.storeapp.SyncService;
import com.amazon.trans.storeapp.activities.AbstractActionBarActivity;
import com.amazon.trans.storeapp.activities.flowcomplete.PickupCompleteWithSignature;
import com.amazon.trans.storeapp.activities.problem.LostPackageProblemActivity;
import com.amazon.trans.storeapp.activities.udaan.UdaanHomeActivity;
import com.amazon.trans.storeapp.appconfig.AppConfig;
import com.amazon.trans.storeapp.asynctasks.AsyncTaskListener;
import com.amazon.trans.storeapp.asynctasks.TaskResult;
import com.amazon.trans.storeapp.auth.MAPLogin;
import com.amazon.trans.storeapp.auth.MAPLoginCallback;
import com.amazon.trans.storeapp.constants.AppLoggedInUserType;
import com.amazon.trans.storeapp.constants.AppLoginStatus;
import com.amazon.trans.storeapp.constants.LoginStatus;
import com.amazon.trans.storeapp.constants.StatusCode;
import com.amazon.trans.storeapp.constants.StoreAppConstants;
import com.amazon.trans.storeapp.dialogs.MAPChallengeDialog;
import com.amazon.trans.storeapp.easy.R;
import com.amazon.trans.storeapp.exceptions.SessionExpiredException;
import com.amazon.trans.storeapp.listeners.RabbitInitOperationResultReceiver;
import com.amazon.trans.storeapp.listeners.RabbitInitializationListener;
import com.amazon.trans.storeapp.log.metrics.Metrics;
import com.amazon.trans.storeapp.log.metrics.mobileanalytics.MobileAnalyticsHelper;
import com.amazon.trans.storeapp.logging.LogManager;
import com.amazon.trans.storeapp.service.ServiceOperation;
import com.amazon.trans.storeapp.service.devicetokenservice.model.GetApplicationResponse;
import com.amazon.trans.storeapp.service.facade.model.GetStoreAppVersionOutput;
import com.amazon.trans.storeapp.service.facade.udaanModel.EasyAuthorizeResponse;
import com.amazon.trans.storeapp.util.CollectionUtils;
import com.amazon.trans.storeapp.util.CtcfManager;
import com.amazon.trans.storeapp.util.FileUtil;
import com.amazon.trans.storeapp.util.GoogleFusedLocationApiUtils;
import com.amazon.trans.storeapp.util.LogUtils;
import com.amazon.trans.storeapp.util.LoginUtil;
import com.amazon.trans.storeapp.util.LogoutUtil;
import com.amazon.trans.storeapp.util.NetworkUtils;
import com.amazon.trans.storeapp.util.PrefUtils;
import com.amazon.trans.storeapp.util.PrefUtils.PrefKey;
import com.amazon.trans.storeapp.util.PrefUtils.PrefValue;
import com.amazon.trans.storeapp.util.ResUtils;
import com.amazon.trans.storeapp.util.SessionUtil;
import com.amazon.trans.storeapp.util.Utils;
import com.amazon.trans.storeapp.weblabs.WeblabManager;
import com.amazonaws.mobileconnectors.amazonmobileanalytics.AnalyticsEvent;
import com.rabbit.amazon.android.aidl.init.RabbitServiceIntent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Login screen presented to StoreApp users. Offers login via username/password
 * and provides forgotten password, onboarding and help flows.
 */
public class LoginActivity extends AbstractActionBarActivity implements AsyncTaskListener, MAPLogin, RabbitInitializationListener {

    private static final String TAG = LoginActivity.class.getSimpleName();
    /**
     * Attribute values recorded by hideProgressDialog to tell apart a showing dialog that was
     * dismissed from a call that found nothing to dismiss.
     */
    private static final String PROGRESS_DIALOG_NOT_NULL_TAG = "LOGIN_PROGRESS_DIALOG_IS_NOT_NULL";
    private static final String PROGRESS_DIALOG_NULL_TAG = "LOGIN_PROGRESS_DIALOG_IS_NULL";
    /**
     * Feature counter name started in onLoginButtonPressed and stopped in navigateToUdaanHome, so
     * it spans a typed login through authorization to the Udaan home.
     */
    private static final String AUTHORIZATION = "AuthorizationFork";

    private EditText mUsernameEditText = null;
    private EditText mPasswordEditText = null;
    private View signInAsAnotherUserView = null;
    private TextView loginAccountInstructionTV = null;
    private Button mLoginButton = null;
    /**
     * Shared by preAuth, reAuth and invokeRabbitLogin, which create a dialog only when none is
     * showing, and by hideProgressDialog, which sets it back to null after dismissing it.
     */
    private ProgressDialog mProgressDialog = null;
    /**
     * Hash of the typed password, computed in invokeRabbitLogin only when no hash is saved yet;
     * onRabbitLoginSuccess persists it and resets it to empty, so an empty value means nothing is
     * pending.
     */
    private String passwordHash = "";

    /**
     * Set by the first back press and cleared by a delayed runnable, so only a second press before
     * that runnable runs reaches super.onBackPressed.
     */
    boolean doubleBackToExitPressedOnce = false;
    /**
     * Guards setCurrentCountryAndRefreshConfig, which runs from both onCreate and onResume,
     * against opening a second dialog; the dialog's OK button clears it.
     */
    boolean dialogVisible;

    /**
     * Counts taps on the root layout; onHomeScreenBackgroundClick uploads logs when it reaches
     * fiveLoginScreenTaps and resets it afterwards.
     */
    int loginScreenTapCounter = 0;
    private int fiveLoginScreenTaps = 5;

    /**
     * Maps the logged in user tags to user types, defaulting to IHS when no
     * tags are given.
     */
    private Set<AppLoggedInUserType> buildLoggedInUserTypes(List<String> loggedInUserTags) {
        LogUtils.i(TAG, "LoggedIn User Tag List: " + loggedInUserTags);
        Set<AppLoggedInUserType> loggedInUserTypes;
        // A null or empty list yields an immutable set holding only IHS. A non-empty list whose
        // tags are all unknown yields an empty set instead, because unrecognised tags are skipped
        // rather than defaulted.
        if (CollectionUtils.isEmpty(loggedInUserTags)) {
            loggedInUserTypes = Collections.singleton(AppLoggedInUserType.IHS);
        } else {
            // LinkedHashSet drops duplicates and keeps first-seen order, so [XPT, Foo, IHS, XPT]
            // gives [XPT, IHS]; matching is case-sensitive, so a tag spelled udaan is ignored.
            loggedInUserTypes = new LinkedHashSet<>();
            for (String loggedInUserTag : loggedInUserTags) {
                switch (loggedInUserTag) {
                case "IHS":
                    loggedInUserTypes.add(AppLoggedInUserType.IHS);
                    break;
                case "Udaan":
                    loggedInUserTypes.add(AppLoggedInUserType.UDAAN);
                    break;
                case "XPT":
                    loggedInUserTypes.add(AppLoggedInUserType.XPT);
                    break;
                default:
                    break;
                }
            }
            LogUtils.i(TAG, "LoggedIn User Types:" + loggedInUserTypes.toString());
        }
        return loggedInUserTypes;
    }

    /**
     * Logs in with cached credentials when the user is already logged in.
     */
    private void checkAndAutoLogin() {
        LogUtils.i(TAG, "checkAndAutoLogin");
        // When offline nothing is attempted here, so the user must press login once a connection
        // is back.
        if (!isInactivityTimePassed() && NetworkUtils.hasDataConnectivity(this)) {
            try {
                // isIntegratedMode can throw RabbitNotInstalledException; the catch then falls
                // back to the plain StoreApp logged-in check, the same test as the else-if branch.
                if (StoreApp.getContext().isIntegratedMode()) {
                    LogUtils.d(TAG, "checkAndAutoLogin StoreApp.getContext().isIntegratedMode() is true");
                    final AppLoginStatus loginStatus = StoreApp.getContext().appLoginStatus();
                    LogUtils.d(TAG, "checkAndAutoLogin loginStatus is " + loginStatus);
                    // In integrated mode only INTEGRATEDAPP_LOGGED_IN leads to auto login; the
                    // INTEGRATED_STOREAPP_LOGGED_IN status is handled by onResume before this
                    // method is reached.
                    if (loginStatus == AppLoginStatus.INTEGRATEDAPP_LOGGED_IN) {
                        // Each auto-login path starts the login timer before validate, because the
                        // navigation or failure callbacks that follow close it with
                        // stopTimerAndCreateEvent.
                        MobileAnalyticsHelper.startTimer("login");
                        // login with cached credentials
                        validate();
                    }
                } else if (StoreApp.getContext().isLoggedIn()) {
                    LogUtils.d(TAG, "checkAndAutoLogin StoreApp.getContext().isLoggedIn() is true");
                    // login with cached credentials
                    MobileAnalyticsHelper.startTimer("login");
                    validate();
                }
            } catch (RabbitNotInstalledException e) {
                if (StoreApp.getContext().isLoggedIn()) {
                    // login with cached credentials
                    MobileAnalyticsHelper.startTimer("login");
                    validate();
                }
            }
        }
    }

    /**
     * Decides whether a newer build must be installed before authorizing. A local APK build goes
     * straight to validate, and a recorded rollback download is installed instead of authorizing.
     * Otherwise the facade agent is asked for the latest version, and onTaskExecuted routes the
     * answer to onTaskExecutedCheckVersion, which decides whether validate runs.
     */
    private void checkNewVersion() {
        if (Utils.checkIfApkVersionLocal()) {
            validate();
        } else {
            String rollbackUpdatePath = PrefUtils.getStringPref(PrefKey.STORE_APP_ROLLBACK_ADHOC_DOWNLOADED_FILE_PATH, null);
            // The path is written by onTaskExecutedCheckVersion after it saves a downloaded APK,
            // so a non-null value means an install was already launched once; returning here skips
            // authorization while that install is pending.
            if (rollbackUpdatePath != null) {
                LogUtils.d(TAG, "Rollback update installation is pending, triggering it");
                triggerPendingRollbackUpdateInstallation(rollbackUpdatePath);
                return;
            } else {
                PrefUtils.writeStringPref(PrefKey.STORE_APP_ROLLBACK_ADHOC_DOWNLOADED_FILE_PATH, null);
            }

            LogUtils.d(TAG, "Checking for new version of app");

            final String currAppVersion;
            if (StoreApp.isBetaApk() || StoreApp.isGammaApk()) {
                currAppVersion = "1.2.201325.0".replace('x', '0');
            } else {
                currAppVersion = "1.2.201325.0";
            }

            getApplicationContext().getFacadeAgent().getLatestVersion(this, this, R.string.dialog_checking_update, currAppVersion);
        }
    }

    /**
     * Shows the authorization failure alert unless the onboarding flow is
     * enabled.
     */
    private void displayAuthorizationFailureAlert() {

        // When onboarding is enabled, postAuth sends an authorization failure on to
        // onboardToUdaan, which finishes this screen, so the alert is shown only when the user
        // stays here.
        boolean isOnboardingEnabled = StoreApp.getContext().getConfigMap().getBoolean("SHOW_ONBOARDING_FLOW");

        if (!isOnboardingEnabled) {
            displayFailureAlert(ResUtils.getString(R.string.alert_authorization_failed));
        }
    }

    /**
     * Shows a modal alert whose OK button clears dialogVisible; callers set dialogVisible before
     * calling, so a repeated country check does not open another alert.
     */
    private void displayDialog(int titleResource, int messageResource) {

        new AlertDialog.Builder(this).setTitle(titleResource).setMessage(messageResource).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialogVisible = false;
            }
        }).show();
    }

    /**
     * Presents failure UX with error message and help flow enabled
     */
    private void displayFailureAlert(String message) {
        // Resetting first hides any retry link left by an earlier network failure, so only the
        // assistance message goes with this error.
        resetFailureAlerts();

        // Update error header with error information.
        RelativeLayout header = (RelativeLayout) findViewById(R.id.page_help_header);
        header.setBackgroundColor(ResUtils.getColor(R.color.caution_color));

        TextView error = (TextView) findViewById(R.id.authentication_error);
        error.setText(message);
        error.setVisibility(View.VISIBLE);

        TextView assistanceMessage = (TextView) findViewById(R.id.page_assistance_message);
        assistanceMessage.setVisibility(View.VISIBLE);
    }

    /**
     * Presents failure UX with error message and retry enabled
     */
    private void displayNetworkFailureAlert() {
        // Resetting first hides any assistance message left by an earlier failure, leaving only
        // the retry link under the network error.
        resetFailureAlerts();

        // Update error header with error information.
        RelativeLayout header = (RelativeLayout) findViewById(R.id.page_help_header);
        header.setBackgroundColor(ResUtils.getColor(R.color.caution_color));

        TextView error = (TextView) findViewById(R.id.authentication_error);
        error.setText(ResUtils.getString(R.string.alert_network_failed));
        error.setVisibility(View.VISIBLE);

        TextView retryAuthentication = (TextView) findViewById(R.id.retry_authentication);
        retryAuthentication.setVisibility(View.VISIBLE);
        // The retry link reruns the full login with whatever is currently typed in both fields,
        // through retryAuthentication.
        retryAuthentication.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retryAuthentication();
            }
        });
    }

    /**
     * Hashes a secret with KeyHasher. If getInstance throws IllegalStateException, the catch
     * initializes KeyHasher with the configured store id and hashes again. Onboarded stores set
     * that id in onTaskExecutedAuthorize. The local named storeId holds the resulting hash.
     */
    private String generateHash(String secretKey) {
        String storeId = null;

        try {
            storeId = KeyHasher.getInstance().hashKey(secretKey);
        } catch (IllegalStateException e) {
            KeyHasher.initialize(AppConfig.getStoreId());
            storeId = KeyHasher.getInstance().hashKey(secretKey);
        }

        return storeId;
    }

    /**
     * Outputs error message and states password input cannot be empty
     */
    private void handleEmptyPassword() {
        mPasswordEditText.requestFocus();
        // Focusing the field first places the inline error popup, with its drawable icon, on the
        // field the user has to fix.
        mPasswordEditText.setError(ResUtils.getString(R.string.toast_loginPasswordEmpty), ResUtils.getDrawable(R.drawable.popup_inline_error));

        LogUtils.w(TAG, "Password is empty");
    }

    /**
     * Outputs error message and states username input cannot be empty
     */
    private void handleEmptyUsername() {
        mUsernameEditText.requestFocus();
        mUsernameEditText.setError(ResUtils.getString(R.string.toast_loginUsernameEmpty), ResUtils.getDrawable(R.drawable.popup_inline_error));
    }

    /**
     * Outputs error message when re-authentication occurs but username input
     * is empty
     */
    private void handleEmptyUsernameOnReauth() {
        // Besides the inline error, records an EmptyUsername counter and, in integrated mode,
        // shows the SSO failure banner; when Rabbit is not installed only the inline error and the
        // counter remain.
        handleEmptyUsername();
        Metrics.recordCounter(TAG, "EmptyUsername", Priority.NORMAL);
        try {
            if (StoreApp.getContext().isIntegratedMode()) {
                displayFailureAlert(getString(R.string.integrated_app_sso_failure));
            }
        } catch (RabbitNotInstalledException e) {
            LogUtils.w(TAG, e.getMessage());
        }
    }

    /**
     * Handles login for a single-sign-on user. If the password field is empty,
     * disables the login button and shows a failure alert that allows sign-off.
     */
    private void handleSingleSignOnLogin() {

        // If password is empty, handle as if user failed due to alert.
        if (TextUtils.isEmpty(mPasswordEditText.getEditableText().toString())) {
            // Only an empty password changes the screen; with a password present this method does
            // nothing. Nothing in this class enables the login button again, so signing in as
            // another user remains the way forward.
            LogUtils.i(TAG, "Password is empty");

            // Leave SignInAsAnotherUser visible
            signInAsAnotherUserView.setVisibility(View.VISIBLE);

            // Display warning allowing sign-off
            mLoginButton.setEnabled(false);
            displayFailureAlert(getString(R.string.alert_sso_login_failed));
        }

    }

    /**
     * Hide progress information to complete task.
     */
    private void hideProgressDialog() {
        // The event is created before the try so the success branch and both catch branches can
        // record into it. Nulling the field after dismissal lets the next preAuth, reAuth or
        // invokeRabbitLogin create a fresh dialog.
        AnalyticsEvent event = MobileAnalyticsHelper.createEvent("hide_progress_dialog");
        try {
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
                MobileAnalyticsHelper.logMetricEvent(event, "result_message", StatusCode.SUCCESS, PROGRESS_DIALOG_NOT_NULL_TAG);
            } else {
                MobileAnalyticsHelper.logMetricEvent(event, "result_message", StatusCode.SUCCESS, PROGRESS_DIALOG_NULL_TAG);
            }
        } catch (IllegalArgumentException e) {
            Log.e(LoginActivity.TAG, "Illegal Argument Exception occurred while hiding progress bar" + e);
            MobileAnalyticsHelper.logMetricEvent(event, "result_message", StatusCode.FAILURE, e.toString());
        } catch (Exception e) {
            Log.e(LoginActivity.TAG, "Unknown Exception hiding progress bar" + e);
            MobileAnalyticsHelper.logMetricEvent(event, "result_message", StatusCode.FAILURE, e.toString());
        }
    }

    /**
     * Initiates Rabbit login every time it is called.
     */
    private void invokeRabbitLogin() {
        LogUtils.d(TAG, "Invoking RabbitLogin");
        try {
            // Integrated mode logs in through the Rabbit initialize service. Any other mode goes
            // straight to the temporal screen, and so does a missing Rabbit app, through the catch
            // below.
            if (StoreApp.getContext().isIntegratedMode()) {
                // The rabbit_login timer started here is closed by onRabbitLoginSuccess or
                // onRabbitLoginFailure.
                MobileAnalyticsHelper.startTimer("rabbit_login");

                checkAndInitializeFlexApi(this);
                // If a standalone Rabbit package with a launcher entry is installed, this opens
                // the system uninstall screen for it and finishes the activity.
                uninstallStandaloneRabbit();

                // Reuses a dialog already shown by preAuth or reAuth; the same instance is handed
                // to the result receiver below.
                if (mProgressDialog == null || !mProgressDialog.isShowing()) {
                    mProgressDialog = ProgressDialog.show(this, "", ResUtils.getString(R.string.please_wait), true);
                }

                // The receiver gets a Handler on the main looper, this activity as its
                // RabbitInitializationListener, and the progress dialog.
                RabbitServiceIntent intent = new com.rabbit.amazon.android.aidl.init.RabbitServiceIntentBuilder().withAppMode(StoreApp.getContext()
                        .getRabbitAppMode())
                        .withOperation("initialize")
                        .withResultReceiver(new RabbitInitOperationResultReceiver(new Handler(Looper.getMainLooper()), this, mProgressDialog))
                        .build();

                // A hash saved by an earlier successful Rabbit login takes priority over the
                // password field. Only when none is saved is the typed password hashed, and that
                // hash waits in passwordHash until onRabbitLoginSuccess saves it. A failed attempt
                // therefore leaves nothing persisted.
                final String casperKeyHash = PrefUtils.getStringPref(PrefKey.RABBIT_INITIALIZATION_KEY, null);
                if (TextUtils.isEmpty(casperKeyHash)) {
                    // always hash the secret key before a call to Rabbit
                    String secretKey = mPasswordEditText.getEditableText().toString().trim();
                    passwordHash = generateHash(secretKey);
                    intent.putExtra("hashed_secret_key", passwordHash);
                } else {
                    intent.putExtra("hashed_secret_key", casperKeyHash);
                }

                startService(intent);
            } else {
                // if not in integrated mode, continue as old app
                navigateToLoginTemporalScreen();
            }

        } catch (RabbitNotInstalledException e) {
            navigateToLoginTemporalScreen();
        }
    }

    /**
     * Returns false, so setUpViews shows the regular login message and the inactivity check in
     * checkAndAutoLogin never blocks auto login.
     */
    private boolean isInactivityTimePassed() {
        return false;
    }

    /**
     * Validate user entered username and password with local and MAP checks,
     * then attempt authentication if local checks succeed.
     *
     * @param usernameString
     *            the user provided username value
     * @param passwordString
     *            the user provided password value
     */
    private void login(String usernameString, String passwordString) {

        MobileAnalyticsHelper.startTimer("login");

        // PHONE_NUMBER_PATTERN comes from the config map and is compiled on each call; a username
        // is accepted only if it fully matches this pattern or Android's EMAIL_ADDRESS pattern.
        String phoneRegex = StoreApp.getContext().getConfigMap().getString("PHONE_NUMBER_PATTERN");
        Pattern phonePattern = Pattern.compile(phoneRegex);

        // Checks run in a fixed order and stop at the first failure: empty username, unrecognised
        // format, empty password. A valid email with an empty password, for example, flags only
        // the password field. When StoreApp still holds a logged-in session, the reauth variant of
        // the empty-username handling is used.
        if (TextUtils.isEmpty(usernameString)) {
            if (StoreApp.getContext().isLoggedIn()) {
                handleEmptyUsernameOnReauth();
            } else {
                handleEmptyUsername();
            }
        } else if (!(android.util.Patterns.EMAIL_ADDRESS.matcher(usernameString).matches()) && !(phonePattern.matcher(usernameString).matches())) {
            mUsernameEditText.requestFocus();
            mUsernameEditText.setError(ResUtils.getString(R.string.toast_loginUsernameNotValid), ResUtils.getDrawable(R.drawable.popup_inline_error));
        } else if (TextUtils.isEmpty(passwordString)) {
            handleEmptyPassword();
        } else {
            // preAuth clears old alerts and shows the progress dialog before the network call.
            // This activity is handed to MAPLoginCallback as its MAPLogin listener, and
            // onMAPLoginSuccess and onMAPLoginFail each close the map_login timer started here.
            preAuth();
            MobileAnalyticsHelper.startTimer("map_login");
            getApplicationContext().getAuthManager().login(this, usernameString, passwordString, new MAPLoginCallback(this, this));
        }
    }

    /**
     * Closes the login timer as a success, clears the Rabbit inactivity flag, and replaces this
     * screen with LoginTemporalActivity. finish removes the login screen from the back stack, so
     * pressing back does not return to it.
     */
    private void navigateToLoginTemporalScreen() {
        AnalyticsEvent event = MobileAnalyticsHelper.stopTimerAndCreateEvent("login");
        event.addAttribute("result_code", LoginStatus.SUCCESS.toString().toLowerCase());
        event.addMetric("counter", 1.0);
        MobileAnalyticsHelper.recordEvent(event);

        PrefUtils.writeStringPref(PrefKey.RABBIT_INACTIVITY_TIME_PASSED, PrefValue.FALSE.getValue());
        startActivity(new Intent(getApplicationContext(), LoginTemporalActivity.class));
        finish();
    }

    /**
     * Success path for Udaan-only stores. Notifications load on a background thread through
     * AsyncTask.execute so the UI thread is not blocked. The updater is started, and the
     * AUTHORIZATION feature counter from onLoginButtonPressed is stopped before the Udaan home
     * replaces this screen.
     */
    private void navigateToUdaanHome() {
        AnalyticsEvent event = MobileAnalyticsHelper.stopTimerAndCreateEvent("login");
        event.addAttribute("result_code", LoginStatus.SUCCESS.toString().toLowerCase());
        event.addMetric("counter", 1.0);
        MobileAnalyticsHelper.recordEvent(event);

        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                StoreApp.getContext().loadNotifications();
            }
        });

        triggerAppUpdate();
        CtcfManager.getInstance().stopFeatureCounter(AUTHORIZATION);
        startActivity(new Intent(getApplicationContext(), UdaanHomeActivity.class));
        finish();
    }

    /**
     * Updates the counter associated to taps on the root layout of the login
     * screen
     *
     */
    final void onHomeScreenBackgroundClick(View view) {
        // Tapping the screen repeatedly within two seconds uploads the log
        // files existing on the device; the counter is reset two seconds after
        // each tap.

        if (loginScreenTapCounter == fiveLoginScreenTaps - 1) {
            // Reached on the fifth tap: with fiveLoginScreenTaps at 5, the counter goes 0, 1, 2,
            // 3, 4 over the first four taps, and the fifth tap sees 4. The upload needs a
            // LogManager instance with uploads enabled, otherwise a failure toast is shown. Either
            // way the counter restarts at 0.
            LogManager logManager = LogManager.getInstance();
            if (logManager != null && !logManager.isLogsUploadDisabled()) {
                logManager.initialize(this);
                logManager.uploadLogsToClearDisk();
                Toast.makeText(this, getString(R.string.logs_uploaded_successfully), Toast.LENGTH_SHORT).show();
            } else {
                LogUtils.i(TAG, "Log Manager is not initialize, So can not process force push logs");
                Toast.makeText(this, getString(R.string.logs_upload_failed), Toast.LENGTH_SHORT).show();
            }
            loginScreenTapCounter = 0;
        } else {
            loginScreenTapCounter++;
        }

        // Every tap schedules its own reset, so the earliest pending reset runs two seconds after
        // the first tap of a run. Taps at 0, 0.5, 1, 1.5 and 2.1 seconds never trigger an upload,
        // because the counter drops to 0 at 2 seconds and the last tap only brings it to 1.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                loginScreenTapCounter = 0;
            }
        }, 2000);
    }

    /**
     * Acts on the result of the authorization call, either by storing the
     * associate's store details and completing login, or by handling the
     * authorization failure.
     *
     * @param result
     *            the data value with EasyAuthorizeResponse
     */
    private void onTaskExecutedAuthorize(TaskResult result) {
        LogUtils.d(TAG, "onTaskExecutedAuthorize");
        StatusCode statusCode = result.getStatusCode();
        if (StatusCode.SUCCESS.equals(statusCode)) {
            // A SUCCESS status alone is not enough: a null response or an empty associate tag is
            // reported as an authorization failure and returns before any AppConfig value changes.
            EasyAuthorizeResponse easyAuthorizeResponse = (EasyAuthorizeResponse) result.getData();
            if (easyAuthorizeResponse == null || TextUtils.isEmpty(easyAuthorizeResponse.getAssociateTag())) {
                MobileAnalyticsHelper.recordLoginAuthorizationFailureEvent();
                MobileAnalyticsHelper.recordFailureEvent("authorization", statusCode.toString());
                postAuth(LoginStatus.FAILURE_AUTHORIZATION_FAILED);
                return;
            } else {
                String storeId = easyAuthorizeResponse.getAssociateTag();
                String storeName = easyAuthorizeResponse.getAssociateTag();
                // The user types come from the single Udaan tag, so buildLoggedInUserTypes returns
                // a set holding only UDAAN.
                List<String> loggedinUserTags = new ArrayList<>();
                loggedinUserTags.add("Udaan");
                AppConfig.setLoggedInUserTypes(buildLoggedInUserTypes(loggedinUserTags));
                AppConfig.setStoreId(storeId);
                AppConfig.setStoreName(storeName);
                AppConfig.setAccessRole(null);
                AppConfig.setMyAccountObsolete(true);

                if (!CollectionUtils.isEmpty(null)) {
                    AppConfig.setCapabilities(new HashSet<>(null));
                } else {
                    LogUtils.w(TAG, "capabilities retrieved is empty or null");
                }
            }

            MobileAnalyticsHelper.recordAuthorizationSuccessEvent(statusCode.toString());

            // KeyHasher is initialized with the store id just set, so later generateHash calls use
            // it. If that fails, login is reported as an authorization failure rather than
            // continuing to postAuth success.
            try {
                KeyHasher.initialize(AppConfig.getStoreId());
            } catch (Exception e) {
                LogUtils.e(TAG, "Error while authorization: ", e);
                MobileAnalyticsHelper.recordLoginAuthorizationFailureEvent();
                MobileAnalyticsHelper.recordFailureEvent("authorization", "KEY_HASHER_INITIALIZATION_FAILED");
                postAuth(LoginStatus.FAILURE_AUTHORIZATION_FAILED);
                return;
            }

            // postAuth handles feedback and navigation first; the sync service starts afterwards
            // only for IHS or XPT stores whose PICKUP_SCAN_NEXT config maps to
            // PickupCompleteWithSignature.
            postAuth(LoginStatus.SUCCESS);

            if ((StoreApp.isIHSStore() || StoreApp.isXPT())
                    && PickupCompleteWithSignature.class.equals(StoreApp.getContext().getConfigMap().getClassForKey("PICKUP_SCAN_NEXT"))) {
                // start the service to sync movements
                startService(new Intent(this, SyncService.class));
            }
        } else {
            MobileAnalyticsHelper.recordLoginAuthorizationFailureEvent();
            MobileAnalyticsHelper.recordFailureEvent("authorization", statusCode.toString());
            postAuth(LoginStatus.FAILURE_AUTHORIZATION_FAILED);
        }
    }

    /**
     * Decides whether authorization can go ahead after a version check. canDoValidate starts true
     * and is cleared only when an APK is present and the server's deployed version id is greater
     * than the built-in version. Each catch sets it back to true, so a failed download or launch
     * falls back to authorization.
     */
    private void onTaskExecutedCheckVersion(TaskResult result) {
        LogUtils.d(TAG, "onTaskExecutedCheckVersion");
        boolean canDoValidate = true;

        if (result.getStatusCode() == StatusCode.SUCCESS) {
            GetStoreAppVersionOutput resData = (GetStoreAppVersionOutput) result.getData();
            LogUtils.d(TAG, "GetStoreAppVersionOutput is " + resData.toString());

            if (resData.getVersionInfo() != null && resData.getVersionInfo().getDeployedApk() != null) {
                // A newer version of StoreApp is deployed
                if (Utils.checkVersionGreater(resData.getVersionInfo().getDeployedVersionId(), "1.2.201325.0")) {
                    canDoValidate = false;
                    ByteBuffer apk = resData.getVersionInfo().getDeployedApk();
                    FileOutputStream fos = null;
                    try {
                        // The APK bytes go to StoreApp.apk in the public Downloads directory,
                        // replacing any earlier download; ByteBuffer.array throws when the buffer
                        // has no accessible backing array, which the generic catch handles.
                        final String apkPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/StoreApp.apk";
                        final File file = new File(apkPath);
                        LogUtils.d(TAG, "Writing the apk and the path would be = " + apkPath);
                        fos = new FileOutputStream(file);
                        fos.write(apk.array());
                        LogUtils.i(TAG, "Apk has been downloaded and the size of the app to install is " + apk.array().length);

                        // Remember the downloaded file so a pending installation can be triggered later
                        PrefUtils.writeStringPref(PrefKey.STORE_APP_ROLLBACK_ADHOC_DOWNLOADED_FILE_PATH, apkPath);

                        // Permissions are widened only on a non-empty file; File.length also
                        // returns 0 when the file does not exist.
                        if (file.length() != 0) {
                            file.setExecutable(true);
                            file.setReadable(true);
                            file.setWritable(true);
                        }
                        // The installer is launched from the application context, which is not an
                        // activity and so needs FLAG_ACTIVITY_NEW_TASK. validate is not called on
                        // this path, so login waits for the update.
                        final Intent intent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
                        intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        LogUtils.d(TAG, "Triggering first time rollback installation");
                        getApplicationContext().startActivity(intent);
                    } catch (FileNotFoundException ex) {
                        canDoValidate = true;
                        Metrics.recordCounter(TAG, "InstallLatestVersionException_" + ex.getClass().getSimpleName(), Priority.NORMAL);
                        LogUtils.e(TAG, "Could not read the file");
                    } catch (IOException e) {
                        canDoValidate = true;
                        Metrics.recordCounter(TAG, "InstallLatestVersionException_" + e.getClass().getSimpleName(), Priority.NORMAL);
                        LogUtils.e(TAG, "got IO exception");
                    } catch (Exception e) {
                        canDoValidate = true;
                        Metrics.recordCounter(TAG, "InstallLatestVersionException_" + e.getClass().getSimpleName(), Priority.NORMAL);
                        LogUtils.e(TAG, "got a generic exception - " + e.getMessage() + " name " + e.getClass() + " toString is " + e.toString());
                    } finally {
                        // Closing in finally releases the stream whether or not the write
                        // succeeded.
                        FileUtil.safeCloseOutputStream(fos);
                    }
                }
            }
        }
        if (canDoValidate) {
            validate();
        }
    }

    private void onboardToUdaan() {
        // The pre-onboarding page offers the choice between IHS onboarding and Udaan (and records the one chosen).
        LogUtils.i(TAG, "Will redirect to the pre-onboarding screen");
        startActivity(new Intent(this, PreOnboardActivity.class));
        finish();
    }

    /**
     * Sets IS_AMNS_INITIALIZED to 1 once the Android handler properties parse as JSON and contain
     * all four keys. JSONObject.getString throws JSONException for a missing key, and the catch
     * logs it, leaving the flag unchanged.
     */
    private void ontaskExecutedGetApplication(TaskResult result) {
        try {
            if (result.getStatusCode() == StatusCode.SUCCESS) {
                final GetApplicationResponse applicationResponse = (GetApplicationResponse) result.getData();
                if (applicationResponse != null) {
                    final JSONObject json = new JSONObject(applicationResponse.getAndroidHandlerProperties());
                    json.getString("ApiId");
                    json.getString("WebApiKey");
                    json.getString("ProjectId");
                    json.getString("StorageBucket");

                    PrefUtils.writeIntPref(PrefKey.IS_AMNS_INITIALIZED, 1);
                }
            } else {
                LogUtils.e(TAG, "GetApplication from DeviceTokenService Failed");
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "Exception in GetApplication from DeviceTokenService : ", e);
        }
    }

    /**
     * Acts on the LoginStatus condition by recording a metric and notifying
     * the user where needed.
     *
     * @param loginStatus
     *            the current connection status
     */
    private void popupStatusToast(LoginStatus loginStatus) {
        // Runs before postAuth navigates, so feedback appears on this screen first.
        // FAILURE_SESSION_EXPIRED and any other unlisted status fall to the default branch and
        // show the network failure banner with its retry link.
        switch (loginStatus) {
        case SUCCESS:
            Metrics.recordCounter(TAG, "StoreAppLoginSuccess", Priority.NORMAL);
            LogUtils.i(TAG, "Login Success for store ID: " + AppConfig.getStoreId());
            break;
        case FAILURE_MFA:
            Metrics.recordCounter(TAG, "StoreAppLoginFailureMFA", Priority.NORMAL);
            // MFA is not an end state: MAPChallengeDialog is started as an activity to handle the
            // challenge.
            startActivity(new Intent(this, MAPChallengeDialog.class));
            break;
        case FAILURE_INVALID_CREDENTIALS:
            Metrics.recordCounter(TAG, "StoreAppLoginFailureInvalidCredentials", Priority.NORMAL);
            displayFailureAlert(ResUtils.getString(R.string.alert_authentication_failed));
            resetPasswordField();
            break;
        case FAILURE_AUTHORIZATION_FAILED:
            Metrics.recordCounter(TAG, "StoreAppLoginAuthorizationFailed", Priority.NORMAL);
            displayAuthorizationFailureAlert();
            break;
        default:
            Metrics.recordCounter(TAG, "StoreAppLoginFailure", Priority.NORMAL);
            displayNetworkFailureAlert();
            break;
        }
    }

    /**
     * Stops post authentication progress dialogs and presents appropriate
     * failure or home screen based on authentication result.
     *
     * @param loginStatus
     *            the status of the authentication post-processing
     */
    private void postAuth(LoginStatus loginStatus) {
        // The dialog is dismissed first, so it is gone before any navigation below finishes this
        // activity.
        hideProgressDialog();

        // Provide a popup to the user with useful information about how
        // login progressed
        popupStatusToast(loginStatus);

        // Pass to appropriate screen
        if (loginStatus == LoginStatus.SUCCESS) {
            // Udaan-only stores go straight to the Udaan home. Other stores continue into Rabbit
            // login, which outside integrated mode ends at the temporal screen.
            if (StoreApp.isUdaanOnly()) {
                navigateToUdaanHome();
            } else {
                invokeRabbitLogin();
            }

        } else if (loginStatus == LoginStatus.FAILURE_AUTHORIZATION_FAILED) {
            LogUtils.i(TAG, "Authorization Failed. User has to be Onboarded Newly");
            boolean isOnboardingEnabled = StoreApp.getContext().getConfigMap().getBoolean("SHOW_ONBOARDING_FLOW");

            // With onboarding disabled, the user stays here with the alert shown by
            // displayAuthorizationFailureAlert.
            if (isOnboardingEnabled) {
                onboardToUdaan();
            }

        } else if (loginStatus == LoginStatus.FAILURE_SESSION_EXPIRED) {
            LogUtils.w(TAG, "Session expired : onMapFailure : Logging out from StoreApp.");
            SessionUtil.handleSessionExpired(this, "login");
        }
    }

    /**
     * Prepares user interface for authentication operation.
     */
    private void preAuth() {
        resetFailureAlerts();
        // A dialog is created only when none exists or the previous one is no longer showing, so
        // repeated presses do not stack dialogs.
        if (mProgressDialog == null || (mProgressDialog != null && !mProgressDialog.isShowing())) {
            mProgressDialog = ProgressDialog.show(this, "", ResUtils.getString(R.string.please_wait), true);
        }
    }

    /**
     * Handles the re-authentication process by validating the password, then
     * attempting to re-authenticate.
     */
    private void reAuth() {
        // Used when Rabbit already holds a login: the password is checked locally against the hash
        // saved after the previous Rabbit login, and no MAP call is made.
        Metrics.recordCounter(TAG, "ReauthenticatingStoreApp", Priority.NORMAL);

        LogUtils.i(TAG, "Re-authenticating");
        MobileAnalyticsHelper.startTimer("login");
        if (mProgressDialog == null || (mProgressDialog != null && !mProgressDialog.isShowing())) {
            mProgressDialog = ProgressDialog.show(this, "", ResUtils.getString(R.string.please_wait), true);
        }

        // An empty username flags the field but does not stop the password check below.
        if (TextUtils.isEmpty(mUsernameEditText.getEditableText().toString().trim())) {
            handleEmptyUsernameOnReauth();
        }

        String passwordString = mPasswordEditText.getEditableText().toString().trim();

        // Each failing branch hides the dialog shown above, while the success branch keeps it for
        // invokeRabbitLogin to reuse. When no hash is saved, validatePassword accepts any
        // non-empty password, and invokeRabbitLogin then hashes it.
        if (TextUtils.isEmpty(passwordString)) {
            hideProgressDialog();
            handleEmptyPassword();
        } else if (validatePassword(passwordString)) {
            invokeRabbitLogin();
        } else {
            hideProgressDialog();
            resetPasswordField();
            displayFailureAlert(getString(R.string.alert_wrong_password));
        }
    }

    /**
     * Record Login Activity visit event
     */
    private void recordLoginRenderEvent() {
        AnalyticsEvent event = MobileAnalyticsHelper.stopTimerAndCreateEvent("login_page_visit");
        event.addMetric("counter", 1.0);
        MobileAnalyticsHelper.recordEvent(event);
    }

    /**
     * Clears any color invoked by an error condition and hides the error,
     * retry and assistance messages.
     */
    private void resetFailureAlerts() {
        RelativeLayout header = (RelativeLayout) findViewById(R.id.page_help_header);
        header.setBackgroundColor(Color.TRANSPARENT);

        TextView error = (TextView) findViewById(R.id.authentication_error);
        error.setVisibility(View.GONE);

        ((TextView) findViewById(R.id.retry_authentication)).setVisibility(View.GONE);

        TextView assistanceMessage = (TextView) findViewById(R.id.page_assistance_message);
        assistanceMessage.setVisibility(View.GONE);
    }

    /**
     * Clears the password field to force re-entry.
     */
    private void resetPasswordField() {
        mPasswordEditText.setText(null);
    }

    /**
     * Invokes authentication again with the entered credentials.
     */
    final void retryAuthentication() {
        String passwordString = mPasswordEditText.getEditableText().toString().trim();
        String usernameString = mUsernameEditText.getEditableText().toString().trim();

        // The trimmed username is saved before login, so setUpViews prefills it next time even if
        // this attempt fails.
        PrefUtils.writeStringPref(PrefKey.USER_ID, usernameString);

        login(usernameString, passwordString);
    }

    /**
     * Determines the current country when it is not yet known and refreshes
     * the config for it.
     */
    private void setCurrentCountryAndRefreshConfig() {
        // Offline, only the offline dialog is shown and no country lookup happens. The computed
        // country is cached in COMPUTED_COUNTRY_CODE, so the fused location lookup and config
        // refresh repeat only until one lookup succeeds.
        if (!NetworkUtils.hasDataConnectivity(this) && !dialogVisible) {
            dialogVisible = true;
            displayDialog(R.string.offline_dialog_title, R.string.offline_login_activity_message);
        } else {
            String country = PrefUtils.getStringPref(PrefKey.COMPUTED_COUNTRY_CODE, null);
            if (TextUtils.isEmpty(country)) {
                country = GoogleFusedLocationApiUtils.getCountryCode(this);
                Log.i(TAG, "Computed country code - " + country);

                if (!TextUtils.isEmpty(country)) {
                    PrefUtils.writeStringPref(PrefKey.COMPUTED_COUNTRY_CODE, country);
                    getApplicationContext().saveAndRefreshConfig(country);
                } else if (!dialogVisible) {
                    dialogVisible = true;
                    displayDialog(R.string.country_not_detected_dialog_title, R.string.country_not_detected_message);
                }
            }
        }
    }

    /**
     * Setup initial screen render dependencies and default messaging.
     */
    private void setUpViews() {
        loginAccountInstructionTV = (TextView) findViewById(R.id.page_login_instruction);
        // The DOMAIN value from the config map fills the login_msg format string.
        String loginMessageFormat = String.format(getString(R.string.login_msg), getApplicationContext().getConfigMap().getString("DOMAIN"));
        String loginMessage = isInactivityTimePassed() ? ResUtils.getString(R.string.auto_logout_message) : loginMessageFormat;
        loginAccountInstructionTV.setText(loginMessage);

        mUsernameEditText = (EditText) findViewById(R.id.page_login_userEditText);
        // Prefills the last username saved by onLoginButtonPressed or retryAuthentication, or an
        // empty string when none is saved.
        mUsernameEditText.setText(PrefUtils.getStringPref(PrefKey.USER_ID, ""));

        signInAsAnotherUserView = findViewById(R.id.page_reauth_SignInAsAnotherUserTextView);
        mLoginButton = (Button) findViewById(R.id.page_login_loginButton);
        if (StoreApp.getContext().isLoggedIn()) {
            // If the user is logged in (but de-authenticated), do not allow
            // changing of the username
            mUsernameEditText.setEnabled(false);
            signInAsAnotherUserView.setVisibility(View.VISIBLE);
        }

        mPasswordEditText = (EditText) findViewById(R.id.page_login_passwordEditText);
        // If user presses done on keyboard while typing password, we
        // want to handle it as if they pushed the login button.
        mPasswordEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Any editor action, whatever its id, runs the login button handler; returning
                // false leaves the action unconsumed, so the keyboard's default handling still
                // runs.
                onLoginButtonPressed(v.getRootView());
                return false;
            }
        });

        ImageView helpView = (ImageView) findViewById(R.id.help_login);
        helpView.setColorFilter(Color.WHITE);
    }

    /**
     * Initialize listener for Checking for updates in StoreApp
     */
    private void triggerAppUpdate() {

        LogUtils.d(TAG, "Initialize update listener for StoreApp");
        try {
            // Beta and gamma builds skip the updater. A SessionExpiredException from it logs the
            // user out through SessionUtil with the update reason.
            if (!StoreApp.isBetaApk() && !StoreApp.isGammaApk()) {
                Utils.startUpdater(this);
            }
        } catch (SessionExpiredException e) {
            LogUtils.w(TAG, "Session expired : checkForUpdates. Logging out from StoreApp.");
            SessionUtil.handleSessionExpired(this, "update");
        }
    }

    /**
     * Launches the package installer for an APK saved earlier. A failure to widen file permissions
     * is only logged, and the install intent is sent regardless. The preference holding the path
     * is left in place, so checkNewVersion offers the install again next time.
     */
    private void triggerPendingRollbackUpdateInstallation(String rollbackUpdatePath) {
        final File testFile = new File(rollbackUpdatePath);
        try {
            if (testFile.length() != 0) {
                testFile.setExecutable(true);
                testFile.setReadable(true);
                testFile.setWritable(true);
            }
        } catch (Exception e) {
            Log.e(TAG, "Error setting permission for rollback update file :: " + e.getMessage());
        }

        final Intent intent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
        intent.setDataAndType(Uri.fromFile(new File(rollbackUpdatePath)), "application/vnd.android.package-archive");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        LogUtils.d(TAG, "Triggering pending rollback update installation");
        getApplicationContext().startActivity(intent);
    }

    /**
     * Resolves the Rabbit package for the current app mode. If that package is installed and has a
     * launcher activity, it opens the system uninstall screen for it and finishes this activity.
     * getPackageInfo throws NameNotFoundException when the package is absent, which is logged as
     * not installed; other failures are only logged.
     */
    private void uninstallStandaloneRabbit() {
        PackageManager pm = getPackageManager();
        String rabbitMode = com.amazon.rabbit.android.sdk.internal.RabbitServiceIntent
                .getPackageFromAppMode(StoreApp.getContext().getRabbitAppMode());
        try {
            pm.getPackageInfo(rabbitMode, 0);

            if (pm.getLaunchIntentForPackage(rabbitMode) != null) {
                Log.i(TAG, "Got a standalone rabbit instance. Uninstalling it");
                Uri packageUri = Uri.parse("package:" + rabbitMode);
                startActivity(new Intent(Intent.ACTION_DELETE, packageUri));
                finish();
            }

        } catch (PackageManager.NameNotFoundException e) {
            Log.i(TAG, "Rabbit App is not installed");
        } catch (Exception e) {
            Log.e(TAG, "Rabbit uninstallation failed");
        }
    }

    /**
     * Initiate authorization
     */
    private void validate() {
        LogUtils.d(TAG, "Authorize Call");
        MobileAnalyticsHelper.startTimer("authorization");
        // This activity is passed as both arguments, and the result returns through onTaskExecuted
        // as EASY_AUTHORIZE, which hands it to onTaskExecutedAuthorize.
        getApplicationContext().getUdaanAgent().authorizeAssociate(this, this);
    }

    /**
     * Validate password via the saved hash, compared against a new hash
     * generated from the user provided password. The password is accepted
     * when no hash is saved.
     */
    private boolean validatePassword(String currPassword) {
        boolean passwordValidity = true;
        final String casperKeyHash = PrefUtils.getStringPref(PrefKey.RABBIT_INITIALIZATION_KEY, null);
        // With a saved hash, an equal new hash gives true, and an unequal one gives false and adds
        // a WrongPassword counter. Without a saved hash the result is true and a
        // StoreAppSecretHashKeyLost counter is recorded.
        if (!TextUtils.isEmpty(casperKeyHash)) {
            // secret key is already hashed and saved.
            final String newHashedKey = generateHash(currPassword);
            if (newHashedKey.equals(casperKeyHash)) {
                LogUtils.d(TAG, "Hashed keys matches");
            } else {
                LogUtils.e(TAG, "Hashed keys don't match. Wrong password entered");
                Metrics.recordCounter(TAG, "WrongPassword", Priority.NORMAL);
                passwordValidity = false;
            }
        } else {
            LogUtils.w(TAG, "Secret hash key is not saved in preference while attempt to re-validate password");
            Metrics.recordCounter(TAG, "StoreAppSecretHashKeyLost", Priority.NORMAL);
        }

        return passwordValidity;
    }

    /**
     * Pressing back twice within two seconds closes the activity.
     */
    @Override
    public void onBackPressed() {
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
        } else {
            doubleBackToExitPressedOnce = true;
            Toast.makeText(this, R.string.exit_on_backbutton_message, Toast.LENGTH_SHORT).show();

            // The delay is StoreAppConstants.BACK_DELAY_IN_MILLIS; once it elapses, the next press
            // again only shows the toast.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    doubleBackToExitPressedOnce = false;
                }
            }, StoreAppConstants.BACK_DELAY_IN_MILLIS);
        }
    }

    /**
     * Records the login page visit and sets up the login screen.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtils.d(TAG, "onCreate");
        recordLoginRenderEvent();
        setCurrentCountryAndRefreshConfig();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_login_screen);
        // Android sets FLAG_ACTIVITY_BROUGHT_TO_FRONT when an existing activity was brought
        // forward instead of launched fresh; this instance then finishes at once without setting
        // up its views.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
        } else {
            // getActionBar can return null, hence the check; the support action bar is hidden
            // separately below.
            if (getActionBar() != null) {
                getActionBar().hide();
            }
            setUpViews();

            RelativeLayout loginLayout = (RelativeLayout) findViewById(R.id.login_relative_layout);
            // Taps on the root layout feed the five-tap log upload in onHomeScreenBackgroundClick.
            loginLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onHomeScreenBackgroundClick(v);
                }
            });

            getSupportActionBar().hide();

        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // After the base class builds the menu, the header title, if present, is made invisible;
        // INVISIBLE keeps its space in the layout, unlike GONE.
        boolean retVal = super.onCreateOptionsMenu(menu);
        TextView title = (TextView) findViewById(R.id.header_text);
        if (title != null) {
            title.setVisibility(View.INVISIBLE);
        }
        return retVal;
    }

    /**
     * Call back for forgot password event.
     *
     * @param view
     *            view invoked
     */
    public void onForgotCredentials(View view) {
        AnalyticsEvent loginForgotPasswordClickEvent = MobileAnalyticsHelper.createEvent("login_forgot_password_click");
        loginForgotPasswordClickEvent.addMetric("counter", 1.0);
        MobileAnalyticsHelper.recordEvent(loginForgotPasswordClickEvent);
        // The click is counted first, then the link from LoginUtil opens with ACTION_VIEW, so the
        // system picks the app that handles it.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(LoginUtil.getForgetPasswordLink())));
    }

    /**
     * Call back for help requests.
     *
     * @param view
     *            view invoked
     */
    public void onHelp(View view) {
        AnalyticsEvent loginHelpClickEvent = MobileAnalyticsHelper.createEvent("login_Help_click");
        loginHelpClickEvent.addMetric("counter", 1.0);
        MobileAnalyticsHelper.recordEvent(loginHelpClickEvent);
        Metrics.recordCounter(TAG, "HelpPressed", Priority.NORMAL);
        // Clears any error banner before leaving. The help screen receives ShowHamburgerInHelp as
        // false and LoginActivity as the requesting activity.
        resetFailureAlerts();

        Intent i = new Intent(this, LostPackageProblemActivity.class);
        i.putExtra("ShowHamburgerInHelp", false);
        i.putExtra("requestFromActivity", "LoginActivity");
        startActivity(i);
    }

    /**
     * Call back for standard login button pressed.
     *
     * @param view
     *            view invoked
     */
    public void onLoginButtonPressed(View view) {
        try {
            // An integrated app that is already logged in takes the local reAuth path, and every
            // other status runs a full MAP login. When Rabbit is not installed, only a StoreApp
            // session leads to reAuth; otherwise the press does nothing.
            if (StoreApp.getContext().appLoginStatus() == AppLoginStatus.INTEGRATEDAPP_LOGGED_IN) {
                reAuth();
            } else {
                // The counter started here is stopped in navigateToUdaanHome once login reaches
                // the Udaan home.
                CtcfManager.getInstance().startFeatureCounter(TAG, AUTHORIZATION);
                String usernameString = mUsernameEditText.getEditableText().toString().trim();
                PrefUtils.writeStringPref(PrefKey.USER_ID, usernameString);

                String passwordString = mPasswordEditText.getEditableText().toString().trim();
                login(usernameString, passwordString);
            }
        } catch (RabbitNotInstalledException e) {
            if (StoreApp.getContext().isLoggedIn()) {
                reAuth();
            }
        }
    }

    @Override
    public void onMAPLoginFail(LoginStatus loginStatus) {
        // Closes both the map_login timer started in login and the outer login timer, each tagged
        // with the failure status in lower case. postAuth then hides the dialog and shows the
        // matching alert.
        AnalyticsEvent event = MobileAnalyticsHelper.stopTimerAndCreateEvent("map_login");
        event.addAttribute("result_code", loginStatus.toString().toLowerCase());
        event.addMetric("counter", 1.0);
        MobileAnalyticsHelper.recordEvent(event);

        AnalyticsEvent loginEvent = MobileAnalyticsHelper.stopTimerAndCreateEvent("login");
        loginEvent.addAttribute("result_code", loginStatus.toString().toLowerCase());
        loginEvent.addMetric("counter", 1.0);
        MobileAnalyticsHelper.recordEvent(loginEvent);

        Metrics.recordCounter(TAG, "AuthenticationFailed", Priority.NORMAL);

        postAuth(loginStatus);
    }

    @Override
    public void onMAPLoginSuccess() {
        LogUtils.d(TAG, "onMAPLoginSuccess");
        // Only map_login is closed here; the outer login timer keeps running until a later
        // navigation or failure closes it.
        AnalyticsEvent event = MobileAnalyticsHelper.stopTimerAndCreateEvent("map_login");
        event.addAttribute("result_code", LoginStatus.SUCCESS.toString().toLowerCase());
        event.addMetric("counter", 1.0);
        MobileAnalyticsHelper.recordEvent(event);

        Metrics.recordCounter(TAG, "AuthenticationSuccess", Priority.NORMAL);

        // The weblab client is refreshed for the new session before authorizing. An expired
        // session ends the flow through SessionUtil and skips validate.
        try {
            WeblabManager.refreshClient();
        } catch (SessionExpiredException e) {
            LogUtils.w(TAG, "Session expired : onMapLoginSuccess : Logging out from StoreApp.");
            SessionUtil.handleSessionExpired(this, "weblab_client_refresh");
            return;
        }

        // MAP login is only the first step: validate authorizes the associate, and
        // onTaskExecutedAuthorize finishes the flow.
        validate();
    }

    @Override
    public void onRabbitLoginFailure(LoginStatus loginStatus) {
        // Mobile analytics reporting
        AnalyticsEvent rabbitLoginEvent = MobileAnalyticsHelper.stopTimerAndCreateEvent("rabbit_login");
        // Both the rabbit_login timer from invokeRabbitLogin and the outer login timer are closed,
        // because a Rabbit failure ends this login attempt with the user kept on this screen.
        AnalyticsEvent loginEvent = MobileAnalyticsHelper.stopTimerAndCreateEvent("login");

        rabbitLoginEvent.addAttribute("result_code", loginStatus.toString().toLowerCase());
        loginEvent.addAttribute("result_code", loginStatus.toString().toLowerCase());
        MobileAnalyticsHelper.addDefaultRabbitAttributes(rabbitLoginEvent);
        rabbitLoginEvent.addMetric("counter", 1.0);
        loginEvent.addMetric("counter", 1.0);
        MobileAnalyticsHelper.recordEvent(rabbitLoginEvent);
        MobileAnalyticsHelper.recordEvent(loginEvent);

        Log.e(TAG, "LoginActivity received failure callback for Rabbit Login. Displaying error");
        // Each Rabbit status maps to its own banner text, and unlisted statuses get the generic
        // integrated login failure message; a rejected re-authentication also clears the password
        // field.
        switch (loginStatus) {
        case RABBIT_AUTHORIZATION_FAILURE:
            displayFailureAlert(ResUtils.getString(R.string.integrated_app_authorization_failure));
            break;
        case RABBIT_AUTHENTICATION_FAILURE:
            displayFailureAlert(ResUtils.getString(R.string.integrated_app_auth_failure));
            break;
        case RABBIT_NETWORK_FAILURE:
            displayFailureAlert(ResUtils.getString(R.string.integrated_app_login_network_failure));
            break;
        case RABBIT_REAUTH_FAILURE:
            displayFailureAlert(ResUtils.getString(R.string.integrated_app_reauth_failure));
            resetPasswordField();
            break;
        case RABBIT_SYNC_FAILURE:
            displayFailureAlert(ResUtils.getString(R.string.integrated_app_login_sync_failure));
            break;
        case RABBIT_USER_ONBOARDING:
            displayFailureAlert(ResUtils.getString(R.string.integrated_app_login_onboarding_failure));
            break;
        case RABBIT_USER_INACTIVE:
            displayFailureAlert(ResUtils.getString(R.string.integrated_app_login_inactive_failure));
            break;
        default:
            displayFailureAlert(ResUtils.getString(R.string.integrated_app_login_failure));
            break;
        }

    }

    @Override
    public void onRabbitLoginSuccess() {
        // Mobile analytics reporting
        AnalyticsEvent event = MobileAnalyticsHelper.stopTimerAndCreateEvent("rabbit_login");
        event.addAttribute("result_code", LoginStatus.SUCCESS.toString().toLowerCase());
        MobileAnalyticsHelper.addDefaultRabbitAttributes(event);
        event.addMetric("counter", 1.0);
        MobileAnalyticsHelper.recordEvent(event);
        PrefUtils.writeStringPref(PrefKey.RABBIT_INACTIVITY_TIME_PASSED, PrefValue.FALSE.getValue());

        // A hash computed during this attempt is saved as RABBIT_INITIALIZATION_KEY for later
        // reAuth checks. When the saved hash was sent instead, passwordHash is empty and the
        // stored value is kept.
        if (!TextUtils.isEmpty(passwordHash)) {
            PrefUtils.writeStringPref(PrefKey.RABBIT_INITIALIZATION_KEY, passwordHash);

            // clear the pending hash once saved
            passwordHash = "";
        }
        // IS_RABBIT_LOGGED_IN is set before navigateToLoginTemporalScreen, which closes the outer
        // login timer as a success.
        PrefUtils.writeStringPref(PrefKey.IS_RABBIT_LOGGED_IN, PrefValue.TRUE.getValue());
        Log.d(TAG, "LoginActivity received success callback for Rabbit Login. Navigating to Temporal Screen");
        navigateToLoginTemporalScreen();
    }

    @Override
    public void onResume() {
        LogUtils.d(TAG, "onResume");
        super.onResume();
        // Runs on every return to the screen, so the country check and the auto login repeat;
        // dialogVisible keeps the country dialogs from stacking.
        setCurrentCountryAndRefreshConfig();

        try {
            // INTEGRATED_STOREAPP_LOGGED_IN is recorded as an app_login_status event and handled
            // as single sign-on. Other statuses, and a missing Rabbit app, try auto login instead.
            if (StoreApp.getContext().appLoginStatus() == AppLoginStatus.INTEGRATED_STOREAPP_LOGGED_IN) {
                AnalyticsEvent event = MobileAnalyticsHelper.createEvent("app_login_status");
                event.addAttribute("login_status", AppLoginStatus.INTEGRATED_STOREAPP_LOGGED_IN.toString().toLowerCase());
                MobileAnalyticsHelper.recordEvent(event);
				handleSingleSignOnLogin();
			} else {
				checkAndAutoLogin();
			}

		} catch (RabbitNotInstalledException e) {
			checkAndAutoLogin();
		}
	}

	/**
	 * Switches to a different user: integrated mode uses the integrated-app logout path, and
	 * otherwise, including when Rabbit is not installed, the StoreApp path is used.
	 */
	public void onSignInAsDifferentUser(View view) {
		try {
			if (StoreApp.getContext().isIntegratedMode()) {
				LogoutUtil.signInAsAnotherUserIntegratedApp(this);
			} else {
				LogoutUtil.signInAsDifferentUserOnStoreApp(this);
			}
		} catch (RabbitNotInstalledException e) {
			LogoutUtil.signInAsDifferentUserOnStoreApp(this);
		}
	}

	@Override
	public void onTaskExecuted(TaskResult result) {
		try {
			LogUtils.i(TAG, "onTaskExecuted " + result.getOperation() + " " + result.getStatusCode());
			// Dispatches async results by operation: EASY_AUTHORIZE from validate and
			// GET_LATEST_VERSION from checkNewVersion, while other operations are ignored.
			// Exceptions from either handler are caught and logged here, so they do not reach
			// postAuth.
			switch ((ServiceOperation) result.getOperation()) {
			case EASY_AUTHORIZE:
				onTaskExecutedAuthorize(result);
				break;
			case GET_LATEST_VERSION:
				onTaskExecutedCheckVersion(result);
				break;
			default:
				break;
			}
		} catch (Exception e) {
			LogUtils.e(TAG, "Exception while Authenticating/Authorization : ", e);
		}
	}

}
