// Stand-in for MLS's Writer: persists one event for a later upload.
package com.amazon.mls.config.internal.sushi.tasks;

import com.amazon.mls.config.internal.defaults.TransportedEvent;

public interface Writer {

    void write(TransportedEvent event);
}
