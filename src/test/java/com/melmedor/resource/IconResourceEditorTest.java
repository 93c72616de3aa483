/*
 * Edits copies of the 32-bit and 64-bit templates through IconResourceEditor and checks each saved
 * file with two readers. patch runs pedump.py and takes its tab-separated lines as a map. It then
 * loads the resource section with ResourceDirectory at the offset and RVA that pedump reports, and
 * requires the same dump as pedump's "res" line. dump writes leaves as "/type/id/language=hex ",
 * so each expected string lists every resource in table order.
 * treeLoadsBackWithEveryLevelNamesFirst round-trips a hand-built tree without a template.
 */
package com.melmedor.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.base.lib.io.RandomAccessInput;
import com.base.lib.io.RandomAccessOutput;
import com.base.lib.io.RandomAccessReader;
import com.base.lib.io.RandomAccessWriter;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.HexFormat;
import java.util.Map;
import java.util.stream.Collectors;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Patches template copies, read back with python3-pefile (pedump.py) and ResourceDirectory. */
public class IconResourceEditorTest {
    private static final String[] TEMPLATES = {"/winln.bin", "/winln.bin.64"};
    private static final HexFormat HEX = HexFormat.of();
    /** .ico directory entries: size, colors, planes, bits, bytes. */
    private static final String IMAGE1 = "101000000100200004000000";
    private static final String IMAGE2 = "202000000100200002000000";
    private static final String IMAGE3 = "303000000100200003000000";
    /**
     * A two-image .ico with header count 2. Each 16-byte entry ends in its data offset: 0x26 (38,
     * just past the 6 + 2 × 16 header bytes) for 4 bytes, and 0x2a (42) for 2 bytes. The six data
     * bytes follow.
     */
    private static final String TWO_IMAGES = "000001000200" + IMAGE1 + "26000000" + IMAGE2 + "2a000000616263646566";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void setIconStoresBothImages() throws Exception {
        for (String template : TEMPLATES) {
            // Group icon 14/1001 repeats the header and entries, with each 4-byte offset replaced
            // by a 2-byte image id, 1 and 2. Those ids name icon resources 3/1 and 3/2, which hold
            // the split data.
            assertEquals("/3/1/0=61626364 /3/2/0=6566 /10/500/1033=74656d706c617465 /14/1001/0=000001000200" + IMAGE1
                    + "0100" + IMAGE2 + "0200 ", patch(template, e -> e.setIcon(file(TWO_IMAGES))).get("res"));
        }
    }

    @Test
    public void storesEachResourceUnderOneEntryPerType() throws Exception {
        VersionInfo info = new VersionInfo("1.2.3.4", "Product", "Company", "Description");
        for (String template : TEMPLATES) {
            Map<String, String> pe = patch(template, e -> {
                e.setVersionInfo(info);
                e.setManifest(new byte[] {1});
                e.addBitmapFile(file(TWO_IMAGES), 1);
                e.addDataFile(file("02"), 1);
                e.addDataFile(file("03"), 2);
            });
            assertEquals("/2/1/0=" + TWO_IMAGES.substring(28) + " /10/1/0=02 /10/2/0=03 /10/500/1033=74656d706c617465 /16/1/0="
                    + HEX.formatHex(new VersionInfoContent(info).getData()) + " /24/1/0=01 ", pe.get("res"));
            assertEquals("10002 30004 Company Description 1.2.3.4 Product", pe.get("version"));
        }
    }

    @Test
    public void setConsoleSetsSubsystemAndSectionFits() throws Exception {
        for (int i : new int[] {0, 1}) {
            // Expects subsystem 2 (GUI) on the 32-bit template and 3 (console) on the 64-bit one.
            // The second value must stay 1024 after 700 more bytes of data are added.
            assertEquals((2 + i) + " 1024", patch(TEMPLATES[i], e -> {
                e.addDataFile(file("00".repeat(700)), 1);
                e.setConsole(i == 1);
            }).get("header"));
        }
    }

    @Test
    public void secondOneImageIconContinuesImageIds() throws Exception {
        String res = patch(TEMPLATES[0], e -> {
            e.setIcon(file(TWO_IMAGES));
            // A one-image icon whose data starts at 0x16 (22 = 6 + 16). Its image gets id 3 and
            // its group gets 1002, continuing after the ids the first icon used.
            e.setIcon(file("000001000100" + IMAGE3 + "16000000676869"));
        }).get("res");
        assertTrue(res, res.matches(".* /3/3/0=676869 .* /14/1002/0=000001000100" + IMAGE3 + "0300 "));
    }

    @Test
    public void treeLoadsBackWithEveryLevelNamesFirst() throws Exception {
        ResourceDirectory root = new ResourceDirectory();
        ResourceEntry named = new ResourceEntry(0, false, new ByteContent(new byte[] {1}));
        named.name = "N";
        // The same named entry sits at depths 3, 1 and 0. The table read back must list named
        // entries before numbered ones, with ids ascending, so /3 comes before /7 even though 7
        // was added first.
        root.getDirectory(7).getDirectory(5).getDirectory(1).addEntry(named);
        root.getDirectory(3).addEntry(named);
        root.addEntry(named);
        try (RandomAccessFile file = new RandomAccessFile(tmp.newFile(), "rw")) {
            root.save(new RandomAccessWriter(new RandomAccessOutput(file)), file, 16, 0x3000);
            assertEquals("/N=01 /3/N=01 /7/5/1/N=01 ", load(file, 16, 0x3000));
        }
    }

    /**
     * Like Consumer, but its body may throw IOException from the editor calls.
     */
    private interface Edit {
        void run(IconResourceEditor editor) throws IOException;
    }

    /** Edits and saves a template copy, which both readers must read alike. */
    private Map<String, String> patch(String template, Edit edit) throws Exception {
        // The template bytes are copied into a temp file through file, which takes hex, so the
        // edit never touches the resource itself.
        File exe = file(HEX.formatHex(getClass().getResourceAsStream(template).readAllBytes()));
        IconResourceEditor editor = new IconResourceEditor(exe);
        edit.run(editor);
        editor.save();
        Process p = new ProcessBuilder("/usr/bin/python3", getClass().getResource("pedump.py").getPath(), exe.getPath())
                .redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes());
        assertEquals(out, 0, p.waitFor());
        Map<String, String> pe = out.lines().map(l -> l.split("\t")).collect(Collectors.toMap(l -> l[0], l -> l[1]));
        try (RandomAccessFile file = new RandomAccessFile(exe, "r")) {
            assertEquals(out, pe.get("res"), load(file, Integer.parseInt(pe.get("offset")), Integer.parseInt(pe.get("rva"))));
        }
        return pe;
    }

    private static String load(RandomAccessFile file, int offset, int rva) throws IOException {
        file.seek(offset);
        ResourceDirectory tree = new ResourceDirectory();
        tree.load(new RandomAccessReader(new RandomAccessInput(file)), file, offset, rva);
        return dump(tree, "");
    }

    /** Each leaf as "/type/id/language=hex ", in table order. */
    private static String dump(Object content, String path) {
        // A directory recurses into its entries in stored order, each path step using the entry's
        // name when set, else its id. Any other content is cast to ByteContent and closes the path
        // with its hex.
        return content instanceof ResourceDirectory ? ((ResourceDirectory)content).entries.stream()
                .map(e -> dump(e.content, path + "/" + (e.name != null ? e.name : e.id))).collect(Collectors.joining())
                : path + "=" + HEX.formatHex(((ByteContent)content).getData()) + " ";
    }

    private File file(String hex) throws IOException {
        File f = tmp.newFile();
        Files.write(f.toPath(), HEX.parseHex(hex));
        return f;
    }
}
