/*
 * Modal dialog that lists seven document properties in two parallel grid columns, with localized
 * labels on the left and values on the right, and closes with its OK button.
 */
package com.bo.migration;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class DocumentProperties extends JDialog implements ActionListener {
	private static final String OK = "OK";

	/**
	 * Each column adds exactly this many components, so label rows and value rows line up one to
	 * one.
	 */
	private static final int nbProperties = 7;

	public DocumentProperties(JFrame f, Document doc, MigrationApp migApp) {
		super(f, true);
		setTitle(LocMessages.label("MIGTOOL_DOCPROP_TITLE"));
		setDefaultCloseOperation(HIDE_ON_CLOSE);
		Container c = getContentPane();
		((JComponent) c).setBorder(new EmptyBorder(10, 10, 10, 10));
		c.setLayout(new BorderLayout());
		JPanel p = new JPanel(new BorderLayout(8, 4));
		p.setOpaque(false);
		c.add(p, BorderLayout.CENTER);
		JPanel pp = new JPanel(new GridLayout(nbProperties, 1));
		pp.setOpaque(false);
		// Property labels column
		pp.add(new JLabel(LocMessages.label("MIGTOOL_DOCPROP_ID")));
		pp.add(new JLabel(LocMessages.label("MIGTOOL_DOCPROP_NAME")));
		pp.add(new JLabel(LocMessages.label("MIGTOOL_DOCPROP_DATE")));
		pp.add(new JLabel(LocMessages.label("MIGTOOL_DOCPROP_OWNER")));
		pp.add(new JLabel(LocMessages.label("MIGTOOL_DOCPROP_SIZE")));
		pp.add(new JLabel(LocMessages.label("MIGTOOL_DOCPROP_COMMENTS")));
		pp.add(new JLabel(LocMessages.label("MIGTOOL_DOCPROP_KEYWORDS")));

		p.add(pp, BorderLayout.WEST);
		pp = new JPanel(new GridLayout(nbProperties, 1));
		pp.setOpaque(false);
		pp.add(new JLabel(String.valueOf(doc.m_iDocId)));
		pp.add(new JLabel(doc.m_sName));
		pp.add(new JLabel(doc.m_dDate.toString()));
		pp.add(new JLabel(doc.m_sAuthor));
		// Size, comments and keywords are read from this second lookup by docId, not from the doc
		// passed in.
		Document docuWithFullDetails = migApp.getDocument(doc.m_iDocId);
		// Integer division truncates: 1536 bytes shows as 1 kb, and anything under 1024 bytes
		// shows as 0 kb.
		pp.add(new JLabel((docuWithFullDetails.m_iSize / 1024) + " kb"));
		pp.add(new JLabel(docuWithFullDetails.m_sComments));
		pp.add(new JLabel(docuWithFullDetails.m_sKeywords));
		p.add(pp, BorderLayout.CENTER);
		p = new JPanel(new BorderLayout());
		p.setOpaque(false);
		pp = new JPanel(new FlowLayout());
		pp.setOpaque(false);
		JButton b = new JButton(LocMessages.label("MIGTOOL_OK"));
		b.setActionCommand(OK);
		b.addActionListener(this);
		pp.add(b);
		p.add(pp, BorderLayout.EAST);
		c.add(p, BorderLayout.SOUTH);
		setResizable(false);
		pack();

	}

	public void actionPerformed(ActionEvent e) {
		// Hides the dialog for any action; only the OK button is registered, and HIDE_ON_CLOSE
		// also hides the dialog rather than disposing it on window close.
		setVisible(false);
	}
}
