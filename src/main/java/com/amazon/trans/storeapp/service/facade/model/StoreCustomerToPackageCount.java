/*
 * Pairs a store customer with a package count; the primitive fields default to 0 and false.
 */
package com.amazon.trans.storeapp.service.facade.model;

import lombok.Data;

@Data
public class StoreCustomerToPackageCount {
    private int packageCount;
    private boolean container;
    private StoreCustomer storeCustomer;
}
