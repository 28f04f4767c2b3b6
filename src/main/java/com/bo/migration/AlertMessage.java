package com.bo.migration;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.border.EmptyBorder;

/**
 * This class is for providing a dialog to insert next disk. This is used only
 * in case of Source location selected is CDROM
 * 
 * 
 */
public class AlertMessage extends JDialog implements ActionListener {

	/*
	 * OK label
	 */
	private static String OK = LocMessages.label("MIGTOOL_OK");

	/*
	 * Reference to Migration Tool main class
	 */
	private MigrationApp migapp = null;

	/**
	 * Builds the dialog asking to insert the next CDROM/DVD.
	 * 
	 * @param f
	 *            : reference to JFRAME
	 * @param migapp
	 *            : reference to Migration Tool main class
	 * @param drive
	 *            : drive in which the disk is to be inserted
	 */

	public AlertMessage(JFrame f, MigrationApp migapp, String drive) {
		// Modal: the caller waits until the user confirms the disk is inserted.
		super(f, true);
		this.migapp = migapp;
		setTitle(LocMessages.label("MIGTOOL_ALERT_TITLE_FOR_CDROM"));

		Container c = getContentPane();
		((JComponent) c).setBorder(new EmptyBorder(10, 10, 10, 10));

		JPanel panel_main = new JPanel();
		panel_main.setLayout(new BoxLayout(panel_main, BoxLayout.Y_AXIS));
		panel_main.add(Box.createVerticalGlue());

		JPanel panel_1 = new JPanel();
		FlowLayout flow = new FlowLayout();
		flow.setHgap(25);
		panel_1.setLayout(flow);
		JLabel img = new JLabel(MigrationUtilities.getIcon("CD.gif"));
		Font def = getFont();
		// One point larger than the dialog's default font.
		Font f1 = new Font(def.getName(), def.getStyle(), def.getSize() + 1);

		JTextArea warning_mesg = new JTextArea(
				LocMessages.label("MIGTOOL_STAND_INSERT_DISK")+" "
						+ drive.substring(0, drive.length() - 1));
		warning_mesg.setLineWrap(true);
		warning_mesg.setFocusable(false);
		warning_mesg.setEditable(false);
		warning_mesg.setWrapStyleWord(true);
		warning_mesg.setBackground(this.getContentPane().getBackground());

		warning_mesg.setPreferredSize(new Dimension(250, 50));
		warning_mesg.setFont(f1);
		panel_1.add(img);
		panel_1.add(warning_mesg);
		panel_main.add(panel_1);

		JPanel panel_2 = new JPanel();
		// The same FlowLayout is shared with panel_1; FlowLayout keeps no per-container state.
		panel_2.setLayout(flow);

		JButton b1 = new JButton(OK);
		b1.setActionCommand("OK");
		b1.addActionListener(this);
		panel_2.add(b1);
		panel_main.add(panel_2);
		setDefaultCloseOperation(HIDE_ON_CLOSE);
		getContentPane().add(panel_main);
		pack();
		// A fixed 400x140 size replaces the packed size.
		this.setSize(400, 140);
		setResizable(false);
	}

	/**
	 * When OK is pressed,it will hide the current dailog
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		String cmd = e.getActionCommand();
		// Compares with the command set on the button, not its localized label.
		if ("OK".equalsIgnoreCase(cmd)) {
			setVisible(false);
		}
	}
}
