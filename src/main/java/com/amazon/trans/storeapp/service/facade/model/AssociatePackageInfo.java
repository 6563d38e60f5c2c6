/*
 * Groups an Amount, the store associate User and a list of LMDPackage entries into one Lombok data
 * holder with value-based equality.
 */
package com.amazon.trans.storeapp.service.facade.model;

import java.util.List;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@EqualsAndHashCode
@ToString
public class AssociatePackageInfo {

    @Getter
    @Setter
    private Amount amount;

    @Getter
    @Setter
    private User storeAssociate;

    @Getter
    @Setter
    private List<LMDPackage> lmdPackages;
}
