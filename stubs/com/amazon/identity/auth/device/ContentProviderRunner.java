// Stand-in for the sign-in library's (MAP) ContentProviderRunner: runs a query callback against the
// content provider of an authority and releases the provider afterwards.
package com.amazon.identity.auth.device;

import android.content.ContentProviderClient;
import android.content.Context;
import android.net.Uri;
import android.os.RemoteException;

import com.amazon.identity.auth.device.framework.RemoteMAPException;

public class ContentProviderRunner {

    private final Context context;

    public ContentProviderRunner(final Context context) {
        this.context = context;
    }

    public String run(final Uri authorityUri, final ProviderCallback callback) throws RemoteMAPException {
        final ContentProviderClient client = context.getContentResolver().acquireContentProviderClient(authorityUri);
        if (client == null) {
            throw new RemoteMAPException("No content provider for " + authorityUri);
        }
        try {
            return (String) callback.query(client);
        } catch (RemoteException e) {
            throw new RemoteMAPException("Content provider " + authorityUri + " failed: " + e.getMessage());
        } finally {
            client.release();
        }
    }
}
