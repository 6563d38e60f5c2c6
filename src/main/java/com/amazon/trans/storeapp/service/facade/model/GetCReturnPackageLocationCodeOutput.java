/*
 * Lombok data holder carrying the single location code string returned.
 */
package com.amazon.trans.storeapp.service.facade.model;

import lombok.Data;

@Data
public class GetCReturnPackageLocationCodeOutput {
    private String locationCode;
}
