/*
 * Stand-in (not the original trace log library): sets log4j up. A console appender on the root
 * logger, and a file appender that opens its file on the first event once system property
 * tracelog.logdir is set (the program sets it just after calling initLog4j): the file is
 * <tracelog.logdir>/<tracelog.name>_trace.log (name "trace" when unset). Events logged before
 * that (at most 500) are kept and written first. Nothing is added when
 * log4j has already been configured with appenders (for example by a log4j.properties).
 */
package com.sap.tracelog.log4j;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.FileAppender;
import org.apache.log4j.Layout;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.spi.LoggingEvent;

public class TraceLogAppender extends AppenderSkeleton
{
    private static boolean s_done;

    /** The file appender once opened; null while tracelog.logdir is unset. */
    private FileAppender m_file;
    /** Set when the file could not be opened, so it is not tried again. */
    private boolean m_failed;
    /** Events logged while tracelog.logdir was still unset. */
    private List<LoggingEvent> m_early = new ArrayList<LoggingEvent>();

    private TraceLogAppender(Layout layout)
    {
        setLayout(layout);
        setName("tracelog");
    }

    public static synchronized void initLog4j()
    {
        if (s_done)
            return;
        s_done = true;
        Logger root = Logger.getRootLogger();
        if (root.getAllAppenders().hasMoreElements())
            return;
        root.setLevel(Level.INFO);
        ConsoleAppender console = new ConsoleAppender(new PatternLayout("%-5p [%c{1}] - %m%n"), ConsoleAppender.SYSTEM_OUT);
        console.setName("console");
        root.addAppender(console);
        root.addAppender(new TraceLogAppender(new PatternLayout("%d (%t) %-5p [%c] - %m%n")));
    }

    protected synchronized void append(LoggingEvent event)
    {
        if (m_file == null && !m_failed)
        {
            String dir = System.getProperty("tracelog.logdir");
            if (dir == null || dir.length() == 0)
            {
                if (m_early.size() < 500)
                    m_early.add(event);
                return;
            }
            String name = System.getProperty("tracelog.name", "trace");
            try
            {
                File d = new File(dir);
                d.mkdirs();
                m_file = new FileAppender(getLayout(), new File(d, name + "_trace.log").getPath(), true);
            }
            catch (Exception e)
            {
                m_failed = true;
                m_early = null;
                return;
            }
            for (LoggingEvent e : m_early)
                m_file.doAppend(e);
            m_early = null;
        }
        if (m_file != null)
            m_file.doAppend(event);
    }

    public synchronized void close()
    {
        if (m_file != null)
            m_file.close();
        closed = true;
    }

    public boolean requiresLayout()
    {
        return true;
    }
}
