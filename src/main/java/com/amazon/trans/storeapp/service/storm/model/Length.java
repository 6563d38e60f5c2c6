/*
 * Measured length as a numeric value and its unit text.
 */
package com.amazon.trans.storeapp.service.storm.model;

import lombok.Data;

@Data
public class Length {
    private String unit;
    private double value;
}
