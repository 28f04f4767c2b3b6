/*
 * Checks the wizard's finish page after a real publish of two documents, driving it through
 * buttons, check boxes, popups and dialogs as a user would. The method order is fixed to name
 * order because every test shares one wizard held in PublishTest.tool, and each test starts from
 * the page the previous one left. After c_ the wizard is on the publish page, and ca_ and d_ each
 * publish again to get back to the finish page. ca_ switches the audit back off and unticks Save
 * so that d_ starts as it expects. Pages are identified by reading the wizard's m_curpage field
 * and asking it for its ID.
 */
package com.bo.migration;

import static com.bo.migration.GuiTestSupport.*;
import static com.bo.migration.PublishTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The finish page after a publish: its results, Previous, the browser, the saved log and audit report, Continue, Cancel and closing. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class FinishPageTest
{
    /**
     * Runs once before every test: it gives java.io.tmpdir a fresh folder, so later temporary
     * files such as e_'s status.xml land there, copies the store, and publishes so a_ opens on the
     * finish page.
     */
    @BeforeClass
    public static void publishOne() throws Exception
    {
        System.setProperty("java.io.tmpdir", Files.createTempDirectory("finish").toString());
        PublishTest.store = copyStore();
        PublishTest.tool = toPublishPage("localhost:6400", "Sales Overview", "Regional");
        publish(PublishTest.tool);
    }

    /**
     * The ID of the page the wizard shows now, such as "FINISH_PAGE" or "PUBLISH_PAGE", read
     * through the m_curpage field.
     */
    static String page() throws Exception
    {
        return ((MigrationPage) field(PublishTest.tool, "m_curpage")).getID();
    }

    @Test
    public void a_finishPageShowsTheResults() throws Exception
    {
        // The per-document results are the text of the finish page's logText area, one "status :
        // title" entry each.
        String text = ((JTextArea) field(field(PublishTest.tool, "m_curpage"), "logText")).getText();
        assertTrue(text, text.contains(LocMessages.label("MIGRATION_STATUS_OK") + " : Sales Overview"));
        assertTrue(text, text.contains(LocMessages.label("MIGRATION_STATUS_PARTIAL") + " : Regional Breakdown"));
        // Continue shows only on the finish page, so this also proves where the wizard stands.
        assertTrue(shownButton(PublishTest.tool.getContentPane(), "CONTINUE_BUTTON").isShowing());
    }

    @Test
    public void b_quitAndClosingTheWindowAskBeforeQuitting() throws Exception
    {
        answerNo("MIGTOOL_BUTTON_QUITE");
        // Posts the close event the window manager would send, so closing the window must raise
        // the same exit question as the Quit button.
        java.awt.Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(new WindowEvent(PublishTest.tool, WindowEvent.WINDOW_CLOSING));
        ConfirmExit ask2 = waitWindow(ConfirmExit.class, 10);
        click(button(ask2.getContentPane(), "MIGTOOL_NO"));
        waitFor(() -> !ask2.isShowing(), 10);
        assertTrue(PublishTest.tool.isShowing());
        // Answering No must leave the in-process container running, not only the window open.
        assertTrue("the container still runs", com.businessobjects.cdz_inproc.client.CollocatedContainer.instance().isStarted());
        assertEquals("FINISH_PAGE", page());
    }

    /** Presses the wizard button; the exit question shows and No keeps the wizard. */
    static void answerNo(String key) throws Exception
    {
        // shownButton rather than button, because wizard buttons can share a label and only the
        // showing one is wanted.
        click(shownButton(PublishTest.tool.getContentPane(), key));
        ConfirmExit ask = waitWindow(ConfirmExit.class, 10);
        click(button(ask.getContentPane(), "MIGTOOL_NO"));
        // click only queues the click on the event thread, so the method must wait here before the
        // dialog is really gone.
        waitFor(() -> !ask.isShowing(), 10);
    }

    static File rundll32()
    {
        // The tests read this file for the URLs they expect; it sits in TMPDIR, or in /tmp when
        // that variable is unset.
        return new File(System.getenv("TMPDIR") == null ? "/tmp" : System.getenv("TMPDIR"), "rundll32.log");
    }

    @Test
    public void c_previousGoesBackWhereTheConvertedDocumentOpensInTheBrowser() throws Exception
    {
        click(shownButton(PublishTest.tool.getContentPane(), "PREVIOUS_BUTTON"));
        waitPage(PublishTest.tool, "PUBLISH_PAGE", 10);
        // Cancel on the publish page also asks to exit; No keeps the wizard here for the popup
        // below.
        answerNo("CANCEL_BUTTON");
        File log = rundll32();
        // The URL carries the destination session's token, whereas ca_'s InfoView logon uses the
        // source's.
        String token = ((MigrationApp) field(PublishTest.tool, "m_migapp")).getInternalSessionInfoDestination().getDefaultToken();
        String id = ids("Webi", "Sales Overview", "300").get(0);
        // Row 0, column 3 of the publish page's table; OPENCONVERTED is the popup item that asks
        // for the portal settings.
        popup(PublishTest.tool, 0, 3, "OPENCONVERTED");
        PortalAccess portal = waitWindow(PortalAccess.class, 10);
        // The portal dialog's text fields are, in order, host, port and path; they are filled on
        // the event thread.
        onEdt(() -> {
            List<JTextField> f = find(portal.getContentPane(), JTextField.class);
            f.get(0).setText("localhost");
            f.get(1).setText("8080");
            f.get(2).setText("/BOE/BI");
            return null;
        });
        click(button(portal.getContentPane(), "MIGTOOL_PORTAL_LOGON"));
        String url = "/BOE/OpenDocument/opendoc/openDocument.jsp?iDocID=" + id + "&sType=wid&token=" + token;
        // The check is a substring match, so host and port are not matched. The file may not exist
        // before the first launch, hence the exists test first, with up to 30 s to wait.
        waitFor(() -> log.exists() && new String(Files.readAllBytes(log.toPath()), "UTF-8").contains(url), 30);
    }

    @Test
    public void ca_finishSavesTheLogAndOpensTheAuditReport() throws Exception
    {
        auditOnThePreviousPage(); // the view box needs an audit run
        popup(PublishTest.tool, 0, 3, "INFOVIEWPROP"); // the portal settings, so the finish page has a portal session
        PortalAccess portal = waitWindow(PortalAccess.class, 10);
        click(button(portal.getContentPane(), "MIGTOOL_OK"));
        waitFor(() -> !portal.isShowing(), 10);
        publish(PublishTest.tool, "YESFORALL");
        // start is one second back so a log whose file time is rounded down still passes the >=
        // filter. before is the launch log's current length (0 if absent), so only text added by
        // this test is read.
        long start = System.currentTimeMillis() - 1000, before = rundll32().length();
        Object finish = field(PublishTest.tool, "m_curpage");
        String text = ((JTextArea) field(finish, "logText")).getText();
        assertTrue(((JCheckBox) field(finish, "viewCheck")).isShowing());
        click((JCheckBox) field(finish, "saveCheck"));
        click((JCheckBox) field(finish, "viewCheck"));
        // MIGTOOL_BUTTON_QUITE labels the Finish button; even with No, the ticked Save and View
        // must already have acted.
        answerNo("MIGTOOL_BUTTON_QUITE"); // the Finish button
        // Saved logs go to a Logging folder beside the working directory, and only those dated
        // from start on count.
        File[] logs = new File(new File(System.getProperty("user.dir")).getParentFile(), "Logging")
            .listFiles(f -> f.getName().startsWith("ReportConversionTool") && f.lastModified() >= start);
        assertEquals(1, logs.length);
        // the log and the list saved before the conversion are named month, day, year
        String day = new java.text.SimpleDateFormat("MMddyy_").format(new java.util.Date());
        assertTrue(logs[0].getName(), logs[0].getName().startsWith("ReportConversionTool" + day));
        String[] lists = ((MigrationApp) field(PublishTest.tool, "m_migapp")).getListFolder().list();
        assertTrue(java.util.Arrays.toString(lists), lists[0].startsWith("Conversion_List_" + day));
        String saved = new String(Files.readAllBytes(logs[0].toPath()), "UTF-8");
        logs[0].delete();
        assertTrue(saved, saved.contains(text));
        String token = ((MigrationApp) field(PublishTest.tool, "m_migapp")).getInternalSessionInfoSource().getDefaultToken();
        // Skips the launches from earlier tests, such as c_'s OpenDocument URL.
        String log = new String(Files.readAllBytes(rundll32().toPath()), "UTF-8").substring((int) before);
        assertTrue(log, log.contains("/desktoplaunch/InfoView/logon/logon.do?token=" + token));
        click((JCheckBox) field(finish, "saveCheck")); // unticked, or d_'s Continue writes the log again
        auditOnThePreviousPage(); // off again: d_ starts on the publish page, without audit
    }

    /** Goes back to the audit page, ticks or unticks its box and comes back to the publish page. */
    static void auditOnThePreviousPage() throws Exception
    {
        // Called both from the finish page and from the publish page, where c_ leaves the wizard.
        if (page().equals("FINISH_PAGE")) {
            click(shownButton(PublishTest.tool.getContentPane(), "PREVIOUS_BUTTON"));
        }
        waitPage(PublishTest.tool, "PUBLISH_PAGE", 10);
        click(shownButton(PublishTest.tool.getContentPane(), "PREVIOUS_BUTTON"));
        waitPage(PublishTest.tool, "AUDIT_PAGE", 10);
        // The click toggles the box, so two calls turn the audit on and off again.
        click((JCheckBox) field(field(PublishTest.tool, "m_curpage"), "checkBox"));
        click(shownButton(PublishTest.tool.getContentPane(), "NEXT_BUTTON"));
        waitPage(PublishTest.tool, "PUBLISH_PAGE", 30);
    }

    @Test
    public void d_continueStartsOverAtTheFirstPage() throws Exception
    {
        // NOFORALL is the answer passed to publish this time, since the documents already exist.
        publish(PublishTest.tool, "NOFORALL"); // back to the finish page; the documents are there already
        click(shownButton(PublishTest.tool.getContentPane(), "CONTINUE_BUTTON"));
        // SELECT_PAGE_SUB is where Continue starts over, up to 20 s.
        waitPage(PublishTest.tool, "SELECT_PAGE_SUB", 20);
        assertTrue(shownButton(PublishTest.tool.getContentPane(), "NEXT_BUTTON").isShowing());
    }

    @Test
    public void e_cancelInTheChooserOfThePublishStatusSaveKeepsTheHighlightedFile() throws Exception
    {
        // Every caller builds the status dialog without its Save button: the closed publish dialog gets the action.
        MigrationStatus found = null;
        for (Window w : Window.getWindows()) {
            // The last status window still holding a PublishThread in m_thread is the publish's
            // own.
            if (w instanceof MigrationStatus && field(w, "m_thread") instanceof PublishThread) {
                found = (MigrationStatus) w;
            }
        }
        final MigrationStatus status = found;
        File kept = new File(System.getProperty("java.io.tmpdir"), "status.xml");
        Files.write(kept.toPath(), "kept".getBytes("UTF-8"));
        // invokeLater, not invokeAndWait, because SAVE opens a modal file chooser that would block
        // the event thread call until closed.
        SwingUtilities.invokeLater(() -> status.actionPerformed(new ActionEvent(status, ActionEvent.ACTION_PERFORMED, "SAVE")));
        JFileChooser save = StandaloneTest.chooser();
        SwingUtilities.invokeAndWait(() -> {
            // A file is highlighted before Cancel so the test can tell that Cancel writes nothing
            // to it.
            save.setSelectedFile(kept);
            save.cancelSelection();
        });
        Thread.sleep(500);
        // The empty call returns only after the events queued by Cancel have run, so the file is
        // read after any write.
        onEdt(() -> null);
        assertEquals("kept", new String(Files.readAllBytes(kept.toPath()), "UTF-8"));
    }
}
