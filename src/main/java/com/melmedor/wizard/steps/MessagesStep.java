/*
 * Holds the two messages shown when no suitable JRE is found or the launch fails. Next on this
 * page acts like Finish.
 */
package com.melmedor.wizard.steps;

import com.melmedor.wizard.ProjectWizard;
import com.melmedor.wizard.WizardStep;

import java.awt.event.ActionEvent;

import javax.swing.JPanel;

public class MessagesStep extends WizardStep {

    public MessagesStep(ProjectWizard wizard) {
        super(wizard, ProjectWizard.PAGE_MESSAGES);
        initUi();
    }

    /**
     * Next leads to the compile page, so it validates every page and compiles as Finish does.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        // Next is caught before WizardStep handles it, so the check and compile that onFinish
        // starts run here. Every other button keeps the base behaviour.
        if (e.getSource() == nextButton) {
            onFinish();
        } else {
            super.actionPerformed(e);
        }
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
