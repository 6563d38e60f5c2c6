/*
 * Queues messages tagged with a flow and a severity until a caller drains them.
 * getPendingNotifications returns everything queued so far and empties the queue, so each
 * notification is handed out once.
 */
package com.amazon.trans.storeapp.util;

import java.util.ArrayList;
import java.util.List;

public class StoreFrontNotificationManager {
	
	private final List<Notification> notifications = new ArrayList<Notification>();
	
	public void addNotification(String message, FlowType flowType,NotificationType type){
		notifications.add(new Notification(message, flowType,type));
	}

	public List<Notification> getPendingNotifications() {
		// Copies before clearing, so the returned list keeps its entries; a repeat call with
		// nothing added returns an empty list.
		ArrayList<Notification> result = new ArrayList<Notification>(notifications);
		notifications.clear();
		return result;
	}

	public static enum FlowType {
		DROPOFF, PICKUP;
	}

	public static class Notification {
		private final String message;
		private final NotificationType type;
		private final FlowType flowType;

		public Notification(
				String message,
				FlowType flowType,
				NotificationType type) {
			this.message = message;
			this.type = type;
			this.flowType = flowType;
		}

		public FlowType getFlowType() {
			return this.flowType;
		}

		public String getMessage() {
			return this.message;
		}

		public NotificationType getType() {
			return this.type;
		}
	}

	public static enum NotificationType {
		NORMAL, ERROR;
	}
}
