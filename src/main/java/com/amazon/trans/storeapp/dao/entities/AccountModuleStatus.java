/*
 * Pairs a module's configuration status with its eligibility. Lombok generates getters,
 * value-based equals and hashCode, toString and a builder, and both constructors are
 * package-private, so outside code builds instances through the builder.
 */
package com.amazon.trans.storeapp.dao.entities;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.ToString;

@Getter
@EqualsAndHashCode
@ToString
@Builder
@AllArgsConstructor(access = AccessLevel.PACKAGE)
@NoArgsConstructor(access = AccessLevel.PACKAGE)
public class AccountModuleStatus {
    private ModuleConfigurationStatus configurationStatus;
    private ModuleEligibility eligibility;
}
