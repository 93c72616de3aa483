// Stands in for the maker's base library.
package com.base.lib.io;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Reads bytes at the file's current position.
 */
public class RandomAccessInput {

    private final RandomAccessFile file;

    public RandomAccessInput(RandomAccessFile file) {
        this.file = file;
    }

    /** Fills b, or throws EOFException. */
    public void read(byte[] b) throws IOException {
        file.readFully(b);
    }
}
