/*
 * Holds an intent action, screen name strings and delivery status codes taken from the StatusCode
 * enum of the imported aidl library. The status strings are resolved when this class loads, and
 * two lists group them by purpose.
 */
package com.amazon.trans.storeapp.constants;

import com.rabbit.amazon.android.aidl.status.StatusCode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RabbitAppConstants
{
    public static final String RABBIT_SDK_LAUNCH_ACTION_NAME = "com.amazon.rabbit.RabbitSDK.RABBIT_SDK_LAUNCH_ACTION";
/**
 * RABBIT ACTIVITIES NAME
 */
    public static final String RABBIT_ITINERARY_ACTIVITY_NAME = "Itinerary";
    public static final String RABBIT_PICKUP_ACTIVITY_NAME = "Pickup";
    public static final String RABBIT_ACTIVITY_FEEDBACK = "Feedback";
    public static final String RABBIT_ACTIVITY_DEBUG_INFO = "AppInfo";
/**
 * Status codes returned by the Rabbit app
 * for a delivery attempt.
 */
    public static final String RABBIT_DELIVERED_TR_OBJECT_STATUS_CODE = StatusCode.DELIVERED.getCodeValue();
    public static final String RABBIT_PARTIALLY_DELIVERED_TR_OBJECT_STATUS_CODE = StatusCode.PARTIALLY_DELIVERED.getCodeValue();
    public static final String RABBIT_REJECTED_TR_OBJECT_STATUS_CODE = StatusCode.REJECTED.getCodeValue();

    /**
     * Accepts all three outcomes of a delivery attempt, the rejected one included.
     */
    public static final List<String> RABBIT_TR_OBJECT_STATUS_CODE_LIST_FOR_DELIVERY =
                new ArrayList<String>(Arrays.asList(RABBIT_DELIVERED_TR_OBJECT_STATUS_CODE,
                                                    RABBIT_PARTIALLY_DELIVERED_TR_OBJECT_STATUS_CODE,
                                                    RABBIT_REJECTED_TR_OBJECT_STATUS_CODE));

    /**
     * Same as the delivery list minus the rejected code, so a REJECTED status is in the first list
     * but not in this one.
     */
    public static final List<String> RABBIT_TR_OBJECT_STATUS_CODE_LIST_FOR_EOD =
            new ArrayList<String>(Arrays.asList(RABBIT_DELIVERED_TR_OBJECT_STATUS_CODE,
                                                RABBIT_PARTIALLY_DELIVERED_TR_OBJECT_STATUS_CODE));

}
