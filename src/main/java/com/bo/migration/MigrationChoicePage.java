/*
 * Builds a wizard page that asks one question with a set of mutually exclusive radio buttons under
 * an optional bold heading, and reports which one is picked. The constructor lays out the heading,
 * puts every button in one ButtonGroup and selects the first. getChoice turns the checked button
 * into its index, and getNextID maps that index to the page id that follows. Any click marks the
 * page modified.
 */
package com.bo.migration;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.border.EmptyBorder;

/**
 * Choice page.
 * Use a radio button group to let the user make a choice.
 * The first choice is selected initially, so one button is always checked.
 */
public abstract class MigrationChoicePage extends MigrationPage
	implements ActionListener
{
	/**
	 * Parallel to m_ids by index, so when ids is non-null it needs at least as many entries as
	 * choices.
	 */
	private JRadioButton[] m_choices;
	private String[] m_ids;

	public MigrationChoicePage(String id, String question, String[] choices, String[] ids)
	{
		super(id);
		m_ids = ids;

		//-----------------------------
		// Setup the main information panel.
		//-----------------------------
		JPanel main = new JPanel(new BorderLayout());
		if (question != null) {
			JPanel p = new JPanel(new BorderLayout(8, 8));
			JLabel l = new JLabel(LocMessages.label(question));
			l.setFont(new Font("Default", Font.BOLD, l.getFont().getSize() + 2));
			l.setBorder(new EmptyBorder(0, 24, 0, 0));
			p.add(l, BorderLayout.NORTH);
			p.add(new JSeparator());
			main.add(p, BorderLayout.NORTH);
		}

		JPanel p = new JPanel(new BorderLayout());
		p.setBorder(new EmptyBorder(8, 24, 0, 0));
		// One column with a row per choice; choices must hold at least one entry because the first
		// button is selected below.
		JPanel pp = new JPanel(new GridLayout(choices.length, 1, 4, 4));
		p.add(pp, BorderLayout.NORTH);
		main.add(p, BorderLayout.CENTER);

		ButtonGroup bg = new ButtonGroup();
		m_choices = new JRadioButton[choices.length];
		for (int i = 0; i < choices.length; i++) {
			m_choices[i] = new JRadioButton(LocMessages.label(choices[i]));
			// Every button shares one command, and actionPerformed does not read it.
			m_choices[i].setActionCommand("CHOICE");
			m_choices[i].addActionListener(this);
			bg.add(m_choices[i]);
			pp.add(m_choices[i]);
		}
		m_choices[0].setSelected(true);
		setContent(main);
	}

	public int getChoice()
	{
		// Returns -1 only if no button is checked, which the initial selection and the group
		// normally prevent.
		for (int i = 0; i < m_choices.length; i++)
			if (m_choices[i].isSelected()) return i;
		return -1;
	}

	public String getNextID()
	{
		if (m_ids == null) return null;
		// With choices {"A","B"}, ids {"P1","P2"} and the second button checked, this returns
		// "P2".
		return m_ids[getChoice()];
	}

	public void actionPerformed(ActionEvent e)
	{
		// Any click, even on the already checked button, flags the page as modified.
		setModified(true);
	}
}
