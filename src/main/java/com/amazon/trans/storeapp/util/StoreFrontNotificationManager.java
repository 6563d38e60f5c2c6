package com.amazon.trans.storeapp.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Buffers notifications in insertion order until a reader drains them.
 */
public class StoreFrontNotificationManager {
	
	private final List<StoreFrontNotificationManager$Notification> notifications = new ArrayList<StoreFrontNotificationManager$Notification>();
	
	public void addNotification(String message, StoreFrontNotificationManager$FlowType flowType,StoreFrontNotificationManager$NotificationType type){
		notifications.add(new StoreFrontNotificationManager$Notification(message, flowType,type));
	}

	/**
	 * Returns a copy and empties the buffer, so each notification is handed out only once.
	 */
	public List<StoreFrontNotificationManager$Notification> getPendingNotifications() {
		ArrayList<StoreFrontNotificationManager$Notification> result = new ArrayList<StoreFrontNotificationManager$Notification>(notifications);
		notifications.clear();
		return result;
	}
}
