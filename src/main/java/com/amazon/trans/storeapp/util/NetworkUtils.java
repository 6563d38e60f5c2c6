package com.amazon.trans.storeapp.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.amazon.trans.storeapp.StoreApp;

public class NetworkUtils {

    /**
     * Same rule as StoreApp.haveNetworkConnection: no connectivity in airplane mode, otherwise any
     * connected network counts.
     */
    public static boolean hasDataConnectivity(Context context) {
        return StoreApp.haveNetworkConnection();
    }

    /**
     * Type name of the active connected network, such as "WIFI" or "MOBILE", or "NONE"; used in
     * metric names.
     */
    public static char[] getNetworkState(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        return (info != null && info.isConnected() ? info.getTypeName() : "NONE").toCharArray();
    }
}
