/*
 * Keeps a size-bounded ring of gzip-archived files in one directory, held oldest first, along with
 * a running byte total and the last assigned file id. addFile validates the source, archives it
 * under the next id, appends it, then drops entries that are empty on disk and evicts from the
 * front until the total is within the maximum. Failures while adding or deleting are logged
 * instead of thrown.
 */
package com.amazon.mls.config.internal.sushi.storage;

import com.amazon.mls.config.internal.core.exceptions.ClientSideException;
import com.amazon.mls.config.internal.core.logcat.LogLevel;
import com.amazon.mls.config.internal.core.logcat.LogcatProxy;
import com.amazon.mls.config.internal.core.metrics.InternalMetrics;
import com.amazon.mls.config.internal.sushi.SushiFile;
import com.amazon.mls.config.internal.sushi.util.FileUtils;

import java.io.File;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

class FileRingImpl implements FileRing {

	private final LinkedList<SushiFile> files;
	private long ringSizeBytes;
	private final File fileRingDir;
	private final FileRingNameFormatter fileNameFormatter;

	private long greatestFileId;
	private final long maxRingSizeBytes;

	FileRingImpl(final File fileRingDir, final LinkedList<SushiFile> files,
			final long maxRingSizeBytes, final long ringSizeBytes,
			final long greatestFileId) {

		this.files = files;
		this.ringSizeBytes = ringSizeBytes;
		this.fileRingDir = fileRingDir;
		this.greatestFileId = greatestFileId;
		this.maxRingSizeBytes = maxRingSizeBytes;

		this.fileNameFormatter = new FileRingNameFormatter();
	}

	private void addFileToRing(final SushiFile sushiFileToArchive)
			throws ClientSideException {

		// The id need not be current, only monotonically increasing.
		greatestFileId += 1;

		// The id has already been bumped, so a failed archive leaves an unused id; with
		// greatestFileId 5, for example, the new archive is named with id 6.
		final SushiFile archivedFile = archiveFile(sushiFileToArchive);
		ringSizeBytes += archivedFile.getFileLength();
		files.addLast(archivedFile);
	}

	private SushiFile archiveFile(final SushiFile sushiFile)
			throws ClientSideException {

		// The name carries the id, region and event count, which FileRingLoader splits back out of
		// the file name when the ring is reloaded.
		final File archivedFile = FileUtils.resolveLowerCaseFile(
				fileRingDir,
				fileNameFormatter.getFileName(greatestFileId,
						sushiFile.getRegion(),
						sushiFile.getEventCount().intValue()));

		FileArchiver.archive(sushiFile.getSupportFile(), archivedFile);

		// The entry records the compressed length, and that length is what the ring total adds and
		// later subtracts.
		return new SushiFile.Builder()
				.withSupportFile(archivedFile)
				.withFileId(this.greatestFileId)
				.withFileLength(archivedFile.length())
				.withEventCount(sushiFile.getEventCount())
				.withIsOpen(false)
				.withDestinationRegion(sushiFile.getRegion())
				.build();
	}

	private void deleteEmptyFiles() {
		// Iterate over a copy since delete removes from the ring.
		for (final SushiFile clientSideFile : new LinkedList<>(files)) {

			// Checks the length on disk now, not the stored length, so a file that was emptied or
			// removed after being added is dropped.
			if (clientSideFile.getSupportFile().length() == 0) {
				delete(clientSideFile);
			}
		}
	}

	private void enforceRingRestrictions() {
		deleteEmptyFiles();
		enforceSizeRestriction();
	}

	private void enforceSizeRestriction() {

		// Iterate over a copy since delete removes from the ring.
		final Iterator<SushiFile> filesIterator = new LinkedList<>(files).iterator();

		// Evicts from the front, where the oldest entries are, until the total fits; for example,
		// max 100 with entries of 40, 40 and 40 (total 120) deletes only the first and leaves 80.
		// The newest file is evicted as well if it alone exceeds the max.
		while (ringSizeBytes > maxRingSizeBytes && filesIterator.hasNext()) {
			delete(filesIterator.next());
		}
	}

	private void validateFile(final SushiFile sushiAnalyticsFile) {

		final File physicalFile = sushiAnalyticsFile.getSupportFile();
		final long fileLength = physicalFile.length();

		// By operator precedence this reads as (open and a directory) or zero length; a missing
		// file also reports length 0, so it is rejected too.
		if (sushiAnalyticsFile.isOpen() && physicalFile.isDirectory()
				|| fileLength == 0) {
			throw new IllegalArgumentException(String.format(
					Locale.US,
					"Can't use a directory, empty or missing file! "
							+ "Path = %s", physicalFile.getAbsolutePath()));
		}
	}

	@Override
	public void addFile(final SushiFile sushiAnalyticsFile) {

		try {
			validateFile(sushiAnalyticsFile);
			addFileToRing(sushiAnalyticsFile);
			enforceRingRestrictions();

		} catch (IllegalArgumentException | ClientSideException e) {
			LogcatProxy
					.log(LogLevel.ERROR,
							"Exception encountered while adding file to "
									+ "ring.",
							e);

			InternalMetrics.logCounter("sushi_ring_add_file_failed_w", 1);
		}

	}

	@Override
	public void delete(final SushiFile clientSideFile) {

		try {
			// Subtracts the stored length, so the total matches what was added even if the file on
			// disk has changed since.
			ringSizeBytes -= clientSideFile.getFileLength();
			files.remove(clientSideFile);
			clientSideFile.delete();
		} catch (final Exception e) {
			LogcatProxy
					.log(LogLevel.ERROR,
							"Exception while trying to delete file from"
									+ " the ring!", e);
		}

	}

	@Override
	public List<SushiFile> getFiles() {
		// Returns a copy, so callers can iterate it while deleting entries from the ring.
		return new LinkedList<>(files);
	}

	public boolean isEmpty() {
		return files.isEmpty();
	}
}
