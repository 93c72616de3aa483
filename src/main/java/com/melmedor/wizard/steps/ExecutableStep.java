/*
 * Concrete executable page; every field and check comes from ExecutableStepBase.
 */
package com.melmedor.wizard.steps;

import com.melmedor.wizard.ProjectWizard;

public class ExecutableStep extends ExecutableStepBase {

    public ExecutableStep(ProjectWizard wizard) {
        super(wizard);
    }
}
