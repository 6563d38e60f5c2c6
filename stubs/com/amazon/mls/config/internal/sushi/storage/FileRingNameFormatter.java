// Stand-in for MLS's FileRingNameFormatter: names a file of the ring "v2_<fileId>_<region>_<eventCount>" in lower
// case, the four parts FileRingLoader reads back.
package com.amazon.mls.config.internal.sushi.storage;

import com.amazon.mls.config.internal.core.configuration.Region;

import java.util.Locale;

class FileRingNameFormatter {

    String getFileName(final long fileId, final Region region, final int eventCount) {
        return String.format(Locale.US, "v2_%d_%s_%d", fileId, region, eventCount).toLowerCase(Locale.US);
    }
}
