// Stand-in for the sign-in library's (MAP) ContextProvider: the application context, through which the
// bundled MAP code reaches its own services ("dcp_account_manager", "dcp_device_info", "sso_platform")
// by getSystemService.
package com.amazon.identity.auth.device;

import android.content.Context;
import android.content.ContextWrapper;

import com.amazon.identity.auth.device.api.MAPAccountManager;

public class ContextProvider extends ContextWrapper {

    private static ContextProvider instance;

    private ContextProvider(final Context base) {
        super(base);
    }

    public static synchronized ContextProvider from(final Context context) {
        if (context instanceof ContextProvider) {
            return (ContextProvider) context;
        }
        if (instance == null) {
            instance = new ContextProvider(context.getApplicationContext());
        }
        return instance;
    }

    public static ContextProvider getInstance(final Context context) {
        return from(context);
    }

    @Override
    public Object getSystemService(final String name) {
        if ("dcp_account_manager".equals(name)) {
            return new AccountManagerWrapper(this);
        } else if ("dcp_device_info".equals(name)) {
            return DeviceDataManager.getDeviceInfo(this);
        } else if ("sso_platform".equals(name)) {
            return new SsoPlatformService(this);
        }
        return super.getSystemService(name);
    }

    public DeviceSnapshotProvider getDeviceSnapshotProvider() {
        return new DeviceSnapshotProvider(this);
    }

    /** Describes the device's MAP state in one line, for debugging. */
    public static final class DeviceSnapshotProvider {

        private final Context context;

        DeviceSnapshotProvider(final Context context) {
            this.context = context;
        }

        public String getDeviceSnapshot() {
            return "MAP " + MapVersion.getInstance() + ", package " + context.getPackageName()
                    + ", device type " + DeviceTypeReader.getDeviceType(context)
                    + ", primary account " + (new MAPAccountManager(context).getAccount() != null ? "registered" : "none");
        }
    }
}
