package com.app.ui.swing.expansion;

import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.JPanel;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * The popup's window, owned by the owner's window. Paints the host's renderer and draws a border
 * on the sides where the popup reaches past the owner's visible area; its mouse events go to the
 * host.
 */
class PopupWindow extends JWindow {
	protected ExpansionHost host;
	Insets clipInsets = new Insets(0, 0, 0, 0);

	public PopupWindow(ExpansionHost host, boolean onTop) {
		super(SwingUtilities.getWindowAncestor(host.getOwner()));
		this.host = host;
		setAlwaysOnTop(onTop);
		setFocusableWindowState(false);
		JPanel content = new JPanel(null) {
			protected void paintComponent(Graphics g) {
				super.paintComponent(g);
				paintPopup(g, this);
			}
		};
		MouseEventForwarder forwarder = new MouseEventForwarder(host);
		content.addMouseListener(forwarder);
		content.addMouseMotionListener(forwarder);
		content.addMouseWheelListener(forwarder);
		setContentPane(content);
	}

	/**
	 * Where the renderer is painted: the whole popup.
	 */
	protected Rectangle getRendererBounds() {
		return new Rectangle(getSize());
	}

	private void paintPopup(Graphics g, JPanel content) {
		if (host.getRendererComponent() != null) {
			SwingUtilities.paintComponent(g, host.getRendererComponent(), content, getRendererBounds());
		}
		int right = getWidth() - 1, bottom = getHeight() - 1;
		g.setColor(UIManager.getColor("controlDkShadow"));
		if (clipInsets.top > 0) {
			g.drawLine(0, 0, right, 0);
		}
		if (clipInsets.left > 0) {
			g.drawLine(0, 0, 0, bottom);
		}
		if (clipInsets.bottom > 0) {
			g.drawLine(0, bottom, right, bottom);
		}
		if (clipInsets.right > 0) {
			g.drawLine(right, 0, right, bottom);
		}
	}
}
