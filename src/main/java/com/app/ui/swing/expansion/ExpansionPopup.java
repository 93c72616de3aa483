package com.app.ui.swing.expansion;

import java.awt.Insets;
import java.awt.Point;
import java.awt.Window;

import javax.swing.SwingUtilities;

/**
 * Shows the host's renderer in a window of its own over the owner. Each show makes a new window,
 * so it follows the owner's current window and its always-on-top state.
 */
class ExpansionPopup {
	protected ExpansionHost host;
	private PopupWindow window;
	private Insets clipInsets = new Insets(0, 0, 0, 0);

	public ExpansionPopup(ExpansionHost host) {
		this.host = host;
	}

	protected PopupWindow createWindow(boolean onTop) {
		return new PopupWindow(host, onTop);
	}

	/**
	 * Shows the popup with its top left corner at x, y in owner coordinates.
	 */
	public void showPopup(int x, int y, int width, int height) {
		hidePopup();
		Window ownerWindow = SwingUtilities.getWindowAncestor(host.getOwner());
		window = createWindow(ownerWindow != null && ownerWindow.isAlwaysOnTop());
		window.clipInsets = clipInsets;
		Point location = new Point(x, y);
		SwingUtilities.convertPointToScreen(location, host.getOwner());
		window.setBounds(location.x, location.y, width, height);
		window.setVisible(true);
	}

	public void hidePopup() {
		if (window != null) {
			window.dispose();
			window = null;
		}
	}

	public boolean isPopupShowing() {
		return window != null && window.isVisible();
	}

	/**
	 * How far the popup reaches past the owner's visible area on each side.
	 */
	public void setClipInsets(int top, int left, int bottom, int right) {
		clipInsets = new Insets(top, left, bottom, right);
	}

	public void handleOwnerPressed() {
		hidePopup();
	}
}
