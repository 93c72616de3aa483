/*
 * Base for wizard pages: a bold title, a separator, a subclass content panel and a bar with Help,
 * Back, Next, Finish and Cancel. initUi builds these in a fixed order. Every button press goes
 * through actionPerformed, either to the parent wizard or to onCancel and onFinish, and keyboard
 * shortcuts are bound for the enabled buttons. validateText and validateList check inputs and can
 * switch to the page that holds a missing value before warning. Leaving a page runs prepareForNext
 * before the base leave check.
 */
package com.melmedor.wizard;

import com.base.lib.swing.DropDownButton;
import com.base.lib.swing.KeyBindingHelper;
import com.base.lib.swing.SwingHelper;
import com.base.lib.swing.list.ItemListPanel;
import com.base.lib.util.GuiUtil;
import com.base.lib.wizard.StepInfo;
import com.base.lib.wizard.Wizard;
import com.base.lib.wizard.WizardPanel;
import com.melmedor.UiUtil;

import java.awt.Component;
import java.awt.Font;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;

import javax.help.CSH;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.text.JTextComponent;

import net.miginfocom.swing.MigLayout;

public abstract class WizardPage extends WizardPanel implements ActionListener {

    protected static final Icon DOWN_ICON = UiUtil.loadIcon("down_16.png");

    /**
     * Widths of an empty radio button (plus one pixel) and an empty check box, measured once when
     * the class loads.
     */
    protected static final int RADIO_BUTTON_WIDTH = new JRadioButton("").getPreferredSize().width + 1;

    protected static final int CHECKBOX_WIDTH = new JCheckBox("").getPreferredSize().width;

    protected static final int BUTTON_GAP = 5;

    protected static final Icon BACK_ICON = UiUtil.loadIcon("back_16.png");

    protected static final Icon FORWARD_ICON = UiUtil.loadIcon("forward_16.png");

    /**
     * Inner padding, in pixels, inside every section panel's titled border.
     */
    private static final int PANEL_PADDING = 3;

    protected JButton helpButton;

    protected JButton backButton;

    protected JButton nextButton;

    protected JButton cancelButton;

    protected JButton finishButton;

    public WizardPage(Wizard wizard, String name) {
        super(wizard, name);
    }

    /**
     * Next advances only when isNextAllowed agrees. Finish and Cancel are handled by the subclass.
     */
    public void actionPerformed(ActionEvent e) {
        Wizard wizard = getParentWizard();
        Object source = e.getSource();
        if (source == backButton) {
            wizard.goBack();
        } else if (source == nextButton) {
            if (isNextAllowed()) {
                wizard.goNext();
            }
        } else if (source == cancelButton) {
            onCancel();
        } else if (source == finishButton) {
            onFinish();
        }
    }

    public abstract String getHelpId();

    /**
     * Help ids are set on every activation, so the dialog's root help always follows the page that
     * is showing.
     */
    @Override
    public void activate() {
        super.activate();
        String helpId = getHelpId();
        UiUtil.setRootHelpId(getRootPane(), helpId);
        UiUtil.setPanelHelpId(this, helpId);
        CSH.setHelpIDString(helpButton, getHelpId());
    }

    /**
     * prepareForNext stores the page's values before the base class decides whether leaving is
     * allowed.
     */
    @Override
    public boolean prepareLeave() {
        prepareForNext();
        return super.prepareLeave();
    }

    @Override
    protected boolean isAutoLayout() {
        return false;
    }

    /**
     * Disabled fields always pass. Whitespace-only text counts as empty. The wizard switches to
     * pageId only when this page is not showing, then warns and focuses the field.
     */
    public boolean validateText(String pageId, JTextComponent textComponent, String name) {
        if (!textComponent.isEnabled()) {
            return true;
        }
        if (textComponent.getText().trim().length() == 0) {
            if (!isShowing()) {
                goToPage(pageId);
            }
            showError(name, textComponent);
            return false;
        }
        return true;
    }

    /**
     * An empty list fails, with the same page switch and warning as validateText.
     */
    public boolean validateList(String pageId, ItemListPanel list, String name) {
        if (list.getItems().size() == 0) {
            if (!isShowing()) {
                goToPage(pageId);
            }
            showError(name, list);
            return false;
        } else {
            return true;
        }
    }

    public void goToPage(String pageId) {
        getParentWizard().showStep(pageId);
    }

    /**
     * Buttons must exist before the layout places them in the bar and before listeners and key
     * bindings attach to them. onLayout runs last, once everything exists. The constructor does
     * not call this method.
     */
    protected void initUi() {
        createButtons();
        layoutComponents();
        wireListeners();
        applyButtonStates();
        onLayout();
    }

    protected void onLayout() {
    }

    protected void prepareForNext() {
    }

    protected void createButtons() {
        helpButton = new JButton("Help", GuiUtil.toButtonIcon(UiUtil.HELP_ICON));
        backButton = new JButton("Back", GuiUtil.toButtonIcon(BACK_ICON));
        nextButton = new JButton("Next", GuiUtil.toButtonIcon(FORWARD_ICON));
        nextButton.setHorizontalTextPosition(JButton.LEADING);
        finishButton = SwingHelper.styleButton(new JButton("Finish"));
        cancelButton = SwingHelper.styleButton(new JButton("Cancel"));
    }

    protected void layoutComponents() {
        // Four rows: title, separator, content and buttons. The content row is the only one that
        // grows.
        setLayout(new MigLayout("insets 5 0 0 5, wrap", "[grow]", "[][][grow][]"));
        add(createHeaderLabel());
        add(createSeparator(), "growx");
        add(createContentPanel(), "grow");
        add(createButtonPanel(createButtonBar(), true), "growx");
    }

    protected void wireListeners() {
        UiUtil.setButtonHelpId(helpButton, getHelpId());
        backButton.addActionListener(this);
        nextButton.addActionListener(this);
        cancelButton.addActionListener(this);
        finishButton.addActionListener(this);
        UiUtil.setPanelHelpId(this, getHelpId());
        // Whenever the page is shown, focus moves to the page itself.
        addComponentListener(new ComponentAdapter() {

            @Override
            public void componentShown(ComponentEvent e) {
                requestFocus();
            }
        });
    }

    /**
     * Escape always triggers Cancel. Alt+Right, Alt+Left and Alt+End are bound only for buttons
     * enabled at this moment, so a button enabled later gets no shortcut.
     */
    protected void applyButtonStates() {
        KeyBindingHelper.registerKey(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, cancelButton, this, this, KeyEvent.VK_ESCAPE, 0);
        if (nextButton.isEnabled()) {
            KeyBindingHelper.registerKey(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, nextButton, this, this, KeyEvent.VK_RIGHT, KeyEvent.ALT_MASK);
        }
        if (backButton.isEnabled()) {
            KeyBindingHelper.registerKey(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, backButton, this, this, KeyEvent.VK_LEFT, KeyEvent.ALT_MASK);
        }
        if (finishButton.isEnabled()) {
            KeyBindingHelper.registerKey(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, finishButton, this, this, KeyEvent.VK_END, KeyEvent.ALT_MASK);
        }
    }

    protected abstract String getTitle();

    protected abstract void onCancel();

    protected abstract void onFinish();

    protected abstract JPanel createContentPanel();

    /**
     * Help sits at the left. Glue pushes Back/Next and, after a 5-pixel gap, Finish/Cancel to the
     * right.
     */
    protected Box createButtonBar() {
        Box buttonBox = SwingHelper.createButtonRow(new Component[] { backButton, nextButton }, 0);
        Box finishBox = SwingHelper.createButtonRow(new Component[] { finishButton, cancelButton }, 0);

        Box result = Box.createHorizontalBox();
        result.add(helpButton);
        result.add(Box.createHorizontalGlue());
        result.add(buttonBox);
        result.add(Box.createHorizontalStrut(BUTTON_GAP));
        result.add(finishBox);
        return result;
    }

    /**
     * Each item's action command carries a step id, and choosing the item shows that step in the
     * wizard. The populated flag belongs to the listener, so each button keeps its own menu state.
     */
    protected JButton createAdvancedMenuButton(final String category) {
        final JPopupMenu menu = new JPopupMenu("Advanced option categories:");
        menu.addPopupMenuListener(new PopupMenuListener() {

            private boolean populated = false;

            public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
                if (populated) {
                    return;
                }
                ActionListener listener = new ActionListener() {

                    public void actionPerformed(ActionEvent evt) {
                        getParentWizard().showStep(evt.getActionCommand());
                    }
                };
                // the menu is filled with the category's steps on first display only
                for (StepInfo subStep : getParentWizard().getSubSteps(category)) {
                    JMenuItem item = new JMenuItem(subStep.getTitle());
                    item.setActionCommand(subStep.getId());
                    item.addActionListener(listener);
                    menu.add(item);
                }
                populated = true;
            }

            public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
            }

            public void popupMenuCanceled(PopupMenuEvent e) {
            }
        });
        return new DropDownButton("Advanced Options", DOWN_ICON, menu);
    }

    /**
     * The titled border gets 3 pixels of inner padding. A null layout keeps JPanel's default
     * FlowLayout.
     */
    protected JPanel createSectionPanel(String title, LayoutManager layout) {
        JPanel sectionPanel = new JPanel();
        sectionPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(title), BorderFactory.createEmptyBorder(PANEL_PADDING, PANEL_PADDING, PANEL_PADDING, PANEL_PADDING)));
        if (layout != null) {
            sectionPanel.setLayout(layout);
        }
        return sectionPanel;
    }

    /**
     * Warns with name inserted into the fixed "Please enter the ..." sentence, then moves focus to
     * the component.
     */
    protected void showError(String name, JComponent component) {
        UiUtil.showMessage(getMessageParent(), "Please enter the " + name + ".", JOptionPane.WARNING_MESSAGE);
        component.requestFocus();
    }

    /**
     * The title uses the label's own font, bold and 4 points larger.
     */
    private JLabel createHeaderLabel() {
        JLabel headerLabel = new JLabel(getTitle());
        Font headerFont = headerLabel.getFont();
        headerLabel.setFont(headerFont.deriveFont(Font.BOLD, headerFont.getSize() + 4));
        return headerLabel;
    }
}
