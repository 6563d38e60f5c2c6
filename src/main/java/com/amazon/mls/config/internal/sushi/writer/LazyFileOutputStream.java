package com.amazon.mls.config.internal.sushi.writer;

import com.amazon.mls.config.internal.sushi.SushiFile;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Lazily opens a FileOutputSteam only when the first {@link #write(byte[])} call comes in.
 */
class LazyFileOutputStream {

    private final SushiFile supportFile;
    private final boolean append;
    /**
     * Stays null until the first write, so creating the stream never touches the disk.
     */
    private FileOutputStream fileOutputStream;

    LazyFileOutputStream(SushiFile supportFile, boolean append) {
        this.supportFile = supportFile;
        this.append = append;
        this.fileOutputStream = null;
    }

    /**
     * Closes internally held fileOutputStream.
     *
     * @throws IOException if closing the stream fails
     */
    public void close() throws IOException {
        // Does nothing when nothing was written. The field is not cleared, so a write after close
        // goes to the closed stream and throws IOException.
        if (fileOutputStream != null) {
            fileOutputStream.close();
        }
    }

    /** Lazy opens a FileOutputStream and writes bytes to stream. */
    public void write(byte[] record) throws IOException {
        if (fileOutputStream == null && supportFile != null) {
            // With append false, this first write truncates the existing file.
            fileOutputStream = new FileOutputStream(supportFile.getSupportFile(), append);
        } else if(fileOutputStream == null) {
            throw new FileNotFoundException("LazyFileOutputStream can't open a stream for a " +
                    "null support file.");
        }
        fileOutputStream.write(record);
    }
}
