/*
 * Offers three execution levels as radios under executionLevel. The page adds no check of its own,
 * so Next follows the WizardStep default.
 */
package com.melmedor.wizard.steps;

import com.melmedor.wizard.ProjectWizard;
import com.melmedor.wizard.WizardStep;

import javax.swing.JPanel;

public class ExecutionLevelStep extends WizardStep {

    public ExecutionLevelStep(ProjectWizard wizard) {
        super(wizard, ProjectWizard.PAGE_EXECUTION_LEVEL);
        initUi();
    }

    @Override
    protected String getTitle() {
        return "Execution level";
    }

    @Override
    protected JPanel createContentPanel() {
        JPanel panel = createPanel();
        // Each label is followed by the value it stands for, such as requireAdministrator for
        // Require administrator.
        addRadios(panel, "executionLevel", "As invoker", "asInvoker", "Highest available", "highestAvailable", "Require administrator", "requireAdministrator");
        return panel;
    }
}
