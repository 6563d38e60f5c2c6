package com.amazon.trans.storeapp.constants;

import com.amazon.trans.storeapp.easy.R;
import com.amazon.trans.storeapp.util.ResUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Each constant carries its facade code, display text, transient flag, final flag and reason code,
 * in that order.
 */
public enum ShipmentStatus {
    /**
     * Descriptions are looked up once, when the enum class is first initialised, so the text stays
     * in the locale active at that moment.
     */
    DISPATCHED("Dispatched", ResUtils.getString(R.string.desc_packageStatus_dispatched), true, false, ""),
    RECEIVED("ReceivedAtStore", ResUtils.getString(R.string.desc_packageStatus_received), false, false, "NS"),
    COLLECTED("Pickedup", ResUtils.getString(R.string.desc_packageStatus_collected), true, false, "NS"),
    DELIVERED("DeliveredToCustomer", ResUtils.getString(R.string.desc_packageStatus_delivered), true, false, "NS"),
    /**
     * READY_TO_RETURN and CULLED share one description resource, as do IN_TRANSIT_TO_STORE and
     * DISPATCHED, so their display text is the same.
     */
    READY_TO_RETURN("ReadyToReturn", ResUtils.getString(R.string.desc_packageStatus_culled), false, false, ""),
    CULLED("Culled", ResUtils.getString(R.string.desc_packageStatus_culled), false, false, ""),
    RETURNED("ReturnedToCarrier", ResUtils.getString(R.string.desc_packageStatus_returned), true, true, "NS"),
    LOST("Lost", ResUtils.getString(R.string.desc_packageStatus_lost), false, true, "AH"),
    MISSING("Missing", ResUtils.getString(R.string.desc_packageStatus_missing), false, true, "AH"),
    REJECTED("RejectedByCustomer", ResUtils.getString(R.string.desc_packageStatus_rejected), false, false, "08-01"),
    OUT_FOR_DELIVERY("OutForDelivery", ResUtils.getString(R.string.desc_packageStatus_outForDelivery), true, false, ""),
    HOLD_FOR_CUSTOMER_INSTRUCTION("HoldForCustomerInstruction", ResUtils.getString(R.string.desc_packageStatus_holdForCustomerInstruction), true, false, ""),
    HOLD_FOR_REDELIVERY("HoldForRedelivery", ResUtils.getString(R.string.desc_packageStatus_holdForRedelivery), true, false, ""),
    CUSTOMER_RETURNED("CustomerReturnedToStore", ResUtils.getString(R.string.desc_packageStatus_creturnedToStore), false, false, ""),
    IN_TRANSIT_TO_STORE("InTransitToStore", ResUtils.getString(R.string.desc_packageStatus_dispatched), true, false, ""),
    DELIVERY_ATTEMPTED("DeliveryAttempted", ResUtils.getString(R.string.desc_packageStatus_deliveryattempted), false, false, ""),
    /**
     * UNKNOWN uses literal text rather than a resource and is left out of all three derived lists.
     */
    UNKNOWN("UNKNOWN", "Unknown", false, false, "");

    /**
     * Keyed by facade code, so codes must stay unique; a duplicate would replace the earlier
     * constant in the map.
     */
    private static final HashMap<String, ShipmentStatus> codeStatusMap = new HashMap<>();
    private static final ArrayList<ShipmentStatus> persistentStatusList;
    private static final ArrayList<ShipmentStatus> intermediateStatusList;
    private static final ArrayList<ShipmentStatus> finalStatusList;

    static {
        // The static block runs after every constant is constructed, so values() is complete here.
        for (ShipmentStatus status : values()) {
            codeStatusMap.put(status.getFacadeCode(), status);
        }
        //Filtering out Transient status
        persistentStatusList = new ArrayList<>();
        for (ShipmentStatus status : values()) {
            // 8 of the 16 non-UNKNOWN statuses are non-transient and end up here.
            if (!status.isTransient() && !status.equals(ShipmentStatus.UNKNOWN)) {
                persistentStatusList.add(status);
            }
        }

        //Filtering out Final status
        intermediateStatusList = new ArrayList<>();
        for (ShipmentStatus status : values()) {
            // Intermediate and final together split the 16 non-UNKNOWN statuses, 13 and 3, while a
            // persistent status can also appear in either of them.
            if (!status.isFinal() && !status.equals(ShipmentStatus.UNKNOWN)) {
                intermediateStatusList.add(status);
            }
        }

        //Filtering out Intermediate status
        finalStatusList = new ArrayList<>();
        for (ShipmentStatus status : values()) {
            if (status.isFinal() && !status.equals(ShipmentStatus.UNKNOWN)) {
                finalStatusList.add(status);
            }
        }
    }

    private String mCode = "";
    private String mDescription = "";
    private boolean isTransient = false;
    private boolean isFinal = false;
    private String reasonCode = "";

    ShipmentStatus(String code, String description, boolean isTransient, boolean isFinal, String reasonCode) {
        mCode = code;
        mDescription = description;
        this.isTransient = isTransient;
        this.isFinal = isFinal;
        this.reasonCode = reasonCode;
    }

    /**
     * Get a List of Shipment Status which are termed Final Status
     * IE. Lost, Missing, Returned to Carrier
     *
     * @return ArrayList of ShipmentStatus
     */
    public static ArrayList<ShipmentStatus> getFinalStatusList() {
        // The same list instance is returned on every call, so any change a caller makes is seen
        // by all other callers.
        return finalStatusList;
    }

    /**
     * Get a List of Shipment Status which are termed as Intermediate status
     * Intermediate status are status which needs to flow through before going to Final Status
     * IE. Received, Pickedup, Culled, Deliveredtocustomer.
     *
     * @return ArrayList of ShipmentStatus
     */
    public static ArrayList<ShipmentStatus> getIntermediateStatusList() {
        return intermediateStatusList;
    }

    /**
     * Get a List of Shipment Status which are termed as persistent status
     * Persistent status are status which is not transient and is not Unknown.
     * IE. Received, Culled, Lost, Missing.
     * Status which are excluded are Dispatched, Pickedup, Deliveredtocustomer, ReturnedToCarrier
     *
     * @return ArrayList of ShipmentStatus
     */

    public static ArrayList<ShipmentStatus> getPersistentStatusList() {
        return persistentStatusList;
    }

    /**
     * Fetches ShipmentStatus for the respective facade status string.
     * Returns DISPATCHED if the given facade string cannot be mapped to a enum off ShipmentStatus
     *
     * @param status String value of the shipment status.
     * @return the enum for ShipmentStatus
     */
    public static ShipmentStatus getShipmentStatus(String status) {
        // Lookup is case-sensitive; null or an unmatched code gives DISPATCHED, and UNKNOWN comes
        // back only for the exact string "UNKNOWN".
        if (status != null && codeStatusMap.containsKey(status)) {
            return codeStatusMap.get(status);
        } else {
            return DISPATCHED;
        }
    }

    /**
     * @return a list of all the available statues
     */
    public static ArrayList<ShipmentStatus> getStatusList() {
        // A new list on each call, UNKNOWN included, so callers may change it freely.
        return new ArrayList<>(Arrays.asList(ShipmentStatus.values()));
    }

    /**
     * Depicts whether the status depicts that the package is within store
     *
     * @param status status of the package
     * @return true id status is Received / HoldForRedelivery / ReadyToReturn, else false
     */
    public static boolean isInStoreStatus(ShipmentStatus status) {
        // A null status returns false.
        return ShipmentStatus.RECEIVED == status || ShipmentStatus.HOLD_FOR_REDELIVERY == status || ShipmentStatus.READY_TO_RETURN == status;
    }

    /**
     * Depicts whether the status depicts that the package is with store and still needs to be delivered to the customer
     *
     * @param status status of the package
     * @return true if status is Out for delivery/ Delivery Attempted
     */
    public static boolean isWithStoreForDeliveryStatus(ShipmentStatus status) {
        return ShipmentStatus.DELIVERY_ATTEMPTED == status || ShipmentStatus.OUT_FOR_DELIVERY == status;
    }

    public final String getFacadeCode() {
        return mCode;
    }

    public final String getDescription() {
        return mDescription;
    }

    public final boolean isFinal() {
        return isFinal;
    }

    public final boolean isTransient() {
        return isTransient;
    }

    public final String getReasonCode() {
        return reasonCode;
    }

    class FacadeShipmentStatus {

        private static final String DISPATCHED = "Dispatched";
        private static final String RECEIVED_AT_STORE = "ReceivedAtStore";
        private static final String PICKED_UP = "Pickedup";
        private static final String DELIVERED_TO_CUSTOMER = "DeliveredToCustomer";
        private static final String READY_TO_RETURN = "ReadyToReturn";
        private static final String CULLED = "Culled";
        private static final String RETURNED_TO_CARRIER = "ReturnedToCarrier";
        private static final String LOST = "Lost";
        private static final String MISSING = "Missing";
        private static final String REJECTED_BY_CUSTOMER = "RejectedByCustomer";
        private static final String OUT_FOR_DELIVERY = "OutForDelivery";
        private static final String HOLD_FOR_CUSTOMER_INSTRUCTION = "HoldForCustomerInstruction";
        private static final String HOLD_FOR_REDELIVERY = "HoldForRedelivery";
        private static final String CUSTOMER_RETURNED_TO_STORE = "CustomerReturnedToStore";
        private static final String IN_TRANSIT_TO_STORE = "InTransitToStore";
        private static final String DELIVERY_ATTEMPTED = "DeliveryAttempted";

        private FacadeShipmentStatus() {
        }

    }
}
