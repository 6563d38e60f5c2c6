/*
 * Fixed grouping attributes that MadsRabbitAppUpdateParams copies into each new instance, plus a
 * retry count of 3 for manifest requests.
 */
package com.amazon.trans.storeapp.util;

public final class MadsRabbitAppGroupingAttributes {
    // Rabbit App Grouping Attributes
    public static final String APP_DOMAIN = "Prod";
    public static final String CLIENT_ID = "IHSRABBIT_IN";
    public static final String USER_COUNTRY = "IN";
    /**
     * Shows up in the query string as an empty serviceAreaId value.
     */
    public static final String USER_SERVICE_AREA_ID = "";
    public static final String USER_DA_TYPE = "IHS_STORE";
    public static final String USER_PROGRAM_TYPE = "AMZL_OPS";

    public static final String CURRENT_APP_VERSION = "3.0.x.x";
    public static final int MANIFEST_RETRY_COUNT = 3;

}
