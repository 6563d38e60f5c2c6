package com.amazon.rabbit.android.aidl;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class IRabbitService$Stub extends Binder implements IRabbitService {
    private static final String DESCRIPTOR = "com.amazon.rabbit.android.aidl.IRabbitService";
    /**
     * These codes must match the numbers the Proxy sends: 1 for isInDeliveryMode, 2 for
     * getPackageDeliveryStatus.
     */
    static final int TRANSACTION_isInDeliveryMode = IBinder.FIRST_CALL_TRANSACTION;
    static final int TRANSACTION_getPackageDeliveryStatus = IBinder.FIRST_CALL_TRANSACTION + 1;

    public IRabbitService$Stub() {
        // Registering the descriptor lets queryLocalInterface return this object in the same
        // process, so no Proxy is made.
        attachInterface(this, DESCRIPTOR);
    }

    public static IRabbitService asInterface(IBinder obj) {
        if (obj == null) {
            return null;
        } else {
            // A local object is returned as is. A remote binder is wrapped in a Proxy that
            // marshals each call.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);

            if (iin != null && iin instanceof IRabbitService) {
                return (IRabbitService) iin;
            } else {
                return new IRabbitService$Stub$Proxy(obj);
            }

        }
    }

    public IBinder asBinder() {
        return this;
    }

    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (code) {
            // Answers descriptor queries, with no token check.
            case INTERFACE_TRANSACTION: {
                reply.writeString(DESCRIPTOR);
                return true;
            }

            case TRANSACTION_isInDeliveryMode: {
                // Throws SecurityException if the caller wrote a different interface token.
                data.enforceInterface(DESCRIPTOR);
                Bundle isInDeliveryMode = isInDeliveryMode();
                reply.writeNoException();
                // Writes the same 1/0 presence flag the Proxy reads, then the Bundle only if
                // non-null.
                if (null != isInDeliveryMode) {
                    reply.writeInt(1);
                    // Flag 1 is PARCELABLE_WRITE_RETURN_VALUE, marking the Bundle as a return
                    // value.
                    isInDeliveryMode.writeToParcel(reply, 1);
                } else {
                    reply.writeInt(0);
                }
                return true;

            }

            case TRANSACTION_getPackageDeliveryStatus: {
                data.enforceInterface(DESCRIPTOR);
                Bundle getPackageDeliveryStatus = getPackageDeliveryStatus();
                reply.writeNoException();
                if (null != getPackageDeliveryStatus) {
                    reply.writeInt(1);
                    getPackageDeliveryStatus.writeToParcel(reply, 1);
                } else {
                    reply.writeInt(0);
                }
                return true;
            }
        }
        // Unknown codes fall through to Binder's default handling.
        return super.onTransact(code, data, reply, flags);
    }
}
