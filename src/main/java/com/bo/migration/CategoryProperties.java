/*
 * Shows a modal, fixed-size dialog listing six properties of one Category as label and value rows,
 * dismissed with its OK button.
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

public class CategoryProperties extends JDialog implements ActionListener
{
	private final static String	OK = "OK";

	public CategoryProperties(JFrame f, Category cat)
	{
		super(f, true);

		setTitle(LocMessages.label("MIGTOOL_CATPROP_TITLE"));
		setDefaultCloseOperation(javax.swing.WindowConstants.HIDE_ON_CLOSE);
		Container c = getContentPane();
		((JComponent)c).setBorder(new EmptyBorder(10, 10, 10, 10));
		c.setLayout(new BorderLayout());
		JPanel p = new JPanel(new BorderLayout(8, 4));
		p.setOpaque(false);
		c.add(p, BorderLayout.CENTER);
		// Labels go in a six-row grid on the west and values in a matching six-row grid in the
		// center, so row n of each lines up; adding a property means changing both grids and both
		// row counts.
		JPanel pp = new JPanel(new GridLayout(6, 1));
		pp.setOpaque(false);
		
		pp.add(new JLabel(LocMessages.label("MIGTOOL_CATPROP_ID")));
		pp.add(new JLabel(LocMessages.label("MIGTOOL_CATPROP_NAME")));
		pp.add(new JLabel(LocMessages.label("MIGTOOL_CATPROP_DATE")));
		pp.add(new JLabel(LocMessages.label("MIGTOOL_CATPROP_OWNERID")));
		pp.add(new JLabel(LocMessages.label("MIGTOOL_CATPROP_OWNERNAME")));
		pp.add(new JLabel(LocMessages.label("MIGTOOL_CATPROP_DOCCOUNT")));
		p.add(pp, BorderLayout.WEST);
		pp = new JPanel(new GridLayout(6, 1));
		pp.setOpaque(false);

		pp.add(new JLabel(String.valueOf(cat.m_iCatId)));
		pp.add(new JLabel(cat.m_sName));
		// The category's creation date must be non-null, or the constructor throws
		// NullPointerException.
		pp.add(new JLabel(cat.getCreationDate().toString()));
		pp.add(new JLabel(String.valueOf(cat.m_iOwnerId)));
		pp.add(new JLabel(cat.m_sOwnerName));
		pp.add(new JLabel(String.valueOf(cat.m_iDocCount)));
		p.add(pp, BorderLayout.CENTER);
		p = new JPanel(new BorderLayout());
		p.setOpaque(false);
		pp = new JPanel(new FlowLayout());
		pp.setOpaque(false);
		JButton b = new JButton(LocMessages.label("MIGTOOL_OK"));
		b.setActionCommand(OK);
		b.addActionListener(this);
		pp.add(b);
		// The button's panel sits on the east side of the bottom panel, placing OK at the lower
		// right.
		p.add(pp, BorderLayout.EAST);
		c.add(p, BorderLayout.SOUTH);
		setResizable(false);
		pack();
	}

	public void actionPerformed(ActionEvent e)
	{
		// Any action hides the dialog; the OK button is the only source registered, and with
		// HIDE_ON_CLOSE the dialog is hidden, not disposed.
		setVisible(false);
	}
}
