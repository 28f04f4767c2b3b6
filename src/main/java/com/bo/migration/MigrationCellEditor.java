/*
 * Edits the migration tables' cells by picking a component from the type of the cell value. Labels
 * and strings go to a delegate editor's text field, a Vector becomes a button that opens a
 * category chooser, and a Boolean becomes a checkbox. Edits end in actionPerformed (Enter, a
 * checkbox click, a chooser result) or on focus loss, which call stopCellEditing or
 * cancelCellEditing on the one registered listener. getCellEditorValue turns the current component
 * back into a value: a text field gives a left-aligned JLabel, a checkbox gives a Boolean, and a
 * chosen Vector is returned as is. isCellEditable allows mouse edits by table mode and model
 * column, and allows an edit without an event only on the row armed by markCellEditable while that
 * row is selected.
 */
package com.bo.migration;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.util.EventObject;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableModel;

import org.apache.log4j.Logger;

public class MigrationCellEditor implements TableCellEditor, ActionListener, FocusListener {

   private static final String TARGETCATEGORY = "TGTCAT";
   private static final String BKUPCAT = "BKUPCAT";
   private static final String EDIT_DELETE = "EDIT_DELETE";
   private static final String EDIT_CHECKBOX = "EDIT_CHECKBOX";
   private static final String EDITOR = "EDITOR";
   private static final String FOLDERCHOOSER = "FOLDERCHOOSER";

   /**
    * Holds the component handed out by the last getTableCellEditorComponent, or the Vector picked
    * in the category chooser; getCellEditorValue and actionPerformed both read it.
    */
   private Object m_cell;
   private MigrationCellRenderer m_renderer;
   /**
    * Chooses which model columns accept mouse edits and which column holds the current categories:
    * 4 in mode 2, 6 in mode 4, and 0 otherwise.
    */
   private int m_mode;
   private TableCellEditor m_editor;
   private MigrationApp m_migapp;
   private MigrationTool m_migtool;
   /**
    * Only one listener is kept at a time; it gets every stop and cancel notice.
    */
   private CellEditorListener m_listener;
   private JTable m_table;
   private TableModel m_model;
   private Hashtable m_hash;
   private Object m_lastComponentSelected;
   /**
    * Set by markCellEditable and cleared by focusLost; together with currentRow it gates edits
    * that start without an event.
    */
   private boolean cellEditable = false;
   private int currentRow;

   private static Logger _logger = Logger.getLogger(MigrationCellEditor.class);

   public MigrationCellEditor(MigrationTool tool, MigrationApp app, JTable table, int mode, TableCellEditor e, MigrationCellRenderer r) {
      m_migtool = tool;
      m_migapp = app;
      m_renderer = r;
      m_mode = mode;
      m_editor = e;
      m_model = table.getModel();
      m_table = table;
      // Filled by setEditable, with each object's string form as the key.
      m_hash = new Hashtable();
   }

   public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
      if (value instanceof MigrationLabel) {
         // A MigrationLabel is edited through its internal text, not its displayed text. Enter in
         // the field fires EDITOR, and losing focus commits. The delegate's field is shared by every
         // edit, so this editor's listeners are taken off before they are added again.
         m_cell = m_editor.getTableCellEditorComponent(table, ((MigrationLabel) value).getInternalText(), isSelected, row, column);
         // Add action
         ((JTextField) m_cell).setActionCommand(EDITOR);
         ((JTextField) m_cell).removeActionListener(this);
         ((JTextField) m_cell).addActionListener(this);
         ((Component) m_cell).removeFocusListener(this);
         ((Component) m_cell).addFocusListener(this);
      } else if (value instanceof JLabel) {
         m_cell = m_editor.getTableCellEditorComponent(table, ((JLabel) value).getText(), isSelected, row, column);
         // Add action
         ((JTextField) m_cell).setActionCommand(EDITOR);
         ((JTextField) m_cell).removeActionListener(this);
         ((JTextField) m_cell).addActionListener(this);
         ((Component) m_cell).removeFocusListener(this);
         ((Component) m_cell).addFocusListener(this);
      } else if (value instanceof Vector) {
         // A fresh button for each edit; clicking it sends TARGETCATEGORY, which opens the chooser
         // for the editing row.
         JButton b = new JButton(LocMessages.label("MIGTOOL_BUTTON_EDITCATS"));
         b.addActionListener(this);
         b.setActionCommand(TARGETCATEGORY);
         m_cell = b;
      } else if (value instanceof Boolean) {
         // The checkbox starts at the cell's value and is new for each edit, so it carries only
         // one listener from this editor. booleanComponent wraps it in a panel and makes it
         // non-opaque, but the editor returns the checkbox itself.
         JCheckBox jcb = new JCheckBox("", ((Boolean) value).booleanValue());
         m_cell = jcb;
         JComponent c = m_renderer.booleanComponent(jcb);
         c.setOpaque(MigrationUtilities.opaqueValue);
         jcb.setActionCommand(EDIT_CHECKBOX);
         jcb.addActionListener(this);
      }

      else if (value instanceof String) {
         // A plain String goes straight to the delegate, and this editor attaches no action or
         // focus listener to it.
         m_cell = m_editor.getTableCellEditorComponent(table, value, isSelected, row, column);
      }

      // When the value matches none of the types above, m_cell keeps the previous component and
      // that component is returned again.
      m_lastComponentSelected = m_cell;
      return (Component) m_cell;
   }

   /**
    * A non-Component m_cell is the Vector the chooser returned, and it goes to the model
    * unchanged. For example, text "Sales" comes back as a JLabel reading "Sales", which the
    * renderer's JLabel branch then draws.
    */
   public Object getCellEditorValue() {
      if (!(m_cell instanceof Component)) {
         return m_cell;
      }

      if (m_cell instanceof JCheckBox) {
         return new Boolean(((JCheckBox) m_cell).isSelected());
      }

      else if (m_cell instanceof JTextField) {
         return new JLabel(((JTextField) m_cell).getText(), JLabel.LEADING);
      }

      else if (m_cell instanceof JComboBox) {
         return ((JComboBox) m_cell).getSelectedItem();
      }

      else return m_cell;
   }

   public void addCellEditorListener(CellEditorListener l) {
      // A second call replaces the first listener.
      m_listener = l;
   }

   public void cancelCellEditing() {
      // Needs an attached listener, because m_listener is used without a null check.
      m_listener.editingCanceled(new ChangeEvent(this));
   }

   public boolean isCellEditable(EventObject e) {
      if (e instanceof MouseEvent) {
         // The event's point is resolved to a view row and column first. A click outside every
         // cell gives -1 and is refused.
         Point p = new Point(((MouseEvent) e).getX(), ((MouseEvent) e).getY());
         int c = m_table.columnAtPoint(p);
         int r = m_table.rowAtPoint(p);
         if (c < 0 || r < 0) {
            return false;
         }

         // Converts to the model index so the per-mode rules hold even if the user moves columns.
         // In mode 4, model column 7 or higher is editable, and column 0 is editable only while it
         // holds a Boolean. In modes other than 0, 2 and 4, a mouse event falls through and ends
         // false.
         c = m_table.getColumnModel().getColumn(c).getModelIndex();

         // model columns that stay read-only in each table mode
         switch (m_mode) {
         case 0 :
            if (c == 0) return false;
            if (c == 1) return false;
            return true;
         case 2 :
            if (c == 0) return false;
            if (c == 1) return false;
            return true;
         case 4 :
            if (c == 1) return false;
            if (c == 4) return false;
            if (c == 5) return false;
            if (c == 3) return false;
            if (c == 2) return false;
            if (c == 6) return false;
            if (c == 3) return false;
            if (c == 4) return false;
            if (c == 2) return false;
            if (c == 5) return false;
            if (c == 0 && !(m_model.getValueAt(r, c) instanceof Boolean)) return false;
            return true;
         }

      }

      // JTable.editCellAt(row, column) passes a null event, so a programmatic edit succeeds only
      // on the row given to markCellEditable, only while that row is the selected one, and only
      // before focus is next lost.
      if (e == null && cellEditable && m_table.getSelectedRow() == currentRow) {
         return true;
      }

      return false;
   }

   public void removeCellEditorListener(CellEditorListener l) {
      // Clears whatever listener is held, whatever the argument.
      m_listener = null;
   }

   public boolean shouldSelectCell(EventObject anEvent) {
      return true;
   }

   /**
    * Always accepts the edit, and marks the page modified only while an edit is under way (a
    * listener is attached): a focus loss after the edit ended or was cancelled changes nothing.
    */
   public boolean stopCellEditing() {
      if (m_listener != null) {
         m_listener.editingStopped(new ChangeEvent(this));
         m_migtool.pageModified();
      }

      return true;
   }

   public void actionPerformed(ActionEvent e) {
      String ac = e.getActionCommand();

      // A checkbox click commits at once, and getCellEditorValue then reads isSelected.
      if (ac.equals(EDIT_CHECKBOX)) {
         stopCellEditing();
      }

      else if (ac.equals(TARGETCATEGORY)) {
         int row = m_table.getEditingRow();

         try {

            int colcat = 0;

            // column holding the current categories for this table mode
            switch (m_mode) {
            case 2 :
               colcat = 4;
               break;
            case 4 :
               colcat = 6;
               break;
            }

            // The chooser starts from the row's current category Vector. A null result cancels the
            // edit, and any other result replaces m_cell so the table stores it.
            CategoryChooser2 c = new CategoryChooser2(m_migtool, m_migapp, (Vector) m_model.getValueAt(row, colcat));
            MigrationUtilities.center(m_migtool, c);

            Vector s = c.select();
            if (s != null) {
               m_cell = s;
               stopCellEditing();
               return;
            }

            cancelCellEditing();
         }

         catch (Exception ex) {
            // Any failure here, such as a non-Vector value in the category column, is shown in an
            // error dialog, and the edit is neither stopped nor cancelled.
            MigrationUtilities.error(m_migtool, "MIGTOOL_ERRMSG_UNKNOWN", ex);
         }
      }

      else if (ac.equals(EDITOR)) {
         // Pressing Enter on an empty field cancels the edit and keeps the old value; any text
         // commits it.
         if (((JTextField) m_cell).getText().length() == 0) {
            cancelCellEditing();
         } else {
            stopCellEditing();
         }
      }

   }

   public void setEditable(Object o, boolean editable) {
      // A later call for an object with the same string form overwrites the earlier flag.
      m_hash.put(o.toString(), new Boolean(editable));
   }

   public void clearEditable() {
      m_hash.clear();
   }

   public Class getColumnClass(int c) {
      return m_table.getColumnModel().getColumn(c).getClass();
   }

   public void focusGained(FocusEvent e) {
   }

   public void focusLost(FocusEvent e) {
      // The mark is cleared before committing, so the next edit without an event needs a new
      // markCellEditable call.
      cellEditable = false;
      currentRow = -1;
      stopCellEditing();
   }

   /**
    * Arms a single edit without an event on this row; it stays armed until focus is lost.
    */
   public void markCellEditable(int row) {
      cellEditable = true;
      currentRow = row;
   }

}
