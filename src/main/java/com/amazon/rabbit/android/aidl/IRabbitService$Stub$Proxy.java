package com.amazon.rabbit.android.aidl;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

class IRabbitService$Stub$Proxy implements IRabbitService {

    private IBinder mRemote;

    IRabbitService$Stub$Proxy(IBinder remote) {
        mRemote = remote;
    }

    public IBinder asBinder() {
        return mRemote;
    }

    public String getInterfaceDescriptor() {
        return "com.amazon.rabbit.android.aidl.IRabbitService";
    }


    @Override
    public Bundle getPackageDeliveryStatus() throws RemoteException {
        // Both parcels are recycled in the finally block, so they never leak if the transaction or
        // reading throws.
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        Bundle _result;
        try {
            _data.writeInterfaceToken("com.amazon.rabbit.android.aidl.IRabbitService");
            // Code 2 is FIRST_CALL_TRANSACTION + 1, the Stub's getPackageDeliveryStatus code; the
            // two must stay in step.
            mRemote.transact(2, _data, _reply, 0);
            // Rethrows an exception written by the remote side before any result is read.
            _reply.readException();
            // A leading int marks whether a Bundle follows: 0 means the remote returned null.
            if (0 != _reply.readInt()) {
                _result = Bundle.CREATOR.createFromParcel(_reply);
            } else {
                _result = null;
            }
        } finally {
            _reply.recycle();
            _data.recycle();
        }
        return _result;
    }

    @Override
    public Bundle isInDeliveryMode() throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        Bundle _result;
        try {
            _data.writeInterfaceToken("com.amazon.rabbit.android.aidl.IRabbitService");
            // Code 1 is FIRST_CALL_TRANSACTION, the Stub's isInDeliveryMode code.
            mRemote.transact(1, _data, _reply, 0);
            _reply.readException();
            if (0 != _reply.readInt()) {
                _result = Bundle.CREATOR.createFromParcel(_reply);
            } else {
                _result = null;
            }
        } finally {
            _reply.recycle();
            _data.recycle();
        }
        return _result;
    }
}
