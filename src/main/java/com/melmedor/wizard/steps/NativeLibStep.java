/*
 * Lists the native library folders under nativeLibDirs. The page sets no condition of its own on
 * Next.
 */
package com.melmedor.wizard.steps;

import com.melmedor.wizard.ProjectWizard;
import com.melmedor.wizard.WizardStep;

import javax.swing.JPanel;

public class NativeLibStep extends WizardStep {

    public NativeLibStep(ProjectWizard wizard) {
        super(wizard, ProjectWizard.PAGE_NATIVE_LIB);
        initUi();
    }

    @Override
    protected String getTitle() {
        return "Native libraries";
    }

    @Override
    protected JPanel createContentPanel() {
        JPanel panel = createPanel();
        addList(panel, "Native library folders:", "nativeLibDirs");
        return panel;
    }
}
