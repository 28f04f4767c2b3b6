/*
 * Modal dialog offering radio-button choices and optional checkbox or text-field parameters, with
 * a confirm and a cancel button. The chosen index tracks the radio buttons and becomes -1 on
 * cancel; callers read getChoice and getParam once the dialog is hidden.
 */
package com.bo.migration;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

public class MigrationSelection extends JDialog implements ActionListener {
	private static final String OK = "OK";
	private static final String CANCEL = "CANCEL";
	
	private ButtonGroup m_group;
	/**
	 * Index of the selected radio button; it starts as current and is set to -1 by Cancel.
	 */
	private int m_iChoice;
	private JComponent[] m_params;
	
	public MigrationSelection(JFrame f, String title, String[] choices, String butLabel, int current) {
		this(f, title, choices, null, butLabel, current);
	}
	
	public MigrationSelection(JFrame f, String title, String[] choices, String[] params, String butLabel, int current) {
		super(f, true);
		setTitle(LocMessages.label(title));
		Container c = getContentPane();
		((JComponent)c).setBorder(new EmptyBorder(10,10,5,10));
		c.setLayout(new BorderLayout(4, 8));
		
		JPanel p = new JPanel(new BorderLayout());
		JPanel pp = new JPanel(new FlowLayout());
		JButton b = new JButton(LocMessages.label(butLabel));
		b.addActionListener(this);
		b.setActionCommand(OK);
		pp.add(b);
		b = new JButton(LocMessages.label("MIGTOOL_CANCEL"));
		b.addActionListener(this);
		b.setActionCommand(CANCEL);
		pp.add(b);
		
		p.add(pp, BorderLayout.EAST);
		c.add(p, BorderLayout.SOUTH);
		
		p = new JPanel(new BorderLayout(4, 4));
		c.add(p, BorderLayout.CENTER);
		
		pp = new JPanel(new GridLayout(choices.length, 1, 4, 4));
		m_group = new ButtonGroup();
		for(int i=0; i<choices.length; i++) {
			JRadioButton rb = new JRadioButton(LocMessages.label(choices[i]));
			// The index is used as the action command so actionPerformed can tell a radio click
			// apart from OK and CANCEL.
			rb.setActionCommand(String.valueOf(i));
			rb.addActionListener(this);
			m_group.add(rb);
			rb.setSelected(i == current);
			pp.add(rb);
		}
		// If current matches no button, none is shown as selected, but getChoice still returns
		// current until one is clicked.
		m_iChoice = current;
		p.add(pp, BorderLayout.NORTH);
		
		// each param is a type letter ('C' checkbox, 'S' text field) followed by its label key
		if(params != null) {
			int l = params.length;
			m_params = new JComponent[l];
			pp = new JPanel(new GridLayout(l, 1));
			for(int i=0; i<l; i++) {
				String lab = LocMessages.label(params[i].substring(1));
				JPanel pv = new JPanel(new BorderLayout());
				switch(params[i].charAt(0)) {
				case 'C':
					m_params[i] = new JCheckBox(lab);
					break;
				case 'S':
					pv.add(new JLabel(lab), BorderLayout.NORTH);
					m_params[i] = new JTextField();
				}
				pv.add(m_params[i], BorderLayout.CENTER);
				pp.add(pv);
			}
			JPanel p0 = new JPanel(new BorderLayout());
			p0.add(pp, BorderLayout.NORTH);
			p.add(p0, BorderLayout.CENTER);
		}
		
		// Packing after all components are added sizes the fixed-size dialog to fit them.
		setResizable(false);
		pack();
	}
	
	public int getChoice() { return m_iChoice; }
	/**
	 * Returns the field's text for an 'S' parameter and a Boolean for a 'C' parameter; it needs
	 * the constructor that takes params.
	 */
	public Object getParam(int i) {
		return (m_params[i] instanceof JTextField)?((JTextField)m_params[i]).getText():
			new Boolean(((JCheckBox)m_params[i]).isSelected());
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		String cmd = e.getActionCommand();
		// OK keeps the last radio choice, and Cancel overwrites it with -1; either one hides the
		// dialog so the caller can read the result.
		if(cmd.equals(OK) || cmd.equals(CANCEL)) {
			if(cmd.equals(CANCEL))
				m_iChoice = -1;
			setVisible(false);
		}
		else
			m_iChoice = cmd.charAt(0) - '0';
	}
}
