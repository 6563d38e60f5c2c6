// Stand-in for the sign-in library's (MAP) Callback: receives the result bundle of an account or token call.
package com.amazon.identity.auth.device.api;

import android.os.Bundle;

public interface Callback {
    void onSuccess(Bundle result);

    void onError(Bundle errorBundle);
}
