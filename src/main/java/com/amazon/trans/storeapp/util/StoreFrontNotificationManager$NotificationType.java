package com.amazon.trans.storeapp.util;

/**
 * Lets the display side choose styling for a notification.
 */
public enum StoreFrontNotificationManager$NotificationType {
	NORMAL, ERROR;
}
