package com.melmedor.wizard.steps;

import com.melmedor.wizard.ProjectWizard;
import com.melmedor.wizard.WizardStep;

import javax.swing.JPanel;

public class MessagesStep extends WizardStep {

    public MessagesStep(ProjectWizard wizard) {
        super(wizard, ProjectWizard.PAGE_MESSAGES);
        initUi();
    }

    @Override
    protected String getTitle() {
        return "Messages";
    }

    @Override
    protected JPanel createContentPanel() {
        JPanel panel = createPanel();
        addText(panel, "No suitable JRE found:", "noJreMessage");
        addText(panel, "Launch failed:", "launchFailMessage");
        return panel;
    }
}
