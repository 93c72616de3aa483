/*
 * Chooses between regular mode and JAR-in-EXE mode. The choice is stored as the text false or true
 * under jarInExe.
 */
package com.melmedor.wizard.steps;

import com.melmedor.wizard.ProjectWizard;
import com.melmedor.wizard.WizardStep;

import javax.swing.JPanel;

public class ProjectTypeStep extends WizardStep {

    public ProjectTypeStep(ProjectWizard wizard) {
        super(wizard, ProjectWizard.PAGE_PROJECT_TYPE);
        initUi();
    }

    @Override
    protected String getTitle() {
        return "Project type";
    }

    @Override
    protected JPanel createContentPanel() {
        JPanel panel = createPanel();
        addRadios(panel, "jarInExe", "Regular mode", "false", "JAR in EXE mode", "true");
        return panel;
    }
}
