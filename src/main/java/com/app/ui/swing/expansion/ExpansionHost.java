/*
 * Declares what an expansion popup needs from the component it expands: a renderer component,
 * mouse dispatch, the owner and an overlay.
 */
package com.app.ui.swing.expansion;

import java.awt.Component;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;

interface ExpansionHost {
	public Component getRendererComponent();
	public void dispatchMouseEvent(MouseEvent mevent);
	public JComponent getOwner();
	public JComponent getOverlayComponent();
}
