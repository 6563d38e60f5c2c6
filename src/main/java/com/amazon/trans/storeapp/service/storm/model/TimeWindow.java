package com.amazon.trans.storeapp.service.storm.model;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.util.Date;

import lombok.Data;

/**
 * We call a time window to an specific time between two dates.
 * This is a pretty straight forward mapping of the storm api data model.
 */
@Data
public class TimeWindow {
    /**
     * The initial date of a time window.
     */
    @JsonDeserialize(using = DateDeserializer.class)
    private Date startTime;
    /**
     * The last date of a time window.
     */
    @JsonDeserialize(using = DateDeserializer.class)
    private Date endTime;
    /**
     * A timestamp that fileds with the date when the data was generated.
     */
    @JsonDeserialize(using = DateDeserializer.class)
    private Date lastUpdated;
}
