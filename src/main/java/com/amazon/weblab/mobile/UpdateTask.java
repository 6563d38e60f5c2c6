/*
 * Wraps the client's updateImpl as a Callable, so a MobileWeblabException it throws is reported
 * through the Future of whoever submitted it.
 */
package com.amazon.weblab.mobile;

import com.amazon.weblab.mobile.model.MobileWeblabException;

import java.util.concurrent.Callable;

/**
 * Task submitted by {@link WeblabClientBase#updateAsync()}; runs {@link WeblabClientBase#updateImpl()}.
 */
class UpdateTask implements Callable<Boolean> {

    final WeblabClientBase client;

    UpdateTask(WeblabClientBase client) {
        this.client = client;
    }

    @Override
    public Boolean call() throws MobileWeblabException {
        return client.updateImpl();
    }
}
