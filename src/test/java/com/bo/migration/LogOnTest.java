package com.bo.migration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * Job 1: the log-on window refuses each bad log-on with its message and comes back; a good one
 * (the older CMS 6401 as source, 6400 as destination) opens the wizard with both users and hosts.
 */
public class LogOnTest
{
    private static final String OK = "Administrator";

    /** Presses OK with the values, checks the error dialog's text, closes it, waits for the log-on window. */
    private static void refused(LoginWindow win, String key, String... values) throws Exception
    {
        GuiTestSupport.logOn(win, values);
        ErrorWindow err = GuiTestSupport.waitWindow(ErrorWindow.class, 60);
        assertEquals(key, LocMessages.label(key),
            GuiTestSupport.find(err.getContentPane(), JTextArea.class).get(0).getText());
        GuiTestSupport.click(GuiTestSupport.button(err.getContentPane(), "MIGTOOL_OK"));
        assertTrue(GuiTestSupport.waitWindow(LoginWindow.class, 60) == win);
    }

    @Test
    public void eachRefusalShowsItsMessageThenTheOlderCmsAsSourceOpensTheWizard() throws Exception
    {
        GuiTestSupport.copyStore();
        LoginWindow win = GuiTestSupport.enterprise(GuiTestSupport.startTool());
        String dest = "localhost:6400";
        refused(win, "MIGTOOL_ERRMSG_INCORRECTPASS_SRC", "localhost:6400", OK, "wrong", dest, OK, "Password1");
        // the refused side's user is cleared, the other side's kept
        List<JTextField> f = GuiTestSupport.find(win.getContentPane(), JTextField.class);
        f.removeIf(t -> SwingUtilities.getAncestorOfClass(JComboBox.class, t) != null);
        assertEquals("[, Administrator]", "[" + f.get(0).getText() + ", " + f.get(2).getText() + "]");
        refused(win, "MIGTOOL_ERRMSG_UNKNOWNUSER_SRC", "localhost:6400", "nobody", "x", dest, OK, "Password1");
        refused(win, "MIGTOOL_ERRMSG_CMSNOTFOUND_SRC", "192.0.2.1:6400", OK, "Password1", dest, OK, "Password1");
        refused(win, "MIGTOOL_ERRMSG_BADPORT", "localhost:64x0", OK, "Password1", dest, OK, "Password1");
        refused(win, "MIGTOOL_ERRMSG_CMSNOTFOUND_SRC", "localhost:6499", OK, "Password1", dest, OK, "Password1");
        refused(win, "MIGTOOL_ERRMSG_INCORRECTPASS_DEST", "localhost:6400", OK, "Password1", dest, OK, "wrong");
        refused(win, "MIGTOOL_ERRMSG_UNKNOWNUSER_DEST", "localhost:6400", OK, "Password1", dest, "nobody", "x");
        refused(win, "MIGTOOL_ERRMSG_CMSNOTFOUND_DEST", "localhost:6400", OK, "Password1", "localhost:7777", OK, "Password1");
        // the older CMS may only be a source
        refused(win, "MIGTOOL_ERRMSG_BAD_DESTINATION", "localhost:6400", OK, "Password1", "localhost:6401", OK, "Password1");

        GuiTestSupport.logOn(win, "localhost:6401", "jsmith", "Welcome1", dest, OK, "Password1");
        MigrationTool tool = GuiTestSupport.waitWindow(MigrationTool.class, 60);
        assertTrue(tool.getTitle(), tool.getTitle().contains("[jsmith-@ localhost:6401]"));
        assertTrue(tool.getTitle(), tool.getTitle().contains("[Administrator-@ localhost:6400]"));
        // the tree is the older CMS's
        final JTree tree = GuiTestSupport.find(tool.getContentPane(), JTree.class).get(0);
        SwingUtilities.invokeAndWait(() -> { tree.expandRow(0); tree.expandRow(2); });
        String row = tree.getPathForRow(3).getLastPathComponent().toString();
        assertTrue(row, row.contains(">Legacy Reports<"));
    }
}
