package com.amazon.trans.storeapp.util;

/**
 * Tags a notification with the flow that raised it.
 */
public enum StoreFrontNotificationManager$FlowType {
	DROPOFF, PICKUP;
}
