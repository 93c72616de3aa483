// Stands in for the maker's base library.
package com.base.lib.wizard;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * A dialog with the step list at the left and the pages at the right, set up when first shown.
 */
public abstract class Wizard extends JDialog {

    private final List<StepInfo> steps = new ArrayList<>();

    private final Box stepList = Box.createVerticalBox();

    private final List<WizardPanel> pages = new ArrayList<>();

    private final CardLayout cards = new CardLayout();

    private final JPanel pagePanel = new JPanel(cards);

    private WizardPanel current;

    private boolean aborted;

    public Wizard(Window owner, String title) {
        super(owner, title);
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {

            @Override
            public void windowClosing(WindowEvent e) {
                current.prepareLeave();
                requestClose();
            }
        });
    }

    protected abstract void registerSteps();

    @Override
    public void setVisible(boolean visible) {
        boolean first = visible && current == null;
        if (first) {
            registerSteps();
            initDialog();
            setupHelp();
        }
        super.setVisible(visible);
        if (first) {
            display(pages.get(0));
        }
    }

    protected void initDialog() {
        for (StepInfo step : steps) {
            JLabel label = new JLabel(step.getTitle());
            label.setBorder(BorderFactory.createEmptyBorder(3, step.parent() == null ? 10 : 25, 3, 10));
            label.addMouseListener(new MouseAdapter() {

                @Override
                public void mouseClicked(MouseEvent e) {
                    if (isStepNavigationEnabled() && isStepSelectable(step.getId())) {
                        showStep(step.getId());
                    }
                }
            });
            label.setName(step.getId());
            stepList.add(label);
        }
        JComponent background = createStepsBackground();
        background.setLayout(new BorderLayout());
        background.add(stepList, BorderLayout.NORTH);
        Dimension size = background.getPreferredSize();
        size.width = Math.max(size.width, stepList.getPreferredSize().width);
        background.setPreferredSize(size);
        for (WizardPanel page : pages) {
            pagePanel.add(page, page.getName());
        }
        add(background, BorderLayout.WEST);
        add(pagePanel);
        setSize(getDefaultWidth(), getDefaultHeight());
        setLocationRelativeTo(getOwner());
    }

    protected void setupHelp() {
    }

    protected void addStep(String id, String title) {
        steps.add(new StepInfo(id, title, null));
    }

    protected void addSubStep(String parentId, String id, String title) {
        steps.add(new StepInfo(id, title, parentId));
    }

    public List<StepInfo> getSubSteps(String category) {
        return steps.stream().filter(s -> category.equals(s.parent())).toList();
    }

    public void addPage(WizardPanel page) {
        pages.add(page);
    }

    /**
     * Makes the step id the page's id, its name.
     */
    public void setPageStep(WizardPanel page, String stepId) {
        page.setName(stepId);
    }

    public void showStep(String id) {
        if (!elsewhere(() -> showStep(id)) && current.prepareLeave()) {
            display(pages.stream().filter(p -> p.getName().equals(id)).findFirst().get());
        }
    }

    /**
     * On the last page, completes the wizard.
     */
    public void goNext() {
        move(1);
    }

    public void goBack() {
        move(-1);
    }

    public boolean validateUpTo(String id) {
        for (WizardPanel page : pages) {
            if (page.getName().equals(id)) {
                break;
            }
            if (!page.isNextAllowed()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Keeps the dialog open when called during showPage("dialogCompleted").
     */
    public void abortCompletion() {
        aborted = true;
    }

    public void requestClose() {
        dispose();
        onExit();
    }

    protected void onExit() {
    }

    protected boolean isStepNavigationEnabled() {
        return false;
    }

    protected boolean isStepSelectable(String id) {
        return true;
    }

    protected abstract JComponent createStepsBackground();

    protected abstract int getDefaultWidth();

    protected abstract int getDefaultHeight();

    protected String getHighlightedStep(String id) {
        return id;
    }

    private void move(int offset) {
        if (elsewhere(() -> move(offset))) {
            return;
        }
        int index = pages.indexOf(current) + offset;
        if (index < 0 || !current.prepareLeave()) {
            return;
        }
        if (index < pages.size()) {
            display(pages.get(index));
            return;
        }
        aborted = false;
        tell("dialogCompleted");
        if (!aborted) {
            dispose();
            onExit();
        }
    }

    private void display(WizardPanel page) {
        current = page;
        String id = page.getName();
        cards.show(pagePanel, id);
        String highlighted = getHighlightedStep(id);
        for (Component label : stepList.getComponents()) {
            label.setFont(label.getFont().deriveFont(label.getName().equals(highlighted) ? Font.BOLD : Font.PLAIN));
        }
        tell(id);
    }

    private void tell(String id) {
        if (this instanceof WizardListener) {
            ((WizardListener)this).showPage(id);
        }
    }

    /**
     * Off the event thread, hands the call to it and returns true. It does not wait, so a caller
     * holding a lock that the event thread needs cannot block it.
     */
    private static boolean elsewhere(Runnable call) {
        if (SwingUtilities.isEventDispatchThread()) {
            return false;
        }
        SwingUtilities.invokeLater(call);
        return true;
    }
}
