/*
 * Tracks which JList item the pointer rests on, measures that item's renderer against the list's
 * visible rectangle, and when the item is clipped shows it at full size in a popup after a delay.
 * Listeners on the list update hoverIndex and the saved screen point, call updateLayout to fill
 * popupSize and clipInsets, test those with isExpansionNeeded, and start hoverTimer, whose
 * listener calls positionPopup. Mouse input that lands on the popup comes back through
 * ListPopupHost and is shifted into list coordinates and re-dispatched to the list. updateLayout
 * must run for the current hoverIndex before positionPopup, since positionPopup reads the size and
 * insets it leaves behind.
 */
package com.app.ui.swing.expansion;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.ListModel;
import javax.swing.RepaintManager;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

public class ListExpansion implements Expandable {
	private JList list;
	/**
	 * Selects the test in isExpansionNeeded: 1 expands only for horizontal clipping with no
	 * vertical clipping, 2 for vertical clipping, and any other value, including this default of
	 * 3, for clipping on any side.
	 */
	private int expansionCondition = 3;
	/**
	 * Pointer position in screen coordinates, so resize and move events can hit-test again after
	 * the list shifts under a still pointer; it is null once the pointer has really left or the
	 * list is hidden.
	 */
	private Point lastScreenPoint;
	private ExpansionPopup popup;
	private Timer hoverTimer;
	private boolean expansionEnabled = true;
	/**
	 * Written by updateLayout and read by positionPopup, so it only matches hoverIndex after
	 * updateLayout has run for that index.
	 */
	private Dimension popupSize;
	/**
	 * -1 means no item is hovered; any other value is a model index.
	 */
	private int hoverIndex = -1;
	/**
	 * Reused and changed in place by updateLayout; each side holds how many pixels the popup would
	 * reach past the visible rectangle.
	 */
	private Insets clipInsets = new Insets(0, 0, 0, 0);

	public ListExpansion(JList list) {
		this.list = list;
		installListeners();
	}

	private void installListeners() {
		ListPopupHost host = new ListPopupHost();
		popup = new ExpansionPopup(host);

		// The delay is 0 until setDelay sets the initial delay; because the timer does not repeat,
		// each restart shows the popup at most once.
		hoverTimer = new Timer(0, new ListHoverTimerListener());
		hoverTimer.setRepeats(false);

		list.addMouseListener(new MouseAdapter() {
			public void mouseExited(MouseEvent event) {
				hoverTimer.stop();
				// An exit reported at a point still inside the visible area keeps the hover state;
				// only an exit outside it clears the popup, the index and the saved point.
				if (!list.getVisibleRect().contains(event.getPoint())) {
					hideExpansionPopup();
					hoverIndex = -1;
					lastScreenPoint = null;
				}
			}

			public void mousePressed(MouseEvent event) {
				if (popup != null && popup.isPopupShowing()) {
					popup.handleOwnerPressed();
				}
			}
		});

		list.addMouseMotionListener(new MouseMotionAdapter() {
			public void mouseMoved(MouseEvent event) {
				if (expansionEnabled) {
					// Saved in screen coordinates because list coordinates change when the list
					// scrolls or moves.
					Point eventPoint = new Point(event.getPoint());
					SwingUtilities.convertPointToScreen(eventPoint, list);
					lastScreenPoint = eventPoint;
					int index = list.locationToIndex(event.getPoint());
					ListModel model = list.getModel();
					// locationToIndex returns the nearest item, so a point in the empty space
					// below the last item still yields the last index; for a 3-item list a point
					// under item 2 gives 2, and the bounds test below turns it into -1.
					if (index != -1 && model != null && index == model.getSize() - 1) {
						// did we actually hit the last item, and not just the whitespace after it?
						Rectangle cellBounds = list.getCellBounds(index, index);
						if (!cellBounds.contains(event.getX(), event.getY())) {
							index = -1;
						}
					}
					// Moving onto another item or off all items hides the popup and cancels a
					// pending show; staying on the same item leaves both alone.
					if (hoverIndex != index || index == -1) {
						hideExpansionPopup();
						hoverTimer.stop();
					}

					if (index == -1){
						hoverIndex = index;
					} else if (index != hoverIndex) {
						hoverIndex = index;
						// Must come before the test below, because isExpansionNeeded reads the
						// clipInsets this call fills in.
						updateLayout();

						if (isExpansionNeeded(clipInsets, expansionCondition)) {
							hoverTimer.restart();
						}
					}
				}
			}

			public void mouseDragged(MouseEvent event) {
				if (expansionEnabled) {
					hideExpansionPopup();
					hoverTimer.stop();
				}
			}
		});

		list.addMouseWheelListener(new MouseWheelListener() {
			public void mouseWheelMoved(MouseWheelEvent event) {
				// A component with its own wheel listener stops wheel events from reaching its
				// parents, so the event is passed to the parent by hand.
				list.getParent().dispatchEvent(event);
			}
		});

		list.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if (expansionEnabled) {
					hideExpansionPopup();
					hoverTimer.stop();
				}
			}
		});

		list.addHierarchyListener(new HierarchyListener() {
			public void hierarchyChanged(HierarchyEvent event) {
				if (expansionEnabled) {
					// Reacts only when the list stops being on screen, not when it becomes
					// visible.
					if ((event.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0 && !list.isShowing()) {
						hoverTimer.stop();
						hideExpansionPopup();
						lastScreenPoint = null;
					}
				}
			}
		});

		list.addComponentListener(new ComponentAdapter() {
			public void componentResized(ComponentEvent e) {
				// Re-hit-tests from the saved screen point, because after a resize or scroll a
				// different item may now lie under the unmoved pointer.
				if (expansionEnabled && lastScreenPoint != null) {
					Point eventPoint = new Point(lastScreenPoint);
					SwingUtilities.convertPointFromScreen(eventPoint, list);
					refreshHover(eventPoint.x, eventPoint.y);
				}
			}

			public void componentMoved(ComponentEvent e) {
				if (expansionEnabled && lastScreenPoint != null) {
					Point eventPoint = new Point(lastScreenPoint);
					SwingUtilities.convertPointFromScreen(eventPoint, list);
					refreshHover(eventPoint.x, eventPoint.y);
				}
			}
		});
	}

	/**
	 * @see Expandable#setExpansionEnabled
	 */
	public void setExpansionEnabled(boolean enabled) {
		expansionEnabled = enabled;
		// A timer still pending after disabling shows nothing, since positionPopup checks
		// expansionEnabled.
		if (!expansionEnabled) {
			popup.hidePopup();
		}
	}

	/**
	 * @see Expandable#isExpansionEnabled
	 */
	public boolean isExpansionEnabled() {
		return expansionEnabled;
	}

	/**
	 * @see Expandable#getExpansionCondition
	 */
	public int getExpansionCondition() {
		return expansionCondition;
	}

	/**
	 * @see Expandable#setExpansionCondition
	 */
	public void setExpansionCondition(int condition) {
		expansionCondition = condition;
	}

	/**
	 * @see Expandable#setDelay
	 */
	public void setDelay(int delay) {
		// Only the initial delay counts because the timer does not repeat; the new value applies
		// from the next restart.
		hoverTimer.setInitialDelay(delay);
	}

	/**
	 * @see Expandable#hideExpansionPopup
	 */
	public void hideExpansionPopup() {
		if (popup != null && popup.isPopupShowing()) {
			popup.hidePopup();
			// Marks the whole list dirty so the area the popup covered is painted again.
			RepaintManager.currentManager(list).markCompletelyDirty(list);
		}
	}

	/**
	 * Asks the list's own renderer for the hovered value with the same selection and focus flags
	 * the list would use, so the popup looks like the cell. Returns null when nothing is hovered,
	 * and also when the index is now at or past the model size, hiding the popup in that case.
	 */
	public Component getRendererComponent() {
		if (hoverIndex == -1) {
			return null;
		}

		if (hoverIndex >= list.getModel().getSize()) {
			hideExpansionPopup();
			return null;
		}

		Object hoverValue = list.getModel().getElementAt(hoverIndex);
		boolean isSelected = list.getSelectionModel().isSelectedIndex(hoverIndex);
		boolean cellHasFocus = list.isFocusOwner() && hoverIndex == list.getLeadSelectionIndex();
		return list.getCellRenderer().getListCellRendererComponent(list, hoverValue, hoverIndex, isSelected, cellHasFocus);
	}

	/**
	 * Events whose component is already the list are returned at once, so an event re-dispatched
	 * to the list is not handled twice.
	 */
	void dispatchMouseEvent(MouseEvent event) {
		if (event.getComponent() == list) {
			return;
		}
		translateToCell(event);
		// Enters are dropped after translation; the pointer moving onto the popup is not an entry
		// into the list.
		if (event.getID() == MouseEvent.MOUSE_ENTERED) {
			return;
		}
		// An exit from the popup at a point still inside the visible list means the pointer is
		// back over the list, so no exit is passed on.
		if (event.getID() == MouseEvent.MOUSE_EXITED && list.getVisibleRect().contains(event.getPoint())){
			return;
		}
		// A move that ends outside the visible area is turned into an exit, so the list sees the
		// pointer leave.
		if (event.getID() == MouseEvent.MOUSE_MOVED && !list.getVisibleRect().contains(event.getPoint())) {
			event = new MouseEvent(event.getComponent(), MouseEvent.MOUSE_EXITED, event.getWhen(), event.getModifiers(), event.getX(), event.getY(), event.getClickCount(), false);
		}
		if (event instanceof MouseWheelEvent) {
			list.dispatchEvent(new ForwardedWheelEvent((MouseWheelEvent) event, list));
		} else {
			list.dispatchEvent(new ForwardedMouseEvent(event, list));
		}
	}

	/**
	 * Translate the MouseEvent into list cell co-ordinates
	 */
	private void translateToCell(MouseEvent event) {
		// The popup is placed at the cell origin, so adding that origin gives list coordinates:
		// for an item at y=40, popup point (5,3) becomes (5,43).
		if (hoverIndex != -1) {
			Rectangle bounds = list.getCellBounds(hoverIndex, hoverIndex);
			Point cellPosition = bounds.getLocation();
			event.translatePoint(cellPosition.x, cellPosition.y);
		}
		// Changing the source makes later getComponent calls return the list, which the new events
		// built in dispatchMouseEvent rely on.
		event.setSource(list);
	}

	/**
	 * Unlike mouseMoved, re-runs the layout even when the index is unchanged. If the popup is
	 * showing and still needed it is rebuilt at once without waiting for the timer; if a show is
	 * already pending the timer is left to finish.
	 */
	private void refreshHover(int x, int y) {
		int index = list.locationToIndex(new Point(x, y));
		ListModel model = list.getModel();
		if (index != -1 && model != null && index == model.getSize() - 1) {
			// did we actually hit the last item, and not just the whitespace after it?
			Rectangle bounds = list.getCellBounds(index, index);
			if (!bounds.contains(x, y)) {
				index = -1;
			}
		}
		if (index == -1) {
			hideExpansionPopup();
			hoverTimer.stop();
		}
		hoverIndex = index;

		if (hoverIndex != -1) {
			updateLayout();
			if (isExpansionNeeded(clipInsets, expansionCondition)) {
				if (popup.isPopupShowing()) {
					hideExpansionPopup();
					positionPopup();
				} else if (!hoverTimer.isRunning()) {
					hoverTimer.restart();
				}
			} else {
				if (popup.isPopupShowing()) {
					hideExpansionPopup();
				}
			}
		}
	}

	/**
	 * Passes the clip insets first, then shows the popup at the hovered cell's origin with the
	 * size from the last updateLayout.
	 */
	private void positionPopup() {
		if (expansionEnabled) {
			popup.setClipInsets(clipInsets.top, clipInsets.left, clipInsets.bottom, clipInsets.right);

			Rectangle cellBounds = list.getCellBounds(hoverIndex, hoverIndex);
			if (cellBounds == null) {
				// no bounds for the hovered index
				return;
			}
			popup.showPopup(cellBounds.x, cellBounds.y, popupSize.width, popupSize.height);
		}
	}

	/**
	 * Worked example: visible rect x=0, width=100; a cell at (0,20) whose renderer wants width 150
	 * and height 16; the visible height is 200. The width stays 150, left=0, right=0-0+150-100=50,
	 * top=0, bottom=max(0,20+16-200)=0, so conditions 1 and 3 call for expansion.
	 */
	private void updateLayout() {
		Rectangle clipBounds = list.getVisibleRect();
		Point cellPosition = list.getCellBounds(hoverIndex, hoverIndex).getLocation();

		// do a component lookup to get the size hints
		Component component = getRendererComponent();
		if (component == null) {
			return;
		}
		component.invalidate();

		popupSize = component.getPreferredSize();

		// When the cell begins at or left of the visible edge, the popup is made at least as wide
		// as the visible width plus the hidden part, so it never ends short of the visible area.
		if (cellPosition.x <= clipBounds.x) {
			// the cell starts at or left of the visible area: make the popup cover at least the visible width
			popupSize.width = Math.max(popupSize.width, clipBounds.x - cellPosition.x + clipBounds.width);
		}

		// how far the popup extends beyond the visible area on each side
		clipInsets.left = Math.max(0, clipBounds.x - cellPosition.x);
		clipInsets.right = Math.max(0, cellPosition.x - clipBounds.x + popupSize.width - clipBounds.width);
		clipInsets.top = Math.max(0, clipBounds.y - cellPosition.y);
		clipInsets.bottom = Math.max(0, cellPosition.y - clipBounds.y + popupSize.height - clipBounds.height);
	}

	/**
	 * Example: insets left=0, right=50, top=0, bottom=0 give true for 1 and 3 and false for 2;
	 * adding bottom=4 makes 1 false and 2 true.
	 */
	private static boolean isExpansionNeeded(Insets insets, int condition) {
		if (condition == 1) {
			return ((insets.left > 0 || insets.right > 0) && (insets.top == 0 && insets.bottom == 0));
		} else if (condition == 2) {
			return (insets.top > 0 || insets.bottom > 0);
		} else {
			return (insets.left > 0 || insets.right > 0) || (insets.top > 0 || insets.bottom > 0);
		}
	}

	/**
	 * Routes the popup's requests back to this object: renderer and mouse events come from here,
	 * the owner is the list, and there is no overlay.
	 */
	class ListPopupHost implements ExpansionHost {
		public Component getRendererComponent() {
			return ListExpansion.this.getRendererComponent();
		}

		public void dispatchMouseEvent(MouseEvent event) {
			ListExpansion.this.dispatchMouseEvent(event);
		}

		public JComponent getOwner() {
			return ListExpansion.this.list;
		}

		public JComponent getOverlayComponent() {
			return null;
		}
	}

	/**
	 * Runs once the delay ends; any showing popup is hidden before positionPopup shows it again
	 * from the current layout.
	 */
	private class ListHoverTimerListener implements ActionListener {
		public void actionPerformed(ActionEvent event) {
			hideExpansionPopup();
			positionPopup();
		}
	}
}
