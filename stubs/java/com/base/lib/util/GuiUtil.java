// Stands in for the maker's base library.
package com.base.lib.util;

import javax.swing.Icon;

public class GuiUtil {

    /**
     * The icon as it is: an image icon, whose grey form a disabled button derives.
     */
    public static Icon toButtonIcon(Icon icon) {
        return icon;
    }

    /**
     * Whether closing should wait a moment; no platform here needs it.
     */
    public static boolean needsCloseDelay() {
        return false;
    }
}
