/*
 * Shows a modal dialog whose one-row table lets the user pick a target domain and a target
 * category, then reports the pair to the caller through getDomain and getCategory. The dialog is
 * its own cell editor: getTableCellEditorComponent gives the table a combo box of domains or a
 * button, and the button's action opens a CategoryChooser. The chooser's result is kept in m_cell
 * and read back through getCellEditorValue when stopCellEditing notifies the table. OK copies row
 * 0 into the results; Cancel clears them.
 */
package com.bo.migration;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.EventObject;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;

/**
 *
 * The dialog for representing domains and selecting the base for the new category 
 * 
 */
public class MigrationDeploy extends JDialog implements ActionListener, TableCellEditor {

	private static final String OK      = "OK";
	private static final String CANCEL  = "CANCEL";
	private static final String TGTCAT  = "TGTCAT";
	
	public static final int COL_TGTDOMAIN 		= 0;
	public static final int COL_TGTCATEG 		= 1;
	
    private static final int[] m_wcolumns = { 200, 240};

    /**
     * Only the length of this array is read here, to give the model its two columns, indexed by
     * COL_TGTDOMAIN and COL_TGTCATEG.
     */
    private static final String[] m_columns = { "MIGTOOL_COLUMN_TGT_DOMAIN",
                                                "MIGTOOL_COLUMN_TGT_CATEG"
                                              };

    private JFrame m_parent;
    private Hashtable m_map;
    private MigrationApp m_migapp;
    private JTable m_table;
	private DefaultTableModel m_model;
    private TableCellEditor m_editor;
    private MigrationCellRenderer m_renderer;
    /**
     * Holds at most one listener, normally the JTable itself; stopCellEditing and
     * cancelCellEditing notify it so the table takes or drops the edited value.
     */
    private CellEditorListener m_listener;
    private JButton m_ok;

    private Vector m_categs;
    private String m_domain;
    
    /**
     * While a cell is edited, this holds the editor component; after the category chooser returns,
     * it holds the chosen category instead, or null.
     */
    private transient Object m_cell;

    /**
     * Constructor
     * 
     * @param f is the parent frame of the dialog
     * @param migapp is the MigrationApp of this MigrationTool
     */
    public MigrationDeploy(JFrame f, MigrationApp migapp)
    {
    	super(f, true);
        setTitle(LocMessages.label("MIGTOOL_DEPLOY_TITLE"));
        m_parent = f;

        // Build dialog layout
        Container c = getContentPane();
        ((JComponent) c).setBorder(new EmptyBorder(10,10,5,10));
        c.setLayout(new BorderLayout(4, 8));
        JPanel p = new JPanel(new BorderLayout());
        JPanel pp = new JPanel(new FlowLayout());
        JButton b;
        m_ok = new JButton(LocMessages.label("MIGTOOL_OK"));
        m_ok.addActionListener(this);
        m_ok.setActionCommand(OK);
        pp.add(m_ok);
        b = new JButton(LocMessages.label("MIGTOOL_CANCEL"));
        b.addActionListener(this);
        b.setActionCommand(CANCEL);
        pp.add(b);
        p.add(pp, BorderLayout.EAST);
        c.add(p, BorderLayout.SOUTH);

        m_model = new DefaultTableModel();

        m_model.setColumnCount(m_columns.length);
        m_table = new JTable(m_model);
        m_renderer = new MigrationCellRenderer(m_table.getDefaultRenderer(Object.class));
        m_table.setAutoResizeMode(JTable.AUTO_RESIZE_NEXT_COLUMN);
        // The table's own default editor is kept as a fallback for any column other than the two
        // known ones, before this dialog replaces it for every Object cell.
        m_editor = m_table.getDefaultEditor(Object.class);        
        m_table.setDefaultEditor(Object.class, this);
        
        m_table.setRowHeight(20);
        // The single row starts on the first domain with no category; getDomains must return at
        // least one entry or indexing d[0] fails.
        String[] d = migapp.getDomains();
        Object[] row = new Object[2];
        row[COL_TGTDOMAIN] = d[0];
        row[COL_TGTCATEG] = null;
        m_model.addRow(row);

        p = new JPanel(new BorderLayout(4, 8));
        JTextArea jta = new JTextArea(LocMessages.label("MIGTOOL_DEPLOY_EXPLAIN"));
        jta.setColumns(40);
        jta.setLineWrap(true);
        jta.setWrapStyleWord(true);
        jta.setOpaque(MigrationUtilities.opaqueValue);
        jta.setEditable(false);
        p.add(jta, BorderLayout.NORTH);
        JScrollPane jsp = new JScrollPane(m_table, ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        p.add(jsp, BorderLayout.CENTER);
        // Keeps the computed width but fixes the height at 62 pixels; with no vertical scrollbar,
        // the table has to fit inside it.
        jsp.setPreferredSize(new Dimension(jsp.getPreferredSize().width, 62));
        // Starts disabled, since the category cell of row 0 is still null.
        m_ok.setEnabled(isAllSet());
		c.add(p, BorderLayout.CENTER);
        m_migapp = migapp;

        setResizable(false);
        pack();
        // Closing from the window frame does nothing, so the dialog is hidden only from
        // actionPerformed, and each such path sets both m_domain and m_categs first.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
    }

    private boolean isAllSet() {
        return !(m_model.getValueAt(0, COL_TGTCATEG) == null);
    }

    /**
     * 
     * 
     * @return the string chosen
     */
    public String getDomain()
    {
        return m_domain;
    }

    /**
     * 
     * 
     * @return the categories chosen
     */
    public Vector getCategory() {
        return m_categs;
    }

    /**
     * Event dispatcher to trigger an action  
     * 
     * @param e which is the event
     */
    public void actionPerformed(ActionEvent e)
    {
        String cmd = e.getActionCommand();
        if (cmd.equals(OK)) {
            m_domain = (String) m_model.getValueAt(0, COL_TGTDOMAIN);
            m_categs = new Vector();
            m_categs.addElement(m_model.getValueAt(0, COL_TGTCATEG));
            setVisible(false);
        } else if (cmd.equals(CANCEL)) {
            m_domain = null;
            m_categs = null;
            setVisible(false);
        } else if (cmd.equals(TGTCAT)) {
            // The button fired while the table was editing its cell, so the editing row tells
            // which row's category to offer as the current choice.
            int row = m_table.getEditingRow();
            try {
                CategoryChooser c = new CategoryChooser(m_parent, m_migapp, (Category) m_model.getValueAt(row, COL_TGTCATEG));
                MigrationUtilities.center(this, c);
                Vector s = c.select();
                // A null result from select leaves the cell unchanged; the return also skips the
                // OK update, which nothing here altered.
                if (s == null) {
                    cancelCellEditing();
                    return;
                }
                // For example, a selection of two categories keeps only the first, and an empty
                // one stores null, so OK stays disabled. stopCellEditing then makes the table
                // fetch m_cell through getCellEditorValue into the model.
                m_cell = s.size() == 0?null:s.elementAt(0);
                stopCellEditing();
            } catch (Exception ex) {
                ex.printStackTrace();
                m_domain = null;
                m_categs = null;
                setVisible(false);
            }
        }
        // Runs after the model has taken the new category, so choosing one enables OK.
        m_ok.setEnabled(isAllSet());
    }

    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        if (column == COL_TGTDOMAIN) {
            JComboBox jcb = new JComboBox(m_migapp.getDomains());
            jcb.setSelectedItem(m_model.getValueAt(row, column));
            m_cell = jcb;
        } else if (column == COL_TGTCATEG){
            JButton b = new JButton(LocMessages.label("MIGTOOL_BUTTON_TGTCAT"));
            b.addActionListener(this);
            b.setActionCommand(TGTCAT);
            m_cell = b;
        } else {
            m_cell = m_editor.getTableCellEditorComponent(table, value, isSelected, row, column);
        }
        return (Component) m_cell;
    }

    /**
     * While editing, m_cell is a component: the combo box yields its selected item, and the
     * category button, when the table stops the edit itself, the category the cell already holds.
     * After the chooser, m_cell holds the chosen value, which is returned as is.
     */
    public Object getCellEditorValue() {
        if (!(m_cell instanceof Component)) return m_cell;
        if (m_cell instanceof JComboBox) return ((JComboBox) m_cell).getSelectedItem();
        if (m_cell instanceof JButton) return m_model.getValueAt(m_table.getEditingRow(), COL_TGTCATEG);
        return m_cell;
    }

    public void addCellEditorListener(CellEditorListener l) {
        m_listener = l;
    }

    public void cancelCellEditing() {
        m_listener.editingCanceled(new ChangeEvent(this));
    }

    public boolean isCellEditable(EventObject e) {
        if (e instanceof MouseEvent) {
            Point p = new Point(((MouseEvent) e).getX(), ((MouseEvent) e).getY());
            // Only mouse events start an edit. The domain cell is editable only when there are at
            // least two domains to choose from; the category cell and any other column always are.
            if (m_table.columnAtPoint(p) == COL_TGTDOMAIN) return m_migapp.getDomains().length>1;
            else return true;
        } else {
            return false;
        }
    }

    public void removeCellEditorListener(CellEditorListener l) {
        m_listener = null;
    }

    public boolean shouldSelectCell(EventObject anEvent) {
        return false;
    }

    public boolean stopCellEditing() {
        m_listener.editingStopped(new ChangeEvent(this));
        return true;
    }
}
