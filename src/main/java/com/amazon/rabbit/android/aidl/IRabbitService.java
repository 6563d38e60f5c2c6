/*
 * Defines a Binder interface with two calls, each returning a Bundle. Stub runs on the service
 * side: onTransact maps transaction codes to the implementation's methods and writes the result
 * into the reply. Proxy runs on the client side and writes the same codes and interface token,
 * then reads the reply. Each reply holds an exception header, an int flag (1 when a Bundle
 * follows, 0 when the result is null), and then the Bundle. asInterface returns the local object
 * when the binder lives in the same process, and otherwise wraps it in a Proxy.
 */
package com.amazon.rabbit.android.aidl;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public interface IRabbitService extends IInterface {


    public Bundle getPackageDeliveryStatus() throws RemoteException;

    public Bundle isInDeliveryMode() throws RemoteException;

    public static abstract class Stub extends Binder implements IRabbitService {
        /**
         * Written as the interface token by Proxy and checked by enforceInterface in onTransact;
         * Proxy repeats this literal, so the two must stay identical.
         */
        private static final String DESCRIPTOR = "com.amazon.rabbit.android.aidl.IRabbitService";
        /**
         * The codes are shared by the client and the service, so renumbering them would send each
         * call to the other method.
         */
        static final int TRANSACTION_isInDeliveryMode = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_getPackageDeliveryStatus = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            // Registers this object so that queryLocalInterface with DESCRIPTOR returns it, which
            // lets asInterface skip the Proxy within the same process.
            attachInterface(this, DESCRIPTOR);
        }

        public static IRabbitService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface(DESCRIPTOR);

                // A local object of another interface type falls through to the Proxy branch.
                if (iin != null && iin instanceof IRabbitService) {
                    return (IRabbitService) iin;
                } else {
                    return new Proxy(obj);
                }

            }
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers the Binder framework's descriptor query without calling into the
                // implementation.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }

                case TRANSACTION_isInDeliveryMode: {
                    // Reads the caller's interface token and throws SecurityException if it does
                    // not match DESCRIPTOR.
                    data.enforceInterface(DESCRIPTOR);
                    Bundle isInDeliveryMode = isInDeliveryMode();
                    // Written before the payload so that the Proxy's readException finds an empty
                    // exception header.
                    reply.writeNoException();
                    // The presence flag lets a null result be sent, because a Bundle cannot be
                    // written as null; the Proxy reads this int before deciding whether to
                    // unparcel.
                    if (null != isInDeliveryMode) {
                        reply.writeInt(1);
                        isInDeliveryMode.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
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
                        getPackageDeliveryStatus.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
            }
            // Codes not handled above fall back to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        static class Proxy implements IRabbitService {

            private IBinder mRemote;

            Proxy(IBinder remote) {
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
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                Bundle _result;
                try {
                    _data.writeInterfaceToken("com.amazon.rabbit.android.aidl.IRabbitService");
                    // Flags 0 makes a synchronous call that blocks until the service writes the
                    // reply.
                    mRemote.transact(TRANSACTION_getPackageDeliveryStatus, _data, _reply, 0);
                    // Rethrows on this thread any exception the service side wrote into the reply
                    // header.
                    _reply.readException();
                    // Mirrors the Stub's presence flag: 0 yields a null result, and anything else
                    // means a Bundle follows in the reply.
                    if (0 != _reply.readInt()) {
                        _result = Bundle.CREATOR.createFromParcel(_reply);
                    } else {
                        _result = null;
                    }
                } finally {
                    // Runs in finally, so both pooled parcels go back to the pool even when
                    // transact or readException throws.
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
                    mRemote.transact(TRANSACTION_isInDeliveryMode, _data, _reply, 0);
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
    }
}
