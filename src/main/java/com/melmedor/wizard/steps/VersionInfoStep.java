package com.melmedor.wizard.steps;

import com.melmedor.wizard.ProjectWizard;

/**
 * Concrete version info page; all of its behaviour is in VersionInfoStepBase.
 */
public class VersionInfoStep extends VersionInfoStepBase {

    public VersionInfoStep(ProjectWizard wizard) {
        super(wizard);
    }
}
