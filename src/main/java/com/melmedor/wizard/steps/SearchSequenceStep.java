/*
 * Edits the ordered JRE search entries under jreSearch. The page adds no check of its own on Next.
 */
package com.melmedor.wizard.steps;

import com.melmedor.wizard.ProjectWizard;
import com.melmedor.wizard.WizardStep;

import javax.swing.JPanel;

public class SearchSequenceStep extends WizardStep {

    public SearchSequenceStep(ProjectWizard wizard) {
        super(wizard, ProjectWizard.PAGE_SEARCH_SEQUENCE);
        initUi();
    }

    @Override
    protected String getTitle() {
        return "Search sequence";
    }

    @Override
    protected JPanel createContentPanel() {
        JPanel panel = createPanel();
        addList(panel, "JRE search entries:", "jreSearch");
        return panel;
    }
}
