/*
 * Drives the server-mode wizard through local documents from start to finish with one shared
 * wizard. Two sample folders are added from the "My Computer" tree; conversion is cancelled once
 * and then run in full. The save page then writes the converted files beside their sources plus a
 * results file, and the finish page reports each document. StandaloneTest's helpers find pages,
 * the Next button and status dialogs on StandaloneTest.tool, so the wizard is stored there before
 * they are used.
 */
package com.bo.migration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.AbstractButton;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * Server-mode wizard, local documents: the select page switched to local files converts them the
 * standalone way (Cancel closes its dialog), the save page lists them and saves them beside their
 * sources, and the finish page reports them.
 */
public class LocalDocumentsTest
{
    @Test
    public void localDocumentsOfTheServerWizardAreConvertedAndListedOnTheSavePage() throws Exception
    {
        // A private copy of the samples; converted files are written into it beside their sources.
        File samples = StandaloneTest.copySamples();
        MigrationTool tool = StandaloneTest.tool = GuiTestSupport.startWizard();
        MigrationSelectReportsPage sel = StandaloneTest.page(MigrationSelectReportsPage.class);
        GuiTestSupport.click(GuiTestSupport.button(sel, "MIGTOOL_LOCALDOCUMENT"));
        JTree tree = GuiTestSupport.find(sel, JTree.class).get(0);
        JTable table = GuiTestSupport.find(sel, JTable.class).get(0);
        // The tree is rebuilt in the background; its root is the "My Computer" node once the local
        // view is ready.
        GuiTestSupport.waitFor(() -> tree.getModel().getRoot() instanceof AbstractNode
            && "My Computer".equals(tree.getModel().getRoot().toString()), 20);
        StandaloneTest.selectInTree(tree, new File(samples, "Sales"), new File(samples, "HR"));
        GuiTestSupport.click(StandaloneTest.byText(sel, ">>"));
        WarningMessage warn = GuiTestSupport.waitWindow(WarningMessage.class, 20);
        GuiTestSupport.click(GuiTestSupport.button(warn.getContentPane(), "MIGTOOL_YES"));
        // The two folders hold four documents in all: Headcount, Notes, Pipeline and Revenue.
        GuiTestSupport.waitFor(() -> table.getRowCount() == 4, 20);

        // A click on a row of files, left or right, reads no file as a repository document.
        GuiTestSupport.onEdt(() -> {
            table.changeSelection(0, 0, false, false);
            java.awt.Rectangle r = table.getCellRect(0, 0, true);
            for (int b : new int[] { MouseEvent.BUTTON1, MouseEvent.BUTTON3 }) {
                // A left click is sent as MOUSE_CLICKED and a right click as MOUSE_PRESSED, the
                // event that carries its popup; the test goes on only if neither fails.
                table.dispatchEvent(new MouseEvent(table, b == MouseEvent.BUTTON1 ? MouseEvent.MOUSE_CLICKED : MouseEvent.MOUSE_PRESSED,
                    0L, b == MouseEvent.BUTTON1 ? InputEvent.BUTTON1_MASK : InputEvent.BUTTON3_MASK, r.x + 2, r.y + 2, 1, false, b));
            }
            // Closes any popup menu the right click opened, so it cannot catch later clicks.
            MenuSelectionManager.defaultManager().clearSelectedPath();
            return null;
        });

        // Convert, and cancel at once: the dialog closes and the wizard goes on to the save page.
        GuiTestSupport.click(StandaloneTest.next());
        MigrationStatus st = StandaloneTest.statusDialog();
        // Cancel is pressed as soon as the dialog shows, before all four are done.
        GuiTestSupport.click(StandaloneTest.statusButton(st, "MIGTOOL_CANCEL"));
        GuiTestSupport.waitFor(() -> !st.isShowing(), 20);
        StandAloneMigrationPublishPage pub = StandaloneTest.page(StandAloneMigrationPublishPage.class);
        // The save page's second table lists the documents; even after Cancel it must show all
        // four.
        JTable saved = GuiTestSupport.find(pub, JTable.class).get(1);
        GuiTestSupport.waitFor(() -> saved.getRowCount() == 4, 20);

        // Back, and convert them all.
        GuiTestSupport.click(GuiTestSupport.button(tool.getContentPane(), "PREVIOUS_BUTTON"));
        StandaloneTest.page(MigrationSelectReportsPage.class);
        GuiTestSupport.click(StandaloneTest.next());
        MigrationStatus st2 = StandaloneTest.statusDialog();
        AbstractButton close = StandaloneTest.statusButton(st2, "MIGTOOL_CLOSE");
        // Close becomes visible only when the conversion ends, allowed up to 60 s.
        GuiTestSupport.waitFor(() -> close.isVisible(), 60);
        GuiTestSupport.click(close);
        StandaloneTest.page(StandAloneMigrationPublishPage.class);
        // The per-document values after a full conversion; Notes is later reported KO and Revenue
        // OK.
        assertEquals("{Headcount.rep=0, Notes.rep=5, Pipeline.rep=1, Revenue.rep=0}",
            StandaloneTest.statuses(tool.getData("SELECT_PAGE_SUB")));

        // Next saves the converted files beside their sources and writes the results file.
        final File csv = new File(samples, "results.csv");
        SwingUtilities.invokeAndWait(() -> {
            // Already on the event thread, so doClick runs at once, and the path field it enables
            // can be filled next.
            GuiTestSupport.button(pub, "STANDALONE_AUDIT_SAVERESULTS_INTO_FILE").doClick();
            GuiTestSupport.find(pub, JTextField.class).stream().filter(f -> f.isEnabled()).findFirst().get()
                .setText(csv.getPath());
        });
        GuiTestSupport.click(StandaloneTest.next());
        MigrationStatus st3 = StandaloneTest.statusDialog();
        AbstractButton close3 = StandaloneTest.statusButton(st3, "MIGTOOL_CLOSE");
        GuiTestSupport.waitFor(() -> close3.isVisible(), 60);
        GuiTestSupport.click(close3);
        MigrationFinishPage fin = StandaloneTest.page(MigrationFinishPage.class);
        // Each converted .wid appears in the folder of its .rep source.
        assertTrue(new File(samples, "Sales/Revenue.wid").exists());
        assertTrue(new File(samples, "HR/Headcount.wid").exists());
        assertTrue(csv.exists());
        String log = StandaloneTest.finishLog(fin);
        assertTrue(log, log.contains(LocMessages.label("MIGRATION_STATUS_OK") + " : Revenue.rep"));
        assertTrue(log, log.contains(LocMessages.label("MIGRATION_STATUS_KO") + " : Notes.rep"));
    }
}
