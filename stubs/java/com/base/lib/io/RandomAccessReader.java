// Stands in for the maker's base library.
package com.base.lib.io;

import java.io.IOException;

/**
 * Reads little-endian numbers from a RandomAccessInput.
 */
public class RandomAccessReader {

    private final RandomAccessInput in;

    public RandomAccessReader(RandomAccessInput in) {
        this.in = in;
    }

    public void read(byte[] b) throws IOException {
        in.read(b);
    }

    public int readInt32() throws IOException {
        return (int)readLittleEndian(4);
    }

    public short readInt16() throws IOException {
        return (short)readLittleEndian(2);
    }

    private long readLittleEndian(int size) throws IOException {
        byte[] b = new byte[size];
        in.read(b);
        long value = 0;
        for (int i = size - 1; i >= 0; i--) {
            value = value << 8 | b[i] & 0xff;
        }
        return value;
    }
}
