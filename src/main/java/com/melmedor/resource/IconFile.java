package com.melmedor.resource;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * The images of an .ico file: a 6-byte header whose last field is the image count, then a
 * 16-byte entry per image ending with the image's byte count and file offset.
 */
public class IconFile {
    private final IconImage[] images;

    public IconFile(File file) throws IOException {
        byte[] b = Files.readAllBytes(file.toPath());
        ByteBuffer buf = ByteBuffer.wrap(b).order(ByteOrder.LITTLE_ENDIAN);
        images = new IconImage[buf.getShort(4)];
        for (int i = 0, entry = 6; i < images.length; i++, entry += 16) {
            int offset = buf.getInt(entry + 12);
            images[i] = new IconImage(Arrays.copyOfRange(b, entry, entry + 12),
                    Arrays.copyOfRange(b, offset, offset + buf.getInt(entry + 8)));
        }
    }

    public IconImage[] getImages() {
        return images;
    }
}
