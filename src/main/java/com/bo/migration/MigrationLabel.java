package com.bo.migration;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

import org.apache.log4j.Logger;

/**
 * Derived class of JLabel that can display its text as a hyper link
 * 
 */
public class MigrationLabel extends JLabel
{
    private Logger _logger = Logger.getLogger(MigrationLabel.class);
    static final String IVCONNECT_BUTTON = "IVCONNECT_BUTTON";
    private String _label;
    private String _fontColor = "blue";

    /**
     * Whether this label renders its text as a hyper link; false for a new label.
     */
    private boolean _hyperlink;

    /**
     * Constructor for MigrationLabel
     * 
     * @param text
     *            the string to be displayed
     * @param icon
     *            specifies an image to display
     * @param horizontalAlignment
     *            SwingConstants.CENTER , SwingConstants.LEADING , SwingConstants.LEFT , SwingConstants.RIGHT , SwingConstants.TRAILING
     */
    public MigrationLabel(String text, ImageIcon icon, int horizontalAlignment)
    {
        super(text, icon, horizontalAlignment);
        _label = text;
        _hyperlink = false;
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.swing.JLabel#setText(java.lang.String)
     */
    @Override
    public void setText(String text)
    {
        _label = text;
        if (_hyperlink)
        {
            // The text is inserted into the HTML without escaping, so any markup in it is
            // interpreted.
            super.setText("<html><a href=''><font color='" + _fontColor + "'>" + text + "</a></html>");
        }
        else
            super.setText(text);
    }

    /**
     * Get the label used in this control
     * 
     * @return the label; may be null if not specified
     */
    public String getInternalText()
    {
        return _label;
    }

    public boolean toolTips()
    {
        return _hyperlink;
    }

    /**
     * Check if the label is displayed as a hyper link
     * 
     * @return flag indicating the hyper link
     */
    public boolean displayNameAsHyperLink()
    {
        return _hyperlink;
    }

    /**
     * Set flag indicating the hyper link
     * 
     * @param hyperlink
     *            flag indicating the hyper link
     */
    public void displayNameAsHyperLink(boolean hyperlink)
    {
        _hyperlink = hyperlink;
        // Re-renders the stored plain text in the new mode. The tooltip is only set, never removed
        // when the flag is turned off.
        this.setText(this.getInternalText());
        if (_hyperlink)
        {
            super.setToolTipText(LocMessages.label("MIGTOOL_HYPERLINK_TOOLTIP"));
        }
    }

    public void setFontColor(String color)
    {
        _logger.info("setFontColor:" + color);
        _fontColor = color;
        // The colour only shows in hyperlink mode; plain text ignores it.
        this.setText(this.getInternalText());
    }
}
