/*
 * Rebuilds the file ring from disk. loadFileRing makes sure the file_ring subdirectory under the
 * given parent is writable, parses each writable file's name into an entry and deletes files whose
 * names don't parse. It then sorts the entries by id so the oldest come first, and passes the
 * list, the summed byte size and the highest id to a new FileRingImpl. If setup raises an
 * IllegalArgumentException, it returns a no-op EmptyFileRing and logs a failure counter instead.
 */
package com.amazon.mls.config.internal.sushi.storage;

import com.amazon.mls.config.internal.core.configuration.Region;
import com.amazon.mls.config.internal.core.logcat.LogLevel;
import com.amazon.mls.config.internal.core.logcat.LogcatProxy;
import com.amazon.mls.config.internal.core.metrics.InternalMetrics;
import com.amazon.mls.config.internal.sushi.SushiFile;
import com.amazon.mls.config.internal.sushi.util.FileUtils;

import java.io.File;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class FileRingLoader {

	private final File fileRingDir;
	private final long maxRingSizeBytes;
	/**
	 * Filled in by loadFiles as a side result, so loadFiles must run before this value is passed
	 * to the ring.
	 */
	private long ringSizeBytes;
	private final FileRingNameFormatter fileNameFormatter;

	public FileRingLoader(final File parentDir,
			final long maxStorageBytes) {

		this.fileNameFormatter = new FileRingNameFormatter();
		this.fileRingDir = FileUtils.resolveLowerCaseFile(
				parentDir,
				"file_ring");

		this.maxRingSizeBytes = maxStorageBytes;

		LogcatProxy.log("Created Sushi FileRingLoader with parentDir '"
				+ parentDir.getAbsolutePath() + "' and maxStorageBytes "
				+ maxStorageBytes);
	}

	private long getIdForLastFile(final List<SushiFile> files) {

		// An empty ring starts from id 0, so the first file added afterwards gets id 1.
		if (files.size() == 0) {
			return 0;
		}

		// Relies on the list already being sorted by id, so the last entry holds the largest id.
		final SushiFile mostRecentFile = files.get(files.size() - 1);

		return mostRecentFile.getFileId();
	}

	private boolean isOlderVersion(final String fileNameTemplate) {
		// Only the exact prefix v2 is accepted; any other first part makes tryLoadFile return
		// null, and the file is then deleted.
		return !"v2".equals(fileNameTemplate);
	}

	private LinkedList<SushiFile> loadFiles() {

		// Reset so that a repeated load doesn't add onto an earlier total.
		ringSizeBytes = 0;

		final LinkedList<SushiFile> loadedFiles = new LinkedList<>();
		final File[] writableFiles = FileUtils.listWritableFiles(fileRingDir);

		for (final File file : writableFiles) {

			final SushiFile sushiFile = tryLoadFile(file);

			if (sushiFile == null) {
				LogcatProxy
						.log(LogLevel.ERROR,
								String.format(
										Locale.US,
										"Unexpected file name pattern found "
												+ "in file ring dir. Deleting "
												+ "it: %s", file.getAbsolutePath()));

				FileUtils.deleteFileQuietly(file);

			} else {
				loadedFiles.add(sushiFile);
				ringSizeBytes += sushiFile.getFileLength();
			}
		}

		return loadedFiles;
	}

	private void sortFileList(final List<SushiFile> files) {

		Collections.sort(files, new Comparator<SushiFile>() {
			@Override
			public int compare(final SushiFile lhs,
					final SushiFile rhs) {

				// Compares ids as numbers, so id 10 sorts after id 9.
				return Long.valueOf(lhs.getFileId()).compareTo(
						rhs.getFileId());
			}
		});
	}

	private SushiFile tryLoadFile(final File file) {

		// A limit of 4 keeps any further underscores in the last part, where they then make the
		// event count parse fail. For example, v2_12_<region>_30 gives id 12 and count 30.
		final String[] fileNameSplit = file.getName().split(
				"_",
				4);

		if (fileNameSplit.length != 4) {
			LogcatProxy.log(String.format(Locale.US,
					"File %s has bad format", file.getAbsolutePath()));

			return null;
		}

		// The first part of the file name holds the file format version.
		if (isOlderVersion(fileNameSplit[0])) {
			LogcatProxy.log(String.format(Locale.US,
					"File %s has old version", file.getAbsolutePath()));
			return null;
		}

		// A NumberFormatException from the id or count parse is an IllegalArgumentException, so a
		// bad number ends in the catch below, which returns null.
		try {
			final long fileId = Long
					.parseLong(fileNameSplit[1]);

			final String region = fileNameSplit[2];

			final int eventCount = Integer
					.parseInt(fileNameSplit[3]);

			final long fileLength = file.length();

			return new SushiFile.Builder()
					.withEventCount(eventCount)
					.withDestinationRegion(
							Region.getRegionFromString(region))
					.withFileId(fileId).withFileLength(fileLength)
					.withSupportFile(file).build();

		} catch (final IllegalArgumentException e) {
			LogcatProxy.log(String.format(Locale.US,
					"File %s has bad format", file.getAbsolutePath()));

			return null;
		}
	}

	public FileRing loadFileRing() {

		final FileRing loadedRing;
		try {
			FileUtils.ensureWritableDir(fileRingDir);
			final LinkedList<SushiFile> files = loadFiles();
			sortFileList(files);

			// Future archives continue numbering from here, which keeps new ids above every loaded
			// one.
			final long greatestFileId = getIdForLastFile(files);

			loadedRing = new FileRingImpl(fileRingDir, files,
					maxRingSizeBytes, ringSizeBytes, greatestFileId);

		} catch (final IllegalArgumentException e) {
			// Use a dummy file ring if ring setup fails.
			final FileRing dummyRing = new EmptyFileRing();

			LogcatProxy.log(LogLevel.ERROR,
					"Failed to load the fil File Ring. Using a "
							+ "Dummy implementation.", e);

			InternalMetrics.logCounter("sushi_ring_load_failed_e", 1);

			// The empty ring accepts calls but stores nothing, so callers need no null check.
			return dummyRing;
		}
		return loadedRing;
	}
}
