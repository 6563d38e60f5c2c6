/*
 * Holds AndroidManifest permission names as compile-time string constants inside a nested
 * permission class, so code can name a permission without repeating its literal.
 */
package com.amazon.trans.storeapp;

/**
 * Top level class for AndroidManifest permission names.
 */
public final class Manifest {
  public static final class permission {
    public static final String AUTH_SDK="com.amazon.identity.auth.device.perm.AUTH_SDK";

    public static final String CALL_AMAZON_DEVICE_INFORMATION_PROVIDER="com.amazon.identity.permission.CALL_AMAZON_DEVICE_INFORMATION_PROVIDER";

    public static final String CAN_CALL_MAP_INFORMATION_PROVIDER="com.amazon.identity.permission.CAN_CALL_MAP_INFORMATION_PROVIDER";

    /**
     * Unlike the other values, this one sits under the app's own package prefix.
     */
    public static final String C2D_MESSAGE="com.amazon.trans.storeapp.easy.permission.C2D_MESSAGE";

    public static final String RABBIT_SDK="com.amazon.rabbit.android.permission.RABBIT_SDK";

    public static final String READ_PRELOAD_DEVICE_INFO_PROVIDER="com.amazon.appmanager.preload.permission.READ_PRELOAD_DEVICE_INFO_PROVIDER";

    /**
     * The constant's name is the last dotted segment of its value.
     */
    public static final String changed="com.amazon.dcp.sso.permission.AmazonAccountPropertyService.property.changed";
  }
}
