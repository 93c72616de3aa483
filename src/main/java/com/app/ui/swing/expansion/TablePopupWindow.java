package com.app.ui.swing.expansion;

import java.awt.Dimension;
import java.awt.Rectangle;

/**
 * The popup is 1 pixel larger than the cell on each side, over the grid lines; the renderer is
 * painted inside that frame, where the table paints it.
 */
class TablePopupWindow extends PopupWindow {
	public TablePopupWindow(TableExpansion.TablePopupHost host, boolean onTop) {
		super(host, onTop);
	}

	@Override
	protected Rectangle getRendererBounds() {
		Dimension size = ((TableExpansion.TablePopupHost) host).getPopupSize();
		return new Rectangle(1, 1, size.width - 2, size.height - 2);
	}
}
