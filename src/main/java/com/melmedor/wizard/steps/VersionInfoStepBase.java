/*
 * Edits the file version, product name, company name and description. The Generate version info
 * box decides whether those four fields can be edited.
 */
package com.melmedor.wizard.steps;

import com.melmedor.wizard.ProjectWizard;
import com.melmedor.wizard.WizardStep;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The version info page; its fields are enabled only while version info is on.
 */
public abstract class VersionInfoStepBase extends WizardStep {

    private JCheckBox versionInfoBox;

    /**
     * The four text fields, in the order they are added, switched on and off together.
     */
    private JTextField[] fields;

    public VersionInfoStepBase(ProjectWizard wizard) {
        super(wizard, ProjectWizard.PAGE_VERSION_INFO);
        initUi();
    }

    @Override
    protected void onLayout() {
        super.onLayout();
        for (JTextField field : fields) {
            // All four fields follow the box: ticking it enables each one and clearing it disables
            // each one.
            field.setEnabled(versionInfoBox.isSelected());
        }
    }

    @Override
    protected String getTitle() {
        return "Version info";
    }

    @Override
    protected JPanel createContentPanel() {
        JPanel panel = createPanel();
        versionInfoBox = addCheck(panel, "Generate version info", "versionInfo");
        // Without this listener the fields would change state only on the next layout pass.
        versionInfoBox.addActionListener(e -> onLayout());
        fields = new JTextField[] { addText(panel, "File version:", "fileVersion"), addText(panel, "Product name:", "productName"), addText(panel, "Company name:", "companyName"), addText(panel, "Description:", "description") };
        return panel;
    }
}
