package com.app.ui.swing.expansion;

class TablePopup extends ExpansionPopup {
	public TablePopup(TableExpansion.TablePopupHost host) {
		super(host);
	}

	@Override
	protected PopupWindow createWindow(boolean onTop) {
		// The cast holds because the constructor accepts only TablePopupHost.
		return new TablePopupWindow((TableExpansion.TablePopupHost) host, onTop);
	}
}
