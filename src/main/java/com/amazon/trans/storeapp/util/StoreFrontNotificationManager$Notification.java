package com.amazon.trans.storeapp.util;

/**
 * Immutable notification. The constructor takes flow before type, which differs from the field
 * order.
 */
public class StoreFrontNotificationManager$Notification {
	private final String message;
	private final StoreFrontNotificationManager$NotificationType type;
	private final StoreFrontNotificationManager$FlowType flowType;

	public StoreFrontNotificationManager$Notification(
			String message,
			StoreFrontNotificationManager$FlowType flowType,
			StoreFrontNotificationManager$NotificationType type) {
		this.message = message;
		this.type = type;
		this.flowType = flowType;
	}

	public StoreFrontNotificationManager$FlowType getFlowType() {
		return this.flowType;
	}

	public String getMessage() {
		return this.message;
	}

	public StoreFrontNotificationManager$NotificationType getType() {
		return this.type;
	}
}
