/*
 * Lombok data holder carrying one store id as request input.
 */
package com.amazon.trans.storeapp.service.facade.model;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@ToString
@EqualsAndHashCode
@Data
public class GetUndeliverableLMDPackagesInput {
    private String storeId;
}
