/*
 * Edits the splash screen's status and version line texts. The fields are enabled from the stored
 * splashScreen flag set on SplashScreenStep.
 */
package com.melmedor.wizard.steps;

import com.melmedor.wizard.ProjectWizard;
import com.melmedor.wizard.WizardStep;

import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The splash screen's text lines, enabled only with a splash screen.
 */
public class SplashScreenOptionsStep extends WizardStep {

    /**
     * Both text fields, kept together so onLayout can toggle them in one loop.
     */
    private JTextField[] fields;

    public SplashScreenOptionsStep(ProjectWizard wizard) {
        super(wizard, ProjectWizard.PAGE_SPLASH_SCREEN_OPTIONS);
        initUi();
    }

    @Override
    protected void onLayout() {
        super.onLayout();
        for (JTextField field : fields) {
            // Uses the configuration value, not a checkbox, because the Show a splash screen box
            // is on another page.
            field.setEnabled(getConfiguration().getBoolean("splashScreen"));
        }
    }

    @Override
    protected String getTitle() {
        return "Splash screen options";
    }

    @Override
    protected JPanel createContentPanel() {
        JPanel panel = createPanel();
        fields = new JTextField[] { addText(panel, "Status line text:", "splashStatusText"), addText(panel, "Version line text:", "splashVersionText") };
        return panel;
    }
}
