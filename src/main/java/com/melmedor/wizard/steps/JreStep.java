/*
 * Asks for the JRE version range. Only the minimum version is required; the maximum may stay
 * empty.
 */
package com.melmedor.wizard.steps;

import com.melmedor.wizard.ProjectWizard;
import com.melmedor.wizard.WizardStep;

import javax.swing.JPanel;
import javax.swing.JTextField;

public class JreStep extends WizardStep {

    private JTextField minVersionField;

    public JreStep(ProjectWizard wizard) {
        super(wizard, ProjectWizard.PAGE_JRE);
        initUi();
    }

    @Override
    public boolean isNextAllowed() {
        // The maximum version field is kept nowhere, so it never blocks Next.
        return validateText(ProjectWizard.PAGE_JRE, minVersionField, "minimum version");
    }

    @Override
    protected String getTitle() {
        return "JRE";
    }

    @Override
    protected JPanel createContentPanel() {
        JPanel panel = createPanel();
        minVersionField = addText(panel, "Minimum version:", "minJavaVersion");
        addText(panel, "Maximum version:", "maxJavaVersion");
        addAdvanced(panel, ProjectWizard.PAGE_JRE);
        return panel;
    }
}
