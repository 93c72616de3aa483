// Stands in for the maker's base library.
package com.base.lib.wizard;

/**
 * Hears which page a wizard shows; a wizard that implements it is its own listener.
 */
public interface WizardListener {

    void showPage(String id);
}
