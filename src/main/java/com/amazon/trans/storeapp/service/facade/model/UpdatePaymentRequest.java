/*
 * Lombok holder for storm-model client info, package id and access point id;
 * UpdatePaymentAsCollectedInput extends it.
 */
package com.amazon.trans.storeapp.service.facade.model;

import lombok.Data;

@Data
public class UpdatePaymentRequest {
    private com.amazon.trans.storeapp.service.storm.model.ClientInfo clientInfo;
    private String packageId;
    private String accessPointId;
}
