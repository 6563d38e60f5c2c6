package com.amazon.trans.storeapp.policy;

import android.app.admin.DeviceAdminReceiver;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * Utility class for Policy APIs.
 */
public class Policy {

  private final DevicePolicyManager mDPM;

  private final ComponentName mPolicyAdmin;

  /**
   * Index into PASSWORD_QUALITY_VALUES, not a DevicePolicyManager constant; the default of 1
   * selects PASSWORD_QUALITY_SOMETHING.
   */
  private final int mPasswordQuality = DEFAULT_QUALITY;

  private final int mPasswordLength = DEFAULT_LENGTH;

  /**
   * Create an instance using {@code Context}.
   * 
   * @param context {@link Context} instance
   */
  public Policy(Context context) {
    mDPM = (DevicePolicyManager) context
        .getSystemService(Context.DEVICE_POLICY_SERVICE);
    mPolicyAdmin = new ComponentName(context, PolicyAdmin.class);
  }

  /**
   * Default device policy.
   */
  public void configurePolicy() {
    // Callers run this only while the admin is active, because DevicePolicyManager rejects policy
    // changes from an inactive admin.
    mDPM.setPasswordQuality(mPolicyAdmin,
        PASSWORD_QUALITY_VALUES[mPasswordQuality]);
    mDPM.setPasswordMinimumLength(mPolicyAdmin, mPasswordLength);
  }

  public ComponentName getPolicyAdmin() {
    return mPolicyAdmin;
  }

  /**
   * Is current security policy sufficient or compliant?
   * 
   * @return boolean value; true if current policy is sufficient/compliant
   */
  public boolean isActivePasswordSufficient() {
    // Re-applies quality and length first, so the check measures the password against this class's
    // requirements.
    if (isAdminActive()) {
      configurePolicy();
    }
    return mDPM.isActivePasswordSufficient();
  }

  /**
   * Returns true if admin app is enabled.
   * 
   * @return boolean value; true if admin app is enabled
   */
  public boolean isAdminActive() {
    return mDPM.isAdminActive(mPolicyAdmin);
  }

  public boolean isDeviceSecured() {
    // Admin state is checked first, so the password check runs only when the admin is active.
    return isAdminActive() && isActivePasswordSufficient();
  }

  private static final int DEFAULT_LENGTH = 4;

  private static final int DEFAULT_QUALITY = 1;

  private static final int[] PASSWORD_QUALITY_VALUES = {
      DevicePolicyManager.PASSWORD_QUALITY_UNSPECIFIED,
      DevicePolicyManager.PASSWORD_QUALITY_SOMETHING,
      DevicePolicyManager.PASSWORD_QUALITY_NUMERIC,
      DevicePolicyManager.PASSWORD_QUALITY_ALPHABETIC,
      DevicePolicyManager.PASSWORD_QUALITY_ALPHANUMERIC,
      DevicePolicyManager.PASSWORD_QUALITY_COMPLEX };

  /**
   * Receiver whose ComponentName identifies this app's admin to DevicePolicyManager.
   */
  public static class PolicyAdmin extends DeviceAdminReceiver {

    @Override
    public void onDisabled(Context context, Intent intent) {
      super.onDisabled(context, intent);
    }
  }

}
