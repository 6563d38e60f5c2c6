/*
 * Result holding the client records whose update failed.
 */
package com.amazon.trans.storeapp.service.facade.model;

import java.util.List;

import lombok.Data;

@Data
public class SetPackagesWithAccessPointOutput {
    private List<ClientInfo> failedClientInfoList;
}
