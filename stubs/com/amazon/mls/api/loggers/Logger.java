// Stand-in for MLS's Logger: logs an event (a PmetEvent, a JsonEvent, ...).
package com.amazon.mls.api.loggers;

import com.amazon.mls.api.events.Event;

public interface Logger {

    void log(Event event);
}
