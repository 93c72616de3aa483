package com.melmedor.resource;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * An RT_VERSION resource: a VS_VERSIONINFO block with the fixed file info and a StringFileInfo
 * table in US English, Unicode (040904B0), which VarFileInfo's Translation names.
 */
public class VersionInfoContent extends ByteContent {
    private static final byte[] NONE = {};

    public VersionInfoContent(VersionInfo info) {
        super(block("VS_VERSION_INFO", 0, 52, fixed(info.fileVersion),
                block("StringFileInfo", 1, 0, NONE, block("040904B0", 1, 0, NONE,
                        text("CompanyName", info.companyName), text("FileDescription", info.description),
                        text("FileVersion", info.fileVersion), text("ProductName", info.productName))),
                block("VarFileInfo", 1, 0, NONE, block("Translation", 0, 4, new byte[] {9, 4, (byte)0xb0, 4}))));
    }

    /**
     * VS_FIXEDFILEINFO: signature, structure version, file and product version (a.b.c.d, missing
     * parts 0), flags mask, flags, OS (Windows NT), type (application), subtype and date.
     */
    private static byte[] fixed(String version) {
        String[] v = (version + ".0.0.0").split("\\.");
        int ms = Integer.parseInt(v[0]) << 16 | Integer.parseInt(v[1]);
        int ls = Integer.parseInt(v[2]) << 16 | Integer.parseInt(v[3]);
        ByteBuffer b = ByteBuffer.allocate(52).order(ByteOrder.LITTLE_ENDIAN);
        b.putInt(0xfeef04bd).putInt(0x10000).putInt(ms).putInt(ls).putInt(ms).putInt(ls).putInt(0x3f);
        return b.putInt(0).putInt(0x40004).putInt(1).array();
    }

    private static byte[] text(String key, String value) {
        return block(key, 1, value.length() + 1, (value + "\0").getBytes(StandardCharsets.UTF_16LE));
    }

    /**
     * A version block: length, value length, type (1 text, 0 binary), the key, then the value and
     * each child, each on a 4-byte boundary.
     */
    private static byte[] block(String key, int type, int valueLength, byte[] value, byte[]... children) {
        ByteBuffer b = ByteBuffer.allocate(0x10000).order(ByteOrder.LITTLE_ENDIAN);
        b.position(2);
        b.putShort((short)valueLength).putShort((short)type).put((key + "\0").getBytes(StandardCharsets.UTF_16LE));
        b.position(b.position() + 3 & ~3).put(value);
        for (byte[] child : children) {
            b.position(b.position() + 3 & ~3).put(child);
        }
        b.putShort(0, (short)b.position());
        return Arrays.copyOf(b.array(), b.position());
    }
}
