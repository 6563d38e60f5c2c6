package com.amazon.trans.storeapp.auth;

import com.amazon.trans.storeapp.constants.LoginStatus;

/**
 * This interface contains the notification methods indicating the callback state of the MAP login operation.
 */
public interface MAPLogin {
    /**
     * Notification that the login was successful.
     */
    void onMAPLoginSuccess();

    /**
     * Notifies the activity that login failed, including failure result details.
     */
    void onMAPLoginFail(LoginStatus loginFailResult);
}
