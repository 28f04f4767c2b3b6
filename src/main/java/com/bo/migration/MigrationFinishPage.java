/*
 * Builds the last wizard page, which shows one summary line per converted document and offers two
 * checkboxes: save the summary and view the audit report. startAction fills the read-only text
 * area. In workgroup or local mode the rows come from a StandAloneMigrationThread. Otherwise they
 * come from migApp's buffered text or from a MigrationThread's parallel status, docs and errors
 * arrays. exitAction then works from that same text area, so it must run after startAction: it
 * appends the text to a timestamped file in a Logging folder and/or opens the portal in a browser.
 */
package com.bo.migration;

import com.crystaldecisions.sdk.framework.CrystalEnterprise;
import com.crystaldecisions.sdk.framework.IEnterpriseSession;
import com.crystaldecisions.sdk.framework.ISessionMgr;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;
import javax.swing.border.EmptyBorder;

import org.apache.log4j.Logger;

/**
 * A page that indicates completion of the task. This page displays conversion logs and corresponding conversion status information for the converted documents.
 */
public class MigrationFinishPage extends MigrationPage
{
    private static final long serialVersionUID = 4565620715412454423L;
    public static final String FINISH_PAGE_ID = "FINISH_PAGE";
    private final int AUDIT_DOC_ID = 0;

    private JCheckBox saveCheck;
    private JCheckBox viewCheck;
    private JTextArea logText;
    private MigrationTool migTool;
    private MigrationApp migApp;

    /**
     * Localized status prefixes, resolved once when the page is built; each summary row starts
     * with one of them, then " : " and the document.
     */
    private String fullyConverted = LocMessages.label("MIGRATION_STATUS_OK");
    private String partlyConverted = LocMessages.label("MIGRATION_STATUS_PARTIAL");
    private String notConverted = LocMessages.label("MIGRATION_STATUS_KO");
   
    private Logger logger = Logger.getLogger(MigrationFinishPage.class);

    /**
     * Constructor
     * 
     * @param theMigTool
     * @param theMigApp
     */
    public MigrationFinishPage(MigrationTool theMigTool, MigrationApp theMigApp)
    {
        // The base constructor builds the header and looks up the title key from the id, so this
        // page's title comes from "FINISH_PAGE_TITLE".
        super(FINISH_PAGE_ID);

        migTool = theMigTool;
        migApp = theMigApp;

        // panel which contains the GUI components
        JPanel outer = new JPanel();
        // add outer so that GUI components can be pushed to the center
        // of the window and not get stacked at the top
        outer.setLayout(new GridBagLayout());
        // Weight 1.0 on both axes with fill BOTH lets the main panel take all space in outer
        // rather than shrinking to its preferred size.
        GridBagConstraints gridBagConstraintsouter = new GridBagConstraints();
        gridBagConstraintsouter.weighty = 1.0;
        gridBagConstraintsouter.weightx = 1.0;
        gridBagConstraintsouter.fill = GridBagConstraints.BOTH;
        gridBagConstraintsouter.gridx = 0;
        gridBagConstraintsouter.anchor = GridBagConstraints.SOUTHWEST;

        JPanel main = new JPanel();
        // Insets are top 10, left 30, bottom 50, right 30; the larger bottom inset keeps the
        // checkboxes clear of the page edge.
        main.setBorder(new EmptyBorder(10, 30, 50, 30));
        main.setLayout(new BoxLayout(main, BoxLayout.Y_AXIS));
        outer.add(main, gridBagConstraintsouter);
        
        
        JPanel lblPanel = new JPanel();
        FlowLayout flowLayout = new FlowLayout();
        flowLayout.setAlignment(FlowLayout.LEFT);
        lblPanel.setLayout(flowLayout);
        main.add(lblPanel);
        
        JLabel usageLabel = new JLabel(LocMessages.label("MIGRATION_RESULTS"));
        lblPanel.add(usageLabel);

        main.add(Box.createRigidArea(new Dimension(0, 10)));

        JPanel logPanel = new JPanel();
        // Preferred width 0 leaves the width to the vertical box layout, while the height of 200
        // gives the log area a fixed preferred height.
        logPanel.setPreferredSize(new Dimension(0, 200));
        logPanel.setLayout(new BorderLayout());
        main.add(logPanel);
        JScrollPane scrollPane = new JScrollPane();
        logPanel.add(scrollPane);

        logText = new JTextArea();
        scrollPane.setViewportView(logText);
        logText.setLineWrap(true);
        logText.setBorder(new BevelBorder(BevelBorder.LOWERED));
        logText.setFont(UIManager.getFont(theMigTool));
        logText.setAutoscrolls(true);
        // Read-only because createLog writes exactly the text shown here, so user edits would end
        // up in the saved file.
        logText.setEditable(false);

        main.add(Box.createRigidArea(new Dimension(0, 10)));

        JPanel optionPanel = new JPanel();
        // Two rows with zero columns means the column count is derived, so the two checkboxes
        // stack vertically.
        optionPanel.setLayout(new GridLayout(2, 0, 0, 0));

        saveCheck = new JCheckBox(LocMessages.label("MIGTOOL_REPORT_SAVE"));
        optionPanel.add(saveCheck);

        viewCheck = new JCheckBox(LocMessages.label("MIGTOOL_REPORT_VIEWLOG"));

        optionPanel.add(viewCheck);
        main.add(optionPanel);

        // The base setContent(JComponent) places outer in the CENTER of the page's BorderLayout,
        // below the title header.
        setContent(outer);
        logText.setOpaque(MigrationUtilities.opaqueValue);
    }

    /**
     * Action performed when the user clicks the exit button.
     */
    @Override
    public void exitAction()
    {
        super.exitAction();
        // The summary is saved before the report launch, which can open a dialog and always sleeps
        // three seconds.
        if (saveCheck.isSelected())
            createLog();
        // isEnabled is also checked because startAction may disable the option, and a box ticked
        // earlier must then be ignored.
        if (viewCheck.isSelected() && viewCheck.isEnabled())
            launchAuditReport();
    }

    public void workGroupModeStartAction()
    {
        StandAloneMigrationThread t = null;
        // Local-document runs store their thread under "SELECT_PAGE_SUB" and other workgroup runs
        // under "SELECT_PAGE"; a missing or differently typed value fails at the cast or at
        // t.status.
        if (migTool.localDocumentFlag)
        {
            t = (StandAloneMigrationThread) migTool.getData("SELECT_PAGE_SUB");
        }
        else
            t = (StandAloneMigrationThread) migTool.getData("SELECT_PAGE");
        StringBuffer buf = new StringBuffer();
        // status, docs and errors are read as parallel arrays by index, so docs and errors must be
        // at least as long as status.
        long n = t.status.length;
        for (int i = 0; i < n; i++)
        {
            String reasonMsg = null;
            // All six failure codes fall through to one branch and share the "not converted"
            // prefix.
            switch (t.status[i])
            {
                case MigrationConstants.BOUMP.BOUMP_NOT_CONVERTED:
                case MigrationConstants.BOUMP.BOUMP_FAIL:
                case MigrationConstants.BOUMP.BOUMP_FAIL_UMP:
                case MigrationConstants.BOUMP.BOUMP_FAIL_WEBI:
                case MigrationConstants.BOUMP.BOUMP_FAIL_FC:
                case MigrationConstants.BOUMP.BOUMP_FAIL_FHSQL_ONLY:
                    buf.append(notConverted);
                    buf.append(" : ");
                    buf.append(t.docs[i].getName());
                    // A reason read from the document's log file wins over the exception message,
                    // so errors[i] is shown only when no ErrorText is found.
                    reasonMsg = getReasonForFailure(t.docs[i]);
                    if (reasonMsg != null)
                    {
                        buf.append(" - " + reasonMsg);
                    }
                    else if (t.errors[i] != null)
                    {
                        buf.append(" - " + t.errors[i].getMessage());
                    }
                    break;
                case MigrationConstants.BOUMP.BOUMP_OK:
                    buf.append(fullyConverted);
                    buf.append(" : ");
                    buf.append(t.docs[i].getName());
                    break;
                // Warnings show the log reason when there is one but never fall back to the
                // exception message.
                case MigrationConstants.BOUMP.BOUMP_WARNING:
                    buf.append(partlyConverted);
                    buf.append(" : ");
                    buf.append(t.docs[i].getName());
                    reasonMsg = getReasonForFailure(t.docs[i]);
                    if (reasonMsg != null)
                    {
                        buf.append(" - " + reasonMsg);
                    }
                    break;
                // An unknown status adds nothing here, but the newline below still runs, so it
                // leaves an empty row.
                default:
                    break;
            }
            buf.append("\n");
        }
        logText.setText(buf.toString());
        // No audit ran and no portal is known here: there is no report to view.
        viewCheck.setEnabled(false);
    }

    @Override
    public void startAction()
    {
        super.startAction();
        // Either flag routes to the standalone-thread summary; only the remaining case inspects
        // the object under "SELECT_PAGE_SUB".
        if (migApp.isWorkGroupMode || migTool.localDocumentFlag)
        {
            workGroupModeStartAction();
        }
        else
        {

            // When the selection page left a table model, the summary is migApp's ready-made
            // buffer, and the view option keeps its current state.
            if (migTool.getData("SELECT_PAGE_SUB") instanceof MigrationTableModel)
            {
                logText.setText(migApp.myBuffer.toString());
            }
            if (migTool.getData("SELECT_PAGE_SUB") instanceof MigrationThread)
            {
                MigrationThread t = (MigrationThread) migTool.getData("SELECT_PAGE_SUB");
                StringBuffer buf = new StringBuffer();
                long n = t.status.length;
                for (int i = 0; i < n; i++)
                {
                    String reasonMsg = null;
                    switch (t.status[i])
                    {
                        case MigrationConstants.BOUMP.BOUMP_NOT_CONVERTED:
                        case MigrationConstants.BOUMP.BOUMP_FAIL:
                        case MigrationConstants.BOUMP.BOUMP_FAIL_UMP:
                        case MigrationConstants.BOUMP.BOUMP_FAIL_WEBI:
                        case MigrationConstants.BOUMP.BOUMP_FAIL_FC:
                        case MigrationConstants.BOUMP.BOUMP_FAIL_FHSQL_ONLY:
                            buf.append(notConverted);
                            buf.append(" : ");
                            // Here the document is appended through its string form, and the
                            // reason comes from migApp rather than this class's overloads.
                            buf.append(t.docs[i]);
                            reasonMsg = migApp.getReasonForFailure(t.docs[i]);
                            if (reasonMsg != null)
                            {
                                buf.append(" - " + reasonMsg);
                            }
                            else if (t.errors[i] != null)
                            {
                                buf.append(" - " + t.errors[i].getMessage());
                            }
                            break;
                        case MigrationConstants.BOUMP.BOUMP_OK:
                            buf.append(fullyConverted);
                            buf.append(" : ");
                            buf.append(t.docs[i]);
                            break;
                        case MigrationConstants.BOUMP.BOUMP_WARNING:
                            buf.append(partlyConverted);
                            buf.append(" : ");
                            buf.append(t.docs[i]);
                            reasonMsg = migApp.getReasonForFailure(t.docs[i]);
                            if (reasonMsg != null)
                            {
                                buf.append(" - " + reasonMsg);
                            }
                            break;
                        default:
                            break;
                    }

                    buf.append("\n");
                }
                logText.setText(buf.toString());
                // The view option follows the Boolean stored under "AUDIT_PAGE"; that value must
                // be a non-null Boolean because of the cast and unboxing.
                viewCheck.setEnabled((Boolean) migTool.getData("AUDIT_PAGE"));
            }
        }
    }

    /**
     * @see com.bo.migration.MigrationPage#getNextID()
     */
    @Override
    public String getNextID()
    {
        // Going on from the finish page returns to the selection sub page, so another batch can be
        // started.
        return "SELECT_PAGE_SUB";
    }

    /**
     * Returns the "ErrorText" entry parsed from the document's log file, or null when no log
     * exists; any exception is logged and also yields null.
     */
    private String getReasonForFailure(Document doc)
    {
        File log = null;
        try
        {
            log = migApp.getLogFile(doc);
            return ((log.exists()) ? migApp.getErrorMsg(log.getAbsolutePath(), "ErrorText") : null);
        }
        catch (Exception e)
        {
            logger.error("Error during parsing log file " + log.getAbsolutePath());
            logger.debug(e.getMessage());
            return null;
        }
    }

    /**
     * Same lookup for File entries; Java picks the overload from the static type of the docs
     * element passed in.
     */
    private String getReasonForFailure(File doc)
    {
        File log = null;
        try
        {
            log = migApp.getLogFile(doc);
            return ((log.exists()) ? migApp.getErrorMsg(log.getAbsolutePath(), "ErrorText") : null);
        }
        catch (Exception e)
        {
            logger.error("Error during parsing log file " + log.getAbsolutePath());
            logger.debug(e.getMessage());
            return null;
        }
    }

    /**
     * Creates a log file out of the migration summary report and puts it in the Logging directory next to the working directory
     * 
     */
    private void createLog()
    {
        // The log folder sits beside the working directory: with user.dir /opt/tool/bin, files go
        // to /opt/tool/Logging.
        String logLocation = System.getProperty("user.dir");
        logLocation = new File(logLocation).getParent();

        // Two-digit month, day and year, then hour and minute, so every save within the same
        // minute targets the same file name.
        SimpleDateFormat sdf = new SimpleDateFormat("MMddyy_HHmm");

        File loggingDir = new File(logLocation + "/Logging");
        if (!loggingDir.exists())
            loggingDir.mkdir();

        File file = new File(logLocation + "/Logging", "ReportConversionTool" + sdf.format(new Date()) + ".log");

        try
        {
            // File properties
            FileOutputStream fout = new FileOutputStream(file, true);

            // Contents of the log file
            StringWriter sWriter = new StringWriter();
            sWriter.write(logText.getText());
            sWriter.close();
            // The text is written as UTF-8 bytes in append mode, so a second save in the same
            // minute adds to the existing file.
            fout.write(sWriter.toString().getBytes("UTF-8"));
            fout.close();

        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * To launch the audit report
     */
    @SuppressWarnings("deprecation")
    private void launchAuditReport()
    {
        // "PORTAL SESSION" must hold a Boolean; false means no portal logon exists yet, so the
        // user is first shown the portal access dialog.
        Boolean portalSession = (Boolean) migTool.getData("PORTAL SESSION");
        if (portalSession == false)
        {
            // The wait state wraps the dialog's creation and display and is cleared once
            // setVisible returns.
            migTool.enterWait();
            PortalAccess portal = new PortalAccess(migTool, migApp, true, null);
            MigrationUtilities.center(migTool, portal);
            portal.setVisible(true);
            migTool.exitWait();
        }
        else
        {
            try
            {
                // The internal session's default token is used unless the session info is no
                // longer valid; then a fresh logon with the stored token source supplies a new
                // one.
                String token = migApp.getInternalSessionInfoSource().getDefaultToken();
                if (!migApp.getSessionInfoSource().isValid())
                {
                    ISessionMgr sessionMgr = CrystalEnterprise.getSessionMgr();
                    IEnterpriseSession eSession = sessionMgr.logonWithToken(migApp.getLogonTokenSource());
                    token = eSession.getLogonTokenMgr().getDefaultToken();
                }
                // Opens the InfoView logon page with the token in the query string, so the browser
                // session starts already logged on.
                BrowserControl.displayURL(PortalAccess.getURLbase() + "/desktoplaunch/InfoView/logon/logon.do?" + "token=" + token);
            }
            catch (Exception e1)
            {
                e1.printStackTrace();
            }
        }
        try
        {
            // In both branches the code pauses three seconds and then opens the bare portal base
            // URL in the browser.
            Thread.sleep(3000);
        }
        catch (InterruptedException e1)
        {
            e1.printStackTrace();
        }
        StringBuffer url = new StringBuffer(PortalAccess.getURLbase());
        BrowserControl.displayURL(url.toString());
    }
}
