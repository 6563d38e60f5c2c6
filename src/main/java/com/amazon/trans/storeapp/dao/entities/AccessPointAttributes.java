package com.amazon.trans.storeapp.dao.entities;

import java.util.List;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * Lombok generates accessors, toString, equals and hashCode over every field. Equality therefore
 * depends on the nested types and the list comparing by value, and changing a field after adding
 * the object to a hash-based collection changes its hash.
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
     * Leaves every field null.
     */
    public AccessPointAttributes() {
    }

    /**
     * Stores the references as given. The capability list and nested objects are not copied, so
     * later changes made through the caller's references show up here.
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
     * Each call returns a new builder with every field unset (null).
     */
    public static AccessPointAttributes$AccessPointAttributesBuilder builder() {
        return new AccessPointAttributes$AccessPointAttributesBuilder();
    }
}
