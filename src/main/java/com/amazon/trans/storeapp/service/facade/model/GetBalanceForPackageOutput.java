/*
 * Lombok data holder returning the balance still due as one Amount.
 */
package com.amazon.trans.storeapp.service.facade.model;

import lombok.Data;

@Data
public class GetBalanceForPackageOutput {
    private Amount balanceDue;
}
