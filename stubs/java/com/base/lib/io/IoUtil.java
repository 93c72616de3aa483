// Stands in for the maker's base library.
package com.base.lib.io;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Stream and file helpers.
 */
public class IoUtil {

    /** Rounds value up to a multiple of alignment. */
    public static long alignUp(long value, long alignment) {
        return (value + alignment - 1) / alignment * alignment;
    }

    public static void copyStream(InputStream in, OutputStream out) throws IOException {
        in.transferTo(out);
    }

    public static void copyFile(File from, File to) throws IOException {
        Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }
}
