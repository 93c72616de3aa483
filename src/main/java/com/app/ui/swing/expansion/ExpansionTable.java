/*
 * A JTable that builds a TableExpansion for itself in each of its seven constructors and hands
 * every Expandable method on to it, so the table shows a clipped hovered cell in full in a popup
 * without further setup.
 */
package com.app.ui.swing.expansion;

import java.util.Vector;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public class ExpansionTable extends JTable implements Expandable {
	/**
	 * Created once per table by installExpansion and never replaced; all hover, timer and popup
	 * state lives inside it.
	 */
	private TableExpansion expansion;

	public ExpansionTable() {
		super();
		installExpansion();
	}

	public ExpansionTable(TableModel model) {
		super(model);
		installExpansion();
	}

	public ExpansionTable(TableModel model, TableColumnModel columnModel) {
		super(model, columnModel);
		installExpansion();
	}

	public ExpansionTable(TableModel model, TableColumnModel columnModel, ListSelectionModel selectionModel) {
		super(model, columnModel, selectionModel);
		installExpansion();
	}

	public ExpansionTable(int numRows, int numColumns) {
		super(numRows, numColumns);
		installExpansion();
	}

	public ExpansionTable(Object[][] rowData, Object[] columnNames) {
		super(rowData, columnNames);
		installExpansion();
	}

	public ExpansionTable(Vector rowData, Vector columnNames) {
		super(rowData, columnNames);
		installExpansion();
	}

	/**
	 * Runs as the last step of each constructor, after super has built the table, because
	 * TableExpansion adds its listeners to the table and changes its grid colour at once; every
	 * delegating method below relies on this field being non-null.
	 */
	private void installExpansion() {
		expansion = new TableExpansion(this);
	}

	/**
	 * @see Expandable#setExpansionEnabled
	 */
	public void setExpansionEnabled(boolean enabled) {
		expansion.setExpansionEnabled(enabled);
	}

	/**
	 * @see Expandable#isExpansionEnabled
	 */
	public boolean isExpansionEnabled() {
		return expansion.isExpansionEnabled();
	}

	/**
	 * @see Expandable#getExpansionCondition
	 */
	public int getExpansionCondition() {
		return expansion.getExpansionCondition();
	}

	/**
	 * @see Expandable#hideExpansionPopup()
	 */
	public void hideExpansionPopup() {
		expansion.hideExpansionPopup();
	}

	/**
	 * @see Expandable#setExpansionCondition
	 */
	public void setExpansionCondition(int condition) {
		expansion.setExpansionCondition(condition);
	}

	/**
	 * @see Expandable#setDelay
	 */
	public void setDelay(int delay) {
		expansion.setDelay(delay);
	}

}
