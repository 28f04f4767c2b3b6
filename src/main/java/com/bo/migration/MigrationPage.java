package com.bo.migration;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.border.EmptyBorder;

/**
 * The base class of all MigrationPages (Frames in Windows app). It provides baseline functionalities to be used by all the derived classes. These include the ID of the page, previous and next
 * step in the sequence, and the page title.
 * 
 * 
 */
public abstract class MigrationPage extends JPanel
{
    private String m_id;
    private boolean m_modified;
    private String m_prev; // previous ID
    private String m_next; // next ID
    private JTextArea pageTitile;
    private String m_pageTitle;

    /**
     * Constructor.
     * 
     * @param id
     *            ID of this migration step.
     */
    public MigrationPage(String id)
    {
        setContent(id);
        setOpaque(MigrationUtilities.opaqueValue);

    }

    /**
     * Alternate Constructor
     * 
     * @param id
     *            title label for each page
     * @param noTitle
     *            unused flag
     */
    public MigrationPage(String id, boolean noTitle)
    {
        // setContent below always assigns the title, so this empty value is replaced. noTitle has
        // no effect.
        m_pageTitle = "";

        setContent(id);
        setOpaque(MigrationUtilities.opaqueValue);

    }

    /**
     * Helper method to initialize the content.
     * 
     * @param id
     *            ID of this migration step.
     */

    private void setContent(String id)
    {
        setLayout(new BorderLayout(8, 8));
        setBorder(new EmptyBorder(0, 0, 0, 0));
        final int PAGE_WIDTH = 950;

        JPanel headerPanel = new JPanel(new BorderLayout(8, 2));

        JPanel titlePanel = new JPanel(new BorderLayout(8, 8));
        titlePanel.setBorder(new EmptyBorder(10, 8, 10, 8));
        // The sub-select page reuses the select page's title. Other pages use the ID plus
        // "_TITLE", for example "FINISH_PAGE_TITLE".
        if (id.equals("SELECT_PAGE_SUB"))
            m_pageTitle = LocMessages.label("SELECT_PAGE_TITLE");
        else
            m_pageTitle = LocMessages.label(id + "_TITLE");

        pageTitile = new JTextArea(m_pageTitle);
        pageTitile.setEditable(false);
        pageTitile.setPreferredSize(new Dimension(PAGE_WIDTH, 35));
        pageTitile.setFont(new Font("Default", Font.BOLD, 12));
        pageTitile.setBackground(Color.white);
        pageTitile.setLineWrap(true);
        pageTitile.setWrapStyleWord(true);
        pageTitile.setForeground(Color.black);
        titlePanel.add(pageTitile, BorderLayout.CENTER);
        titlePanel.setOpaque(MigrationUtilities.opaqueValue);
        titlePanel.setBackground(Color.WHITE);
        titlePanel.repaint();

        headerPanel.add(titlePanel, BorderLayout.CENTER);

        headerPanel.add(new JSeparator(), BorderLayout.SOUTH);
        headerPanel.setOpaque(MigrationUtilities.opaqueValue);
        add(headerPanel, BorderLayout.NORTH);

        MigrationUtilities.setComponentOpaque(this, true);

        // True, so a new page is initialized the first time it is entered.
        m_modified = true; // by default, the page will be re-initialized
        m_id = id;
        m_prev = null;
        m_next = null;

    }

    /**
     * Set the page's position in the flow.
     * 
     */
    public void setPage(int num, int max)
    {
        // setPage(3, 5) shows "Title (3/5)". Because it starts from m_pageTitle each time,
        // repeated calls do not stack the counters.
        String pageCount = "(" + num + "/" + max + ")";

        pageTitile.setText(m_pageTitle + " " + pageCount);
    }

    /**
     * Add the custom content of the derived classes to the MigrationPage.
     * 
     * @param c
     *            the component to be added to the content pane.
     */

    public void setContent(JComponent c)
    {
        // BorderLayout lays out only the last component added to CENTER, so derived pages call
        // this once.
        add(c, BorderLayout.CENTER);
    }

    /**
     * Return the unique ID of this step in the sequence.
     * 
     * @return the ID of this page
     */
    public String getID()
    {
        return m_id;
    }

    /**
     * A flag to indicate whether the page contains modified data. If set to "true", the content of the page will be re-initialized when the page is entered.
     * 
     * @param mod
     *            The new modified status of the page.
     */
    public void setModified(boolean mod)
    {
        m_modified = mod;
    }

    /**
     * Get the modified status of the page.
     * 
     * @return The modified status.
     */
    public boolean isModified()
    {
        return m_modified;
    }

    /**
     * Action performed before entering the page, typically with the "Next" button. Derived classes should override this method to provide custom functionalities. In the derived class, variable
     * m_modified should be modified within this method to indicate the data validation status.
     */
    public void startAction()
    {
        // do nothing
    }

    /**
     * Restores the status of the page. Does nothing by default.
     */
    public void restoreStatus()
    {
        // do nothing
    }

    /**
     * Clear the modified data you entered in the page
     */
    public void clearAction()
    {
        // restore the Modified flag
        setModified(true);
        // Clearing also forgets the chosen next step.
        setNextID(null);

    }

    /**
     * Action performed before exiting the page, typically with the "Exit" button. Derived classes should override this method to provide custom functionalities.
     */
    public void exitAction()
    {
        // do nothing
    }

    /**
     * Get the next step of the page.
     * 
     * @return the next page
     */
    public String getNextID()
    {
        return m_next;
    }

    /**
     * Method to set the next step.
     */
    public void setNextID(String s)
    {
        m_next = s;
    }

    /**
     * Get the previous step of the page.
     * 
     * @return the previous page
     */
    public String getPreviousID()
    {
        return m_prev;
    }

    /**
     * Method to set the previous step.
     */
    public void setPreviousID(String s)
    {
        m_prev = s;
    }

}
