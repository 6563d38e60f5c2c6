// Stand-in for MLS's FileWriter: appends events to the open Sushi file and closes it for the ring.
package com.amazon.mls.config.internal.sushi.writer;

import com.amazon.mls.config.internal.core.exceptions.SerializeException;
import com.amazon.mls.config.internal.defaults.TransportedEvent;
import com.amazon.mls.config.internal.sushi.SushiFile;

import java.io.IOException;

public interface FileWriter {

    /** Closes the current file and returns it, or returns null when it holds no events. */
    SushiFile rotate() throws IOException;

    /** False when the event does not fit into the current file. */
    boolean write(TransportedEvent event) throws SerializeException;

    boolean fileIsEmpty();
}
