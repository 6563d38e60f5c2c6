/*
 * Activity callbacks reporting Rabbit login success, or failure with a LoginStatus.
 */
package com.amazon.trans.storeapp.listeners;

import com.amazon.trans.storeapp.constants.LoginStatus;

public interface RabbitInitializationListener {

    void onRabbitLoginSuccess();

    void onRabbitLoginFailure(LoginStatus status);
}
