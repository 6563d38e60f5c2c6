/*
 * Pairs a date range with the operating hours that apply within it, with Lombok generating the
 * constructors, builder, accessors, equals and hashCode.
 */
package com.amazon.trans.storeapp.dao.entities;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@AllArgsConstructor
@NoArgsConstructor
@Builder
@Data
public class ExceptionOperatingHours {
    private DateRange dateRange;
    private OperatingHours operatingHours;
}
