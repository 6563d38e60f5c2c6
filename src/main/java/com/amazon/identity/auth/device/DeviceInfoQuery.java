/*
 * Reads one device information value by querying the provider's device info URI for a single
 * column named by the key and taking it from the first row.
 */
package com.amazon.identity.auth.device;

import android.content.ContentProviderClient;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;

import com.amazon.device.information.contract.DeviceInformationContract;
import com.amazon.identity.auth.device.framework.RemoteMAPException;

final class DeviceInfoQuery implements ProviderCallback
{
    final String key;

    DeviceInfoQuery(final String key)
    {
        this.key = key;
    }

    public final String queryValue(final ContentProviderClient contentProviderClient)
            throws RemoteException, RemoteMAPException {
        final String[] columns = {
            key
        };
        
        final Uri uri = DeviceInformationContract.DeviceInfo.CONTENT_URI;
        final Cursor cursor = contentProviderClient.query(uri, columns, null, null, null);
        try {
            // A null cursor or one with no rows raises RemoteMAPException; the value is read
            // before the finally block closes the cursor.
            if (cursor != null && cursor.moveToFirst()) {
                return CursorReader.getString(cursor, columns[0]);
            }
            throw new RemoteMAPException("Null or empty result returned from Amazon Device Information Provider.");
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }                                                
        }
    }

    @Override
    public final Object query(final ContentProviderClient client) throws RemoteException, RemoteMAPException {
        return queryValue(client);
    }

}
