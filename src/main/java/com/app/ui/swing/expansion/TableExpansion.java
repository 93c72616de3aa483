/*
 * Tracks which JTable cell the pointer rests on, compares that cell's renderer size with the cell
 * and the visible area, and after a delay shows the full content in a TablePopup placed one pixel
 * up and left of the cell. Mouse motion and component events refresh hoverRow and hoverColumn
 * through updateHover, which runs updateLayout to fill popupSize and clipInsets, tests them and
 * starts hoverTimer; the timer's listener calls positionPopup. Input that lands on the popup comes
 * back through TablePopupHost, is shifted into table coordinates and is re-dispatched to the
 * table. A press over a showing popup records the cell so the popup is not armed again there, and
 * editor or model changes reset the hover.
 */
package com.app.ui.swing.expansion;

import java.awt.Component;
import java.awt.Container;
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
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

public class TableExpansion implements Expandable {
	private JTable table;
	/**
	 * Same meaning as in ListExpansion: 1 horizontal clipping only, 2 vertical clipping, anything
	 * else any side.
	 */
	private int expansionCondition = 3;
	/**
	 * With these defaults the popup grows to the renderer's preferred width plus the column margin
	 * but keeps the cell's height.
	 */
	private boolean expandWidth = true;
	private boolean expandHeight = false;
	/**
	 * -1 in either means no cell is hovered; both start at -1 through resetHover.
	 */
	private int hoverRow, hoverColumn;
	/**
	 * Cell where the mouse was pressed while the popup showed; the timer is not restarted for that
	 * cell until the pointer moves to another cell.
	 */
	private int pressedRow = -1, pressedColumn = -1;
	private ExpansionPopup popup;
	private Timer hoverTimer;
	private boolean expansionEnabled = true;
	private Dimension popupSize;
	private Insets clipInsets = new Insets(0, 0, 0, 0);
	private Point lastScreenPoint;

	public TableExpansion(JTable table) {
		this.table = table;
		installListeners();
	}

	private void installListeners() {
		// Sets the table's grid colour to the look-and-feel "control" colour as part of
		// installing.
		table.setGridColor(UIManager.getColor("control"));

		TablePopupHost host = new TablePopupHost();
		// TablePopup takes only a TablePopupHost and later casts its host back to that type.
		popup = new TablePopup(host);

		hoverTimer = new Timer(0, new TableHoverTimerListener());
		hoverTimer.setRepeats(false);

		// Runs after popup is assigned, so hideExpansionPopup finds a popup, and leaves hoverRow
		// and hoverColumn at -1.
		resetHover();

		table.addMouseListener(new MouseAdapter() {
			public void mouseEntered(MouseEvent event) {
				// Clearing the hover on entry makes the next move count as a new cell even if it
				// is the cell hovered before.
				if (expansionEnabled && event.getSource() == table) {
					hoverRow = -1;
					hoverColumn = -1;
				}
			}

			public void mouseExited(MouseEvent event) {
				if (expansionEnabled) {
					hoverTimer.stop();
					// An exit at a point still inside the visible area keeps the popup; only a
					// real exit hides it and drops the saved point.
					if (!table.getVisibleRect().contains(event.getPoint())) {
						hideExpansionPopup();
						lastScreenPoint = null;
					}
				}
			}

			public void mousePressed(MouseEvent event) {
				if (expansionEnabled) {
					// If a later step resets the hover, such as the editor property change or
					// mouseEntered, the next move back onto this cell does not arm the timer.
					if (popup.isPopupShowing()) {
						hideExpansionPopup();
						pressedRow = hoverRow;
						pressedColumn = hoverColumn;
					}
				}
			}
		});

		table.addMouseMotionListener(new MouseMotionAdapter() {
			public void mouseDragged(MouseEvent event) {
				if (expansionEnabled) {
					hideExpansionPopup();
					hoverTimer.stop();
				}
			}

			public void mouseMoved(MouseEvent event) {
				if (expansionEnabled) {
					// Stored in screen coordinates so updateHover can hit-test again after the
					// table scrolls or resizes.
					lastScreenPoint = new Point(event.getX(), event.getY());
					SwingUtilities.convertPointToScreen(lastScreenPoint, event.getComponent());
					updateHover();
				}
			}
		});

		table.addMouseWheelListener(new MouseWheelListener() {
			public void mouseWheelMoved(MouseWheelEvent event) {
				// A wheel listener stops the event from reaching the scroll pane by itself, so it is
				// handed on whether or not expansion is enabled.
				Container container = table.getParent();
				if (container != null) {
					container.dispatchEvent(event);
				}
			}
		});

		table.addHierarchyListener(new HierarchyListener() {
			public void hierarchyChanged(HierarchyEvent event) {
				if (expansionEnabled) {
					if ((event.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0 && !table.isShowing()) {
						hoverTimer.stop();
						hideExpansionPopup();
						lastScreenPoint = null;
					}
				}
			}
		});

		table.addComponentListener(new ComponentAdapter() {
			public void componentResized(ComponentEvent e) {
				if (expansionEnabled) {
					// With the pointer still, a resize or a scroll in the viewport can put another
					// cell under the saved point.
					updateHover();
				}
			}

			public void componentMoved(ComponentEvent e) {
				if (expansionEnabled) {
					updateHover();
				}
			}
		});

		table.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				String property = evt.getPropertyName();
				// "tableCellEditor" changes when editing starts or stops and "model" when the data
				// is replaced; both can make the hovered cell or its content stale.
				if (property.equals("tableCellEditor") || property.equals("model")) {
					resetHover();
				}
			}
		});

		table.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if (expansionEnabled) {
					hideExpansionPopup();
					hoverTimer.stop();
				}
			}
		});
	}

	/**
	 * Acts only when the cell under the saved point differs from the hovered one, so repeated
	 * moves inside a cell do nothing. A change hides the popup and stops the timer, then returns
	 * early for the pressed cell or a point outside every cell, and otherwise lays out and, if
	 * clipping calls for it, grows the size and restarts the timer.
	 */
	private void updateHover() {
		if (lastScreenPoint == null) {
			hideExpansionPopup();
			return;
		}

		// convertPointFromScreen changes its argument in place, so a copy keeps lastScreenPoint in
		// screen coordinates.
		Point hitTestPoint = (Point) lastScreenPoint.clone();
		SwingUtilities.convertPointFromScreen(hitTestPoint, table);

		int row = table.rowAtPoint(hitTestPoint);
		int column = table.columnAtPoint(hitTestPoint);
		if (hoverRow != row || hoverColumn != column) {
			hideExpansionPopup();
			hoverRow = row;
			hoverColumn = column;
			hoverTimer.stop();

			if (row == pressedRow && column == pressedColumn) {
				// Don't restart the timer if the mouse was pressed over this same cell.
				return;
			}
			// Reached only for a cell other than the pressed one, so leaving the pressed cell
			// clears the memory.
			pressedRow = pressedColumn = -1;

			// rowAtPoint and columnAtPoint return -1 outside the cells, for example below the last
			// row.
			if (row == -1 || column == -1) {
				return;
			}

			updateLayout();
			if (isExpansionNeeded(clipInsets, expansionCondition)) {
				// grow the popup by 1 pixel in each direction; see positionPopup().
				popupSize.width++;
				popupSize.height++;
				// The size is grown before the restart, so the positionPopup called by the timer
				// uses the larger size.
				hoverTimer.restart();
			}
		}
	}

	/**
	 * Leaves the timer and lastScreenPoint alone; a pending timer then finds hoverRow -1 and shows
	 * nothing.
	 */
	private void resetHover() {
		hoverRow = hoverColumn = -1;
		hideExpansionPopup();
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
		hoverTimer.setInitialDelay(delay);
	}

	/**
	 * @see Expandable#hideExpansionPopup
	 */
	public void hideExpansionPopup() {
		if (popup != null && popup.isPopupShowing()) {
			popup.hidePopup();
		}
	}

	Component getRendererComponent() {
		Component component = null;

		// Returns null for a cell being edited, so no popup is drawn over an open editor;
		// updateLayout then zeroes the insets.
		if (hoverRow != -1 && hoverColumn != -1) {
			// if the row/column is currently being edited, bail out.
			if (table.getEditingRow() == hoverRow && table.getEditingColumn() == hoverColumn) {
				return null;
			}

			// get the raw renderer component
			Object hoverValue = table.getValueAt(hoverRow, hoverColumn);
			boolean isSelected = table.isCellSelected(hoverRow, hoverColumn);
			// Focus is taken from the lead indices of both the row and the column selection
			// models.
			boolean hasFocus = table.isFocusOwner() && table.getSelectionModel().getLeadSelectionIndex() == hoverRow
					&& table.getColumnModel().getSelectionModel().getLeadSelectionIndex() == hoverColumn;

			// Asked per cell, so renderers set on a column or for a class are honoured.
			TableCellRenderer renderer = table.getCellRenderer(hoverRow, hoverColumn);
			component = renderer.getTableCellRendererComponent(table, hoverValue, isSelected, hasFocus, hoverRow, hoverColumn);
		}

		return component;
	}

	/**
	 * Handles input from the popup: events already aimed at the table are skipped, enters are
	 * dropped, an exit inside the visible area is dropped, and a move outside it becomes an exit,
	 * before the event is wrapped and dispatched to the table.
	 */
	void dispatchMouseEvent(MouseEvent mevent) {
		if (mevent.getComponent() == table) {
			// filter out mouse events that come through the dispatch mechanism itself
			return;
		}

		translateToCell(mevent);

		if (mevent.getID() == MouseEvent.MOUSE_ENTERED) {
			return;
		}
		if (mevent.getID() == MouseEvent.MOUSE_EXITED && table.getVisibleRect().contains(mevent.getPoint())) {
			return;
		}
		if (mevent.getID() == MouseEvent.MOUSE_MOVED && !table.getVisibleRect().contains(mevent.getPoint())) {
			mevent = new MouseEvent(mevent.getComponent(), MouseEvent.MOUSE_EXITED, mevent.getWhen(), mevent.getModifiers(), mevent.getX(),
					mevent.getY(), mevent.getClickCount(), false);
		}
		if (mevent instanceof MouseWheelEvent) {
			table.dispatchEvent(new ForwardedWheelEvent((MouseWheelEvent) mevent, table));
		} else {
			table.dispatchEvent(new ForwardedMouseEvent(mevent, table));
		}
	}

	/**
	 * Translate the MouseEvent into table cell co-ordinates
	 */
	private void translateToCell(MouseEvent mevent) {
		if (hoverRow != -1 && hoverColumn != -1) {
			Rectangle bounds = table.getCellRect(hoverRow, hoverColumn, true);
			// Mirrors the one-pixel shift in positionPopup: for a cell at (100,32) the popup
			// starts at (99,31), so popup point (0,0) becomes (99,31) in the table.
			mevent.translatePoint(bounds.x - 1, bounds.y - 1);
		}
	}

	/**
	 * Together with the one-pixel growth in updateHover: a cell at (100,32) of size 80x16 gives a
	 * popup at (99,31) of at least 81x17, covering from one pixel before the cell to at least its
	 * right and bottom edges.
	 */
	private void positionPopup() {
		if (expansionEnabled) {
			// pass along the clip insets to the popup
			popup.setClipInsets(clipInsets.top, clipInsets.left, clipInsets.bottom, clipInsets.right);

			Rectangle rect = table.getCellRect(hoverRow, hoverColumn, true);
			Point location = rect.getLocation();

			// shift the popup 1 pixel up and to the left of the cell
			int popupX = location.x - 1;
			int popupY = location.y - 1;

			// popupSize comes from the last updateLayout and the growth in updateHover, both of
			// which run before the timer fires.
			popup.showPopup(popupX, popupY, popupSize.width, popupSize.height);
		}
	}

	private void updateLayout() {
		// do a component lookup to get the size hints
		Component component = getRendererComponent();
		// Zero insets make isExpansionNeeded false for every condition, so no popup is armed.
		if (component == null) {
			clipInsets.left = 0;
			clipInsets.right = 0;
			clipInsets.top = 0;
			clipInsets.bottom = 0;
			return;
		}
		component.invalidate();

		// get the cell location/size
		Rectangle cellRect = table.getCellRect(hoverRow, hoverColumn, true);

		// determines whether the host table's viewport/scrollbar is clipping the cell on either side
		Rectangle clipBounds = table.getVisibleRect();

		// size the popup
		Dimension prefSize = component.getPreferredSize();
		int colMargin = table.getColumnModel().getColumnMargin();
		int rowMargin = table.getRowMargin();
		// Example: a cell 80 wide whose renderer wants 150, with column margin 1, gives width
		// max(151,80)=151; the height stays at the cell's height because expandHeight is false.
		int popupWidth = (expandWidth) ? Math.max(prefSize.width + colMargin, cellRect.width) : cellRect.width;
		int popupHeight = (expandHeight) ? Math.max(prefSize.height + rowMargin, cellRect.height) : cellRect.height;
		popupSize = new Dimension(popupWidth, popupHeight);

		// how far the popup extends beyond the visible cell area on each side
		clipInsets.left = Math.max(0, clipBounds.x - cellRect.x);
		// Measured against the nearer of the visible right edge and the cell's right edge, so a
		// popup wider than the cell gives a right inset even when the cell is fully visible: cell
		// x=100 width 80, popup width 151 and visible right edge 300 give 100+151-min(300,180)=71.
		clipInsets.right = Math.max(0, cellRect.x + popupSize.width - Math.min(clipBounds.x + clipBounds.width, cellRect.x + cellRect.width));
		clipInsets.top = Math.max(0, clipBounds.y - cellRect.y);
		clipInsets.bottom = Math
				.max(0, cellRect.y + popupSize.height - Math.min(clipBounds.y + clipBounds.height, cellRect.y + cellRect.height));
	}

	/**
	 * Same test as in ListExpansion; zero insets always give false.
	 */
	private static boolean isExpansionNeeded(Insets insets, int expansionCondition) {
		if (expansionCondition == 1) {
			return ((insets.left > 0 || insets.right > 0) && (insets.top == 0 && insets.bottom == 0));
		} else if (expansionCondition == 2) {
			return (insets.top > 0 || insets.bottom > 0);
		} else {
			return (insets.left > 0 || insets.right > 0) || (insets.top > 0 || insets.bottom > 0);
		}
	}

	private class TableHoverTimerListener implements ActionListener {
		public void actionPerformed(ActionEvent evt) {
			hideExpansionPopup();
			// The hover may have been cleared while the timer was waiting, for example by
			// resetHover.
			if (hoverRow == -1 || hoverColumn == -1) {
				return;
			}

			positionPopup();
		}
	}

	/**
	 * Routes the popup's requests back to this object and adds getPopupSize beyond ExpansionHost.
	 */
	class TablePopupHost implements ExpansionHost {
		public Component getRendererComponent() {
			return TableExpansion.this.getRendererComponent();
		}

		/**
		 * Returns the live field, which is null until updateLayout has found a renderer component
		 * at least once.
		 */
		public Dimension getPopupSize() {
			return TableExpansion.this.popupSize;
		}

		public void dispatchMouseEvent(MouseEvent mevent) {
			TableExpansion.this.dispatchMouseEvent(mevent);
		}

		public JComponent getOwner() {
			return TableExpansion.this.table;
		}

		public JComponent getOverlayComponent() {
			return null;
		}
	}
}
