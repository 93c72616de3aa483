package com.melmedor.wizard;

import com.melmedor.config.Configuration;
import com.melmedor.config.ConfigurationEvent;
import com.melmedor.config.ConfigurationListener;

import java.io.File;

import javax.swing.JFileChooser;

/**
 * Base for the project steps. It listens to configuration changes and re-lays out on structural
 * ones.
 */
public abstract class WizardStep extends WizardPage implements ConfigurationListener {

    public WizardStep(ProjectWizard wizard, String helpId) {
        super(wizard, helpId);
    }

    public void onModelChanged(ConfigurationEvent e) {
        if (e.isStructural()) {
            onLayout();
        }
    }

    @Override
    protected void onCancel() {
        getParentWizard().requestClose();
    }

    @Override
    public void onFinish() {
        ((ProjectWizard)getParentWizard()).checkAndCompile(this);
    }

    @Override
    protected void wireListeners() {
        super.wireListeners();
        // Registers with the wizard's configuration listeners, so every step hears each change.
        getWizard().addListener(this);
    }

    public ProjectWizard getWizard() {
        return (ProjectWizard)getParentWizard();
    }

    protected Configuration getConfiguration() {
        return ((ProjectWizard)getParentWizard()).getConfiguration();
    }

    protected File getConfigFile() {
        return ((ProjectWizard)getParentWizard()).getConfigFile();
    }

    protected void setConfigFile(File configFile) {
        ((ProjectWizard)getParentWizard()).setConfigFile(configFile);
    }

    public JFileChooser createFileChooser(boolean dirsOnly) {
        return ((ProjectWizard)getParentWizard()).createFileChooser(dirsOnly);
    }
}
