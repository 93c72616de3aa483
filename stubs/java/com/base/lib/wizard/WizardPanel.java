// Stands in for the maker's base library.
package com.base.lib.wizard;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSeparator;

/**
 * A page of a Wizard; its name is its id.
 */
public abstract class WizardPanel extends JPanel {

    private final Wizard wizard;

    public WizardPanel(Wizard wizard, String name) {
        this.wizard = wizard;
        setName(name);
    }

    public Wizard getParentWizard() {
        return wizard;
    }

    public void activate() {
    }

    public boolean prepareLeave() {
        return true;
    }

    public boolean isNextAllowed() {
        return true;
    }

    protected boolean isAutoLayout() {
        return true;
    }

    protected Component getMessageParent() {
        return wizard;
    }

    protected JComponent createSeparator() {
        return new JSeparator();
    }

    /**
     * The button bar, under a separator when asked for.
     */
    protected JComponent createButtonPanel(JComponent buttons, boolean separator) {
        JPanel panel = new JPanel(new BorderLayout(0, 5));
        if (separator) {
            panel.add(createSeparator(), BorderLayout.NORTH);
        }
        panel.add(buttons);
        return panel;
    }
}
