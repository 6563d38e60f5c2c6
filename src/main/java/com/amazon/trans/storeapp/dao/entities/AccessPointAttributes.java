/*
 * Holds the attributes of one access point: IDs, store name and directions, coordinates, time
 * zone, country and zip code, and nested dimension, address, status and capability objects. Lombok
 * generates a getter and setter for each of the sixteen fields, plus toString and field-by-field
 * equals and hashCode. A hand-written builder collects the same sixteen values and passes them
 * positionally to the all-arguments constructor. Objects can be made empty and filled with
 * setters, passed through that constructor, or assembled with builder().
 */
package com.amazon.trans.storeapp.dao.entities;

import java.util.List;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * equals and hashCode cover all sixteen fields, including the nested objects and the capability
 * list. Because setters mutate those fields, changing an instance after it is placed in a
 * hash-based set or map changes its hash code.
 */
@Getter
@Setter
@ToString
@EqualsAndHashCode
public class AccessPointAttributes {
    private String accessPointId;
    private String storeChainStoreId;
    private String partnerId;
    private String storeName;
    private String friendlyDirections;
    /**
     * longitude and latitude are kept as strings; nothing here parses them or checks their range.
     */
    private String longitude;
    private String latitude;
    private String timeZone;
    private String countryCode;
    private String zipCode;
    private Dimensions dimensions;
    private AddressAttributes addressAttributes;
    private AccessPointStatus accessPointStatus;
    /**
     * The constructor and builder store the list reference they are given, so later changes to
     * that list show up in this object.
     */
    private List<AccessPointCapability> accessPointCapabilities;
    private String marketPlaceId;
    private String businessType;

    /**
     * Leaves every field null; fill it through the generated setters.
     */
    public AccessPointAttributes() {
    }

    /**
     * Assigns all sixteen arguments in this exact order. Most are Strings, so passing two of them
     * in swapped positions still compiles. The builder avoids that because it names each value.
     */
    public AccessPointAttributes(final String accessPointId,
                                 final String storeChainStoreId,
                                 final String partnerId,
                                 final String storeName,
                                 final String friendlyDirections,
                                 final String longitude,
                                 final String latitude,
                                 final String timeZone,
                                 final String countryCode,
                                 final String zipCode,
                                 final Dimensions dimensions,
                                 final AddressAttributes addressAttributes,
                                 final AccessPointStatus accessPointStatus,
                                 final List<AccessPointCapability> accessPointCapabilities,
                                 final String marketPlaceId,
                                 final String businessType) {
        this.accessPointId = accessPointId;
        this.storeChainStoreId = storeChainStoreId;
        this.partnerId = partnerId;
        this.storeName = storeName;
        this.friendlyDirections = friendlyDirections;
        this.longitude = longitude;
        this.latitude = latitude;
        this.timeZone = timeZone;
        this.countryCode = countryCode;
        this.zipCode = zipCode;
        this.dimensions = dimensions;
        this.addressAttributes = addressAttributes;
        this.accessPointStatus = accessPointStatus;
        this.accessPointCapabilities = accessPointCapabilities;
        this.marketPlaceId = marketPlaceId;
        this.businessType = businessType;
    }

    /**
     * Each call returns a new builder with every field null.
     */
    public static AccessPointAttributesBuilder builder() {
        return new AccessPointAttributesBuilder();
    }

    /**
     * Keeps its own copy of each field until build() is called. Any field never set reaches the
     * constructor as null, and no field is required.
     */
    public static class AccessPointAttributesBuilder {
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
         * Package-private, so code outside this package gets a builder only through
         * AccessPointAttributes.builder().
         */
        AccessPointAttributesBuilder() {
        }

        /**
         * Each builder method stores its value and returns this so calls can chain. Calling the
         * same method twice keeps only the last value.
         */
        public AccessPointAttributesBuilder accessPointId(final String accessPointId) {
            this.accessPointId = accessPointId;
            return this;
        }

        public AccessPointAttributesBuilder storeChainStoreId(final String storeChainStoreId) {
            this.storeChainStoreId = storeChainStoreId;
            return this;
        }

        public AccessPointAttributesBuilder partnerId(final String partnerId) {
            this.partnerId = partnerId;
            return this;
        }

        public AccessPointAttributesBuilder storeName(final String storeName) {
            this.storeName = storeName;
            return this;
        }

        public AccessPointAttributesBuilder friendlyDirections(final String friendlyDirections) {
            this.friendlyDirections = friendlyDirections;
            return this;
        }

        public AccessPointAttributesBuilder longitude(final String longitude) {
            this.longitude = longitude;
            return this;
        }

        public AccessPointAttributesBuilder latitude(final String latitude) {
            this.latitude = latitude;
            return this;
        }

        public AccessPointAttributesBuilder timeZone(final String timeZone) {
            this.timeZone = timeZone;
            return this;
        }

        public AccessPointAttributesBuilder countryCode(final String countryCode) {
            this.countryCode = countryCode;
            return this;
        }

        public AccessPointAttributesBuilder zipCode(final String zipCode) {
            this.zipCode = zipCode;
            return this;
        }

        public AccessPointAttributesBuilder dimensions(final Dimensions dimensions) {
            this.dimensions = dimensions;
            return this;
        }

        public AccessPointAttributesBuilder addressAttributes(final AddressAttributes addressAttributes) {
            this.addressAttributes = addressAttributes;
            return this;
        }

        public AccessPointAttributesBuilder accessPointStatus(final AccessPointStatus accessPointStatus) {
            this.accessPointStatus = accessPointStatus;
            return this;
        }

        public AccessPointAttributesBuilder accessPointCapabilities(final List<AccessPointCapability> accessPointCapabilities) {
            this.accessPointCapabilities = accessPointCapabilities;
            return this;
        }

        public AccessPointAttributesBuilder marketPlaceId(final String marketPlaceId) {
            this.marketPlaceId = marketPlaceId;
            return this;
        }

        public AccessPointAttributesBuilder businessType(final String businessType) {
            this.businessType = businessType;
            return this;
        }

        /**
         * Passes the fields in the constructor's parameter order, so a new field must be added in
         * the same position in both places. Each call creates a new instance. Instances built from
         * one builder share the same nested objects and capability list.
         */
        public AccessPointAttributes build() {
            return new AccessPointAttributes(accessPointId, storeChainStoreId, partnerId, storeName, friendlyDirections, longitude, latitude, timeZone, countryCode, zipCode, dimensions, addressAttributes, accessPointStatus, accessPointCapabilities, marketPlaceId, businessType);
        }

        /**
         * Lists the builder's current values. Nested objects are printed through their own
         * toString, and unset fields appear as "null".
         */
        public String toString() {
            return "AccessPointAttributes.AccessPointAttributesBuilder(accessPointId=" + this.accessPointId + ", storeChainStoreId=" + this.storeChainStoreId + ", partnerId=" + this.partnerId + ", storeName=" + this.storeName + ", friendlyDirections=" + this.friendlyDirections + ", longitude=" + this.longitude + ", latitude=" + this.latitude + ", timeZone=" + this.timeZone + ", countryCode=" + this.countryCode + ", zipCode=" + this.zipCode + ", dimensions=" + this.dimensions + ", addressAttributes=" + this.addressAttributes + ", accessPointStatus=" + this.accessPointStatus + ", accessPointCapabilities=" + this.accessPointCapabilities + ", marketPlaceId=" + this.marketPlaceId + ", businessType=" + this.businessType + ")";
        }
    }
}
