/*
 * Shared constants: intent extra keys read by the update checker, the default check interval,
 * realm-to-endpoint addresses and the JSON keys AppManifest looks up in manifest maps.
 */
package com.amazon.madsota.common;

import java.util.HashMap;
import java.util.Map;

public class Constants {
	public static int BUFFER_SIZE = 8192;
	/**
	 * Milliseconds, since the checker passes it to Handler.postDelayed: 60 * 1000 = 60000, one
	 * minute.
	 */
	public static final long DEFAULT_INTERVAL = 60 * 1000;
    public static final String INTENT_CHECK_INTERVAL = "CheckInterval";
    public static final String INTENT_PARAMS = "Params";
	  public static final String INTENT_CURRENT_VERSION = "CurrentVersion";
	  public static final String INTENT_DIRECT_ID = "DirectId";
	
    /**
     * Two-part pattern matching the REALM_TO_URL keys: formatting "NA" and "Prod" gives "NA-Prod".
     */
    public static final String REALM_FORMAT = "%s-%s";
    /**
     * Keys are region-stage pairs, and values are base addresses of the distribution endpoint for
     * that realm.
     */
    public static final Map REALM_TO_URL = new HashMap();
    static {
        REALM_TO_URL.put("EU-Prod", "https://switchyard-eu.amazon.com/distribution/app");
        REALM_TO_URL.put("NA-Prod", "https://switchyard-na.amazon.com/distribution/app");
        REALM_TO_URL.put("FE-Prod", "https://switchyard-fe.amazon.com/distribution/app");
        REALM_TO_URL.put("CN-Prod", "https://switchyard-cn.amazon.cn/distribution/app");
        REALM_TO_URL.put("EU-Beta", "");
        REALM_TO_URL.put("NA-Beta", "https://switchyard-na.integ.amazon.com/distribution/app");
        REALM_TO_URL.put("EU-PreProd", "https://switchyard-eu-preprod.amazon.com/distribution/app");
        REALM_TO_URL.put("NA-PreProd", "https://switchyard-na-preprod.amazon.com/distribution/app");
        REALM_TO_URL.put("FE-PreProd", "https://switchyard-fe-preprod.amazon.com/distribution/app");
        REALM_TO_URL.put("CN-PreProd", "https://switchyard-cn-preprod.amazon.cn/distribution/app");
    }
	/**
	 * Keys of the per-version maps in AppManifest's download list; UPDATE_TYPE is read from its
	 * update type map instead.
	 */
	public static final String APP_URL = "appUrl";
    public static final String APP_NAME = "appName";

    public static final String UPDATE_TYPE = "updateType";
    public static final String BINARY_FILE_NAME = "binaryFileName";
    public static final String APP_VERSION = "appVersion";
}
