package com.amazon.trans.storeapp.service.storm.model;

import lombok.Data;

/**
 * Is a quantity that represents the weight of a physical object. It has a measurement of unit
 * and an specific value.
 * This is a pretty straight forward mapping of the storm api data model.
 */
@Data
public class Weight {
    /**
     * Unit of measurement of the weight.
     */
    private String unit;
    /**
     * Is the quantification of the mass of an physical object.
     */
    private double value;
}
