package com.bo.migration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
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

    /**
     * A German pack in RCT_LAN, started as the README starts the GUI (the folder's jars on the
     * class path), in a new JVM: the Language dialog lists English and German, German switches the
     * log-on window's texts, English switches them back.
     */
    @Test
    public void aLanguagePackIsListedAndChosenAndEnglishComesBack() throws Exception
    {
        File classes = Files.createTempDirectory("classes").toFile(), lan = new File(classes, "RCT_LAN");
        lan.mkdir();
        try (JarOutputStream jar = new JarOutputStream(new FileOutputStream(new File(lan, "migration_de.jar")))) {
            jar.putNextEntry(new ZipEntry("com/bo/xml/migration_de.properties"));
            jar.write("MIGTOOL_LOGIN_TITLE=Anmelden\n".getBytes("ISO-8859-1"));
        }
        File out = File.createTempFile("lang", ".out");
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
            System.getProperty("java.class.path") + File.pathSeparator + lan + "/*", "-Dbo.class.folder=" + classes,
            "-Dbo.config.folder=" + new File("install/config").getAbsolutePath(), LogOnTest.class.getName())
            .directory(classes).redirectErrorStream(true).redirectOutput(out).start();
        boolean ended = p.waitFor(120, TimeUnit.SECONDS);
        p.destroyForcibly();
        String texts = new String(Files.readAllBytes(out.toPath()), "UTF-8");
        assertTrue(texts, ended && texts.contains("German: Anmelden\n") && texts.contains("English: Log On\n"));
    }

    /** In the new JVM: chooses German, then English, in the Language dialog; prints each new log-on window's title. */
    public static void main(String[] args) throws Exception
    {
        LoginWindow win = GuiTestSupport.startTool();
        for (Locale l : new Locale[] { Locale.GERMAN, Locale.ENGLISH }) {
            final LoginWindow old = win;
            for (AbstractButton b : GuiTestSupport.find(old.getContentPane(), AbstractButton.class)) {
                if ("LANG".equals(b.getActionCommand())) {
                    GuiTestSupport.click(b);
                }
            }
            JDialog d = GuiTestSupport.waitWindow(JDialog.class, w -> !GuiTestSupport.find(w.getContentPane(), JOptionPane.class).isEmpty(), 30);
            GuiTestSupport.onEdt(() -> {
                JComboBox c = GuiTestSupport.find(d.getContentPane(), JComboBox.class).get(0);
                for (int i = 0; i < c.getItemCount(); i++) {
                    if (c.getItemAt(i).toString().equals(l.getDisplayLanguage())) {
                        c.setSelectedIndex(i);
                    }
                }
                GuiTestSupport.find(d.getContentPane(), JOptionPane.class).get(0).setValue(JOptionPane.OK_OPTION);
                return null;
            });
            win = GuiTestSupport.waitWindow(LoginWindow.class, w -> w != old, 30);
            System.out.println(l.getDisplayLanguage(Locale.ENGLISH) + ": " + win.getTitle());
        }
        System.exit(0);
    }
}
