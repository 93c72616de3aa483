/*
 * Asks for the service name and whether the service starts automatically. Both controls are
 * enabled only when the executable page chose service, and Next requires a service name.
 */
package com.melmedor.wizard.steps;

import com.melmedor.wizard.ProjectWizard;
import com.melmedor.wizard.WizardStep;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Service options, enabled only for a service executable.
 */
public class ServiceStep extends WizardStep {

    private JTextField nameField;

    private JCheckBox autoStartBox;

    public ServiceStep(ProjectWizard wizard) {
        super(wizard, ProjectWizard.PAGE_SERVICE);
        initUi();
    }

    @Override
    public boolean isNextAllowed() {
        // The check runs whether or not the field is enabled.
        return validateText(ProjectWizard.PAGE_SERVICE, nameField, "service name");
    }

    @Override
    protected void onLayout() {
        super.onLayout();
        // Reads the stored executableType rather than a control, because the radios live on
        // ExecutableStepBase. It runs on each layout pass, so a changed type shows when the page
        // is laid out again.
        boolean service = getConfiguration().getValue("executableType").equals("service");
        nameField.setEnabled(service);
        autoStartBox.setEnabled(service);
    }

    @Override
    protected String getTitle() {
        return "Service options";
    }

    @Override
    protected JPanel createContentPanel() {
        JPanel panel = createPanel();
        nameField = addText(panel, "Service name:", "serviceName");
        autoStartBox = addCheck(panel, "Start automatically", "serviceAutoStart");
        return panel;
    }
}
