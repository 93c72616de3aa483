/*
 * Gives each listed setting its fallback value, with booleans held as the strings "true" and
 * "false".
 */
package com.melmedor.config;

import java.util.Map;

/**
 * The default value of each setting; "" for those not listed.
 */
public class ConfigurationDefaults {

    private static final Map<String, String> DEFAULTS = Map.of("jarInExe", "false", "executableType", "gui",
            "serviceAutoStart", "false", "versionInfo", "false", "fileVersion", "1.0.0.0", "win64", "false",
            "executionLevel", "asInvoker", "minJavaVersion", "1.8", "vmType", "default", "splashScreen", "false");

    public String getDefault(String key) {
        // Never returns null, so callers can call string methods on any value without checking.
        return DEFAULTS.getOrDefault(key, "");
    }
}
