// Stand-in for MLS's EventSerializer: writes an event as text.
package com.amazon.mls.api.events.strategies;

import java.io.OutputStream;

public interface EventSerializer {

    String serialize();

    void serialize(OutputStream outputStream);
}
