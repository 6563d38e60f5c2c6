/*
 * Request to mark a list of tracking IDs undeliverable at one access point, with reason code,
 * sub-state and extra event attributes.
 */
package com.amazon.trans.storeapp.service.facade.model;

import java.util.List;
import java.util.Map;

import lombok.Data;

@Data
public class SetPackagesAsUndeliverableInput {
    private String accessPointId;
    private List<String> storeTrackingIds;
    private String reasonCode;
    private String subState;
    private Map<String, String> eventAttributes;
}
