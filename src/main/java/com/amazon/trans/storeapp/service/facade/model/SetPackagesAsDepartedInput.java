/*
 * Batch request with one access point and sub-state alongside a list of client info entries.
 */
package com.amazon.trans.storeapp.service.facade.model;

import java.util.List;

import lombok.Data;

@Data
public class SetPackagesAsDepartedInput {
    private String accessPointId;
    private String subState;
    private List<ClientInfo> clientInfoList;
}
