// Stand-in for MLS's EventValidator: whether an event has everything it must carry.
package com.amazon.mls.api.events.strategies;

public interface EventValidator {

    boolean isValid();
}
