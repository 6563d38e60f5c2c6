/*
 * Package dimensions as three Length values plus one Weight.
 */
package com.amazon.trans.storeapp.service.storm.model;

import lombok.Data;

@Data
public class PhysicalAttributes {
    private Length width;
    private Length height;
    private Weight weight;
    private Length length;
}
