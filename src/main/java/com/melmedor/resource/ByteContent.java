package com.melmedor.resource;

/**
 * The data of a resource leaf, stored as it is.
 */
public class ByteContent {
    private final byte[] data;

    public ByteContent(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }
}
