/*
 * Names optional files to receive stderr and stdout. Passing false to addFile, as the other
 * plain-file pickers do, marks them as files, not directories.
 */
package com.melmedor.wizard.steps;

import com.melmedor.wizard.ProjectWizard;
import com.melmedor.wizard.WizardStep;

import javax.swing.JPanel;

public class RedirectionStep extends WizardStep {

    public RedirectionStep(ProjectWizard wizard) {
        super(wizard, ProjectWizard.PAGE_REDIRECTION);
        initUi();
    }

    @Override
    protected String getTitle() {
        return "Redirection";
    }

    @Override
    protected JPanel createContentPanel() {
        JPanel panel = createPanel();
        addFile(panel, "Stderr file:", "stderrFile", false);
        addFile(panel, "Stdout file:", "stdoutFile", false);
        return panel;
    }
}
