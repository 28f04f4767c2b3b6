/*
 * Drives the report-selection page of a running migration wizard through real Swing events. The
 * tests run in name order and share one wizard, so each job starts from the tree, list and view
 * that the previous job left. The tree and table are found once in wizard(). The helpers run Swing
 * work on the event thread, find tree nodes by their rendered text, and simulate right-clicks, row
 * clicks and file choices. They read the chosen list back as "name|folder" strings. The assertions
 * cover that list, the total label, dialog labels, the saved list file, the logged help command
 * lines, and the cursor after a second log-on against an edited store.
 */
package com.bo.migration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Jobs 2-6 on the select page of one wizard (6400 both sides): browse and properties, choose
 * reports, instances, save and open a list, help and About.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class BrowseTest
{
    /**
     * Set once by wizard() and shared by every job, so a job that leaves the category view, open
     * windows or list rows changes what the next job sees.
     */
    private static MigrationTool tool;
    private static MigrationSelectReportsPage page;
    private static JTree tree;
    private static JTable table;

    /**
     * Takes the first page, tree and table that are found. Every helper and job below uses these
     * references unchanged for the whole class.
     */
    @BeforeClass
    public static void wizard() throws Exception
    {
        tool = GuiTestSupport.startWizard();
        page = GuiTestSupport.find(tool.getContentPane(), MigrationSelectReportsPage.class).get(0);
        tree = GuiTestSupport.find(page, JTree.class).get(0);
        table = GuiTestSupport.find(page, JTable.class).get(0);
    }

    /**
     * Every read or write of tree, table or button state in this class goes through here or
     * through SwingUtilities.invokeAndWait, except where a count is read right after such a call.
     */
    private static <T> T edt(Callable<T> c) throws Exception
    {
        return GuiTestSupport.onEdt(c);
    }

    /** Node text without the markup and the document count the renderer adds. */
    private static String text(Object node)
    {
        // Strips every tag, then one trailing " (n)" count preceded by a space. For example,
        // "<html><b>Sales</b> (3)" becomes "Sales". A name with no count passes through the second
        // step unchanged.
        return node.toString().replaceAll("<[^>]*>", "").replaceFirst(" \\(\\d+\\)$", "");
    }

    /** The path from the root through the named nodes, expanding each one as a user does. */
    private static TreePath path(final String... names) throws Exception
    {
        return walk(true, names);
    }

    /**
     * Starts at the root and, for each name, optionally expands the current node so its children
     * load, then matches children by their cleaned text. With expand false, it only finds children
     * that are already loaded, which job2 uses to show what Refresh loaded without opening the
     * nodes.
     */
    private static TreePath walk(final boolean expand, final String... names) throws Exception
    {
        return edt(() -> {
            TreeModel m = tree.getModel();
            TreePath p = new TreePath(m.getRoot());
            for (String name : names) {
                if (expand) {
                    tree.expandPath(p);
                }
                Object parent = p.getLastPathComponent(), found = null;
                // The loop stops at the first match, so a later child with the same text is never
                // reached.
                for (int i = 0; i < m.getChildCount(parent) && found == null; i++) {
                    found = name.equals(text(m.getChild(parent, i))) ? m.getChild(parent, i) : null;
                }
                // A missing name fails the assertion with both the name and the parent's text,
                // e.g. "Europe under Sales".
                assertTrue(name + " under " + text(parent), found != null);
                p = p.pathByAddingChild(found);
            }
            return p;
        });
    }

    /** The names below the node once expanded (the folders after Refresh are loaded already). */
    private static List<String> children(final TreePath p) throws Exception
    {
        // The expansion runs on the event thread and completes before the counting loop. The loop
        // then reads the model from the test thread.
        SwingUtilities.invokeAndWait(() -> tree.expandPath(p));
        List<String> l = new ArrayList<String>();
        for (int i = 0; i < tree.getModel().getChildCount(p.getLastPathComponent()); i++) {
            l.add(text(tree.getModel().getChild(p.getLastPathComponent(), i)));
        }
        return l;
    }

    private static void select(final TreePath... paths) throws Exception
    {
        // Replaces the whole selection. Passing no paths leaves nothing selected.
        edt(() -> { tree.setSelectionPaths(paths); return null; });
    }

    /** Right-clicks the node and clicks the popup item with the label of the key. */
    private static void popup(final TreePath p, final String key) throws Exception
    {
        // Sends a right-button press, flagged as a popup trigger, 2 pixels inside the node's
        // bounds. getPathBounds is null for a node that is not shown, so the caller must pass a
        // path that path() has expanded to.
        edt(() -> {
            java.awt.Rectangle r = tree.getPathBounds(p);
            tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
                InputEvent.BUTTON3_MASK, r.x + 2, r.y + 2, 1, true, MouseEvent.BUTTON3));
            return null;
        });
        MenuElement[] shown = MenuSelectionManager.defaultManager().getSelectedPath();
        // The first element of the menu path is the popup. If the press raised no menu, the array
        // is empty and this line throws.
        JPopupMenu menu = (JPopupMenu) shown[0];
        SwingUtilities.invokeAndWait(() -> menu.setVisible(false));
        // Items are found by the bundle key "MIGTOOL_MENUITEM_" plus the key, e.g. "PROPERTIES" or
        // "SELECTALLCAT".
        GuiTestSupport.click(GuiTestSupport.button(menu, "MIGTOOL_MENUITEM_" + key));
    }

    /** The texts of a dialog's labels, after which its OK button closes it. */
    private static <T extends JDialog> List<String> labelsThenOk(Class<T> type) throws Exception
    {
        // The labels are read before OK is clicked, because the content is gone once the dialog
        // closes.
        T d = GuiTestSupport.waitWindow(type, 30);
        List<String> l = new ArrayList<String>();
        for (JLabel lb : GuiTestSupport.find(d.getContentPane(), JLabel.class)) {
            l.add(lb.getText());
        }
        GuiTestSupport.click(GuiTestSupport.button(d.getContentPane(), "MIGTOOL_OK"));
        // Polls at most 100 times at 100 ms, about ten seconds. If the dialog is still showing
        // after that, it returns without failing.
        for (int i = 0; i < 100 && d.isShowing(); i++) {
            Thread.sleep(100);
        }
        return l;
    }

    private static List<String> rows() throws Exception
    {
        return edt(() -> {
            List<String> l = new ArrayList<String>();
            for (int i = 0; i < table.getRowCount(); i++) {
                // Column 0 holds the Document. Column 1 is a FolderPathManager for rows read from
                // a saved list, shown as its path (e.g. "Sales/Europe"), or otherwise a tree node,
                // shown as its cleaned text (e.g. "Sales").
                Object f = table.getValueAt(i, 1);
                l.add(((Document) table.getValueAt(i, 0)).m_sName + "|"
                    + (f instanceof FolderPathManager ? ((FolderPathManager) f).getPath() : text(f)));
            }
            return l;
        });
    }

    private static void clearList() throws Exception
    {
        // On an empty table, selectAll selects nothing and << has nothing to remove.
        edt(() -> { table.selectAll(); return null; });
        press(byText("<<"));
    }

    /** A button whose text is not a bundle key (>>, <<) or any button, pressed and waited for. */
    private static void press(final AbstractButton b) throws Exception
    {
        // Because edt() waits, whatever the handler does synchronously has finished when press
        // returns. Buttons that open a window use GuiTestSupport.click instead.
        edt(() -> { b.doClick(); return null; });
    }

    private static AbstractButton byText(String text)
    {
        for (AbstractButton b : GuiTestSupport.find(page, AbstractButton.class)) {
            if (text.equals(b.getText())) {
                return b;
            }
        }
        // Fails with the missing text when no button on the page shows it.
        throw new AssertionError(text);
    }

    private static String count() throws Exception
    {
        // Returns the text of the label found right after the localized total caption, e.g. "5/0",
        // "2/1" or "2". It returns null if no label starts with the caption, and throws if the
        // caption is the last label.
        return edt(() -> {
            List<JLabel> l = GuiTestSupport.find(page, JLabel.class);
            for (int i = 0; i < l.size(); i++) {
                if (l.get(i).getText().startsWith(LocMessages.label("MIGTOOL_TABLE_TOTAL"))) {
                    return l.get(i + 1).getText();
                }
            }
            return null;
        });
    }

    /**
     * Folders are chosen before any Refresh. Sales and Finance add their documents, but Europe has
     * not been opened, so it adds nothing.
     */
    @Test
    public void job2BrowseFoldersCategoriesRefreshAndProperties() throws Exception
    {
        // before any Refresh: >> on several folders skips one whose documents are not loaded yet
        // (Europe, shown but never opened), not the folders after it
        select(path("Public Folders", "Sales"), path("Public Folders", "Sales", "Europe"), path("Public Folders", "Finance"));
        press(byText(">>"));
        assertEquals("[Quarterly Revenue|Sales, Sales Overview|Sales, Budget Check|Finance, Custom SQL Extract|Finance, "
            + "Empty Report|Finance]", rows().toString());
        // Five documents and no instances chosen.
        assertEquals("5/0", count());
        clearList();

        // Refresh with nothing selected loads the whole folder tree, users' folders included
        press(GuiTestSupport.button(page, "MIGTOOL_MENUITEM_REFRESH"));
        // walk(false) finds these nodes without expanding them, which shows that Refresh loaded
        // the users' folders and their contents.
        assertEquals("[Team Targets]", children(walk(false, "User Folders", "Other Users' Folders", "jsmith", "My Inbox")).toString());
        assertEquals("[Regional Breakdown]", children(walk(false, "Public Folders", "Sales", "Europe")).toString());
        assertEquals("[Admin Notes]", children(path("User Folders", "My Folders (Administrator)", "My Favorites")).toString());
        assertEquals("[Shared Forecast]", children(path("User Folders", "My Folders (Administrator)", "My Inbox")).toString());
        TreePath sales = path("Public Folders", "Sales");
        assertEquals("[Quarterly Revenue, Sales Overview, Europe]", children(sales).toString());

        popup(sales, "PROPERTIES");
        List<String> l = labelsThenOk(FolderProperties.class);
        // Labels are matched by containment, so their order and the dialog's other labels do not
        // matter.
        assertTrue(l.toString(), l.contains("300") && l.contains("Sales") && l.contains("Administrator"));
        popup(path("Public Folders", "Sales", "Sales Overview"), "PROPERTIES");
        l = labelsThenOk(DocumentProperties.class);
        assertTrue(l.toString(), l.contains("500") && l.contains("Sales Overview"));

        press(GuiTestSupport.button(page, "MIGTOOL_CATEGORIES"));
        TreePath europe = path("Corporate Categories", "Sales", "Europe");
        assertEquals("[Regional Breakdown]", children(europe).toString());
        assertEquals("[Admin Notes, Sales Overview, My Sales]",
            children(path("Personal Categories", "My Categories (Administrator)")).toString());
        popup(europe, "PROPERTIES");
        l = labelsThenOk(CategoryProperties.class);
        assertTrue(l.toString(), l.contains("231") && l.contains("Europe") && l.contains("1"));
        // Switching back to folders leaves the later jobs on the folder tree.
        press(GuiTestSupport.button(page, "MIGTOOL_FOLDERS"));
    }

    @Test
    public void job3ChooseReportsByButtonsDoubleClickSelectAllAndSearch() throws Exception
    {
        clearList();
        select(path("Public Folders", "Sales", "Sales Overview"), path("Public Folders", "Finance", "Budget Check"));
        press(byText(">>"));
        assertEquals("[Sales Overview|Sales, Budget Check|Finance]", rows().toString());
        // Selects only row 0, so << removes Sales Overview and keeps Budget Check.
        edt(() -> { table.setRowSelectionInterval(0, 0); return null; });
        press(byText("<<"));
        assertEquals("[Budget Check|Finance]", rows().toString());

        final TreePath europe = path("Public Folders", "Sales", "Europe", "Regional Breakdown");
        select(europe);
        edt(() -> {
            java.awt.Rectangle r = tree.getPathBounds(europe);
            // A two-click left-button event on a document node adds it to the list, as a user's
            // double-click does.
            tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(),
                InputEvent.BUTTON1_MASK, r.x + 2, r.y + 2, 2, false, MouseEvent.BUTTON1));
            return null;
        });
        assertEquals("[Budget Check|Finance, Regional Breakdown|Europe]", rows().toString());
        boolean next = false;
        for (AbstractButton b : GuiTestSupport.find(tool.getContentPane(), AbstractButton.class)) {
            // Ends true if any button named "next" is enabled after the list is filled.
            next |= "next".equals(b.getName()) && b.isEnabled();
        }
        assertTrue(next);

        clearList();
        press(GuiTestSupport.button(page, "MIGTOOL_CATEGORIES"));
        popup(path("Corporate Categories", "Finance"), "SELECTALLCAT");
        // The fixed 500 ms pause gives the category select-all time to fill the table before the
        // rows are read.
        Thread.sleep(500);
        assertEquals("[Budget Check|Finance, Custom SQL Extract|Finance, Empty Report|Finance]", rows().toString());
        clearList();
        popup(path("Corporate Categories", "Sales"), "SELECTALLSUB");
        Thread.sleep(500);
        assertEquals("[Quarterly Revenue|Sales, Regional Breakdown|Sales, Sales Overview|Sales]", rows().toString());

        // search selects every document whose name starts with the text, in any case; its reload
        // detaches the folder nodes of the rows added before it, which still paint
        clearList();
        press(GuiTestSupport.button(page, "MIGTOOL_FOLDERS"));
        select(path("Public Folders", "Sales", "Europe", "Regional Breakdown"));
        press(byText(">>"));
        JTextField search = GuiTestSupport.find(page, JTextField.class).get(0);
        edt(() -> { search.setText("s"); return null; });
        AbstractButton find = null;
        for (AbstractButton b : GuiTestSupport.find(page, AbstractButton.class)) {
            // Keeps the last button whose action command is SEARCH. If none exists, find stays
            // null and press fails.
            find = "SEARCH".equals(b.getActionCommand()) ? b : find;
        }
        press(find);
        press(byText(">>"));
        List<String> found = rows();
        // The rows are sorted so the assertion does not depend on the order in which the search
        // added them.
        java.util.Collections.sort(found);
        assertEquals("[Regional Breakdown|Europe, Sales Overview|Sales, Shared Forecast|My Inbox, Smith Pipeline|My Favorites]",
            found.toString());
        // Painting into an off-screen image runs the cell renderers over rows whose folder nodes
        // the search's reload detached. Any renderer exception fails the job.
        edt(() -> { table.paint(new java.awt.image.BufferedImage(table.getWidth(), table.getHeight(),
            java.awt.image.BufferedImage.TYPE_INT_RGB).getGraphics()); return null; });
        edt(() -> { search.setText("nothing like it"); return null; });
        // Clicked without waiting on the handler, because its not-found message must then be found
        // and closed by the test.
        GuiTestSupport.click(find);
        JDialog none = GuiTestSupport.waitWindow(JDialog.class,
            d -> !GuiTestSupport.find(d.getContentPane(), JOptionPane.class).isEmpty(), 30);
        JOptionPane o = GuiTestSupport.find(none.getContentPane(), JOptionPane.class).get(0);
        assertEquals(LocMessages.label("MIGTOOL_DOCUMENT_NOTFOUND"), o.getMessage());
        // The message window is hidden here, so later jobs start with no dialog showing.
        SwingUtilities.invokeAndWait(() -> none.setVisible(false));
    }

    @Test
    public void job3bCategoryRowsStillPaintAfterTheCategoriesAreRefreshed() throws Exception
    {
        // Refresh with nothing selected reloads the categories and detaches the row's category node
        clearList();
        press(GuiTestSupport.button(page, "MIGTOOL_CATEGORIES"));
        select(path("Corporate Categories", "Sales", "Europe", "Regional Breakdown"));
        press(byText(">>"));
        // With nothing selected, Refresh reloads the whole category tree instead of one branch.
        edt(() -> { tree.clearSelection(); return null; });
        press(GuiTestSupport.button(page, "MIGTOOL_MENUITEM_REFRESH"));
        // The finally block restores the folder view even when an assertion fails, so later jobs
        // are not left in categories.
        try {
            edt(() -> { table.paint(new java.awt.image.BufferedImage(table.getWidth(), table.getHeight(),
                java.awt.image.BufferedImage.TYPE_INT_RGB).getGraphics()); return null; });
            assertEquals("[Regional Breakdown|Europe]", rows().toString());
            // the personal categories are grouped again as before the refresh
            assertEquals("[My Categories (Administrator), Other Users' Categories]",
                children(path("Personal Categories")).toString());
        } finally {
            press(GuiTestSupport.button(page, "MIGTOOL_FOLDERS"));
        }
    }

    private static JDialog instanceWindow() throws Exception
    {
        // The instance window is matched by its localized title, as other dialogs may be open.
        return GuiTestSupport.waitWindow(JDialog.class,
            d -> LocMessages.label("MIGTOOL_INSTANCE_DIALOG_TITLE").equals(d.getTitle()), 30);
    }

    /** Clicks the table row as a user does (selection, then the click the page listens to). */
    private static void clickRow(final JTable t, final int row, final int col) throws Exception
    {
        edt(() -> {
            // The selection is made first and the click is sent after it. The page acts on the
            // click, and selection alone does not trigger it.
            t.changeSelection(row, col, false, false);
            java.awt.Rectangle r = t.getCellRect(row, col, true);
            t.dispatchEvent(new MouseEvent(t, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(),
                InputEvent.BUTTON1_MASK, r.x + 2, r.y + 2, 1, false, MouseEvent.BUTTON1));
            return null;
        });
    }

    private static void add(TreePath... docs) throws Exception
    {
        // Each caller starts from a list holding only the given documents.
        clearList();
        select(docs);
        press(byText(">>"));
    }

    @Test
    public void job4ChooseInstancesAndSelectAll() throws Exception
    {
        // Row 0 is Sales Overview and row 1 is Quarterly Revenue. Only the second enables the
        // instances button, and its window lists one instance.
        add(path("Public Folders", "Sales", "Sales Overview"), path("Public Folders", "Sales", "Quarterly Revenue"));
        assertEquals("2/0", count());
        AbstractButton instances = GuiTestSupport.button(page, "MIGTOOL_INSTANCE");
        clickRow(table, 0, 0);
        assertTrue(!instances.isEnabled());
        clickRow(table, 1, 0);
        assertTrue(instances.isEnabled());

        GuiTestSupport.click(instances);
        JDialog d = instanceWindow();
        JTable t = GuiTestSupport.find(d.getContentPane(), JTable.class).get(0);
        assertEquals(1, t.getRowCount());
        assertEquals("Quarterly Revenue", t.getValueAt(0, 0));
        // Column 3 is the tick of an instance. Ticking it and pressing OK moves the total from
        // "2/0" to "2/1".
        assertEquals(Boolean.FALSE, t.getValueAt(0, 3));
        clickRow(t, 0, 3);
        press(GuiTestSupport.button(d.getContentPane(), "MIGTOOL_INSTANCE_TABLE_BUTTON_OK"));
        // OK hides the window before press returns.
        assertTrue(!d.isShowing());
        assertEquals("2/1", count());

        // the tick is kept when the window opens again
        GuiTestSupport.click(instances);
        d = instanceWindow();
        t = GuiTestSupport.find(d.getContentPane(), JTable.class).get(0);
        assertEquals(Boolean.TRUE, t.getValueAt(0, 3));
        clickRow(t, 0, 3);
        press(GuiTestSupport.button(d.getContentPane(), "MIGTOOL_INSTANCE_TABLE_BUTTON_OK"));
        assertEquals("2/0", count());

        JCheckBox all = (JCheckBox) GuiTestSupport.button(page, "MIGTOOL_INSTANCE_SELECTALL");
        assertTrue(all.isEnabled());
        // Select-all ticks every instance, giving "2/1". The instance window then shows the tick
        // but its table is disabled. Unticking select-all drops the instance part, giving "2".
        press(all);
        assertEquals("2/1", count());
        GuiTestSupport.click(instances);
        d = instanceWindow();
        t = GuiTestSupport.find(d.getContentPane(), JTable.class).get(0);
        assertEquals(Boolean.TRUE, t.getValueAt(0, 3));
        assertTrue(!t.isEnabled());
        press(GuiTestSupport.button(d.getContentPane(), "MIGTOOL_INSTANCE_TABLE_BUTTON_CLOSE"));
        press(all);
        assertEquals("2", count());
    }

    @Test
    public void job4bTheInstancesWindowOfTwoChosenRowsShowsItsOwnDocumentsBox() throws Exception
    {
        add(path("Public Folders", "Sales", "Quarterly Revenue"), path("Public Folders", "Sales", "Sales Overview"));
        AbstractButton instances = GuiTestSupport.button(page, "MIGTOOL_INSTANCE");
        clickRow(table, 0, 0);
        GuiTestSupport.click(instances);
        JDialog d = instanceWindow();
        // Ticks the window's documents box for Quarterly Revenue only, before a second row is
        // added to the selection.
        press(GuiTestSupport.button(d.getContentPane(), "MIGTOOL_INSTANCE_TABLE_CHECKBOX"));
        press(GuiTestSupport.button(d.getContentPane(), "MIGTOOL_INSTANCE_TABLE_BUTTON_OK"));
        // both rows chosen, the window opens for Sales Overview, whose box was never ticked
        edt(() -> {
            // With toggle true, row 1 is added to the selection and row 0 stays selected. The
            // click carries CTRL_MASK, as a user's Ctrl-click does.
            table.changeSelection(1, 0, true, false);
            java.awt.Rectangle r = table.getCellRect(1, 0, true);
            table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(),
                InputEvent.BUTTON1_MASK | InputEvent.CTRL_MASK, r.x + 2, r.y + 2, 1, false, MouseEvent.BUTTON1));
            return null;
        });
        GuiTestSupport.click(instances);
        d = instanceWindow();
        boolean ticked = GuiTestSupport.button(d.getContentPane(), "MIGTOOL_INSTANCE_TABLE_CHECKBOX").isSelected();
        press(GuiTestSupport.button(d.getContentPane(), "MIGTOOL_INSTANCE_TABLE_BUTTON_CLOSE"));
        assertTrue(!ticked);
    }

    /** Drives the modal file chooser that the button opens. */
    private static void choose(String key, final File f) throws Exception
    {
        // Clicked without waiting, since the button opens a chooser window that the test must
        // reach. The chooser is found as the dialog that contains a JFileChooser.
        GuiTestSupport.click(GuiTestSupport.button(page, key));
        JDialog d = GuiTestSupport.waitWindow(JDialog.class,
            w -> !GuiTestSupport.find(w.getContentPane(), JFileChooser.class).isEmpty(), 30);
        final JFileChooser fc = GuiTestSupport.find(d.getContentPane(), JFileChooser.class).get(0);
        // Approving the chosen file closes the chooser and lets the button's handler go on with
        // that file.
        edt(() -> { fc.setSelectedFile(f); fc.approveSelection(); return null; });
        for (int i = 0; i < 100 && d.isShowing(); i++) {
            Thread.sleep(100);
        }
    }

    /** Waits for the button's handler to end (the events posted before this one). */
    private static void settle() throws Exception
    {
        // An empty task on the event thread returns only after the events queued before it have
        // run, so the handler's save or open has finished.
        edt(() -> null);
    }

    @Test
    public void job5SaveTheListAndOpenItAgain() throws Exception
    {
        // The list mixes a folder row and a favorites row, then a category row added from the
        // category view.
        add(path("Public Folders", "Sales", "Europe", "Regional Breakdown"),
            path("User Folders", "My Folders (Administrator)", "My Favorites", "Admin Notes"));
        press(GuiTestSupport.button(page, "MIGTOOL_CATEGORIES"));
        select(path("Corporate Categories", "Finance", "Budget Check"));
        press(byText(">>"));
        press(GuiTestSupport.button(page, "MIGTOOL_FOLDERS"));

        File dir = Files.createTempDirectory("list").toFile();
        choose("MIGTOOL_SAVE", new File(dir, "chosen"));
        settle();
        // The list was saved as "chosen", but it is read back as "chosen.xml", so the handler adds
        // the extension.
        File xml = new File(dir, "chosen.xml");
        String text = new String(Files.readAllBytes(xml.toPath()), "UTF-8");
        assertTrue(text, text.contains("Regional Breakdown") && text.contains("Admin Notes") && text.contains("Budget Check"));

        clearList();
        // The count is read directly after clearList, whose press has already waited for <<.
        assertEquals(0, table.getRowCount());
        choose("MIGTOOL_OPEN", xml);
        settle();
        // the folder column now shows the folder's path (a favorites folder is named after its owner)
        assertEquals("[Regional Breakdown|Sales/Europe, Admin Notes|Administrator, Budget Check|Finance]", rows().toString());

        // saving over it asks first; the category row read from the file is saved as it was read
        edt(() -> { table.setRowSelectionInterval(0, 0); return null; });
        // Removes Regional Breakdown, so the second save must leave it out of the file.
        press(byText("<<"));
        choose("MIGTOOL_SAVE", new File(dir, "chosen.xml"));
        // Saving over an existing file first asks through an OverwriteMessage, and Yes lets the
        // save go ahead.
        OverwriteMessage ask = GuiTestSupport.waitWindow(OverwriteMessage.class, 30);
        GuiTestSupport.click(GuiTestSupport.button(ask.getContentPane(), "MIGTOOL_YES"));
        for (int i = 0; i < 100 && ask.isShowing(); i++) {
            Thread.sleep(100);
        }
        settle();
        text = new String(Files.readAllBytes(xml.toPath()), "UTF-8");
        assertTrue(text, text.contains("Admin Notes") && !text.contains("Regional Breakdown"));
        clearList();
        choose("MIGTOOL_OPEN", xml);
        settle();
        assertEquals("[Admin Notes|Administrator, Budget Check|Finance]", rows().toString());
    }

    /** The next line the rundll32 stand-in writes after the given length of its log. */
    private static String rundll32(File log, long from) throws Exception
    {
        // Waits, for about ten seconds at most, until the log grows past the offset. It then
        // returns only the text appended after that offset, trimmed. If nothing was appended, it
        // returns an empty string.
        for (int i = 0; i < 100 && log.length() <= from; i++) {
            Thread.sleep(100);
        }
        byte[] all = Files.readAllBytes(log.toPath());
        // The offset is cast to int, so the log must stay under 2 GB.
        return new String(all, (int) from, all.length - (int) from, "UTF-8").trim();
    }

    @Test
    public void job6HelpFromTheWizardAndTheInstancesWindowAndTheAboutBox() throws Exception
    {
        // The wizard's Help button and the instance window's Help button are both expected to log
        // this same command line.
        String help = "rundll32 url.dll,FileProtocolHandler install/help/en/report_conversion_tool_help.chm";
        File log = new File(System.getProperty("java.io.tmpdir"), "rundll32.log");
        // The log may already hold lines from earlier runs, so only text after the current length
        // is compared.
        long from = log.length();
        press(GuiTestSupport.button(tool.getContentPane(), "HELP_BUTTON"));
        assertEquals(help, rundll32(log, from));

        add(path("Public Folders", "Sales", "Quarterly Revenue"));
        clickRow(table, 0, 0);
        GuiTestSupport.click(GuiTestSupport.button(page, "MIGTOOL_INSTANCE"));
        JDialog d = instanceWindow();
        from = log.length();
        press(GuiTestSupport.button(d.getContentPane(), "MIGTOOL_INSTANCE_TABLE_BUTTON_HELP"));
        assertEquals(help, rundll32(log, from));
        press(GuiTestSupport.button(d.getContentPane(), "MIGTOOL_INSTANCE_TABLE_BUTTON_CLOSE"));

        GuiTestSupport.click(GuiTestSupport.button(tool.getContentPane(), "MIGTOOL_ABOUT_TITLE"));
        List<String> l = labelsThenOk(AboutBox.class);
        // The About labels are the localized caption joined directly to the value, with no
        // separator.
        assertTrue(l.toString(), l.contains(LocMessages.label("MIGTOOL_VERSION") + "12.3.0")
            && l.contains(LocMessages.label("MIGTOOL_BUILD") + "1"));
    }

    @Test
    public void job7AFolderOrCategoryDeletedAfterLogOnOpensWithoutLeavingTheWaitCursor() throws Exception
    {
        // jsmith's category and this log-on's temporary folder leave the store; a second log-on reads it again
        File st = new File(System.getProperty("bo.cms.root"), "6400/store.txt");
        byte[] kept = Files.readAllBytes(st.toPath());
        // (?s) lets . span lines, and the lazy .*? stops at the first blank line. The first
        // pattern drops the "[221]" section. The second drops every Folder section named
        // "Administrator_" plus anything, up to a blank line or the end of the text.
        Files.write(st.toPath(), new String(kept, "UTF-8").replaceAll("(?s)\\[221\\]\n.*?\n\n", "")
            .replaceAll("(?s)\\[\\d+\\]\nSI_KIND = Folder\nSI_NAME = Administrator_.*?(\n\n|$)", "").getBytes("UTF-8"));
        GuiTestSupport.logOn(GuiTestSupport.enterprise(GuiTestSupport.startTool()), "localhost:6400", "Administrator", "Password1",
            "localhost:6400", "Administrator", "Password1");
        // A second MigrationTool opens on the edited store. It is disposed so that only the shared
        // wizard remains.
        GuiTestSupport.waitWindow(MigrationTool.class, w -> w != tool, 60).dispose();
        // The original bytes are written back, so the shared wizard now holds nodes whose store
        // entries were removed and later restored.
        Files.write(st.toPath(), kept);
        String[] temp = { "Public Folders", "Report Conversion Tool", "Report Conversion Tool Temporary Documents", null };
        // The temporary folder's name is taken from the first child listed, then that folder is
        // opened.
        temp[3] = children(path(java.util.Arrays.copyOf(temp, 3))).get(0);
        children(path(temp));
        // Opening a folder or category whose entry was gone at log-on must still end with the
        // default cursor, not the wait cursor.
        assertEquals(java.awt.Cursor.DEFAULT_CURSOR, tool.getRootPane().getCursor().getType());
        press(GuiTestSupport.button(page, "MIGTOOL_CATEGORIES"));
        children(path("Personal Categories", LocMessages.label("MIGTOOL_DOCPROP_OTHERS_CATEGORY"), "jsmith"));
        assertEquals(java.awt.Cursor.DEFAULT_CURSOR, tool.getRootPane().getCursor().getType());
        // Returns to the folder view for any job that runs after this one.
        press(GuiTestSupport.button(page, "MIGTOOL_FOLDERS"));
    }
}
