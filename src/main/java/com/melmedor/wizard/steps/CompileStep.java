package com.melmedor.wizard.steps;

import com.melmedor.wizard.CompileThread;
import com.melmedor.wizard.ProjectWizard;
import com.melmedor.wizard.WizardStep;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * Shows the compile log. Next stays off: a successful CompileThread moves on by itself. Back and
 * Finish are off while it runs.
 */
public class CompileStep extends WizardStep {

    private JTextArea logArea = new JTextArea();

    private JLabel statusLabel = new JLabel(" ");

    private CompileThread thread;

    public CompileStep(ProjectWizard wizard) {
        super(wizard, ProjectWizard.PAGE_COMPILE);
        initUi();
    }

    public void startCompile() {
        logArea.setText("");
        statusLabel.setText(" ");
        setRunning(true);
        thread = new CompileThread(this);
        thread.start();
    }

    /**
     * Appends a line to the log; callable from any thread.
     */
    public void addMessage(String message) {
        SwingUtilities.invokeLater(() -> logArea.append(message + "\n"));
    }

    /**
     * Shows the message on the page; callable from any thread.
     */
    public void reportFailure(String message) {
        SwingUtilities.invokeLater(() -> {
            statusLabel.setText(message);
            setRunning(false);
        });
    }

    @Override
    protected void onCancel() {
        if (thread != null && thread.isAlive() && thread.cancel()) {
            statusLabel.setText("Compilation cancelled.");
            setRunning(false);
        } else {
            super.onCancel();
        }
    }

    @Override
    protected void createButtons() {
        super.createButtons();
        nextButton.setEnabled(false);
    }

    @Override
    protected String getTitle() {
        return "Compile executable";
    }

    @Override
    protected JPanel createContentPanel() {
        JPanel panel = createPanel();
        logArea.setEditable(false);
        panel.add(new JScrollPane(logArea), "span, grow, push");
        panel.add(statusLabel, "span");
        return panel;
    }

    private void setRunning(boolean running) {
        backButton.setEnabled(!running);
        finishButton.setEnabled(!running);
    }
}
