package com.bo.migration;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.border.EmptyBorder;

/**
 * The Alert dialog is a simple modal dialog that contains an icon, a
 * message and one, two or three buttons with OK, ALL and CANCEL.
 */
public class MigrationAlert extends JDialog implements ActionListener {

	
	/**
	 * Information message type.
	 */
	public static final int INFORMATION = 0;

	/**
	 * Warning message type.
	 */
	public static final int WARNING = 1;

	/**
	 * Error message type.
	 */
	public static final int ERROR = 2;

	/**
	 * Question message type.
	 */
	public static final int QUESTION = 3;

	/**
	 * CANCEL choice.
	 */
	public static final int CANCEL = 0;

	/**
	 * OK choice.
	 */
	public static final int OK = 1;

	/**
	 * ALL choice.
	 */
	public static final int ALL = 2;

	/**
	 * CANCEL command.
	 */
	public static final String CHOICE_CANCEL = "CANCEL";
	
	/**
	 * OK command.
	 */
	public static final String CHOICE_OK    = "OK";
	
	/**
	 * ALL command.
	 */
	public static final String CHOICE_ALL   = "ALL";

	/**
	 * The dialog icons
	 */
	private static final String[] ICONS = {
		"information",
		"warning",
		"critical",
		"question"
	};

	/**
	 * The choice
	 */
	private int m_choice;

	/**
	 * Constructs a modal <code><b>Alert</b></code> dialog
	 * 
	 */
	public MigrationAlert(Frame parent, String title, String msg, int type,
			String ok, String all, String cancel) {
		// The true argument makes the dialog modal.
		super(parent, title, true);
		init(msg, type, ok, all, cancel);
	}

	/**
	 * Constructs a modal <code><b>Alert</b></code> dialog
	 * 
	 */
	public MigrationAlert(Dialog parent, String title, String msg, int type,
			String ok, String all, String cancel) {
		super(parent, title, true);
		init(msg, type, ok, all, cancel);
	}

	/**
	 * Initialize the dialog
	 */
	private void init(String msg, int type, String ok, String all, String cancel) {

		// Content panel
		Container contentPane = getContentPane();
		((JComponent) contentPane).setBorder(new EmptyBorder(10, 10, 5, 10));
		contentPane.setLayout(new BorderLayout(8, 8));
		JPanel p = new JPanel(new BorderLayout());
		p.setOpaque(MigrationUtilities.opaqueValue);
		// Button panel
		JPanel buttonPanel = new JPanel(new FlowLayout());
		buttonPanel.setOpaque(MigrationUtilities.opaqueValue);
		// Ok
		JButton button = new JButton(ok);
		button.setActionCommand(CHOICE_OK);
		button.addActionListener(this);
		buttonPanel.add(button);
		// All
		if (all != null) {
			button = new JButton(all);
			button.setActionCommand(CHOICE_ALL);
			button.addActionListener(this);
			buttonPanel.add(button);
		}
		// Cancel
		if (cancel != null) {
			button = new JButton(cancel);
			button.setActionCommand(CHOICE_CANCEL);
			button.addActionListener(this);
			buttonPanel.add(button);
		}
		// Placing the buttons in EAST of a full-width SOUTH panel aligns them to the right.
		p.add(buttonPanel, BorderLayout.EAST);
		contentPane.add(p, BorderLayout.SOUTH);
		// Text
		JTextArea jta = new JTextArea(msg);
		JLabel lmsg = new JLabel(msg);
		jta.setColumns(40);
		jta.setLineWrap(true);
		jta.setWrapStyleWord(true);
		jta.setOpaque(MigrationUtilities.opaqueValue);
		 jta.setEditable(false);
		contentPane.add(jta, BorderLayout.CENTER);
		// Icon
		p = new JPanel(new BorderLayout());
		// The type picks the icon by index, so ICONS must stay in the same order as INFORMATION,
		// WARNING, ERROR and QUESTION; a type outside 0 to 3 throws
		// ArrayIndexOutOfBoundsException.
		p.add(new JLabel(MigrationUtilities.getIcon(ICONS[type] + ".gif")), BorderLayout.NORTH);
		contentPane.add(p, BorderLayout.WEST);
		// Set the preferred size
		pack();
		Dimension size = getSize();
		Dimension textSize = jta.getSize();
		Dimension preferredSize = jta.getPreferredSize();
		if (textSize.height < preferredSize.height) {
			size.height += (preferredSize.height - textSize.height);
			setSize(size);
		}
		setResizable(false);
		// Disable the close button
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
	}

	/**
	 * Get the selected choice.
	 * 
	 * @return the selected choice.
	 */
	public int getChoice() {
		return m_choice;
	}

	/** 
	 * The user interaction is handled in this method. According to the clicked
	 * option, this method will set the m_choice accordingly.
	 * 
	 * @param e the event that is fired. This defines what option in the dialog
	 * is clicked.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		String command = e.getActionCommand();
		// Any command other than OK or ALL counts as CANCEL. Before a click, m_choice keeps its
		// default 0, which equals CANCEL.
		if (command.equals(CHOICE_OK))
			m_choice = OK;
		else if (command.equals(CHOICE_ALL))
			m_choice = ALL;
		else
			m_choice = CANCEL;
		// Hiding the modal dialog returns control to the caller's setVisible(true), which then
		// reads the choice.
		setVisible(false);
	}

	/**
	 * Pops up a modal alert with an OK button.
	 * 
	 * @param parent the window to which this window belongs.
	 * @param title the dialog title.
	 * @param msg the warning message.
	 */
	public static void warning(Window parent, String title, String msg) {
		MigrationAlert alert;
		// Any parent that is not a Dialog is cast to Frame, so a Window of another kind throws
		// ClassCastException. A null parent passes the cast.
		if (parent instanceof Dialog) {
			alert = new MigrationAlert((Dialog) parent, title, msg, WARNING,
					LocMessages.label("MIGTOOL_OK"), null, null);
		} else {
			alert = new MigrationAlert((Frame) parent, title, msg, WARNING,
					LocMessages.label("MIGTOOL_OK"), null, null);
		}
		MigrationUtilities.center(parent, alert);
		alert.setVisible(true);
		alert.dispose();
	}

	/**
	 * Pops up a modal alert with an OK button.
	 * 
	 * @param parent the window to which this window belongs.
	 * @param title the dialog title.
	 * @param msg the information message.
	 */
	public static void information(Window parent, String title, String msg) {
		MigrationAlert alert;
		if (parent instanceof Dialog) {
			alert = new MigrationAlert((Dialog) parent, title, msg, INFORMATION,
					LocMessages.label("MIGTOOL_OK"), null, null);
		} else {
			alert = new MigrationAlert((Frame) parent, title, msg, INFORMATION,
					LocMessages.label("MIGTOOL_OK"), null, null);
		}
		MigrationUtilities.center(parent, alert);
		alert.setVisible(true);
		alert.dispose();
	}

	/**
	 * Pops up a modal alert with an OK button.
	 * 
	 * @param parent the window to which this window belongs.
	 * @param title the dialog title.
	 * @param msg the error message.
	 */
	public static void error(Window parent, String title, String msg) {
		MigrationAlert alert;
		if (parent instanceof Dialog) {
			alert = new MigrationAlert((Dialog) parent, title, msg, ERROR,
					LocMessages.label("MIGTOOL_OK"), null, null);
		} else {
			alert = new MigrationAlert((Frame) parent, title, msg, ERROR,
					LocMessages.label("MIGTOOL_OK"), null, null);
		}
		MigrationUtilities.center(parent, alert);
		alert.setVisible(true);
		alert.dispose();
	}

	/**
	 * Pops up a modal alert with OK, ALL and CANCEL buttons.
	 * 
	 * @param parent the window to which this window belongs.
	 * @param title the dialog title.
	 * @param msg the question message.
	 */
	public static int question(Window parent, String title, String msg,
			String yes, String all, String no) {
		MigrationAlert alert;
		if (parent instanceof Dialog) {
			alert = new MigrationAlert((Dialog) parent, title, msg, QUESTION,
					yes, all, no);
		} else {
			alert = new MigrationAlert((Frame) parent, title, msg, QUESTION,
					yes, all, no);
		}
		MigrationUtilities.center(parent, alert);
		// The dialog is modal, so this call blocks until a button hides it.
		alert.setVisible(true);
		alert.dispose();
		// Returns OK, ALL or CANCEL, depending on the button that was clicked.
		return alert.getChoice();
	}
}
