package com.amazon.trans.storeapp.dao.entities;

import java.util.List;

/**
 * Fluent builder holding the same fields as AccessPointAttributes. Each setter returns this same
 * instance, so calls can be chained in any order.
 */
public class AccessPointAttributes$AccessPointAttributesBuilder {
    private String accessPointId;
    private String storeChainStoreId;
    private String partnerId;
    private String storeName;
    private String friendlyDirections;
    private String longitude;
    private String latitude;
    private String timeZone;
    private String countryCode;
    private String zipCode;
    private Dimensions dimensions;
    private AddressAttributes addressAttributes;
    private AccessPointStatus accessPointStatus;
    private List<AccessPointCapability> accessPointCapabilities;
    private String marketPlaceId;
    private String businessType;

    /**
     * Package-private; callers obtain instances through AccessPointAttributes.builder().
     */
    AccessPointAttributes$AccessPointAttributesBuilder() {
    }

    /**
     * Every setter overwrites the previous value; the last call wins, and null is accepted.
     */
    public AccessPointAttributes$AccessPointAttributesBuilder accessPointId(final String accessPointId) {
        this.accessPointId = accessPointId;
        return this;
    }

    public AccessPointAttributes$AccessPointAttributesBuilder storeChainStoreId(final String storeChainStoreId) {
        this.storeChainStoreId = storeChainStoreId;
        return this;
    }

    public AccessPointAttributes$AccessPointAttributesBuilder partnerId(final String partnerId) {
        this.partnerId = partnerId;
        return this;
    }

    public AccessPointAttributes$AccessPointAttributesBuilder storeName(final String storeName) {
        this.storeName = storeName;
        return this;
    }

    public AccessPointAttributes$AccessPointAttributesBuilder friendlyDirections(final String friendlyDirections) {
        this.friendlyDirections = friendlyDirections;
        return this;
    }

    public AccessPointAttributes$AccessPointAttributesBuilder longitude(final String longitude) {
        this.longitude = longitude;
        return this;
    }

    public AccessPointAttributes$AccessPointAttributesBuilder latitude(final String latitude) {
        this.latitude = latitude;
        return this;
    }

    public AccessPointAttributes$AccessPointAttributesBuilder timeZone(final String timeZone) {
        this.timeZone = timeZone;
        return this;
    }

    public AccessPointAttributes$AccessPointAttributesBuilder countryCode(final String countryCode) {
        this.countryCode = countryCode;
        return this;
    }

    public AccessPointAttributes$AccessPointAttributesBuilder zipCode(final String zipCode) {
        this.zipCode = zipCode;
        return this;
    }

    public AccessPointAttributes$AccessPointAttributesBuilder dimensions(final Dimensions dimensions) {
        this.dimensions = dimensions;
        return this;
    }

    public AccessPointAttributes$AccessPointAttributesBuilder addressAttributes(final AddressAttributes addressAttributes) {
        this.addressAttributes = addressAttributes;
        return this;
    }

    public AccessPointAttributes$AccessPointAttributesBuilder accessPointStatus(final AccessPointStatus accessPointStatus) {
        this.accessPointStatus = accessPointStatus;
        return this;
    }

    /**
     * The list is kept by reference and handed as is to each object built.
     */
    public AccessPointAttributes$AccessPointAttributesBuilder accessPointCapabilities(final List<AccessPointCapability> accessPointCapabilities) {
        this.accessPointCapabilities = accessPointCapabilities;
        return this;
    }

    public AccessPointAttributes$AccessPointAttributesBuilder marketPlaceId(final String marketPlaceId) {
        this.marketPlaceId = marketPlaceId;
        return this;
    }

    public AccessPointAttributes$AccessPointAttributesBuilder businessType(final String businessType) {
        this.businessType = businessType;
        return this;
    }

    /**
     * Arguments are passed by position and most are Strings, so they must stay in the
     * constructor's parameter order; a swap still compiles and silently misplaces values. The
     * builder can be reused, and every build returns a new object that shares the same list and
     * nested objects.
     */
    public AccessPointAttributes build() {
        return new AccessPointAttributes(accessPointId, storeChainStoreId, partnerId, storeName, friendlyDirections, longitude, latitude, timeZone, countryCode, zipCode, dimensions, addressAttributes, accessPointStatus, accessPointCapabilities, marketPlaceId, businessType);
    }

    /**
     * Shows the builder's current field values, not those of an object already built.
     */
    public String toString() {
        return "AccessPointAttributes.AccessPointAttributesBuilder(accessPointId=" + this.accessPointId + ", storeChainStoreId=" + this.storeChainStoreId + ", partnerId=" + this.partnerId + ", storeName=" + this.storeName + ", friendlyDirections=" + this.friendlyDirections + ", longitude=" + this.longitude + ", latitude=" + this.latitude + ", timeZone=" + this.timeZone + ", countryCode=" + this.countryCode + ", zipCode=" + this.zipCode + ", dimensions=" + this.dimensions + ", addressAttributes=" + this.addressAttributes + ", accessPointStatus=" + this.accessPointStatus + ", accessPointCapabilities=" + this.accessPointCapabilities + ", marketPlaceId=" + this.marketPlaceId + ", businessType=" + this.businessType + ")";
    }
}
