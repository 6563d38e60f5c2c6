/*
 * Jackson serializer that writes a Date as a whole number of epoch seconds rather than
 * milliseconds.
 */
package com.amazon.trans.storeapp.service.facade.model;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.Date;

public class DateSerializer extends JsonSerializer {
    @Override
    public void serialize(Object value, JsonGenerator jgen, SerializerProvider provider) throws IOException {
        // Any value that is not a Date fails here with a ClassCastException; the division below is
        // exact and longValue drops the fraction toward zero, so 1500 ms becomes 1 and -1500 ms
        // becomes -1.
        Date date = (Date) value;
        // converts to seconds
        jgen.writeNumber(new BigDecimal(date.getTime()).divide(new BigDecimal(1000)).longValue());
    }
}
