/*
 * Drives the migration wizard through its own Swing windows and checks what publishing writes into
 * the destination store, which is read back from 6400/store.txt under the copied stores. The tests
 * run in name order and share the static tool and store. Test a leaves a plan on the publish page
 * and b publishes it. Tests c to db go back to that page and publish again. Tests d, f and g each
 * dispose every window and walk a new wizard run to the publish page. Helpers reach private fields
 * by reflection, run Swing work on the event thread through onEdt, and poll with waitFor and
 * waitWindow.
 */
package com.bo.migration;

import static com.bo.migration.GuiTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;

import com.crystaldecisions.sdk.occa.infostore.IInfoObject;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The publish page's plan, PublishThread and the overwrite question, as a user runs them on a copy
 * of the shipped stores: 6400 to 6400 (same CMS), then 6401 to 6400 (the BIAR pipe).
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PublishTest
{
    /**
     * The wizard window the tests act on; it is replaced whenever a test builds a new run with
     * toPublishPage.
     */
    static MigrationTool tool;
    /**
     * Root of the copied stores: objects reads the destination's store.txt under it, and g empties
     * a content file in it.
     */
    static File store;

    @BeforeClass
    public static void convert() throws Exception
    {
        // a folder of our own: the conversion folders are named by user only
        System.setProperty("java.io.tmpdir", Files.createTempDirectory("publish").toString());
        store = copyStore();
        // The first run lists three documents with 6400 as source and destination, so test a finds
        // their rows and the FC instance on the publish page.
        tool = toPublishPage("localhost:6400", "Sales Overview", "Quarterly", "Regional");
    }

    /** Logs on (source system, destination 6400), lists the documents, converts, goes to the publish page. */
    static MigrationTool toPublishPage(String source, String... docs) throws Exception
    {
        // The source is the given system and the destination is always localhost:6400, both logged
        // on as Administrator; the wizard window may take up to 60 seconds to appear.
        logOn(enterprise(startTool()), source, "Administrator", "Password1", "localhost:6400", "Administrator", "Password1");
        MigrationTool t = waitWindow(MigrationTool.class, 60);
        // m_curpage is read once, so every search below runs on that same selection page object.
        final Object select = field(t, "m_curpage");
        // Each name is typed and searched, and its results are moved across with >> before the
        // next name is typed; every button with the SEARCH command or the >> text is clicked.
        for (final String d : docs) {
            onEdt(() -> {
                ((JTextField) field(select, "searchText")).setText(d);
                for (JButton b : find((MigrationPage) select, JButton.class)) {
                    if ("SEARCH".equals(b.getActionCommand())) {
                        b.doClick();
                    }
                }
                for (JButton b : find((MigrationPage) select, JButton.class)) {
                    if (">>".equals(b.getText())) {
                        b.doClick();
                    }
                }
                return null;
            });
        }
        // Only a source ending in 6400 gets every instance selected, so "localhost:6401" and the
        // bare "localhost" of test f leave the FC instance out.
        if (source.endsWith("6400")) {
            click(button((MigrationPage) select, "MIGTOOL_INSTANCE_SELECTALL")); // the FC instance too
        }
        // Next starts the conversion, and its progress dialog is closed before the audit page's
        // Next is pressed; the publish page then has up to 60 seconds to come up.
        click(shownButton(t.getContentPane(), "NEXT_BUTTON"));
        closeWhenFinished();
        click(shownButton(t.getContentPane(), "NEXT_BUTTON")); // audit page
        waitPage(t, "PUBLISH_PAGE", 60);
        return t;
    }

    /** Waits until the wizard shows that page and the page has started (on the event thread). */
    static void waitPage(MigrationTool t, String id, int seconds) throws Exception
    {
        // The page is read again on each poll because the wizard replaces m_curpage as it moves
        // between pages.
        waitFor(() -> ((MigrationPage) field(t, "m_curpage")).getID().equals(id), seconds);
        // The empty task runs after every event already queued on the event thread, so work the
        // page queued while starting is done when this returns.
        onEdt(() -> null);
    }

    /** Waits for the progress dialog to finish and closes it. */
    static void closeWhenFinished() throws Exception
    {
        // The Close button turning visible marks the end of the run; after the click the dialog is
        // waited on until it is no longer showing, so later steps see it gone.
        MigrationStatus ms = waitWindow(MigrationStatus.class, 60);
        final JButton close = (JButton) field(ms, "m_close");
        waitFor(() -> close.isVisible(), 90);
        click(close);
        waitFor(() -> !ms.isShowing(), 10);
    }

    /**
     * Reads a private field by name, looking first in the object's class and then in each
     * superclass in turn, and the first declaration found wins. If no class up to Object declares
     * it, the NoSuchFieldException from the last class tried is thrown.
     */
    static Object field(Object o, String name) throws Exception
    {
        for (Class<?> c = o.getClass(); ; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(o);
            } catch (NoSuchFieldException e) {
                if (c.getSuperclass() == null) {
                    throw e;
                }
            }
        }
    }

    static JTable table(MigrationTool t) throws Exception
    {
        // The table is reached through the current page, so this works only while the wizard shows
        // the publish page.
        return (JTable) field(field(t, "m_curpage"), "pubDocTable");
    }

    /** Right-clicks a cell of the publish table and picks the popup item with that command. */
    static void popup(MigrationTool t, final int row, final int col, String cmd) throws Exception
    {
        final JTable pub = table(t);
        onEdt(() -> {
            // The model column is turned into a view index, so callers pass model columns and
            // still hit the right cell if columns were moved; 3 pixels in from the cell's corner
            // stays inside the cell.
            Rectangle r = pub.getCellRect(row, pub.convertColumnIndexToView(col), true);
            // A button-3 press with the popup-trigger flag set is what opens the page's context
            // menu; META_MASK is sent with it.
            pub.dispatchEvent(new MouseEvent(pub, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
                InputEvent.META_MASK | InputEvent.BUTTON3_DOWN_MASK, r.x + 3, r.y + 3, 1, true, MouseEvent.BUTTON3));
            return null;
        });
        // The menu is read from the page's contextMenu field once the press has run. Each item
        // with the command is asserted enabled and then clicked; when no item matches, nothing is
        // clicked and no error is raised.
        for (Component c : ((JPopupMenu) field(field(t, "m_curpage"), "contextMenu")).getComponents()) {
            if (c instanceof JMenuItem && cmd.equals(((JMenuItem) c).getActionCommand())) {
                assertTrue(cmd, c.isEnabled());
                click((JMenuItem) c);
            }
        }
    }

    /** Clicks a row of a tree (a node's check box in the category chooser). */
    static void clickRow(JTree tree, String name, boolean mouse) throws Exception
    {
        onEdt(() -> {
            // The row count is read again on every pass, so rows revealed by expanding are
            // expanded too and the whole tree ends up visible.
            for (int r = 0; r < tree.getRowCount(); r++) {
                tree.expandRow(r);
            }
            for (int r = 0; r < tree.getRowCount(); r++) {
                // Rows match by prefix, so every row whose label starts with the name is selected
                // in turn and the last one stays selected. With mouse set, each such row is also
                // clicked 5 pixels in from its left edge to reach its check box.
                if (tree.getPathForRow(r).getLastPathComponent().toString().startsWith(name)) {
                    tree.setSelectionRow(r);
                    Rectangle b = tree.getRowBounds(r);
                    if (mouse) {
                        tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_CLICKED, 0L, 0, b.x + 5, b.y + 3, 1, false, MouseEvent.BUTTON1));
                    }
                }
            }
            return null;
        });
    }

    static String cell(JTable t, int row, int col)
    {
        // Values come from the model, so row and column are model indexes. A JLabel gives its text
        // and anything else its string form: a Boolean box reads "true" or "false", and null reads
        // "null".
        Object v = t.getModel().getValueAt(row, col);
        return v instanceof JLabel ? ((JLabel) v).getText() : String.valueOf(v);
    }

    /** The destination store as written on disk: id to properties. */
    static Map<String, Map<String, String>> objects() throws Exception
    {
        // The file is read again on every call, so each prop and ids call sees the latest save.
        // LinkedHashMap keeps the file's order of objects and of properties.
        Map<String, Map<String, String>> all = new LinkedHashMap<String, Map<String, String>>();
        Map<String, String> cur = null;
        for (String l : Files.readAllLines(new File(store, "6400/store.txt").toPath())) {
            // A header such as "[700]" starts a new object under the key "700"; a later header
            // with the same number replaces the earlier object's map.
            if (l.matches("\\[\\d+\\]")) {
                all.put(l.substring(1, l.length() - 1), cur = new LinkedHashMap<String, String>());
            } else if (cur != null && l.contains(" = ")) {
                cur.put(l.substring(0, l.indexOf(" = ")), l.substring(l.indexOf(" = ") + 3));
            }
        }
        return all;
    }

    /** Ids of the objects of that kind and name (and parent, when given). */
    static List<String> ids(String kind, String name, String parent) throws Exception
    {
        List<String> found = new ArrayList<String>();
        for (Map.Entry<String, Map<String, String>> e : objects().entrySet()) {
            Map<String, String> o = e.getValue();
            // Names match by prefix, so "Sales Overview" also finds "Sales Overview Web". A null
            // parent skips the parent test, which c and d use to count objects anywhere in the
            // store.
            if (kind.equals(o.get("SI_KIND")) && o.get("SI_NAME").startsWith(name) && (parent == null || parent.equals(o.get("SI_PARENTID")))) {
                found.add(e.getKey());
            }
        }
        return found;
    }

    static String prop(String id, String name) throws Exception
    {
        // An id missing from the store makes the first get return null, and the second get then
        // throws a NullPointerException; a missing property gives null.
        return objects().get(id).get(name);
    }

    static boolean inCategory(String categ, String doc) throws Exception
    {
        // Commas around both the list and the id make only a whole entry match. With SI_DOCUMENTS
        // "7010,702", doc "701" is not found in ",7010,702," while "702" is.
        return ("," + prop(categ, "SI_DOCUMENTS") + ",").contains("," + doc + ",");
    }

    /** Publishes with the wizard's Publish button and answers each overwrite question in turn. */
    static void publish(MigrationTool t, String... answers) throws Exception
    {
        // Next on the publish page starts publishing; with no answers, no overwrite question is
        // waited for.
        click(shownButton(t.getContentPane(), "NEXT_BUTTON"));
        for (String a : answers) {
            // For each answer, wait for the next question window, click every button whose action
            // command equals the answer, then wait for that window to close before the next
            // answer.
            OverwriteWindow w = waitWindow(OverwriteWindow.class, 60);
            for (AbstractButton b : find(w.getContentPane(), AbstractButton.class)) {
                if (a.equals(b.getActionCommand())) {
                    click(b);
                }
            }
            waitFor(() -> !w.isShowing(), 10);
        }
        // The progress dialog is closed before the finish page is waited for.
        closeWhenFinished();
        waitPage(t, "FINISH_PAGE", 30);
    }

    @Test
    public void a_planRenamesMovesRecategorisesAndPicksInstances() throws Exception
    {
        JTable pub = table(tool);
        // Column 3 holds each row's name; row 2 is the FC instance of Quarterly Revenue, listed
        // after its document.
        assertEquals("Sales Overview", cell(pub, 0, 3));
        assertEquals("Quarterly Revenue_602", cell(pub, 2, 3)); // the FC instance, after its document
        // rename
        popup(tool, 0, 3, "RENAME");
        // Posting the action event on the rename editor commits the typed name, as Enter would.
        onEdt(() -> {
            JTextField f = (JTextField) pub.getEditorComponent();
            f.setText("Sales Overview Web");
            f.postActionEvent();
            return null;
        });
        assertEquals("Sales Overview Web", cell(pub, 0, 3));
        // target folder on the destination
        popup(tool, 1, 5, "CHANGEFOLDER");
        FolderChooser fc = waitWindow(FolderChooser.class, 20);
        // With false, the folder row is only selected and not clicked before OK.
        clickRow(find(fc.getContentPane(), JTree.class).get(0), "Finance", false);
        click(button(fc.getContentPane(), "MIGTOOL_OK"));
        waitFor(() -> cell(pub, 1, 5).equals("Finance"), 10);
        // categories: add Finance to Regional Breakdown
        popup(tool, 3, 6, "CHANGECATEGORY");
        CategoryChooser2 cc = waitWindow(CategoryChooser2.class, 20);
        // With true, the category row also gets a click on its box, which adds it; column 6 then
        // lists the document's categories.
        clickRow(find(cc.getContentPane(), JTree.class).get(0), "Finance", true);
        click(button(cc.getContentPane(), "MIGTOOL_OK"));
        waitFor(() -> cell(pub, 3, 6).equals("[Finance, Sales, Europe]"), 10);
        // categories: Finance added to Quarterly Revenue, then "keep source categories"
        popup(tool, 1, 6, "CHANGECATEGORY");
        CategoryChooser2 cc2 = waitWindow(CategoryChooser2.class, 20);
        clickRow(find(cc2.getContentPane(), JTree.class).get(0), "Finance", true);
        click(button(cc2.getContentPane(), "MIGTOOL_OK"));
        waitFor(() -> cell(pub, 1, 6).equals("[Finance, Sales]"), 10);
        popup(tool, 1, 6, "CHANGECATEGORY");
        CategoryChooser2 cc3 = waitWindow(CategoryChooser2.class, 20);
        // The source option drops the added Finance and leaves only the categories the document
        // had on the source.
        click(button(cc3.getContentPane(), "MIGTOOL_CATEGORYCHOOSER_OPTION_SOURCE"));
        click(button(cc3.getContentPane(), "MIGTOOL_OK"));
        waitFor(() -> cell(pub, 1, 6).equals("[Sales]"), 10);
        // the PDF and Excel instances of Sales Overview
        popup(tool, 0, 1, "NONREPINSTANCES");
        // The instance dialog is told apart from other dialogs by its localized title.
        JDialog d = waitWindow(JDialog.class, w -> LocMessages.label("MIGTOOL_INSTANCE_DIALOG_TITLE").equals(w.getTitle()), 20);
        JTable inst = find(d.getContentPane(), JTable.class).get(0);
        assertEquals(2, inst.getRowCount());
        click(button(d.getContentPane(), "MIGTOOL_NONREPINSTANCE_PUBLISH_ALL"));
        click(button(d.getContentPane(), "MIGTOOL_INSTANCE_TABLE_BUTTON_OK"));
        // The page's count of chosen instances reads 2 once both instances are taken.
        waitFor(() -> ((JLabel) field(field(tool, "m_curpage"), "totalNonRepLabel")).getText().equals("2"), 10);
    }

    @Test
    public void b_publishLandsEachDocumentAsPlannedWithItsInstances() throws Exception
    {
        // No answers are given because nothing exists yet in the destination, so no overwrite
        // question is expected.
        publish(tool);
        List<String> web = ids("Webi", "Sales Overview Web", "300");
        assertEquals(1, web.size());
        // so is the new id of the renamed document; its universe, rights and categories are read
        // from the store below.
        String so = web.get(0);
        assertEquals("400", prop(so, "SI_UNIVERSES"));
        assertTrue(prop(so, "SI_RIGHTS").contains("Sales:Schedule"));
        assertTrue(inCategory("230", so) && inCategory("222", so));
        // PDF and Excel instances copied under the new document (same CMS: IInfoObjects.copy)
        assertEquals(1, ids("PDF", "Sales Overview", so).size());
        assertEquals(1, ids("Excel", "Sales Overview", so).size());
        // moved to Finance, source categories kept
        String qr = ids("Webi", "Quarterly Revenue", "310").get(0);
        assertTrue(inCategory("230", qr));
        assertFalse(inCategory("232", qr));
        assertEquals("Enter year", prop(qr, "SI_PROMPTS"));
        // the FC instance became an instance of the new document, with its rights
        String fc = ids("Webi", "Quarterly Revenue_602", qr).get(0);
        assertEquals("true", prop(fc, "SI_INSTANCE"));
        assertNotNull(prop(fc, "SI_RIGHTS"));
        // partially converted, own universe, an added category
        String rb = ids("Webi", "Regional Breakdown", "301").get(0);
        assertEquals("401", prop(rb, "SI_UNIVERSES"));
        assertTrue(inCategory("232", rb) && inCategory("231", rb));
    }

    @Test
    public void c_publishingAgainAsksAndYesOverwritesWhileNoKeeps() throws Exception
    {
        String so = ids("Webi", "Sales Overview Web", "300").get(0);
        String qr = ids("Webi", "Quarterly Revenue", "310").get(0);
        // Time stamps are taken before the second publish so that an overwritten object can be
        // told from a kept one.
        String soTime = prop(so, "SI_UPDATE_TS");
        String qrTime = prop(qr, "SI_UPDATE_TS");
        // Previous on the finish page returns to the publish page, which still holds the plan made
        // in test a.
        click(shownButton(tool.getContentPane(), "PREVIOUS_BUTTON"));
        waitPage(tool, "PUBLISH_PAGE", 10);
        Thread.sleep(1100); // a later time stamp
        // Yes answers the first question, on Sales Overview Web; no for all answers the rest, so
        // Quarterly Revenue keeps its time stamp.
        publish(tool, "YES", "NOFORALL");
        // One copy of each document and one PDF under so show that Yes replaced objects and added
        // none.
        assertEquals(1, ids("Webi", "Sales Overview Web", "300").size());
        assertFalse(soTime.equals(prop(so, "SI_UPDATE_TS")));
        assertEquals(qrTime, prop(qr, "SI_UPDATE_TS"));
        assertEquals(1, ids("PDF", "Sales Overview", so).size());
        assertEquals(1, ids("Webi", "Quarterly Revenue", "310").size());
    }

    @Test
    public void cb_noKeepsTheDocumentAndItsInstancesWhileANewInstanceStillComesUnderIt() throws Exception
    {
        String so = ids("Webi", "Sales Overview Web", "300").get(0);
        click(shownButton(tool.getContentPane(), "PREVIOUS_BUTTON"));
        waitPage(tool, "PUBLISH_PAGE", 10);
        // the Excel instance gets a new title, with a quote: it is not in the destination yet
        popup(tool, 0, 1, "NONREPINSTANCES");
        JDialog d = waitWindow(JDialog.class, w -> LocMessages.label("MIGTOOL_INSTANCE_DIALOG_TITLE").equals(w.getTitle()), 20);
        JTable inst = find(d.getContentPane(), JTable.class).get(0);
        onEdt(() -> {
            // Model column 4 holds each instance's object. The dialog has two rows, so the Excel
            // row is row 0 or else row 1.
            int r = "Excel".equals(((IInfoObject) inst.getModel().getValueAt(0, 4)).getKind()) ? 0 : 1;
            Rectangle b = inst.getCellRect(r, 2, true);
            // Press, release and click in turn on column 2 start editing the title, as a real
            // mouse would.
            for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED }) {
                inst.dispatchEvent(new MouseEvent(inst, id, System.currentTimeMillis(), id == MouseEvent.MOUSE_PRESSED ? InputEvent.BUTTON1_DOWN_MASK : 0,
                    b.x + 3, b.y + 3, 1, false, MouseEvent.BUTTON1));
            }
            JTextField f = (JTextField) inst.getEditorComponent();
            f.setText("Sales Overview's Excel");
            f.postActionEvent();
            return null;
        });
        click(button(d.getContentPane(), "MIGTOOL_INSTANCE_TABLE_BUTTON_OK"));
        waitFor(() -> !d.isShowing(), 10);
        // No for the document, No for its PDF, then no for all: the new Excel instance is copied under the kept document
        publish(tool, "NO", "NO", "NOFORALL");
        assertEquals(2, ids("PDF", "Sales Overview", null).size()); // the source's and so's: none elsewhere
        assertEquals(1, ids("PDF", "Sales Overview", so).size());
        assertEquals(1, ids("Excel", "Sales Overview's Excel", so).size());
    }

    @Test
    public void d_instancesOfTheOlderCmsComeThroughTheBiarPipe() throws Exception
    {
        // Every window of the earlier run is disposed, so the new run starts with none of them
        // open.
        for (Window w : Window.getWindows()) {
            w.dispose();
        }
        // A source ending in 6401 skips the select-all of instances, so instances are chosen by
        // hand below.
        tool = toPublishPage("localhost:6401", "Legacy Sales", "Legacy Inv");
        popup(tool, 0, 1, "NONREPINSTANCES");
        JDialog d = waitWindow(JDialog.class, w -> LocMessages.label("MIGTOOL_INSTANCE_DIALOG_TITLE").equals(w.getTitle()), 20);
        // Publish-all on row 0's instance dialog takes every instance of Legacy Sales Summary.
        click(button(d.getContentPane(), "MIGTOOL_NONREPINSTANCE_PUBLISH_ALL"));
        click(button(d.getContentPane(), "MIGTOOL_INSTANCE_TABLE_BUTTON_OK"));
        waitFor(() -> !d.isShowing(), 10);
        publish(tool);
        String ls = ids("Webi", "Legacy Sales Summary", "300").get(0);
        // One PDF under the new document and one in the whole store mean no second copy is left
        // behind.
        assertEquals(1, ids("PDF", "Legacy Sales Summary", ls).size());
        // what the export brought along is gone again
        assertEquals(1, ids("PDF", "Legacy Sales Summary", null).size());
        assertEquals("402", prop(ids("Webi", "Legacy Inventory", "321").get(0), "SI_UNIVERSES")); // by short name
    }

    @Test
    public void da_aFolderFoundByItsRuidIsFoundAgainWhenThePageStartsAgain() throws Exception
    {
        // Previous leads to the publish page and then the audit page; Next from there starts the
        // publish page again, which must find the folder again.
        click(shownButton(tool.getContentPane(), "PREVIOUS_BUTTON"));
        waitPage(tool, "PUBLISH_PAGE", 10);
        click(shownButton(tool.getContentPane(), "PREVIOUS_BUTTON"));
        waitPage(tool, "AUDIT_PAGE", 10);
        click(shownButton(tool.getContentPane(), "NEXT_BUTTON"));
        waitPage(tool, "PUBLISH_PAGE", 30);
        // Column 5 holds the target folder of each row.
        assertEquals("Sales", cell(table(tool), 0, 5)); // 6401's Sales shares its RUID with 6400's
        // No for all answers every overwrite question, so the documents already published are
        // kept.
        publish(tool, "NOFORALL");
    }

    @Test
    public void db_portalSettingsKeepWhatIsTypedAndEachSideKeepsItsOwn() throws Exception
    {
        click(shownButton(tool.getContentPane(), "PREVIOUS_BUTTON"));
        waitPage(tool, "PUBLISH_PAGE", 10);
        // the source side (6401 is older than 1400): a click on the dialog keeps the typed host
        popup(tool, 0, 3, "INFOVIEWPROP");
        PortalAccess src = waitWindow(PortalAccess.class, 10);
        List<JTextField> f = find(src.getContentPane(), JTextField.class);
        // The click on the content pane is sent right after the host is typed, in the same
        // event-thread task, and the field must still read srchost afterwards.
        onEdt(() -> {
            f.get(0).setText("srchost");
            src.getContentPane().dispatchEvent(new MouseEvent(src.getContentPane(), MouseEvent.MOUSE_CLICKED, 0L, 0, 5, 5, 1, false, MouseEvent.BUTTON1));
            return null;
        });
        assertEquals("srchost", f.get(0).getText());
        click(button(src.getContentPane(), "MIGTOOL_OK"));
        waitFor(() -> !src.isShowing(), 10);
        // The URL is built from the typed host, port 8080 and a token naming CMS6401.
        assertTrue(src.getURL(), src.getURL().startsWith("http://srchost:8080/InfoViewApp/logon/logon.do?token=CMS6401:"));
        // then the destination side, chosen with the mouse
        popup(tool, 0, 3, "INFOVIEWPROP");
        PortalAccess dest = waitWindow(PortalAccess.class, 10);
        // The side button is both clicked and sent a mouse click, the two ways a user may pick it;
        // field 1 then takes the port.
        onEdt(() -> {
            AbstractButton side = button(dest.getContentPane(), "MIGTOOL_DESTINATION");
            side.doClick();
            side.dispatchEvent(new MouseEvent(side, MouseEvent.MOUSE_CLICKED, 0L, 0, 3, 3, 1, false, MouseEvent.BUTTON1));
            find(dest.getContentPane(), JTextField.class).get(1).setText("8091");
            return null;
        });
        click(button(dest.getContentPane(), "MIGTOOL_OK"));
        waitFor(() -> !dest.isShowing(), 10);
        // opening the source document uses the source's settings and leaves the destination's saved
        File log = FinishPageTest.rundll32();
        // The log's length before the open lets the wait read only the text appended after it.
        long before = log.length();
        popup(tool, 0, 4, "OPENSAVED");
        // Waits up to 30 seconds for the open-document address, built from srchost and id 700, to
        // appear in the new part of the log.
        waitFor(() -> log.exists() && new String(Files.readAllBytes(log.toPath()), "UTF-8").substring((int) before)
            .contains("http://srchost:8080/OpenDocument/opendoc/openDocument.jsp?iDocID=700&sType=rep"), 30);
        // The destination port typed earlier is still stored in the properties after the source
        // document is opened.
        assertEquals("8091", MigrationUtilities.loadProperties().getProperty("ct_port_dest"));
        publish(tool, "NOFORALL");
    }

    @Test
    public void e_uncheckingADocumentWithChosenInstancesStillPublishesTheRest() throws Exception
    {
        click(shownButton(tool.getContentPane(), "PREVIOUS_BUTTON"));
        waitPage(tool, "PUBLISH_PAGE", 10);
        final JTable pub = table(tool);
        onEdt(() -> { // the user unticks Legacy Sales Summary, whose PDF instance was chosen
            // Cell (0, 0) is row 0's tick box; a press, release and click at its centre toggle it
            // as a mouse would.
            Rectangle r = pub.getCellRect(0, 0, true);
            for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED }) {
                pub.dispatchEvent(new MouseEvent(pub, id, System.currentTimeMillis(), id == MouseEvent.MOUSE_PRESSED ? InputEvent.BUTTON1_DOWN_MASK : 0,
                    r.x + r.width / 2, r.y + r.height / 2, 1, false, MouseEvent.BUTTON1));
            }
            return null;
        });
        assertEquals("false", cell(pub, 0, 0));
        // Unticking the row drops its chosen PDF instance from the total, which then reads 0.
        assertEquals("0", ((JLabel) field(field(tool, "m_curpage"), "totalNonRepLabel")).getText());
        publish(tool, "NO"); // Legacy Inventory exists; the thread runs to its end and finishes
        assertEquals(1, ids("Webi", "Legacy Inventory", "321").size());
    }

    @Test
    public void f_aDocumentWhoseInstanceWasLeftOutCanBeTickedAgain() throws Exception
    {
        for (Window w : Window.getWindows()) {
            w.dispose();
        }
        tool = toPublishPage("localhost", "Quarterly"); // no port: 6400, its FC instance not chosen
        final JTable pub = table(tool);
        onEdt(() -> { // the user unticks Quarterly Revenue and ticks it again
            Rectangle r = pub.getCellRect(0, 0, true);
            // Two full rounds of press, release and click untick the box and then tick it again.
            for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED, MouseEvent.MOUSE_PRESSED,
                    MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED }) {
                pub.dispatchEvent(new MouseEvent(pub, id, System.currentTimeMillis(), id == MouseEvent.MOUSE_PRESSED ? InputEvent.BUTTON1_DOWN_MASK : 0,
                    r.x + r.width / 2, r.y + r.height / 2, 1, false, MouseEvent.BUTTON1));
            }
            return null;
        });
        // The box reads true again after the round trip.
        assertEquals("true", cell(pub, 0, 0));
    }

    @Test
    public void g_anInstanceWhoseDocumentCouldNotBeConvertedIsNotPublishedIntoThePreviousRowsFolder() throws Exception
    {
        for (Window w : Window.getWindows()) {
            w.dispose();
        }
        // An empty content file makes the conversion of Quarterly Revenue fail, while its FC
        // instance is still listed.
        Files.write(new File(store, "6400/content/D501.rep").toPath(), new byte[0]); // Quarterly Revenue unreadable, its FC instance not
        tool = toPublishPage("localhost:6400", "Sales Overview", "Quarterly");
        assertEquals("true", cell(table(tool), 2, 0)); // the instance row, its document's row has no box
        click(shownButton(tool.getContentPane(), "NEXT_BUTTON"));
        ErrorWindow error = waitWindow(ErrorWindow.class, 60); // the instance has no target: the CMS refuses it
        click(button(error.getContentPane(), "MIGTOOL_OK"));
        closeWhenFinished();
        assertEquals(0, ids("Webi", "Quarterly Revenue_602", "300").size()); // not under Sales Overview's folder
    }
}
