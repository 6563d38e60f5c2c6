// Stand-in for the sign-in library's (MAP) MAPAccountManager: registers accounts on this device and keeps
// them in SharedPreferences, so a sign-in survives an app restart. The directed id of an account is
// "amzn1.account." followed by the login (trimmed, lower case) read as a base-36 number of its UTF-8
// bytes, so it names the login; each account gets an access token "<directed id>|<random hex>". There is
// no identity server behind this stand-in: a login with a non-empty password is registered, and whether
// that login may use the app is decided by the app's server from the token and cookies it receives. A login
// in SECOND_STEP_LOGINS (two-step verification on) gets error 10 instead, the second step MAP would ask for.
package com.amazon.identity.auth.device.api;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.amazon.identity.auth.device.HexUtils;

import java.math.BigInteger;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

public class MAPAccountManager {

    static final String KEY_DIRECTED_ID = "com.amazon.dcp.sso.property.account.acctId";
    static final int ERROR_FAILURE = 1;
    static final int ERROR_INVALID_CREDENTIALS = 4;
    static final int ERROR_SECOND_STEP = 10;
    /** The logins whose sign-in asks for a second step (two-step verification), emptied as the test app starts. */
    public static final Set<String> SECOND_STEP_LOGINS = new HashSet<String>();
    private static final String PREFS_NAME = "com.amazon.identity.auth.device.accounts";
    private static final String PRIMARY = "primary";
    private static final String LOGIN = ".login";
    private static final String PASSWORD = ".password";
    private static final String TOKEN = ".token";
    private static final String UBID = "ubid";

    private final Context context;

    public MAPAccountManager(final Context context) {
        this.context = context;
    }

    /** Options of the sign-in page; the values are passed in the registration bundle. */
    public static final class AuthPortalActivityUIOptions {

        public enum ProgressBarState {
            PROGRESS_BAR("progress_bar");

            private final String value;

            ProgressBarState(final String value) {
                this.value = value;
            }

            public String getValue() {
                return value;
            }
        }

        public enum ScreenPosition {
            BOTTOM_CENTER("bottom_center");

            private final String value;

            ScreenPosition(final String value) {
                this.value = value;
            }

            public String getValue() {
                return value;
            }
        }
    }

    /** The directed id of the device's primary account, null when none is registered. */
    public String getAccount() {
        return store(context).getString(PRIMARY, null);
    }

    public boolean isAccountRegistered(final String directedId) {
        return directedId != null && store(context).contains(directedId + LOGIN);
    }

    /**
     * Registers the account of "authAccount"/"password". It becomes the primary account unless one exists
     * and "com.amazon.dcp.sso.AddAccount.options.AddAsSecondary" is set. An empty login or password gets
     * error 4 (invalid credentials), a login in SECOND_STEP_LOGINS error 10.
     */
    public MAPFuture<Bundle> registerAccount(final Activity activity, final Bundle authParams, final Bundle options,
            final Callback callback) {
        final String login = authParams.getString("authAccount");
        final String password = authParams.getString("password");
        if (TextUtils.isEmpty(login) || TextUtils.isEmpty(password)) {
            return CallbackFuture.error(callback, ERROR_INVALID_CREDENTIALS, "A login and a password are required");
        }
        if (SECOND_STEP_LOGINS.contains(login.trim())) {
            return CallbackFuture.error(callback, ERROR_SECOND_STEP, "A second sign-in step is required");
        }
        final String directedId = directedIdFor(login);
        final SharedPreferences.Editor editor = store(context).edit()
                .putString(directedId + LOGIN, login.trim())
                .putString(directedId + PASSWORD, passwordHash(directedId, password))
                .putString(directedId + TOKEN, directedId + "|" + UUID.randomUUID().toString().replace("-", ""));
        if (getAccount() == null || !authParams.getBoolean("com.amazon.dcp.sso.AddAccount.options.AddAsSecondary")) {
            editor.putString(PRIMARY, directedId);
        }
        editor.commit();
        return CallbackFuture.success(callback, accountBundle(directedId, login.trim()));
    }

    /** The stand-in has no sign-in page: the call ends with an error telling to use registerAccount. */
    public MAPFuture<Bundle> registerAccountWithUI(final Activity activity, final SigninOption option,
            final Bundle options, final Callback callback) {
        return CallbackFuture.error(callback, ERROR_FAILURE, "No sign-in page in this build; use registerAccount");
    }

    /**
     * Confirms the credentials of a registered account: the login must belong to a registered account and
     * the password must be the one it was registered with, otherwise error 4 (invalid credentials).
     */
    public MAPFuture<Bundle> authenticateAccount(final Activity activity, final SigninOption option,
            final Bundle authParams, final Bundle registrationAttributes, final Callback callback) {
        final String login = authParams.getString("authAccount");
        final String password = authParams.getString("password");
        final String directedId = TextUtils.isEmpty(login) ? null : directedIdFor(login);
        if (!isAccountRegistered(directedId) || TextUtils.isEmpty(password)
                || !passwordHash(directedId, password).equals(store(context).getString(directedId + PASSWORD, null))) {
            return CallbackFuture.error(callback, ERROR_INVALID_CREDENTIALS, "The login or password is not correct");
        }
        return CallbackFuture.success(callback, accountBundle(directedId, login.trim()));
    }

    public MAPFuture<Bundle> deregisterAccount(final String directedId, final Callback callback) {
        if (!isAccountRegistered(directedId)) {
            return CallbackFuture.error(callback, ERROR_FAILURE, "Account not registered: " + directedId);
        }
        final SharedPreferences.Editor editor = store(context).edit()
                .remove(directedId + LOGIN).remove(directedId + PASSWORD).remove(directedId + TOKEN);
        if (directedId.equals(getAccount())) {
            editor.remove(PRIMARY);
        }
        editor.commit();
        final Bundle result = new Bundle();
        result.putString(KEY_DIRECTED_ID, directedId);
        return CallbackFuture.success(callback, result);
    }

    /** Removes every account of the device. */
    public MAPFuture<Bundle> deregisterDevice(final Callback callback) {
        store(context).edit().clear().commit();
        return CallbackFuture.success(callback, new Bundle());
    }

    static SharedPreferences store(final Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    static String directedIdFor(final String login) {
        final byte[] bytes = login.trim().toLowerCase(Locale.US).getBytes(Charset.forName("UTF-8"));
        return "amzn1.account." + new BigInteger(1, bytes).toString(36).toUpperCase(Locale.US);
    }

    /** The access token of a registered account, null for an unknown one. */
    static String tokenOf(final Context context, final String directedId) {
        return directedId == null ? null : store(context).getString(directedId + TOKEN, null);
    }

    /** The cookies of a registered account for a domain ("name=value; attributes"), null for an unknown one. */
    static String[] cookiesOf(final Context context, final String directedId, final String domain) {
        final String token = tokenOf(context, directedId);
        if (token == null) {
            return null;
        }
        final String attributes = "; Path=/" + (TextUtils.isEmpty(domain) ? "" : "; Domain=" + domain) + "; Secure";
        return new String[] {"at-main=" + token + attributes + "; HttpOnly", "ubid-main=" + ubid(context) + attributes};
    }

    /** The device's browser id, made once and kept until the device is deregistered. */
    private static String ubid(final Context context) {
        final SharedPreferences prefs = store(context);
        String ubid = prefs.getString(UBID, null);
        if (ubid == null) {
            final long random = UUID.randomUUID().getLeastSignificantBits() & Long.MAX_VALUE;
            ubid = String.format(Locale.US, "%03d-%07d-%07d", random % 1000, (random / 1000) % 10000000,
                    (random / 10000000000L) % 10000000);
            prefs.edit().putString(UBID, ubid).commit();
        }
        return ubid;
    }

    private static String passwordHash(final String directedId, final String password) {
        try {
            return HexUtils.toHex(MessageDigest.getInstance("SHA-256")
                    .digest((directedId + ":" + password).getBytes(Charset.forName("UTF-8"))));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Bundle accountBundle(final String directedId, final String login) {
        final Bundle result = new Bundle();
        result.putString(KEY_DIRECTED_ID, directedId);
        result.putString("authAccount", login);
        return result;
    }
}
