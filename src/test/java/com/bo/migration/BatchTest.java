/*
 * Runs the batch command line in a new JVM against a copied store and checks its trace log, the
 * documents it publishes, the list file it writes again, and its exit code on wrong arguments.
 * batch builds the child's command and returns its exit code and merged output. logOnMessage
 * instead calls the log-on steps in this JVM on another thread and closes the error window they
 * open. Labels are read through LocMessages in this JVM to give the expected texts.
 */
package com.bo.migration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JTextArea;

import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The batch command line (MigrationApp.main) run as the README gives it, in a new JVM, on a list
 * saved by the GUI's select page (batch-list.xml: six documents of the 6400 store, one of each
 * outcome), and its wrong uses.
 */
public class BatchTest
{
    private static File s_store;

    @BeforeClass
    public static void copyStore() throws Exception
    {
        // Each test class gets its own copy, so the batch runs publish into a copy and not into
        // the shared store.
        s_store = GuiTestSupport.copyStore();
        LocMessages.init(MigrationApp.getLocale());
    }

    /** Runs MigrationApp.main with the arguments in a new JVM; returns its exit code and output. */
    private static Object[] batch(String... args) throws Exception
    {
        // The child uses this JVM's java binary and class path; bo.cms.root points it at the
        // copied store.
        List<String> cmd = new ArrayList<String>(Arrays.asList(
            System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
            "-Dbo.cms.root=" + s_store, "com.bo.migration.MigrationApp"));
        cmd.addAll(Arrays.asList(args));
        File out = File.createTempFile("batch", ".out");
        // Output and errors go to one temp file, so they are kept in the order written and a full
        // pipe cannot stall the child.
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(out).start();
        // After 120 seconds the child is killed and its output put into the failure.
        if (!p.waitFor(120, TimeUnit.SECONDS)) {
            p.destroyForcibly();
            throw new AssertionError("batch run did not end: " + new String(Files.readAllBytes(out.toPath()), "UTF-8"));
        }
        // Element 0 is the exit code as an Integer, element 1 the output text.
        return new Object[] { p.exitValue(), new String(Files.readAllBytes(out.toPath()), "UTF-8") };
    }

    private static String label(String key)
    {
        return LocMessages.label(key);
    }

    @Test
    public void savedListIsConvertedPublishedTracedAndRewritten() throws Exception
    {
        File dir = Files.createTempDirectory("batch").toFile();
        File list = new File(dir, "list.xml");
        File log = new File(dir, "batch.log");
        try (InputStream in = getClass().getResourceAsStream("batch-list.xml")) {
            Files.copy(in, list.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        // Dates the list an hour back so that a rewrite shows as a later modified time.
        list.setLastModified(System.currentTimeMillis() - 3600000L);
        long before = list.lastModified();

        Object[] run = batch("-h", "localhost:6400", "-u", "Administrator", "-p", "Password1",
            "-x", list.getPath(), "-l", log.getPath(), "-t", "yes");
        assertEquals(run[1].toString(), 0, run[0]);

        // The trace: one status line per document, from the engine's result.
        assertEquals(Arrays.asList(
            "Budget Check : " + label("MIGRATION_STATUS_KO"),
            "Custom SQL Extract : " + label("MIGRATION_STATUS_KO"),
            "Empty Report : " + label("MIGRATION_STATUS_KO_FC"),
            "Quarterly Revenue : " + label("MIGRATION_STATUS_OK"),
            "Sales Overview : " + label("MIGRATION_STATUS_OK"),
            "Regional Breakdown : " + label("MIGRATION_STATUS_PARTIAL")),
            Files.readAllLines(log.toPath()));

        // Only the converted documents are published, into their source folders.
        String store = new String(Files.readAllBytes(new File(s_store, "6400/store.txt").toPath()), "UTF-8");
        // Takes each Webi object's name and the first SI_PARENTID after it, skipping any other SI_
        // lines between.
        Matcher m = Pattern.compile("SI_KIND = Webi\nSI_NAME = (.*)\n(?:SI_[A-Z]+ = .*\n)*?SI_PARENTID = (\\d+)").matcher(store);
        List<String> published = new ArrayList<String>();
        while (m.find()) {
            published.add(m.group(1) + "@" + m.group(2));
        }
        // Only the three converted documents appear; Regional Breakdown goes to a different parent
        // than the other two.
        assertEquals(Arrays.asList("Quarterly Revenue@300", "Sales Overview@300", "Regional Breakdown@301"), published);

        // The list is written again (its .old backup taken aside and then dropped) with the same documents.
        assertTrue(list.lastModified() > before);
        assertFalse(new File(list.getPath() + ".old").exists());
        String xml = new String(Files.readAllBytes(list.toPath()), "UTF-8");
        Matcher ids = Pattern.compile("documentId=\"(\\d+)\"").matcher(xml);
        StringBuilder found = new StringBuilder();
        while (ids.find()) {
            found.append(ids.group(1)).append(' ');
        }
        // The ids are kept in the order the list file holds them.
        assertEquals("503 504 505 501 500 502 ", found.toString());
    }

    @Test
    public void missingRequiredOrUnknownOptionPrintsUsageAndExits1() throws Exception
    {
        // The first three each leave out one of -u, -x and -l; the last adds the unknown option
        // -z.
        String[][] wrong = {
            { "-x", "list.xml", "-l", "batch.log" },
            { "-u", "Administrator", "-l", "batch.log" },
            { "-u", "Administrator", "-x", "list.xml" },
            { "-u", "Administrator", "-x", "list.xml", "-l", "batch.log", "-z", "1" } };
        Object[] run = null;
        for (String[] args : wrong) {
            run = batch(args);
            assertEquals(Arrays.toString(args), 1, run[0]);
            assertTrue(run[1].toString(), run[1].toString().contains("Usage:\n\t-h[ost]:"));
        }
        // Only the last run, the one with -z, must name the unknown parameter.
        assertTrue(run[1].toString().contains("Unknown parameter, -z"));
    }

    /** A list on another file system than the temp folder (here /dev/shm) is rewritten, not lost. */
    @Test
    public void listOnAnotherFileSystemIsRewrittenNotLost() throws Exception
    {
        // Skipped where /dev/shm does not exist.
        Assume.assumeTrue(new File("/dev/shm").isDirectory());
        File list = new File(Files.createTempDirectory(new File("/dev/shm").toPath(), "batch").toFile(), "list.xml");
        try (InputStream in = getClass().getResourceAsStream("batch-list.xml")) {
            Files.copy(in, list.toPath());
        }
        Object[] run = batch("-h", "localhost:6400", "-u", "Administrator", "-p", "Password1",
            "-x", list.getPath(), "-l", list.getPath() + ".log");
        assertEquals(run[1].toString(), 0, run[0]);
        // The list is still there after the run and still holds its documents.
        assertTrue(new String(Files.readAllBytes(list.toPath()), "UTF-8").contains("documentId=\"502\""));
    }

    /** Runs one of main's log-on steps; returns the message its window shows, after pressing OK. */
    private static String logOnMessage(final boolean source, final String host, final String pass) throws Exception
    {
        final MigrationApp app = new MigrationApp();
        // The log-on call waits on the error window it opens, so it runs on another thread while
        // this one presses OK.
        FutureTask<Boolean> logOn = new FutureTask<Boolean>(new Callable<Boolean>() {
            public Boolean call()
            {
                return source ? app.sourceCMSLogin(host, "Administrator", pass, "secEnterprise")
                    : app.destinationCMSLogin(host, "Administrator", pass, "secEnterprise");
            }
        });
        new Thread(logOn).start();
        ErrorWindow w = GuiTestSupport.waitWindow(ErrorWindow.class, 60);
        String text = GuiTestSupport.find(w.getContentPane(), JTextArea.class).get(0).getText();
        GuiTestSupport.click(GuiTestSupport.button(w.getContentPane(), "MIGTOOL_OK"));
        // Once OK is pressed the call must end within 60 seconds and return false.
        assertFalse(logOn.get(60, TimeUnit.SECONDS));
        return text;
    }

    @Test
    public void wrongPasswordOrUnknownHostEndsWithTheLogOnMessage() throws Exception
    {
        assertEquals(label("MIGTOOL_ERRMSG_INCORRECTPASS_SRC"), logOnMessage(true, "localhost:6400", "wrong"));
        assertEquals(label("MIGTOOL_ERRMSG_INCORRECTPASS_DEST"), logOnMessage(false, "localhost:6400", "wrong"));
        // An unknown host gives the source's server-not-found message, not the wrong-password one.
        assertEquals(label("MIGTOOL_ERRMSG_CMSNOTFOUND_SRC"), logOnMessage(true, "nohost.invalid", "Password1"));
    }
}
