package com.melmedor.config;

import java.io.File;

/**
 * Owns the configuration being edited, its modified state and its project file.
 */
public interface ConfigurationOwner {

    Configuration getConfiguration();

    ReadableConfiguration getReadableConfiguration();

    void setConfiguration(Configuration configuration);

    boolean isModified();

    void setModified(boolean modified);

    void addListener(ConfigurationListener l);

    void removeListener(ConfigurationListener l);

    File getConfigFile();

    void setConfigFile(File configFile);
}
