/*
 * Keys that are not set read from the defaults, and setting a key to its current value, default
 * included, stores nothing. Each value that is actually stored is reported to the single listener,
 * flagged structural for the keys in STRUCTURAL_KEYS. Only stored values are written, so a loaded
 * project takes its defaults again from a new ConfigurationDefaults.
 */
package com.melmedor.config;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.Set;

/**
 * A project's settings: named string values over the defaults, lists joined by '\n'. Saved as
 * java.util.Properties XML.
 */
public class Configuration implements ReadableConfiguration {

    private static final Set<String> STRUCTURAL_KEYS = Set.of("jarInExe", "executableType", "versionInfo", "splashScreen");

    private final ConfigurationDefaults defaults;

    private final Properties values = new Properties();

    private boolean isNew = true;

    private ConfigurationListener listener;

    public Configuration(ConfigurationDefaults defaults) {
        this.defaults = defaults;
    }

    public String getName() {
        return getValue("name");
    }

    public boolean isNew() {
        return isNew;
    }

    public String getValue(String key) {
        // A stored value always wins over the default, even when it is empty.
        return values.getProperty(key, defaults.getDefault(key));
    }

    public boolean getBoolean(String key) {
        return "true".equals(getValue(key));
    }

    public List<String> getList(String key) {
        String value = getValue(key);
        // An empty value gives an empty list rather than one empty item. "a\nb" gives [a, b], and
        // "a\n" gives [a] because split drops trailing empty parts. The result is a new mutable
        // list each time.
        return value.isEmpty() ? new ArrayList<String>() : new ArrayList<String>(Arrays.asList(value.split("\n")));
    }

    /**
     * Tells the listener only when the value changes.
     */
    public void setValue(String key, String value) {
        // Because the comparison goes through getValue, setting an unset key to its default
        // neither stores it nor notifies the listener. The value must not be null.
        if (!value.equals(getValue(key))) {
            values.setProperty(key, value);
            if (listener != null) {
                listener.onModelChanged(new ConfigurationEvent(this, STRUCTURAL_KEYS.contains(key)));
            }
        }
    }

    public void setBoolean(String key, boolean value) {
        setValue(key, String.valueOf(value));
    }

    public void setList(String key, List<String> items) {
        // An item containing "\n" would come back as several items from getList. An empty list
        // stores "".
        setValue(key, String.join("\n", items));
    }

    public void store(OutputStream out) throws IOException {
        // Writes only the values that were set, never the defaults; the null argument leaves out
        // the comment element.
        values.storeToXML(out, null);
    }

    public void save(File file) throws IOException {
        try (OutputStream out = new FileOutputStream(file)) {
            store(out);
        }
        // Cleared only after the write succeeds; an IOException leaves isNew set.
        isNew = false;
    }

    public static Configuration load(File file) throws IOException {
        Configuration configuration = new Configuration(new ConfigurationDefaults());
        try (InputStream in = new FileInputStream(file)) {
            // Filling values directly skips setValue, so no listener is called and the loaded
            // values are stored as they are.
            configuration.values.loadFromXML(in);
        }
        configuration.isNew = false;
        return configuration;
    }

    public void setListener(ConfigurationListener l) {
        listener = l;
    }
}
