/*
 * Stand-in (not the original native conversion engine): converts the text .rep format of the
 * stand-ins (see stubs/README) into a text .wid and writes the XML migration log that
 * MigrationApp parses. The result code comes from the content of the file.
 */
package com.bo.migration.jni;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;

public class UMPConversionJni
{
    /** Result codes (MigrationConstants.BOUMP). */
    static final int OK = 0;
    static final int WARNING = 1;
    static final int FAIL = 2;
    static final int FAIL_FC = 5;
    static final int FAIL_FHSQL_ONLY = 6;

    private static final Logger LOG = Logger.getLogger(UMPConversionJni.class);

    private boolean m_initiated;
    private String m_tempDir;
    private String m_mode;
    private String m_srcToken;
    private String m_destToken;
    private boolean m_universeBuilder;
    /** Connection CUIDs named by the last document given to Migrate. */
    private String m_lastConnections = "";

    public UMPConversionJni() throws UMPException
    {
    }

    /** Online start: temp folder, language, country and the default tokens of both sessions. */
    public void Initiate(String tempDir, String lang, String country, String srcToken, String destToken) throws UMPException
    {
        m_tempDir = tempDir;
        m_srcToken = srcToken;
        m_destToken = destToken;
        m_mode = "Online";
        m_initiated = true;
        LOG.info("Conversion engine started (online) in " + tempDir + ", locale " + lang + "_" + country);
    }

    /** Offline start (mode "StandAlone"): no CMS. */
    public void Initiate(String tempDir, String lang, String country, String a, String b, String c, String mode) throws UMPException
    {
        m_tempDir = tempDir;
        m_srcToken = a;
        m_destToken = b;
        m_mode = mode;
        m_initiated = true;
        LOG.info("Conversion engine started (" + mode + ") in " + tempDir + ", locale " + lang + "_" + country);
    }

    /**
     * Converts repPath into widPath and writes the log to logPath. Returns 0 converted, 1 partially
     * converted, 2 blocking error, 5 unreadable input, 6 free-hand SQL only.
     */
    public long Migrate(String name, String repPath, String widPath, String logPath, boolean b, boolean convertText) throws UMPException
    {
        if (!m_initiated)
            throw new UMPException("The conversion engine is not initiated");

        RepReader rep = RepReader.read(new File(repPath));
        m_lastConnections = String.join(";", rep.connections);

        int result = rep.result();
        if (result == OK || result == WARNING)
        {
            rep.entries.add(new LogEntry("Advisory", "430000", "Document converted", "Document",
                    "The document was converted: " + rep.reports + " report(s), " + rep.cells + " cell(s).",
                    rep.name.length() > 0 ? rep.name : name, "CONVERTED", "Converted", ""));
            try
            {
                write(new File(widPath), rep.widText());
            }
            catch (IOException e)
            {
                throw new UMPException("Cannot write " + widPath, e);
            }
        }
        try
        {
            write(new File(logPath), logXml(name, rep, result));
        }
        catch (IOException e)
        {
            throw new UMPException("Cannot write " + logPath, e);
        }
        LOG.info("Converted " + name + " with result " + result);
        return result;
    }

    /** The connection CUIDs of the last converted document, ';'-separated ("" when none). */
    public String GetConnectionInfo() throws UMPException
    {
        return m_lastConnections;
    }

    public void Terminate() throws UMPException
    {
        if (m_initiated)
            LOG.info("Conversion engine stopped");
        m_initiated = false;
    }

    public void destroyInstance() throws UMPException
    {
        m_initiated = false;
        m_lastConnections = "";
        LOG.info("Conversion engine instance destroyed");
    }

    public void EnableUniverseBuilder() throws UMPException
    {
        m_universeBuilder = true;
        LOG.info("Universe builder enabled");
    }

    public void DisableUniverseBuilder() throws UMPException
    {
        m_universeBuilder = false;
        LOG.info("Universe builder disabled");
    }

    /** Records the universe CUIDs published on the CMS (only logged by this stand-in). */
    public void GetPublishedUniverses(String[] cuids) throws UMPException
    {
        LOG.info("Published universes: " + (cuids == null ? 0 : cuids.length));
    }

    private static void write(File f, String text) throws IOException
    {
        File parent = f.getAbsoluteFile().getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs())
            throw new IOException("Cannot create folder " + parent);
        try (Writer w = new OutputStreamWriter(new FileOutputStream(f), StandardCharsets.UTF_8))
        {
            w.write(text);
        }
    }

    private static String statusText(int result)
    {
        switch (result)
        {
        case OK:
            return "Fully Converted";
        case WARNING:
            return "Partially Converted";
        case FAIL_FHSQL_ONLY:
            return "Not Converted (free-hand SQL)";
        default:
            return "Not Converted";
        }
    }

    private static String logXml(String name, RepReader rep, int result)
    {
        StringBuilder sb = new StringBuilder();
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        sb.append("<MigrationLogFile LogDate=\"").append(new SimpleDateFormat("MM/dd/yyyy").format(new Date())).append("\">\n");
        sb.append("  <Document>\n");
        sb.append("    <Name>").append(esc(name)).append("</Name>\n");
        sb.append("    <MigrationStatus>").append(esc(statusText(result))).append("</MigrationStatus>\n");
        for (LogEntry e : rep.entries)
        {
            // Every entry has exactly one Cause and one Focus, so the k-th Cause and the k-th
            // Focus of the document belong together.
            sb.append("    <LogEntry>\n");
            sb.append("      <Severity>").append(e.severity).append("</Severity>\n");
            sb.append("      <Cause Id=\"").append(e.causeId).append("\">").append(esc(e.cause)).append("</Cause>\n");
            sb.append("      <Source>").append(esc(e.source)).append("</Source>\n");
            sb.append("      <Type>").append(esc(e.type)).append("</Type>\n");
            sb.append("      <SubType>").append(esc(e.subType)).append("</SubType>\n");
            sb.append("      <ErrorText>").append(esc(e.errorText)).append("</ErrorText>\n");
            sb.append("      <Focus>").append(esc(e.focus)).append("</Focus>\n");
            sb.append("      <Keyword>").append(esc(e.keyword)).append("</Keyword>\n");
            sb.append("      <Result>").append(esc(e.result)).append("</Result>\n");
            sb.append("      <WorkAround>").append(esc(e.workAround)).append("</WorkAround>\n");
            sb.append("    </LogEntry>\n");
        }
        sb.append("  </Document>\n");
        sb.append("</MigrationLogFile>\n");
        return sb.toString();
    }

    private static String esc(String s)
    {
        if (s == null)
            return "";
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++)
        {
            char c = s.charAt(i);
            switch (c)
            {
            case '&': sb.append("&amp;"); break;
            case '<': sb.append("&lt;"); break;
            case '>': sb.append("&gt;"); break;
            case '"': sb.append("&quot;"); break;
            default:
                // Characters XML 1.0 cannot carry are dropped.
                if (c >= 0x20 || c == '\t' || c == '\n' || c == '\r')
                    sb.append(c);
            }
        }
        return sb.toString();
    }

    /** One log entry. */
    static final class LogEntry
    {
        String severity, causeId, cause, source, type, subType, errorText, focus, keyword, result, workAround;

        LogEntry(String severity, String causeId, String cause, String type, String errorText, String focus,
                 String keyword, String result, String workAround)
        {
            this.severity = severity;
            this.causeId = causeId;
            this.cause = cause;
            this.source = "FC";
            this.type = type;
            this.subType = "";
            this.errorText = errorText;
            this.focus = focus;
            this.keyword = keyword;
            this.result = result;
            this.workAround = workAround;
        }
    }

    /** Reads a .rep text file (format in stubs/README). */
    static final class RepReader
    {
        boolean readable;
        String name = "";
        final List<String> universes = new ArrayList<String>();
        final List<String> connections = new ArrayList<String>();
        final List<String> widLines = new ArrayList<String>();
        final List<LogEntry> entries = new ArrayList<LogEntry>();
        boolean error, fhsql, unsupported;
        /** Reports and cells carried to the .wid. */
        int reports, cells;

        static RepReader read(File f)
        {
            RepReader r = new RepReader();
            List<String> lines = null;
            try
            {
                if (f.isFile())
                    lines = Files.readAllLines(f.toPath(), StandardCharsets.UTF_8);
            }
            catch (IOException e)
            {
                lines = null;
            }
            if (lines != null && !lines.isEmpty() && lines.get(0).startsWith("\uFEFF"))
                lines.set(0, lines.get(0).substring(1));
            if (lines == null || lines.isEmpty() || !lines.get(0).trim().equals("BOREP 1"))
            {
                r.entries.add(new LogEntry("Error", "410001", "The document cannot be read", "Document",
                        "The file " + f.getName() + " is missing, empty or not a desktop report.", f.getName(),
                        "READ", "Not converted", "Open the document in the desktop client and save it again."));
                return r;
            }
            r.readable = true;
            String report = "";
            int cells = -1;
            for (int i = 1; i < lines.size(); i++)
            {
                String line = lines.get(i);
                if (line.trim().isEmpty())
                    continue;
                int sp = line.indexOf(' ');
                String key = sp < 0 ? line.trim() : line.substring(0, sp);
                String val = sp < 0 ? "" : line.substring(sp + 1);
                if (key.equals("NAME"))
                {
                    r.name = val;
                    r.widLines.add(line);
                }
                else if (key.equals("UNIVERSE"))
                {
                    r.universes.add(val.trim());
                    r.widLines.add(line);
                }
                else if (key.equals("CONNECTION"))
                {
                    r.connections.add(val.trim());
                    r.widLines.add(line);
                }
                else if (key.equals("REPORT"))
                {
                    r.emptyReport(report, cells);
                    report = val;
                    cells = 0;
                    r.reports++;
                    r.widLines.add(line);
                }
                else if (key.equals("CELL"))
                {
                    if (cells >= 0)
                        cells++;
                    r.cells++;
                    r.widLines.add(line);
                }
                else if (key.equals("UNSUPPORTED"))
                {
                    r.unsupported = true;
                    if (cells >= 0)
                        cells++;
                    r.entries.add(new LogEntry("Warning", "420009", "Feature not supported", "Report",
                            "The feature '" + val + "' of report '" + report + "' cannot be converted and was removed.",
                            val, "UNSUPPORTED", "Partially converted", "Rebuild the feature in the converted document."));
                }
                else if (key.equals("FHSQL"))
                {
                    r.fhsql = true;
                    r.entries.add(new LogEntry("Error", "410003", "Free-hand SQL data provider", "DataProvider",
                            "The document uses a free-hand SQL data provider: " + val, val, "FHSQL",
                            "Not converted", "Convert it with the free-hand SQL option."));
                }
                else if (key.equals("ERROR"))
                {
                    r.error = true;
                    r.entries.add(new LogEntry("Error", "410002", "Blocking problem", "Document", val,
                            report.length() > 0 ? report : r.name, "ERROR", "Not converted",
                            "Correct the document in the desktop client."));
                }
                else
                {
                    r.entries.add(new LogEntry("Advisory", "430002", "Unknown content ignored", "Document",
                            "Line " + (i + 1) + " was not understood and was ignored: " + line, key, "IGNORED",
                            "Ignored", ""));
                }
            }
            r.emptyReport(report, cells);
            return r;
        }

        private void emptyReport(String report, int cells)
        {
            if (cells == 0)
                entries.add(new LogEntry("Advisory", "430001", "Empty report", "Report",
                        "The report '" + report + "' has no content.", report, "EMPTY", "Converted", ""));
        }

        int result()
        {
            if (!readable)
                return FAIL_FC;
            if (error)
                return FAIL;
            if (fhsql)
                return FAIL_FHSQL_ONLY;
            if (unsupported)
                return WARNING;
            return OK;
        }

        String widText()
        {
            StringBuilder sb = new StringBuilder("BOWID 1\n");
            for (String l : widLines)
                sb.append(l).append('\n');
            return sb.toString();
        }
    }
}
