/*
 * Lombok data holder wrapping a list of associate package entries; equality compares the whole
 * list.
 */
package com.amazon.trans.storeapp.service.facade.model;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@ToString
@EqualsAndHashCode
@Data
public class GetUndeliverableLMDPackagesOutput {
    private List<AssociatePackageInfo> associatePackageInfoList;
}
