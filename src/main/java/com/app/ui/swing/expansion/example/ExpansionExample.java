/*
 * Runs on the event dispatch thread and builds twenty list items and twenty three-column table
 * rows. Both the list and the table get a 300 ms hover delay, and each sits in its own scroll pane
 * in a two-column frame.
 */
package com.app.ui.swing.expansion.example;

import java.awt.Dimension;
import java.awt.GridLayout;

import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import com.app.ui.swing.expansion.ExpansionTable;
import com.app.ui.swing.expansion.ListExpansion;

/**
 * A list and a table with clipped cells: hover one to see it whole.
 */
public class ExpansionExample {
	public static void main(String[] args) {
		SwingUtilities.invokeLater(() -> {
			String[] items = new String[20];
			Object[][] rows = new Object[20][];
			for (int i = 0; i < items.length; i++) {
				// Because of i % 3 == 0, items 0, 3, 6 and so on keep short text and the rest get
				// a long tail, so the list mixes rows that fit with rows that are clipped.
				items[i] = i % 3 == 0 ? "Item " + i : "Item " + i + ", whose text is too long for the list";
				rows[i] = new Object[] { "Row " + i, "A description far wider than its column, row " + i, i };
			}
			JList<String> list = new JList<>(items);
			// The ListExpansion object is not kept in a variable; setting its delay is the only
			// use made of it here.
			new ListExpansion(list).setDelay(300);
			ExpansionTable table = new ExpansionTable(rows, new Object[] { "Name", "Description", "Number" });
			table.setDelay(300);
			JFrame frame = new JFrame("Expansion example");
			frame.setLayout(new GridLayout(1, 2));
			frame.add(new JScrollPane(list));
			frame.add(new JScrollPane(table));
			frame.setPreferredSize(new Dimension(500, 250));
			frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
			frame.pack();
			frame.setVisible(true);
		});
	}
}
