/*
 * Shows a modal dialog that reports, for each document, whether it succeeded or failed. Failed
 * rows get a button that opens an error window for that row's exception. The docs and result
 * arrays are read in parallel by index. The OK button only hides the dialog.
 */
package com.bo.migration;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class ReportWindow extends JDialog implements ActionListener
{
	private static final String OK = "OK";
	/**
	 * The row index is appended to this prefix, for example "VIEWLOG_3", and read back in
	 * actionPerformed.
	 */
	private static final String VIEWLOG = "VIEWLOG_";

	private Exception[] m_result;
	private JFrame		m_parent;

	/**
	 * A null result[i] means docs[i] succeeded. result needs at least docs.length entries.
	 */
	public ReportWindow(JFrame f, Document[] docs, Exception[] result)
	{
		super(f, true);
		m_parent = f;
		m_result = result;

		Container c = getContentPane();
		c.setLayout(new BorderLayout());

		JPanel p = new JPanel(new BorderLayout(8, 4));
		String success = LocMessages.label("MIGTOOL_SUCCESS");
		String failed = LocMessages.label("MIGTOOL_FAILED");
		String viewlog = LocMessages.label("MIGTOOL_REPORT_VIEWLOG");
		// Three one-column grids with one row per document sit west, center and east, so each
		// name, status and button line up on the same row.
		JPanel pp = new JPanel(new GridLayout(docs.length, 1));
		p.add(pp, BorderLayout.WEST);
		for (int i = 0; i < docs.length; i++)
			pp.add(new JLabel(docs[i].m_sName));		

		pp = new JPanel(new GridLayout(docs.length, 1));
		p.add(pp, BorderLayout.CENTER);
		for (int i = 0; i < docs.length; i++)
			pp.add(new JLabel(result[i] == null ? success: failed));

		pp = new JPanel(new GridLayout(docs.length, 1));
		p.add(pp, BorderLayout.EAST);
		for (int i = 0; i < docs.length; i++)
		{
			if (result[i] == null)
				pp.add(new JLabel(""));
			else
			{
				JButton b = new JButton(viewlog);
				b.setActionCommand(VIEWLOG + String.valueOf(i));
				b.addActionListener(this);
				pp.add(b);
			}
		}

		pp = new JPanel(new BorderLayout());
		pp.add(p, BorderLayout.NORTH);
		c.add(new JScrollPane(pp), BorderLayout.CENTER);

		p = new JPanel(new BorderLayout());
		pp = new JPanel(new FlowLayout());

		JButton b = new JButton(LocMessages.label("MIGTOOL_OK"));
		b.setActionCommand(OK);
		b.addActionListener(this);
		pp.add(b);

		p.add(pp, BorderLayout.EAST);
		c.add(p, BorderLayout.SOUTH);

		pack();
		Dimension d = getSize();
		// Sets a minimum size of 400 by 300 after pack.
		d.width = Math.max(d.width, 400);
		d.height = Math.max(d.height, 300);
		setSize(d);
		setResizable(false);
	}

	public void actionPerformed(ActionEvent e)
	{
		String ac = e.getActionCommand();
		if (ac.equals(OK))
		{
			setVisible(false);
			return;
		}

		// Any command other than OK comes from a view-log button. The digits after the last
		// underscore give the row, so "VIEWLOG_3" gives 3.
		int i = Integer.valueOf(ac.substring(ac.lastIndexOf('_') + 1));
		ErrorWindow w = new ErrorWindow(m_parent, m_result[i].getMessage(), m_result[i]);
		MigrationUtilities.center(m_parent, w);
		w.setVisible(true);
	}
}
