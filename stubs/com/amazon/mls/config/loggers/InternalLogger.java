// Stand-in for MLS's InternalLogger: persists internal events for upload.
package com.amazon.mls.config.loggers;

public interface InternalLogger {

    void log(InternalEvent event);
}
