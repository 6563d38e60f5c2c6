package com.amazon.trans.storeapp.service.storm.model;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.util.Date;

import lombok.Data;

/**
 * Defines the storm package state model.
 * This is a pretty straight forward mapping of the storm api data model.
 */
@Data
public class State { 
    /**
     * A timestamp that fileds with the date when the data was generated.
     */
    @JsonDeserialize(using = DateDeserializer.class)
    private Date lastUpdated;
    /**
     * Name of the state of the package in terms of its state that is specific to the use case.
     */
    private String stateName;
}
