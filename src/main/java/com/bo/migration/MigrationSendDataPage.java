/*
 * A wizard page where the user picks yes or no, enters a comment and may tick a box to view a
 * report. On leaving, exitAction takes the migration thread stored under "SELECT_PAGE_SUB" and
 * passes each document's existing log file to saveResult, which collects rows into one Vector. It
 * then inserts them in one call through the audit connection, if one was opened. The settings
 * button and the ticked report box both use PortalAccess.
 */
package com.bo.migration;

import com.bo.repo_proxy.serialization.DataConnection;
import com.bo.repo_proxy.serialization.ObjectIdentifier;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Properties;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import org.apache.log4j.Logger;

public class MigrationSendDataPage extends MigrationPage implements ActionListener {
	
	public static final String SEND_PAGE_ID = "SEND_PAGE";
	private static final String INFOVIEW = "INFOVIEW";
	
	private JTextField m_comment;
	private JRadioButton m_yes, m_no;
	private JCheckBox m_view;
	private MigrationApp m_migapp;
	private MigrationTool m_migtool;
	private static Logger m_logger = Logger.getLogger(MigrationSendDataPage.class);

	/**
	 * Data send page
	 */
	
	public MigrationSendDataPage(MigrationTool migtool, MigrationApp migapp) {
		super(SEND_PAGE_ID);
		m_migapp = migapp;
		m_migtool = migtool;
		JPanel main = new JPanel(new BorderLayout());
		setContent(main);
		// Seven rows match the seven components added below: a label, two radio buttons, a blank
		// spacer, a label, the comment field and a second spacer.
		JPanel p = new JPanel(new GridLayout(7, 1, 8, 8));
		p.setOpaque(false);
		main.add(p, BorderLayout.NORTH);
		p.add(new JLabel(LocMessages.label("MIGTOOL_LOGS_FLUSH")));
		p.add(m_yes = new JRadioButton(LocMessages.label("MIGTOOL_YES")));
		p.add(m_no = new JRadioButton(LocMessages.label("MIGTOOL_NO")));
		// "No" starts selected, so insertData receives false unless the user picks "Yes".
		m_no.setSelected(true);
		ButtonGroup bg = new ButtonGroup();
		bg.add(m_yes);
		bg.add(m_no);
		m_yes.setOpaque(false);
		m_no.setOpaque(false);
		p.add(new JLabel(" "));
		p.add(new JLabel(LocMessages.label("MIGTOOL_LOGS_PARAM")));
		p.add(m_comment = new JTextField());
		p.add(new JLabel(" "));
		
		JPanel p0 = new JPanel(new BorderLayout(8, 8));
		p0.setOpaque(false);
		m_view = new JCheckBox(LocMessages.label("MIGTOOL_VIEW_REPORT"));
		m_view.setOpaque(false);
        m_view.setSelected(false);
        m_view.setAlignmentX(Component.LEFT_ALIGNMENT);
        p0.add(m_view, BorderLayout.NORTH);

        JButton b = new JButton(LocMessages.label("MIGTOOL_INFOVIEW_SETTINGS"));
        b.setActionCommand(INFOVIEW);
        b.addActionListener(this);
        JPanel p1 = new JPanel(new FlowLayout());
		p1.setOpaque(false);
		p1.add(b);
        p0.add(p1, BorderLayout.WEST);

        main.add(p0, BorderLayout.SOUTH);
	}

	/**
	 * By default, select the last connection used
	 * @return Integer
	 */
	
	private Integer getConnection() {
		// Returns the index of the saved LOG_CNX_NAME in the connection list, or 0 when the
		// property is missing or unmatched. If the list cannot be read it holds one empty string,
		// so the result is 0. With list {"a","b"} and the property "b", the result is 1. The loop
		// has no break, so if a name appears twice the last index wins.
		String [] list;
		try {
			list = m_migapp.getConnections();
		}
		catch(Exception e) {
			e.printStackTrace();
			list = new String[] {""};
		}
		Properties p = MigrationUtilities.loadProperties();
		String s = (String)p.get("LOG_CNX_NAME");
		int cnx = -1;
		for (int i = 0; s != null && i < list.length; i++)
			if (s.equals(list[i]))
				cnx = i;
		if (cnx == -1)
			cnx = 0; 
		return new Integer(cnx);
	}
	
	@Override
	public void exitAction() {
		Vector data = new Vector();
		MigrationThread t = (MigrationThread)m_migtool.getData("SELECT_PAGE_SUB");
		int n = t.docs.length;
		// Each saveResult call gets the id returned by the previous one, so ids continue across
		// documents.
		int id = 0;
		boolean err = false;
		Exception last = null;
		String comment = m_comment.getText();
		File log = null;
		DataConnection auditCnx = null;
		
			Integer cnx = null;
			try {
				cnx = m_migapp.getAuditConnection();
				if (cnx != null) {
					// The audit connection is looked up by its id and registered locally with
					// addConnection, so insertData can reach it by a local index.
					auditCnx = m_migapp.getRepositoryProxy().getConnectionFacade().getConnection(m_migapp.getLogonTokenSource(), new ObjectIdentifier(cnx.intValue()), false);
					m_migapp.addConnection(auditCnx.networkLayer, auditCnx.rdbmsName, auditCnx.connect, auditCnx.param);
					m_logger.info("Audit connection: " + auditCnx.name + ", " + auditCnx.networkLayer + ", " + auditCnx.rdbmsName + ", " + auditCnx.connect + ", " + auditCnx.param);
					cnx = new Integer(0); // new universe is always set at pos #0
				}
			} catch (Exception e) {
				// The error is reported, but logs are still gathered below; with no connection
				// nothing is inserted.
				cnx = null;
				MigrationUtilities.error(m_migtool, LocMessages.label("MIGTOOL_ERRMSG_AUDITCONNECTION"), e);
			}
			// Each document is handled in its own try, so one failing log does not stop the rest.
			// Documents whose log file does not exist are skipped.
			for (int i = 0; i < n; i++) {
				// Reset on each pass, so a failure inside getLogFile never logs the previous
				// document's path.
				log = null;
				try {
					log = m_migapp.getLogFile(t.docs[i]);
					if (log.exists()) {
						id = m_migapp.saveResult(
							log.getAbsolutePath(),
							data,
							id,
							t.docs[i].m_sAuthor,
							t.docs[i].m_sParentFolder,
							t.docs[i].m_categories,
							new Integer(t.docs[i].m_iDocId).toString(),
							new Integer(m_migapp.getConvertedWidId(t.docs[i].m_iDocId)).toString(),
							comment);
					}
				} catch (Exception ex) {
					if (log != null)
						m_logger.error(log.getAbsolutePath());
					ex.printStackTrace();
					last = ex;
				}
			}
			try {
				// All documents' rows are inserted in one call, after the loop ends.
				if (cnx != null)
					m_migapp.insertData(cnx.longValue(), data, m_yes.isSelected());
			} catch (Exception ex) {
				MigrationUtilities.error(m_migtool, "MIGTOOL_ERRMSG_UNKNOWN", ex);
				err = true;
			}
		// The report opens only when insertData did not throw. With no audit connection, err stays
		// false, so the report can still open.
		if (!err && m_view.isSelected()) {
			PortalAccess pa = new PortalAccess(m_migtool, m_migapp, false, null);
			BrowserControl.displayURL(pa.getURL());
		}
	}

	/**
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		// Only the settings button sets this command and registers this listener.
		if(e.getActionCommand().equals(INFOVIEW)) {
			PortalAccess pa = new PortalAccess(m_migtool, m_migapp, false, null);
			MigrationUtilities.center(m_migtool, pa);
			pa.setVisible(true);
        }
	}
}
