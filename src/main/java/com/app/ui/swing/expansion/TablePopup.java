package com.app.ui.swing.expansion;

class TablePopup extends ExpansionPopup {
	public TablePopup(TableExpansion.TablePopupHost host) {
		super(host);
	}

	@Override
	protected PopupWindow createWindow(boolean onTop) {
		// TablePopupWindow receives onTop as it is. The cast holds because the constructor
		// accepts only TablePopupHost.
		PopupWindow window = new TablePopupWindow((TableExpansion.TablePopupHost) host, onTop);
		return window;
	}
}
