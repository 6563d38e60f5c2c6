// Part of the stand-in for the app's servers (see ReplacementServer): the DeviceTokenService's operation
// (base /dts), which keeps the devices registered for push notifications per store.
package com.amazon.trans.storeapp.server;

import com.amazon.trans.storeapp.server.ReplacementServer.Call;
import com.amazon.trans.storeapp.server.ReplacementServer.Operation;
import com.amazon.trans.storeapp.service.ServiceOperation;
import com.amazon.trans.storeapp.service.devicetokenservice.model.StoreTokenDetailsInput;
import com.amazon.trans.storeapp.service.devicetokenservice.model.TokenDetails;

import java.io.IOException;

final class DeviceTokenOperations {

    private DeviceTokenOperations() {
    }

    static void register(final ReplacementServer server, final ServerState state) {
        server.register(ReplacementServer.DTS, ServiceOperation.STORE_TOKEN_DETAILS, new Operation() {
            @Override
            public Object answer(final Call call) throws IOException {
                final TokenDetails details = ((StoreTokenDetailsInput) call.request()).getTokenDetails();
                state.requireStore(call.login, null).deviceTokens.put(details.getDeviceId(), details);
                return null;
            }
        });
    }
}
