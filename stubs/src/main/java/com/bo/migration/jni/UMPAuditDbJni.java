/*
 * Stand-in (not the original native audit database writer): the audit table is a text file
 * named by the connect string of the audit connection (a relative name is taken under the
 * folder of system property bo.cms.root, default stubs/cms). First line: the 20 column names;
 * then one tab-separated row per audit entry (tab, newline, carriage return and backslash
 * written as \t, \n, \r and \\).
 */
package com.bo.migration.jni;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class UMPAuditDbJni
{
    /** checkDatabase results, as MigrationApp reads them. */
    static final int AUDIT_OK = 0;
    static final int AUDIT_KO_SQL_EXECUTE = 1;
    static final int AUDIT_KO_TABLE_NO_EXIST = 3;
    static final int AUDIT_KO_NOT_INITIALIZE = 4;

    static final String[] COLUMNS = {
        "LOG_DATE", "DOC_NAME", "STATUS", "LOG_ENTRY", "SEVERITY", "CAUSE", "SOURCE", "TYPE", "SUBTYPE",
        "ERROR_TEXT", "FOCUS", "KEYWORD", "RESULT", "WORKAROUND", "USER_NAME", "FOLDER_CATEGORY", "AUTHOR",
        "COMMENT", "REP_CUID", "WID_CUID" };
    private static final int COL_USER = 14;
    private static final int COL_REP_CUID = 18;
    private static final int COL_WID_CUID = 19;

    private static final Logger LOG = Logger.getLogger(UMPAuditDbJni.class);

    /** The table file of each connection; the program only uses connection 0. */
    private final Map<Long, File> m_tables = new HashMap<Long, File>();

    public UMPAuditDbJni()
    {
    }

    /**
     * Sets connection 0 to the table named by connectString. Fails when the name is empty or its
     * folder cannot be written (the database cannot be reached).
     */
    public void addConnection(String networkLayer, String rdbms, String connectString, String param) throws UMPException
    {
        if (connectString == null || connectString.trim().length() == 0)
            throw new UMPException("The audit database cannot be reached: the connection has no connect string");
        File f = new File(connectString.trim());
        if (!f.isAbsolute())
            f = new File(System.getProperty("bo.cms.root", "stubs/cms"), connectString.trim());
        f = f.getAbsoluteFile();
        if (f.isDirectory())
            throw new UMPException("The audit database cannot be reached: " + f + " is a folder");
        // The nearest folder that exists must take the table (missing folders are made later).
        File dir = f.getParentFile();
        while (dir != null && !dir.exists())
            dir = dir.getParentFile();
        if (dir == null || !dir.isDirectory() || !dir.canWrite() || (f.exists() && !f.canWrite()))
            throw new UMPException("The audit database cannot be reached: " + f + " cannot be written");
        m_tables.put(Long.valueOf(0), f);
        LOG.info("Audit connection " + networkLayer + "/" + rdbms + " to " + f);
    }

    /** 0 table present, 3 table missing, 4 no such connection, 1 the file is not an audit table. */
    public long checkDatabase(long cnx) throws UMPException
    {
        File f = m_tables.get(Long.valueOf(cnx));
        if (f == null)
            return AUDIT_KO_NOT_INITIALIZE;
        if (!f.exists())
            return AUDIT_KO_TABLE_NO_EXIST;
        try
        {
            List<String> lines = Files.readAllLines(f.toPath(), StandardCharsets.UTF_8);
            if (lines.isEmpty() || !lines.get(0).equals(String.join("\t", COLUMNS)))
                return AUDIT_KO_SQL_EXECUTE;
        }
        catch (IOException e)
        {
            return AUDIT_KO_SQL_EXECUTE;
        }
        return AUDIT_OK;
    }

    /** Creates the table (the header line) when it does not exist yet. */
    public void createDatabase(long cnx) throws UMPException
    {
        File f = table(cnx);
        if (f.exists())
            return;
        try
        {
            f.getParentFile().mkdirs();
            Files.write(f.toPath(), (String.join("\t", COLUMNS) + "\n").getBytes(StandardCharsets.UTF_8));
        }
        catch (IOException e)
        {
            throw new UMPException("Cannot create the audit table " + f, e);
        }
        LOG.info("Audit table created: " + f);
    }

    /** Appends one row of 20 columns; flush first removes the earlier rows of this user. */
    public synchronized void insertData(long cnx, String user, String[] line, boolean flush) throws UMPException
    {
        File f = table(cnx);
        if (line == null || line.length != COLUMNS.length)
            throw new UMPException("An audit row must have " + COLUMNS.length + " columns");
        try
        {
            if (flush)
            {
                List<String> lines = readTable(f);
                List<String> kept = new ArrayList<String>();
                kept.add(lines.get(0));
                for (int i = 1; i < lines.size(); i++)
                {
                    String[] row = split(lines.get(i));
                    if (!row[COL_USER].equals(user == null ? "" : user))
                        kept.add(lines.get(i));
                }
                writeTable(f, kept);
            }
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < line.length; i++)
            {
                if (i > 0)
                    sb.append('\t');
                sb.append(escape(line[i]));
            }
            sb.append('\n');
            Files.write(f.toPath(), sb.toString().getBytes(StandardCharsets.UTF_8), StandardOpenOption.APPEND);
        }
        catch (IOException e)
        {
            throw new UMPException("Cannot write the audit table " + f, e);
        }
    }

    /**
     * Fills the WID CUID column of this user's rows. d holds pairs: either alternate elements
     * (rep CUID, WID CUID, rep CUID, WID CUID, ...) or single elements "repCuid=widCuid".
     */
    public synchronized void updateWidCuidData(long cnx, String user, String[] d) throws UMPException
    {
        File f = table(cnx);
        Map<String, String> map = new HashMap<String, String>();
        for (int i = 0; d != null && i < d.length; i++)
        {
            if (d[i] == null)
                continue;
            int eq = d[i].indexOf('=');
            if (eq >= 0)
                map.put(d[i].substring(0, eq).trim(), d[i].substring(eq + 1).trim());
            else if (i + 1 < d.length && d[i + 1] != null)
                map.put(d[i].trim(), d[++i].trim());
        }
        try
        {
            List<String> lines = readTable(f);
            int n = 0;
            for (int i = 1; i < lines.size(); i++)
            {
                String[] row = split(lines.get(i));
                String wid = map.get(row[COL_REP_CUID]);
                if (wid != null && row[COL_USER].equals(user == null ? "" : user))
                {
                    row[COL_WID_CUID] = wid;
                    StringBuilder sb = new StringBuilder();
                    for (int j = 0; j < row.length; j++)
                    {
                        if (j > 0)
                            sb.append('\t');
                        sb.append(escape(row[j]));
                    }
                    lines.set(i, sb.toString());
                    n++;
                }
            }
            writeTable(f, lines);
            LOG.info("Audit: WID CUID set on " + n + " row(s)");
        }
        catch (IOException e)
        {
            throw new UMPException("Cannot update the audit table " + f, e);
        }
    }

    private File table(long cnx) throws UMPException
    {
        File f = m_tables.get(Long.valueOf(cnx));
        if (f == null)
            throw new UMPException("Audit connection " + cnx + " is not initialised");
        return f;
    }

    private static List<String> readTable(File f) throws IOException
    {
        List<String> lines = new ArrayList<String>(Files.readAllLines(f.toPath(), StandardCharsets.UTF_8));
        if (lines.isEmpty())
            lines.add(String.join("\t", COLUMNS));
        return lines;
    }

    private static void writeTable(File f, List<String> lines) throws IOException
    {
        StringBuilder sb = new StringBuilder();
        for (String l : lines)
            sb.append(l).append('\n');
        Files.write(f.toPath(), sb.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static String escape(String s)
    {
        if (s == null)
            return "";
        return s.replace("\\", "\\\\").replace("\t", "\\t").replace("\n", "\\n").replace("\r", "\\r");
    }

    private static String unescape(String s)
    {
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++)
        {
            char c = s.charAt(i);
            if (c == '\\' && i + 1 < s.length())
            {
                char n = s.charAt(++i);
                sb.append(n == 't' ? '\t' : n == 'n' ? '\n' : n == 'r' ? '\r' : n);
            }
            else
                sb.append(c);
        }
        return sb.toString();
    }

    /** The 20 columns of a row (missing ones empty). */
    private static String[] split(String line)
    {
        String[] parts = line.split("\t", -1);
        String[] row = new String[COLUMNS.length];
        for (int i = 0; i < row.length; i++)
            row[i] = i < parts.length ? unescape(parts[i]) : "";
        return row;
    }
}
