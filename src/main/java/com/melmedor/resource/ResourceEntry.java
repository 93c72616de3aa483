package com.melmedor.resource;

/**
 * An entry of a resource directory table: a type, id or language, and either a subdirectory or
 * a leaf's content.
 */
public class ResourceEntry {
    final int id;
    final boolean directory;
    /** A ResourceDirectory when directory is set, a ByteContent otherwise. */
    final Object content;
    /** The name of a named entry, loaded from the file; null for an id. */
    String name;

    public ResourceEntry(int id, boolean directory, Object content) {
        this.id = id;
        this.directory = directory;
        this.content = content;
    }
}
