/*
 * Decides whether to show a prompt that sends a store owner to the my-account dashboard, or to
 * open the requested screen directly. The prompt appears only when the feature flag is on, the
 * stored obsolete preference is true, and the user has both the delivery capability and the
 * StoreOwner role. Closing the prompt by Back or by its cancel button clears the obsolete flag and
 * sends a preference update through the facade agent. Choosing update instead opens the dashboard
 * and finishes the calling activity.
 */
package com.amazon.trans.storeapp.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import com.amazon.trans.storeapp.StoreApp;
import com.amazon.trans.storeapp.activities.MyAccount.MyAccountDashboardActivity;
import com.amazon.trans.storeapp.appconfig.AppConfig;
import com.amazon.trans.storeapp.asynctasks.AsyncTaskListener;
import com.amazon.trans.storeapp.constants.IntentDefs;
import com.amazon.trans.storeapp.constants.StoreOperation;
import com.amazon.trans.storeapp.easy.R;
import com.amazon.trans.storeapp.log.metrics.mobileanalytics.MobileAnalyticsHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Class introduced for utility methods related to handling myAccount obsolesce, setting values to store, showing and
 * handle user prompt related to myAccount.
 *
 */
public class MyAccountUtil {

    public static void markMyAccountNotObsolete(final Activity activity, final AsyncTaskListener asyncTaskListener) {
        // The local flag is cleared before the preference update is sent.
        AppConfig.setMyAccountObsolete(false);
        Map<String, String> keyValues = new HashMap<String, String>();
        // Sends null for myAccountLastSeen, passing the please-wait string id along with the
        // update.
        keyValues.put("myAccountLastSeen", null);
        StoreApp.getContext().getFacadeAgent()
        .updateStoreAppPreferences(activity, asyncTaskListener, keyValues, R.string.please_wait);
    }

    /**
     * Launches a prompt to visit my account page or bypass it.
     */
    public static void openMyAccountOrPrompt(final Activity activity, final AsyncTaskListener asyncTaskListener,
            final Class activityClass) {

        // Final so the listeners below can capture it; it is assigned only on the prompt path.
        final Dialog dialog;

        final Context context = activity.getApplicationContext();
        // The stored preference defaults to TRUE, so a user with no saved value counts as obsolete
        // and sees the prompt if the other checks pass.
        if (StoreApp.getContext().getConfigMap()
                .getBoolean("MY_ACCOUNT_ENABLED")
                && UserInfoUtils.isPreferenceTrue(PrefUtils.getStringPref(PrefUtils.PrefKey.MY_ACCOUNT_OBSOLETE,
                        PrefUtils.PrefValue.TRUE.getValue()))
                && UserInfoUtils.hasCapability(StoreOperation.DELIVERY.value())
                && UserInfoUtils.hasRole("StoreOwner")) {

            // Track viewing my account prompt window
            MobileAnalyticsHelper.recordEvent(MobileAnalyticsHelper.createEvent("my_account_prompt_view"));

            dialog = new Dialog(activity, android.R.style.Theme_DeviceDefault_NoActionBar);
            dialog.setTitle(ResUtils.getString(R.string.update_capacity_fragment_title));
            dialog.setContentView(R.layout.page_update_account_prompt);
            ((TextView) dialog.findViewById(R.id.page_update_account_prompt_title))
            .setText(ResUtils.getString(R.string.update_capacity_fragment_title));

            // The window background uses the colour value IntentDefs.transparentCode.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(IntentDefs.transparentCode));

            // Back is handled like the cancel button: both record an event and mark the account
            // not obsolete.
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    MobileAnalyticsHelper.recordEvent(MobileAnalyticsHelper
                            .createEvent("my_account_prompt_back_click"));
                    markMyAccountNotObsolete(activity, asyncTaskListener);
                    dialog.dismiss();
                }
            });

            ((TextView) dialog.findViewById(R.id.update_account_button)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MobileAnalyticsHelper.recordEvent(MobileAnalyticsHelper
                            .createEvent("my_account_prompt_update_click"));
                    final Intent intent = new Intent(activity.getApplicationContext(), MyAccountDashboardActivity.class);
                    // The update path does not mark the account not obsolete; it starts the
                    // dashboard and finishes the caller so Back does not return to it.
                    activity.startActivity(intent);
                    dialog.dismiss();
                    activity.finish();
                }
            });

            ((TextView) dialog.findViewById(R.id.cancel_update_button)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MobileAnalyticsHelper.recordEvent(MobileAnalyticsHelper
                            .createEvent("my_account_prompt_no_change_click"));
                    markMyAccountNotObsolete(activity, asyncTaskListener);
                    dialog.dismiss();
                }
            });

            dialog.show();
        } else {
            // Without the prompt the requested screen opens directly, and the caller stays on the
            // stack.
            activity.startActivity(new Intent(context, activityClass));
        }
    }
}
