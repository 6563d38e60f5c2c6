package com.amazon.identity.auth.device;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads values from an application's manifest meta-data.
 */
public final class AppMetadata
{
    private static final String TAG = AppMetadata.class.getName();
    
    private AppMetadata ()
    {
    }

    /**
     * gets a Boolean value from specified key from the application manifest meta-data
     * 
     * @param context Context
     * @param packageName package name
     * @param key key in the meta-data.
     * @return the Boolean value; false if the meta-data cannot be read or the key does not exist
     */
    public static Boolean getBooleanMetadata (final Context context, final String packageName, final String key)
    {
        final Bundle data = AppMetadata.getApplicationMetaData(context, packageName);
        
        if (data == null)
        {
            return Boolean.FALSE;
        }
        else
        {
            return Boolean.valueOf(data.getBoolean(key, false));
        }
    }
    
    /**
     * gets a List<String> from the '|'-separated value of specified key
     * 
     * @param context Context
     * @param packageName package name
     * @param key key in the meta-data
     * @return a List<String> of the tokens in the value. 
     * If the value is null or empty, an empty ArrayList is returned.
     */
    public static List<String> getStringListMetadata (final Context context, final String packageName, final String key)
    {
        final List<String> packages = new ArrayList<String>();
        final String value = AppMetadata.getStringMetadata(context, packageName, key);
        if (!TextUtils.isEmpty(value))
        {
            final String[] packageArray = value.split("\\|");
            for (String current : packageArray)
            {
                packages.add(current);
            }
        }
        return packages;
    }
    
    /**
     * gets string value from specified key from the application manifest meta-data
     * 
     * @param context Context
     * @param packageName package name
     * @param key key in the meta-data
     * @return string value, null if the meta-data cannot be read or the key does not exist.
     */
    public static String getStringMetadata (final Context context, final String packageName, final String key)
    {
        final Bundle data = AppMetadata.getApplicationMetaData(context, packageName);
        return data == null ? null : data.getString(key);
    }
    
    /**
     * gets string value from specified key from the package's own manifest meta-data
     * 
     * @param context Context
     * @param key key in the meta-data
     * @return string value, null if the meta-data cannot be read or the key does not exist.
     */
    public static String getOwnMetadata(final Context context, final String key)
    {
        return AppMetadata.getStringMetadata(context, context.getPackageName(), key);
    }

    /**
     * Retrieve meta data from the application
     * @param context Context from the System
     * @param packageName package name
     * @return a {@link Bundle} with the application specific meta-data 
     */
    private static Bundle getApplicationMetaData(final Context context, final String packageName) {
        Bundle data = null;
        try
        {
            final ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            if (info == null)
            {
                AuthLogger.warn(TAG, "Could not get application meta data for installed package " + packageName + '.');
            }
            else
            {
                data = info.metaData;
            }
        }
        catch (final PackageManager.NameNotFoundException nnfe)
        {
            AuthLogger.error(TAG, "Could not get meta data for the application", nnfe);
        }
        return data;
    }
}
