// Stand-in for MLS's LoggerFactory: gives the internal logger events are passed to.
package com.amazon.mls.config.loggers;

public interface LoggerFactory {

    InternalLogger getLogger();
}
