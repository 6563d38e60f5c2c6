package com.amazon.trans.storeapp.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.amazon.rabbit.android.sdk.FlexApi;
import com.amazon.trans.storeapp.StoreApp;
import com.amazon.trans.storeapp.easy.R;
import com.amazon.trans.storeapp.policy.Policy;
import com.amazon.trans.storeapp.policy.PolicySetupActivity;
import com.amazon.trans.storeapp.util.ContextWrapper;
import com.amazon.trans.storeapp.util.PrefUtils;
import com.amazon.trans.storeapp.util.PrefUtils.PrefKey;
import com.amazon.trans.storeapp.util.ResUtils;
import com.google.zxing.integration.android.IntentIntegrator;

import java.util.Arrays;
import java.util.Locale;

/**
 * An abstract activity class to handle some common activity functions.
 */
public abstract class AbstractActionBarActivity extends AppCompatActivity {

    /**
     * Shared FlexApi instance across all activities.
     */
    private static FlexApi flexApi;

    /**
     * Returns null until setFlexApi or checkAndInitializeFlexApi has run. The field is static, so
     * every activity shares one instance.
     */
    public static FlexApi getFlexApi() {
        return flexApi;
    }

    public static void setFlexApi(FlexApi flexApi) {
        AbstractActionBarActivity.flexApi = flexApi;
    }

    /**
     * Check and initialize FlexApi
     */
    public void checkAndInitializeFlexApi(Context context) {
        // initialize FlexApi here
        FlexApi.initialize(context, StoreApp.getContext().getRabbitAppMode());
        // FlexApi.initialize runs on every call, but the instance is stored only the first time;
        // later calls keep the instance already held.
        if (getFlexApi() == null) {
            setFlexApi(FlexApi.getInstance());
        }
    }

    /**
     * TAG.
     */
    private final String TAG = this.getClass().getSimpleName();

    /**
     * Hold onto the current context.
     */
    private StoreApp context;

    /**
     * The registration broadcast receiver to check if there are new rabbit push notifications.
     */
    private BroadcastReceiver mRegistrationBroadcastReceiver;

    @Override
    public StoreApp getApplicationContext() {
        // Falls back to the application-wide StoreApp when this activity holds no context of its
        // own.
        return context == null ? StoreApp.getContext() : context;
    }

    /**
     * Call this to hide the input keyboard.
     */
    public void hideKeyboard() {
        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super so the fade replaces the default exit animation.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registration broadcast receiver to check for rabbit push notifications.
        mRegistrationBroadcastReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("pushNotification")) {
                    // new push notification is received
                    refreshActivityView();// update the notification icon on the current activity
                }
            }
        };

        // Listen for the custom push notification action.
        IntentFilter intentFilter = new IntentFilter("pushNotification");
        // The receiver lives from onCreate to onDestroy, so it also fires while the activity is
        // paused; registration and unregistration must stay paired.
        registerReceiver(mRegistrationBroadcastReceiver, intentFilter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Refreshes the notification icon whenever the options menu is built, so it matches the
        // current unread count.
        refreshActivityView();
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        // Unregisters BroadcastReceiver when app is destroyed.
        unregisterReceiver(mRegistrationBroadcastReceiver);
        // Unregisters before super.onDestroy so no broadcast can reach refreshActivityView on a
        // destroyed activity.
        super.onDestroy();
    }

    /**
     * Default implementation for the more button; does nothing.
     * 
     * @param view
     *            The clicked view.
     */
    public void onMoreButtonPressed(final View view) {
        // Default implementation: do nothing
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the icon every time the activity returns to the foreground.
        refreshActivityView();

        Policy policy = new Policy(this);
        // The secured-device rule applies only to builds that are not beta, local test or UI test,
        // and only when SECURED_DEVICE_REQUIRED is set. Because of short-circuiting, the config is
        // read only when the device is not secured.
        if (!StoreApp.isBetaApk() && !StoreApp.isLocalTestApk() && !policy.isDeviceSecured() && !StoreApp.isUITestApk()
                && getApplicationContext().getConfigMap().getBooleanValue("SECURED_DEVICE_REQUIRED")) {
            Intent intent = new Intent();
            intent.setClass(this, PolicySetupActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            // Finishing means back cannot return here while the device is unsecured. The redirect
            // also gets the fade from the startActivity override.
            finish();
        }
    }

    /**
     * The scan button was pressed.
     * 
     * @param view
     *            The clicked view.
     */
    public void onScanButtonPressed(final View view) {
        IntentIntegrator integrator = new IntentIntegrator(this);
        integrator.addExtra("SAVE_HISTORY", false);
        integrator.addExtra("RESULT_DISPLAY_DURATION_MS", 50L);
        integrator.initiateScan(Arrays.asList("SCAN_MODE", "CODE_128"));
    }

    /**
     * Checks if there are unread push notifications and if necessary changes the notification icon accordingly.
     */
    public void refreshActivityView() {
        // View some widgets from the layout screen
        ImageView notificationImage = (ImageView) findViewById(R.id.notification);

        // If layout screen has notification feature
        if (notificationImage != null) {
            // If unread notifications are present
            if (StoreApp.getContext().getUnreadNotificationCount() > 0) {
                // Change ImageView to active mode
                notificationImage.setImageResource(R.drawable.message_active_notification);
            } else {
                // Change ImageView to normal mode
                notificationImage.setImageResource(R.drawable.message);
            }
        }
    }

    /**
     * Focuses the given field and shows the virtual keyboard.
     * 
     * @param controllingView
     *            The field to receive input.
     */
    protected void showKeyboard(final EditText controllingView) {
        // Focus comes first so the keyboard opens for this field. SHOW_FORCED keeps the keyboard
        // up until it is hidden explicitly, for example by hideKeyboard.
        controllingView.requestFocus();
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(controllingView, InputMethodManager.SHOW_FORCED);
        inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    @Override
    public void startActivity(final Intent intent) {
        super.startActivity(intent);
        // Every activity started from a subclass, including the policy redirect, gets the fade
        // transition.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * The stored language is applied here, before super and before onCreate. That way every later
     * resource lookup, including ResUtils, gets localized strings. English is used when no
     * language preference is saved.
     */
    @Override
    protected void attachBaseContext(final Context base) {
        final String language = PrefUtils.getStringPref(
                PrefKey.LANGUAGE, Locale.ENGLISH.getLanguage());

        final Locale locale = new Locale(language);
        final Context wrapContext = ContextWrapper.wrap(base, locale);
        // ResUtils keeps this wrapped context. It must be initialised before onCreate calls
        // ResUtils.getString, or the labels ignore the chosen locale.
        ResUtils.init(wrapContext);
        super.attachBaseContext(wrapContext);
    }
}
