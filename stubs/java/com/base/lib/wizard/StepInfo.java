// Stands in for the maker's base library.
package com.base.lib.wizard;

/**
 * An entry of the wizard's step list; a sub step names its parent.
 */
public record StepInfo(String id, String title, String parent) {

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
