/*
 * Stand-in (not the original report comparison viewer): shows a comparison result in a plain
 * window: the status, the versions, the differences and both outputs side by side. Without a
 * display it writes the same to the log instead.
 */
package com.bo.rcomp.ui.deltaviewer;

import java.awt.BorderLayout;
import java.awt.GraphicsEnvironment;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import org.apache.log4j.Logger;

import com.bo.rcomp.model.ro.Document;

public class DeltaViewerLauncher
{
    private static final DeltaViewerLauncher INSTANCE = new DeltaViewerLauncher();
    private static final Logger LOG = Logger.getLogger(DeltaViewerLauncher.class);

    /** The window last opened (null before the first, or without a display). */
    private JFrame m_frame;

    public static DeltaViewerLauncher getInstance()
    {
        return INSTANCE;
    }

    public void launch(final Document doc)
    {
        if (doc == null)
            return;
        if (GraphicsEnvironment.isHeadless())
        {
            LOG.info(title(doc));
            for (String d : doc.getDifferences())
                LOG.info("  " + d);
            return;
        }
        if (SwingUtilities.isEventDispatchThread())
            show(doc);
        else
            SwingUtilities.invokeLater(new Runnable()
            {
                public void run()
                {
                    show(doc);
                }
            });
    }

    /** The window last opened, for callers that want to close it. */
    public JFrame getFrame()
    {
        return m_frame;
    }

    private static String title(Document doc)
    {
        return "Comparison of " + (doc.getName() == null ? doc.getDocSpec().getName() : doc.getName()) + ": "
            + doc.getStatusText() + (doc.isManualCheckReqd() ? " (manual check required)" : "");
    }

    private void show(Document doc)
    {
        JFrame f = new JFrame(title(doc));
        f.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        JPanel head = new JPanel(new GridLayout(0, 1));
        head.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
        head.add(new JLabel(title(doc)));
        head.add(new JLabel("Source: " + doc.getDocSpec().getSourceVersion() + "    Target: " + doc.getDocSpec().getTargetVersion()));
        head.add(new JLabel(doc.getDifferences().size() + " difference(s)"));
        f.getContentPane().add(head, BorderLayout.NORTH);

        JList<String> diffs = new JList<String>(doc.getDifferences().toArray(new String[0]));
        JSplitPane outputs = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,
                new JScrollPane(area("Source", doc.getSourceReports())),
                new JScrollPane(area("Converted", doc.getTargetReports())));
        outputs.setResizeWeight(0.5);
        JSplitPane main = new JSplitPane(JSplitPane.VERTICAL_SPLIT, new JScrollPane(diffs), outputs);
        main.setResizeWeight(0.3);
        f.getContentPane().add(main, BorderLayout.CENTER);
        f.setSize(700, 500);
        f.setLocationRelativeTo(null);
        f.setVisible(true);
        m_frame = f;
    }

    private static JTextArea area(String side, java.util.List<Document.Report> reports)
    {
        StringBuilder sb = new StringBuilder(side).append('\n');
        for (Document.Report r : reports)
        {
            sb.append("[").append(r.getName()).append("]\n");
            for (String c : r.getCells())
                sb.append("  ").append(c).append('\n');
        }
        JTextArea a = new JTextArea(sb.toString());
        a.setEditable(false);
        return a;
    }
}
