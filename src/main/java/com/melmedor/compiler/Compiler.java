/*
 * compile() works through a fixed order. It copies the template, then uses one IconResourceEditor
 * to set the icon, version info, manifest and optional splash bitmap. It then adds the stored
 * settings as data resource 1 and, when jarInExe is set, each class-path jar as data resources 2
 * upward. Finally it sets the console flag and calls save(). Cancellation is only checked inside
 * report, so a build cancelled after the copy leaves the copied template in place.
 */
package com.melmedor.compiler;

import com.melmedor.MelmeDorApplication;
import com.melmedor.config.Configuration;
import com.melmedor.resource.IconResourceEditor;
import com.melmedor.resource.VersionInfo;
import com.melmedor.wizard.steps.CompileStep;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Builds the launcher executable of a configuration: copies the 32- or 64-bit launcher template
 * to the output file and patches its resources. Each step is reported to the compile page; once
 * cancel() was called, the next step throws InterruptedException.
 */
public class Compiler {

    private final Configuration config;

    private final CompileStep step;

    /**
     * Volatile, so a cancel() made on another thread is seen by the thread running compile().
     */
    private volatile boolean cancelled;

    public Compiler(Configuration config, CompileStep step) {
        this.config = config;
        this.step = step;
    }

    public void cancel() {
        cancelled = true;
    }

    public void compile() throws Exception {
        // Only the string "true" picks the 64-bit template; the default "false" or any other value
        // picks the 32-bit one.
        String template = config.getBoolean("win64") ? "winln.bin.64" : "winln.bin";
        File exe = new File(config.getValue("outputDir"), config.getValue("executableName"));
        report("Copying " + template + " to " + exe);
        // The leading "/" looks the template up at the root of the class path, not beside this
        // class's package.
        try (InputStream in = Compiler.class.getResourceAsStream("/" + template)) {
            // REPLACE_EXISTING lets a rebuild overwrite an executable left by an earlier build.
            Files.copy(in, exe.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        IconResourceEditor editor = new IconResourceEditor(exe);
        String icon = config.getValue("iconFile");
        // Skipped when no icon file is set, since iconFile has no listed default.
        if (!icon.isEmpty()) {
            report("Adding icon " + icon);
            editor.setIcon(new File(icon));
        }
        if (config.getBoolean("versionInfo")) {
            report("Adding version info");
            editor.setVersionInfo(new VersionInfo(config.getValue("fileVersion"), config.getValue("productName"),
                    config.getValue("companyName"), config.getValue("description")));
        }
        String level = config.getValue("executionLevel");
        report("Adding manifest (" + level + ")");
        editor.setManifest(manifest(level).getBytes(StandardCharsets.UTF_8));
        if (config.getBoolean("splashScreen")) {
            report("Adding splash screen " + config.getValue("splashFile"));
            editor.addBitmapFile(new File(config.getValue("splashFile")), 1);
        }
        report("Adding project settings");
        // Registered with the application, so the settings file is deleted by cleanup() rather
        // than by this method.
        File settings = MelmeDorApplication.getInstance().createTempFile(".xml");
        try (OutputStream out = new FileOutputStream(settings)) {
            config.store(out);
        }
        editor.addDataFile(settings, 1);
        if (config.getBoolean("jarInExe")) {
            // Id 1 already holds the settings, so the jars follow in class-path order: with a.jar
            // and b.jar they get ids 2 and 3.
            int id = 2;
            for (String jar : config.getList("classPath")) {
                report("Adding " + jar);
                editor.addDataFile(new File(jar), id++);
            }
        }
        String type = config.getValue("executableType");
        report("Setting the " + type + " subsystem");
        // Only "gui" turns the console flag off; every other type string turns it on.
        editor.setConsole(!type.equals("gui"));
        report("Writing " + exe);
        editor.save();
        // Written directly rather than through report, so a cancel arriving now no longer throws
        // once the file is saved.
        step.addMessage("Done.");
    }

    private void report(String message) throws InterruptedException {
        // Checked before each message, so a cancel takes effect at the next reported step while
        // the step under way runs to its end.
        if (cancelled) {
            throw new InterruptedException();
        }
        step.addMessage(message);
    }

    /**
     * The level is inserted into the XML without escaping, so it must be a plain attribute value
     * such as the default asInvoker.
     */
    private static String manifest(String level) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>\n"
                + "<assembly xmlns=\"urn:schemas-microsoft-com:asm.v1\" manifestVersion=\"1.0\">\n"
                + "  <trustInfo xmlns=\"urn:schemas-microsoft-com:asm.v3\">\n"
                + "    <security>\n"
                + "      <requestedPrivileges>\n"
                + "        <requestedExecutionLevel level=\"" + level + "\" uiAccess=\"false\"/>\n"
                + "      </requestedPrivileges>\n"
                + "    </security>\n"
                + "  </trustInfo>\n"
                + "</assembly>\n";
    }
}
