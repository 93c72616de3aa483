// Stands in for the maker's base library.
package com.base.lib.io;

import java.io.IOException;

/**
 * Writes little-endian numbers to a RandomAccessOutput.
 */
public class RandomAccessWriter {

    private final RandomAccessOutput out;

    public RandomAccessWriter(RandomAccessOutput out) {
        this.out = out;
    }

    public void write(byte[] b) throws IOException {
        out.write(b);
    }

    public void writeInt32(int value) throws IOException {
        out.write(new byte[] {(byte)value, (byte)(value >> 8), (byte)(value >> 16), (byte)(value >> 24)});
    }
}
