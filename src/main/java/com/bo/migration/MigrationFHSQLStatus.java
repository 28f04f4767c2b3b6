/*
 * Shows a modal list of documents, each with a check box, and hands the checked ones to a
 * MigrationThread. Callers add rows through addLine, each starting checked. The inner
 * FHSQLCellEditor turns a click on the check-box column into a JCheckBox edit that commits at
 * once, so the model holds the current Boolean. When OK is pressed, actionPerformed collects every
 * row whose first cell is a true Boolean, passes the Documents to setFHSQLDocs and hides the
 * dialog.
 */
package com.bo.migration;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.TableCellEditor;

/**
 *
 *  Dialog that ask about exporting the FHSQL
 * 
 */
public class MigrationFHSQLStatus extends JDialog implements ActionListener {

	private static final long serialVersionUID = 4289196746688838212L;

	private static final String OK      = "OK";

	private MigrationTableModel m_model;
	private JTable m_table;

	private JButton buttonOK;

	private MigrationThread migThread = null;

	
	public MigrationFHSQLStatus (MigrationTool theMigTool, MigrationThread theMigThread) {

		// Modal with the MigrationTool as owner, so the caller of setVisible(true) waits until OK
		// hides it.
		super (theMigTool, true);

		migThread = theMigThread;

        setTitle(LocMessages.label("MIGTOOL_FHSQL_TITLE"));

        Container c = getContentPane();
        c.setBackground(MigrationUtilities.BACK);
        ((JComponent) c).setBorder(new EmptyBorder(10,10,5,10));
        c.setLayout(new BorderLayout(4, 8));
        setSize (new Dimension (720,400));

        m_model = new MigrationTableModel();
        m_model.addColumn(LocMessages.label("MIGTOOL_TREE_ROOT"));

        m_table = new JTable(m_model);
        m_table.setEditingColumn(0);
        m_model.setBooleanCol(0, this, true);
        m_table.setBackground(Color.white);

        m_table.getTableHeader().addMouseListener(m_model);
        m_table.getTableHeader().setDefaultRenderer(m_model);

       MigrationCellRenderer renderer = new MigrationCellRenderer(m_table.getDefaultRenderer(Object.class));
       // The renderer wraps the table's default one, and the editor keeps the default editor for
       // String cells while handling Boolean cells itself.
       m_table.setDefaultEditor(Object.class, new FHSQLCellEditor(m_table, m_table.getDefaultEditor(Object.class), renderer));
       m_table.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
       m_table.setRowHeight(22);
       m_table.setOpaque(MigrationUtilities.opaqueValue);


       MigrationUtilities.setTableColumns(m_table, m_model, new String[] { " ", "MIGTOOL_FHSQL_COL_DOC"}, new int[] {10,345},renderer);
       JScrollPane tablescroll = new JScrollPane(m_table);
       tablescroll.setBackground(Color.white);
       tablescroll.getViewport().setBackground(Color.white);
       c.add(tablescroll, BorderLayout.CENTER);

       JPanel p = new JPanel(new BorderLayout(8,8));
       p.setOpaque(MigrationUtilities.opaqueValue);
       buttonOK = new JButton(LocMessages.label("MIGTOOL_OK"));
       buttonOK.addActionListener(this);
       buttonOK.setActionCommand(OK);

       p.add(buttonOK, BorderLayout.EAST);
       c.add(p, BorderLayout.SOUTH);

       JPanel panel = new JPanel();
	   panel.setOpaque(MigrationUtilities.opaqueValue);
	   panel.setLayout(new BorderLayout());
	   panel.setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 100));
	   panel.setPreferredSize(new Dimension(0,80));
		
		JTextArea lblMsg = new JTextArea(LocMessages.label("MIGTOOL_FHSQL_SELECT_MSG"));
		lblMsg.setLineWrap(true);
		lblMsg.setFocusable(false);
		lblMsg.setEditable(false);
		lblMsg.setWrapStyleWord(true);
		lblMsg.setBackground(MigrationUtilities.BACK);
		lblMsg.setFont(UIManager.getFont(theMigTool));
		panel.add(lblMsg);
		lblMsg.setAutoscrolls(false);

		getContentPane().add(panel, BorderLayout.NORTH);
	} // End of constructor

	
    public void actionPerformed(ActionEvent e) {
        String cmd = e.getActionCommand();
        
        if (cmd.equals(OK))
        {
        	// Rows whose first cell is not a Boolean are skipped; for the rest, the second cell is
        	// taken as the Document. For example, rows (true, A), (false, B), (true, C) yield the
        	// list A, C.
        	boolean checked = false;
        	List docList = new ArrayList(); 
        	for (int index = 0; index < m_model.getRowCount(); index++) {
        		if (m_model.getValueAt(index, 0) instanceof Boolean) {
        			checked = ((Boolean) m_model.getValueAt(index, 0)).booleanValue();
        			if (checked)
        				docList.add((Document)m_model.getValueAt(index, 1));
        		}
        	}
        	
        	// The list is handed over even when empty, so the thread gets a result whenever OK is
        	// pressed.
        	migThread.setFHSQLDocs(docList);
            setVisible(false);
            return;
        }
    } // public void actionPerformed(ActionEvent e)

    public void addLine(Document doc) {
        // Every document starts checked, so pressing OK at once passes all of them on.
        m_model.addRow(new Object[] {new Boolean(true), doc});
    } // public void addLine(Document doc)


    /**
     * Edits only model column 0: a Boolean cell becomes a check box that commits as soon as it is
     * toggled, and a String cell goes to the wrapped default editor.
     */
    class FHSQLCellEditor implements TableCellEditor, ActionListener
	{
		/**
		 * Fields
		 */
		private Object m_cell;
		private MigrationCellRenderer m_renderer;
		private TableCellEditor m_editor;
		private CellEditorListener cellListener;
       

        private JTable m_table;

        private final static String EDIT_CHECKBOX = "EDIT_CHECKBOX";

        /**
		 * Constructor of the class
		 */
         FHSQLCellEditor(JTable f, TableCellEditor e, MigrationCellRenderer r)
        {
            m_renderer = r;
            m_editor = e;
            m_table = f;            
        }

        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
		{
           // The check box starts from the cell's current value; it is passed to booleanComponent,
           // whose result is made opaque per MigrationUtilities.opaqueValue, but the check box
           // itself is what the table receives.
           if ( value instanceof Boolean) {
                JCheckBox jcb = new JCheckBox("",((Boolean) value).booleanValue());
                this.m_cell = jcb;
                JComponent c = m_renderer.booleanComponent(jcb);
                c.setOpaque(MigrationUtilities.opaqueValue);
                // Its action listener stops editing on each toggle, so the new state reaches the
                // model without a second click elsewhere.
                jcb.setActionCommand(EDIT_CHECKBOX);
                jcb.addActionListener(this);               
            }
           else if ( value instanceof String)
           {
            this.m_cell = m_editor.getTableCellEditorComponent(table, value, isSelected, row, column);
           }
		   return (Component) this.m_cell;
        }

        public Object getCellEditorValue() {
            // The check box is read at stop time, giving the toggled state as a Boolean.
            if (m_cell instanceof JCheckBox) return new Boolean (((JCheckBox) m_cell).isSelected());
            return m_cell;
        }

      public boolean isCellEditable(EventObject e) {
            if (e instanceof MouseEvent) {
                Point p = new Point(((MouseEvent) e).getX(), ((MouseEvent) e).getY());
                int c = m_table.columnAtPoint(p);
                int r = m_table.rowAtPoint(p);
                // A point outside any row or column gives -1, which never starts an edit.
                if ((c<0)||(r<0)) return false;
                // The view index is mapped to the model index, so the check-box column stays
                // editable even if the columns are reordered.
                c = m_table.getColumnModel().getColumn(c).getModelIndex();
                if (c == 0) return true;
            }
            // Keyboard and other non-mouse events never start an edit.
            return false;
        }

         public boolean shouldSelectCell (EventObject arg0) {
            return true;
        }


        public boolean stopCellEditing() {
            // Without a registered listener there is nothing to notify, and stopping still reports
            // success.
            if (cellListener!=null) cellListener.editingStopped(new ChangeEvent(this));
            return true;
        }

        public void cancelCellEditing() {
            cellListener.editingCanceled(new ChangeEvent(this));
        }

        public void addCellEditorListener(CellEditorListener listener) {
            // Only the latest listener is kept; removing clears it whatever the argument.
            cellListener = listener;
        }

        public void removeCellEditorListener(CellEditorListener arg0) {
            cellListener = null;
        }

        public void actionPerformed(ActionEvent event)
        {
            String ac = event.getActionCommand();
            if (ac.equals(EDIT_CHECKBOX)) {
                 stopCellEditing();
            }
        } // actionPerformed(ActionEvent event)
    } // class FHSQLCellEditor


}
