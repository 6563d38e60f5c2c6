/*
 * Lombok data holder for one package; each field is null until set.
 */
package com.amazon.trans.storeapp.service.facade.model;

import lombok.Data;

@Data
public class StorePackage {
    private String cullDate;
    private String paymentMode;
    private Amount packageAmount;
    private String purpose;
    private String packageLocation;
    /**
     * Unqualified, so this resolves to the facade model's own ClientInfo, not the storm model one.
     */
    private ClientInfo clientInfo;
    private String state;
    private String pickupCode;
    private CustomerInfo customerInfo;
    private String trackingId;
    private String shipmentState;
    private String subState;
    private String packageId;
    private String undeliverableReasonCode;
}
