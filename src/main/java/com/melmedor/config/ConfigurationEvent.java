package com.melmedor.config;

import java.util.EventObject;

/**
 * A change of the configuration. Structural changes alter which settings apply.
 */
public class ConfigurationEvent extends EventObject {

    private final boolean structural;

    public ConfigurationEvent(Object source, boolean structural) {
        super(source);
        this.structural = structural;
    }

    public boolean isStructural() {
        return structural;
    }
}
