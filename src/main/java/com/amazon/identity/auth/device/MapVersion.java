/*
 * Lazily creates one shared MapVersion that holds a fixed version name and a numeric code packed
 * from fixed major and minor parts.
 */
package com.amazon.identity.auth.device;

public final class MapVersion {
    private static final String TAG = MapVersion.class.getName();
    
    private static MapVersion instance;
    public final int versionCode;
    public final String versionName;
    public final int majorVersion = 13;
    public final int minorVersion = 50002;

    /**
     * Synchronized so that concurrent first calls create just one instance.
     */
    public static synchronized MapVersion getInstance() {
        if (instance != null) {
            return instance;
        }
        
        instance = new MapVersion("MAPAndroidLib-1.1.240210.0");
        return instance;
    }

    public MapVersion(String versionName) {
        this.versionName = versionName;
        // Field initializers run before this body, so 13 and 50002 give the code 130050002.
        this.versionCode = majorVersion * 10000000 + minorVersion;
    }

    public static String getVersionCodeAsString() {
        return String.valueOf(getInstance().versionCode);
    }

    @Override
    public final String toString() {
        return versionCode + " / " + versionName;
    }
}
