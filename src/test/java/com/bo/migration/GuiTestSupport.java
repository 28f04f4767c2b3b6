package com.bo.migration;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Stream;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Helpers for the tests: a private copy of the shipped CMS stores, and finding the program's
 * windows and components to drive them as a user does.
 */
public final class GuiTestSupport
{
    private GuiTestSupport()
    {
    }

    /** Copies stubs/cms to a new temporary folder and points the CMS stand-in at it. */
    public static File copyStore() throws IOException
    {
        File dest = copy(Paths.get("stubs", "cms"));
        System.setProperty("bo.cms.root", dest.toString());
        return dest;
    }

    /** Copies a folder of the repository to a new temporary folder. */
    public static File copy(Path src) throws IOException
    {
        Path dest = Files.createTempDirectory(src.getFileName().toString());
        try (Stream<Path> all = Files.walk(src)) {
            for (Path p : (Iterable<Path>) all::iterator) {
                Path to = dest.resolve(src.relativize(p).toString());
                if (Files.isDirectory(p)) {
                    Files.createDirectories(to);
                } else {
                    Files.copy(p, to, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
        return dest.toFile();
    }

    /** Every component of the given type below root, in layout order. */
    public static <T> List<T> find(Container root, Class<T> type)
    {
        List<T> found = new ArrayList<T>();
        collect(root, type, found);
        return found;
    }

    private static <T> void collect(Component c, Class<T> type, List<T> found)
    {
        if (type.isInstance(c)) {
            found.add(type.cast(c));
        }
        // a table's or tree's renderer pane holds the components last painted, not real ones
        if (c instanceof Container && !(c instanceof javax.swing.CellRendererPane)) {
            for (Component child : ((Container) c).getComponents()) {
                collect(child, type, found);
            }
        }
    }

    /** The button (or check box, radio button) whose text is the label of the given key. */
    public static AbstractButton button(Container root, String key)
    {
        String text = LocMessages.label(key);
        for (AbstractButton b : find(root, AbstractButton.class)) {
            if (text.equals(b.getText())) {
                return b;
            }
        }
        throw new AssertionError("no button " + key + " in " + root);
    }

    /** Clicks on the event thread and waits for the click to return (modal dialogs excepted). */
    public static void click(final AbstractButton b)
    {
        SwingUtilities.invokeLater(new Runnable() {
            public void run()
            {
                b.doClick();
            }
        });
    }

    /** Waits until a visible window matching the predicate shows, for at most seconds. */
    public static <T extends Window> T waitWindow(Class<T> type, Predicate<T> test, int seconds)
        throws InterruptedException
    {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (System.currentTimeMillis() < end) {
            for (Window w : Window.getWindows()) {
                if (type.isInstance(w) && w.isShowing() && test.test(type.cast(w))) {
                    return type.cast(w);
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no " + type.getSimpleName() + " window within " + seconds + "s");
    }

    public static <T extends Window> T waitWindow(Class<T> type, int seconds) throws InterruptedException
    {
        return waitWindow(type, w -> true, seconds);
    }

    /** Starts the GUI as its users do (MigrationTool.main, English) and waits for the log-on window. */
    public static LoginWindow startTool() throws Exception
    {
        Thread main = new Thread(new Runnable() {
            public void run()
            {
                try {
                    MigrationTool.main(new String[] { "en" });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, "MigrationTool.main");
        main.setDaemon(true);
        main.start();
        return waitWindow(LoginWindow.class, 60);
    }

    /**
     * Fills the log-on window (system, user, password of the source, then of the destination;
     * the authentication stays as shown) and presses OK.
     */
    public static void logOn(final LoginWindow win, final String... values) throws Exception
    {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run()
            {
                List<JComboBox> systems = new ArrayList<JComboBox>();
                for (JComboBox c : find(win.getContentPane(), JComboBox.class)) {
                    if (c.isEditable()) {
                        systems.add(c);
                    }
                }
                List<JTextField> fields = find(win.getContentPane(), JTextField.class);
                fields.removeIf(t -> SwingUtilities.getAncestorOfClass(JComboBox.class, t) != null);
                for (int side = 0; side < 2; side++) {
                    systems.get(side).setSelectedItem(values[side * 3]);
                    fields.get(side * 2).setText(values[side * 3 + 1]);
                    fields.get(side * 2 + 1).setText(values[side * 3 + 2]);
                }
            }
        });
        click(button(win.getContentPane(), "MIGTOOL_OK"));
    }

    /**
     * Chooses the Enterprise authentication on both sides, as a user does after a standalone run
     * left "Standalone (no CMS)" in webi.properties (the combos follow each other).
     */
    public static LoginWindow enterprise(final LoginWindow win) throws Exception
    {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run()
            {
                for (JComboBox c : find(win.getContentPane(), JComboBox.class)) {
                    if (!c.isEditable()) {
                        c.setSelectedItem("Enterprise");
                    }
                }
            }
        });
        return win;
    }

    /** Starts the GUI, logs on to localhost:6400 as Administrator on both sides, returns the wizard. */
    public static MigrationTool startWizard() throws Exception
    {
        copyStore();
        logOn(enterprise(startTool()), "localhost:6400", "Administrator", "Password1",
            "localhost:6400", "Administrator", "Password1");
        return waitWindow(MigrationTool.class, 60);
    }

    /** Runs c on the event thread and returns its result. */
    public static <T> T onEdt(java.util.concurrent.Callable<T> c) throws Exception
    {
        java.util.concurrent.FutureTask<T> f = new java.util.concurrent.FutureTask<T>(c);
        SwingUtilities.invokeAndWait(f);
        return f.get();
    }

    /** Waits until c is true, for at most seconds. */
    public static void waitFor(java.util.concurrent.Callable<Boolean> c, int seconds) throws Exception
    {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!c.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out after " + seconds + "s");
            }
            Thread.sleep(100);
        }
    }

    /** The showing button with the label of the key (the wizard's Next and Publish share one). */
    public static AbstractButton shownButton(Container root, String key)
    {
        for (AbstractButton b : find(root, AbstractButton.class)) {
            if (b.isShowing() && LocMessages.label(key).equals(b.getText())) {
                return b;
            }
        }
        throw new AssertionError("no showing button " + key);
    }
}
