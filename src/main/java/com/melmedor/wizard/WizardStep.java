/*
 * Adds two-way binding to the project Configuration on top of the page base. The add helpers build
 * a label, a field or a button group, and register one reader and one writer through bind. Readers
 * run when the page activates, or on a structural configuration change while it is hidden. Writers
 * run when the user leaves, finishes or cancels. Each step listens to the wizard's configuration
 * and sends finish to checkAndCompile.
 */
package com.melmedor.wizard;

import com.base.lib.swing.list.ItemListPanel;
import com.melmedor.config.Configuration;
import com.melmedor.config.ConfigurationEvent;
import com.melmedor.config.ConfigurationListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public abstract class WizardStep extends WizardPage implements ConfigurationListener {

    /**
     * readers and writers are filled in pairs by bind, so index i in each list belongs to the same
     * field. Both lists run in the order the pairs were added.
     */
    private final List<Runnable> readers = new ArrayList<Runnable>();

    private final List<Runnable> writers = new ArrayList<Runnable>();

    public WizardStep(ProjectWizard wizard, String helpId) {
        super(wizard, helpId);
    }

    /**
     * Only structural changes refresh the fields, and they do so through onLayout.
     */
    public void onModelChanged(ConfigurationEvent e) {
        if (e.isStructural()) {
            onLayout();
        }
    }

    /**
     * This page's values are written first, so the close prompts judge a configuration that
     * includes its edits.
     */
    @Override
    protected void onCancel() {
        prepareForNext();
        getParentWizard().requestClose();
    }

    /**
     * Values are written before checkAndCompile validates and compiles.
     */
    @Override
    public void onFinish() {
        prepareForNext();
        getWizard().checkAndCompile(this);
    }

    /**
     * The step registers as a configuration listener during initUi, after the base wiring.
     */
    @Override
    protected void wireListeners() {
        super.wireListeners();
        getWizard().addListener(this);
    }

    public ProjectWizard getWizard() {
        return (ProjectWizard)getParentWizard();
    }

    protected Configuration getConfiguration() {
        return getWizard().getConfiguration();
    }

    protected File getConfigFile() {
        return getWizard().getConfigFile();
    }

    protected void setConfigFile(File configFile) {
        getWizard().setConfigFile(configFile);
    }

    public JFileChooser createFileChooser(boolean dirsOnly) {
        return getWizard().createFileChooser(dirsOnly);
    }

    /**
     * The page name passed to the constructor doubles as the help id.
     */
    public String getHelpId() {
        return getName();
    }

    /**
     * The fields are refilled from the configuration every time the page is activated.
     */
    @Override
    public void activate() {
        super.activate();
        readers.forEach(Runnable::run);
        onLayout();
    }

    /**
     * A hidden page takes in each structural change (a whole new configuration too), so that
     * validateUpTo checks the current values. The showing page keeps what the user entered.
     */
    @Override
    protected void onLayout() {
        if (!isShowing()) {
            readers.forEach(Runnable::run);
        }
    }

    @Override
    protected void prepareForNext() {
        writers.forEach(Runnable::run);
    }

    /**
     * Binds a field: reader fills it from the configuration, writer stores it back.
     */
    protected void bind(Runnable reader, Runnable writer) {
        readers.add(reader);
        writers.add(writer);
    }

    /**
     * A content panel of label, field and button columns.
     */
    protected JPanel createPanel() {
        return new JPanel(new MigLayout("wrap 3, insets 10 0 0 0", "[][grow,fill][]"));
    }

    protected JTextField addText(JPanel panel, String label, String key) {
        // "span 2" lets the field cover both the field and button columns. addFile passes no span,
        // so its "..." button fits in the third column.
        return addText(panel, label, key, "span 2");
    }

    private JTextField addText(JPanel panel, String label, String key, String constraints) {
        JTextField field = new JTextField();
        JLabel fieldLabel = new JLabel(label);
        // The label is enabled and disabled together with the field.
        field.addPropertyChangeListener("enabled", e -> fieldLabel.setEnabled(field.isEnabled()));
        panel.add(fieldLabel);
        panel.add(getWizard().wrapField(field), constraints);
        bind(() -> field.setText(getConfiguration().getValue(key)), () -> getConfiguration().setValue(key, field.getText()));
        return field;
    }

    /**
     * A text field with a "..." button that fills it from the file chooser.
     */
    protected JTextField addFile(JPanel panel, String label, String key, boolean dirsOnly) {
        JTextField field = addText(panel, label, key, "");
        JButton button = new JButton("...");
        // Only an approved choice replaces the text. Cancelling the chooser leaves the text as it
        // was.
        button.addActionListener(e -> {
            JFileChooser chooser = createFileChooser(dirsOnly);
            if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
                field.setText(chooser.getSelectedFile().getPath());
            }
        });
        // The button is enabled and disabled together with the field.
        field.addPropertyChangeListener("enabled", e -> button.setEnabled(field.isEnabled()));
        panel.add(button);
        return field;
    }

    protected JCheckBox addCheck(JPanel panel, String text, String key) {
        JCheckBox box = new JCheckBox(text);
        panel.add(box, "span");
        bind(() -> box.setSelected(getConfiguration().getBoolean(key)), () -> getConfiguration().setBoolean(key, box.isSelected()));
        return box;
    }

    /**
     * One radio button per value of key, given as pairs of label and value.
     */
    protected void addRadios(JPanel panel, String key, String... pairs) {
        // pairs must have even length, each label followed by its value: ("Yes", "y", "No", "n")
        // gives two buttons. The reader selects the button whose value equals the stored one, so
        // an unknown value leaves no button selected.
        ButtonGroup group = new ButtonGroup();
        for (int i = 0; i < pairs.length; i += 2) {
            JRadioButton button = new JRadioButton(pairs[i]);
            button.setActionCommand(pairs[i + 1]);
            group.add(button);
            panel.add(button, "span");
        }
        bind(() -> {
            for (AbstractButton button : Collections.list(group.getElements())) {
                button.setSelected(button.getActionCommand().equals(getConfiguration().getValue(key)));
            }
        }, () -> getConfiguration().setValue(key, group.getSelection().getActionCommand()));
    }

    protected ItemListPanel addList(JPanel panel, String label, String key) {
        ItemListPanel list = new ItemListPanel();
        panel.add(new JLabel(label), "span");
        // The list spans every column and takes up the remaining space.
        panel.add(list, "span, grow, push");
        bind(() -> list.setItems(getConfiguration().getList(key)), () -> getConfiguration().setList(key, list.getItems()));
        return list;
    }

    protected void addAdvanced(JPanel panel, String category) {
        // The button is pinned to the panel's bottom right corner.
        panel.add(createAdvancedMenuButton(category), "span, right, pushy, bottom");
    }
}
