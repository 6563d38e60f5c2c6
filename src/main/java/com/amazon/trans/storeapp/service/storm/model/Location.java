/*
 * Location record holding an id, a type and a last-update time.
 */
package com.amazon.trans.storeapp.service.storm.model;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.util.Date;

import lombok.Data;

@Data
public class Location {
    /**
     * Uses DateDeserializer, so the value is read as epoch seconds rather than Jackson's default
     * epoch milliseconds.
     */
    @JsonDeserialize(using = DateDeserializer.class)
    private Date lastUpdated;
    private String locationId;
    private String locationType;
}
