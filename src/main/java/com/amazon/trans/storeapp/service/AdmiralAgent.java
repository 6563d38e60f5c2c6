/*
 * Runs Admiral web service calls with the signed-in user's cookies attached. executeOperation gets
 * the directed id, then asks the authentication manager for cookies asynchronously. On success it
 * joins the cookies into one string for AuthenticatedWebService and posts callService to the main
 * thread; on error the listener gets a FAILURE result. An expired session instead logs the user
 * out and finishes the activity. getUrl picks the base endpoint from config by build type and
 * appends the operation's formatted path.
 */
package com.amazon.trans.storeapp.service;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.amazon.identity.auth.device.api.Callback;
import com.amazon.trans.storeapp.StoreApp;
import com.amazon.trans.storeapp.asynctasks.AsyncTaskListener;
import com.amazon.trans.storeapp.asynctasks.TaskResult;
import com.amazon.trans.storeapp.auth.AuthenticationManager;
import com.amazon.trans.storeapp.constants.StatusCode;
import com.amazon.trans.storeapp.easy.R;
import com.amazon.trans.storeapp.exceptions.SessionExpiredException;
import com.amazon.trans.storeapp.log.metrics.mobileanalytics.MobileAnalyticsHelper;
import com.amazon.trans.storeapp.util.LogUtils;
import com.amazon.trans.storeapp.util.LogoutUtil;
import com.amazon.trans.storeapp.util.ResUtils;
import com.amazon.trans.storeapp.util.ToastUtils;

public class AdmiralAgent extends ServiceAgent {

    /**
     * Created on first use by getInstance and read by the main-thread handler in executeOperation
     * to run callService.
     */
    static AdmiralAgent instance;
    private static final String TAG = AdmiralAgent.class.getSimpleName();

    public static AdmiralAgent getInstance() {
        if (instance == null) {
            instance = new AdmiralAgent();
        }
        return instance;
    }

    /**
     * get DirectedId and Cookies from {@link AuthenticationManager}, then run {@code callService} on the
     * main thread to execute {@link ServiceOperation}
     *
     * @see #callService(ServiceOperation, Object, Activity, AsyncTaskListener, int)
     */
    public void executeOperation(final ServiceOperation operation, final Object request, final Activity activity,
                                 final AsyncTaskListener listener, final int dlgContentResId) {
        final AuthenticationManager authManager = StoreApp.getContext().getAuthManager();
        try {
            // A SessionExpiredException thrown here skips the cookie request and goes straight to
            // the logout path in the catch block.
            final String directedId = authManager.checkAndGetDirectedId();
            Callback callback = new Callback() {

                @Override
                public void onError(Bundle bundle) {
                    // The error code is -1 in the log when the bundle carries none.
                    final int errorCode = bundle.getInt("com.amazon.dcp.sso.ErrorCode", -1);
                    final String errorMessage = bundle.getString("com.amazon.dcp.sso.ErrorMessage");
                    Log.e("AdmiralAgent", String.format("Error fetching cookies for DirectedId %s. " + "\nError code: %d" + " \nError Message: %s", directedId, errorCode, errorMessage));
                    final TaskResult result = new TaskResult();
                    result.setOperation(operation);
                    result.setStatusCode(StatusCode.FAILURE);
                    listener.onTaskExecuted(result);
                }

                @Override
                public void onSuccess(Bundle bundle) {
                    // A success bundle can still hold an error code, and it is then handled
                    // exactly like an error.
                    if (bundle.containsKey("com.amazon.dcp.sso.ErrorCode")) {
                        onError(bundle);
                    } else {
                        final String[] cookies = bundle.getStringArray("com.amazon.identity.auth.device.api.cookiekeys.all");
                        final StringBuilder cookieString = new StringBuilder();
                        String prefix = "";

                        // Only the part before the first ";" of each cookie is kept, and the
                        // prefix is empty on the first pass, so there is no leading separator. For
                        // example, "a=1; Path=/" and "b=2; Secure" give "a=1; b=2".
                        for (final String c : cookies) {
                            cookieString.append(prefix);
                            prefix = "; ";
                            cookieString.append(c.split(";")[0]);
                        }
                        AuthenticatedWebService.setCookie(cookieString.toString());

                        // The call is posted to the main looper so callService, which takes an
                        // Activity and a dialog resource, runs on the UI thread whichever thread
                        // delivered the callback.
                        new Handler(Looper.getMainLooper()) {
                            @Override
                            public void handleMessage(Message inputMessage) {
                                AdmiralAgent.instance.callService(operation, request, activity, listener, dlgContentResId);
                            }
                        }.sendEmptyMessage(0);
                    }
                }

            };
            authManager.getCookies(callback);

        } catch (SessionExpiredException e) {
            LogUtils.w(TAG, "Session expired : navigateToHome. Logging out from StoreApp.");
            MobileAnalyticsHelper.recordSessionExpiredEvent(operation.name());
            ToastUtils.showFailureToast(ResUtils.getString(R.string.toast_authTokenExpired));
            // Logout is started before the current activity is finished.
            LogoutUtil.initiateStoreAppLogout(activity, ResUtils.getString(R.string.please_wait));
            activity.finish();
        }
    }

    @Override
    public String getUrl(WebServiceOperation operation) {
        String endPoint;
        // The beta check wins over gamma and UI test, and any other build uses the production key.
        // The endpoint template is formatted with the operation's arguments; for example,
        // "/stores/%s" with "42" gives the base plus "/stores/42".
        if (StoreApp.isBetaApk()) {
            endPoint = StoreApp.getContext().getConfigMap().getStringValue("BETA_ADMIRAL_REST_ENDPONT");
            return endPoint + String.format(operation.getEndpoint(), operation.getArguments());
        } else if (StoreApp.isGammaApk() || StoreApp.isUITestApk()) {
            endPoint = StoreApp.getContext().getConfigMap().getStringValue("GAMMA_ADMIRAL_REST_ENDPONT");
            return endPoint + String.format(operation.getEndpoint(), operation.getArguments());
        } else {
            endPoint = StoreApp.getContext().getConfigMap().getStringValue("ADMIRAL_REST_ENDPONT");
            return endPoint + String.format(operation.getEndpoint(), operation.getArguments());
        }
    }

    @Override
    public boolean isOperationUrlEncoded(WebServiceOperation operation) {
        // Only ADD_PAYMENT returns true; every other operation returns false.
        return operation == ServiceOperation.ADD_PAYMENT;
    }

}
