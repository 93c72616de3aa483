package com.melmedor.resource;

import com.base.lib.io.RandomAccessReader;
import com.base.lib.io.RandomAccessWriter;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * A resource directory table and, through its entries, the tree below it. In the section, table,
 * name and data entry offsets count from the section start, data addresses are RVAs. save()
 * writes all tables, then the entry names, the data entries and the data.
 */
public class ResourceDirectory {
    final List<ResourceEntry> entries = new ArrayList<>();

    public void addEntry(ResourceEntry entry) {
        entries.add(entry);
    }

    /** The subdirectory under id, added when there is none. */
    public ResourceDirectory getDirectory(int id) {
        for (ResourceEntry e : entries) {
            if (e.directory && e.name == null && e.id == id) {
                return (ResourceDirectory)e.content;
            }
        }
        ResourceDirectory dir = new ResourceDirectory();
        addEntry(new ResourceEntry(id, true, dir));
        return dir;
    }

    /**
     * Loads the table at the file's position and the tree below it; the section is at fileOffset
     * in the file and at rva in memory.
     */
    public void load(RandomAccessReader reader, RandomAccessFile file, int fileOffset, int rva) throws IOException {
        long table = file.getFilePointer();
        file.seek(table + 12);
        int count = reader.readInt16() + reader.readInt16();
        for (int i = 0; i < count; i++) {
            file.seek(table + 16 + 8 * i);
            int id = reader.readInt32();
            int offset = reader.readInt32();
            file.seek(fileOffset + (offset & 0x7fffffff));
            Object content;
            if (offset < 0) {
                ResourceDirectory dir = new ResourceDirectory();
                dir.load(reader, file, fileOffset, rva);
                content = dir;
            } else {
                int dataRva = reader.readInt32();
                byte[] data = new byte[reader.readInt32()];
                file.seek(fileOffset + dataRva - rva);
                reader.read(data);
                content = new ByteContent(data);
            }
            ResourceEntry entry = new ResourceEntry(id, offset < 0, content);
            if (id < 0) {
                file.seek(fileOffset + (id & 0x7fffffff));
                char[] name = new char[reader.readInt16()];
                for (int j = 0; j < name.length; j++) {
                    name[j] = (char)reader.readInt16();
                }
                entry.name = new String(name);
            }
            entries.add(entry);
        }
    }

    /** Writes the tree as a section at fileOffset in the file and at rva in memory. */
    public void save(RandomAccessWriter writer, RandomAccessFile file, int fileOffset, int rva) throws IOException {
        int[] at = layout();
        ByteBuffer b = ByteBuffer.allocate(at[4]).order(ByteOrder.LITTLE_ENDIAN);
        write(b, at, rva);
        file.seek(fileOffset);
        writer.write(b.array());
    }

    /**
     * The section offset of a part of what save() writes: 0 the tables, 1 the names, 2 the data
     * entries, 3 the data, 4 the end.
     */
    public int getPartOffset(int part) {
        return layout()[part];
    }

    /** The RVA just past the saved tree when it starts at RVA start. */
    public int getEndAddress(int start) {
        return start + layout()[4];
    }

    private int[] layout() {
        int[] at = new int[5];
        measure(at);
        at[2] = at[2] + 7 & ~7;
        for (int i = 1; i < at.length; i++) {
            at[i] += at[i - 1];
        }
        return at;
    }

    /** Adds the sizes of the tables, names, data entries and data to size[1] to size[4]. */
    private void measure(int[] size) {
        size[1] += 16 + 8 * entries.size();
        for (ResourceEntry e : entries) {
            if (e.name != null) {
                size[2] += 2 + 2 * e.name.length();
            }
            if (e.directory) {
                ((ResourceDirectory)e.content).measure(size);
            } else {
                size[3] += 16;
                size[4] += ((ByteContent)e.content).getData().length + 7 & ~7;
            }
        }
    }

    /**
     * Writes this table at at[0], named entries first, then ids ascending, and the tree below it;
     * at[0] to at[3] move past what is written. Returns the table's offset.
     */
    private int write(ByteBuffer b, int[] at, int rva) {
        int table = at[0];
        at[0] += 16 + 8 * entries.size();
        entries.sort(Comparator.comparing((ResourceEntry e) -> e.name == null).thenComparingInt(e -> e.id));
        int named = (int)entries.stream().filter(e -> e.name != null).count();
        b.putShort(table + 12, (short)named).putShort(table + 14, (short)(entries.size() - named));
        int pos = table + 16;
        for (ResourceEntry e : entries) {
            int id = e.id;
            if (e.name != null) {
                id = 0x80000000 | at[1];
                b.position(at[1]);
                b.putShort((short)e.name.length()).put(e.name.getBytes(StandardCharsets.UTF_16LE));
                at[1] = b.position();
            }
            int offset = at[2];
            if (e.directory) {
                offset = 0x80000000 | ((ResourceDirectory)e.content).write(b, at, rva);
            } else {
                byte[] data = ((ByteContent)e.content).getData();
                b.putInt(at[2], rva + at[3]).putInt(at[2] + 4, data.length).put(at[3], data);
                at[2] += 16;
                at[3] += data.length + 7 & ~7;
            }
            b.putInt(pos, id).putInt(pos + 4, offset);
            pos += 8;
        }
        return table;
    }
}
