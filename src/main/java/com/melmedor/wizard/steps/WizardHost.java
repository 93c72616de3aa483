package com.melmedor.wizard.steps;

import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JTextField;

/**
 * What the steps call on the wizard that hosts them.
 */
public interface WizardHost {

    WelcomeStep getWelcomeStep();

    boolean isFinishing();

    void showLoadError();

    JComponent wrapField(JTextField field);

    JComponent wrapField(JTextField field, boolean proxy);

    JFileChooser createFileChooser(boolean dirsOnly);
}
