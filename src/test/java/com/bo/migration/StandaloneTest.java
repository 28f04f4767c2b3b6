/*
 * Runs the tool in standalone mode through its Swing windows against copies of local sample .rep
 * files. It checks the files and lists written and the result of each conversion. The jobs share
 * one wizard run in the static tool, so each starts on the page the previous one left. Job1 opens
 * the select page, job2 converts, job3 saves and reaches the finish page, and job4 and job6 start
 * over with Continue. Job7 calls saveResult directly. Helpers find components through
 * GuiTestSupport, run Swing calls with invokeAndWait and poll with waitFor; webi.properties is
 * kept before the run and put back after it.
 */
package com.bo.migration;

import static com.bo.migration.GuiTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Standalone (no CMS): log on, choose local .rep files, save and reopen the list, convert them,
 * save the results to their folders and to one chosen folder, export the CSV, read the finish page.
 * One wizard run; the jobs chain in name order.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StandaloneTest
{
    /**
     * Copy of the samples used by job1a, job2, job3 and job6; conversions write their results
     * inside it.
     */
    static File samples;
    /**
     * webi.properties as it was before the run, or null when the file was absent.
     */
    static byte[] props;
    /**
     * The wizard window that every job after job1 works in.
     */
    static MigrationTool tool;

    @BeforeClass
    public static void setUp() throws Exception
    {
        samples = copySamples();
        File p = new File("webi.properties");
        props = p.exists() ? Files.readAllBytes(p.toPath()) : null;
    }

    /** The standalone choice is saved in webi.properties: put back what was there. */
    @AfterClass
    public static void tearDown() throws Exception
    {
        File p = new File("webi.properties");
        if (props != null) {
            Files.write(p.toPath(), props);
        } else {
            // There was no file before the run, so the one the run wrote is deleted.
            p.delete();
        }
    }

    /** Copies stubs/samples to a new temporary folder (conversion writes beside the sources). */
    static File copySamples() throws Exception
    {
        return GuiTestSupport.copy(Paths.get("stubs", "samples"));
    }

    /** Expands the local tree (a root "/" node, then one node per name) to the given folders and selects them. */
    static void selectInTree(final JTree tree, final File... dirs) throws Exception
    {
        SwingUtilities.invokeAndWait(() -> {
            // One path per folder, so several folders can be selected at once.
            TreePath[] sel = new TreePath[dirs.length];
            for (int d = 0; d < dirs.length; d++) {
                TreePath path = new TreePath(tree.getModel().getRoot());
                // Each path starts at the model root and then the "/" node, matched by the empty
                // name a file-system root has. For /tmp/s1/Sales, the absolute path then yields
                // tmp, s1 and Sales in turn.
                path = path.pathByAddingChild(child(tree, path, ""));
                for (Path part : dirs[d].toPath().toAbsolutePath()) {
                    path = path.pathByAddingChild(child(tree, path, part.toString()));
                }
                sel[d] = path;
            }
            tree.setSelectionPaths(sel);
        });
    }

    private static Object child(JTree tree, TreePath path, String name)
    {
        // The path is expanded before its children are read.
        tree.expandPath(path);
        Object node = path.getLastPathComponent();
        for (int i = 0; i < tree.getModel().getChildCount(node); i++) {
            Object c = tree.getModel().getChild(node, i);
            // Only DirectoryNode children count, matched by exact folder name; a missing name
            // fails with an AssertionError that names it.
            if (c instanceof DirectoryNode && ((DirectoryNode) c).getFolder().getName().equals(name)) {
                return c;
            }
        }
        throw new AssertionError("no " + name + " under " + node);
    }

    static JFileChooser chooser() throws Exception
    {
        // Any dialog holding a JFileChooser counts, waited for up to 20 seconds; the first chooser
        // in it is returned.
        JDialog d = GuiTestSupport.waitWindow(JDialog.class,
            w -> !GuiTestSupport.find(w.getContentPane(), JFileChooser.class).isEmpty(), 20);
        return GuiTestSupport.find(d.getContentPane(), JFileChooser.class).get(0);
    }

    static MigrationStatus statusDialog() throws Exception
    {
        return GuiTestSupport.waitWindow(MigrationStatus.class, 60);
    }

    static AbstractButton statusButton(MigrationStatus st, String key)
    {
        return GuiTestSupport.button(st.getContentPane(), key);
    }

    static AbstractButton next()
    {
        // The Next button is found by its component name "next", and the first match is returned.
        for (AbstractButton b : GuiTestSupport.find(tool.getContentPane(), AbstractButton.class)) {
            if ("next".equals(b.getName())) {
                return b;
            }
        }
        throw new AssertionError("no Next button");
    }

    static AbstractButton byText(java.awt.Container c, String text)
    {
        // Matches the exact shown text, as used for the >> and << buttons.
        for (AbstractButton b : GuiTestSupport.find(c, AbstractButton.class)) {
            if (text.equals(b.getText())) {
                return b;
            }
        }
        throw new AssertionError("no button " + text);
    }

    /** The finish page's results, once it has written them. */
    static String finishLog(MigrationFinishPage fin) throws Exception
    {
        // The log is the first JTextArea inside the page's scroll panes.
        final JTextArea area = GuiTestSupport.find(fin, javax.swing.JScrollPane.class).stream()
            .flatMap(sp -> GuiTestSupport.find(sp, JTextArea.class).stream()).findFirst().get();
        // Revenue.rep is in every list converted here, so its name in the text shows that the
        // results have been written.
        waitFor(() -> area.getText().contains("Revenue.rep"), 20);
        return area.getText();
    }

    static <T> T page(Class<T> type) throws Exception
    {
        // Waits up to 30 seconds for a component of that type in the wizard's content pane, which
        // shows that the page has come up.
        waitFor(() -> !GuiTestSupport.find(tool.getContentPane(), type).isEmpty(), 30);
        return GuiTestSupport.find(tool.getContentPane(), type).get(0);
    }

    @Test
    public void job1_logOnStandaloneOpensTheStandaloneWizard() throws Exception
    {
        GuiTestSupport.copyStore();
        final LoginWindow win = GuiTestSupport.startTool();
        SwingUtilities.invokeAndWait(() -> {
            // The mode is set in the non-editable combo box; editable combo boxes are left alone.
            for (JComboBox c : GuiTestSupport.find(win.getContentPane(), JComboBox.class)) {
                if (!c.isEditable()) {
                    c.setSelectedItem("Standalone (no CMS)");
                }
            }
        });
        GuiTestSupport.click(GuiTestSupport.button(win.getContentPane(), "MIGTOOL_OK"));
        tool = GuiTestSupport.waitWindow(MigrationTool.class, 60);
        // Both the static isWorkGroupMode flag and the title suffix show that the standalone
        // choice took effect.
        assertTrue(MigrationApp.isWorkGroupMode);
        assertTrue(tool.getTitle(), tool.getTitle().endsWith("[Standalone Mode]"));
        page(StandAloneMigrationSelectReportsPage.class);
    }

    @Test
    public void job1a_sortingByTheFolderColumnOrdersTheRowsByFolder() throws Exception
    {
        // two folders of our own; the name in folder a has an underscore
        File dir = Files.createTempDirectory("sort").toFile();
        File a = new File(dir, "a"), b = new File(dir, "b");
        assertTrue(a.mkdir() && b.mkdir());
        Files.copy(new File(samples, "Sales/Revenue.rep").toPath(), new File(a, "Q_1.rep").toPath());
        Files.copy(new File(samples, "Sales/Revenue.rep").toPath(), new File(b, "Plan.rep").toPath());
        StandAloneMigrationSelectReportsPage sel = page(StandAloneMigrationSelectReportsPage.class);
        JTable table = GuiTestSupport.find(sel, JTable.class).get(0);
        // Folder b comes before a in the selection, so the order read after the click comes from
        // the sort.
        selectInTree(GuiTestSupport.find(sel, JTree.class).get(0), b, a);
        GuiTestSupport.click(byText(sel, ">>"));
        waitFor(() -> table.getRowCount() == 2, 20);
        // A click on header column 1 sorts by folder, and the names in view rows 0 and 1 are read
        // in the same event-thread task, right after the click.
        String sorted = GuiTestSupport.onEdt(() -> {
            java.awt.Rectangle r = table.getTableHeader().getHeaderRect(1);
            table.getTableHeader().dispatchEvent(new java.awt.event.MouseEvent(table.getTableHeader(),
                java.awt.event.MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, r.x + 2, r.y + 2, 1, false,
                java.awt.event.MouseEvent.BUTTON1));
            return ((File) table.getValueAt(0, 0)).getName() + "," + ((File) table.getValueAt(1, 0)).getName();
        });
        // All rows are removed again, so job2 starts with an empty list.
        SwingUtilities.invokeAndWait(() -> table.selectAll());
        GuiTestSupport.click(byText(sel, "<<"));
        waitFor(() -> table.getRowCount() == 0, 20);
        // Q_1.rep from folder a comes first, although by name it would sort after Plan.rep.
        assertEquals("Q_1.rep,Plan.rep", sorted);
    }

    @Test
    public void job2_chooseFilesSaveAndReopenTheListConvertAndCancel() throws Exception
    {
        StandAloneMigrationSelectReportsPage sel = page(StandAloneMigrationSelectReportsPage.class);
        JTree tree = GuiTestSupport.find(sel, JTree.class).get(0);
        JTable table = GuiTestSupport.find(sel, JTable.class).get(0);
        selectInTree(tree, new File(samples, "Sales"), new File(samples, "Finance"), new File(samples, "HR"));
        GuiTestSupport.click(byText(sel, ">>"));
        // Sales, Finance and HR together give 7 rows.
        waitFor(() -> table.getRowCount() == 7, 20);

        File list = new File(samples, "list.xml");
        GuiTestSupport.click(GuiTestSupport.button(sel, "MIGTOOL_SAVE"));
        final JFileChooser save = chooser();
        SwingUtilities.invokeAndWait(() -> {
            // The name is given without an extension, and the saved list appears as list.xml.
            save.setSelectedFile(new File(samples, "list"));
            save.approveSelection();
        });
        waitFor(() -> list.exists(), 20);
        SwingUtilities.invokeAndWait(() -> table.selectAll());
        GuiTestSupport.click(byText(sel, "<<"));
        waitFor(() -> table.getRowCount() == 0, 20);

        GuiTestSupport.click(GuiTestSupport.button(sel, "MIGTOOL_OPEN"));
        final JFileChooser open = chooser();
        SwingUtilities.invokeAndWait(() -> {
            open.setSelectedFile(list);
            open.approveSelection();
        });
        // Reopening the saved list brings back all 7 rows.
        waitFor(() -> table.getRowCount() == 7, 20);

        // Convert, and cancel at once: the dialog closes and the wizard goes on to the save page.
        GuiTestSupport.click(next());
        MigrationStatus st = statusDialog();
        // Cancel is pressed as soon as the progress dialog appears.
        GuiTestSupport.click(statusButton(st, "MIGTOOL_CANCEL"));
        waitFor(() -> !st.isShowing(), 20);
        page(StandAloneMigrationPublishPage.class);

        // Back, and convert the whole list.
        GuiTestSupport.click(GuiTestSupport.button(tool.getContentPane(), "PREVIOUS_BUTTON"));
        page(StandAloneMigrationSelectReportsPage.class);
        GuiTestSupport.click(next());
        MigrationStatus st2 = statusDialog();
        AbstractButton close = statusButton(st2, "MIGTOOL_CLOSE");
        waitFor(() -> close.isVisible(), 60);
        // The whole list runs again, and each file's result is read from the thread kept as the
        // wizard's SELECT_PAGE data.
        assertEquals("{Budget.rep=2, Empty.rep=5, Headcount.rep=0, Ledger.rep=6, Notes.rep=5, Pipeline.rep=1, Revenue.rep=0}",
            statuses(tool.getData("SELECT_PAGE")));
        GuiTestSupport.click(close);
    }

    /** File name = engine result of each file of the conversion thread, sorted by name. */
    static String statuses(Object thread)
    {
        // The thread's docs and status arrays are read by the same index. The TreeMap sorts by
        // file name, so two files with the same name would leave only the later one's result.
        StandAloneMigrationThread t = (StandAloneMigrationThread) thread;
        java.util.Map<String, Integer> m = new java.util.TreeMap<String, Integer>();
        for (int i = 0; i < t.docs.length; i++) {
            m.put(t.docs[i].getName(), t.status[i]);
        }
        return m.toString();
    }

    /** Right-clicks a cell of the table and presses the item of the context menu with that key. */
    static void popup(final JTable table, final int row, final int col, String key) throws Exception
    {
        SwingUtilities.invokeAndWait(() -> {
            java.awt.Rectangle r = table.getCellRect(row, col, true);
            table.dispatchEvent(new java.awt.event.MouseEvent(table, java.awt.event.MouseEvent.MOUSE_PRESSED,
                System.currentTimeMillis(), java.awt.event.InputEvent.BUTTON3_DOWN_MASK, r.x + 2, r.y + 2, 1, true,
                java.awt.event.MouseEvent.BUTTON3));
        });
        JPopupMenu menu = null;
        // Polls up to 100 rounds of 100 ms, about ten seconds, for a popup menu showing in any
        // window; the last showing menu found is used.
        for (int i = 0; i < 100 && menu == null; i++) {
            for (java.awt.Window w : java.awt.Window.getWindows()) {
                for (JPopupMenu m : GuiTestSupport.find(w, JPopupMenu.class)) {
                    if (m.isShowing()) {
                        menu = m;
                    }
                }
            }
            Thread.sleep(100);
        }
        for (java.awt.Component c : menu.getComponents()) {
            // Items match by their visible localized label, not by action command.
            if (c instanceof JMenuItem && c.isVisible() && ((JMenuItem) c).getText().equals(LocMessages.label(key))) {
                GuiTestSupport.click((JMenuItem) c);
                return;
            }
        }
        throw new AssertionError("no menu item " + key);
    }

    static int row(JTable table, String rep)
    {
        for (int i = 0; i < table.getRowCount(); i++) {
            // Model column 3 holds the source file name; the first row with that name is returned.
            if (rep.equals(table.getModel().getValueAt(i, 3))) {
                return i;
            }
        }
        throw new AssertionError("no row " + rep);
    }

    @Test
    public void job3_saveToOriginatingAndChosenFoldersRenameExportCsvAndFinish() throws Exception
    {
        StandAloneMigrationPublishPage pub = page(StandAloneMigrationPublishPage.class);
        // The publish page's second table holds the conversion results, one row per file.
        final JTable table = GuiTestSupport.find(pub, JTable.class).get(1);
        waitFor(() -> table.getRowCount() == 7, 30);
        // Rename the target of Revenue.rep.
        final int rev = row(table, "Revenue.rep");
        // The row is selected first, and the rename item then starts editing in column 2.
        SwingUtilities.invokeAndWait(() -> table.setRowSelectionInterval(rev, rev));
        popup(table, rev, 2, "MIGTOOL_MENUITEM_RENAME");
        waitFor(() -> table.isEditing(), 20);
        SwingUtilities.invokeAndWait(() -> {
            ((JTextField) table.getEditorComponent()).setText("Revenue2024.wid");
            // stopCellEditing commits the new target name.
            table.getCellEditor().stopCellEditing();
        });
        // Pipeline and Headcount go to one chosen folder (a right-click selects one row).
        final File out = Files.createTempDirectory(samples.toPath(), "out").toFile();
        for (String rep : new String[] { "Pipeline.rep", "Headcount.rep" }) {
            final int r = row(table, rep);
            // Column 5 holds the target folder, which reads the chosen folder's absolute path once
            // OK is pressed.
            popup(table, r, 5, "MIGTOOL_MENUITEM_CHANGE_FOLDER");
            StandAloneMigrationFolderChooser ch = GuiTestSupport.waitWindow(StandAloneMigrationFolderChooser.class, 20);
            GuiTestSupport.click(GuiTestSupport.button(ch.getContentPane(), "MIGTOOL_FOLDERCHOOSER_OPTION_SELECTED"));
            waitFor(() -> GuiTestSupport.find(ch.getContentPane(), JTree.class).get(0).isVisible(), 20);
            selectInTree(GuiTestSupport.find(ch.getContentPane(), JTree.class).get(0), out);
            GuiTestSupport.click(GuiTestSupport.button(ch.getContentPane(), "MIGTOOL_OK"));
            waitFor(() -> out.getAbsolutePath().equals(table.getModel().getValueAt(r, 5)), 20);
        }
        // Results into a CSV file.
        final File csv = new File(samples, "results.csv");
        SwingUtilities.invokeAndWait(() -> {
            // The click ticks the results box, which enables the file name field; the first
            // enabled text field then takes the CSV path.
            GuiTestSupport.button(pub, "STANDALONE_AUDIT_SAVERESULTS_INTO_FILE").doClick();
            GuiTestSupport.find(pub, JTextField.class).stream().filter(t -> t.isEnabled()).findFirst().get()
                .setText(csv.getPath());
        });

        // Save; cancelling the save dialog closes it, the thread goes on.
        GuiTestSupport.click(next());
        MigrationStatus st = statusDialog();
        // Cancel closes the dialog while the save goes on, so the files below are waited for
        // rather than expected at once.
        GuiTestSupport.click(statusButton(st, "MIGTOOL_CANCEL"));
        waitFor(() -> !st.isShowing(), 20);
        File wid = new File(out, "Headcount.wid");
        waitFor(() -> wid.exists(), 20);
        // Headcount.wid is checked by its leading text to show that converted content was written.
        assertTrue(new String(Files.readAllBytes(wid.toPath()), "UTF-8").startsWith("BOWID 1"));
        assertTrue(new File(out, "Pipeline.wid").exists());
        assertTrue(new File(samples, "Sales/Revenue2024.wid").exists());
        assertFalse(new File(samples, "Sales/Revenue.wid").exists());
        // No .temp files are left in Finance after the save.
        String[] temps = samples.toPath().resolve("Finance").toFile().list((d, n) -> n.endsWith(".temp"));
        assertEquals(0, temps.length);

        List<String> lines = Files.readAllLines(csv.toPath());
        assertTrue(lines.get(0), lines.get(0).startsWith("Log Date,DocName,Status,"));
        // Each entry is a file name followed by the start of its status word, looked for after a
        // comma in any CSV line.
        for (String doc : new String[] { "Revenue.rep,Fully", "Pipeline.rep,Partially", "Budget.rep,Not", "Ledger.rep,Not" }) {
            assertTrue(doc, lines.stream().anyMatch(l -> l.contains("," + doc)));
        }

        MigrationFinishPage fin = page(MigrationFinishPage.class);
        String log = finishLog(fin);
        assertTrue(log, log.contains(LocMessages.label("MIGRATION_STATUS_OK") + " : Revenue.rep"));
        assertTrue(log, log.contains(LocMessages.label("MIGRATION_STATUS_PARTIAL") + " : Pipeline.rep"));
        assertTrue(log, log.contains(LocMessages.label("MIGRATION_STATUS_KO") + " : Budget.rep"));
        // no audit ran and no portal is known: the box that views the audit report is off
        // (the page fills its text before it sets the box)
        waitFor(() -> !GuiTestSupport.button(fin, "MIGTOOL_REPORT_VIEWLOG").isEnabled(), 20);
    }

    /** The start-over run's copy of the samples: HR also holds a Revenue.rep. */
    static File sameNames;

    @Test
    public void job4_startOverTheSavePageListsAFolderMovedAwayAndTheChooserTakesTheSourceOption() throws Exception
    {
        sameNames = copySamples();
        Files.copy(new File(sameNames, "Sales/Revenue.rep").toPath(), new File(sameNames, "HR/Revenue.rep").toPath());
        // Continue on the finish page starts a new run on the select page in the same wizard
        // window.
        GuiTestSupport.click(GuiTestSupport.button(tool.getContentPane(), "CONTINUE_BUTTON"));
        StandAloneMigrationSelectReportsPage sel = page(StandAloneMigrationSelectReportsPage.class);
        JTable list = GuiTestSupport.find(sel, JTable.class).get(0);
        JTree tree = GuiTestSupport.find(sel, JTree.class).get(0);
        // The new copy shows once its parent folder is refreshed.
        selectInTree(tree, sameNames.getParentFile());
        GuiTestSupport.click(GuiTestSupport.button(sel, "MIGTOOL_MENUITEM_REFRESH"));
        selectInTree(tree, new File(sameNames, "Sales"), new File(sameNames, "HR"), new File(sameNames, "Finance"));
        GuiTestSupport.click(byText(sel, ">>"));
        // 8 rows: the 7 files of the three folders plus the extra HR/Revenue.rep.
        waitFor(() -> list.getRowCount() == 8, 20);
        GuiTestSupport.click(next());
        MigrationStatus st = statusDialog();
        AbstractButton close = statusButton(st, "MIGTOOL_CLOSE");
        waitFor(() -> close.isVisible(), 60);
        // Finance is moved away before the save page reads the converted files: its rows still show.
        Files.move(new File(sameNames, "Finance").toPath(), new File(sameNames, "Finance.old").toPath());
        GuiTestSupport.click(close);
        StandAloneMigrationPublishPage pub = page(StandAloneMigrationPublishPage.class);
        final JTable table = GuiTestSupport.find(pub, JTable.class).get(1);
        waitFor(() -> table.getRowCount() == 8, 30);

        // A right-click on the selection column leaves the first row as it was.
        final Object first = table.getModel().getValueAt(0, 0);
        SwingUtilities.invokeAndWait(() -> {
            // A button-3 press goes to row 7 of column 0, and row 0's value in that column must
            // stay as it was.
            java.awt.Rectangle r = table.getCellRect(7, 0, true);
            table.dispatchEvent(new java.awt.event.MouseEvent(table, java.awt.event.MouseEvent.MOUSE_PRESSED,
                System.currentTimeMillis(), java.awt.event.InputEvent.BUTTON3_DOWN_MASK, r.x + 2, r.y + 2, 1, true,
                java.awt.event.MouseEvent.BUTTON3));
        });
        assertEquals(first, table.getModel().getValueAt(0, 0));

        // The chooser's default option, saving in the source folder, can be confirmed.
        popup(table, row(table, "Pipeline.rep"), 5, "MIGTOOL_MENUITEM_CHANGE_FOLDER");
        StandAloneMigrationFolderChooser ch = GuiTestSupport.waitWindow(StandAloneMigrationFolderChooser.class, 20);
        AbstractButton ok = GuiTestSupport.button(ch.getContentPane(), "MIGTOOL_OK");
        assertTrue("OK with the source option", ok.isEnabled());
        SwingUtilities.invokeAndWait(() -> {
            GuiTestSupport.button(ch.getContentPane(), "MIGTOOL_FOLDERCHOOSER_OPTION_SELECTED").doClick();
            GuiTestSupport.button(ch.getContentPane(), "MIGTOOL_FOLDERCHOOSER_OPTION_SOURCE").doClick();
        });
        assertTrue("OK after choosing the source option again", ok.isEnabled());
        GuiTestSupport.click(ok);
        waitFor(() -> !ch.isShowing(), 20);
    }

    @Test
    public void job5_saveGoesOnAfterCancelToAnotherDriveAndBothSameNamedReportsWithoutAnUntickedResultsFile()
        throws Exception
    {
        StandAloneMigrationPublishPage pub = page(StandAloneMigrationPublishPage.class);
        final JTable table = GuiTestSupport.find(pub, JTable.class).get(1);
        // Headcount goes to a folder on another file system.
        final File shm = Files.createTempDirectory(Paths.get("/dev/shm"), "out").toFile();
        final int h = row(table, "Headcount.rep");
        popup(table, h, 5, "MIGTOOL_MENUITEM_CHANGE_FOLDER");
        StandAloneMigrationFolderChooser ch = GuiTestSupport.waitWindow(StandAloneMigrationFolderChooser.class, 20);
        GuiTestSupport.click(GuiTestSupport.button(ch.getContentPane(), "MIGTOOL_FOLDERCHOOSER_OPTION_SELECTED"));
        waitFor(() -> GuiTestSupport.find(ch.getContentPane(), JTree.class).get(0).isVisible(), 20);
        selectInTree(GuiTestSupport.find(ch.getContentPane(), JTree.class).get(0), shm);
        GuiTestSupport.click(GuiTestSupport.button(ch.getContentPane(), "MIGTOOL_OK"));
        waitFor(() -> shm.getAbsolutePath().equals(table.getModel().getValueAt(h, 5)), 20);
        // Every target exists already, so the save asks first.
        File[] targets = { new File(sameNames, "Sales/Pipeline.wid"), new File(sameNames, "Sales/Revenue.wid"),
            new File(sameNames, "HR/Revenue.wid"), new File(shm, "Headcount.wid") };
        // Writing "old" into each target makes it exist before the save starts.
        for (File t : targets) {
            Files.write(t.toPath(), "old".getBytes("UTF-8"));
        }
        // The results box is ticked (it may be still), a file named, and the box unticked again.
        final File csv = new File(sameNames, "results.csv");
        final AbstractButton box = GuiTestSupport.button(pub, "STANDALONE_AUDIT_SAVERESULTS_INTO_FILE");
        // The box ends unticked whatever its state was, so no results file may be written.
        SwingUtilities.invokeAndWait(() -> {
            if (!box.isSelected()) {
                box.doClick();
            }
            GuiTestSupport.find(pub, JTextField.class).stream().filter(t -> t.isEnabled()).findFirst().get()
                .setText(csv.getPath());
            box.doClick();
        });

        // Cancel while the first question waits closes the dialog; the answer then goes for all.
        GuiTestSupport.click(next());
        MigrationStatus st = statusDialog();
        OverwriteWindow ask = GuiTestSupport.waitWindow(OverwriteWindow.class, 20);
        // Cancel is pressed while the overwrite question is open; Yes for all then answers it and
        // every later question.
        GuiTestSupport.click(statusButton(st, "MIGTOOL_CANCEL"));
        waitFor(() -> !st.isShowing(), 20);
        GuiTestSupport.click(GuiTestSupport.button(ask.getContentPane(), "MIGTOOL_YESFORALL"));
        page(MigrationFinishPage.class);
        for (File t : targets) {
            // Each target is waited on until it holds converted content in place of "old".
            waitFor(() -> t.exists() && new String(Files.readAllBytes(t.toPath()), "UTF-8").startsWith("BOWID 1"), 20);
        }
        assertFalse(csv.exists());
        // The /dev/shm file and folder are removed because they lie outside the copied samples.
        Files.delete(targets[3].toPath());
        Files.delete(shm.toPath());
    }

    /** Continue on the finish page; files whose folder is gone before Next are not reported converted. */
    @Test
    public void job6_filesWhoseFolderIsGoneFailToConvert() throws Exception
    {
        GuiTestSupport.click(GuiTestSupport.shownButton(tool, "CONTINUE_BUTTON"));
        StandAloneMigrationSelectReportsPage sel = page(StandAloneMigrationSelectReportsPage.class);
        JTable table = GuiTestSupport.find(sel, JTable.class).get(0);
        File hr = new File(samples, "HR");
        selectInTree(GuiTestSupport.find(sel, JTree.class).get(0), hr);
        GuiTestSupport.click(byText(sel, ">>"));
        waitFor(() -> table.getRowCount() == 2, 20);
        // HR in samples holds the files Headcount.rep and Notes.rep; they and the folder are
        // deleted after being listed and before Next.
        for (File f : hr.listFiles()) {
            assertTrue(f.delete());
        }
        assertTrue(hr.delete());
        GuiTestSupport.click(next());
        AbstractButton close = statusButton(statusDialog(), "MIGTOOL_CLOSE");
        waitFor(() -> close.isVisible(), 60);
        // Each of the two files whose folder is gone gets result 2.
        assertEquals("{Headcount.rep=2, Notes.rep=2}", statuses(tool.getData("SELECT_PAGE")));
        GuiTestSupport.click(close);
    }

    /** In standalone mode a conversion log without entries still gives its one audit row. */
    @Test
    public void job7_aLogWithoutEntriesGivesOneAuditRow() throws Exception
    {
        File log = new File(samples, "Plain.xml");
        Files.write(log.toPath(), ("<MigrationLogFile LogDate=\"01/02/2024\"><Document><Name>Plain.rep</Name>"
            + "<MigrationStatus>Fully Converted</MigrationStatus></Document></MigrationLogFile>").getBytes("UTF-8"));
        // saveResult appends the audit values for the log into data.
        java.util.Vector data = new java.util.Vector();
        // A document without entries still makes the call return 1, and the row's first four
        // values are the log date, the name, the status and 0.
        assertEquals(1, new MigrationApp().saveResult(log.getPath(), data, 0, "", "Sales", null, "0", "0", ""));
        assertEquals("[01/02/2024, Plain.rep, Fully Converted, 0]", data.subList(0, 4).toString());
        assertEquals(20, data.size());
    }
}
