package com.amazon.identity.auth.device;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Utility IO functions
 */
public final class IoUtils {

	public static final String TAG = IoUtils.class.getName();

	private IoUtils() {
		// Prevent construction
	}

	/**
	 * Closes a {@link Closeable}, logging instead of throwing on failure.
	 * 
	 * @param closeable
	 *            the {@linkplain Closeable} to close
	 */
	public static void closeQuietly(final Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
				// Swallowed so that a call from a finally block cannot replace an exception
				// already being thrown.
				AuthLogger.error(TAG, "IOException thrown closing input stream");
			}
		}
	}

	/**
	 * Writes all the bytes to the underlying output stream, then closes it
	 * 
	 * @param os
	 *            the {@link OutputStream} to write to. It is closed
	 *            afterwards, also when writing fails.
	 * @param bytes
	 *            the data to write
	 * @throws IOException
	 */
	public static void writeAll(final OutputStream os, final byte[] bytes) throws IOException {
		try {
			os.write(bytes);
		} finally {
			// Closing in finally means the caller must not reuse os; a close failure is only
			// logged, so just write errors reach the caller.
			closeQuietly(os);
		}
	}

	/**
	 * Reads all the bytes available from the {@link InputStream}. Note that
	 * this method does not close the input stream.
	 * 
	 * @param is
	 *            the {@link InputStream} to read from.
	 * @return an array of bytes containing all the available bytes, or null
	 *         if the stream is null.
	 * @throws IOException
	 */
	public static byte[] readAll(final InputStream is) throws IOException {
		byte[] result = null;
		if (is != null) {
			final ByteArrayOutputStream temp = new ByteArrayOutputStream();

			int nRead;
			final byte[] data = new byte[1024];
			// Loops until read returns -1 at end of stream, so this blocks on an open stream that
			// never ends.
			while ((nRead = is.read(data)) >= 0) {
				temp.write(data, 0, nRead);
			}

			// An empty stream yields a zero-length array, not null.
			result = temp.toByteArray();
		}
		return result;
	}

}
