package com.app.ui.swing.expansion;

/**
 * A list or table whose hovered cell, when clipped, is shown whole in a popup after a delay.
 */
public interface Expandable {
	/**
	 * Turns the popup on or off; off hides a showing popup.
	 */
	public void setExpansionEnabled(boolean enabled);
	public boolean isExpansionEnabled();
	/**
	 * 1 = clipped left/right only, 2 = clipped top/bottom, any other value = clipped on any side.
	 */
	public int getExpansionCondition();
	public void setExpansionCondition(int condition);
	/**
	 * Hover time in milliseconds before the popup shows.
	 */
	public void setDelay(int delay);
	public void hideExpansionPopup();
}
