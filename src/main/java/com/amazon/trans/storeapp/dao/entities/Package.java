/*
 * Holds one package as the app's local model, built from several service response shapes (the
 * facade Package, StorePackage, StormPackage, a JSON object, payment details) or from a bare
 * tracking id, and converted back to a facade StorePackage for requests. Each source constructor
 * turns missing data into placeholders such as "NA", UNKNOWN enums or default names. Cull or
 * departure times become a "MM dd,yyyy" pickup deadline string. The object also travels between
 * Android components as a Parcelable, where writeToParcel and readFromParcel must list fields in
 * the same order; PackageCreator drives the reading side. Equality and hashing use only the
 * tracking id.
 */
package com.amazon.trans.storeapp.dao.entities;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.amazon.trans.storeapp.constants.PackageType;
import com.amazon.trans.storeapp.constants.PaymentMethod;
import com.amazon.trans.storeapp.constants.Reason;
import com.amazon.trans.storeapp.constants.ShipmentStatus;
import com.amazon.trans.storeapp.dao.ModelTranslator;
import com.amazon.trans.storeapp.easy.R;
import com.amazon.trans.storeapp.service.facade.model.ClientInfo;
import com.amazon.trans.storeapp.service.facade.model.PaymentDetails;
import com.amazon.trans.storeapp.service.facade.model.StorePackage;
import com.amazon.trans.storeapp.service.storm.model.StormPackage;
import com.amazon.trans.storeapp.util.ResUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Model class definition for Package.
 */
public class Package implements Parcelable, ModelTranslator {
    private static final String TAG = "Package";
    /**
     * Android looks this field up by name to rebuild packages from a parcel; the creator calls the
     * Parcel constructor below.
     */
    public static final Parcelable.Creator<Package> CREATOR = new PackageCreator();
    private String packageId;
    private String trackingId;
    private String pickupCode;
    /**
     * Only setReason fills this; no constructor or parcel round trip sets it.
     */
    private Reason reason;
    private String location;
    private PaymentMethod paymentMethod;
    private com.amazon.trans.storeapp.dao.entities.Amount amount;
    /**
     * Can stay null when the facade Package has no sub-state, so toStorePackage and writeToParcel
     * check for null before reading its code.
     */
    private ShipmentStatus status;
    /**
     * Free text whose form depends on the constructor: a localized description, a raw purpose
     * code, or the pickup type's code as a fallback.
     */
    private String purpose;
    private Date lastUpdated;
    private Date expectedDate;
    /**
     * Already-formatted display text, not a date; holds "NA" when the source time is missing or
     * unparsable.
     */
    private String pickupDeadline;
    private CustomerInfo recipientInfo;
    private DropperInfo dropperInfo;
    /**
     * Text form of the source object, returned by toString; "NA" for packages built without a
     * source.
     */
    private String jsonString;
    private PackageType packageType;
    private String customAttributes;
    private String clientId;
    private String undeliverableReasonCode;

    /**
     * Restores fields in the order writeToParcel wrote them; see readFromParcel.
     */
    public Package(Parcel source) {
        readFromParcel(source);
    }

    /**
     * Maps the facade service Package: the tracking id comes from the client reference id, and
     * payment method is fixed to UNKNOWN because nothing here reads one. The raw purpose code sets
     * packageType, while purpose gets a localized label only for the three codes tested below; any
     * other code leaves purpose null.
     */
    public Package(com.amazon.trans.storeapp.service.facade.model.Package servicePackage) {
        packageId = servicePackage.getPackageId();
        trackingId = servicePackage.getClientInfo().getClientReferenceId();
        location = servicePackage.getLocation();
        paymentMethod = PaymentMethod.UNKNOWN;
        recipientInfo = new CustomerInfo(servicePackage.getRecipientInfo().getRecipientName());
        dropperInfo = new DropperInfo(servicePackage.getDropperInfo().getDropperName());
        customAttributes = servicePackage.getCustomAttributes();
        clientId = servicePackage.getClientInfo().getClientId();
        packageType = PackageType.getPackageType(servicePackage.getPurpose());
        if (servicePackage.getPurpose().equals("ACCESS_POINT_PICKUP")){
            this.purpose= ResUtils.getString(R.string.desc_packageType_pickup);
        }
        if (servicePackage.getPurpose().equals("DOOR_DELIVERY")){
            this.purpose= ResUtils.getString(R.string.desc_packageType_delivery);
        }
        if (servicePackage.getPurpose().equals("ACCESS_POINT_DROP")){
            this.purpose= ResUtils.getString(R.string.desc_packageType_cReturnsDrop);
        }
        // A missing sub-state leaves status null rather than mapping it to a fallback status.
        status = servicePackage.getSubState() != null
                ? ShipmentStatus.getShipmentStatus(servicePackage.getSubState())
                : null;
        lastUpdated = servicePackage.getLastUpdated();
        amount = new com.amazon.trans.storeapp.dao.entities.Amount(servicePackage.getAmount());
        undeliverableReasonCode = servicePackage.getUndeliverableReasonCode();
    }

    /**
     * Maps a facade StorePackage; no dropper info is set, so getDropperName returns an empty
     * string for these packages.
     */
    public Package(StorePackage servicePackage) {
        recipientInfo = new CustomerInfo(servicePackage.getCustomerInfo());

        trackingId = servicePackage.getTrackingId();
        packageId = servicePackage.getPackageId();
        amount = new com.amazon.trans.storeapp.dao.entities.Amount(servicePackage.getPackageAmount());
        paymentMethod = PaymentMethod.getPaymentMethod(servicePackage.getPaymentMode());
        // A null or empty purpose falls back to the pickup type's code.
        purpose = !TextUtils.isEmpty(servicePackage.getPurpose()) ? servicePackage.getPurpose() : PackageType.PICKUP.getCode();
        clientId = servicePackage.getClientInfo().getClientId();

        status = ShipmentStatus.getShipmentStatus(servicePackage.getShipmentState());
        location = servicePackage.getPackageLocation();
        // Nothing here reads an update time from the source, so the build time is used.
        lastUpdated = new Date();

        try {
            Log.d(TAG, "cullDateTimestampx " + servicePackage.getCullDate());
            // The cull date arrives as text holding epoch milliseconds; null or non-numeric text
            // throws NumberFormatException and lands on "NA".
            Long cullDateTimestamp = Long.valueOf(servicePackage.getCullDate());
            Log.d(TAG, "cullDateTimestamp " + cullDateTimestamp);
            // Formats as month number, space, day, comma and four-digit year, in the device's
            // default locale and time zone.
            pickupDeadline = new SimpleDateFormat("MM dd,yyyy").format(new Date(cullDateTimestamp));
            Log.d(TAG, pickupDeadline);
        } catch (NumberFormatException | NullPointerException e) {
            pickupDeadline = "NA";
        }

        jsonString = servicePackage.toString();
        undeliverableReasonCode = servicePackage.getUndeliverableReasonCode();
    }

    /**
     * Maps a StormPackage, using resource default names when recipient or dropper info is absent.
     * Amount stays at the Amount no-arg value and payment method at UNKNOWN, because this
     * constructor reads neither from the source.
     */
    public Package(StormPackage servicePackage) {
        recipientInfo = new CustomerInfo(servicePackage.getRecipientInfo() == null ? ResUtils.getString(R.string.recipient_default_value) :
                servicePackage.getRecipientInfo().getRecipientName());

        trackingId = servicePackage.getClientInfo().getClientReferenceId();
        packageId = servicePackage.getPackageId();
        amount = new com.amazon.trans.storeapp.dao.entities.Amount();
        paymentMethod = PaymentMethod.UNKNOWN;
        dropperInfo = new DropperInfo(servicePackage.getDropperInfo() == null ? ResUtils.getString(R.string.dropper_default_value) :
                servicePackage.getDropperInfo().getDropperName());
        // A null sub-state is still passed through getShipmentStatus so that lookup decides the
        // fallback status.
        if (servicePackage.getSubState() == null) {
            status = ShipmentStatus.getShipmentStatus(null);
        } else {
            status = ShipmentStatus.getShipmentStatus(servicePackage.getSubState()
                    .getStateName());
        }
        lastUpdated = servicePackage.getLastUpdated();
        purpose = servicePackage.getPurpose();

        // Falls back to the build time, so lastUpdated is never null after this constructor.
        if (lastUpdated == null)
            lastUpdated = new Date();

        // Any failure, such as a missing arrival window, yields a null expected date instead of
        // aborting construction.
        try {
            expectedDate = servicePackage.getArrivalWindow()
                    .getEndTime();
        } catch (Exception e) {
            expectedDate = null;
        }
        try {
            location = servicePackage.getLocation()
                    .getLocationId();
        } catch (Exception e) {
            location = null;
        }

        try {
            // The departure window's end time serves as the pickup deadline; a missing window or
            // end time reaches the broad catch and becomes "NA".
            Long cullDateTimestamp = servicePackage.getDepartureWindow().getEndTime().getTime();
            Log.d(TAG, "cullDateTimestamp " + cullDateTimestamp);
            pickupDeadline = new SimpleDateFormat("MM dd,yyyy").format(new Date(cullDateTimestamp));
            Log.d(TAG, pickupDeadline);
        } catch (Exception e) {
            pickupDeadline = "NA";
        }

        jsonString = servicePackage.toString();
        packageType = PackageType.getPackageType(servicePackage.getPurpose());
        clientId = servicePackage.getClientInfo().getClientId();
        undeliverableReasonCode = servicePackage.getUndeliverableReasonCode();
    }

    /**
     * Builds a placeholder for a package known only by its tracking id: text fields get "NA" and
     * enums UNKNOWN, so isCod and writeToParcel find a payment method to read.
     */
    public Package(String trackingId) {
        recipientInfo = new CustomerInfo();
        this.trackingId = trackingId;
        packageId = "NA";
        amount = new com.amazon.trans.storeapp.dao.entities.Amount();
        paymentMethod = PaymentMethod.UNKNOWN;
        status = ShipmentStatus.UNKNOWN;
        expectedDate = null;
        location = "NA";
        pickupDeadline = "NA";
        jsonString = "NA";
        packageType = PackageType.UNKNOWN;
        lastUpdated = new Date();
    }

    /**
     * Same placeholders as the tracking-id constructor, but keeps the caller's ids, amount and
     * package type.
     */
    public Package(String trackingId, String packageId, com.amazon.trans.storeapp.dao.entities.Amount amount, PackageType packageType) {
        recipientInfo = new CustomerInfo();
        this.trackingId = trackingId;
        this.packageId = packageId;
        this.amount = amount;
        paymentMethod = PaymentMethod.UNKNOWN;
        status = ShipmentStatus.UNKNOWN;
        expectedDate = null;
        location = "NA";
        pickupDeadline = "NA";
        jsonString = "NA";
        this.packageType = packageType;
        lastUpdated = new Date();
    }

    /**
     * Parses the older REST JSON shape, where packageCurrState holds the package fields and
     * customerInfo and dropperInfo sit beside it. get throws when a top-level key is absent, so
     * callers must handle Exception as well as the explicit throw below.
     */
    @Deprecated
    public Package(JSONObject restPackage) throws Exception {
        JSONObject servicePackage
                = (JSONObject) restPackage.get("packageCurrState");
        JSONObject custInfo
                = (JSONObject) restPackage.get("customerInfo");
        if ((servicePackage != null)
                && (custInfo != null)) {
            recipientInfo = new CustomerInfo(custInfo);
            JSONObject dropperInfo =(JSONObject) restPackage.get("dropperInfo");
            this.dropperInfo = new DropperInfo(dropperInfo);
            // getNotNullString turns missing keys into empty strings, so these fields are never
            // null but may be empty.
            trackingId = getNotNullString(servicePackage, "trackingId");
            packageId = getNotNullString(servicePackage, "packageId");
            amount = new com.amazon.trans.storeapp.dao.entities.Amount((JSONObject) servicePackage.get("packageAmount"));
            paymentMethod
                    = PaymentMethod.getPaymentMethod(getNotNullString(servicePackage, "paymentStatus"));
            status = ShipmentStatus.getShipmentStatus(getNotNullString(servicePackage, "shipmentState"));
            location = getNotNullString(servicePackage, "packageLocation");
            lastUpdated = new Date();
            purpose = getNotNullString(servicePackage, "purpose");
            clientId = getNotNullString(servicePackage, "clientId");

            try {
                Log.d(TAG, "cullDateTimestampx " + getNotNullString(servicePackage, "cullDate"));
                // getNotNullLong returns 0 for a missing cull date, so that case formats time zero
                // instead of falling back to "NA".
                Long cullDateTimestamp = getNotNullLong(servicePackage, "cullDate");
                Log.d(TAG, "cullDateTimestamp " + cullDateTimestamp);
                pickupDeadline = new SimpleDateFormat("MM dd,yyyy").format(new Date(cullDateTimestamp));
                Log.d(TAG, pickupDeadline);
            } catch (NumberFormatException | NullPointerException e) {
                pickupDeadline = "NA";
            }

            jsonString = restPackage.toString();
            // isNull is true for both an absent key and a JSON null, and either case leaves the
            // field null.
            if (!restPackage.isNull("undeliverableReasonCode")) {
                undeliverableReasonCode = (String) restPackage.get("undeliverableReasonCode");
            }
        } else {
            throw new Exception("could not get packageCurrState from object");
        }
    }

    /**
     * Returns the key's long value, or 0 when the key is missing or not numeric, logging the miss.
     */
    private long getNotNullLong(JSONObject object, String attrName) {
        long attrString = 0;
        try {
            attrString = object.getLong(attrName);
        } catch (JSONException e) {
            Log.e(TAG, "No value received from Service for key : " + attrName);
        }
        return attrString;
    }

    /**
     * Returns the key's string value, or an empty string when the key is missing, logging the
     * miss.
     */
    private String getNotNullString(JSONObject object, String attrName) {
        String attrString = "";
        try {
            attrString = object.getString(attrName);
        } catch (JSONException e) {
            Log.e(TAG, "No value received from Service for key : " + attrName);
        }
        return attrString;
    }

    /**
     * Reads in exactly the order writeToParcel writes; changing one method without the other
     * shifts every later field. purpose, reason, expectedDate, customAttributes and
     * undeliverableReasonCode are not in the parcel and come back null, and lastUpdated is reset
     * to the read time.
     */
    private void readFromParcel(Parcel source) {
        packageId = source.readString();
        trackingId = source.readString();
        pickupCode = source.readString();
        location = source.readString();
        // Payment method and status travel as code strings and are mapped back through their enum
        // lookups.
        paymentMethod = PaymentMethod.getPaymentMethod(source.readString());
        amount = source.readParcelable(com.amazon.trans.storeapp.dao.entities.Amount.class.getClassLoader());
        status = ShipmentStatus.getShipmentStatus(source.readString());
        pickupDeadline = source.readString();
        recipientInfo = source.readParcelable(CustomerInfo.class.getClassLoader());
        dropperInfo = source.readParcelable(DropperInfo.class.getClassLoader());
        jsonString = source.readString();
        packageType = (PackageType) source.readSerializable();
        lastUpdated = new Date();
        clientId = source.readString();
    }

    /**
     * Starts from the tracking-id constructor and then overwrites fields. Text fields get the
     * country_na resource string instead of the literal "NA", the cash collected becomes the
     * amount, and purpose stays unset.
     */
    public static Package toPackage(PaymentDetails paymentDetails){
        com.amazon.trans.storeapp.dao.entities.Package aPackage = new com.amazon.trans.storeapp.dao.entities.Package(paymentDetails.getClientInfo().getClientReferenceId());
        aPackage.recipientInfo = new CustomerInfo();
        aPackage.packageId =  paymentDetails.getPackageId();
        aPackage.amount = new com.amazon.trans.storeapp.dao.entities.Amount(paymentDetails.getCashCollected());
        aPackage.paymentMethod= PaymentMethod.UNKNOWN;
        aPackage.status= ShipmentStatus.UNKNOWN;
        aPackage.expectedDate = null;
        aPackage.location = ResUtils.getString(R.string.country_na);
        aPackage.pickupDeadline = ResUtils.getString(R.string.country_na);
        aPackage.jsonString = ResUtils.getString(R.string.country_na);
        aPackage.packageType = PackageType.getPackageType(paymentDetails.getPurpose());
        aPackage.lastUpdated = new Date();
        return aPackage;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Only the tracking id decides equality, and only against exact Package instances, not
     * subclasses; hashCode hashes the same field to stay consistent.
     */
    @Override
    public boolean equals(Object o) {
        boolean isEqual = false;
        if ((o != null) &&
                (o.getClass()
                        .equals(Package.class))) {

            Package aPackage = (Package) o;
            isEqual = trackingId.equals(aPackage.trackingId);
        }
        return isEqual;
    }

    @Override
    public int hashCode() {
        return trackingId != null ? trackingId.hashCode() : 0;
    }

    public com.amazon.trans.storeapp.dao.entities.Amount getAmount() {
        return amount;
    }

    public String getClientId() {
        return clientId;
    }

    /**
     * Reads amount directly, so amount must be set before this is called.
     */
    public double getCodAmount() {
        return amount.getValue();
    }

    public String getCustomAttributes() {
        return customAttributes;
    }

    /**
     * The display name is whatever CustomerInfo.toString() produces.
     */
    public String getCustomerName() {
        return recipientInfo.toString();
    }

    public DropperInfo getDropperInfo() {
        return dropperInfo;
    }

    /**
     * Returns an empty string when no dropper info was set, as with StorePackage and tracking-id
     * builds.
     */
    public String getDropperName() {
        String name = "";
        if (dropperInfo != null) {
            name = dropperInfo.getDropperName();
        }
        return name;
    }

    public Date getExpectedDate() {
        return expectedDate;
    }

    public Date getLastUpdated() {
        return lastUpdated;
    }

    public String getLocation() {
        return location;
    }

    public String getPackageId() {
        return packageId;
    }

    public PackageType getPackageType() {
        return packageType;
    }

    public PaymentMethod getPaymentMethod() {
        return paymentMethod;
    }

    public String getPickupCode() {
        return pickupCode;
    }

    public String getPickupDeadline() {
        return pickupDeadline;
    }

    public String getPurpose() {
        return purpose;
    }

    public Reason getReason() {
        return reason;
    }

    public ShipmentStatus getStatus() {
        return status;
    }

    public String getTrackingId() {
        return trackingId;
    }

    public boolean isCod() {
        return paymentMethod.isCOD();
    }

    public boolean isPickup() {
        return packageType == PackageType.PICKUP;
    }

    /**
     * Also derives the payment method from the value: 12.5 is at least 0.0001 and makes the
     * package COD, while 0 or 0.00005 makes it PREPAID. An explicit payment method must be set
     * after this call, since this call overwrites it. The argument must not be null.
     */
    public void setAmount(com.amazon.trans.storeapp.dao.entities.Amount amount) {
        this.amount = amount;
        if (amount.getValue() >= 0.0001) {
            setPaymentMethod(PaymentMethod.COD);
        } else
            setPaymentMethod(PaymentMethod.PREPAID);
    }

    public void setExpectedDate(Date expectedDate) {
        this.expectedDate = expectedDate;
    }

    public void setLastUpdated(Date lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public void setPackageType(PackageType packageType) {
        this.packageType = packageType;
    }

    public void setPaymentMethod(PaymentMethod paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public void setPurpose(String purpose) {
        this.purpose = purpose;
    }

    public void setReason(Reason reason) {
        this.reason = reason;
    }

    public void setStatus(ShipmentStatus status) {
        this.status = status;
    }

    public void setTrackingId(String trackingId) {
        this.trackingId = trackingId;
    }

    @Override
    public ContentValues toContentValues() {
        return null;
    }

    /**
     * Converts back to the facade request model. The status's facade code fills both shipment
     * state and sub-state, the tracking id doubles as the client reference id, and the amount is
     * set only when getFacadeAmount returns one.
     */
    public StorePackage toStorePackage() {
        StorePackage servicePackage = new StorePackage();
        servicePackage.setPackageId(getPackageId());
        servicePackage.setCustomerInfo(getFacadeCustomerInfo());

        servicePackage.setPickupCode(getPickupCode());
        servicePackage.setShipmentState(
                getStatus() != null
                        ? getStatus().getFacadeCode()
                        : null);
        servicePackage.setTrackingId(getTrackingId());
        servicePackage.setClientInfo(getClientInfo());
        servicePackage.setPurpose(getPurpose());
        servicePackage.setSubState(
                getStatus() != null
                        ? getStatus().getFacadeCode()
                        : null);
        servicePackage.setPackageLocation(getLocation());
        com.amazon.trans.storeapp.service.facade.model.Amount amount = getFacadeAmount();
        if (amount != null)
            servicePackage.setPackageAmount(amount);

        servicePackage.setPaymentMode(getPaymentMethod().getCode());
        return servicePackage;
    }

    /**
     * Returns the source text captured at construction, or "NA", not a summary of the fields.
     */
    @Override
    public String toString() {
        return jsonString;
    }

    /**
     * The field order here is the parcel format and must match readFromParcel; status is written
     * as its facade code, or null when unset.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(packageId);
        dest.writeString(trackingId);
        dest.writeString(pickupCode);
        dest.writeString(location);
        dest.writeString(paymentMethod.getCode());
        dest.writeParcelable(amount, flags);
        dest.writeString(
                getStatus() != null
                        ? getStatus().getFacadeCode()
                        :null);
        dest.writeString(pickupDeadline);
        dest.writeParcelable(recipientInfo, flags);
        dest.writeParcelable(dropperInfo, flags);
        dest.writeString(jsonString);
        dest.writeSerializable(packageType);

        dest.writeString(clientId);
    }

    /**
     * Rebuilds client info from clientId and trackingId, reversing how the constructors split the
     * source client info.
     */
    private ClientInfo getClientInfo() {
        ClientInfo clientInfo = new ClientInfo();
        clientInfo.setClientId(getClientId());
        clientInfo.setClientReferenceId(getTrackingId());
        return clientInfo;
    }

    /**
     * Returns null when no amount is set, and toStorePackage then leaves the package amount unset.
     */
    private com.amazon.trans.storeapp.service.facade.model.Amount getFacadeAmount() {
        com.amazon.trans.storeapp.service.facade.model.Amount facadeAmount = null;
        com.amazon.trans.storeapp.dao.entities.Amount amount = getAmount();
        if (amount != null) {
            facadeAmount = amount.convertToFacadeAmount();
        }
        return facadeAmount;
    }

    private com.amazon.trans.storeapp.service.facade.model.CustomerInfo getFacadeCustomerInfo() {
        com.amazon.trans.storeapp.service.facade.model.CustomerInfo customerInfo = new com.amazon.trans.storeapp.service.facade.model.CustomerInfo();
        customerInfo.setCustomerName(getCustomerName());
        return customerInfo;
    }
}
