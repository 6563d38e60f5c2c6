/*
 * Customer described by a type and a name, both plain strings.
 */
package com.amazon.trans.storeapp.service.facade.model;

import lombok.Data;

@Data
public class StoreCustomer {
    private String customerType;
    private String customerName;
}
