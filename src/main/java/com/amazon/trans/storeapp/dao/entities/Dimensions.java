/*
 * Lombok builder-built size with length, height and width sharing one unit.
 */
package com.amazon.trans.storeapp.dao.entities;

import lombok.Builder;
import lombok.Data;

@Data
@Builder
public class Dimensions {
    private double length;
    private double height;
    private double width;
    private LengthAttributeUnit unit;
}
