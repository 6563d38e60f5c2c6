/*
 * Chooses from configuration the screen class to open after login, served as a single eagerly
 * created shared instance.
 */
package com.amazon.trans.storeapp.util;

import com.amazon.trans.storeapp.StoreApp;
import com.amazon.trans.storeapp.interfaces.NextActivityProvider;

public class LoginNextActivityProvider implements NextActivityProvider {

    private static final LoginNextActivityProvider loginNextActivityProvider =
        new LoginNextActivityProvider();

    private LoginNextActivityProvider(){}

    public static LoginNextActivityProvider getInstance() {
        return loginNextActivityProvider;
    }

    @Override
    public Class getNextActivityToStart() {
        // The store-chain owner target is used only when the STORECHAIN_SUPPORTED flag is on and
        // the user holds the StoreChainOwner role; otherwise CHOOSE_LOGIN_NEXT is used. Because &&
        // binds tighter than ?:, both conditions together gate the choice.
        return StoreApp.getContext().getConfigMap().getBoolean("STORECHAIN_SUPPORTED")
            && UserInfoUtils.hasRole("StoreChainOwner")
            ? StoreApp.getContext().getConfigMap().getClassValue("CHOOSE_LOGIN_NEXT_STORECHAIN_OWNER")
            : StoreApp.getContext().getConfigMap().getClassValue("CHOOSE_LOGIN_NEXT");
    }
}
