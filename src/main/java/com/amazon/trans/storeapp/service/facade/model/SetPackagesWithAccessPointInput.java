/*
 * Request to set a list of client records against one access point with a single sub-state.
 */
package com.amazon.trans.storeapp.service.facade.model;

import java.util.List;

import lombok.Data;

@Data
public class SetPackagesWithAccessPointInput {
    private List<ClientInfo> clientInfoList;
    private String subState;
    private String accessPointId;
}
