package com.melmedor.resource;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * An RT_GROUP_ICON resource: the .ico header, then per image its 12 header bytes and the id of
 * the RT_ICON resource holding it, ids rising from firstIconId.
 */
public class IconGroupContent extends ByteContent {

    public IconGroupContent(IconFile ico, int firstIconId) {
        super(group(ico.getImages(), firstIconId));
    }

    private static byte[] group(IconImage[] images, int id) {
        ByteBuffer b = ByteBuffer.allocate(6 + 14 * images.length).order(ByteOrder.LITTLE_ENDIAN);
        b.putShort((short)0).putShort((short)1).putShort((short)images.length);
        for (IconImage image : images) {
            b.put(image.header).putShort((short)id++);
        }
        return b.array();
    }
}
