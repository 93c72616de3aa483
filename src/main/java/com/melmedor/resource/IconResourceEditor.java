/*
 * Opens a Windows PE executable for editing in place and finds its .rsrc section through the
 * headers. It loads that section's resource tree and lets callers graft new entries into it.
 * save() rewrites the tree from the section's raw start, then resizes the file and patches the
 * header size fields and the Subsystem byte. The offsets of those fields are recorded once, in
 * parseHeaders and findRsrcSection, so save() can write them without parsing again. Every add
 * method builds type, id and language levels that end in one language-0 leaf. The file stays open
 * from construction until save() closes it.
 */
package com.melmedor.resource;

import com.base.lib.io.IoUtil;
import com.base.lib.io.RandomAccessInput;
import com.base.lib.io.RandomAccessOutput;
import com.base.lib.io.RandomAccessReader;
import com.base.lib.io.RandomAccessWriter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

public class IconResourceEditor {
    /**
     * Offset in the DOS header of the 4-byte file offset of the PE signature.
     */
    private static final int PE_POINTER_OFFSET = 0x3c;
    private static final int COFF_HEADER_SIZE = 20;

    private static final int BITMAP_TYPE = 2;
    private static final int ICON_TYPE = 3;

    private static final int RCDATA_TYPE = 10;
    private static final int VERSION_TYPE = 16;
    private static final int MANIFEST_TYPE = 24;
    private static final int GROUP_ICON_TYPE = 14;
    /**
     * Group icon ids start here (0x03E9 is 1001) and grow by one with each setIcon call on this
     * editor.
     */
    private static final int ICON_BASE_ID = 0x03E9;

    /**
     * Next free group icon id, shared by every setIcon call on this editor.
     */
    private int nextResourceId = ICON_BASE_ID;
    /**
     * Next icon image id. Each setIcon advances it by the number of images in its file, so two
     * calls with 3 and then 2 images use ids 1-3 and then 4-5.
     */
    private int nextIconId = 1;

    private RandomAccessFile exeFile;

    private RandomAccessReader inputReader;
    private RandomAccessWriter outputWriter;


    /**
     * File offset of the resource section's raw data. save() truncates the file here and writes
     * the new tree from this point.
     */
    private int rsrcDataOffset;

    /**
     * RVA of the resource section, passed with rsrcDataOffset to the tree's load and save and used
     * for the new SizeOfImage.
     */
    private int rsrcVirtualAddress;

    /**
     * Raw size before editing, kept only so SizeOfInitializedData can be adjusted by the
     * difference.
     */
    private int rsrcRawSize;

    private ResourceDirectory resourceTree;

    /**
     * When true, save() writes the console Subsystem value, otherwise the GUI one. The default is
     * console.
     */
    private boolean console = true;

    /**
     * This and the following offsets are file positions of header fields that save() rewrites.
     * parseHeaders and findRsrcSection set them.
     */
    private int rsrcDirectorySizeOffset;

    private int rsrcVirtualSizeOffset;

    private int rsrcVirtualAddressOffset;

    private int rsrcRawSizeOffset;

    private int rsrcRawPointerOffset;

    private int initializedDataSizeOffset;

    private int sizeOfImageOffset;

    private int subsystemOffset;

    /**
     * Both alignments are read once from the optional header. They round the new section size and
     * the new image size.
     */
    private int fileAlignment;

    private int sectionAlignment;

    /**
     * If parsing fails, the file is closed before the exception is rethrown, so a failed
     * construction does not leave the RandomAccessFile open.
     */
    public IconResourceEditor(File file) throws IOException {
        exeFile = new RandomAccessFile(file, "rw");
        inputReader = new RandomAccessReader(new RandomAccessInput(exeFile));
        outputWriter = new RandomAccessWriter(new RandomAccessOutput(exeFile));
        try {
            open();
        } catch (IOException e) {
            exeFile.close();
            throw e;
        }
    }

    public void setConsole(boolean console) {
        this.console = console;
    }

    /**
     * parseHeaders must run first: findRsrcSection needs the section table offset it returns, and
     * the three reads below use offsets that findRsrcSection sets.
     */
    private void open() throws IOException {
        int sectionTableOffset = parseHeaders();
        findRsrcSection(sectionTableOffset);
        rsrcVirtualAddress = readInt(rsrcVirtualAddressOffset);
        rsrcDataOffset = readInt(rsrcRawPointerOffset);
        rsrcRawSize = readInt(rsrcRawSizeOffset);
        exeFile.seek(rsrcDataOffset);
        resourceTree = new ResourceDirectory();
        resourceTree.load(inputReader, exeFile, rsrcDataOffset, rsrcVirtualAddress);
    }

    /**
     * Each 40-byte section header starts with an 8-byte name, and the first name beginning with
     * ".rsrc" wins. The count is checked before every read. With 4 sections and no match, the
     * fifth pass throws instead of reading past the table.
     */
    private void findRsrcSection(int off) throws IOException {
        byte[] b = new byte[8];
        String name = "";
        // NumberOfSections is the second field of the COFF header, after the 4-byte signature
        int sections = readShort(readInt(PE_POINTER_OFFSET) + 6);
        // walk the 40 byte section headers until the resource section is found
        while (!name.startsWith(".rsrc")) {
            if (sections-- == 0) {
                throw new IOException("No resource section");
            }
            readBytes(off, b);
            name = new String(b, "UTF-8");
            off += 40;
        }
        // The loop has stepped past the matching header, so one step back points at its start.
        off -= 40;

        // Within a section header, VirtualSize is at +8, VirtualAddress at +12, SizeOfRawData at
        // +16 and PointerToRawData at +20.
        rsrcVirtualSizeOffset = off + 8;
        rsrcVirtualAddressOffset = off + 12;
        rsrcRawSizeOffset = off + 16;
        rsrcRawPointerOffset = off + 20;
    }

    private int parseHeaders() throws IOException {
        // +4 skips the signature, and the COFF file header that follows is 20 bytes long.
        int coffHeaderOffset = readInt(PE_POINTER_OFFSET) + 4;
        int optionalHeaderOffset = coffHeaderOffset + COFF_HEADER_SIZE;
        short optionalHeaderMagic = readShort(optionalHeaderOffset);
        // The magic 0x20b marks PE32+. Any other value is treated as PE32.
        boolean is64Bit = optionalHeaderMagic == 0x20b;
        initializedDataSizeOffset = optionalHeaderOffset + 8;
        // Optional header +8, +32, +36, +56 and +68 are SizeOfInitializedData, SectionAlignment,
        // FileAlignment, SizeOfImage and Subsystem in both PE32 and PE32+.
        sectionAlignment = readInt(optionalHeaderOffset + 32);
        fileAlignment = readInt(optionalHeaderOffset + 36);
        sizeOfImageOffset = optionalHeaderOffset + 56;
        subsystemOffset = optionalHeaderOffset + 68;
        // The resource entry is the third 8-byte data directory. The directories start at 96 in
        // PE32 and at 112 in PE32+, which gives 112 and 128 here, and +4 is the entry's Size
        // field.
        int rsrcDirectoryOffset = optionalHeaderOffset + (is64Bit ? 128 : 112);
        rsrcDirectorySizeOffset = rsrcDirectoryOffset + 4;
        // +16 is SizeOfOptionalHeader inside the COFF header.
        int sizeOfOptionalHeader = readShort(coffHeaderOffset + 16);
        // The section table follows the optional header directly, so its offset uses the size the
        // header declares rather than a fixed size.
        return optionalHeaderOffset + sizeOfOptionalHeader;
    }

    /**
     * Everything from the resource section onward is dropped first. Only the bytes before the
     * section survive alongside the rebuilt tree.
     */
    public void save() throws IOException {
        exeFile.setLength(rsrcDataOffset);
        exeFile.seek(rsrcDataOffset);

        // Both values are taken from the tree before it is written. Their sum, measured from the
        // section's RVA, gives the span the new section must cover.
        int tablesOffset = resourceTree.getPartOffset(0);
        int endAddress = resourceTree.getEndAddress(rsrcVirtualAddress + tablesOffset);

        resourceTree.save(outputWriter, exeFile, rsrcDataOffset, rsrcVirtualAddress);

        int treeSize = endAddress - rsrcVirtualAddress;
        // The new section size is the tree span plus tablesOffset, aligned to fileAlignment with
        // IoUtil.alignUp.
        int newRsrcSize = (int)IoUtil.alignUp(treeSize + tablesOffset, fileAlignment);
        // After the tree is written, the file length is set to exactly the aligned section end, so
        // the file matches the raw size recorded in the headers.
        exeFile.setLength(newRsrcSize + rsrcDataOffset);
        updateSizes(newRsrcSize);
        // The Subsystem byte is written here, so setConsole must be called before save().
        writeSubsystem();
        // The file is closed here, so the editor cannot be used after save().
        exeFile.close();
    }

    /**
     * Each helper seeks first, so every read and write is absolute and does not depend on where
     * earlier calls left the pointer.
     */
    private void readBytes(int off, byte[] target) throws IOException {
        exeFile.seek(off);
        inputReader.read(target);
    }

    private void writeInt(int off, int value) throws IOException {
        exeFile.seek(off);
        outputWriter.writeInt32(value);
    }

    private int readInt(int off) throws IOException {
        exeFile.seek(off);
        return inputReader.readInt32();
    }

    private short readShort(int off) throws IOException {
        exeFile.seek(off);
        return inputReader.readInt16();
    }

    /**
     * The new size goes into the data directory Size, the section's VirtualSize and its
     * SizeOfRawData alike. SizeOfImage becomes the section's end RVA aligned to sectionAlignment.
     * SizeOfInitializedData moves by the change in raw size: an old raw size of 0x800, a new one
     * of 0x1000 and a stored 0x3000 give 0x3800.
     */
    private void updateSizes(int newRsrcSize) throws IOException {
        writeInt(rsrcDirectorySizeOffset, newRsrcSize);
        writeInt(rsrcVirtualSizeOffset, newRsrcSize);
        writeInt(rsrcRawSizeOffset, newRsrcSize);
        int newImageSize = (int)IoUtil.alignUp(newRsrcSize + rsrcVirtualAddress, sectionAlignment);
        writeInt(sizeOfImageOffset, newImageSize);
        int newInitializedDataSize = newRsrcSize - rsrcRawSize + readInt(initializedDataSizeOffset);
        writeInt(initializedDataSizeOffset, newInitializedDataSize);
    }

    /**
     * Only the low byte of the 2-byte Subsystem field is written. The Windows values used are 3
     * for console and 2 for GUI.
     */
    private void writeSubsystem() throws IOException {
        exeFile.seek(subsystemOffset);
        if (console) {
            exeFile.write(3);
        } else {
            exeFile.write(2);
        }
    }

    /**
     * The manifest bytes are stored under type 24, id 1, language 0.
     */
    public void setManifest(byte[] data) throws IOException {
        ResourceDirectory rd = addResourceEntry(MANIFEST_TYPE, 1);
        ByteContent bc = new ByteContent(data);
        rd.addEntry(new ResourceEntry(0, false, bc));
    }

    /**
     * The whole file goes in unchanged as raw data under type 10 with the caller's id.
     */
    public void addDataFile(File dataFile, int id) throws IOException {
        ResourceDirectory rd = addResourceEntry(RCDATA_TYPE, id);
        byte[] data = readFileBytes(dataFile, 0);
        ByteContent bc = new ByteContent(data);
        rd.addEntry(new ResourceEntry(0, false, bc));
    }

    /**
     * Builds the type, id and language levels and returns the language level, where callers add
     * one leaf with language 0. The tree's type directory is reused when there is one.
     */
    private ResourceDirectory addResourceEntry(int rsrcType, int id) {
        ResourceDirectory firstLevel = resourceTree.getDirectory(rsrcType);
        ResourceDirectory secondLevel = new ResourceDirectory();
        ResourceEntry firstLevelEntry = new ResourceEntry(id, true, secondLevel);
        firstLevel.addEntry(firstLevelEntry);
        return secondLevel;
    }

    public void addBitmapFile(File bitmapFile, int id) throws IOException {
        ResourceDirectory rd = addResourceEntry(BITMAP_TYPE, id);
        // The 14-byte BITMAPFILEHEADER is not stored.
        byte[] data = readFileBytes(bitmapFile, 14);
        ByteContent bc = new ByteContent(data);
        rd.addEntry(new ResourceEntry(0, false, bc));
    }

    /**
     * The content object is placed in the tree as is, under type 16, id 1, language 0.
     */
    public void setVersionInfo(VersionInfo versionInfo) throws IOException {
        ResourceDirectory rd = addResourceEntry(VERSION_TYPE, 1);
        VersionInfoContent bc = new VersionInfoContent(versionInfo);
        rd.addEntry(new ResourceEntry(0, false, bc));
    }

    /**
     * The first start bytes are skipped and the rest is copied in full. addBitmapFile passes 14;
     * the other callers pass 0.
     */
    private static byte[] readFileBytes(File file, int start) throws IOException {
        FileInputStream in = new FileInputStream(file);
        in.skip(start);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        IoUtil.copyStream(in, bos);
        in.close();
        return bos.toByteArray();
    }

    public void setIcon(File icon) throws IOException {
        IconFile ico = new IconFile(icon);
        // The group entry must come first. IconGroupContent receives nextIconId before
        // writeIconImages increments it, so both agree on ids start, start+1 and so on.
        writeIconHeader(ico);
        writeIconImages(ico);
    }

    /**
     * Each image becomes its own ICON entry with the next icon id and one language-0 leaf holding
     * its bytes. With nextIconId at 1 and three images, the ids are 1, 2 and 3, and nextIconId
     * ends at 4.
     */
    private void writeIconImages(IconFile ico) {
        ResourceDirectory typeLevel = resourceTree.getDirectory(ICON_TYPE);
        for (int i = 0; i < ico.getImages().length; i++) {
            IconImage image = ico.getImages()[i];
            ResourceDirectory idLevel = new ResourceDirectory();
            typeLevel.addEntry(new ResourceEntry(nextIconId++, true, idLevel));
            ByteContent bc = new ByteContent(image.getData());
            idLevel.addEntry(new ResourceEntry(0, false, bc));
        }
    }

    /**
     * The group takes the next group id (1001 on the first call). It is handed the id that its
     * first image is about to receive.
     */
    private void writeIconHeader(IconFile ico) {
        ResourceDirectory idLevel = addResourceEntry(GROUP_ICON_TYPE, nextResourceId++);
        IconGroupContent group = new IconGroupContent(ico, nextIconId);
        idLevel.addEntry(new ResourceEntry(0, false, group));
    }

    /**
     * Copies a base executable to a new file and edits only the copy. It adds an icon and selects
     * the GUI subsystem before saving.
     */
    public static void main(String[] args) throws IOException {
        File origFile = new File("f:\\home\\user\\proj\\exe4j\\build\\c\\winln.bin.64");
        File iconFile = new File("F:\\home\\user\\proj\\exe4j\\default-dist\\install4j\\resource\\install4j.ico");
        File target = new File("f:\\home\\user\\proj\\exe4j\\build\\c\\launcher_java.exe");
        IoUtil.copyFile(origFile, target);
        IconResourceEditor editor = new IconResourceEditor(target);
        editor.setIcon(iconFile);
        editor.setConsole(false);
        editor.save();
    } 
}
