/*
 * Handles an expired session by recording an analytics event with the given code, showing a
 * failure toast, then starting logout with a wait message. ResUtils must already be initialized,
 * since both texts are read through it.
 */
package com.amazon.trans.storeapp.util;

import android.content.Context;

import com.amazon.trans.storeapp.easy.R;
import com.amazon.trans.storeapp.log.metrics.mobileanalytics.MobileAnalyticsHelper;

public class SessionUtil {

    public static void handleSessionExpired(Context context, String logCode) {
        MobileAnalyticsHelper.recordSessionExpiredEvent(logCode);
        ToastUtils.showFailureToast(ResUtils.getString(R.string.toast_authTokenExpired));
        LogoutUtil.initiateStoreAppLogout(context, ResUtils.getString(R.string.please_wait));
    }
}
