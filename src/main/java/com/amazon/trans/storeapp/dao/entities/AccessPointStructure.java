/*
 * Immutable value holding one access point's identifiers, location, workflow status, dimensions,
 * custom attributes and supported capabilities. Lombok @Value makes every field final with a
 * getter and generates equals, hashCode and toString, and @Builder lets callers set any subset of
 * fields by name, leaving the rest null.
 */
package com.amazon.trans.storeapp.dao.entities;

import java.util.Map;

import lombok.Builder;
import lombok.Value;

@Value
@Builder
public class AccessPointStructure {

    private final String partnerId;

    private final String accessPointId;

    private final String marketplaceId;

    private final String addressId;

    private final String name;

    private final String timezone;

    private final String clientWorkflowStatus;

    private final String shortCode;

    private final String latitude;

    private final String longitude;

    private final String zipCode;

    private final String regionCode;

    private final String countryCode;

    private final String friendlyDirections;

    private final AccessPointStatus accessPointStatus;

    private final Dimensions dimensions;

    private final Map<String, String> customAttributes;

    /**
     * Keyed by capability type, so each type maps to at most one capability entry.
     */
    private final Map<CapabilityType, AccessPointCapability> supportedCapabilities;
}
