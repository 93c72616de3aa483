package com.melmedor.resource;

/**
 * One image of an .ico file: the first 12 bytes of its directory entry (size, colors, planes,
 * bit count, byte count) and its data.
 */
public class IconImage {
    final byte[] header;
    private final byte[] data;

    IconImage(byte[] header, byte[] data) {
        this.header = header;
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }
}
