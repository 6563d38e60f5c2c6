package com.amazon.trans.storeapp.dao.entities;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.ToString;

/**
 * This class represents an attribute that holds the {@link ConfigurationStatus
 * Configuration Status} of a module.
 */
@Getter
@EqualsAndHashCode
@ToString
@NoArgsConstructor(access = AccessLevel.PACKAGE)
@AllArgsConstructor(access = AccessLevel.PACKAGE)
@Builder
public class ModuleConfigurationStatus {

    /**
     * Package-private, so other packages read it only through the generated getter and create
     * instances only through the builder.
     */
    ConfigurationStatus status;

}
