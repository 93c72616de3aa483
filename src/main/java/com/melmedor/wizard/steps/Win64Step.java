/*
 * Chooses between 32-bit and 64-bit output with one box stored under win64. The page sets no
 * condition of its own on Next.
 */
package com.melmedor.wizard.steps;

import com.melmedor.wizard.ProjectWizard;
import com.melmedor.wizard.WizardStep;

import javax.swing.JPanel;

public class Win64Step extends WizardStep {

    public Win64Step(ProjectWizard wizard) {
        super(wizard, ProjectWizard.PAGE_WIN64);
        initUi();
    }

    @Override
    protected String getTitle() {
        return "32-bit or 64-bit";
    }

    @Override
    protected JPanel createContentPanel() {
        JPanel panel = createPanel();
        addCheck(panel, "Generate a 64-bit executable", "win64");
        return panel;
    }
}
