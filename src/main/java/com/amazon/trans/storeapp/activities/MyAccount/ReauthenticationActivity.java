/*
 * Runs a re-login screen inside the onboarding drawer layout, then checks store access and
 * multi-factor status before moving on. A login click validates the fields, shows a progress
 * dialog and authenticates through the auth manager; the MAPLoginCallback reports back through
 * onMAPLoginSuccess or onMAPLoginFail. On success the facade agent authorizes store access, and
 * onTaskExecuted routes that result and the later MFA status result by operation. postAuth is
 * where each outcome meets: a success there fetches MFA status, and every status updates the
 * action bar colors and instruction text. The progress dialog field and the lazily found
 * instruction view are shared across these steps.
 */
package com.amazon.trans.storeapp.activities.MyAccount;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.amazon.client.metrics.thirdparty.Priority;
import com.amazon.trans.storeapp.activities.onboarding.DrawerActionOnboardingActivity;
import com.amazon.trans.storeapp.activities.onboarding.OnboardingPayeeSiteDetailsActivity;
import com.amazon.trans.storeapp.appconfig.AppConfig;
import com.amazon.trans.storeapp.asynctasks.AsyncTaskListener;
import com.amazon.trans.storeapp.asynctasks.TaskResult;
import com.amazon.trans.storeapp.auth.MAPLogin;
import com.amazon.trans.storeapp.auth.MAPLoginCallback;
import com.amazon.trans.storeapp.constants.LoginStatus;
import com.amazon.trans.storeapp.constants.StatusCode;
import com.amazon.trans.storeapp.dialogs.MAPChallengeDialog;
import com.amazon.trans.storeapp.easy.R;
import com.amazon.trans.storeapp.log.metrics.Metrics;
import com.amazon.trans.storeapp.log.metrics.mobileanalytics.MobileAnalyticsHelper;
import com.amazon.trans.storeapp.service.ServiceOperation;
import com.amazon.trans.storeapp.service.facade.model.AuthorizeResponse;
import com.amazon.trans.storeapp.service.facade.model.GetMfaStatusResponse;
import com.amazon.trans.storeapp.service.facade.model.StoreAccessDetails;
import com.amazon.trans.storeapp.util.CollectionUtils;
import com.amazon.trans.storeapp.util.CtcfManager;
import com.amazon.trans.storeapp.util.LogUtils;
import com.amazon.trans.storeapp.util.LoginUtil;
import com.amazon.trans.storeapp.util.PrefUtils;
import com.amazon.trans.storeapp.util.PrefUtils.PrefKey;
import com.amazon.trans.storeapp.util.ResUtils;
import com.amazonaws.mobileconnectors.amazonmobileanalytics.AnalyticsEvent;

/**
 * Activity to allow a user to reauthenticate
 */
public class ReauthenticationActivity extends DrawerActionOnboardingActivity implements
    AsyncTaskListener, MAPLogin {
  /**
   * Set by preAuth and dismissed and cleared by whichever MAP callback arrives, so it is null
   * whenever no login dialog is showing.
   */
  private ProgressDialog mProgressDialog = null;
  private static int REQUEST_CODE_PAYEE_SITE = 1;

  /**
   * May still be null when preAuth or setInstructionText runs, so both look it up again before
   * use.
   */
  TextView instructionText;
  private EditText passwordEditText;
  private EditText usernameEditText;

  private View accentView;

  /**
   * These values are recorded as the result_message attribute on the MFA analytics events.
   */
  private static final String MFA_DISABLED = "MFA_DISABLED";
  private static final String MFA_ENABLED = "MFA_ENABLED";
  private static final String MFA_FAILURE = "MFA_FAILURE";
  private static final String MFA_WEBBLAB_FAILURE = "MFA_WEBLAB_FAILURE";


  /*
   * Launch Payee site screen
   */
  private void launchPaymentUpdateScreen() {
    // finish() right after launching removes this screen from the back stack, so going back from
    // the payee screen does not return to re-login.
    Intent intent = new Intent(getApplicationContext(), OnboardingPayeeSiteDetailsActivity.class);
    startActivityForResult(intent, REQUEST_CODE_PAYEE_SITE);
    finish();
  }

  /*
   * Launch two-step verification screen
   */
  private void launchTwoStepVerificationActivity() {
    // Unlike the payee launch, this activity is not finished, so it stays under the verification
    // screen.
    Intent intent = new Intent(this, TwoStepVerificationActivity.class);
    startActivityForResult(intent, 0);
  }

  /**
   * Adds result_code as the lowercased status name, for example SUCCESS gives "success", plus a
   * counter metric of 1.0. The extra attribute is added only when its value is non-null, and the
   * event is recorded last so it carries every attribute.
   */
  private void logMetricEvent(AnalyticsEvent event, String attributeName,
      StatusCode attributeStatus, String optionalAttributevalue) {
    event.addAttribute("result_code", attributeStatus.toString().toLowerCase());
    event.addMetric("counter", 1.0);

    if (optionalAttributevalue != null) {
      event.addAttribute(attributeName, optionalAttributevalue);
    }
    MobileAnalyticsHelper.recordEvent(event);
  }



  /*
   * Validate the input and authenticate through MAP; the result arrives in
   * onMAPLoginSuccess or onMAPLoginFail
   */
  private void login(String username, String password) {
    // The username is checked first, so at most one field shows an error at a time. An empty field
    // returns before any dialog or authentication starts.
    if (TextUtils.isEmpty(username)) {
      usernameEditText.requestFocus();
      usernameEditText.setError(ResUtils.getString(R.string.toast_loginUsernameEmpty),
          ResUtils.getDrawable(R.drawable.popup_inline_error));
      return;
    }
    if (TextUtils.isEmpty(password)) {
      passwordEditText.requestFocus();
      passwordEditText.setError(ResUtils.getString(R.string.toast_loginPasswordEmpty),
          ResUtils.getDrawable(R.drawable.popup_inline_error));
      return;
    }
    // The dialog must be up before authentication starts, because the callbacks dismiss it.
    preAuth();
    // The call returns without a result; MAPLoginCallback later calls onMAPLoginSuccess or
    // onMAPLoginFail on this activity.
    getApplicationContext().getAuthManager().authenticateAccount(this, username, password,
        new MAPLoginCallback(this, this));
  }

  /*
   * Do postAuth processing and log
   * - processing authorize response
   */
  private void onTaskExecutedAuthorize(TaskResult result) {
    StatusCode status = result.getStatusCode();
    AuthorizeResponse res = (AuthorizeResponse) result.getData();
    // All four checks must pass, in this order, so get(0) is reached only on a non-null, non-empty
    // store list. For example, SUCCESS with an empty store list, or a first store whose ID differs
    // from the configured one, takes the failure branch.
    if (status.equals(StatusCode.SUCCESS) && (res != null) && !CollectionUtils.isEmpty(res.getStores())
        && AppConfig.getNonEmptyStoreId().equals(
            res.getStores().get(0).getStoreId())) {
      MobileAnalyticsHelper.recordAuthorizationSuccessEvent(status.toString());
      Metrics.recordCounter(TAG, "ReauthorizationSuccess", Priority.NORMAL);
      postAuth(LoginStatus.SUCCESS);
    } else {
      MobileAnalyticsHelper.recordLoginAuthorizationFailureEvent();
      MobileAnalyticsHelper.recordFailureEvent("authorization", status.toString());
      Metrics.recordCounter(TAG, "ReauthorizationFailed", Priority.NORMAL);
      postAuth(LoginStatus.FAILURE_AUTHORIZATION_FAILED);
    }
  }

  /*
   * Do postAuth processing and log
   * - processing mfa challenge
   */
  private void onTaskExecutedGetMfaStatus(TaskResult result) {
    // Both timers were started in postAuth and are stopped here on success and on failure alike.
    AnalyticsEvent getMfaStatusEvent =
        MobileAnalyticsHelper.stopTimerAndCreateEvent("get_mfa_status");
    AnalyticsEvent initiateMfaFlowEvent =
        MobileAnalyticsHelper.stopTimerAndCreateEvent("initiate_mfa_flow");
    if (result.getStatusCode().equals(StatusCode.SUCCESS)) {
      GetMfaStatusResponse mfaStatusResponse = (GetMfaStatusResponse) result.getData();
      String eventAction = "";
      // An account with MFA enabled goes on to payee site details; one without MFA goes to
      // two-step verification setup first.
      if (mfaStatusResponse.isMfaEnabled()) {
        eventAction = MFA_ENABLED;
        launchPaymentUpdateScreen();
      } else {
        eventAction = MFA_DISABLED;
        launchTwoStepVerificationActivity();
      }
      logMetricEvent(getMfaStatusEvent, "result_message", StatusCode.SUCCESS,
          eventAction);
      logMetricEvent(initiateMfaFlowEvent, "result_message", StatusCode.SUCCESS,
          eventAction);
    } else {
      // On failure no screen is launched, so the user stays here with only a toast.
      Toast.makeText(this, ResUtils.getString(R.string.toast_mfaErrorStatusMessage),
          Toast.LENGTH_SHORT).show();
      logMetricEvent(getMfaStatusEvent, "result_message", StatusCode.FAILURE, MFA_FAILURE);
      logMetricEvent(initiateMfaFlowEvent, "result_message", StatusCode.SUCCESS,
          MFA_FAILURE);
    }
  }

  /*
   * Depending on the errors, customize the next action. - different errors may come from different
   * tasks.
   */
  private void popupStatusToast(LoginStatus status) {
    // Maps each login outcome to its UI response; SUCCESS changes nothing here because postAuth
    // continues the flow.
    switch (status) {
      case SUCCESS:
        // onMAPLoginSuccess
        break;
      case FAILURE_MFA:
        // Multi-factor authentication challenge
        Metrics.recordCounter(TAG, "FailureMFA", Priority.NORMAL);
        // The MFA challenge is shown as a separate activity started over this one.
        Intent intent = new Intent(this, MAPChallengeDialog.class);
        startActivity(intent);
        break;
      case FAILURE_INVALID_CREDENTIALS:
        // onMAPLoginFail
        Metrics.recordCounter(TAG, "FailureInvalidCredentials", Priority.NORMAL);
        // Every failure case recolors the action bar before replacing the instruction text.
        setActionBarFailColor();
        setInstructionText(ResUtils.getString(R.string.alert_authentication_failed));
        break;
      case FAILURE_AUTHORIZATION_FAILED:
        // onTaskExecutedAuthorize
        Metrics.recordCounter(TAG, "FailureAuthorizeFailed", Priority.NORMAL);
        setActionBarFailColor();
        setInstructionText(ResUtils.getString(R.string.alert_authorization_failed));
        break;
      // Any other status, such as a network error, shows the network failure message.
      default:
        setActionBarFailColor();
        setInstructionText(ResUtils.getString(R.string.alert_network_failed));
        break;
    }
  }

  /*
   * Do post processing after onMAPLoginFail or onMAPLoginSuccess
   */
  private void postAuth(LoginStatus status) {
    // The UI is updated first for every status; only SUCCESS goes on to fetch MFA status. The
    // timers must start before that request so onTaskExecutedGetMfaStatus can stop them.
    popupStatusToast(status);
    if (status == LoginStatus.SUCCESS) {
      MobileAnalyticsHelper.startTimer("initiate_mfa_flow");
      MobileAnalyticsHelper.startTimer("get_mfa_status");
      getApplicationContext().getFacadeAgent().getMfaStatus(this, this,
          R.string.dialog_fetch_mfa_status_waiting);
    }
  }

  /*
   * Do preAuth processing
   */
  private void preAuth() {
    // Restoring the default instruction and colors clears any failure state left from an earlier
    // attempt.
    if (instructionText == null) {
      instructionText = (TextView) findViewById(R.id.onboarding_instruction);
    }
    instructionText.setText(ResUtils
        .getString(R.string.reauthentication_instruction));
    resetActionBarColor();

    // Indeterminate dialog kept in the field so the MAP callbacks can dismiss it.
    mProgressDialog =
        ProgressDialog.show(this, "",
            ResUtils.getString(R.string.please_wait), true);
  }

  /*
   * Reset color to default colors
   */
  private void resetActionBarColor() {
    // Undoes setActionBarFailColor: white background, dark header text, no icon tint and the
    // normal accent color. Each view is changed only if it is found.
    ColorDrawable cd = new ColorDrawable(ResUtils.getColor(R.color.white));
    View actionBarView = getSupportActionBar().getCustomView();
    TextView headerText = (TextView) actionBarView.findViewById(R.id.header_text);
    if (headerText != null) {
      headerText.setTextColor(ResUtils.getColor(R.color.header_text_dark));
    }
    getSupportActionBar().setBackgroundDrawable(cd);

    ImageView imageView = (ImageView) actionBarView.findViewById(R.id.hamburger);
    if (imageView != null) {
      imageView.setColorFilter(null);
    }
    imageView = (ImageView) actionBarView.findViewById(R.id.help);
    if (imageView != null) {
      imageView.setColorFilter(null);
    }
    if (accentView != null) {
      accentView.setBackgroundColor(ResUtils.getColor(R.color.pickup_color));
    }
  }

  /*
   * Set failure colors
   */
  private void setActionBarFailColor() {
    // Failure palette: opaque fail background, white header text and icons, and the failure
    // accent.
    ColorDrawable cd = new ColorDrawable(ResUtils.getColor(R.color.fail_opaque));
    View actionBarView = getSupportActionBar().getCustomView();
    TextView headerText = (TextView) actionBarView.findViewById(R.id.header_text);
    if (headerText != null) {
      headerText.setTextColor(ResUtils.getColor(R.color.white));
    }
    getSupportActionBar().setBackgroundDrawable(cd);

    ImageView imageView = (ImageView) actionBarView.findViewById(R.id.hamburger);
    if (imageView != null) {
      imageView.setColorFilter(Color.WHITE);
    }
    imageView = (ImageView) actionBarView.findViewById(R.id.help);
    if (imageView != null) {
      imageView.setColorFilter(Color.WHITE);
    }
    if (accentView != null) {
      accentView.setBackgroundColor(ResUtils.getColor(R.color.failure_color_accent));
    }
  }

  /*
   * Set instructionText on the main page
   */
  private void setInstructionText(String text) {
    if (instructionText == null) {
      instructionText = (TextView) findViewById(R.id.onboarding_instruction);
    }
    instructionText.setText(text);
  }

  /*
   * Initialize views
   */
  private void setUpViews() {
    // The reference is cached here for preAuth and setInstructionText to reuse.
    instructionText = (TextView) findViewById(R.id.onboarding_instruction);
    instructionText.setText(ResUtils
        .getString(R.string.reauthentication_instruction));
    usernameEditText = (EditText) findViewById(R.id.page_reauthentication_username);
    passwordEditText = (EditText) findViewById(R.id.page_reauthentication_password);

    accentView = findViewById(R.id.accent_bar_onboarding);

    // If a user ID was stored by an earlier attempt, the username is filled in and locked so only
    // the password is entered. With none stored, the user types both.
    String username = PrefUtils.getStringPref(PrefKey.USER_ID, "");
    if (!TextUtils.isEmpty(username)) {
      usernameEditText.setText(username);
      usernameEditText.setEnabled(false);
      passwordEditText.requestFocus();
    }

    // Any editor action on the password field, including the keyboard's done or enter, submits the
    // login. Returning false lets the default handling run as well.
    passwordEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        onReauthenticationLogin(v.getRootView());
        return false;
      }
    });
  }

  /*
   * Authorize user access
   */
  private void validate() {
    // Store access is checked with the facade agent; its result comes back through onTaskExecuted
    // as AUTHORIZE.
    getApplicationContext().getFacadeAgent().authorize(this, this, R.string.please_wait);
  }

  @Override
  public void onClickComplete(View view) {

  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    /* Insert content view into the container */
    FrameLayout container = (FrameLayout) findViewById(R.id.onboarding_container);
    View pageContentView =
        LayoutInflater.from(this).inflate(R.layout.page_reauthentication, null);
    container.addView(pageContentView);

    String subText = ResUtils.getString(R.string.myaccount_reauthentication_description);
    TextView serviceMessageText = (TextView) pageContentView
        .findViewById(R.id.onboarding_service_message);
    // The description string is rendered as HTML, so markup in the resource shows as formatting.
    serviceMessageText.setText(Html.fromHtml(subText));


    // Must run after the page is added to the container, since it looks up views from that page.
    setUpViews();

    // Stops the feature counter recorded under this screen's tag.
    CtcfManager.getInstance().stopFeatureCounter(TAG);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    boolean result = super.onCreateOptionsMenu(menu);
    // The shared header text and submit button are adjusted after the parent builds the menu. The
    // submit button is hidden because login is triggered from this page instead.
    TextView titleView = (TextView) findViewById(R.id.header_text);
    if (titleView != null) {
      titleView.setText(ResUtils.getString(R.string.onboarding_payment_information));
    }
    Button btn;
    btn = (Button) findViewById(R.id.onboarding_submit_button);
    btn.setText(ResUtils.getString(R.string.button_submit));
    btn.setVisibility(View.GONE);
    return result;
  }

  @Override
  public void onMAPLoginFail(LoginStatus status) {
    Metrics.recordCounter(TAG, "ReauthenticationFailed", Priority.NORMAL);
    // The field is cleared after dismissal so a repeated callback does not dismiss twice.
    if (mProgressDialog != null && mProgressDialog.isShowing()) {
      mProgressDialog.dismiss();
      mProgressDialog = null;
    }

    // The MAP status passes straight to postAuth, which picks the failure UI for it.
    postAuth(status);
  }

  @Override
  public void onMAPLoginSuccess() {
    Metrics.recordCounter(TAG, "ReauthenticationSuccess", Priority.NORMAL);
    if (mProgressDialog != null && mProgressDialog.isShowing()) {
      mProgressDialog.dismiss();
      mProgressDialog = null;
    }

    // Authentication alone does not finish the flow; store authorization must also pass.
    validate();
  }

  /*
   * Button click handler - launch the forget password page
   */
  public void onReauthenticationForgotPassword(View view) {
    // Opens the forgot-password link in whatever app handles ACTION_VIEW for it, usually a
    // browser.
    Intent browser = new Intent(Intent.ACTION_VIEW, Uri.parse(LoginUtil.getForgetPasswordLink()));
    startActivity(browser);
  }

  /*
   * Button click handler - authenticate the user with the provided credentials
   */
  public void onReauthenticationLogin(View view) {
    // Starts a feature counter under this screen's tag, named for the payee site screen this flow
    // ends on.
    CtcfManager.getInstance().startFeatureCounter(TAG,
        OnboardingPayeeSiteDetailsActivity.class.getSimpleName());
    String password = passwordEditText.getText().toString().trim();
    String username = usernameEditText.getText().toString().trim();
    // The username is saved before validation, even when it is empty or the login later fails;
    // setUpViews prefills from it next time.
    PrefUtils.writeStringPref(PrefKey.USER_ID, username);
    login(username, password);
  }

  @Override
  public void onTaskExecuted(TaskResult result) {
    // Only AUTHORIZE and GET_MFA_STATUS results are handled; results for other operations are
    // ignored.
    LogUtils.i(TAG, "onTaskExecuted " + result.getStatusCode());
    ServiceOperation operation = (ServiceOperation) result.getOperation();
    switch (operation) {
      case AUTHORIZE:
        onTaskExecutedAuthorize(result);
        break;
      case GET_MFA_STATUS:
        onTaskExecutedGetMfaStatus(result);
        break;
      default:
        break;
    }
  }
}
