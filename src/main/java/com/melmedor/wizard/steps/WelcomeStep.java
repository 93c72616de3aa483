/*
 * The first page shows the project's name and file and can open another project file. Opening asks
 * for a file, then asks the wizard whether unsaved changes may be dropped, and only then loads.
 * FinishedStep calls setProjectName after each save, so the name shown follows the saved
 * configuration.
 */
package com.melmedor.wizard.steps;

import com.melmedor.UiUtil;
import com.melmedor.config.Configuration;
import com.melmedor.wizard.ProjectWizard;
import com.melmedor.wizard.WizardStep;

import java.io.File;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * The first page: the project's name and file, and opening another project.
 */
public class WelcomeStep extends WizardStep {

    private JLabel nameLabel = new JLabel();

    private JLabel fileLabel = new JLabel();

    public WelcomeStep(ProjectWizard wizard) {
        super(wizard, ProjectWizard.PAGE_WELCOME);
        initUi();
    }

    public void setProjectName(String name) {
        // Called from FinishedStep.saveConfiguration with the configuration's name after a
        // successful save.
        nameLabel.setText(name);
    }

    @Override
    public void activate() {
        super.activate();
        File file = getConfigFile();
        // A project without a file shows an empty label. The path is refreshed each time the page
        // is activated.
        fileLabel.setText(file == null ? "" : file.getPath());
    }

    @Override
    protected String getTitle() {
        return "Welcome";
    }

    @Override
    protected JPanel createContentPanel() {
        JPanel panel = createPanel();
        JButton openButton = new JButton("Open project...");
        openButton.addActionListener(e -> openProject());
        panel.add(new JLabel("This wizard creates a Windows launcher for a Java application."), "span, wrap 10");
        panel.add(new JLabel("Project:"));
        panel.add(nameLabel, "span");
        panel.add(new JLabel("File:"));
        panel.add(fileLabel, "span");
        panel.add(openButton, "span, gaptop 10");
        return panel;
    }

    private void openProject() {
        JFileChooser chooser = createFileChooser(false);
        // Cancelling the chooser leaves everything unchanged.
        if (chooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        File file = chooser.getSelectedFile();
        // Asked only after a file is picked, so declining keeps the current project and its
        // changes.
        if (!getWizard().confirmDiscard()) {
            return;
        }
        try {
            // If load throws, none of the following lines run, so the configuration, the recorded
            // file, the modified flag and the label stay as before.
            getWizard().setConfiguration(Configuration.load(file));
            setConfigFile(file);
            getWizard().setModified(false);
            fileLabel.setText(file.getPath());
        } catch (IOException e) {
            UiUtil.showMessage(this, "Error loading " + file.getName() + ".", JOptionPane.ERROR_MESSAGE);
        }
    }
}
