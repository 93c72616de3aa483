/*
 * A single instance, created when the class loads, holds state shared across the program. It maps
 * each configuration to its project file and keeps the temporary files from createTempFile until
 * cleanup deletes them. main tries to load the file named by the first argument into a new wizard,
 * then shows the wizard on the event dispatch thread. If the load fails, the argument is recorded
 * so that hasLoadError turns true.
 */
package com.melmedor;

import com.melmedor.config.Configuration;
import com.melmedor.wizard.ProjectWizard;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.SwingUtilities;

/**
 * The program's start. Keeps the project file of each configuration, the name of a project that
 * failed to load, and the temporary files to delete on exit.
 */
public class MelmeDorApplication {

    public static final String APP_NAME = "MelmeDor";

    private static final MelmeDorApplication INSTANCE = new MelmeDorApplication();

    /**
     * Configuration does not override equals or hashCode, so entries are matched by object
     * identity, and a reloaded project becomes a new key.
     */
    private final Map<Configuration, File> configFiles = new HashMap<Configuration, File>();

    private final List<File> tempFiles = new ArrayList<File>();

    private String errorName;

    public static MelmeDorApplication getInstance() {
        return INSTANCE;
    }

    public File getConfigFile(Configuration c) {
        return configFiles.get(c);
    }

    public void setConfigFile(File f, Configuration c) {
        configFiles.put(c, f);
    }

    public boolean hasLoadError() {
        return errorName != null;
    }

    public String getErrorName() {
        return errorName;
    }

    /**
     * Synchronized with cleanup, so a file cannot be added while the list is being walked and
     * cleared.
     */
    public synchronized File createTempFile(String suffix) throws IOException {
        File file = File.createTempFile("melmedor", suffix);
        tempFiles.add(file);
        return file;
    }

    public synchronized void cleanup() {
        for (File file : tempFiles) {
            // The result of delete is ignored: a file that could not be deleted is still dropped
            // from the list.
            file.delete();
        }
        tempFiles.clear();
    }

    /**
     * Starts the wizard, with the project file given as the argument, if any.
     */
    public static void main(String[] args) {
        final ProjectWizard wizard = new ProjectWizard();
        if (args.length > 0) {
            File file = new File(args[0]);
            try {
                wizard.setConfiguration(Configuration.load(file));
                wizard.setConfigFile(file);
                // Reset last, so the freshly loaded project does not start out marked as modified.
                wizard.setModified(false);
            } catch (IOException e) {
                // Only the argument text is kept, not the exception. This runs before invokeLater,
                // so the flag is set before the wizard becomes visible.
                INSTANCE.errorName = args[0];
            }
        }
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                wizard.setVisible(true);
            }
        });
    }
}
