/*
 * Month-and-year pair stored as boxed Integers, so either may be null and no range is enforced.
 */
package com.amazon.trans.storeapp.service.facade.model;

import lombok.Data;

@Data
public class Month {
    private Integer monthOfYear;
    private Integer year;
}
