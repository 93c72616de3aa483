package com.melmedor.resource;

/**
 * What a VS_VERSIONINFO resource tells: the file version as a.b.c.d and three strings.
 */
public class VersionInfo {
    final String fileVersion;
    final String productName;
    final String companyName;
    final String description;

    public VersionInfo(String fileVersion, String productName, String companyName, String description) {
        this.fileVersion = fileVersion;
        this.productName = productName;
        this.companyName = companyName;
        this.description = description;
    }
}
