/*
 * Modal error dialog that shows a localized message for a code beside a critical icon, with
 * Details and OK buttons. The stack trace is rendered to text once in the constructor and held in
 * a scroll pane that Details attaches to or removes from the content pane; OK only hides the
 * dialog.
 */
package com.bo.migration;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.PrintWriter;
import java.io.StringWriter;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.EmptyBorder;

public class ErrorWindow extends JDialog implements ActionListener {
	private static String OK = "OK";

	private static String DETAILS = "DETAILS";

	private JScrollPane m_details;

	private boolean m_bDet;

	private JButton b_detail;

	private JButton b_ok;

	public ErrorWindow(JFrame f, String code, Exception e) {
		super(f, true);
		setTitle(LocMessages.label("MIGTOOL_WINDOW_TITLE"));
		Container c = getContentPane();
		c.setLayout(new BorderLayout(8, 8));
		((JComponent) c).setBorder(new EmptyBorder(12, 12, 12, 12));
		JPanel p = new JPanel(new BorderLayout(8, 8));
		p.setOpaque(false);
		JLabel img = new JLabel(MigrationUtilities.getIcon("critical.gif"));
		p.add(img, BorderLayout.WEST);
		JTextArea lblMsg = new JTextArea(LocMessages.label(code));
		lblMsg.setLineWrap(true);
		lblMsg.setWrapStyleWord(true);
		// The fixed 350x40 preferred size makes the message wrap by word inside that box rather
		// than widen the dialog.
		lblMsg.setPreferredSize(new Dimension(350, 40));
		lblMsg.setEditable(false);
		lblMsg.setFont(getFont());
		lblMsg.setBackground(getContentPane().getBackground());
		p.add(lblMsg, BorderLayout.CENTER);
		c.add(p, BorderLayout.NORTH);
		p = new JPanel(new BorderLayout(8, 8));
		p.setOpaque(false);
		c.add(p, BorderLayout.SOUTH);
		JPanel pp = new JPanel(new FlowLayout());
		pp.setOpaque(false);
		p.add(pp, BorderLayout.EAST);
		b_detail = new JButton(LocMessages.label("MIGTOOL_SHOW_DETAILS")
				+ " >>");
		b_detail.setActionCommand(DETAILS);
		b_detail.addActionListener(this);
		pp.add(b_detail);
		b_ok = new JButton(LocMessages.label("MIGTOOL_OK"));
		b_ok.setActionCommand(OK);
		b_ok.addActionListener(this);
		pp.add(b_ok);
		setDefaultCloseOperation(HIDE_ON_CLOSE);
		pack();
		Dimension d = getSize();
		// After pack the width is capped at 500 pixels; the height is kept.
		d.width = Math.min(d.width, 500);
		setSize(d);
		setResizable(false);
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		e.printStackTrace(pw);
		pw.flush();
		m_details = new JScrollPane(new JTextArea(sw.toString()));
		m_bDet = false;

	}

	public void actionPerformed(ActionEvent e) {
		String ac = e.getActionCommand();
		if (ac.equals(DETAILS)) {
			// The caption is swapped by comparing it with the localized show and hide labels plus
			// their arrows, while m_bDet flips on every click regardless of the caption.
			if (b_detail.getText().equals(
					LocMessages.label("MIGTOOL_SHOW_DETAILS") + " >>")) {
				b_detail
						.setText(LocMessages.label("MIGTOOL_HIDE_DETAILS")
								+ " <<");
			} else if (b_detail.getText().equals(
					LocMessages.label("MIGTOOL_HIDE_DETAILS") + " <<")) {
				b_detail.setText(LocMessages.label("MIGTOOL_SHOW_DETAILS")
						+ " >>");
			}
			m_bDet = !m_bDet;
			if (m_bDet) {
				// Showing details sets the preferred size, capped at 500x300, instead of packing,
				// so a long trace scrolls inside the pane.
				getContentPane().add(m_details, BorderLayout.CENTER);
				Dimension d = getPreferredSize();
				d.width = Math.min(d.width, 500);
				d.height = Math.min(d.height, 300);
				setSize(d);
				MigrationUtilities.refresh(this, getContentPane());
			}

			else {
				// Removing the pane and packing shrinks the dialog back to the message and
				// buttons.
				getContentPane().remove(m_details);
				pack();
			}
			// getParent() is the JFrame passed to the constructor, cast to Window for
			// MigrationUtilities.center.
			MigrationUtilities.center((Window) getParent(), this);
		} else if (ac.equals(OK)) {
			setVisible(false);
		}

	}
}
