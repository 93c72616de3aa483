package com.melmedor;

import java.awt.Component;

import javax.help.CSH;
import javax.help.HelpBroker;
import javax.help.HelpSet;
import javax.help.HelpSetException;
import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JRootPane;

/**
 * Icons, JavaHelp help and message dialogs of the program.
 */
public class UiUtil {

    public static final Icon HELP_ICON = loadIcon("help_16.png");

    private static HelpBroker helpBroker;

    public static Icon loadIcon(String name) {
        return new ImageIcon(UiUtil.class.getResource("images/" + name));
    }

    /**
     * F1 opens the help viewer at the help id of the focused component, else of the root pane.
     */
    public static void setRootHelpId(JRootPane root, String helpId) {
        getHelpBroker().enableHelpKey(root, helpId, null);
    }

    public static void setPanelHelpId(JComponent c, String helpId) {
        CSH.setHelpIDString(c, helpId);
    }

    /**
     * The button opens the help viewer at the button's help id when clicked.
     */
    public static void setButtonHelpId(AbstractButton b, String helpId) {
        getHelpBroker().enableHelpOnButton(b, helpId, null);
    }

    public static void showMessage(Component parent, String message, int messageType) {
        JOptionPane.showMessageDialog(parent, message, MelmeDorApplication.APP_NAME, messageType);
    }

    /**
     * Returns the index of the chosen option, -1 when the dialog was closed.
     */
    public static int showOption(Component parent, String message, String[] options, int messageType) {
        return JOptionPane.showOptionDialog(parent, message, MelmeDorApplication.APP_NAME, JOptionPane.DEFAULT_OPTION, messageType, null, options, options[0]);
    }

    private static HelpBroker getHelpBroker() {
        if (helpBroker == null) {
            ClassLoader loader = UiUtil.class.getClassLoader();
            try {
                helpBroker = new HelpSet(loader, HelpSet.findHelpSet(loader, "com/melmedor/help/help.hs")).createHelpBroker();
            } catch (HelpSetException e) {
                throw new IllegalStateException(e);
            }
        }
        return helpBroker;
    }
}
