/*
 * Table model that also listens for clicks on the table header and renders the header cells. A
 * header click sorts the rows by that column, reversing on a repeat click. On the column set by
 * setBooleanCol, a click instead toggles a select-all checkbox, copies its state into that
 * column's Boolean cells and tells the owning page. sortOn pairs each row Vector with a key in a
 * SortElement array, sorts the array and rebuilds the rows; for column 0 the keys are rewritten
 * from the row's Document or File name. The renderer reads m_sort, m_invers and m_bcol to draw the
 * sort arrow or the checkbox.
 */
package com.bo.migration;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.border.BevelBorder;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;

public class MigrationTableModel extends DefaultTableModel implements MouseListener, TableCellRenderer
{
	/**
	 * Model index of the column last sorted, -1 until the first sort; the renderer puts the arrow
	 * on this column.
	 */
	private int m_sort = 0;
	/**
	 * True after a second consecutive sort on the same column; rows are then added back in reverse
	 * and the header shows m_down.
	 */
	private boolean m_invers = false;
	private JLabel m_header;
	private Icon m_down;
	private Icon m_up;
	/**
	 * Static, so all instances share one checkbox; each constructor call replaces it, and
	 * setBooleanCol sets its state.
	 */
	public static JCheckBox m_check;
	/**
	 * Model index of the select-all column; -1, set by the constructor, means every header click
	 * sorts.
	 */
	private int m_bcol;
	private boolean editable = true; // set table editable
	/**
	 * Page told about select-all toggles; set by setBooleanCol and may be null, in which case none
	 * of the instanceof checks in mouseClicked match.
	 */
	private Object m_page;
	SortElement[] sortElementArray;

	public MigrationTableModel()
	{
		m_sort = -1;
		m_bcol = -1;
		m_header = new JLabel();
		m_header.setBorder(new CompoundBorder(new BevelBorder(BevelBorder.RAISED), new EmptyBorder(2, 2, 2, 2)));
		m_down = MigrationUtilities.getIcon("down.gif");
		m_up = MigrationUtilities.getIcon("up.gif");
		m_check = new JCheckBox();
		m_check.setSelected(true);
		m_check.setBorder(new CompoundBorder(new BevelBorder(BevelBorder.RAISED), new EmptyBorder(2, 2, 2, 2)));
	}

	// set table editable
	public void setCellEditable(boolean isEditable)
	{
		editable = isEditable;
	}

	/**
	 * Setup a boolean column: if values are Boolean objects in the column col, clicking
	 * on the (selectAll) boolean column header will toggle this and set all values.
	 */
	public void setBooleanCol(int col, Object p, boolean selected)
	{
		m_bcol = col;
		m_page = p;
		m_check.setSelected(selected);
	}

	/**
	 * Sort by column col, and reverse order if sorting twice on this column.
	 */
	public void sortOn(int col)
	{
		// Sorting column 2 twice gives descending order; sorting column 3 after that resets to
		// ascending.
		if (col == m_sort)
			m_invers = !m_invers;
		else
			m_invers = false;
		m_sort = col;

		sortElementArray = new SortElement[getRowCount()];
		Vector data = this.getDataVector();

		for (int i = 0; i < sortElementArray.length; ++i)
		{

			// convert value to comparable object if possible
			Object o = this.getValueAt(i, col);
			sortElementArray[i] = new SortElement();
			// Comparable cells are kept as keys; any other cell is keyed by its toString text.
			sortElementArray[i].key = (o instanceof Comparable) ? (Comparable) o : o.toString();
			// The value is the row's own Vector from the data vector, so whole rows move together
			// when the array is sorted.
			sortElementArray[i].value = data.elementAt(i);
		}

		// Only the name column (0) gets the rewritten keys; it must hold a File in workgroup mode
		// and a Document otherwise. Any other column sorts by its own cells.
		if (col != 0)
		{
			Arrays.sort(sortElementArray);
		}
		else if (MigrationApp.isWorkGroupMode)
		{
			swapDashAndUnderscoreForWorkgroup(sortElementArray);
		}
		else
		{
			swapDashAndUnderscore(sortElementArray);
		}

		// Rows are cleared and re-added in sorted order; descending order comes from reading the
		// array from the end, e.g. sorted a, b, c with m_invers set gives c, b, a.
		this.setRowCount(0);
		for (int i = 0; i < sortElementArray.length; ++i)
		{
			addRow((Vector) sortElementArray[m_invers ? (sortElementArray.length - i - 1) : i].value);
		}
	}

	/**
	 * Rewrites the sort key of each row from the name of the Document in cell 0: '_' becomes '1'
	 * and '-' becomes '2', so "a_b" gets key "a1b", "a-b" gets "a2b" and "x-y_z" gets "x2y1z".
	 * Names with neither character keep the key set in sortOn.
	 */
	private void swapDashAndUnderscore(SortElement[] elements)
	{ // names containing "_" or "-" are sorted with '_' replaced by '1' and '-' replaced by '2'
		String currVal = "";
		String replacedDash = "";
		String replacedUnderscore = "";
		String replacedBoth = "";
		String replacedVal = "";

		// Maps each rewritten key back to the name it came from; two names with the same rewritten
		// key keep only the last one.
		HashMap originalNames = new HashMap(elements.length);
		for (int i = 0; i < elements.length; i++)
		{
			Vector currValVector = (Vector) elements[i].value;
			Document currDoc = (Document) currValVector.elementAt(0);
			currVal = currDoc.m_sName;

			// The three branches are exclusive: underscore only, dash only, or both.
			if (currVal.indexOf("_") > -1 && currVal.indexOf("-") < 0)
			{
				replacedUnderscore = currVal.replace('_', '1');
				originalNames.put(replacedUnderscore, currVal);
				elements[i].key = replacedUnderscore;
			}
			else if (currVal.indexOf("-") > -1 && currVal.indexOf("_") < 0)
			{
				replacedDash = currVal.replace('-', '2');
				originalNames.put(replacedDash, currVal);
				elements[i].key = replacedDash;
			}
			else if (currVal.indexOf("-") > -1 && currVal.indexOf("_") > -1)
			{
				replacedUnderscore = currVal.replace('_', '1');
				replacedBoth = replacedUnderscore.replace('-', '2');
				originalNames.put(replacedBoth, currVal);
				elements[i].key = replacedBoth;
			}
		}

		// Sorts in place, so sortOn sees the new order through the same array.
		Arrays.sort(elements);

		for (int i = 0; i < elements.length; i++)
		{
			Vector currValVector = (Vector) elements[i].value;
			Document currDoc = (Document) currValVector.elementAt(0);
			currVal = currDoc.m_sName;
			if (originalNames.containsKey(currVal))
			{
				replacedVal = (String) originalNames.get(currVal);
				elements[i].key = replacedVal;
			}
		}
	}

	/**
	 * Same key rewrite as swapDashAndUnderscore, but cell 0 of each row must be a File and only
	 * its last path part is used, e.g. "rep_1.rep" keys as "rep11.rep".
	 */
	private void swapDashAndUnderscoreForWorkgroup(SortElement[] elements)
	{ // names containing "_" or "-" are sorted with '_' replaced by '1' and '-' replaced by '2'
		String currVal = "";
		String replacedDash = "";
		String replacedUnderscore = "";
		String replacedBoth = "";
		String replacedVal = "";

		HashMap originalNames = new HashMap(elements.length);
		for (int i = 0; i < elements.length; i++)
		{
			Vector currValVector = (Vector) elements[i].value;
			File currDoc = (File) currValVector.elementAt(0);
			currVal = currDoc.getName();

			if (currVal.indexOf("_") > -1 && currVal.indexOf("-") < 0)
			{
				replacedUnderscore = currVal.replace('_', '1');
				originalNames.put(replacedUnderscore, currVal);
				elements[i].key = replacedUnderscore;
			}
			else if (currVal.indexOf("-") > -1 && currVal.indexOf("_") < 0)
			{
				replacedDash = currVal.replace('-', '2');
				originalNames.put(replacedDash, currVal);
				elements[i].key = replacedDash;
			}
			else if (currVal.indexOf("-") > -1 && currVal.indexOf("_") > -1)
			{
				replacedUnderscore = currVal.replace('_', '1');
				replacedBoth = replacedUnderscore.replace('-', '2');
				originalNames.put(replacedBoth, currVal);
				elements[i].key = replacedBoth;
			}
		}

		Arrays.sort(elements);

		for (int i = 0; i < elements.length; i++)
		{
			Vector currValVector = (Vector) elements[i].value;
			File currDoc = (File) currValVector.elementAt(0);
			currVal = currDoc.getName();
			if (originalNames.containsKey(currVal))
			{
				replacedVal = (String) originalNames.get(currVal);
				elements[i].key = replacedVal;
			}
		}
	}

	/**
	 * Sort when mouse is clicked on a column header. A click on the boolean column header toggles all
	 * Boolean values of that column instead.
	 */
	public void mouseClicked(MouseEvent e)
	{
		// The event source must be a JTableHeader, so this model has to be added as a mouse
		// listener on the table header.
		TableColumnModel cm = ((JTableHeader) e.getSource()).getColumnModel();
		// -1 when the click lies right of the last column; nothing happens then.
		int col = cm.getColumnIndexAtX(e.getX());
		if (col < 0)
			return;
		// Converts the view index to the model index so sorting and the select-all test still hit
		// the right column after columns are dragged.
		col = cm.getColumn(col).getModelIndex();
		if (col == m_bcol)
		{
			// Flips the header checkbox, then writes its new state into every Boolean cell of the
			// column; cells holding anything else are left as they are.
			m_check.setSelected(!m_check.isSelected());
			boolean b = m_check.isSelected();
			for (int i = 0; i < getRowCount(); i++)
			{
				if (getValueAt(i, m_bcol) instanceof Boolean) setValueAt(new Boolean(b), i, m_bcol);
			}
			// Only the header is repainted for these page types; setValueAt already fires the cell
			// update events.
			if (m_page instanceof InstanceSelectPage) ((JTableHeader) e.getSource()).repaint();
			if (m_page instanceof NonRepInstances) ((JTableHeader) e.getSource()).repaint();
			if (m_page instanceof MigrationPage) ((MigrationPage) m_page).setModified(true);
			if (m_page instanceof MigrationPublishPage) ((MigrationPublishPage) m_page).setPublishAllCount();
		}
		else
		{
			sortOn(col);
		}
	}

	public void mouseEntered(MouseEvent e)
	{
	}

	public void mouseExited(MouseEvent e)
	{
	}

	public void mousePressed(MouseEvent e)
	{
	}

	public void mouseReleased(MouseEvent e)
	{
	}

	/**
	 * Header renderer: the select-all column gets a fresh panel around the shared checkbox, titled
	 * with the column name; every other column reuses one label showing m_up for ascending, m_down
	 * for descending, or no icon when unsorted.
	 */
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int column)
	{
		// for boolean column (selectAll) header draw a JCheckBox
		int colIndex = table.convertColumnIndexToModel(column);
		if (m_bcol == colIndex)
		{
			m_check.setText(table.getColumnName(column));
			m_check.setHorizontalTextPosition(JLabel.RIGHT);
			JPanel p = new JPanel(new java.awt.BorderLayout());
			p.setBorder(new CompoundBorder(new BevelBorder(BevelBorder.RAISED), new EmptyBorder(2, 0, 2, 2)));
			p.add(m_check);
			return p;
		}

		m_header.setText(table.getColumnName(column));
		// The icon must be reset for unsorted columns because m_header is the same label for all
		// of them.
		if (m_sort == table.getColumnModel().getColumn(column).getModelIndex())
			m_header.setIcon(m_invers ? m_down : m_up);
		else
			m_header.setIcon(null);
		m_header.setHorizontalTextPosition(JLabel.LEFT);
		return m_header;
	}

	// setting table editable
	public boolean isCellEditable(int row, int col)
	{
		// With editable false every cell is read-only; otherwise DefaultTableModel's answer is
		// used, which is true for every cell.
		boolean isEditable = super.isCellEditable(row, col);
		if (editable == false)
		{
			return editable;
		}
		return isEditable;
	}

}
