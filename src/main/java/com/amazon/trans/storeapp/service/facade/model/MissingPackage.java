/*
 * Names a missing package by its tracking ID and shipment type, both plain strings.
 */
package com.amazon.trans.storeapp.service.facade.model;

import lombok.Data;

@Data
public class MissingPackage {
    private String shipmentType;
    private String trackingId;
}
