/*
 * Holds one expected amount as a boxed Double, so it may be null, with Lombok-generated accessors.
 */
package com.amazon.trans.storeapp.service.facade.model;

import lombok.Data;

@Data
public class CODDebriefDetails {
    private Double expectedAmount;
}
