package com.amazon.trans.storeapp.service.facade.model;

/**
 * Plain string constants with no instances. The constructor throws, so even reflective
 * construction fails.
 */
public class Purpose {

	/**
	 * Purpose of package interaction - door delivery
	 */
	public final static String DOOR_DELIVERY = "DOOR_DELIVERY";

	/**
	 * Purpose of package interaction - door pickup
	 */
	public final static String DOOR_PICKUP = "DOOR_PICKUP";

	/**
	 * Purpose of package interaction - access point pickup
	 */
	public final static String ACCESS_POINT_PICKUP = "ACCESS_POINT_PICKUP";

	/**
	 * Purpose of package interaction - access point drop
	 */
	public final static String ACCESS_POINT_DROP = "ACCESS_POINT_DROP";

	private final static String[] values = { DOOR_DELIVERY, DOOR_PICKUP,
			ACCESS_POINT_PICKUP, ACCESS_POINT_DROP };

	private Purpose() {
		throw new UnsupportedOperationException();
	}

	/**
	 * Returns the shared array itself, so a caller writing into it changes what every later caller
	 * sees.
	 */
	public static String[] values() {
		return values;
	}
}
