/*
 * Shows a modal dialog that tracks a long-running worker thread, with one table row per processed
 * document, a status label with an icon in each row, a progress bar and a summary panel. The
 * worker calls one of the addLine variants to append a row with an in-progress icon, then
 * setStatus to count the outcome and replace that last row's status cell. Each append queues run
 * on the Swing event thread to scroll the newest row into view. The runtime class of the thread
 * passed in decides which summary labels exist, which icon set setStatus uses and which counters
 * finished shows. finished swaps Cancel for Close (and Save when enabled) and reveals the summary.
 */
package com.bo.migration;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.table.TableCellRenderer;

public class MigrationStatus extends JDialog implements ActionListener, Runnable
{
	
	/**
	 * Action commands that actionPerformed compares to tell the three buttons apart.
	 */
	private static final String CANCEL = "CANCEL";
	private static final String SAVE = "SAVE";
	private static final String CLOSE = "CLOSE";
	private MigrationTool m_migtool;
	/**
	 * The worker whose class selects the summary layout, the cancel flag to clear, the icon set
	 * used by setStatus and the dialog's final title.
	 */
	private Thread m_thread;
	private MigrationTableModel m_model;
	private JTable m_table;
	/**
	 * Shows "rows / max" text beside the progress bar.
	 */
	private JLabel m_cur;
	private JLabel m_success;
	private JLabel m_partially;
	private JLabel m_notConverted;
	private JLabel m_failed;
	private JProgressBar m_progres;
	private JButton m_cancel;
	private JButton m_save;
	private JButton m_close;
	/**
	 * Panel of summary labels, hidden until finished.
	 */
	private JPanel m_report;
    
    private JLabel m_Identical;
    private JLabel m_Modified;
    private JLabel m_mannual;
    private JLabel m_exception;
	
	/**
	 * setStatus maps status 4 to index 0, status 3 to index 1, and status 6 or 7 to index 2; index
	 * 3 is not used here.
	 */
	private static Icon[] compareStatIcons = { MigrationUtilities.getIcon("Identical.gif"),
											   MigrationUtilities.getIcon("Modified.gif"),
											   MigrationUtilities.getIcon("manual_check.gif"),
											   MigrationUtilities.getIcon("empty.gif") };
	/**
	 * Index 0 is the in-progress icon for rows added by the String addLine variants and
	 * publishAddLine; for threads that are neither MigrationThread nor ComparisonHelper, setStatus
	 * uses the status code directly as the index.
	 */
	private static Icon[] pubStatIcons = { MigrationUtilities.getIcon("icon_publish_progress.gif"),	MigrationUtilities.getIcon("icon_publish.gif"),	 MigrationUtilities.getIcon("icon_publish_failed.gif"),
		MigrationUtilities.getIcon("icon_publish_warning.gif")};
	/**
	 * Indexed by the docType argument of publishAddLine.
	 */
	private static Icon[] docTypeIcons = { MigrationUtilities.getIcon("fullclient.gif"), MigrationUtilities.getIcon("webi.gif"), MigrationUtilities.getIcon("pdf.gif"), MigrationUtilities.getIcon("excel.gif"),
			MigrationUtilities.getIcon("rtf.gif"), MigrationUtilities.getIcon("txt.gif") };

    /**
     * Index 0 marks new rows from addLine(Document, ...) until setStatus or updateLine replaces it
     * by status index; the summary labels use indexes 1, 2, 3 and 5.
     */
    private static Icon[] migStatIcons = { MigrationUtilities.getIcon("progress.gif"),	MigrationUtilities.getIcon("migrated.gif"),	MigrationUtilities.getIcon("not_migrated.gif"),
        MigrationUtilities.getIcon("partially.gif"),  MigrationUtilities.getIcon("bodoc.gif"), MigrationUtilities.getIcon("icon_publish_failed.gif"), MigrationUtilities.getIcon("empty.gif")};
 
	/**
	 * Counted by setStatus and shown by finished: status 1 goes to m_ok, 3 to m_partial, 2 or 4 to
	 * m_nok, 6 to m_Error.
	 */
	private int m_ok;
	private int m_nok;
	private int m_partial;
	private int m_Error;
    /**
     * Filled from the same status codes independently of the counters above, so status 3
     * increments both m_partial and m_comp_modified.
     */
    private int m_comp_identical;
    private int m_comp_modified;
    private int m_comp_mannual;
    private int m_comp_exception;
	
	
	/**
	 * max is the progress bar's upper bound, info is an optional message key shown with an info
	 * icon, and save adds a Save button that appears only after finished.
	 */
	public MigrationStatus(MigrationTool migtool, String title, int max, String info, boolean save, Thread thread)
	{
		// true makes the dialog modal over the tool window.
		super(migtool, true); // dialog modal
		m_thread = thread;
		m_migtool = migtool;
		setTitle(LocMessages.label(title));
		Container contentPane = getContentPane();
		((JComponent) contentPane).setBorder(new EmptyBorder(10, 10, 5, 10));
		contentPane.setLayout(new BorderLayout(4, 8));
		setSize(new Dimension(720, 400)); // setting initial dialog size
		m_model = new MigrationTableModel();
		m_model.addColumn(LocMessages.label("MIGTOOL_TREE_ROOT"));
		m_table = new JTable(m_model);
		m_table.setBackground(Color.white);
		// The model also renders the header; finished later registers it as a header mouse
		// listener, so header clicks take effect only after the run ends.
		m_table.getTableHeader().setDefaultRenderer(m_model);
		m_table.getTableHeader().setReorderingAllowed(false);
		m_table.setFocusable(false);

		// Wraps the table's default Object renderer; the wrapper is handed to setTableColumns
		// below.
		TableCellRenderer renderer = new MigrationCellRenderer(m_table.getDefaultRenderer(Object.class));

		m_table.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
		m_table.setRowHeight(22);
		m_table.setDefaultEditor(Object.class, null);
		m_table.setOpaque(MigrationUtilities.opaqueValue);
		// Three columns (name, status, instance) at 300, 300 and 90 pixels, 690 in all, inside the
		// 720-pixel initial width.
		MigrationUtilities.setTableColumns(m_table, m_model, new String[] { "MIGTOOL_COLUMN_DOCNAME", "MIGTOOL_COL_STATUS_DOCUMENT", "MIGTOOL_COLUMN_INSTANCE" }, new int[] {300, 300, 90 }, renderer);
		JScrollPane tablescroll = new JScrollPane(m_table);
		tablescroll.setBackground(Color.white);
		tablescroll.getViewport().setBackground(Color.white);
		contentPane.add(tablescroll, "Center");
        System.out.println("migration status");
		JPanel bottomPanel = new JPanel(new BorderLayout(8, 8));
		bottomPanel.setOpaque(MigrationUtilities.opaqueValue);
		JPanel panel = new JPanel(new BorderLayout(8, 8));
		panel.setOpaque(MigrationUtilities.opaqueValue);
		m_cur = new JLabel();
		m_cur.setBorder(new CompoundBorder(new LineBorder(new Color(0x7E7E9D)), new EmptyBorder(2, 4, 2, 4)));
		m_cur.setBackground(MigrationUtilities.LIGHT);
		m_cur.setOpaque(MigrationUtilities.opaqueValue);
		panel.add(m_cur, "West");
		// The range is 0 to max; the addLine methods set the value to the row count before
		// appending, so the bar trails the "n / max" text by one row.
		panel.add(m_progres = new JProgressBar(0, max), "Center");
		m_progres.setBackground(MigrationUtilities.LIGHT);
		bottomPanel.add(panel, "North");
		panel = new JPanel(new FlowLayout());
		panel.setOpaque(MigrationUtilities.opaqueValue);
		m_cancel = new JButton(LocMessages.label("MIGTOOL_CANCEL"));
		m_cancel.addActionListener(this);
		m_cancel.setActionCommand(CANCEL);
		panel.add(m_cancel);
		
		if (save) {
			m_save = new JButton(LocMessages.label("MIGTOOL_SAVE"));
			m_save.addActionListener(this);
			m_save.setActionCommand(SAVE);
			// Hidden until finished; when save is false m_save stays null, which finished checks.
			m_save.setVisible(false);
			panel.add(m_save);
		} else {
			m_save = null;
		}
		m_close = new JButton(LocMessages.label("MIGTOOL_CLOSE"));
		m_close.addActionListener(this);
		m_close.setActionCommand(CLOSE);
		m_close.setVisible(false);
		panel.add(m_close);
		bottomPanel.add(panel, "East");
		panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
		panel.setOpaque(MigrationUtilities.opaqueValue);
		
		// Only the labels a branch creates are assigned; the others stay null, so finished must
		// take the branch matching the same thread type. For example a ComparisonHelper leaves
		// m_success null and fills m_Identical, m_Modified and m_mannual.
		if(m_thread instanceof MigrationThread){
			panel.add(m_success = new JLabel("", migStatIcons[1], JLabel.LEADING));
			panel.add(Box.createHorizontalStrut(15));
			panel.add(m_partially = new JLabel("", migStatIcons[3], JLabel.LEADING));
			panel.add(Box.createHorizontalStrut(15));
			panel.add(m_failed = new JLabel("", migStatIcons[2], JLabel.LEADING));
			panel.add(Box.createHorizontalStrut(15));
			panel.add(m_notConverted = new JLabel("", migStatIcons[5], JLabel.LEADING));
			m_success.setToolTipText(LocMessages.label("MIGRATION_STATUS_OK"));
			m_partially.setToolTipText(LocMessages.label("MIGRATION_RESULTS_PM"));
			m_failed.setToolTipText(LocMessages.label("MIGRATION_STATUS_KO"));
			m_notConverted.setToolTipText(LocMessages.label("MIGRATION_STATUS_EXCEPTION"));
		}else if(m_thread instanceof StandAloneSaveThread){
			panel.add(m_success = new JLabel("", migStatIcons[1], JLabel.LEADING));
			panel.add(Box.createHorizontalStrut(15));
			panel.add(m_failed = new JLabel("", migStatIcons[2], JLabel.LEADING));
			panel.add(Box.createHorizontalStrut(15));
			panel.add(m_partially = new JLabel("", migStatIcons[3], JLabel.LEADING));
			panel.add(Box.createHorizontalStrut(15));
			panel.add(m_notConverted = new JLabel("", migStatIcons[5], JLabel.LEADING));
			m_success.setToolTipText(LocMessages.label("MIGTOOL_STATUS_SAVE_COMPLETED"));
			m_failed.setToolTipText(LocMessages.label("MIGTOOL_STATUS_NOT_SAVED"));
			panel.remove(m_partially);
			panel.remove(m_notConverted);
		}else if(m_thread instanceof PublishThread){
			panel.add(m_success = new JLabel("", pubStatIcons[1], JLabel.LEADING));
			m_success.setToolTipText(LocMessages.label("MIGTOOL_STATUS_PUBLISH_COMPLETED"));
			panel.add(Box.createHorizontalStrut(15));
			panel.add(m_partially = new JLabel("", pubStatIcons[3], JLabel.LEADING));
			m_partially.setToolTipText(LocMessages.label("MIGTOOL_PUBLISH_PARTIALLY"));
			panel.add(Box.createHorizontalStrut(15));
			panel.add(m_failed = new JLabel("", pubStatIcons[2], JLabel.LEADING));
			m_failed.setToolTipText(LocMessages.label("MIGTOOL_STATUS_PUBLISH_NOT"));
		}else if(m_thread instanceof ComparisonHelper){
			panel.add(m_Identical = new JLabel("", compareStatIcons[0], JLabel.LEADING));
			panel.add(Box.createHorizontalStrut(15));
			panel.add(m_Modified = new JLabel("", compareStatIcons[1], JLabel.LEADING));
			panel.add(Box.createHorizontalStrut(15));
			panel.add(m_mannual = new JLabel("", compareStatIcons[2], JLabel.LEADING));
			m_Identical.setToolTipText(LocMessages.label("MIGTOOL_COMPARE_IDENTICAL"));
			m_Modified.setToolTipText(LocMessages.label("MIGTOOL_COMPARE_MODIFIED"));
			m_mannual.setToolTipText(LocMessages.label("MIGTOOL_COMPARE_MANNUAL"));
		}else if(m_thread instanceof StandAloneMigrationThread){
			panel.add(m_success = new JLabel("", migStatIcons[1], JLabel.LEADING));
			panel.add(Box.createHorizontalStrut(15));
			panel.add(m_partially = new JLabel("", migStatIcons[3], JLabel.LEADING));
			panel.add(Box.createHorizontalStrut(15));
			panel.add(m_failed = new JLabel("", migStatIcons[2], JLabel.LEADING));
			panel.add(Box.createHorizontalStrut(15));
			panel.add(m_notConverted = new JLabel("", migStatIcons[5], JLabel.LEADING));
			m_success.setToolTipText(LocMessages.label("MIGRATION_STATUS_OK"));
			m_partially.setToolTipText(LocMessages.label("MIGRATION_RESULTS_PM"));
			m_failed.setToolTipText(LocMessages.label("MIGRATION_STATUS_KO"));
			m_notConverted.setToolTipText(LocMessages.label("MIGRATION_STATUS_EXCEPTION"));
		}
		
		// Added after the summary labels, so it appears only when m_report is shown by finished.
		if (info != null) {
			panel.add(Box.createHorizontalStrut(15));
			panel.add(new JLabel(LocMessages.label(info), MigrationUtilities.getIcon("info.gif"), JLabel.LEADING));
		}
		
		bottomPanel.add(panel, "West");
		// Kept because the local panel variable was reused for each section.
		m_report = panel;
		
        m_Error = 0;
        
        m_partial = 0;
        
        m_nok = 0;
        
        m_ok = 0;
		
		// Hidden so the zero counts are not shown while the worker runs.
		m_report.setVisible(false);
		contentPane.add(bottomPanel, "South");
	}

	
	public void actionPerformed(ActionEvent e)
	{
		String cmd = e.getActionCommand();
		
		if( cmd.equals(CANCEL) )
		{
			// Only these four thread types have their running flag cleared; the dialog is hidden
			// in every case, which returns control to whatever opened it modally.
			if(m_thread instanceof MigrationThread){
				((MigrationThread)m_thread).running = false;
			}
			else if(m_thread instanceof ComparisonHelper){
				((ComparisonHelper)m_thread).running = false;
			}
			else if( m_thread instanceof PublishThread )
				((PublishThread)m_thread).running = false;
			else if( m_thread instanceof StandAloneMigrationThread )
				((StandAloneMigrationThread)m_thread).running = false;
			setVisible(false);
		}
		else if( cmd.equals(CLOSE) )
		{
			setVisible(false);
		}
		else if( cmd.equals( SAVE ) )
		{
			// Writes one line per row of the publish thread, with columns 0 to 4 joined by single
			// spaces.
			JFileChooser fc = new JFileChooser();
			fc.setCurrentDirectory(new File(System.getProperty("user.dir")));
			fc.setFileFilter( new MigrationFileFilter("*.xml"));
			// A cancelled or closed chooser writes nothing.
			if( fc.showSaveDialog(this) != JFileChooser.APPROVE_OPTION )
				return;
			File f = fc.getSelectedFile();
			if( f == null )
				return;
			try{
				// The cast expects m_thread to be a PublishThread; for any other type the
				// ClassCastException is caught below and reported like any write failure.
				PublishThread publishThread = ((PublishThread)m_thread);
				PrintWriter pw = new PrintWriter(new FileOutputStream(f));
				int n = publishThread.rows.length;
				for( int i = 0; i < n; i++ ){
					pw.println(publishThread.rows[i][0] + " " + publishThread.rows[i][1] + " " + publishThread.rows[i][2] +  " " +
							publishThread.rows[i][3] + " " + publishThread.rows[i][4]);
				}
				pw.close();
			}
			catch (Exception ex)
			{
				// Any failure from the cast, file open or row access is shown through the tool's
				// error dialog with the unknown-error message.
				MigrationUtilities.error(m_migtool, "MIGTOOL_ERRMSG_UNKNOWN", ex);
			}
		}
	}

	/**
	 * The instance column comes from the tool's checkInstanceOrDocType lookup by the document's
	 * cuid. With 3 rows present, the bar is set to 3, the row is added and the label reads "4 /
	 * max".
	 */
	public void addLine(Document doc, String label)
	{
		m_progres.setValue(m_model.getRowCount());
		m_model.addRow(new Object[] { new DocumentWithHyperLink(doc), new JLabel(label, MigrationStatus.migStatIcons[0], JLabel.LEADING), m_migtool.checkInstanceOrDocType.get(doc.m_cuid)} );
		m_cur.setText(m_model.getRowCount() + " / " + m_progres.getMaximum());
		// Runs run() on the event thread to scroll to the newly added last row.
		SwingUtilities.invokeLater(this);
	}
	
	
	/**
	 * Collapses column 2 to zero width on every call and fills only the name and status cells.
	 */
	public void addLine(String doc, String label)
	{
		System.out.println("addline:0");
		m_progres.setValue(m_model.getRowCount());
		m_table.getColumnModel().getColumn(2).setMinWidth(0);
		m_table.getColumnModel().getColumn(2).setMaxWidth(0);
		m_table.getColumnModel().getColumn(2).setWidth(0);
		m_model.addRow(new Object[] { doc, new JLabel(label, MigrationStatus.pubStatIcons[0], JLabel.LEADING) });
		m_cur.setText(m_model.getRowCount() + " / " + m_progres.getMaximum());
		SwingUtilities.invokeLater(this);
	}
	
	
	/**
	 * Same as the two-argument form but keeps the instance column, looked up by documentCuid.
	 */
	public void addLine(String doc, String label, String documentCuid)
	{
		System.out.println("addline:0");
		m_progres.setValue(m_model.getRowCount());
		m_model.addRow(new Object[] { doc, new JLabel(label, MigrationStatus.pubStatIcons[0], JLabel.LEADING), m_migtool.checkInstanceOrDocType.get(documentCuid)});
		m_cur.setText(m_model.getRowCount() + " / " + m_progres.getMaximum());
		SwingUtilities.invokeLater(this);
	}
	
	/**
	 * The name cell is a label with the icon at docTypeIcons[docType], so docType must be 0 to 5.
	 */
	public void publishAddLine(String doc, String label, String documentCuid, int docType)
	{
		System.out.println("addline:0");
		m_progres.setValue(m_model.getRowCount());
		m_model.addRow(new Object[] { new JLabel(doc, MigrationStatus.docTypeIcons[docType], JLabel.LEADING), new JLabel(label, MigrationStatus.pubStatIcons[0], JLabel.LEADING), m_migtool.checkInstanceOrDocType.get(documentCuid)});
		m_cur.setText(m_model.getRowCount() + " / " + m_progres.getMaximum());
		SwingUtilities.invokeLater(this);
	}
	
	/**
	 * Always changes the last row, so it must be called after the addLine for that document and
	 * before the next one. For a MigrationThread with status 3, m_partial and m_comp_modified both
	 * go up and the cell gets migStatIcons[3].
	 */
	public void setStatus(String label, int status)
	{
		if(status == 1)
			m_ok ++;
		else if(status == 3)
			m_partial ++;
		else if(status == 2 || status == 4)
			m_nok ++;
		else if(status == 6)
			m_Error ++;
        
		// comparison counters
		if(status == 3)
			m_comp_modified ++;
		else if(status == 4)
			m_comp_identical ++;
		else if(status == 6 || status == 7)
			m_comp_mannual ++;

		
		if(m_thread instanceof MigrationThread){
			m_model.setValueAt(new JLabel(label, migStatIcons[status], JLabel.LEADING), m_model.getRowCount()-1, 1);
		}else if(m_thread instanceof ComparisonHelper){
			// For a comparison, statuses other than 3, 4, 6 and 7 are still counted above but
			// leave the cell unchanged.
			if(status == 4)
				m_model.setValueAt(new JLabel(label, compareStatIcons[0], JLabel.LEADING), m_model.getRowCount()-1, 1);
			else if(status == 3)
				m_model.setValueAt(new JLabel(label, compareStatIcons[1], JLabel.LEADING), m_model.getRowCount()-1, 1);
			else if(status == 6 || status == 7)
				m_model.setValueAt(new JLabel(label, compareStatIcons[2], JLabel.LEADING), m_model.getRowCount()-1, 1);
		}else
			m_model.setValueAt(new JLabel(label, pubStatIcons[status], JLabel.LEADING), m_model.getRowCount()-1, 1);
		
	}
	
	public void finished()
	{
		// Header clicks are handled by the model only from this point on.
		m_table.getTableHeader().addMouseListener(m_model);
		m_cancel.setVisible(false);
		if (m_save != null) {
			m_save.setVisible(true);
		}
		m_close.setVisible(true);
		m_close.requestFocus();
		m_progres.setVisible(false);
		
		// Fills the four labels created for migration threads.
		if( (m_thread instanceof MigrationThread) || (m_thread instanceof StandAloneMigrationThread) ){
			m_success.setText(m_ok + " ");
			m_partially.setText(m_partial + " ");
			m_notConverted.setText(m_Error + " ");
			m_failed.setText(m_nok + " ");
		}
		else if(m_thread instanceof ComparisonHelper){
			m_Identical.setText(m_comp_identical +" ");
			m_Modified.setText(m_comp_modified +" ");
			m_mannual.setText(m_comp_mannual +" ");
		}
		else if( (m_thread instanceof StandAloneSaveThread) || (m_thread instanceof PublishThread) ){
			m_success.setText(m_ok + " ");
			m_partially.setText(m_partial + " ");
			m_failed.setText(m_nok + " ");
		}
		else{
			m_partially.setText(m_partial + " ");
			m_notConverted.setText(m_Error + " ");
		}
		
				
		m_report.setVisible(true);
		
		if(m_thread instanceof MigrationThread){
			setTitle(LocMessages.label("MIGTOOL_MIGRATION_STATUS"));
		}else if(m_thread instanceof ComparisonHelper){
			setTitle(LocMessages.label("MIGTOOL_COMPARE_COMPLETED"));
		}else if(m_thread instanceof StandAloneSaveThread){
			setTitle(LocMessages.label("MIGTOOL_STATUS_SAVE_COMPLETE"));
		}else if(MigrationApp.isWorkGroupMode){
			setTitle(LocMessages.label("MIGTOOL_MIGRATION_STATUS"));
		}else{
			setTitle(LocMessages.label("MIGTOOL_PUBLISH_STATUS"));
		}
	}
	
	public void run()
	{
		// Queued by each addLine method; the rectangle of the last row's first cell is scrolled
		// into view.
		m_table.scrollRectToVisible(m_table.getCellRect(m_model.getRowCount() - 1, 0, false));
	}
	
	/**
	 * Sets the bar directly, for callers that count progress apart from table rows.
	 */
	public void setProgress(int current)
	{
		m_progres.setValue(current);
		m_cur.setText(current + " / " + m_progres.getMaximum());
		repaint();
	}
	
	/**
	 * Replaces the status cell of the first row whose document has the same m_iDocId; every row
	 * must hold a DocumentWithHyperLink in column 0, as addLine(Document, ...) adds. The counters
	 * are not changed, and a document with no matching row leaves the table as it is.
	 */
	public void updateLine(String migMsg, int status, Document doc)
	{
		for (int i = 0; i < m_model.getRowCount(); i++) {
			Document source = ((DocumentWithHyperLink) (m_model.getValueAt(i, 0))).getDoc();
			if (doc.m_iDocId == source.m_iDocId) {
				m_model.setValueAt(new JLabel(migMsg, migStatIcons[status], JLabel.LEADING), i, 1);
				break;
			}
		}
	}
	
}
