/*
 * Lombok data holder pairing a dropper's identifier with its name.
 */
package com.amazon.trans.storeapp.service.facade.model;

import lombok.Data;

@Data
public class DropperInfo {
    private String dropperId;
    private String dropperName;
}
