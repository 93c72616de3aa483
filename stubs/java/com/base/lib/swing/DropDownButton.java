// Stands in for the maker's base library.
package com.base.lib.swing;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JPopupMenu;

/**
 * A button that opens its menu below itself; the icon follows the text.
 */
public class DropDownButton extends JButton {

    public DropDownButton(String text, Icon icon, JPopupMenu menu) {
        super(text, icon);
        setHorizontalTextPosition(LEADING);
        addActionListener(e -> menu.show(this, 0, getHeight()));
    }
}
