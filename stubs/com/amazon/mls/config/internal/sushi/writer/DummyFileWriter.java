// Stand-in for MLS's DummyFileWriter: used when the writer directory cannot be used; it keeps nothing.
package com.amazon.mls.config.internal.sushi.writer;

import com.amazon.mls.config.internal.defaults.TransportedEvent;
import com.amazon.mls.config.internal.sushi.SushiFile;

class DummyFileWriter implements FileWriter {

    @Override
    public SushiFile rotate() {
        return null;
    }

    @Override
    public boolean write(final TransportedEvent event) {
        return false;
    }

    @Override
    public boolean fileIsEmpty() {
        return true;
    }
}
