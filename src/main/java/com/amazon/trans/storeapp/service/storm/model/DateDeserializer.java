/*
 * Jackson deserializer that reads a possibly fractional epoch-seconds value and returns it as a
 * Date.
 */
package com.amazon.trans.storeapp.service.storm.model;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.Date;

public class DateDeserializer extends JsonDeserializer<Date> {
    @Override
    public Date deserialize(JsonParser parser, DeserializationContext context) throws IOException {
        // getText yields the token text whether the value arrives as a JSON number or a string,
        // and non-numeric text makes the BigDecimal constructor throw NumberFormatException.
        String timestampInString = parser.getText();
        BigDecimal timeInEpochMillisecs = new BigDecimal(timestampInString);
        // The incoming value is scaled by 1000 to get the milliseconds Date expects
        Date date = new Date(timeInEpochMillisecs.multiply(new BigDecimal(1000)).longValue());
        return date;
    }
}
