/*
 * Converts Bundles, collections of string maps and Serializable objects to and from Base64 text by
 * way of a Parcel. Each write path obtains a Parcel, writes the value into it, marshals its bytes
 * to Base64 and recycles it. Each read path decodes the Base64 into a fresh Parcel, rewinds it and
 * reads the value back. A string from bundleToString is read with deserializeBundle, and one from
 * serializeCollection with deserializeCollection or deserializeObject.
 */
package com.amazon.identity.auth.device;

import android.os.Bundle;
import android.os.Parcel;
import android.util.Base64;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Utility class for serializing Java objects for inter-process communications.
 */
@Deprecated
public final class BundleSerializer
{
    private static final String TAG = BundleSerializer.class.getName();

    private BundleSerializer()
    {
    }

    /**
     * Returns null for a null bundle; otherwise the Base64 text, with default flags, of a
     * marshalled parcel holding the bundle.
     */
    public static String bundleToString(final Bundle bundle)
    {
        final String parcelString;
        if (bundle == null)
        {
            parcelString = null;
        }
        else
        {
            final Parcel parcel = Parcel.obtain();
            try
            {
               parcel.writeBundle(bundle);
               parcelString = parcelToBase64(parcel);
            }
            finally
            {
                // Recycling in finally returns the pooled Parcel even when writing or encoding
                // throws.
                parcel.recycle();
            }
        }
            
        return parcelString;
    }

    /**
     * Returns null for null input, and also when any step of decoding or reading throws; such
     * failures are logged as a warning and never reach the caller.
     */
    public static Bundle deserializeBundle(final String parcelString)
    {
        Bundle bundle = null;

        if (parcelString != null)
        {
            try
            {
                final Parcel parcel = base64ToParcel(parcelString);
                if (parcel == null)
                {
                    // Nothing to do here.
                }
                else
                {
                    try
                    {
                        bundle = parcel.readBundle();
                    }
                    finally
                    {
                        parcel.recycle();
                    }
                }
            }
            catch (final Exception e)
            {
                AuthLogger.warn(TAG, "Failed to deserialize parcel", e);
            }
        }
        
        return bundle;
    }

    /**
     * Serializes a collection of maps that contain String-String key-value pairs
     * @param collection Collection to serialize
     * @return the serialized collection as a String
     */
    public static String serializeCollection(final Collection<Map<String, String>> collection)
    {
        String parcelString = null;
        if (collection == null)
        {
            // do nothing
        }
        else
        {
            final Parcel parcel = Parcel.obtain();
            try
            {
                final ArrayList<Map<String, String>> list = new ArrayList<Map<String, String>>();
                
                for(final Map<String, String> map : collection)
                {
                    // Copying every map into a HashMap inside an ArrayList gives writeSerializable
                    // an object graph that is Serializable, whatever Map or Collection types the
                    // caller passed.
                    list.add(new HashMap<String, String>(map));
                }
                
                parcel.writeSerializable(list);
                parcelString = parcelToBase64(parcel);
            }
            finally
            {
                parcel.recycle();
            }
        }
        return parcelString;
    }

    /**
     * Will deserialize a Collection of Map&lt;String, String&gt; that was serialized via
     * {@link #serializeCollection(Collection)}
     * @param parcelString String created by {@link #serializeCollection(Collection)}
     * @return the deserialized collection
     */
    public static Collection<Map<String, String>> deserializeCollection(final String parcelString)
    {
        Collection<Map<String, String>> collection = null;

        if (parcelString != null)
        {
            // Unlike deserializeBundle, failures while decoding or reading are not caught here and
            // reach the caller.
            final Parcel parcel = base64ToParcel(parcelString);
            if (parcel != null)
            {
                try
                {
                    // The cast is unchecked, so if the stored Collection holds something other
                    // than string maps, the error surfaces only when its elements are used.
                    @SuppressWarnings("unchecked")
                    // We manually know what type of data it is so we will cast
                    Collection<Map<String, String>> objectCollection = (Collection<Map<String, String>>)parcel.readSerializable();
                    collection = objectCollection;
                }
                finally
                {
                    parcel.recycle();
                }
            }
        }
        return collection;
    }

    public static Serializable deserializeObject(final String parcelString)
    {
        Serializable serializable = null;

        if (parcelString == null)
        {
            // Do nothing
        }
        else
        {
            // Exceptions from decoding or reading propagate to the caller here as well.
            final Parcel parcel = base64ToParcel(parcelString);
            try
            {
                serializable = parcel.readSerializable();
            }
            finally
            {
                parcel.recycle();
            }
        }
        return serializable;
    }

    private static Parcel base64ToParcel(final String parcelString)
    {
        Parcel parcel = null;
        // Flag 0 is Base64.DEFAULT, matching the encoding used in parcelToBase64.
        byte[] bytes = Base64.decode(parcelString, 0);
        if (bytes != null)
        {
            parcel = Parcel.obtain();
            parcel.unmarshall(bytes, 0, bytes.length);
            // unmarshall leaves the position after the data, so rewinding to 0 is needed for the
            // following read to see the stored value.
            parcel.setDataPosition(0);
        }
        return parcel;
    }

    private static String parcelToBase64(final Parcel parcel)
    {
        return Base64.encodeToString(parcel.marshall(), 0);
    }
    
}
