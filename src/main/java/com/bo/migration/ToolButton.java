/*
 * Turns an image into a 24-by-24 toolbar button. Clicks made while it is enabled send an
 * ActionEvent carrying the action string to the single listener given at construction. Hovering
 * draws a raised bevel, and selection draws a lowered bevel on a brightened background. Disabling
 * swaps in a gray copy of the icon, built once in the constructor.
 */
package com.bo.migration;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.GrayFilter;
import javax.swing.ImageIcon;
import javax.swing.border.EmptyBorder;
import javax.swing.border.SoftBevelBorder;

/** image which, when clicked, triggers the sending
 * of an event to the listener
 */
public class ToolButton extends PanelImage implements MouseListener
{
	private String m_action;
	private ActionListener m_listener;;
	private boolean m_enabled = true;
	private ImageIcon m_icon;
	private ImageIcon m_dicon;
	private boolean m_selected = false;
	private Color m_background;
	private final double FACTOR = 3.;

	public ToolButton(ImageIcon icon, String action, String toolTip, ActionListener listener)
	{
		super(icon, SIMPLE);
		m_icon = icon;
		m_dicon = new ImageIcon(GrayFilter.createDisabledImage(m_icon.getImage()));
		m_action = action;		
		m_listener = listener;
		addMouseListener(this);
		Dimension d = new Dimension(24, 24);
		setMinimumSize(d);
		setMaximumSize(d);
		setPreferredSize(d);
		setToolTipText(toolTip);
		// Captured once, after construction, so that setSelected(false) can restore the original
		// background.
		m_background = getBackground();
	}

	public void setEnabled(boolean b)
	{
		m_enabled = b;
		setIcon(b ? m_icon : m_dicon);
	}

	public void setSelected(boolean b)
	{
		m_selected = b;
		// A selected button keeps its lowered border because the mouse enter and exit handlers
		// skip border changes while it is selected.
		if (b)
		{
			setBorder(new SoftBevelBorder(SoftBevelBorder.LOWERED));
			setBackground(brighter(m_background));
		}
		else
		{
			setBackground(m_background);
			setBorder(new EmptyBorder(0, 0, 0, 0));
		}
	}

	public void mouseClicked(MouseEvent e)
	{
		// A disabled button ignores clicks; no event reaches the listener.
		if (m_enabled)
			m_listener.actionPerformed(new ActionEvent(this, 0, m_action));
	}

	public void mouseEntered(MouseEvent e)
	{
		if (!m_selected)
			setBorder(new SoftBevelBorder(SoftBevelBorder.RAISED));
	}

	public void mouseExited(MouseEvent e)
	{
		if (!m_selected)
			setBorder(new EmptyBorder(0, 0, 0, 0));
    }
    
    /**
     * Left empty because only click, enter and exit matter, but MouseListener requires all five
     * methods.
     */
    public void mousePressed(MouseEvent e)
    {
    }

	public void mouseReleased(MouseEvent e)
	{
	}

	public Color brighter(Color c)
	{
		// Scales red and green by 105% and blue by 150%, each capped at 255; for example (200,
		// 200, 200) becomes (210, 210, 255).
		int r = c.getRed();
		int g = c.getGreen();
		int b = c.getBlue();
		int f = 105;
		int fb = 150;
		return new Color(Math.min(r * f / 100, 255), Math.min(g * f / 100, 255),
				Math.min(b * fb / 100, 255));
	}

}
