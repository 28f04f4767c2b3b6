/*
 * Three JUnit tests drive the migration tool's GUI through GuiTestSupport and check its message
 * bundle against the source code. The first starts the tool, checks that no label shows a raw key,
 * clicks Help and compares the command logged in the temp folder. The second points
 * bo.class.folder at an empty temporary folder and reads the first entry of the language chooser.
 * The third scans the main source files for key literals and looks each one up in
 * migration.properties.
 */
package com.bo.migration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

import org.junit.Test;

/** The GUI starts to the log-on window; every key the code asks for has a text. */
public class StartTest
{
    @Test
    public void guiStartsToTheLogOnWindowInEnglishAndItsHelpOpensTheHelpFile() throws Exception
    {
        File log = new File(System.getProperty("java.io.tmpdir"), "rundll32.log");
        // Deleted first, so a log left by an earlier run cannot end the wait below.
        log.delete();
        LoginWindow win = GuiTestSupport.startTool();
        for (JLabel l : GuiTestSupport.find(win.getContentPane(), JLabel.class)) {
            // A text such as MIGTOOL_HELP means the label got no translation, so any upper-case
            // word joined by an underscore fails; a null text passes.
            assertTrue(l.getText(), l.getText() == null || !l.getText().matches(".*[A-Z]+_[A-Z_]+.*"));
        }
        assertNotNull(MigrationUtilities.getIcon("conversiontool.png").getImage());
        GuiTestSupport.click(GuiTestSupport.button(win.getContentPane(), "MIGTOOL_HELP"));
        // At most 100 polls of 100 ms, about ten seconds; if the log still does not exist, the
        // read below throws and the test fails.
        for (int i = 0; i < 100 && !log.exists(); i++) {
            Thread.sleep(100);
        }
        String line = new String(Files.readAllBytes(log.toPath()), "UTF-8").trim();
        assertEquals("rundll32 url.dll,FileProtocolHandler install/help/en/report_conversion_tool_help.chm", line);
    }

    /** With no language folder under the class folder, Language still opens its chooser, English listed. */
    @Test
    public void languageOpensItsChooserWithNoLanguageFolder() throws Exception
    {
        System.setProperty("bo.class.folder", Files.createTempDirectory("classes").toString());
        LoginWindow win = GuiTestSupport.startTool();
        for (AbstractButton b : GuiTestSupport.find(win.getContentPane(), AbstractButton.class)) {
            if ("LANG".equals(b.getActionCommand())) {
                GuiTestSupport.click(b);
            }
        }
        JDialog d = GuiTestSupport.waitWindow(JDialog.class, w -> !GuiTestSupport.find(w.getContentPane(), JOptionPane.class).isEmpty(), 30);
        assertEquals("English", GuiTestSupport.onEdt(() -> {
            JOptionPane pane = GuiTestSupport.find(d.getContentPane(), JOptionPane.class).get(0);
            // Answers the chooser with cancel before reading its combo box, so the dialog does not
            // stay waiting.
            pane.setValue(JOptionPane.CANCEL_OPTION);
            return GuiTestSupport.find(d.getContentPane(), JComboBox.class).get(0).getItemAt(0).toString();
        }));
    }

    /**
     * Keys written in the code have a text; a key prefix that the code completes at run time
     * ("MIGTOOL_MENUITEM_" + name) has texts. Action commands (final String constants) are not keys.
     */
    @Test
    public void everyKeyTheCodeAsksForHasAText() throws Exception
    {
        Properties bundle = new Properties();
        bundle.load(getClass().getResourceAsStream("/com/bo/xml/migration.properties"));
        // The lookbehind skips a literal that directly follows "final String NAME = ", so a
        // constant declaration is not checked, while a use such as getText("MIGTOOL_X") is.
        Pattern key = Pattern.compile("(?<!final String [A-Z_]{1,80} = )\"((?:MIGTOOL|MIGRATION|RCT)_[A-Z0-9_]+)\"");
        Set<String> missing = new TreeSet<String>();
        for (File f : new File("src/main/java/com/bo/migration").listFiles()) {
            Matcher m = key.matcher(new String(Files.readAllBytes(f.toPath()), "UTF-8"));
            while (m.find()) {
                String k = m.group(1);
                boolean found = bundle.containsKey(k);
                for (Object b : bundle.keySet()) {
                    // A literal ending in "_" counts as found when any bundle key starts with it,
                    // as a MIGTOOL_MENUITEM_ prefix that gets a name appended at run time.
                    found |= k.endsWith("_") && ((String) b).startsWith(k);
                }
                if (!found) {
                    missing.add(m.group(1));
                }
            }
        }
        // Comparing with an empty set puts every missing key, sorted, into the failure message.
        assertEquals("keys with no text", new TreeSet<String>(), missing);
    }
}
