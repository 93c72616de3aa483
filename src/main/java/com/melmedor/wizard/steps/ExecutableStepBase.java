/*
 * Builds the executable page from a type radio group, a required executable name, an optional icon
 * file and the advanced section for this page. Only the name decides whether Next is allowed.
 */
package com.melmedor.wizard.steps;

import com.melmedor.wizard.ProjectWizard;
import com.melmedor.wizard.WizardStep;

import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The executable page: its type, name and icon.
 */
public abstract class ExecutableStepBase extends WizardStep {

    private JTextField nameField;

    public ExecutableStepBase(ProjectWizard wizard) {
        super(wizard, ProjectWizard.PAGE_EXECUTABLE);
        initUi();
    }

    @Override
    public boolean isNextAllowed() {
        return validateText(ProjectWizard.PAGE_EXECUTABLE, nameField, "executable name");
    }

    @Override
    protected String getTitle() {
        return "Executable info";
    }

    @Override
    protected JPanel createContentPanel() {
        JPanel panel = createPanel();
        // Labels and values alternate in pairs. The value service picked here is what ServiceStep
        // compares executableType against to enable its fields.
        addRadios(panel, "executableType", "GUI application", "gui", "Console application", "console", "Service", "service");
        nameField = addText(panel, "Executable name:", "executableName");
        addFile(panel, "Icon file (.ico):", "iconFile", false);
        addAdvanced(panel, ProjectWizard.PAGE_EXECUTABLE);
        return panel;
    }
}
