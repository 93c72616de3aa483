// Stands in for the maker's base library.
package com.base.lib.io;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Writes bytes at the file's current position.
 */
public class RandomAccessOutput {

    private final RandomAccessFile file;

    public RandomAccessOutput(RandomAccessFile file) {
        this.file = file;
    }

    public void write(byte[] b) throws IOException {
        file.write(b);
    }
}
