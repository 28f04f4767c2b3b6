/*
 * Builds a tabbed results view: a dashboard tab with a percent, count and explanation cell for
 * each of four categories, followed by one table tab per category. startAction reads the status
 * and docs arrays of the thread stored under SELECT_PAGE_SUB. It sorts each document into one of
 * the four table models by its status code and recomputes the dashboard labels; restoreStatus
 * repeats this and clearAction empties it all. When the ct_fhsql property is true, the FHSQL tab
 * gets a checkbox column and a migrate button. That button reruns a migration on the checked rows,
 * writes the outcomes back into the selection thread and rebuilds the view.
 */
package com.bo.migration;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultFocusManager;
import javax.swing.FocusManager;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.TableModel;

/**
 * Dashboard page with one table tab per result category: FM, PM, FHSQL and NM, in that order. The
 * constants FM..NM are the indexes used for m_models, m_percentLabels, m_countLabels and
 * m_explanationLabels.
 */
public class MigrationResultsPage extends MigrationPage implements ChangeListener, ActionListener {
	public static final String RESULTS_PAGE_ID = "RESULTS_PAGE";

	/**
	 * Besides indexing the arrays, each constant plus one is the position of that category's tab,
	 * because the dashboard is added as tab 0 and the table tabs follow in this order.
	 */
	public static final int FM = 0;
	public static final int PM = 1;
	public static final int FHSQL = 2;
	public static final int NM = 3;

	private TableModel m_model;
	private MigrationApp m_migapp;
	private MigrationTool m_migtool;
	private int m_mode;
	
	private MigrationTableModel[] m_models;
	/**
	 * For each FHSQL table row, the index of its document in the selection thread's arrays;
	 * startAction fills it only when the checkbox column is shown.
	 */
	private int[] m_tabidx;
	private MigrationCellRenderer m_renderer;
	
	private JPanel m_dashboard;
	private JLabel[] m_percentLabels, m_countLabels, m_explanationLabels;
	private JComboBox m_domCombo;
	private JButton m_migrate;
	private JTabbedPane m_jtp;
	/**
	 * Dashboard cells in creation order: for row j, indexes 3j, 3j+1 and 3j+2 hold the percent,
	 * count and explanation cells.
	 */
	private JPanel[] m_pp;
	private JPanel m_fhsql;
	private JTable m_table;
	
	private boolean m_showFHSQL = false;

	public MigrationResultsPage(MigrationTool migtool, MigrationApp migapp, int mode) {
		super(RESULTS_PAGE_ID);
		// Boolean's String constructor yields true only for "true" in any letter case, so a
		// missing property leaves the checkbox column and migrate button off.
		m_showFHSQL = new Boolean(MigrationUtilities.loadProperties().getProperty("ct_fhsql"));
		int nbRow = 4;
		m_migtool = migtool;
		m_migapp = migapp;
		m_mode = mode;
		m_model = (TableModel)m_migtool.getData("SELECT_PAGE_SUB");
		
		m_jtp = new JTabbedPane();
		m_dashboard = new JPanel(new BorderLayout());
		m_dashboard.setBorder(new EmptyBorder(8,8,8,8));
		
		JPanel pl = new JPanel(new GridLayout(nbRow, 1)), pr = new JPanel(new GridLayout(nbRow, 1)),
			pz = new JPanel(new GridLayout(nbRow, 1));
		m_dashboard.add(pl, BorderLayout.WEST); m_dashboard.add(pr, BorderLayout.CENTER); m_dashboard.add(pz, BorderLayout.EAST);
		
		m_pp = new JPanel[3* nbRow];
		m_percentLabels = new JLabel[nbRow]; m_countLabels = new JLabel[nbRow]; m_explanationLabels = new JLabel[nbRow];
		// With the checkbox column off, the FHSQL row shows the not-migrated icon instead of the
		// partial one.
		String[] icons = null;
		if(m_showFHSQL) {
			icons = new String[]{ "migrated_32x32", "partially_32x32", "partially_32x32", "not_migrated_32x32"};
		}else {
			icons = new String[]{ "migrated_32x32", "partially_32x32", "not_migrated_32x32", "not_migrated_32x32"};
		}
		String[] suffix = { "FM", "PM", "FHSQL", "NM" };
		// i counts cells across all rows, three per j, while j counts rows. The percent cell's
		// shade is taken from i and the other two from j, so each row's percent cell gets the
		// opposite shade: for j=1, i=3 gives DARK while the count cell gets LIGHT.
		int i = -1;
		for(int j = 0; j < nbRow; j++) {
			m_pp[++i]=new JPanel();
			m_pp[i].setLayout(new BoxLayout(m_pp[i], BoxLayout.X_AXIS));
			m_pp[i].setPreferredSize(new Dimension(100, 100));
			m_pp[i].setBorder(new CompoundBorder(new LineBorder(Color.black, 1), new EmptyBorder(4,4,4,4)));
			m_percentLabels[j]=new JLabel("%", MigrationUtilities.getIcon(icons[j]+".gif"), SwingConstants.TRAILING);
			m_percentLabels[j].setVerticalTextPosition(SwingConstants.BOTTOM);
			m_percentLabels[j].setHorizontalTextPosition(SwingConstants.CENTER);
			m_percentLabels[j].setAlignmentY(0.5f);
			m_percentLabels[j].setBackground((i&1)==0?MigrationUtilities.LIGHT:MigrationUtilities.DARK);
			m_pp[i].add(Box.createHorizontalStrut(24));
			m_pp[i].add(m_percentLabels[j]);
			m_pp[i].setBackground((i&1)==0?MigrationUtilities.LIGHT:MigrationUtilities.DARK);
			pl.add(m_pp[i]);
			
			m_pp[++i] = new JPanel(); m_pp[i].setLayout(new BoxLayout(m_pp[i], BoxLayout.X_AXIS));
			m_pp[i].setBorder(new EmptyBorder(4,4,4,4));
			m_pp[i].add(Box.createHorizontalStrut(64));
			m_pp[i].add(m_countLabels[j] = new JLabel());
			m_countLabels[j].setAlignmentY(0.5f);
			m_pp[i].setBackground((j&1)==0?MigrationUtilities.DARK:MigrationUtilities.LIGHT);
			pr.add(m_pp[i]);
			
			m_pp[++i] = new JPanel(); m_pp[i].setLayout(new BoxLayout(m_pp[i], BoxLayout.X_AXIS));
			m_pp[i].setBorder(new EmptyBorder(4,4,4,4));
			m_pp[i].add(Box.createHorizontalStrut(32));
			m_pp[i].add(m_explanationLabels[j] = new JLabel("<html>"+LocMessages.label("MIGTOOL_STATUS_EXPL_" + suffix[j])+"</html>"));
			m_explanationLabels[j].setPreferredSize(new Dimension(450, m_explanationLabels[j].getSize().height));
			m_explanationLabels[j].setAlignmentY(0.5f);
			m_pp[i].setBackground((j&1)==0?MigrationUtilities.DARK:MigrationUtilities.LIGHT);
			pz.add(m_pp[i]);
		}

		m_jtp.add(LocMessages.label("MIGRATION_RESULTS"), m_dashboard);
		
		// One scroll pane per dashboard row, so four, one for each table tab.
		JScrollPane[] jsp = new JScrollPane[m_pp.length/3];
		m_models = new MigrationTableModel[nbRow];
		for(i = 0; i < nbRow; i++) {
			// m_table is replaced on each pass, so after the loop it holds the last tab's table.
			m_table = new JTable(m_models[i] = new MigrationTableModel());
			m_table.setDefaultEditor(Object.class, null);
			m_renderer = new MigrationCellRenderer(m_table.getDefaultRenderer(Object.class));
			// The checked FHSQL table gets a narrow 20-pixel first column ahead of the 400-pixel
			// name column.
			if(i==FHSQL && m_showFHSQL) // a FHSQL object needs to be selected to migrate
				MigrationUtilities.setTableColumns(m_table, m_models[i], new String[] { "", "MIGTOOL_COLUMN_DOCNAME" }, new int[] { 20, 400 }, 
						m_renderer);
			else
				MigrationUtilities.setTableColumns(m_table, m_models[i], new String[] { "MIGTOOL_COLUMN_DOCNAME" }, new int[] { 400 }, 
						m_renderer);
			jsp[i] = new JScrollPane(m_table);
			
			JPanel p = new JPanel(new BorderLayout(8,8));
			p.add(jsp[i], BorderLayout.CENTER);
			p.setBackground(MigrationUtilities.BACK);
			p.setBorder(new EmptyBorder(8,8,8,8));
			
			// m_domCombo and m_migrate are created only here, so the constructor's later use of
			// m_migrate depends on this loop reaching FHSQL.
			if(i==FHSQL) {
				JPanel pp = new JPanel(new BorderLayout(8,8));
				p.add(pp, BorderLayout.SOUTH);
				pp.add(new JLabel(LocMessages.label("MIGRATION_SQL_CONVERTED")), BorderLayout.NORTH);
				JPanel ppp = new JPanel(new BorderLayout(8, 8));
				pp.add(ppp, BorderLayout.WEST);
				
				m_domCombo = new JComboBox(m_migapp.getDomains());
				ppp.add(m_domCombo, BorderLayout.CENTER);
				JPanel pppp = new JPanel(new BorderLayout(8,8));
				pp.add(pppp, BorderLayout.SOUTH);
				JPanel q = new JPanel(new FlowLayout());
				m_migrate = new JButton(LocMessages.label("MIGTOOL_MIGRATE"));
				m_migrate.addActionListener(this);
				m_migrate.setVisible(m_showFHSQL);
				q.add(m_migrate);
				pppp.add(q, BorderLayout.EAST);
				if(m_showFHSQL) m_models[i].setBooleanCol(0, this, true);
				
				m_fhsql = p;
				m_table.setRowHeight(0, 16);
			}
			
			// The table model serves as both the header's mouse listener and its renderer.
			m_table.getTableHeader().addMouseListener(m_models[i]);
			m_table.getTableHeader().setDefaultRenderer(m_models[i]);
			m_table.setRowHeight(22);
			m_jtp.add(LocMessages.label("MIGRATION_RESULTS_" + suffix[i]), p);
		}
		
		m_jtp.addChangeListener(this);
		// Called once directly so the tab backgrounds are set before the user ever switches tabs.
		stateChanged(new ChangeEvent(m_jtp));
		setContent(m_jtp);

		m_migrate.setOpaque(MigrationUtilities.opaqueValue);
		m_dashboard.setOpaque(MigrationUtilities.opaqueValue); m_dashboard.setBackground(MigrationUtilities.BACK);
		for(i = 0; i < nbRow; i++)
			m_percentLabels[i].setOpaque(MigrationUtilities.opaqueValue);
		for(i = 0; i < m_pp.length; i++)
			m_pp[i].setOpaque(MigrationUtilities.opaqueValue);
		
		for(i = 0; i < jsp.length; i++) {
			jsp[i].setOpaque(MigrationUtilities.opaqueValue); jsp[i].setBackground(Color.white);
			((JComponent)jsp[i].getParent()).setOpaque(MigrationUtilities.opaqueValue);
		}
		
		// Ctrl+Tab is not used for focus traversal, so the tabbed pane can use it
		DefaultFocusManager customFocusManager = new DefaultFocusManager() {
			@Override
			public void processKeyEvent(Component focusedComponent, KeyEvent anEvent) {
				if (anEvent.getKeyCode() != KeyEvent.VK_TAB
				|| (anEvent.getModifiers() & KeyEvent.CTRL_MASK) != KeyEvent.CTRL_MASK) {
					super.processKeyEvent(focusedComponent, anEvent);
				}
			}
		};
		FocusManager.setCurrentManager(customFocusManager);
		
		// Ctrl+Tab / Ctrl+Shift+Tab move to the next / previous tab
		int ctrlMask = KeyEvent.CTRL_DOWN_MASK + KeyEvent.CTRL_MASK;
		int ctrlShiftMask = KeyEvent.SHIFT_DOWN_MASK + KeyEvent.SHIFT_MASK + ctrlMask;
		// Reuses the action the pane already binds to the arrow keys, so Ctrl+Tab and
		// Ctrl+Shift+Tab step through tabs exactly as Right and Left do.
		Object navigateRight = m_jtp.getInputMap().get(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0));
		m_jtp.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, ctrlMask), navigateRight);
		Object navigateLeft = m_jtp.getInputMap().get(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0));
		m_jtp.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, ctrlShiftMask), navigateLeft);

	}
	
	 /**
	  * Clears the four tables, then refills them from the selection thread and recomputes each
	  * percent and count label against the total number of status entries.
	  */
	 @Override
	public void startAction() {
		MigrationThread t = (MigrationThread)m_migtool.getData("SELECT_PAGE_SUB");
		double nok, npart, nbad, ncalc, nfhsql;
		nok = npart = nbad = ncalc = nfhsql = 0.0d;
		double n = t.status.length;
		m_models[FM].setRowCount(0); m_models[PM].setRowCount(0); m_models[FHSQL].setRowCount(0); m_models[NM].setRowCount(0);
		Vector fhsqlRows = new Vector();
		for(int i = 0; i < n; i++) {
				// Codes -1 and 2 to 5 go to NM, 0 to FM, 1 to PM and 6 to FHSQL. Any other code is
				// placed nowhere but still counts in n, so the four percentages can sum to less
				// than 100.
				switch(t.status[i]) {
				case -1: case 2: case 3: case 4: case 5: m_models[NM].addRow(new Object[] {t.docs[i]}); nbad++; break;
				case 0: m_models[FM].addRow(new Object[] {t.docs[i]}); nok++; break;
				case 1: m_models[PM].addRow(new Object[] {t.docs[i]}); npart++; break;
				// In checkbox mode each row starts checked and records its source index for
				// m_tabidx.
				case 6: if(m_showFHSQL) {
					m_models[FHSQL].addRow(new Object[] {new Boolean(true), t.docs[i]});
					fhsqlRows.addElement(new Integer(i));
					}else {
						m_models[FHSQL].addRow(new Object[] {t.docs[i]});
					}
					nfhsql++; break;
				}
		}

		m_tabidx = new int[fhsqlRows.size()];
		for(int i = 0; i < m_tabidx.length; i++) m_tabidx[i] = ((Integer)fhsqlRows.elementAt(i)).intValue();
		
		// The domain list and migrate button are usable only while the FHSQL table has rows.
		m_domCombo.setEnabled(m_models[FHSQL].getRowCount() > 0);
		m_migrate.setEnabled(m_models[FHSQL].getRowCount() > 0);
		
		// Percentages are truncated to one decimal: 2 of 3 gives 66.666…, floor(666.66)/10 = 66.6.
		double percent = nok * 100.0d / n;
		m_percentLabels[FM].setText(String.valueOf(Math.floor(percent * 10.0d) / 10.0d) + " %");  
		m_percentLabels[FM].setFont(new Font(m_percentLabels[FM].getFont().getName(), Font.BOLD, m_percentLabels[FM].getFont().getSize()));
		m_countLabels[FM].setText(String.valueOf(Math.round(nok)) + " " + LocMessages.label("MIGRATION_RESULTS_FM"));
		percent = npart * 100.0d / n;
		m_percentLabels[PM].setText(String.valueOf(Math.floor(percent * 10.0d) / 10.0d) + " %");
		m_countLabels[PM].setText(String.valueOf(Math.round(npart)) + " " + LocMessages.label("MIGRATION_RESULTS_PM"));
		m_percentLabels[PM].setFont(new Font(m_percentLabels[PM].getFont().getName(), Font.BOLD, m_percentLabels[PM].getFont().getSize()));
		percent = nbad * 100.0d / n;
		m_percentLabels[NM].setText(String.valueOf(Math.floor(percent * 10.0d) / 10.0d) + " %");
		m_countLabels[NM].setText(String.valueOf(Math.round(nbad)) + " " + LocMessages.label("MIGRATION_RESULTS_NM"));
		m_percentLabels[NM].setFont(new Font(m_percentLabels[NM].getFont().getName(), Font.BOLD, m_percentLabels[NM].getFont().getSize()));
		percent = nfhsql * 100.0d / n;
		m_percentLabels[FHSQL].setText(String.valueOf(Math.floor(percent * 10.0d) / 10.0d) + " %");
		m_countLabels[FHSQL].setText(String.valueOf(Math.round(nfhsql)) + " " + LocMessages.label("MIGRATION_RESULTS_FHSQL"));
		m_percentLabels[FHSQL].setFont(new Font(m_percentLabels[FHSQL].getFont().getName(), Font.BOLD, m_percentLabels[FHSQL].getFont().getSize()));
	}

	/**
	 * Shades every tab DARKER, then the selected one DARK, so only the current tab stands out.
	 */
	@Override
	public void stateChanged(ChangeEvent e) {
		JTabbedPane jtp = (JTabbedPane)e.getSource();
		for(int i = 0; i < jtp.getTabCount(); i++)
			jtp.setBackgroundAt(i, MigrationUtilities.DARKER);		
		jtp.setBackgroundAt(jtp.getSelectedIndex(), MigrationUtilities.DARK);	
	}

	/**
	 * Empties the four tables and the percent and count texts; the explanation labels keep their
	 * text.
	 */
	@Override
	public void clearAction() {
		super.clearAction();
		for(int i = 0; i < 4; i++) {
			m_models[i].setRowCount(0);
			m_percentLabels[i].setText(""); m_countLabels[i].setText("");
		}
	}

	/**
	 * The next page's id is whatever the tool stores under WELCOME_PAGE.
	 */
	@Override
	public String getNextID() {
		return (String)m_migtool.getData("WELCOME_PAGE");
	}

	/**
	 * Counts the checked FHSQL rows and returns when none are checked. Otherwise it runs a new
	 * migration thread sized to that count, then copies its results back into the selection thread
	 * and rebuilds the view.
	 */
	@Override
	public void actionPerformed(ActionEvent ae) {
		String domain = (String)m_domCombo.getSelectedItem();
		int n = 0;
		for(int i = 0; i < m_models[FHSQL].getRowCount(); i++)
			if(((Boolean)m_models[FHSQL].getValueAt(i, 0)).booleanValue()) n++;
		if(n==0) return;
		MigrationThread t = new MigrationThread(m_migapp, m_mode, m_model, n, false, true, false);
		t.wstatus = new MigrationStatus(m_migtool, "MIGTOOL_MIGRATION_STATUS", n, null, false, t);
		MigrationUtilities.center(m_migtool, t.wstatus);
		int j = 0;
		for(int i = 0; i < m_models[FHSQL].getRowCount(); i++)
			if(((Boolean)m_models[FHSQL].getValueAt(i, 0)).booleanValue()) {
				if(m_showFHSQL) {
					t.data[j] = (Boolean) m_models[FHSQL].getValueAt(i, 0);
					t.docs[j] = (Document) m_models[FHSQL].getValueAt(i, 1);
				}
				else {
					t.docs[j] = (Document) m_models[FHSQL].getValueAt(i, 0);
				}
				// Each slot starts as status -1 with a canceled-migration error, so a slot the
				// thread leaves untouched lands in NM on the rebuild.
				t.status[j] = -1;
				t.errors[j] = new Exception(LocMessages.label("MIGTOOL_ERRMSG_MIGRATION_CANCELED"));
				j++;
			}
		m_migtool.enterWait();
		t.start();
		t.wstatus.setVisible(true);
		t.running = false;
		// Copies the new results back into the selection thread at the positions of the checked
		// rows, then redraws the tables from them.
		MigrationThread t_ori = (MigrationThread)m_migtool.getData("SELECT_PAGE_SUB");
		j = 0;
		for(int i = 0; i < m_models[FHSQL].getRowCount(); i++)
			if(((Boolean)m_models[FHSQL].getValueAt(i, 0)).booleanValue()) {
				t_ori.status[m_tabidx[i]] = t.status[j];
				t_ori.errors[m_tabidx[i]] = t.errors[j++];
			}
		// Re-sorts from the updated selection thread, so documents whose status changed move to
		// their new tabs.
		startAction();
		m_migtool.exitWait();
	}

	/**
	 * Rebuilds the whole view from the selection thread's current arrays.
	 */
	@Override
	public void restoreStatus() {
		startAction();
	}
	
}
