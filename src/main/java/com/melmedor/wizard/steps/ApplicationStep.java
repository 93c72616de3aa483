/*
 * Collects the application's short name and output directory on the application page, passing the
 * keys name and outputDir to the WizardStep helpers. Next is allowed only when validateText
 * accepts both fields.
 */
package com.melmedor.wizard.steps;

import com.melmedor.wizard.ProjectWizard;
import com.melmedor.wizard.WizardStep;

import javax.swing.JPanel;
import javax.swing.JTextField;

public class ApplicationStep extends WizardStep {

    private JTextField nameField;

    private JTextField outputDirField;

    public ApplicationStep(ProjectWizard wizard) {
        super(wizard, ProjectWizard.PAGE_APPLICATION);
        initUi();
    }

    @Override
    public boolean isNextAllowed() {
        // The && stops at the short name when it fails, so the output directory is checked only
        // after the name passes.
        return validateText(ProjectWizard.PAGE_APPLICATION, nameField, "short name") && validateText(ProjectWizard.PAGE_APPLICATION, outputDirField, "output directory");
    }

    @Override
    protected String getTitle() {
        return "Application info";
    }

    @Override
    protected JPanel createContentPanel() {
        JPanel panel = createPanel();
        nameField = addText(panel, "Short name:", "name");
        outputDirField = addFile(panel, "Output directory:", "outputDir", true);
        return panel;
    }
}
