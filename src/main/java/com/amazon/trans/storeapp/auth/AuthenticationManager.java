package com.amazon.trans.storeapp.auth;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.amazon.identity.auth.device.api.Callback;
import com.amazon.identity.auth.device.api.MAPAccountManager;
import com.amazon.identity.auth.device.api.MAPFuture;
import com.amazon.identity.auth.device.api.MAPInit;
import com.amazon.identity.auth.device.api.SigninOption;
import com.amazon.identity.auth.device.api.TokenManagement;
import com.amazon.trans.storeapp.StoreApp;
import com.amazon.trans.storeapp.exceptions.SessionExpiredException;
import com.amazon.trans.storeapp.util.LogUtils;
import com.amazon.trans.storeapp.util.PrefUtils;

/**
 * This class manages logins, required device registration information, etc.
 *
 * This class is a singleton, and so all interactions with the global authentication state should
 *  go through {@link com.amazon.trans.storeapp.auth.AuthenticationManager#getInstance(android.content.Context)}
 */
public class AuthenticationManager {
    /** Singleton instance */
    private static AuthenticationManager instance;
    static final String TAG = AuthenticationManager.class.getSimpleName();
    final MAPAccountManager mapAccountManager;
    private final TokenManagement tokenManagement;

    /** Page ID for the auth portal activity used for registration with UI. */
    private static final String PAGE_ID =  "amzn_device_common_light";
    /** Association handle for the auth portal activity used for registration with UI. */
    private static final String ASSOCIATION_HANDLE = "amzn_storeapp_us";

    private AuthenticationManager(final Context context) {
        this(new MAPAccountManager(context), new TokenManagement(context));
    }

    /**
     * Takes the managers directly; the Context constructor builds both from the same context.
     */
    private AuthenticationManager(final MAPAccountManager mapAccountManager,
                                  final TokenManagement tokenManagement) {
        this.mapAccountManager = mapAccountManager;
        this.tokenManagement = tokenManagement;
    }

    /**
     * Gets the associated domain for tenant
     */
    final String getDomain() {
        // Grab domain from the app config map
        return StoreApp.getContext().getConfigMap().getStringValue("DOMAIN");
    }

    /**
     * Gets an instance of AuthenticationManager
     */
    public static synchronized AuthenticationManager getInstance(Context context) {
        // Lazily created once; the context only matters on the first call, later calls reuse the
        // instance built from it.
        if (instance == null) {
            instance = new AuthenticationManager(context);
        }
        // Runs on every call, not only the first, and uses the context passed this time.
        MAPInit.getInstance(context).initialize();
        return instance;
    }

    /**
     * Performs async operation to authenticate the given account
     */
    public void authenticateAccount(final Activity activity, final String email, final String password, final Callback callback) {
        // MAP calls run off the main thread; the outcome reaches the caller only through callback,
        // and the returned future is only handed to onPostExecute, which does not inspect it.
        new AsyncTask<Void, Void, MAPFuture<Bundle>>() {
            @Override
            protected MAPFuture<Bundle> doInBackground(final Void... noargs) {
                final Bundle authParamBundle = new Bundle();
                authParamBundle.putString("authAccount", email);
                authParamBundle.putString("password", password);
                final Bundle registrationAttributes = new Bundle();
                registrationAttributes.putString("com.amazon.dcp.sso.property.account.acctId", "TODO");
                return mapAccountManager.authenticateAccount(activity, SigninOption.WebviewConfirmCredentials, authParamBundle, registrationAttributes, callback);
            }

            @Override
            protected void onPostExecute(final MAPFuture<Bundle> bundleMAPFuture) {
                // This will fire immediately after doInBackground returns, even though the MAP call is asynchronous
                LogUtils.v(TAG, "WTF, " + "onPostExecute");
                super.onPostExecute(bundleMAPFuture);
            }
        }.execute((Void) null);
    }

    /**
     * Gets the directed id for a registered user, and verifies that it matches the previously-stored value
     * @return the directed id for the credentials associated with the current store
     * @throws SessionExpiredException if the directed id changes, or if there is no registered device
     */
    public String checkAndGetDirectedId() throws SessionExpiredException {
        final String directedId = mapAccountManager.getAccount();
        if (directedId == null) {
            throw new SessionExpiredException("Null directed id");
        } else {
            // Make sure that the previously-stored directed id matches the current one
            final String lastKnownId = PrefUtils.getStringPref(PrefUtils.PrefKey.DIRECTED_ID, "");
            // An empty stored id means no login has been recorded yet, so any current id is
            // accepted; only a non-empty, different id counts as a session change. This method
            // never writes the stored id.
            if (!TextUtils.isEmpty(lastKnownId) && !lastKnownId.equals(directedId)) {
                throw new SessionExpiredException("Directed id changed");
            }
            return directedId;
        }
    }

    /**
     * Performs the getCookies() operation w/ proper parameters.  The result is delivered to the Callback.
     * @throws SessionExpiredException if the device is no longer registered
     */
    public void getCookies(final Callback callback) throws SessionExpiredException {
        // The directed id is checked first, so on SessionExpiredException no MAP call is made and
        // the callback is never invoked.
        tokenManagement.getCookies(checkAndGetDirectedId(), getDomain(), new Bundle(), callback);
    }

    /**
     * Accessor for mapAccountManager
     * @return mapAccountManager
     */
    public MAPAccountManager getMapAccountManager() {
        return this.mapAccountManager;
    }

    /**
     * Accessor for tokenManagement
     * @return tokenManagement
     */
    public TokenManagement getTokenManagement() {
        return this.tokenManagement;
    }

    /**
     * Checks MAP to determine whether or not the current account is registered.
     */
    public boolean isAccountRegistered() throws SessionExpiredException {
        // Throws rather than returning false when no account exists, since the directed id check
        // runs first.
        return mapAccountManager.isAccountRegistered(checkAndGetDirectedId());
    }

    /**
     * A device is only registered (i.e. have an account with associated directed id) if {@link com.amazon.identity.auth.device.api.MAPAccountManager#getAccount()} returns non-null.
     *
     * @return true iff we have a non-null directed id
     */
    public boolean isDeviceRegistered() {
        // Unlike isAccountRegistered, this never throws and does not compare against the stored
        // directed id.
        return mapAccountManager.getAccount() != null;
    }

    /**
     * Starts a task to login and re-register the device with the designated domain
     */
    public void login(final Activity activity, final String email, final String password, final Callback callback) {
        LogUtils.v(TAG, "WTF, " + "login");
        // With a device already registered, it is deregistered first and login is retried; the
        // retry re-checks registration, so registration only starts once getAccount returns null.
        // A failed deregistration ends the flow through callback.onError.
        if (isDeviceRegistered()) {
            unregisterDevice(new Callback() {
                @Override
                public void onError(final Bundle errorBundle) {
                    LogUtils.v(TAG, "WTF, " + "unregisterDevice: onError");
                    // Propagate error
                    callback.onError(errorBundle);
                }

                @Override
                public void onSuccess(final Bundle data) {
                    LogUtils.v(TAG, "WTF, " + "unregisterDevice: onSuccess");
                    login(activity, email, password, callback);
                }
            });
        } else {
            // No registered device.  This registers a NEW device for given cred
            LogUtils.d(TAG, "Registering account " + email + "...");
            registerAccount(activity, email, password, new Callback() {
                @Override
                public void onError(final Bundle errorBundle) {
                    LogUtils.v(TAG, "WTF, " + "registerAccount: onError");
                    // Propagate error
                    callback.onError(errorBundle);
                }

                @Override
                public void onSuccess(final Bundle data) {
                    LogUtils.v(TAG, "WTF, " + "registerAccount: onSuccess");
                    // Propagate success
                    callback.onSuccess(data);
                }
            });
        }
    }


    /**
     * Starts a task to login and re-register the device with the designated domain
     */
    public void loginWithUI(final Activity activity, final Callback callback) {
        LogUtils.v(TAG, "WTF, " + "login");
        // Same deregister-then-retry sequence as login, but the retry opens the sign-in page
        // instead of submitting credentials.
        if (isDeviceRegistered()) {
            unregisterDevice(new Callback() {
                @Override
                public void onError(final Bundle errorBundle) {
                    LogUtils.v(TAG, "WTF, " + "unregisterDevice: onError");
                    // Propagate error
                    callback.onError(errorBundle);
                }

                @Override
                public void onSuccess(final Bundle data) {
                    LogUtils.v(TAG, "WTF, " + "unregisterDevice: onSuccess");
                    loginWithUI(activity, callback);
                }
            });
        } else {
            // No registered device.. register NEW device for given cred
            LogUtils.v(TAG, "WTF, " + "registerAccount: onSuccess");
            new AsyncTask<Void, Void, MAPFuture<Bundle>>() {
                @Override
                protected MAPFuture<Bundle> doInBackground(final Void... noargs) {
                    final Bundle registrationParamBundle = new Bundle();
                    // Runs on the background thread, so the domain is read from the config map
                    // when the task runs, not when loginWithUI is called.
                    registrationParamBundle.putString("com.amazon.identity.ap.domain", getDomain());
                    registrationParamBundle.putString("com.amazon.identity.ap.pageid", PAGE_ID);
                    registrationParamBundle.putString("com.amazon.identity.ap.assoc_handle", ASSOCIATION_HANDLE);
                    // UI options
                    registrationParamBundle.putString("progressbar_state", MAPAccountManager.AuthPortalActivityUIOptions.ProgressBarState.PROGRESS_BAR.getValue());
                    registrationParamBundle.putString("progressbar_position", MAPAccountManager.AuthPortalActivityUIOptions.ScreenPosition.BOTTOM_CENTER.getValue());
                    registrationParamBundle.putBoolean("progressbar_fade", false);
                    return mapAccountManager.registerAccountWithUI(activity, SigninOption.WebviewSignin, registrationParamBundle, callback);
                }
            }.execute((Void) null);
        }
    }

    /**
     * Calls deregisterDevice()
     */
    public void logout(final Callback callback) {
        // Deregisters the whole device, unlike unregisterCurrentUser, which deregisters only the
        // current directed id.
        unregisterDevice(callback);
    }

    /**
     * Starts a task to register a account with the given credentials.
     */
    public void registerAccount(final Activity activity, final String userEmail, final String userPassword, final Callback callback) {
        // The registration result arrives only through callback; the returned future is not read.
        new AsyncTask<Void, Void, MAPFuture<Bundle>>() {
            @Override
            protected MAPFuture<Bundle> doInBackground(final Void... noargs) {
                final Bundle authParamBundle = new Bundle();
                authParamBundle.putString("authAccount", userEmail);
                authParamBundle.putString("password", userPassword);
                authParamBundle.putString("com.amazon.identity.ap.domain", getDomain());

                authParamBundle.putBoolean("com.amazon.dcp.sso.AddAccount.options.AddAsSecondary", true);

                return mapAccountManager.registerAccount(activity, authParamBundle, null, callback);
            }
        }.execute((Void) null);
    }

    /**
     * Unregister a particular account from the device.
     */
    public void unregisterCurrentUser(final Callback callback) throws SessionExpiredException {
        // When nothing is registered this only logs a warning and the callback is never invoked.
        if (!isDeviceRegistered()) {
            Log.w(TAG, "Called unregister but device is not registered!");
        } else {
            // Read on the calling thread, before the task starts, so a changed or missing directed
            // id surfaces as an exception to the caller rather than inside the task.
            final String directedId = checkAndGetDirectedId();
            new AsyncTask<Void, Void, MAPFuture<Bundle>>() {
                @Override
                protected MAPFuture<Bundle> doInBackground(Void... params) {
                    return mapAccountManager.deregisterAccount(directedId, callback);
                }
            }.execute((Void) null);
        }
    }

    /**
     * Deregisters the registered device from the previous domain.
     */
    public void unregisterDevice(final Callback callback) {
        // Runs as a background task; completion or failure is reported only through callback.
        new AsyncTask<Void, Void, MAPFuture<Bundle>>() {
            @Override
            protected MAPFuture<Bundle> doInBackground(final Void... noargs) {
                return mapAccountManager.deregisterDevice(callback);
            }
        }.execute((Void) null);
    }
}
