package com.melmedor.wizard.steps;

import com.melmedor.wizard.ProjectWizard;
import com.melmedor.wizard.WizardStep;

import javax.swing.JPanel;

public class SplashScreenOptionsStep extends WizardStep {

    public SplashScreenOptionsStep(ProjectWizard wizard) {
        super(wizard, ProjectWizard.PAGE_SPLASH_SCREEN_OPTIONS);
        initUi();
    }

    @Override
    protected String getTitle() {
        return "Splash screen options";
    }

    @Override
    protected JPanel createContentPanel() {
        JPanel panel = createPanel();
        addText(panel, "Status line text:", "splashStatusText");
        addText(panel, "Version line text:", "splashVersionText");
        return panel;
    }
}
