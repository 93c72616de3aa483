/*
 * set() makes this holder the configuration's listener and clears the modified flag before telling
 * its own listeners, so a newly set configuration reads as unmodified. Later value changes arrive
 * through onModelChanged, which raises the flag before forwarding, so listeners already see
 * isModified() as true.
 */
package com.melmedor;

import com.melmedor.config.Configuration;
import com.melmedor.config.ConfigurationEvent;
import com.melmedor.config.ConfigurationListener;
import com.melmedor.config.ReadableConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the configuration being edited, marks it modified on each change and passes the changes
 * on to its listeners.
 */
public class ConfigHolder implements ConfigurationListener {

    private final List<ConfigurationListener> listeners = new ArrayList<ConfigurationListener>();

    private Configuration configuration;

    private boolean modified = false;

    /**
     * Returns null until set() has been called.
     */
    public ReadableConfiguration get() {
        return configuration;
    }

    /**
     * Unmodified afterwards; the listeners hear a structural change.
     */
    public void set(Configuration configuration) {
        this.configuration = configuration;
        // A Configuration keeps only one listener, so this replaces any earlier one. Passing a
        // null configuration throws here, after the field was already assigned.
        configuration.setListener(this);
        modified = false;
        fire(new ConfigurationEvent(configuration, true));
    }

    public boolean isModified() {
        return modified;
    }

    public void setModified(boolean modified) {
        this.modified = modified;
    }

    public void addListener(ConfigurationListener l) {
        listeners.add(l);
    }

    public void removeListener(ConfigurationListener l) {
        listeners.remove(l);
    }

    public void onModelChanged(ConfigurationEvent e) {
        modified = true;
        fire(e);
    }

    private void fire(ConfigurationEvent e) {
        // Listeners are called in the order they were added. One added twice is called twice, and
        // removeListener drops only its first copy.
        for (ConfigurationListener l : listeners) {
            l.onModelChanged(e);
        }
    }
}
