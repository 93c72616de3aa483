/*
 * Receives each change of a Configuration, with its structural flag.
 */
package com.melmedor.config;

public interface ConfigurationListener {

    void onModelChanged(ConfigurationEvent e);
}
