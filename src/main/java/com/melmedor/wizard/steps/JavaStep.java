/*
 * Collects how Java is started: a required main class, a required class path list, optional VM
 * parameters and arguments, and the advanced section for this page. The list comes from
 * ItemListPanel, which validateList checks like a text field.
 */
package com.melmedor.wizard.steps;

import com.base.lib.swing.list.ItemListPanel;
import com.melmedor.wizard.ProjectWizard;
import com.melmedor.wizard.WizardStep;

import javax.swing.JPanel;
import javax.swing.JTextField;

public class JavaStep extends WizardStep {

    private JTextField mainClassField;

    private ItemListPanel classPathList;

    public JavaStep(ProjectWizard wizard) {
        super(wizard, ProjectWizard.PAGE_JAVA);
        initUi();
    }

    @Override
    public boolean isNextAllowed() {
        // The class path is checked only once the main class passes, so at most one of the two is
        // reported.
        return validateText(ProjectWizard.PAGE_JAVA, mainClassField, "main class") && validateList(ProjectWizard.PAGE_JAVA, classPathList, "class path");
    }

    @Override
    protected String getTitle() {
        return "Java invocation";
    }

    @Override
    protected JPanel createContentPanel() {
        JPanel panel = createPanel();
        mainClassField = addText(panel, "Main class:", "mainClass");
        classPathList = addList(panel, "Class path:", "classPath");
        addText(panel, "VM parameters:", "vmParameters");
        addText(panel, "Arguments:", "arguments");
        addAdvanced(panel, ProjectWizard.PAGE_JAVA);
        return panel;
    }
}
