package com.bo.migration;

import static com.bo.migration.GuiTestSupport.*;
import static com.bo.migration.PublishTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The finish page after a publish: its results, Previous, the browser, Continue, Cancel and closing. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class FinishPageTest
{
    @BeforeClass
    public static void publishOne() throws Exception
    {
        System.setProperty("java.io.tmpdir", Files.createTempDirectory("finish").toString());
        PublishTest.store = copyStore();
        PublishTest.tool = toPublishPage("localhost:6400", "Sales Overview", "Regional");
        publish(PublishTest.tool);
    }

    static String page() throws Exception
    {
        return ((MigrationPage) field(PublishTest.tool, "m_curpage")).getID();
    }

    @Test
    public void a_finishPageShowsTheResults() throws Exception
    {
        String text = ((JTextArea) field(field(PublishTest.tool, "m_curpage"), "logText")).getText();
        assertTrue(text, text.contains(LocMessages.label("MIGRATION_STATUS_OK") + " : Sales Overview"));
        assertTrue(text, text.contains(LocMessages.label("MIGRATION_STATUS_PARTIAL") + " : Regional Breakdown"));
        assertTrue(shownButton(PublishTest.tool.getContentPane(), "CONTINUE_BUTTON").isShowing());
    }

    @Test
    public void b_quitAndClosingTheWindowAskBeforeQuitting() throws Exception
    {
        answerNo("MIGTOOL_BUTTON_QUITE");
        java.awt.Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(new WindowEvent(PublishTest.tool, WindowEvent.WINDOW_CLOSING));
        ConfirmExit ask2 = waitWindow(ConfirmExit.class, 10);
        click(button(ask2.getContentPane(), "MIGTOOL_NO"));
        waitFor(() -> !ask2.isShowing(), 10);
        assertTrue(PublishTest.tool.isShowing());
        assertEquals("FINISH_PAGE", page());
    }

    /** Presses the wizard button; the exit question shows and No keeps the wizard. */
    static void answerNo(String key) throws Exception
    {
        click(shownButton(PublishTest.tool.getContentPane(), key));
        ConfirmExit ask = waitWindow(ConfirmExit.class, 10);
        click(button(ask.getContentPane(), "MIGTOOL_NO"));
        waitFor(() -> !ask.isShowing(), 10);
    }

    @Test
    public void c_previousGoesBackWhereTheConvertedDocumentOpensInTheBrowser() throws Exception
    {
        click(shownButton(PublishTest.tool.getContentPane(), "PREVIOUS_BUTTON"));
        waitPage(PublishTest.tool, "PUBLISH_PAGE", 10);
        answerNo("CANCEL_BUTTON");
        File log = new File(System.getenv("TMPDIR") == null ? "/tmp" : System.getenv("TMPDIR"), "rundll32.log");
        String token = ((MigrationApp) field(PublishTest.tool, "m_migapp")).getInternalSessionInfoDestination().getDefaultToken();
        String id = ids("Webi", "Sales Overview", "300").get(0);
        popup(PublishTest.tool, 0, 3, "OPENCONVERTED");
        PortalAccess portal = waitWindow(PortalAccess.class, 10);
        onEdt(() -> {
            List<JTextField> f = find(portal.getContentPane(), JTextField.class);
            f.get(0).setText("localhost");
            f.get(1).setText("8080");
            f.get(2).setText("/BOE/BI");
            return null;
        });
        click(button(portal.getContentPane(), "MIGTOOL_PORTAL_LOGON"));
        String url = "/BOE/OpenDocument/opendoc/openDocument.jsp?iDocID=" + id + "&sType=wid&token=" + token;
        waitFor(() -> log.exists() && new String(Files.readAllBytes(log.toPath()), "UTF-8").contains(url), 30);
    }

    @Test
    public void d_continueStartsOverAtTheFirstPage() throws Exception
    {
        publish(PublishTest.tool, "NOFORALL"); // back to the finish page; the documents are there already
        click(shownButton(PublishTest.tool.getContentPane(), "CONTINUE_BUTTON"));
        waitPage(PublishTest.tool, "SELECT_PAGE_SUB", 20);
        assertTrue(shownButton(PublishTest.tool.getContentPane(), "NEXT_BUTTON").isShowing());
    }
}
