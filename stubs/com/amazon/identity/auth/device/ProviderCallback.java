// Stand-in for the sign-in library's (MAP) ProviderCallback: a query run by ContentProviderRunner.
package com.amazon.identity.auth.device;

import android.content.ContentProviderClient;
import android.os.RemoteException;

import com.amazon.identity.auth.device.framework.RemoteMAPException;

public interface ProviderCallback {

    Object query(ContentProviderClient client) throws RemoteException, RemoteMAPException;
}
