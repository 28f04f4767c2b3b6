package com.bo.migration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Jobs 1 and 3 of the conversion: Next on the select page converts the chosen documents (the
 * progress dialog counts each outcome, Cancel stops it), and the conversion status hides the
 * converted documents in this run and the next. The store copy has one document per outcome; the
 * content of Quarterly Revenue is removed (an exception) and Budget Check is made long, so that
 * Cancel comes while it converts.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ConversionTest
{
    private static MigrationTool tool;
    private static MigrationSelectReportsPage page;
    private static JTree tree;

    @BeforeClass
    public static void start() throws Exception
    {
        File store = GuiTestSupport.copyStore();
        // a user folder (and conversion status file) of this run only
        System.setProperty("java.io.tmpdir", Files.createTempDirectory("rct").toString());
        File content = new File(store, "6400/content");
        assertTrue(new File(content, "D501.rep").delete());
        StringBuilder big = new StringBuilder("BOREP 1\nNAME Budget Check\nREPORT Budget\n");
        for (int i = 0; i < 1000000; i++) {
            big.append("CELL budget line ").append(i).append('\n');
        }
        big.append("ERROR The report uses a stored procedure data provider\n");
        Files.write(new File(content, "D503.rep").toPath(), big.toString().getBytes("UTF-8"));
        GuiTestSupport.logOn(GuiTestSupport.enterprise(GuiTestSupport.startTool()), "localhost:6400", "Administrator", "Password1",
            "localhost:6400", "Administrator", "Password1");
        tool = GuiTestSupport.waitWindow(MigrationTool.class, 60);
        page = GuiTestSupport.find(tool.getContentPane(), MigrationSelectReportsPage.class).get(0);
        tree = GuiTestSupport.find(page, JTree.class).get(0);
    }

    @Test
    public void a_nextConvertsAndTheDialogCountsEachOutcome() throws Exception
    {
        add(tool, "Public Folders/Finance", "Public Folders/Sales", "Public Folders/Sales/Europe/Regional Breakdown");
        MigrationThread t = convert(tool);
        MigrationStatus dialog = GuiTestSupport.waitWindow(MigrationStatus.class, 60);
        AbstractButton close = GuiTestSupport.button(dialog.getContentPane(), "MIGTOOL_CLOSE");
        // Close shows before the counters are filled
        GuiTestSupport.waitFor(() -> close.isShowing() && GuiTestSupport.find(dialog.getContentPane(), JLabel.class)
            .stream().noneMatch(l -> l.getText() == null || l.getText().isEmpty()), 120);
        List<String> texts = new ArrayList<String>();
        for (JLabel l : GuiTestSupport.find(dialog.getContentPane(), JLabel.class)) {
            texts.add(l.getText());
        }
        // n / max, then converted, partially converted, not converted, exception
        assertEquals("[6 / 6, 1 , 1 , 3 , 1 ]", texts.toString());
        StringBuilder outcomes = new StringBuilder();
        for (int i = 0; i < t.docs.length; i++) {
            outcomes.append(t.docs[i].m_sName).append('=').append(t.errors[i] == null ? "" + t.status[i] : "exception").append(' ');
        }
        assertEquals("Budget Check=2 Custom SQL Extract=6 Empty Report=5 Quarterly Revenue=exception Sales Overview=0 "
            + "Regional Breakdown=1 ", outcomes.toString());
        GuiTestSupport.click(close);
        GuiTestSupport.waitFor(() -> !dialog.isShowing(), 10);
        GuiTestSupport.waitFor(() -> !GuiTestSupport.find(tool.getContentPane(), MigrationAuditPage.class).isEmpty()
            && GuiTestSupport.find(tool.getContentPane(), MigrationAuditPage.class).get(0).isShowing(), 30);
    }

    @Test
    public void b_hideConvertedDocumentsInThisRunAndTheNext() throws Exception
    {
        // the wizard adds the page before it shows its Previous button
        GuiTestSupport.waitFor(() -> GuiTestSupport.button(tool.getContentPane(), "PREVIOUS_BUTTON").isShowing(), 10);
        GuiTestSupport.click(GuiTestSupport.shownButton(tool, "PREVIOUS_BUTTON"));
        GuiTestSupport.waitFor(() -> page.isShowing(), 30);
        AbstractButton hide = GuiTestSupport.button(page, "CHECKBOX_CONVERTEDDOC");
        GuiTestSupport.click(hide);
        GuiTestSupport.waitFor(() -> hide.isSelected(), 10);
        // Every document tried is hidden; the failed Quarterly Revenue stays, Europe is a folder.
        assertEquals("[Quarterly Revenue, Europe]", GuiTestSupport.onEdt(() -> children("Public Folders/Sales")).toString());
        assertEquals("[]", GuiTestSupport.onEdt(() -> children("Public Folders/Finance")).toString());
        // the next run reads the status file written after the conversion
        MigrationThread t = (MigrationThread) tool.getData("SELECT_PAGE_SUB");
        MigrationConversionStatus next = new MigrationConversionStatus(t.m_migapp);
        assertEquals(0, next.getStatus(500));
        assertEquals(1, next.getStatus(502));
        assertEquals(6, next.getStatus(504));
        assertEquals(-1, next.getStatus(501));
        GuiTestSupport.click(hide);
        GuiTestSupport.waitFor(() -> !hide.isSelected(), 10);
        assertEquals("[Quarterly Revenue, Sales Overview, Europe]", GuiTestSupport.onEdt(() -> children("Public Folders/Sales")).toString());
    }

    @Test
    public void c_cancelStopsTheConversion() throws Exception
    {
        JTable list = GuiTestSupport.find(page, JTable.class).get(0);
        SwingUtilities.invokeAndWait(() -> list.selectAll());
        GuiTestSupport.click(GuiTestSupport.button(page, "<<"));
        GuiTestSupport.waitFor(() -> list.getRowCount() == 0, 10);
        add(tool, "Public Folders/Finance", "Public Folders/Sales");
        MigrationThread t = convert(tool);
        MigrationStatus dialog = GuiTestSupport.waitWindow(MigrationStatus.class, 60);
        GuiTestSupport.click(GuiTestSupport.button(dialog.getContentPane(), "MIGTOOL_CANCEL"));
        GuiTestSupport.waitFor(() -> !dialog.isShowing() && !t.isAlive(), 60);
        // Budget Check was under way; the documents after it were never started.
        assertEquals(2, t.status[0]);
        assertEquals(5, t.docs.length);
        for (int i = 1; i < t.docs.length; i++) {
            assertEquals(t.docs[i].m_sName, -1, t.status[i]);
            assertEquals(LocMessages.label("MIGTOOL_ERRMSG_MIGRATION_CANCELED"), t.errors[i].getMessage());
        }
    }

    /** The wizard's application object lists a folder's sub-folders and saves every conversion log to an audit table. */
    @Test
    public void d_appListsChildFoldersAndSavesAllResults() throws Exception
    {
        MigrationApp app = ((MigrationThread) tool.getData("SELECT_PAGE_SUB")).m_migapp;
        FolderNode sales = (FolderNode) GuiTestSupport.onEdt(() -> path(tree, "Public Folders/Sales")).getLastPathComponent();
        assertEquals("Europe", app.getChildFolder(sales)[0].getName());
        File table = new File(Files.createTempDirectory("audit").toFile(), "audit.db");
        app.addConnection("", "", table.getPath(), "");
        assertFalse(app.saveAllResults(0, "all", true));
        String rows = new String(Files.readAllBytes(table.toPath()), "UTF-8");
        assertTrue(rows, rows.contains("\tSales Overview\tFully Converted\t"));
    }

    /** Selects the nodes named by their paths below the root of the select page's tree and presses >>. */
    static void add(MigrationTool tool, String... paths) throws Exception
    {
        MigrationSelectReportsPage page = GuiTestSupport.find(tool.getContentPane(), MigrationSelectReportsPage.class).get(0);
        JTree tree = GuiTestSupport.find(page, JTree.class).get(0);
        List<TreePath> sel = new ArrayList<TreePath>();
        for (String p : paths) {
            sel.add(GuiTestSupport.onEdt(() -> path(tree, p)));
        }
        SwingUtilities.invokeAndWait(() -> tree.setSelectionPaths(sel.toArray(new TreePath[0])));
        GuiTestSupport.click(GuiTestSupport.button(page, ">>"));
        GuiTestSupport.waitFor(() -> GuiTestSupport.shownButton(tool, "NEXT_BUTTON").isEnabled(), 30);
    }

    /** Presses Next on the select page and returns the conversion thread it starts. */
    static MigrationThread convert(MigrationTool tool) throws Exception
    {
        Object before = tool.getData("SELECT_PAGE_SUB");
        GuiTestSupport.click(GuiTestSupport.shownButton(tool, "NEXT_BUTTON"));
        GuiTestSupport.waitFor(() -> tool.getData("SELECT_PAGE_SUB") != before
            && tool.getData("SELECT_PAGE_SUB") instanceof MigrationThread, 60);
        return (MigrationThread) tool.getData("SELECT_PAGE_SUB");
    }

    /** Expands the tree along the path (loading each level as the tree does) and returns it. */
    private static TreePath path(JTree tree, String names)
    {
        TreeModel m = tree.getModel();
        TreePath p = new TreePath(m.getRoot());
        for (String name : names.split("/")) {
            tree.expandPath(p);
            Object found = null;
            for (int i = 0; i < m.getChildCount(p.getLastPathComponent()); i++) {
                Object c = m.getChild(p.getLastPathComponent(), i);
                if (name.equals(name(c)) || name.equals(String.valueOf(c))) {
                    found = c;
                }
            }
            assertNotNull(name, found);
            p = p.pathByAddingChild(found);
        }
        return p;
    }

    /** The names of the children the tree shows under the path. */
    private static List<String> children(String names)
    {
        TreePath p = path(tree, names);
        tree.expandPath(p);
        List<String> l = new ArrayList<String>();
        TreeModel m = tree.getModel();
        for (int i = 0; i < m.getChildCount(p.getLastPathComponent()); i++) {
            l.add(name(m.getChild(p.getLastPathComponent(), i)));
        }
        return l;
    }

    private static String name(Object node)
    {
        if (node instanceof FolderNode) {
            return ((FolderNode) node).getFolder().getName();
        }
        return node instanceof DocumentNode ? ((DocumentNode) node).getDocument().m_sName : String.valueOf(node);
    }
}
