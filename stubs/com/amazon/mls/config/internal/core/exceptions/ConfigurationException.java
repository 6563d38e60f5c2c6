// Stand-in for MLS's ConfigurationException: MLS was configured with a value it cannot use.
package com.amazon.mls.config.internal.core.exceptions;

public class ConfigurationException extends RuntimeException {

    public ConfigurationException(String message) {
        super(message);
    }
}
