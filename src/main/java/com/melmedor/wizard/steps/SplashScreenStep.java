/*
 * Lets the user turn the splash screen on and pick its bitmap. The file field is enabled only
 * while the box is ticked.
 */
package com.melmedor.wizard.steps;

import com.melmedor.wizard.ProjectWizard;
import com.melmedor.wizard.WizardStep;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class SplashScreenStep extends WizardStep {

    private JCheckBox splashBox;

    private JTextField fileField;

    public SplashScreenStep(ProjectWizard wizard) {
        super(wizard, ProjectWizard.PAGE_SPLASH_SCREEN);
        initUi();
    }

    @Override
    protected void onLayout() {
        super.onLayout();
        // Reads the checkbox itself rather than the configuration, so the field follows a click
        // before anything is stored.
        fileField.setEnabled(splashBox.isSelected());
    }

    @Override
    protected String getTitle() {
        return "Splash screen";
    }

    @Override
    protected JPanel createContentPanel() {
        JPanel panel = createPanel();
        splashBox = addCheck(panel, "Show a splash screen", "splashScreen");
        // Re-running onLayout on each click enables or disables the file field at once.
        splashBox.addActionListener(e -> onLayout());
        fileField = addFile(panel, "Bitmap file (.bmp):", "splashFile", false);
        addAdvanced(panel, ProjectWizard.PAGE_SPLASH_SCREEN);
        return panel;
    }
}
