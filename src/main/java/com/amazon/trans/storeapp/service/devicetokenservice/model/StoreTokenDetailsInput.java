/*
 * Wraps a single TokenDetails value; Lombok generates its accessors, equality and toString.
 */
package com.amazon.trans.storeapp.service.devicetokenservice.model;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@ToString
@EqualsAndHashCode
public class StoreTokenDetailsInput {

    @Getter
    @Setter
    private TokenDetails tokenDetails;

}
