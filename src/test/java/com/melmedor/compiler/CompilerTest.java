/*
 * Builds executables end to end from the wizard's shared Configuration and checks them from
 * outside Java. config fills the fields every test needs. Compiler or CompileThread then writes
 * app.exe into the temporary folder. read runs the embedded Python script on that file and returns
 * its output lines keyed by their first word. The step subclass counts messages and keeps the last
 * failure text, and all tests edit the one Configuration object that wizard owns.
 */
package com.melmedor.compiler;

import static org.junit.Assert.*;

import com.melmedor.config.Configuration;
import com.melmedor.wizard.CompileThread;
import com.melmedor.wizard.ProjectWizard;
import com.melmedor.wizard.steps.CompileStep;

import java.io.*;
import java.nio.*;
import java.nio.file.Files;
import java.util.*;
import java.util.stream.Collectors;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Compiles the wizard's configuration; python3-pefile reads the executable. */
public class CompilerTest {

    /**
     * Prints "pe" with the optional header's Magic and Subsystem, then one "type/id" line per
     * resource leaf with its data in hex. When version info exists it also prints the four file
     * version numbers, then the product, company and description strings. Magic 267 (0x10B) marks
     * a 32-bit image and 523 (0x20B) a 64-bit one; subsystem 2 is GUI and 3 is console.
     */
    private static final String READER = "import pefile,sys\np=pefile.PE(sys.argv[1]);o=p.OPTIONAL_HEADER;print('pe',o.Magic,o.Subsystem)\n"
            + "for t in p.DIRECTORY_ENTRY_RESOURCE.entries:\n for i in t.directory.entries:\n  for l in i.directory.entries:"
            + "d=l.data.struct;print('%s/%s'%(t.id,i.id),p.get_data(d.OffsetToData,d.Size).hex())\n"
            + "for f in getattr(p,'VS_FIXEDFILEINFO',[]):print('version',*divmod(f.FileVersionMS,65536),*divmod(f.FileVersionLS,65536),"
            + "*[s.entries[k].decode() for e in p.FileInfo[0] for s in getattr(e,'StringTable',[]) for k in(b'ProductName',b'CompanyName',b'FileDescription')])";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final ProjectWizard wizard = new ProjectWizard();

    private int messages;

    private CompileThread compileThread;

    private String failure;

    private final CompileStep step = new CompileStep(wizard) {
        @Override
        public void addMessage(String message) {
            super.addMessage(message);
            messages++;
            // Null except in cancelDuringCompileStopsAtTheNextStep, so the other tests compile to
            // the end.
            if (compileThread != null) {
                compileThread.cancel();
            }
        }

        @Override
        public void reportFailure(String message) {
            super.reportFailure(message);
            failure = message;
        }
    };

    @Test
    public void compilesGui64WithIconVersionSplashAndAdmin() throws Exception {
        String image = "icon image bytes";
        Configuration c = config("gui", true);
        // A one-image .ico: a 6-byte header with count 1, then a 16-byte entry for a 1x1, 32-bit
        // image of 16 bytes at offset 22, then the image itself, 38 bytes in all. Icon resource
        // 3/1 must hold exactly those 16 image bytes.
        c.setValue("iconFile", write("app.ico", ByteBuffer.allocate(38).order(ByteOrder.LITTLE_ENDIAN).putInt(0x10000)
                .putShort((short)1).putInt(0x101).putInt(0x200001).putInt(16).putInt(22).put(image.getBytes()).array()));
        c.setBoolean("versionInfo", true);
        c.setValue("fileVersion", "1.2.3.4");
        c.setValue("productName", "Demo");
        c.setValue("companyName", "Acme");
        c.setValue("description", "Tool");
        c.setBoolean("splashScreen", true);
        // "BM" plus twelve characters fill the 14-byte bitmap file header, so bitmap resource 2/1
        // keeps only "bitmap".
        c.setValue("splashFile", write("splash.bmp", "BM012345678901bitmap".getBytes()));
        c.setValue("executionLevel", "requireAdministrator");
        new Compiler(c, step).compile();
        var r = read();
        assertEquals("523 2", r.get("pe"));
        assertEquals(hex(image), r.get("3/1"));
        assertTrue(r.containsKey("14/1001"));
        assertEquals("1 2 3 4 Demo Acme Tool", r.get("version"));
        assertTrue(r.get("24/1").contains(hex("level=\"requireAdministrator\"")));
        assertEquals(hex("bitmap"), r.get("2/1"));
    }

    @Test
    public void compilesConsole32JarInExeWithTwoJars() throws Exception {
        Configuration c = config("console", false);
        c.setBoolean("jarInExe", true);
        c.setList("classPath", List.of(write("a.jar", "first".getBytes()), write("b.jar", "second".getBytes())));
        new Compiler(c, step).compile();
        var r = read();
        assertEquals("267 3", r.get("pe"));
        // Each jar gets its own RCDATA resource after the settings in 10/1, in class path order.
        assertEquals(hex("firstsecond"), r.get("10/2") + r.get("10/3"));
        // Round trip: the settings resource, written back to a file, must load with the same class
        // path.
        var settings = new File(write("settings.xml", HexFormat.of().parseHex(r.get("10/1"))));
        assertEquals(c.getList("classPath"), Configuration.load(settings).getList("classPath"));
    }

    @Test
    public void subsystemPerTypeTemplatePerBitnessOnlyWhatIsOn() throws Exception {
        // Only console uses the 64-bit template here (magic 523), and a service builds with the
        // console subsystem. With no icon, version, splash or jar-in-exe set, exactly three
        // resources may remain.
        for (String[] t : new String[][] {{"gui", "267 2"}, {"console", "523 3"}, {"service", "267 3"}}) {
            config(t[0], t[1].startsWith("5")).setList("classPath", List.of(write("a.jar", new byte[1])));
            new Compiler(wizard.getConfiguration(), step).compile();
            var r = read();
            assertEquals(t[0], t[1], r.remove("pe"));
            assertEquals(Set.of("10/1", "10/500", "24/1"), r.keySet());
        }
    }

    @Test
    public void cancelDuringCompileStopsAtTheNextStep() {
        config("gui", false);
        compileThread = new CompileThread(step);
        // The test calls run, not start, so the compile runs on the test thread. The first message
        // cancels it, so exactly one message is counted.
        compileThread.run();
        assertEquals(1, messages);
    }

    @Test
    public void missingIconFileFailsTheCompile() {
        config("gui", false).setValue("iconFile", tmp.getRoot() + "/missing.ico");
        new CompileThread(step).run();
        assertTrue(failure, failure.matches("Compilation failed. Reason: .*missing.ico.*"));
    }

    private Configuration config(String type, boolean win64) {
        Configuration c = wizard.getConfiguration();
        c.setValue("outputDir", tmp.getRoot().getPath());
        c.setValue("executableName", "app.exe");
        c.setValue("executableType", type);
        c.setBoolean("win64", win64);
        return c;
    }

    private String write(String name, byte[] data) throws IOException {
        return Files.write(new File(tmp.getRoot(), name).toPath(), data).toString();
    }

    private static String hex(String text) {
        return HexFormat.of().formatHex(text.getBytes());
    }

    private Map<String, String> read() throws Exception {
        // Error output is merged so that a Python traceback shows up in the assertion message. The
        // exit code is checked only after every line has been read.
        Process p = new ProcessBuilder("/usr/bin/python3", "-c", READER, tmp.getRoot() + "/app.exe").redirectErrorStream(true).start();
        Map<String, String> r = new BufferedReader(new InputStreamReader(p.getInputStream())).lines()
                .collect(Collectors.toMap(l -> l.split(" ", 2)[0], l -> l.split(" ", 2)[1]));
        assertEquals(r.toString(), 0, p.waitFor());
        return r;
    }
}
