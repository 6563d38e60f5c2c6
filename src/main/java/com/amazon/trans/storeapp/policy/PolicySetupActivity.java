package com.amazon.trans.storeapp.policy;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.amazon.trans.storeapp.activities.login.LoginActivity;
import com.amazon.trans.storeapp.easy.R;

/**
 * Launch activity. Responsible for checking if the required
 * device policy is there and prompts user to set up appropriate policy.
 */
public class PolicySetupActivity extends Activity {

  private final String TAG = getClass().getSimpleName();

  private Policy mPolicy;

  /**
   * Back does nothing, so this screen is left only by moving on to login or to a system settings
   * screen.
   */
  @Override
  public void onBackPressed() {
    // disable back button.
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // A cancelled activation falls through here, but onResume then runs initNavigation again and
    // re-opens the activation prompt.
    if ((requestCode == REQ_ACTIVATE_DEVICE_ADMIN)
        && (resultCode == Activity.RESULT_OK)) {
      // New device admin has been enabled.
      showScreenContent();
    } else {
      super.onActivityResult(requestCode, resultCode, data);
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    mPolicy = new Policy(this);
  }

  @Override
  protected void onPause() {
    super.onPause();
  }

  @Override
  protected void onResume() {
    super.onResume();
    // The state is checked again on every resume, so returning from the admin prompt or password
    // settings shows the current state.
    showScreenContent();
  }

  void setReqActivateDeviceAdmin() {
    Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
    intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN,
        mPolicy.getPolicyAdmin());
    intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, getResources()
        .getString(R.string.device_admin_activation_message));
    // The result comes back to onActivityResult under REQ_ACTIVATE_DEVICE_ADMIN.
    startActivityForResult(intent, REQ_ACTIVATE_DEVICE_ADMIN);
  }

  /**
   * Needs only to be distinct from this activity's other request codes.
   */
  private static final int REQ_ACTIVATE_DEVICE_ADMIN = 10;

  private final OnClickListener mEnforcePolicyListener = new OnClickListener() {
    @Override
    public void onClick(View view) {
      // The result is not awaited; onResume re-checks the password after the user returns.
      Intent intent = new Intent(
          DevicePolicyManager.ACTION_SET_NEW_PASSWORD);
      startActivity(intent);
    }
  };

  /**
   * Set navigation view based on deviceAdmin status.
   * 
   */
  private void initNavigation() {
    // Admin is checked first, because the password check applies the policy only when the admin is
    // active.
    if (!mPolicy.isAdminActive()) {
      setReqActivateDeviceAdmin();
    } else if (!mPolicy.isActivePasswordSufficient()) {
      setupNavigation(R.string.setup_message_enforce_policy,
          R.string.setup_action_enforce_policy, mEnforcePolicyListener);
    } else {
      // all is well. Launch login activity; finishing keeps the onResume that follows an
      // activation result from launching it a second time.
      startActivity(new Intent(this, LoginActivity.class));
      finish();
    }
  }

  /**
   * Setup navigation.
   * 
   * @param messageId Message Id.
   *          Id of the message string. e.g. {@code R.string.message}.
   * @param actionId Action Id
   *          Id of the action string.e.g. {@code R.string.action}.
   * @param actionListener
   *          Listener to be attached with the action button.
   */
  private void setupNavigation(int messageId, int actionId,
      OnClickListener actionListener) {
    // Both views come from activity_view_policy, which showScreenContent installs before this is
    // reached.
    TextView msgView = (TextView) findViewById(R.id.setup_message);
    msgView.setText(messageId);
    Button action = (Button) findViewById(R.id.setup_action_btn);
    action.setText(actionId);
    action.setOnClickListener(actionListener);
  }

  private void showScreenContent() {
    if (mPolicy.isAdminActive()) {
      mPolicy.configurePolicy();
    }
    // Must come before initNavigation, since setupNavigation looks up views in this layout.
    setContentView(R.layout.activity_view_policy);
    initNavigation();
  }
}
