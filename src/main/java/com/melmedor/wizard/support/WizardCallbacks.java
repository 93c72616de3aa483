package com.melmedor.wizard.support;

import com.melmedor.wizard.WizardStep;

/**
 * What the wizard's pages call back to compile, close or confirm losing changes.
 */
public interface WizardCallbacks {

    void checkAndCompile(WizardStep step);

    boolean confirmDiscard();

    void requestClose();
}
