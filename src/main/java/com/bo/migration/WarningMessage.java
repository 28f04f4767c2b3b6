/*
 * Shows a modal Yes/No dialog with a warning icon beside the message and records which button was
 * pressed. A button press maps its action command to an int constant of the nested
 * MigrationConstants.OVERWRITE class, then hides the dialog. A caller that makes the dialog
 * visible waits until then and can read the result through getChoice.
 */
package com.bo.migration;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

/** modal dialog asking the user for a yes/no confirmation */
public class WarningMessage extends JDialog implements ActionListener
{
	private static String YES = LocMessages.label("MIGTOOL_YES");
	private static String NO = LocMessages.label("MIGTOOL_NO");
	
	private int m_choice;

	public WarningMessage(JFrame f, String warningMessage)
	{
		// Passing true makes the dialog modal, blocking input to the owner frame until the dialog
		// is hidden.
		super(f, true);
		setTitle(LocMessages.label("MIGTOOL_ALERT_OPEN_TITLE"));		
		Container c = getContentPane();
		c.setLayout(new BorderLayout(8,8));
		((JComponent)c).setBorder(new EmptyBorder(10,10,10,10));
		JPanel p = new JPanel(new BorderLayout(8,8));
		p.setOpaque(MigrationUtilities.opaqueValue);
		PanelImage pi = new PanelImage(MigrationUtilities.getIcon("warning.gif"));
		pi.setOpaque(MigrationUtilities.opaqueValue);		
		p.add(pi, BorderLayout.WEST);
		p.add(new JLabel(warningMessage),BorderLayout.CENTER); 
		c.add(p, BorderLayout.NORTH);
		p = new JPanel(new BorderLayout(8,8));
		p.setOpaque(MigrationUtilities.opaqueValue);
		c.add(p, BorderLayout.SOUTH);
		JPanel pp = new JPanel(new FlowLayout());
		pp.setOpaque(MigrationUtilities.opaqueValue);
		p.add(pp, BorderLayout.EAST);
		JButton b;
		b = new JButton(YES);
		b.setActionCommand("YES");
		b.addActionListener(this);
		pp.add(b);
		b = new JButton(NO);
		b.setActionCommand("NO");
		b.addActionListener(this);
		pp.add(b);
		// Closing the window only hides it, so m_choice keeps its previous value, which starts at
		// 0.
		setDefaultCloseOperation(HIDE_ON_CLOSE);
		pack();
		Dimension d = getSize();
		// Width is capped at 350 pixels after pack, while the packed height stays.
		d.width = Math.min(d.width, 350);
		setSize(d);
		setResizable(false);
	}

	public void actionPerformed(ActionEvent e)
	{
		// "YES" and "NO" are read by reflection as static int fields of
		// MigrationConstants.OVERWRITE; if the lookup fails, the trace is printed and the earlier
		// choice is kept.
		try
		{
			//the action command names a constant of MigrationConstants.OVERWRITE
			m_choice = Class.forName(MigrationConstants.class.getName() + "$OVERWRITE").getField(
					e.getActionCommand()).getInt(null);
		}
		catch (Exception e1)
		{
		    e1.printStackTrace();
		}
		// Hiding returns control to the code that made the modal dialog visible.
		setVisible(false);
	}
	public int getChoice()
	{
		return m_choice;
	}
}
