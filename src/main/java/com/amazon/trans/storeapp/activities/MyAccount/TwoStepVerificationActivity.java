/*
 * Shows a WebView-based two-step verification onboarding flow and records its outcome and page
 * count as mobile analytics events. onCreate starts the analytics timer, resets the static page
 * counter and fetches the endpoint. onStart configures the WebView, attaches the script interface
 * and client, and loads that endpoint. The inner client counts page loads and checks each finished
 * URL. A success URL logs SUCCESS and finishes the screen, a failure URL logs FAILURE, and
 * pressing back past the WebView history also logs FAILURE.
 */
package com.amazon.trans.storeapp.activities.MyAccount;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.amazon.identity.auth.device.api.MAPAndroidWebViewClient;
import com.amazon.trans.storeapp.activities.AbstractActionBarActivity;
import com.amazon.trans.storeapp.constants.StatusCode;
import com.amazon.trans.storeapp.easy.R;
import com.amazon.trans.storeapp.log.metrics.mobileanalytics.MobileAnalyticsHelper;
import com.amazon.trans.storeapp.util.LogUtils;
import com.amazon.trans.storeapp.util.ResUtils;
import com.amazonaws.mobileconnectors.amazonmobileanalytics.AnalyticsEvent;

public class TwoStepVerificationActivity extends AbstractActionBarActivity {

    static final String TAG = TwoStepVerificationActivity.class.getSimpleName();
    /**
     * Name under which WebAppInterface is exposed to page scripts, so the page reaches it as the
     * global object "android".
     */
    private static final String ANDROID = "android";

    /**
     * Matched anywhere in a finished URL; success is tested first, so a URL containing both
     * "-succeeded" and "failed" counts as SUCCESS.
     */
    private static final String URL_SUB_STRING_SUCCEEDED = "-succeeded";
    private static final String URL_SUB_STRING_FAILED = "failed";

    /**
     * Starts at 1 for the first page and grows by one for each page that starts after a completed
     * load. Because it is static it is shared across instances, so onCreate resets it, and it is
     * reported as webview_page_count.
     */
    static int PAGE_LOAD_COUNT = 1;

    private String mTwoStepVerificationEndPoint;
    protected WebView mWebView;
    /**
     * True from onPageFinished until the next onPageStarted, so onPageStarted counts a page only
     * when the previous load had completed.
     */
    boolean mWebviewLoadFinished;

    /**
     * Checks the current loaded url and verifies if a success or failure url is matched.
     *
     * @param url a <code>String</code> current loaded url.
     */
    final StatusCode getTwoStepVerificationOnBoardingStatus(final String url) {
        // Stays null when the URL is null or matches neither substring, as on intermediate pages;
        // callers test it with equals on the constants, so null is never dereferenced.
        StatusCode statusCode = null;
        if (url != null) {
            if (url.contains(URL_SUB_STRING_SUCCEEDED)) {
                url.substring(url.lastIndexOf("-"));
                statusCode = StatusCode.SUCCESS;
            } else if (url.contains(URL_SUB_STRING_FAILED)) {
                statusCode = StatusCode.FAILURE;
            }
        }
        return statusCode;
    }

    /**
     * Stops the timer and records the two step verification event through mobile analytics.
     *
     * @param statusCode a <code>StatusCode</code> Status code of all the webview onboarding step.
     */
    final void logTwoStepVerificationEvent(StatusCode statusCode) {
        // Stops the timer started in onCreate under the same "two_sv_onboarding" key; statusCode
        // must be non-null, and SUCCESS is reported as "success".
        AnalyticsEvent event = MobileAnalyticsHelper.stopTimerAndCreateEvent("two_sv_onboarding");
        event.addAttribute("result_code", statusCode.toString().toLowerCase());
        event.addAttribute("webview_page_count", String.valueOf(PAGE_LOAD_COUNT));
        event.addMetric("counter", 1.0);
        MobileAnalyticsHelper.recordEvent(event);
    }

    private void setupWebView() {

        // JavaScript must be on for the flow's pages and for the "android" interface; form data is
        // not saved, while DOM storage is enabled.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mWebView.getSettings().setSaveFormData(false);
        mWebView.getSettings().setDomStorageEnabled(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mWebView.getSettings().setAllowFileAccess(false);
        }

        // Remote debugging of page contents is switched on only for debuggable builds on API 19
        // and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Leaving the screen with back records the attempt as a FAILURE outcome.
        logTwoStepVerificationEvent(StatusCode.FAILURE);
        onDestroy();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The timer starts before any loading so the event covers the whole session; the counter
        // resets here because a previous instance may have left it raised.
        MobileAnalyticsHelper.startTimer("two_sv_onboarding");
        PAGE_LOAD_COUNT = 1;

        setContentView(R.layout.activity_two_step_verification);

        final Toast toast = Toast
                .makeText(this, ResUtils.getString(R.string.toast_disableMfaMessage), Toast.LENGTH_LONG);
        toast.show();

        try {
            // If fetching the endpoint throws, a FAILURE is logged, the screen finishes and the
            // endpoint stays null, which onStart checks before loading.
            mTwoStepVerificationEndPoint = getApplicationContext().getWebViewServiceAgent()
                    .getTwoStepVerificationEndPoint();
        } catch (final Exception exception) {
            LogUtils.e(TAG, "Failed to load WebView endpoints", exception);
            logTwoStepVerificationEvent(StatusCode.FAILURE);
            finish();
        }

    }

    @Override
    public void onDestroy() {
        // History is cleared before destroy, and the field is nulled so that onKeyDown's null
        // check falls through afterwards.
        if (null != mWebView) {
            mWebView.clearHistory();
            mWebView.destroy();
        }
        mWebView = null;
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // Back first walks the WebView's own history; only when there is no earlier page does it
        // reach the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Runs on every start, so settings, interface and client are applied again and the
        // endpoint is reloaded each time.
        mWebView = (WebView) findViewById(R.id.two_sv_webview);
        setupWebView();
        mWebView.addJavascriptInterface(new WebAppInterface(), ANDROID);
        mWebView.setWebViewClient(new StoreAppWebViewClient(this));
        if (mTwoStepVerificationEndPoint != null) {
            // load the web view with the end point.
            mWebView.loadUrl(mTwoStepVerificationEndPoint);
        } else {
            LogUtils.i(TAG, "TwoStepVerificationEndPoint value is null");
        }
    }

    /**
     * A {@link MAPAndroidWebViewClient} used by the two step verification webview.
     */
    class StoreAppWebViewClient extends MAPAndroidWebViewClient {

        /**
         * Constructor to extend {@link MAPAndroidWebViewClient}.
         *
         * @param activity an <code>Activity</code> Activity to call the webview client.
         */
        StoreAppWebViewClient(final Activity activity) {
            super(activity);
        }

        @Override
        public void onPageFinished(final WebView viewPage, final String onUrl) {
            LogUtils.i(TAG, "onPageFinished: " + onUrl);
            StatusCode statusCode = getTwoStepVerificationOnBoardingStatus(onUrl);
            mWebviewLoadFinished = true;

            // Only a failure page records a FAILURE event; intermediate pages record nothing.
            if (StatusCode.FAILURE.equals(statusCode)) {
                logTwoStepVerificationEvent(StatusCode.FAILURE);
            }

            if (StatusCode.SUCCESS.equals(statusCode)) {
                logTwoStepVerificationEvent(StatusCode.SUCCESS);
                TwoStepVerificationActivity.this.finish();
            }
        }

        @Override
        public void onPageStarted(final WebView viewPage, final String url, final Bitmap favicon) {

            LogUtils.i(TAG, "onPageStarted: " + url);

            // Example: the first start sees the flag false and the count stays 1; after that page
            // finishes, the next start raises it to 2.
            if (mWebviewLoadFinished == true) {
                TwoStepVerificationActivity.PAGE_LOAD_COUNT++;
                LogUtils.i(TAG, "Count: " + TwoStepVerificationActivity.PAGE_LOAD_COUNT + "\nUrl Loaded: " + url
                        + '\n');
            }
            mWebviewLoadFinished = false;
            super.onPageStarted(viewPage, url, favicon);
        }
    }

    /**
     * Class instantiates an JSInterface to handle javascript calls from the webview for 2 step
     * verification.
     */
    class WebAppInterface implements JSInterface {

        @JavascriptInterface
        @Override
        public void clearHistory() {
            LogUtils.i(TwoStepVerificationActivity.TAG,
                    "Received JS call for clearing WebView history");
            // Script interface calls arrive off the UI thread, so the WebView call is posted to
            // the view's thread.
            mWebView.post(new Runnable() {

                @Override
                public void run() {
                    mWebView.clearHistory();
                }
            });
        }

        /**
         * Receives the javascript call to move back on the webview or finish the workflow; only logs it.
         */
        @Override
        @JavascriptInterface
        public void goBackOrSignOut() {
            LogUtils.i(TwoStepVerificationActivity.TAG,
                    "Received JS call for going back or finishing the webview workflow");
        }

    }

}
