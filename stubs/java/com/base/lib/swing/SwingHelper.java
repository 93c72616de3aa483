// Stands in for the maker's base library.
package com.base.lib.swing;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.JButton;

public class SwingHelper {

    /**
     * Lets a text-only button grow to the height of the icon buttons in its row.
     */
    public static JButton styleButton(JButton button) {
        button.setMaximumSize(new Dimension(button.getPreferredSize().width, Short.MAX_VALUE));
        return button;
    }

    public static Box createButtonRow(Component[] buttons, int gap) {
        Box row = Box.createHorizontalBox();
        for (Component button : buttons) {
            if (row.getComponentCount() > 0) {
                row.add(Box.createHorizontalStrut(gap));
            }
            row.add(button);
        }
        return row;
    }
}
