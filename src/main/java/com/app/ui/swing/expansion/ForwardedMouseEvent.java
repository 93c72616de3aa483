package com.app.ui.swing.expansion;

import java.awt.Component;
import java.awt.event.MouseEvent;

/**
 * A copy of a popup's mouse event with the owner as its source.
 */
class ForwardedMouseEvent extends MouseEvent {
	public ForwardedMouseEvent(MouseEvent event, Component newSource) {
		super(newSource, event.getID(), event.getWhen(), event.getModifiersEx(), event.getX(), event.getY(),
				event.getXOnScreen(), event.getYOnScreen(), event.getClickCount(), event.isPopupTrigger(), event.getButton());
	}
}
