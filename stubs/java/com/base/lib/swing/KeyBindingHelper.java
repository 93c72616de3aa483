// Stands in for the maker's base library.
package com.base.lib.swing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

public class KeyBindingHelper {

    /**
     * Binds the key to the listener, with the button as source, while the button is enabled.
     */
    public static void registerKey(int condition, JButton button, JComponent comp, ActionListener listener, int keyCode, int modifiers) {
        KeyStroke key = KeyStroke.getKeyStroke(keyCode, modifiers);
        comp.getInputMap(condition).put(key, key);
        comp.getActionMap().put(key, new AbstractAction() {

            @Override
            public void actionPerformed(ActionEvent e) {
                if (button.isEnabled()) {
                    listener.actionPerformed(new ActionEvent(button, ActionEvent.ACTION_PERFORMED, null));
                }
            }
        });
    }
}
