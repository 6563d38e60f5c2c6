/*
 * A no-op ring: adds and deletes do nothing, and each getFiles call returns a new empty list, so
 * callers still get a usable ring.
 */
package com.amazon.mls.config.internal.sushi.storage;

import com.amazon.mls.config.internal.sushi.SushiFile;

import java.util.LinkedList;
import java.util.List;

final class EmptyFileRing implements FileRing {

	EmptyFileRing() {

	}

	@Override
	public void addFile(final SushiFile sushiAnalyticsFile) {
		// intentional
	}

	@Override
	public void delete(final SushiFile clientSideFile) {
		// intentional
	}

	@Override
	public List<SushiFile> getFiles() {
		return new LinkedList<>();
	}
}
