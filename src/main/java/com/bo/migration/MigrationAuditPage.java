/*
 * Shows how many documents the last migration fully converted, partly converted or failed to
 * convert, and lets the user choose to compare converted documents and to save per-document logs
 * to an audit database over a chosen connection. startAction reads the MigrationThread stored
 * under SELECT_PAGE_SUB, fills the one-row result table and reloads the connection list.
 * exitAction can start that thread's ComparisonHelper, stores the comment and then runs
 * performAudit. getConnections and the SelectConnection action set auditCnx, and performAudit
 * reads it. performAudit records under this page's id whether an audit connection was set up.
 */
package com.bo.migration;

import com.bo.repo_proxy.RepositoryProxy;
import com.bo.repo_proxy.serialization.CCIS;
import com.bo.repo_proxy.serialization.ConnectionList;
import com.bo.repo_proxy.serialization.ObjectIdentifier;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.table.TableCellRenderer;

import org.apache.log4j.Logger;

/**
 * Implements the migration audit page
 */

public class MigrationAuditPage extends MigrationPage implements ActionListener, ItemListener {


	private static final long serialVersionUID = -7934809468433457236L;

	public static final String AUDIT_PAGE_ID = "AUDIT_PAGE";

	private JTable convResTable = null;

	private MigrationTableModel m_tmodel = null;

	/**
	 * resultColWidth, resultColumns and resultColumnsIcon are parallel: entry i of each describes
	 * the same table column, so all three must keep the same length and order.
	 */
	private static final int resultColWidth[] = { 14, 14, 14 };

	private static final String resultColumns[] = { "MIGRATION_RESULTS_FM", "MIGRATION_RESULTS_PM",
			"MIGTOOL_SUMMARY_NOT_CONVERTED" };

	private static final String resultColumnsIcon[] = { "migrated", "partially", "not_migrated" };

	/**
	 * Index 0 is the delete-yes choice and index 1 the delete-no choice; performAudit passes
	 * whether index 0 is selected to insertData.
	 */
	private JRadioButton subChoicesRadio[];

	private JTextField commentText;

	private JCheckBox checkBox = null;

	private JCheckBox compareCheckBox = null;
	
	private JComboBox connections = null;

    private MigrationApp migApp;

    private MigrationTool migTool;

    /**
     * Holds every connection returned by the last listing in listing order, including the ones
     * left out of the combo box; SelectConnection searches it by name.
     */
    private ArrayList list = null;
    
    private RepositoryProxy m_repo = null;

	/**
	 * The connection audit results are written through; null means none is chosen, and
	 * performAudit then reports an error unless it can fall back to the application's audit
	 * connection.
	 */
	private CCIS auditCnx = null;

	private JButton conRefresh = null;

    private static Logger logger = Logger.getLogger(MigrationAuditPage.class);

	private ComparisonHelper comparisonHelper = null;

	/**
	 * Set by buildResultTable and used in exitAction as the total for the comparison progress
	 * dialog.
	 */
	private int fullConvertedCount ;


	private void getConnections()
    {


		try
		{
			// A failure while fetching the stored default connection is only logged, and the
			// method continues as if there were no default.
			Integer cnx = migApp.getAuditConnection();

			CCIS defaultCon = null;

			try
			{
				if( cnx != null)
					defaultCon = (CCIS) migApp.getRepositoryProxy().getConnectionFacade().getConnection(
						migApp.getLogonTokenDestination(), new ObjectIdentifier(cnx.intValue()),
						false);
			}
			catch(Exception e)
			{
				logger.error(e.getMessage());
			}

			ConnectionList connectionList = m_repo.getConnectionFacade()
			.listAllConnectionsOfType(migApp.getLogonTokenDestination(), 1048576 , true);
			// list is replaced before the combo box is refilled, so any SelectConnection event
			// raised while items are added searches only the new connections.
			list = new ArrayList();
			connections.removeAllItems();

			int index = 0;
			// Without a default, a "none" entry comes first so that no real connection is shown as
			// chosen; it matches nothing in list, so choosing it leaves auditCnx null.
			if( defaultCon == null)
			{
				connections.addItem("(" + LocMessages.label("MIGTOOL_NONE") + ")");
				auditCnx = null;
			}

			if( connectionList != null && connectionList.collection.size() > 0)
			{

				// Keys are lower-cased names, so the combo box is sorted case-insensitively;
				// Locale.ENGLISH keeps the lower-casing independent of the user's locale. Names
				// that differ only in case, such as "Audit" and "audit", share the key "audit",
				// and the last one listed is shown.
				TreeMap map = new TreeMap();

				Iterator iter = connectionList.collection.iterator();

				while(iter.hasNext())
				{
					CCIS con = (CCIS)iter.next();
					map.put(con.getName().toLowerCase(Locale.ENGLISH), con.getName());
					list.add(index, con);
					index++;
				}

				iter = map.keySet().iterator();
				
				while(iter.hasNext())
				{
					String con_name = (String)iter.next();

					// These four names are left out of the combo box, but they stay in list.
					if ((!"Country > Region > City 2_DC_1".equalsIgnoreCase(con_name)) && (!"Employee ID_DC_1".equalsIgnoreCase(con_name)) && (!"Employee ID 2_DC_1".equalsIgnoreCase(con_name)) && (!"Customer Name_DC_1".equalsIgnoreCase(con_name)))
						connections.addItem(map.get(con_name));

				}

				if(defaultCon != null)
				{
					// The default is selected by its display name, and auditCnx is set directly to
					// the fetched object.
					connections.setSelectedItem(defaultCon.getName());
					auditCnx = defaultCon;
				}
			}
			else
			{
				// With no connections listed, auditCnx falls back to the default, which may be
				// null.
				auditCnx = defaultCon;
			}
		}
		catch(Exception e)
		{
			// On a listing failure the combo box may be left empty or partly filled.
			logger.error(e.getMessage());
			e.printStackTrace();
		}
    }

    /**
     * Every audit control is created disabled; the CHOOSE_AUDIT check box enables them.
     */
    public MigrationAuditPage(MigrationTool theMigTool, MigrationApp theMigApp)

    {
        super(AUDIT_PAGE_ID);

        final int alignement = FlowLayout.LEFT;

        migTool = theMigTool;

        migApp = theMigApp;
        m_repo = migApp.getRepositoryProxy();

		m_tmodel = new MigrationTableModel();
		m_tmodel.setCellEditable(false);
		convResTable = new JTable(m_tmodel);
		convResTable.setRowSelectionAllowed(false);
		convResTable.getTableHeader().setResizingAllowed(false);
		convResTable.getTableHeader().setReorderingAllowed(false);
		convResTable.setRowHeight(22);
		convResTable.setRowMargin(1);
		final MigrationCellRenderer cellRenderer = new MigrationCellRenderer(convResTable.getDefaultRenderer(Object.class));
		MigrationUtilities.setTableColumns(convResTable, m_tmodel, resultColumns, resultColWidth, cellRenderer);
		MigrationUtilities.setTableColIcons(convResTable, m_tmodel,
				resultColumns, resultColWidth, resultColumnsIcon,
				cellRenderer,
				new MigrationHeaderRenderer());

		// The order of these keys fixes which radio button is index 0 and which is index 1 in
		// subChoicesRadio.
		final String subChoices[] = { "MIGTOOL_AUDIT_DELETE_YES", "MIGTOOL_AUDIT_DELETE_NO" };

        JPanel outer = new JPanel();
        outer.setLayout(new GridBagLayout());

        JPanel mainPanel = new JPanel();
        mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));
        GridBagConstraints c = new GridBagConstraints();
        c.weighty = 1.0;
        c.weightx = 1.0;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.gridx = 0;
        c.gridy = 0;
        c.ipadx = 100;
        c.anchor = GridBagConstraints.NORTHWEST;
        outer.add(mainPanel, c);

        JPanel headerPanel = new JPanel();
        FlowLayout fl = new FlowLayout();
        fl.setAlignment(alignement);
        headerPanel.setLayout(fl);
        mainPanel.add(headerPanel);

        final JLabel resultLabel = new JLabel(LocMessages.label("RESULTS_PAGE_TITLE"));

		final JScrollPane scrollPane = new JScrollPane(convResTable);
		scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
		// The table only ever holds one row, so it gets a small fixed height and no vertical
		// scroll bar.
		scrollPane.setPreferredSize(new Dimension(0, 45));

		final JPanel tablePanel = new JPanel();
		tablePanel.setLayout(new GridLayout(1, 1));
		tablePanel.setBorder(BorderFactory.createEmptyBorder(5, 24, 10, 350));
		tablePanel.add(scrollPane);

        headerPanel.setBorder(BorderFactory.createEmptyBorder(5, 20, 3, 20));
        headerPanel.add(resultLabel);
        JSeparator s = new JSeparator();
        s.setPreferredSize(new Dimension(500, 4));
        headerPanel.add(s);
        mainPanel.add(tablePanel);

		compareCheckBox = new JCheckBox(LocMessages.label("MIGTOOL_COMPARE_DOCUMENTS"));
		compareCheckBox.setActionCommand("COMPARE_DOCS");
		compareCheckBox.addActionListener(this);
		JPanel checkBoxPanel = new JPanel();
		// The same FlowLayout instance is shared by several panels; it keeps only alignment and
		// gap settings, so sharing it is harmless.
		checkBoxPanel.setLayout(fl);
		mainPanel.add(checkBoxPanel);
        checkBoxPanel.setBorder(BorderFactory.createEmptyBorder(0, 20, 20, 20));
        checkBoxPanel.add(compareCheckBox);

        JPanel auditSettingPanel = new JPanel();
        auditSettingPanel.setLayout(fl);
        mainPanel.add(auditSettingPanel);
        auditSettingPanel.setBorder(BorderFactory.createEmptyBorder(0, 20, 20, 20));

		final JLabel auditInfo = new JLabel(LocMessages.label("AUDIT_SETTING"));
		final JSeparator settingSeparator = new JSeparator();
		settingSeparator.setPreferredSize(new Dimension(525, 4));

		auditSettingPanel.add(auditInfo);
		auditSettingPanel.add(settingSeparator);

        JPanel saveResultsPanel = new JPanel();
        saveResultsPanel.setLayout(new GridLayout(0, 1));
        saveResultsPanel.setBorder(BorderFactory.createEmptyBorder(10, 20, 5, 0));

		checkBox = new JCheckBox(LocMessages.label("AUDIT_SAVERESULTS"));
        checkBox.setActionCommand("CHOOSE_AUDIT");
        checkBox.addActionListener(this);
		saveResultsPanel.add(checkBox);

		mainPanel.add(saveResultsPanel);

        JPanel connectionPanel = new JPanel();
        FlowLayout fll = new FlowLayout(alignement);
        fll.setHgap(15);
        connectionPanel.setLayout(fll);
        connectionPanel.setBorder(BorderFactory.createEmptyBorder(2, 40, 0, 20));

		final JLabel chooseConnectionLabel = new JLabel(LocMessages.label("SELECT_AUDIT_CONNECTION").trim());
		// This placeholder stays in the combo box until startAction or Refresh calls
		// getConnections, which replaces it.
		final String[] connectionItems = {LocMessages.label( "MIGTOOL_NO_CONNECTION") };

        connections = new JComboBox(connectionItems);
        connections.addActionListener(this);
        connections.setActionCommand("SelectConnection");
        connections.setEnabled(false);

        conRefresh = new JButton( LocMessages.label("AUDIT_CON_REFRESH"));
        conRefresh.setActionCommand("Refresh");
        conRefresh.addActionListener(this);
        conRefresh.setEnabled(false);

        connectionPanel.add(chooseConnectionLabel);
        connectionPanel.add(connections);
        connectionPanel.add(conRefresh);
		mainPanel.add(connectionPanel);

        final JPanel choicePanel = new JPanel();
		choicePanel.setLayout(new GridLayout(0, 1));
		choicePanel.setBorder(BorderFactory.createEmptyBorder(0, 40, 0, 140));
        mainPanel.add(choicePanel);

        // The group makes the two delete choices mutually exclusive; neither is selected until the
        // audit check box is ticked.
        ButtonGroup group = new ButtonGroup();
        subChoicesRadio = new JRadioButton[subChoices.length];

        subChoicesRadio[0] = new JRadioButton(LocMessages.label(subChoices[0]));
        subChoicesRadio[0].setEnabled(false);
        subChoicesRadio[0].setActionCommand("CHOICE");
        subChoicesRadio[0].addActionListener(this);
        group.add(subChoicesRadio[0]);
        choicePanel.add(subChoicesRadio[0]);

        subChoicesRadio[1] = new JRadioButton(LocMessages.label(subChoices[1]));
        subChoicesRadio[1].setEnabled(false);
        subChoicesRadio[1].setActionCommand("CHOICE");
        subChoicesRadio[1].addActionListener(this);
        group.add(subChoicesRadio[1]);
        choicePanel.add(Box.createRigidArea(new Dimension(0, 1)));
        choicePanel.add(subChoicesRadio[1]);
        choicePanel.add(Box.createRigidArea(new Dimension(0, 2)));

        final JLabel logParamLabel = new JLabel(LocMessages.label("MIGTOOL_LOGS_PARAM").trim());
		choicePanel.add(logParamLabel);
        choicePanel.add(Box.createRigidArea(new Dimension(0, 1)));

        commentText = new JTextField();
        commentText.setEnabled(false);
        choicePanel.add(commentText);

        setContent(outer);
    }

    public String getNextID()

    {
        return "PUBLISH_PAGE";
    }

    public void itemStateChanged(ItemEvent e)
    {
    }

	/**
	 * Returns the header value itself as the rendering component, so every header value must be a
	 * JComponent; any other value makes the cast throw ClassCastException.
	 */
	class MigrationHeaderRenderer implements TableCellRenderer {
		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus,
				int row, int column) {
			return (JComponent) value;
		}
	}

    public void restoreStatus()
    {
        setModified(true);
    }

    public void startAction()
    {
        long nok = 0;
        long npart = 0;
        long nbad = 0;
        MigrationThread t = (MigrationThread) migTool.getData("SELECT_PAGE_SUB");
        // status and docs are parallel arrays, and index i of each refers to the same document.
        long n = t.status.length;
        for (int i = 0; i < n; i++)
        {
			Document document = t.docs[i]; // Not used
            // A status outside the listed cases is counted nowhere, so nok + npart + nbad can be
            // less than n.
            switch (t.status[i])
            {
            	case MigrationConstants.BOUMP.BOUMP_NOT_CONVERTED:
            	case MigrationConstants.BOUMP.BOUMP_FAIL:
            	case MigrationConstants.BOUMP.BOUMP_FAIL_UMP:
            	case MigrationConstants.BOUMP.BOUMP_FAIL_WEBI:
            	case MigrationConstants.BOUMP.BOUMP_FAIL_FC:
            	case MigrationConstants.BOUMP.BOUMP_FAIL_FHSQL_ONLY:
            		nbad++;
            		break;
            	case MigrationConstants.BOUMP.BOUMP_OK:
            		nok++;
            		break;
            	case MigrationConstants.BOUMP.BOUMP_WARNING:
            		npart++;
            		break;
            	default:
            		break;
            }
        }
		// The compare choice is cleared each time the page starts, so it must be ticked again for
		// every run.
		if(compareCheckBox.isSelected())
			compareCheckBox.setSelected(false);

		buildResultTable(nok, npart, nbad, n);
        setModified(true);
        // The connection list is reloaded on every start, which also resets auditCnx to the stored
        // default or to null.
        getConnections();
        commentText.setText("");
    }

    /**
     * Fills the single result row. fc is kept in fullConvertedCount as the count for the
     * comparison progress dialog.
     */
    private void buildResultTable(long fc, long pc, long nc, long total)
    {
		// Percentages are truncated to one decimal place, not rounded: fc 2 of total 3 gives
		// 66.666…, floor(666.66…) / 10 = 66.6.
		double percent = (fc * 100) / (double) total;
		double fcRounded = Math.floor(percent * 10) / 10.0;
        final JLabel fullConverted = new JLabel(" " + fc + "  (" + String.valueOf(fcRounded) + " %)");

        percent = (pc * 100) / (double) total;
		double pcRounded = Math.floor(percent * 10) / 10.0;
		final JLabel partiallyConverted = new JLabel(" " + pc + "  (" + String.valueOf(pcRounded) + " %)");

		// The not-converted share is 100 minus the other two truncated shares, worked in tenths,
		// so the three shown values add up to 100.0. For example, 33.3 and 33.3 give (1000 - 333 -
		// 333) / 10 = 33.4. It also takes in documents whose status fell in no counted case.
		double ncRounded = (1000 - (((long)(fcRounded * 10)) + (long)(pcRounded * 10)))/10.0;
       final JLabel notConverted = new JLabel(" " + nc + "  (" + String.valueOf(ncRounded) + " %)");


		this.fullConvertedCount = (int) fc;

		Font font = new Font("Arial",Font.BOLD,12);
		fullConverted.setFont(font);
		partiallyConverted.setFont(font);
		notConverted.setFont(font);

		// The model holds only one result row, so the old row is removed before the new one is
		// added.
		if(m_tmodel.getRowCount() > 0)
			m_tmodel.removeRow(0);
		// Comparison is only offered when at least one document was fully converted.
		if(fc == 0)
			compareCheckBox.setEnabled(false);
		else
			compareCheckBox.setEnabled(true);
		m_tmodel.addRow(new Object[] { fullConverted, partiallyConverted, notConverted });

    }

    public void exitAction()
    {

		// When the stored data is not a MigrationThread, the comparison step is skipped.
		if(migTool.getData("SELECT_PAGE_SUB") instanceof MigrationThread)
		{
			MigrationThread t = (MigrationThread) migTool.getData("SELECT_PAGE_SUB");
			comparisonHelper = t.comparisonHelper;
			if(compareCheckBox.isSelected())
			{
				migApp.setCompareDocs(true);
				comparisonHelper.setMigrationTool(migTool);
				comparisonHelper.setMigrationApp(migApp);
				try
				{
		          // The progress dialog is sized by fullConvertedCount from the last
		          // buildResultTable call, which matches the number of fully converted documents
		          // being compared.
		          comparisonHelper.wstatus = new MigrationStatus(migTool, "MIGTOOL_COMPARING", fullConvertedCount,null, false, comparisonHelper);

					MigrationUtilities.center(migTool, comparisonHelper.wstatus);
					comparisonHelper.start();
					comparisonHelper.wstatus.setVisible(true);
				}
				catch(Exception ce)
				{
					ce.printStackTrace();
				}
			}
			else
			{
				migApp.setCompareDocs(false);
			}
		}


        // The comment must be stored on the application first, because performAudit reads it back
        // through getCommentText.
        migApp.setCommentText(commentText.getText());
        performAudit();
    }

    public void performAudit()
    {
		MigrationThread t = (MigrationThread) migTool.getData("SELECT_PAGE_SUB");

		long n = t.status.length;
		boolean auditConnection = false;

		// Save logs to Reports Audit
		if(this.migApp.getAuditFlag())
		{
			auditConnection = false;
			Vector data = new Vector();
			String comment = migApp.getCommentText();
			int id = 0;
			File log = null;
			Integer cnx = null;

			// set a temporary audit connection
			try
			{
				// fall back to the application's audit connection when updating WID/CUID data
				if(auditCnx == null && migApp.getupdateWidCuidFlag())
					auditCnx = migApp.getAuditConn();
				else if(auditCnx == null)
					throw new Exception();
				migApp.addConnection(auditCnx.getNetworkLayer(), auditCnx.getDbName(), auditCnx.getConnectString(), auditCnx.getParamString());

				logger.info("Audit connection: " + auditCnx.getName() + ", " + auditCnx.getNetworkLayer() + ", " + auditCnx.getDbName() + ", " + auditCnx.getConnectString() + ", " + auditCnx.getParamString());

				// The connection registered above is then referred to by id 0 in updateWidCuidData
				// and insertData.
				cnx = new Integer(0);
				auditConnection = true;
			}
			catch(Exception e)
			{
				auditConnection = false;
				MigrationUtilities.error(migTool, LocMessages.label("MIGTOOL_ERRMSG_AUDITCONNECTION"), e);

				// Marks the page as not modified after a connection failure; the per-document logs
				// are still collected below.
				this.setModified(false);
			}

			// Each document whose log file exists adds its log to data. saveResult takes the
			// current id and returns the one to use next, so ids run on across documents. A
			// failure for one document is logged, and the loop goes on with the next.
			for(int i=0; i<n; i++)
			{
				log = null;
				try
				{
					log = migApp.getLogFile(t.docs[i]);
					if(log.exists())
					{
							id = migApp.saveResult(log.getAbsolutePath(), data, id, t.docs[i].m_sAuthor, t.docs[i].m_sParentFolder, t.docs[i].m_categories, t.docs[i].m_cuid.toString(),
                            migApp.getWidCuid(t.docs[i].m_iDocId).toString(), comment);
                    }
				}
				catch(Exception e)
				{

                    if (log != null)
                        logger.error(log.getAbsolutePath());

					e.printStackTrace();
				}
			}

			try
			{
				if(migApp.getupdateWidCuidFlag())
				{
					// When no connection was set up, cnx is null and this call throws. The catch
					// reports the error and still clears the flag, so the update is never retried.
					migApp.updateWidCuidData(cnx.longValue());
					migApp.setupdateWidCuidFlag(false);
				}
			}catch(Exception e)
			{
				MigrationUtilities.error(migTool, "MIGTOOL_ERRMSG_UNKNOWN", e);
				migApp.setupdateWidCuidFlag(false);
			}

			try
			{
				// Rows are inserted only when a connection was set up; the boolean tells
				// insertData whether the delete-yes choice is selected.
				if(auditConnection)
					migApp.insertData(cnx.longValue(), data, subChoicesRadio[0].isSelected());
			}
			catch(Exception e)
			{
				// After an insert failure, auditing is turned off and the controls are disabled,
				// just as when the check box is cleared, so the next run does not repeat the
				// failing insert.
				MigrationUtilities.error(migTool, "MIGTOOL_ERRMSG_UNKNOWN", e);
				checkBox.setSelected(false);
				migApp.setAuditFlag(false);
                connections.setEnabled(false);
                conRefresh.setEnabled(false);
                subChoicesRadio[0].setEnabled(false);
                subChoicesRadio[1].setEnabled(false);
                commentText.setEnabled(false);
                commentText.setOpaque(false);
				this.setModified(false);
			}
		}

		// Stores true only when an audit connection was set up on this call; when the audit flag
		// is off this is always false.
		migTool.setData(getID(), new Boolean(auditConnection));
    }


    public void actionPerformed(ActionEvent e)
    {
        String cmdName = e.getActionCommand();
        if (cmdName.equals("CHOOSE_AUDIT"))
        {
            if (checkBox.isSelected())
            {
                connections.setEnabled(true);
                conRefresh.setEnabled(true);
                subChoicesRadio[0].setEnabled(true);
                subChoicesRadio[1].setEnabled(true);
			    // Ticking the box selects delete-no as the default; clearing it below removes that
			    // selection and the comment.
			    subChoicesRadio[1].setSelected(true);
                commentText.setEnabled(true);
                commentText.setOpaque(true);

				migApp.setAuditFlag(true);
            }
            else
            {
                connections.setEnabled(false);
                conRefresh.setEnabled(false);
                subChoicesRadio[0].setEnabled(false);
                subChoicesRadio[1].setEnabled(false);
			    subChoicesRadio[1].setSelected(false);
                commentText.setEnabled(false);
                commentText.setOpaque(false);
                commentText.setText("");

				migApp.setAuditFlag(false);
            }

		}
		else if(cmdName.equals("SelectConnection"))
		{
			// Finds the chosen name in list case-insensitively, and the first match wins. With two
			// connections whose names differ only in case, the one listed first is used.
			String item = (String)connections.getSelectedItem();

			if(item != null)
			{
				CCIS con;

				for(int i=0; i<list.size(); i++)
				{
					con = (CCIS)list.get(i);
					if(con.getName().equalsIgnoreCase(item))
					{
						auditCnx = (CCIS)list.get(i);

						this.migApp.setAuditConn(auditCnx);
						this.setModified(true);
						// Returning here skips the final setModified call, which is already done
						// just above.
						return;
					}
				}

				// A name with no match, such as the "none" or "no connection" entry, clears the
				// audit connection without telling the application.
				auditCnx = null;
			}
			else
			{
				auditCnx = null;
			}
		}
		else if(cmdName.equals("Refresh"))
		{
			getConnections();
		}

		this.setModified(true);
    }




}
