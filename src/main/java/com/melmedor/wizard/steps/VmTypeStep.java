/*
 * Picks the preferred VM: default, client or server. The choice is stored under vmType, with no
 * check of its own on Next.
 */
package com.melmedor.wizard.steps;

import com.melmedor.wizard.ProjectWizard;
import com.melmedor.wizard.WizardStep;

import javax.swing.JPanel;

public class VmTypeStep extends WizardStep {

    public VmTypeStep(ProjectWizard wizard) {
        super(wizard, ProjectWizard.PAGE_VM_TYPE);
        initUi();
    }

    @Override
    protected String getTitle() {
        return "Preferred VM";
    }

    @Override
    protected JPanel createContentPanel() {
        JPanel panel = createPanel();
        addRadios(panel, "vmType", "Default VM", "default", "Client VM", "client", "Server VM", "server");
        return panel;
    }
}
