package com.bo.migration;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.util.Arrays;
import java.util.Comparator;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.border.EmptyBorder;

/**
 * Selection dialog to use for example to select which
 * connection to use to load the universe in the audit.
 */
public class MigrationCnxSelect extends JDialog
	implements ActionListener, Comparator
{
	private static final String OK = "OK";
	private static final String CANCEL = "CANCEL";
	/**
	 * Index into the list as passed, not as sorted; -1 until OK, and after Cancel or a close.
	 */
	private transient int m_iIdx = -1;

	private JComboBox m_cbList;
	private String[] m_list;

	public MigrationCnxSelect(JFrame f, String[] list)
	{
		super(f, true);
		setTitle(LocMessages.label("MIGTOOL_CNX_SELECT_TITLE"));

		Container c = getContentPane();
		((JComponent) c).setBorder(new EmptyBorder(10, 10, 5, 10));
		c.setLayout(new BorderLayout(8, 16));

		JPanel p = new JPanel(new BorderLayout(8, 8));
		c.add(p, BorderLayout.NORTH);

		JTextArea jta = new JTextArea(LocMessages.label("MIGTOOL_CNX_SELECT_EXPLAIN"));
		jta.setColumns(40);
		jta.setLineWrap(true);
		jta.setWrapStyleWord(true);
		jta.setOpaque(false);
		jta.setEditable(false);
		p.add(jta, BorderLayout.NORTH);

		JLabel l = new JLabel(LocMessages.label("MIGTOOL_CNX_SELECT"));
		p.add(l, BorderLayout.WEST);

		// The original order is copied first and the combo box shows a sorted clone, so the
		// caller's array keeps its order. OK maps the chosen name back to its index in the copy.
		m_list = new String[list.length];
		for (int i = 0; i < list.length; i++)
			m_list[i] = list[i];
		list = list.clone();
		Arrays.sort(list, this);
		m_cbList = new JComboBox(list);
		p.add(m_cbList, BorderLayout.CENTER);

		// The OK and CANCEL buttons
		p = new JPanel(new BorderLayout());
		JPanel pp = new JPanel(new FlowLayout());
		JButton b = new JButton(LocMessages.label("MIGTOOL_OK"));
		b.setActionCommand(OK);
		b.addActionListener(this);
		pp.add(b);

		if ((list != null) && (list.length>0)) {
			m_cbList.setSelectedIndex(0);
		}
		else {
			b.setEnabled(false);
		}

		b = new JButton(LocMessages.label("MIGTOOL_CANCEL"));
		b.setActionCommand(CANCEL);
		b.addActionListener(this);
		pp.add(b);

		p.add(pp, BorderLayout.EAST);
		c.add(p, BorderLayout.SOUTH);
		pack();
		setResizable(false);
	}

	public void actionPerformed(ActionEvent e)
	{
		String ac = e.getActionCommand();
		if (ac.equals(OK)) {
			String s = (String) m_cbList.getSelectedItem();
			// Linear search by name. With duplicate names the first match wins. For example, for
			// ["b", "A"] choosing "A" gives 1.
			for (m_iIdx = 0; !s.equals(m_list[m_iIdx]); m_iIdx++) ;
			setVisible(false);
		}
		else if (ac.equals(CANCEL)) {
			// -1 tells the caller no connection was chosen.
			m_iIdx = -1;
			setVisible(false);
		}
	}

	// Return the selected index
	public int getSelection()
	{
		return m_iIdx;
	}

	public int compare(Object o1, Object o2)
	{
		// Names differing only in case compare equal. Arrays.sort on objects is stable, so such
		// names keep their original relative order.
		return ((String) o1).compareToIgnoreCase((String) o2);
	}


	public void processEvent(AWTEvent e)
	{
		super.processEvent(e);

		//
		// When the window opens, show and hide the combo box popup once.
		//
		if (e.getID() == WindowEvent.WINDOW_OPENED) {
			m_cbList.showPopup();
			m_cbList.hidePopup();
		}
	}
}
