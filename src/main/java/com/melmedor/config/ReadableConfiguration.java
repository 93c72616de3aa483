package com.melmedor.config;

import java.util.List;

/**
 * Read access to a project's settings.
 */
public interface ReadableConfiguration {

    String getName();

    /**
     * True until the configuration was loaded or saved.
     */
    boolean isNew();

    String getValue(String key);

    boolean getBoolean(String key);

    List<String> getList(String key);
}
