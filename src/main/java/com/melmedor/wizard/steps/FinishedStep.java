/*
 * Shows where the executable was written and saves the project, either to its current file or to
 * one chosen in a save dialog. A successful save records the file, clears the wizard's modified
 * flag and passes the configuration's name to the welcome page.
 */
package com.melmedor.wizard.steps;

import com.melmedor.UiUtil;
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
 * The last page: names the executable written and saves the project. Finish completes the wizard.
 */
public class FinishedStep extends WizardStep {

    private JLabel executableLabel = new JLabel();

    public FinishedStep(ProjectWizard wizard) {
        super(wizard, ProjectWizard.PAGE_FINISHED);
        initUi();
    }

    @Override
    public void activate() {
        super.activate();
        // Rebuilt on every activation, so edits to outputDir or executableName on earlier pages
        // show up. For example, outputDir C:\out and name app.exe give C:\out\app.exe.
        executableLabel.setText(new File(getConfiguration().getValue("outputDir"), getConfiguration().getValue("executableName")).getPath());
    }

    @Override
    public void onFinish() {
        // Finish on this page goes to the wizard's goNext instead of WizardStep's own finish
        // handling.
        getParentWizard().goNext();
    }

    /**
     * Asks for a file when newConfig or the project has none. False when cancelled or not saved.
     */
    public boolean saveConfiguration(boolean newConfig) {
        File file = getConfigFile();
        // A new configuration, or a project that was never saved, goes through the save dialog.
        // Otherwise the known file is overwritten without asking.
        if (newConfig || file == null) {
            JFileChooser chooser = createFileChooser(false);
            if (chooser.showSaveDialog(getMessageParent()) != JFileChooser.APPROVE_OPTION) {
                // A cancelled dialog saves nothing and leaves the file and the modified flag as
                // they were.
                return false;
            }
            file = chooser.getSelectedFile();
        }
        try {
            getConfiguration().save(file);
        } catch (IOException e) {
            UiUtil.showMessage(getMessageParent(), "Error saving " + file.getName() + ".", JOptionPane.ERROR_MESSAGE);
            return false;
        }
        // These three updates run only after save returned without an exception.
        setConfigFile(file);
        getWizard().setModified(false);
        getWizard().getWelcomeStep().setProjectName(getConfiguration().getName());
        return true;
    }

    @Override
    protected void createButtons() {
        super.createButtons();
        // Must follow super.createButtons(), which creates the buttons being disabled.
        backButton.setEnabled(false);
        nextButton.setEnabled(false);
    }

    @Override
    protected String getTitle() {
        return "Finished";
    }

    @Override
    protected JPanel createContentPanel() {
        JPanel panel = createPanel();
        JButton saveButton = new JButton("Save configuration");
        // A configuration that isNew always gets the dialog, even if a file is already recorded.
        saveButton.addActionListener(e -> saveConfiguration(getConfiguration().isNew()));
        panel.add(new JLabel("The executable was written:"), "span");
        panel.add(executableLabel, "span");
        panel.add(saveButton, "span, gaptop 10");
        return panel;
    }
}
