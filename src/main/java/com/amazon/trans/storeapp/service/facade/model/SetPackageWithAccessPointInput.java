/*
 * Request for one tracking ID with client, location, sub-state and access point fields.
 */
package com.amazon.trans.storeapp.service.facade.model;

import java.util.Map;

import lombok.Data;

@Data
public class SetPackageWithAccessPointInput {
    private String clientId;
    private String location;
    private String trackingId;
    private String subState;
    private String accessPointId;
    /**
     * Free-form string key/value pairs carried with the request.
     */
    private Map<String, String> eventAttributes;
}
