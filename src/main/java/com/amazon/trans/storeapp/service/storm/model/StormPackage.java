package com.amazon.trans.storeapp.service.storm.model;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.util.Date;

import lombok.Data;

/**
 * Defines the model that represents the data model for a package.
 * This is a pretty straight forward mapping of the storm api data model.
 */
@Data
public class StormPackage {
   /**
     * A physical data model of our package.
     */
    private PhysicalAttributes physicalAttributes;
    /**
     * Identifier of the package.
     */
    private String packageId;
    /**
     * A timestamp that fileds with the date when the data was generated.
     */
    @JsonDeserialize(using = DateDeserializer.class)
    private Date lastUpdated;
    /**
     * Stores all the information regarding the supplier of the package.
     */
    private ClientInfo clientInfo;
    /**
     * Stores all the information regarding who the recipient of the package is supposed to be.
     */
    private RecipientInfo recipientInfo;
    /**
     * Information about who dropped off the package.
     */
    private DropperInfo dropperInfo;
    /**
     * Tell us where the package currently is.
     */
    private Location location;
    /**
     * Identifier of the access point of the package.
     */
    private String accessPointId;
    /**
     * States what is the reason for a package
     */
    private String purpose;
    /**
     * Defines a period of time in which we packages that can be retrieved from a warehouse.
     */
    private TimeWindow departureWindow;
    /**
     * Represents a state in the fullflment lifecycle of a package.
     */
    private State subState;
    /**
     * Represents the window of time in which the package is expected to arrive.
     */
    private TimeWindow arrivalWindow;
    /**
     * Contains a code in which we explain why is that the package is undeliverable
     */
    private String undeliverableReasonCode;
    /**
     * A set of arbitrary custom attributes.
     */
    private String customAttributes;
}
