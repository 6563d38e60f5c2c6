package com.amazon.rabbit.android.aidl;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Both calls may return null bundles; remote failures surface as RemoteException.
 */
public interface IRabbitService extends IInterface {


    public Bundle getPackageDeliveryStatus() throws RemoteException;

    public Bundle isInDeliveryMode() throws RemoteException;

}
