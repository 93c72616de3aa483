/*
 * Drives ListExpansion and ExpansionTable through synthetic mouse, key and wheel events on real
 * frames. It checks when the expansion popup, a PopupWindow owned by the frame, appears, where it
 * sits, what it paints and what closes it. show builds each frame and stores it in frame, which
 * popup searches and dispose closes after every test. Events go through send on the event thread,
 * and popup sleeps and then flushes the event queue before looking, so the delay timers have had
 * time to fire.
 */
package com.app.ui.swing.expansion;

import static java.awt.event.MouseEvent.*;
import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

public class ExpansionTest {
	private static final String LONG = "a text far wider than the list or its column";
	private JFrame frame;

	@After
	public void dispose() throws Exception {
		edt(() -> frame.dispose());
	}

	private static void edt(Runnable task) throws Exception {
		// invokeAndWait blocks until the task has run on the event thread, so each step sees what
		// the previous one did. It must be called from the test thread, not the event thread.
		SwingUtilities.invokeAndWait(task);
	}

	/**
	 * Shows the view in a scroll pane whose viewport has the given size, in a frame at the screen's
	 * corner, away from the pointer.
	 */
	private <T extends JComponent> T show(T view, int width, int height) throws Exception {
		// Moves the real pointer away from the frame so real mouse movement adds no events to the
		// synthetic ones.
		new Robot().mouseMove(600, 470);
		edt(() -> {
			frame = new JFrame();
			JScrollPane pane = new JScrollPane(view);
			pane.getViewport().setPreferredSize(new Dimension(width, height));
			frame.add(pane);
			frame.pack();
			frame.setVisible(true);
		});
		return view;
	}

	private static MouseEvent mouse(Component target, int id, int x, int y) {
		// Only presses and drags carry button 1. BUTTON1 is 1, so the modifiers become
		// BUTTON1_DOWN_MASK; for any other id, NOBUTTON (0) gives no modifiers.
		int button = id == MOUSE_PRESSED || id == MOUSE_DRAGGED ? BUTTON1 : NOBUTTON;
		return new MouseEvent(target, id, 0, button * BUTTON1_DOWN_MASK, x, y, 1, false, button);
	}

	private static void send(Component target, int id, int x, int y) throws Exception {
		edt(() -> target.dispatchEvent(mouse(target, id, x, y)));
	}

	private static ExpansionTable table() {
		return new ExpansionTable(new Object[][] { { LONG, "b" }, { LONG, "c" } }, new Object[] { "A", "B" });
	}

	private static void hover(ExpansionTable table, int row, int column) throws Exception {
		Rectangle cell = table.getCellRect(row, column, false);
		// The +5 offset puts the point inside the cell, not on its border.
		send(table, MOUSE_MOVED, cell.x + 5, cell.y + 5);
	}

	/** The showing popup after the given wait, or null. */
	private PopupWindow popup(int wait) throws Exception {
		Thread.sleep(wait);
		// An empty invokeAndWait returns only after events queued before it, such as a fired delay
		// timer's action, have been handled.
		edt(() -> {});
		for (Window window : frame.getOwnedWindows()) {
			if (window instanceof PopupWindow && window.isShowing()) {
				return (PopupWindow) window;
			}
		}
		return null;
	}

	@Test
	public void listExpansion() throws Exception {
		// With an 80x60 viewport, LONG makes the list wider than the viewport, so row 1 is clipped
		// on the right while fits is not.
		JList<String> list = show(new JList<>(new String[] { "fits", LONG, "b", "c", "d", "e", "f" }), 80, 60);
		ListExpansion expansion = new ListExpansion(list);
		expansion.setDelay(100);
		Rectangle cell = list.getCellBounds(1, 1);
		send(list, MOUSE_MOVED, 5, cell.y + 5);
		// 300 ms is well past the 100 ms delay set just before.
		PopupWindow popup = popup(300);
		Point location = cell.getLocation();
		SwingUtilities.convertPointToScreen(location, list);
		// The popup lies exactly over the whole row 1 cell in screen coordinates. Because the row
		// spans the full list width, the popup extends beyond the visible part.
		assertEquals(new Rectangle(location, cell.getSize()), popup.getBounds());
		// the text is painted past the list's visible width
		int visible = list.getVisibleRect().width, text = 0;
		BufferedImage image = new BufferedImage(popup.getWidth(), popup.getHeight(), BufferedImage.TYPE_INT_RGB);
		edt(() -> popup.getContentPane().paint(image.getGraphics()));
		// Counts pixels in the list's foreground colour from the visible width onward, skipping
		// the last column. Any such pixel is text that the list itself would clip.
		for (int x = visible; x < image.getWidth() - 1; x++) {
			for (int y = 0; y < image.getHeight(); y++) {
				text += image.getRGB(x, y) == list.getForeground().getRGB() ? 1 : 0;
			}
		}
		assertTrue(text > 0);

		// A press on the popup reaches the list: it selects row 1 and closes the popup.
		send(popup.getContentPane(), MOUSE_PRESSED, 5, 5);
		assertEquals(1, list.getSelectedIndex());
		assertNull(popup(0));

		// an item that fits, leaving the list, a drag, a key press, disabling
		Runnable[] hide = { () -> list.dispatchEvent(mouse(list, MOUSE_MOVED, 5, 5)), () -> list.dispatchEvent(mouse(list, MOUSE_EXITED, 5, -50)),
				() -> list.dispatchEvent(mouse(list, MOUSE_DRAGGED, 5, cell.y + 5)),
				() -> list.dispatchEvent(new KeyEvent(list, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_SHIFT, KeyEvent.CHAR_UNDEFINED)),
				() -> expansion.setExpansionEnabled(false) };
		// Each trigger needs a fresh popup first: moving over row 0, which fits, and back to row 1
		// restarts the delay.
		for (Runnable trigger : hide) {
			send(list, MOUSE_MOVED, 5, 5);
			send(list, MOUSE_MOVED, 5, cell.y + 5);
			assertNotNull(popup(300));
			edt(trigger);
			assertNull(popup(0));
		}

		// The wheel event, 3 units and one notch down, must still scroll the list's viewport.
		edt(() -> list.dispatchEvent(new MouseWheelEvent(list, MOUSE_WHEEL, 0, 0, 5, 5, 0, false, MouseWheelEvent.WHEEL_UNIT_SCROLL, 3, 1)));
		assertTrue(list.getVisibleRect().y > 0);
	}

	@Test
	public void tableExpansion() throws Exception {
		ExpansionTable table = show(table(), 120, 80);
		edt(() -> {
			// The popup is expected to take on the frame's always-on-top state, which is checked
			// below.
			frame.setAlwaysOnTop(true);
			table.requestFocusInWindow();
			// as after a shift-click: anchor on row 0, lead on row 1
			table.changeSelection(0, 0, false, false);
			table.changeSelection(1, 0, false, true);
		});
		hover(table, 1, 0);
		PopupWindow popup = popup(200);
		Rectangle cell = table.getCellRect(1, 0, true);
		// The popup starts one pixel left of and above the cell rectangle, including intercell
		// spacing. It must be wider than the cell plus one because it shows LONG in full.
		Point location = new Point(cell.x - 1, cell.y - 1);
		SwingUtilities.convertPointToScreen(location, table);
		assertEquals(location, popup.getLocation());
		assertTrue(popup.getWidth() > cell.width + 1);
		assertTrue(popup.isAlwaysOnTop());
		// the focus border is on the lead cell, as the table paints it
		assertTrue(table.isFocusOwner());
		JComponent painted = (JComponent) table.prepareRenderer(table.getCellRenderer(1, 0), 1, 0);
		// The popup's renderer carries the same border the table's own renderer gives (1,0), the
		// lead cell of the focused table.
		assertSame(painted.getBorder(), ((JComponent) popup.host.getRendererComponent()).getBorder());

		send(popup.getContentPane(), MOUSE_PRESSED, 5, 5);
		// Pressing through the popup replaces the two-row selection with row 1 alone.
		assertArrayEquals(new int[] { 1 }, table.getSelectedRows());
		assertNull(popup(0));
	}

	@Test
	public void conditionsAndDelay() throws Exception {
		// row 1 is cut at the bottom; column 0 is too narrow for LONG
		ExpansionTable table = show(table(), 120, 24);
		// These cells are (0,0), (1,0) and (1,1); (0,1) is left out and serves below as a neutral
		// starting point.
		int[][] cells = { { 0, 0 }, { 1, 0 }, { 1, 1 } };
		// Row i says, for condition conditions[i], whether each cell in cells shows a popup.
		// Condition 1 shows one only for (0,0), condition 2 only for the two row-1 cells, and
		// condition 0 for all three.
		boolean[][] shown = { { true, false, false }, { false, true, true }, { true, true, true } };
		int[] conditions = { 1, 2, 0 };
		for (int i = 0; i < conditions.length; i++) {
			table.setExpansionCondition(conditions[i]);
			for (int j = 0; j < cells.length; j++) {
				// Hovering (0,1) first makes each checked cell a newly entered one.
				hover(table, 0, 1);
				hover(table, cells[j][0], cells[j][1]);
				// The message i,j names the failing pair.
				assertEquals(i + "," + j, shown[i][j], popup(150) != null);
			}
		}
		table.setDelay(500);
		hover(table, 0, 1);
		hover(table, 0, 0);
		// At 200 ms into the 500 ms delay nothing shows. After another 600 ms, about 800 ms in
		// total, the popup is there.
		assertNull(popup(200));
		assertNotNull(popup(600));

		// the wheel scrolls the table with expansion off too
		table.setExpansionEnabled(false);
		edt(() -> table.dispatchEvent(new MouseWheelEvent(table, MOUSE_WHEEL, 0, 0, 5, 5, 0, false, MouseWheelEvent.WHEEL_UNIT_SCROLL, 3, 1)));
		assertTrue(table.getVisibleRect().y > 0);
	}

	@Test
	public void cellsWithoutPopup() throws Exception {
		// the whitespace below the last list row
		JList<String> list = show(new JList<>(new String[] { LONG, LONG }), 80, 100);
		new ListExpansion(list);
		// A point 30 pixels below row 1's top lies past the last row, in the list's empty area, so
		// no popup shows even though row 1's LONG is clipped.
		send(list, MOUSE_MOVED, 5, list.getCellBounds(1, 1).y + 30);
		assertNull(popup(150));

		// the edited cell
		edt(() -> frame.dispose());
		// A new frame replaces the list's frame; @After disposes this one.
		ExpansionTable table = show(table(), 120, 80);
		edt(() -> table.editCellAt(0, 0));
		hover(table, 0, 0);
		assertNull(popup(150));

		// the pressed cell, until the pointer reaches another cell
		edt(() -> table.removeEditor());
		hover(table, 1, 0);
		// Proves (1,0) would normally expand, so the missing popup later comes from the press.
		assertNotNull(popup(150));
		send(table, MOUSE_PRESSED, 5, table.getCellRect(1, 0, false).y + 5);
		// An enter event at row 0's corner does not count as reaching another cell, so returning
		// to (1,0) still shows nothing.
		send(table, MOUSE_ENTERED, 5, 5);
		hover(table, 1, 0);
		assertNull(popup(150));
		// Moving over (1,1) first lifts the block, so (1,0) gets its popup again.
		hover(table, 1, 1);
		hover(table, 1, 0);
		assertNotNull(popup(150));
	}
}
