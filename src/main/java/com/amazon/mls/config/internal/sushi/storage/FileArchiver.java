package com.amazon.mls.config.internal.sushi.storage;

import com.amazon.mls.config.internal.core.exceptions.ClientSideException;
import com.amazon.mls.config.internal.core.logcat.LogLevel;
import com.amazon.mls.config.internal.core.logcat.LogcatProxy;
import com.amazon.mls.config.internal.core.util.SafeStreamCloser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;
import java.util.zip.GZIPOutputStream;

/**
 * Stateless helper that gzip-compresses one file into another.
 */
public final class FileArchiver {

	// Prevent instantiation.
	private FileArchiver() {

	}

	/**
	 * Copies a stream from the input to the output.
	 * 
	 * @param fileInputStream The input stream.
	 * @param gzipOutputStream The output stream.
	 * @return The number of bytes sent from the input to the output.
	 * @throws IOException When either the input or the output throws an exception.
	 */
	private static long copyStream(final FileInputStream fileInputStream,
			final GZIPOutputStream gzipOutputStream) throws IOException {

		long totalBytesCopied = 0;
		final int bufferSize = 8 * 1024;
		final byte[] buffer = new byte[bufferSize];
		// The loop stops on -1 at end of stream. With a non-empty buffer, read never returns 0
		// before the end.
		for (int bytesRead = fileInputStream.read(buffer); bytesRead > 0; bytesRead = fileInputStream
				.read(buffer)) {

			gzipOutputStream.write(buffer, 0, bytesRead);
			// Counts uncompressed input bytes so the total can be compared with the origin length.
			totalBytesCopied += bytesRead;
		}

		return totalBytesCopied;
	}

	/**
	 * Archives the file at originFile to a destination. Deletes the destination file if archiving fails.
	 * @param originFile
	 *            File to be archived.
	 * @param destinationFile
	 *            Archive file.
	 * @throws ClientSideException
	 *             If there is any number of errors dealing with File IO.
	 */
	public static void archive(final File originFile,
			final File destinationFile) throws ClientSideException {

		long written = 0;
		long size = 0;

		Exception caughtException = null;
		FileInputStream fileIn = null;
		GZIPOutputStream zipOut = null;

		try {
			// The length is read before the copy. A file that grows or shrinks meanwhile fails the
			// check at the end.
			size = originFile.length();
			fileIn = new FileInputStream(originFile);
			zipOut = new GZIPOutputStream(new FileOutputStream(destinationFile));
			written = copyStream(fileIn, zipOut);
			// Closes here so that a failure writing the gzip trailer is caught below.
			zipOut.close();
		} catch (final Exception e) {
			caughtException = e;
			try {
				// Removes the partial archive so that no truncated gzip file is left in place.
				final boolean deleted = destinationFile.delete();
				LogcatProxy.log(LogLevel.WARN,
						"Archiving failed and tried to delete destination "
								+ "file with the following result: " + deleted);

			} catch (final Exception ex) {
				LogcatProxy.log(LogLevel.WARN,
						"Failed to delete corrupted archived file. ", ex);
			}

		} finally { 
			// Runs on both paths. Closing the GZIPOutputStream also writes the gzip trailer and
			// closes the FileOutputStream.
			SafeStreamCloser.closeQuietly(fileIn);
			SafeStreamCloser.closeQuietly(zipOut);
		}

		// Thrown only after both streams are closed, and wraps the original cause.
		if (caughtException != null) {
			throw new ClientSideException("File archiving failed!",
					caughtException);
		}

		// For example, 10,000 bytes expected but 8,192 copied throws here. The destination file is
		// deleted on this path as well.
		if (written != size) {
			destinationFile.delete();
			throw new ClientSideException(
					String.format(
							Locale.US,
							"Unable to write all the bytes when archiving! "
									+ "Expected %d but received %d", size, written));
		}
	}
}
