package com.app.ui.swing.expansion;

import java.awt.Component;
import java.awt.event.MouseWheelEvent;

/**
 * A copy of a popup's wheel event with the owner as its source.
 */
class ForwardedWheelEvent extends MouseWheelEvent {
	public ForwardedWheelEvent(MouseWheelEvent event, Component newSource) {
		super(newSource, event.getID(), event.getWhen(), event.getModifiersEx(), event.getX(), event.getY(),
				event.getXOnScreen(), event.getYOnScreen(), event.getClickCount(), event.isPopupTrigger(), event.getScrollType(),
				event.getScrollAmount(), event.getWheelRotation(), event.getPreciseWheelRotation());
	}
}
