/*
 * Lombok holder pairing an amount and access point id with a list of storm-model ClientInfo
 * objects.
 */
package com.amazon.trans.storeapp.service.facade.model;

import lombok.Data;

import java.util.List;

@Data
public class UpdatePackagesAsReconciledInput {
    private Amount amountToReconcile;
    private String accessPointId;
    private List<com.amazon.trans.storeapp.service.storm.model.ClientInfo> clientInfoList;
}
