/*
 * Listener that hands every mouse, motion and wheel event, exactly as received, to its host's
 * dispatchMouseEvent. One instance registered for all three listener kinds sends a component's
 * full mouse input to the host, which does all filtering and coordinate translation.
 */
package com.app.ui.swing.expansion;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

class MouseEventForwarder implements MouseListener, MouseMotionListener, MouseWheelListener {
	private ExpansionHost host;

	/**
	 * The host must be non-null, because each callback calls it without a check.
	 */
	public MouseEventForwarder(ExpansionHost host) {
		this.host = host;
	}

	public void mouseClicked(MouseEvent event) {
		host.dispatchMouseEvent(event);
	}

	public void mousePressed(MouseEvent event) {
		host.dispatchMouseEvent(event);
	}

	public void mouseReleased(MouseEvent event) {
		host.dispatchMouseEvent(event);
	}

	public void mouseEntered(MouseEvent event) {
		host.dispatchMouseEvent(event);
	}

	public void mouseExited(MouseEvent event) {
		host.dispatchMouseEvent(event);
	}

	public void mouseDragged(MouseEvent event) {
		host.dispatchMouseEvent(event);
	}

	public void mouseMoved(MouseEvent event) {
		host.dispatchMouseEvent(event);
	}

	public void mouseWheelMoved(MouseWheelEvent event) {
		host.dispatchMouseEvent(event);
	}

}
