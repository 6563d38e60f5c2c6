/*
 * Lombok-generated data holder naming a dropper by id and name.
 */
package com.amazon.trans.storeapp.service.storm.model;

import lombok.Data;

@Data
public class DropperInfo {
    private String dropperId;
    private String dropperName;
}
