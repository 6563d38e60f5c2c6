package com.amazon.trans.storeapp.constants;

/**
 * Mode of the application, named by the APP_MODE config value. PICKUP reads the "Pickup" section
 * of the app config, PICKUP_AND_DELIVERY the "PickupAndDelivery" section.
 */
public enum StoreAppMode {
    PICKUP, PICKUP_AND_DELIVERY
}
