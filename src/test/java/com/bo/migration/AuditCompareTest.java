/*
 * Checks jobs 2 and 4 on a conversion shared by all its tests: the audit page's counts, writing
 * the results to the tab-separated audit_rct.db file in the copied store, comparing converted
 * documents with their sources, and opening the differences viewer or the failure details. The
 * class-level setup logs on, converts three folders' documents once and stops on the audit page.
 * The tests then run in name order and each starts where the last one left the wizard: a ends on
 * the publish page, c returns to the audit page and leaves the audit table as a folder, and d
 * relies on that folder.
 */
package com.bo.migration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Jobs 2 and 4 after a conversion of the six public documents: the audit page's summary, writing
 * the results to the audit database (a second run appends, an unreachable database is reported),
 * comparing the converted documents with their originals and opening the differences viewer from
 * the publish page. The original of Sales Overview is spoiled after its conversion, so its
 * comparison fails.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AuditCompareTest
{
    /**
     * Copy of the document store made for this class; the tests read and damage files in it.
     */
    private static File store;
    private static MigrationTool tool;
    /**
     * Conversion run from the setup; its comparison helper is called directly in test b.
     */
    private static MigrationThread thread;
    private static MigrationAuditPage audit;

    @BeforeClass
    public static void start() throws Exception
    {
        store = GuiTestSupport.copyStore();
        // Points java.io.tmpdir at a new directory before the tool starts.
        System.setProperty("java.io.tmpdir", Files.createTempDirectory("rct").toString());
        // The same server and credentials serve as both source and destination.
        GuiTestSupport.logOn(GuiTestSupport.enterprise(GuiTestSupport.startTool()), "localhost:6400", "Administrator",
            "Password1", "localhost:6400", "Administrator", "Password1");
        tool = GuiTestSupport.waitWindow(MigrationTool.class, 60);
        ConversionTest.add(tool, "Public Folders/Finance", "Public Folders/Sales", "Public Folders/Sales/Europe/Regional Breakdown");
        thread = ConversionTest.convert(tool);
        MigrationStatus dialog = GuiTestSupport.waitWindow(MigrationStatus.class, 60);
        AbstractButton close = GuiTestSupport.button(dialog.getContentPane(), "MIGTOOL_CLOSE");
        GuiTestSupport.waitFor(() -> close.isShowing(), 60);
        GuiTestSupport.click(close);
        // Closing the conversion dialog moves the wizard on; the audit page exists only once it
        // has been added to the window.
        GuiTestSupport.waitFor(() -> !GuiTestSupport.find(tool.getContentPane(), MigrationAuditPage.class).isEmpty(), 30);
        audit = GuiTestSupport.find(tool.getContentPane(), MigrationAuditPage.class).get(0);
    }

    @Test
    public void a_auditSummaryComparisonAndWritingTheResults() throws Exception
    {
        JTable summary = GuiTestSupport.find(audit, JTable.class).get(0);
        // Table cells are read on the event thread; the three cells of row 0 are joined with "|"
        // into one string.
        String row = GuiTestSupport.onEdt(() -> cell(summary, 0, 0) + "|" + cell(summary, 0, 1) + "|" + cell(summary, 0, 2));
        // Six documents counted as 2, 1 and 3; the shown percentages 33.3 + 16.6 + 50.1 add up to
        // 100.0.
        assertEquals(" 2  (33.3 %)| 1  (16.6 %)| 3  (50.1 %)", row);
        // Overwrites the source of document 500 after its conversion, so its report output cannot
        // be produced and its comparison fails below.
        Files.write(new File(store, "6400/content/D500.rep").toPath(), "not a report".getBytes("UTF-8"));
        GuiTestSupport.click(GuiTestSupport.button(audit, "MIGTOOL_COMPARE_DOCUMENTS"));
        // Turns on saving the results; the comment field is enabled only after that, hence the
        // wait.
        GuiTestSupport.click(GuiTestSupport.button(audit, "AUDIT_SAVERESULTS"));
        JTextField comment = GuiTestSupport.find(audit, JTextField.class).get(0);
        GuiTestSupport.waitFor(() -> comment.isEnabled(), 10);
        SwingUtilities.invokeAndWait(() -> comment.setText("first audit"));
        GuiTestSupport.click(GuiTestSupport.shownButton(tool, "NEXT_BUTTON"));

        // Accepts either title, since the dialog may already have finished by the time it is
        // found.
        MigrationStatus compare = GuiTestSupport.waitWindow(MigrationStatus.class,
            w -> w.getTitle().equals(LocMessages.label("MIGTOOL_COMPARING")) || w.getTitle().equals(LocMessages.label("MIGTOOL_COMPARE_COMPLETED")), 60);
        AbstractButton close = GuiTestSupport.button(compare.getContentPane(), "MIGTOOL_CLOSE");
        GuiTestSupport.waitFor(() -> close.isShowing(), 60);
        JTable rows = GuiTestSupport.find(compare.getContentPane(), JTable.class).get(0);
        assertEquals("Quarterly Revenue=" + LocMessages.label("MIGTOOL_COMPARE_IDENTICAL") + " Sales Overview="
            + LocMessages.label("MIGTOOL_ERRMSG_REPORT_OUTPUT_NOT_FOUND_SOURCE"),
            GuiTestSupport.onEdt(() -> rows.getValueAt(0, 0) + "=" + cell(rows, 0, 1) + " " + rows.getValueAt(1, 0) + "=" + cell(rows, 1, 1)));
        GuiTestSupport.click(close);

        GuiTestSupport.waitFor(() -> !GuiTestSupport.find(tool.getContentPane(), MigrationPublishPage.class).isEmpty(), 30);
        List<String> lines = Files.readAllLines(new File(store, "audit_rct.db").toPath());
        assertTrue(lines.size() > 6);
        // Whatever the first tab-separated field holds, the row must go on with the name and the
        // not-converted result.
        assertTrue(lines.get(1), lines.get(1).startsWith(lines.get(1).split("\t")[0] + "\tBudget Check\tNot Converted\t"));
        assertTrue(lines.get(lines.size() - 1), lines.get(lines.size() - 1).contains("\tfirst audit\t"));
    }

    @Test
    public void b_differencesViewerFromThePublishPage() throws Exception
    {
        // Polls on the event thread until the publish page is shown and its table holds Quarterly
        // Revenue.
        GuiTestSupport.waitFor(() -> GuiTestSupport.onEdt(() -> {
            List<MigrationPublishPage> p = GuiTestSupport.find(tool.getContentPane(), MigrationPublishPage.class);
            return !p.isEmpty() && p.get(0).isShowing() && row(p.get(0), "Quarterly Revenue") >= 0;
        }), 30);
        MigrationPublishPage publish = GuiTestSupport.find(tool.getContentPane(), MigrationPublishPage.class).get(0);
        final JTable docs = GuiTestSupport.onEdt(() -> documents(publish));
        final int qr = GuiTestSupport.onEdt(() -> row(publish, "Quarterly Revenue"));
        final int r = qr;
        // Selects the row and clicks column 3 two pixels inside its cell; the view-difference
        // button only becomes enabled after this.
        SwingUtilities.invokeAndWait(() -> {
            docs.setRowSelectionInterval(r, r);
            Rectangle c = docs.getCellRect(r, 3, true);
            docs.dispatchEvent(new MouseEvent(docs, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, c.x + 2, c.y + 2, 1, false));
        });
        AbstractButton view = GuiTestSupport.button(publish, "MIGTOOL_MENUITEM_MIGTOOL_VIEW_DIFF");
        GuiTestSupport.waitFor(() -> view.isEnabled(), 10);
        GuiTestSupport.click(view);
        JFrame viewer = GuiTestSupport.waitWindow(JFrame.class, f -> f.getTitle().equals("Comparison of Quarterly Revenue: Identical"), 30);
        SwingUtilities.invokeAndWait(() -> viewer.dispose());

        // the failed comparison gives its reason
        SwingUtilities.invokeLater(() -> {
            try {
                thread.comparisonHelper.showDeltaViewer(500);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        ErrorWindow error = GuiTestSupport.waitWindow(ErrorWindow.class, 30);
        // Only after the details button is pressed does the second text area appear, holding the
        // reason.
        GuiTestSupport.click(GuiTestSupport.find(error.getContentPane(), AbstractButton.class).get(0)); // Show details
        GuiTestSupport.waitFor(() -> GuiTestSupport.find(error.getContentPane(), JTextArea.class).size() == 2, 10);
        String details = GuiTestSupport.find(error.getContentPane(), JTextArea.class).get(1).getText();
        assertTrue(details, details.contains("Report output could not be generated for source"));
        GuiTestSupport.click(GuiTestSupport.button(error.getContentPane(), "MIGTOOL_OK"));
        GuiTestSupport.waitFor(() -> !error.isShowing(), 10);
    }

    /** Open Audit Report with no audit report on the CMS warns in a wrapping text whose lines all show. */
    @Test
    public void b_openAuditReportWithNoneOnTheCmsWarns() throws Exception
    {
        MigrationPublishPage publish = GuiTestSupport.find(tool.getContentPane(), MigrationPublishPage.class).get(0);
        GuiTestSupport.click(GuiTestSupport.button(publish, "OPEN_AUDIT_REPORT"));
        MigrationAlert alert = GuiTestSupport.waitWindow(MigrationAlert.class, 30);
        List<JTextArea> text = GuiTestSupport.find(alert.getContentPane(), JTextArea.class);
        assertEquals(LocMessages.label("MIGTOOL_AUDIT_REPORTNOTEXIST"), text.isEmpty() ? null : text.get(0).getText());
        // The wrapping text is at least as tall as it wants to be, so none of its lines is cut
        // off.
        assertTrue(GuiTestSupport.onEdt(() -> text.get(0).isShowing() && text.get(0).getHeight() >= text.get(0).getPreferredSize().height));
        GuiTestSupport.click(GuiTestSupport.button(alert.getContentPane(), "MIGTOOL_OK"));
        GuiTestSupport.waitFor(() -> !alert.isShowing(), 10);
    }

    @Test
    public void c_aSecondAuditAppendsAndAnUnreachableDatabaseIsReported() throws Exception
    {
        File db = new File(store, "audit_rct.db");
        // Data rows written by the first audit, the header line left out.
        int first = Files.readAllLines(db.toPath()).size() - 1;
        // Turns the comparison off again, so Next goes straight on and only the audit rows are
        // written.
        GuiTestSupport.click(GuiTestSupport.shownButton(tool, "PREVIOUS_BUTTON"));
        GuiTestSupport.waitFor(() -> audit.isShowing(), 30);
        GuiTestSupport.click(GuiTestSupport.button(audit, "MIGTOOL_COMPARE_DOCUMENTS"));
        GuiTestSupport.click(GuiTestSupport.shownButton(tool, "NEXT_BUTTON"));
        GuiTestSupport.waitFor(() -> !audit.isShowing(), 30);
        List<String> lines = Files.readAllLines(db.toPath());
        // Header plus two equal runs: with 6 rows per run the file holds 1 + 2 * 6 = 13 lines.
        assertEquals(1 + 2 * first, lines.size());
        // The last row of the first run keeps its comment, so the first run's rows were kept and
        // the second run's rows follow them.
        assertTrue(lines.get(first).contains("\tfirst audit\t"));

        // a folder where the table file should be cannot be written
        assertTrue(db.renameTo(new File(store, "audit_rct.old")));
        assertTrue(db.mkdir());
        GuiTestSupport.click(GuiTestSupport.shownButton(tool, "PREVIOUS_BUTTON"));
        GuiTestSupport.waitFor(() -> audit.isShowing(), 30);
        GuiTestSupport.click(GuiTestSupport.shownButton(tool, "NEXT_BUTTON"));
        ErrorWindow error = GuiTestSupport.waitWindow(ErrorWindow.class, 30);
        assertEquals(LocMessages.label("MIGTOOL_ERRMSG_AUDITCONNECTION"),
            GuiTestSupport.find(error.getContentPane(), JTextArea.class).get(0).getText());
        GuiTestSupport.click(GuiTestSupport.button(error.getContentPane(), "MIGTOOL_OK"));
        GuiTestSupport.waitFor(() -> !error.isShowing(), 10);
        // Gives the wizard time to change page, if it were going to, before checking that it stays
        // on the audit page.
        Thread.sleep(500);
        assertTrue("the wizard stays on the audit page", audit.isShowing());
        // The failed write left nothing inside the folder.
        assertEquals(0, db.list().length);
    }

    @Test
    public void d_aComparisonWhoseResultCannotBeSavedIsNotIdentical() throws Exception
    {
        // Turns saving off; otherwise every Next from the audit page would hit the folder left by
        // test c.
        GuiTestSupport.click(GuiTestSupport.button(audit, "AUDIT_SAVERESULTS")); // audit off: its table is still a folder
        GuiTestSupport.click(GuiTestSupport.shownButton(tool, "PREVIOUS_BUTTON"));
        GuiTestSupport.waitFor(() -> !GuiTestSupport.find(tool.getContentPane(), MigrationSelectReportsPage.class).isEmpty(), 30);
        MigrationSelectReportsPage page = GuiTestSupport.find(tool.getContentPane(), MigrationSelectReportsPage.class).get(0);
        JTable list = GuiTestSupport.find(page, JTable.class).get(0);
        // Empties the selection so that the second conversion holds Quarterly Revenue alone.
        SwingUtilities.invokeAndWait(() -> list.selectAll());
        GuiTestSupport.click(GuiTestSupport.button(page, "<<"));
        GuiTestSupport.waitFor(() -> list.getRowCount() == 0, 10);
        ConversionTest.add(tool, "Public Folders/Sales/Quarterly Revenue");
        MigrationThread again = ConversionTest.convert(tool);
        MigrationStatus dialog = GuiTestSupport.waitWindow(MigrationStatus.class, 60);
        AbstractButton close = GuiTestSupport.button(dialog.getContentPane(), "MIGTOOL_CLOSE");
        GuiTestSupport.waitFor(() -> close.isShowing(), 60);
        GuiTestSupport.click(close);
        GuiTestSupport.waitFor(() -> audit.isShowing(), 30);
        // a folder where its comparison result is written
        File roc = new File(again.m_migapp.getUserFolder(), "comparison\\Quarterly Revenue.roc");
        roc.delete();
        assertTrue(roc.mkdir());
        GuiTestSupport.click(GuiTestSupport.button(audit, "MIGTOOL_COMPARE_DOCUMENTS"));
        GuiTestSupport.click(GuiTestSupport.shownButton(tool, "NEXT_BUTTON"));
        // Skips the conversion dialog still known from above and waits for the comparison dialog.
        MigrationStatus compare = GuiTestSupport.waitWindow(MigrationStatus.class, w -> w != dialog, 60);
        AbstractButton closeCompare = GuiTestSupport.button(compare.getContentPane(), "MIGTOOL_CLOSE");
        GuiTestSupport.waitFor(() -> closeCompare.isShowing(), 60);
        JTable rows = GuiTestSupport.find(compare.getContentPane(), JTable.class).get(0);
        // The row shows the path followed by " (Is a directory)", the message the file write fails
        // with here.
        assertEquals("Quarterly Revenue=" + roc + " (Is a directory)", GuiTestSupport.onEdt(() -> rows.getValueAt(0, 0) + "=" + cell(rows, 0, 1)));
        // The comparison that could not be saved is recorded with status 7 for document 501, not
        // as identical.
        assertEquals(7, again.comparisonHelper.getDocStatus(501));
        GuiTestSupport.click(closeCompare);
    }

    /** The publish page's table of documents (column 4 holds the source document). */
    private static JTable documents(MigrationPublishPage publish)
    {
        // Picks the table whose column 4 holds document links; returns null if no such table has
        // any rows yet.
        for (JTable t : GuiTestSupport.find(publish, JTable.class)) {
            if (t.getColumnCount() > 4 && t.getRowCount() > 0 && t.getValueAt(0, 4) instanceof DocumentWithHyperLink) {
                return t;
            }
        }
        return null;
    }

    /**
     * Index of the row whose document has the given name, or -1 if there is none or the table is
     * not yet there.
     */
    private static int row(MigrationPublishPage publish, String name)
    {
        JTable t = documents(publish);
        for (int i = 0; t != null && i < t.getRowCount(); i++) {
            if (((DocumentWithHyperLink) t.getValueAt(i, 4)).getDoc().m_sName.equals(name)) {
                return i;
            }
        }
        return -1;
    }

    private static String cell(JTable t, int row, int col)
    {
        // The cells hold JLabel values, and their text is what the page shows.
        return ((JLabel) t.getValueAt(row, col)).getText();
    }
}
