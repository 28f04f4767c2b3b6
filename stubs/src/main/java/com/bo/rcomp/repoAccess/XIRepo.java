/*
 * Stand-in (not the original report comparison engine): writes a document's output, read from
 * the file-backed CMS store, into a folder. flag1 tells which side is written: 0 the source
 * (.rep, files fc.ro.xml and fc.rs.xml), 2 the target (.wid, files cdz.ro.xml and cdz.rs.xml).
 * The output is the document's REPORT tabs and their cells, in order (for a .rep the
 * UNSUPPORTED contents count as cells, as the source document shows them).
 */
package com.bo.rcomp.repoAccess;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import com.bo.repo_proxy.CmsStoreAccess;
import com.bo.rcomp.exception.RepoAccessException;

public class XIRepo implements IRepoAccess
{
    /** 0: the next retrieval is the source document; 2: the converted (target) document. */
    public static int flag1;

    public void retrieveDocOutput(String logonToken, int docId, String path) throws RepoAccessException
    {
        String prefix = flag1 == 0 ? "fc" : "cdz";
        byte[] content;
        try
        {
            content = CmsStoreAccess.documentContent(logonToken, docId);
        }
        catch (Exception e)
        {
            throw new RepoAccessException("Cannot read document " + docId + ": " + e.getMessage(), e);
        }
        if (content == null)
            throw new RepoAccessException("Document " + docId + " has no content");

        String name = "";
        List<String[]> out = new ArrayList<String[]>();   // {"REPORT", name} or {"CELL", text}
        try
        {
            BufferedReader r = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(content), StandardCharsets.UTF_8));
            String first = r.readLine();
            if (first != null && first.startsWith("\uFEFF"))
                first = first.substring(1);
            if (first == null || !(first.trim().equals("BOREP 1") || first.trim().equals("BOWID 1")))
                throw new RepoAccessException("Document " + docId + " is not a report document");
            String line;
            while ((line = r.readLine()) != null)
            {
                int sp = line.indexOf(' ');
                String key = sp < 0 ? line.trim() : line.substring(0, sp);
                String val = sp < 0 ? "" : line.substring(sp + 1);
                if (key.equals("NAME"))
                    name = val;
                else if (key.equals("REPORT"))
                    out.add(new String[] { "REPORT", val });
                else if (key.equals("CELL") || key.equals("UNSUPPORTED"))
                    out.add(new String[] { "CELL", val });
            }
        }
        catch (IOException e)
        {
            throw new RepoAccessException("Cannot read document " + docId, e);
        }

        File dir = new File(path.replace('\\', '/'));
        if (!dir.isDirectory() && !dir.mkdirs())
            throw new RepoAccessException("Cannot create folder " + dir);
        StringBuilder ro = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        StringBuilder rs = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        ro.append("<ReportOutput Name=\"").append(esc(name)).append("\" DocId=\"").append(docId).append("\">\n");
        rs.append("<ReportStructure Name=\"").append(esc(name)).append("\" DocId=\"").append(docId).append("\">\n");
        int cells = -1;
        String report = null;
        for (String[] o : out)
        {
            if (o[0].equals("REPORT"))
            {
                if (report != null)
                {
                    ro.append("  </Report>\n");
                    rs.append("  <Report Name=\"").append(esc(report)).append("\" Cells=\"").append(cells).append("\"/>\n");
                }
                report = o[1];
                cells = 0;
                ro.append("  <Report Name=\"").append(esc(report)).append("\">\n");
            }
            else if (report != null)
            {
                cells++;
                ro.append("    <Cell>").append(esc(o[1])).append("</Cell>\n");
            }
        }
        if (report != null)
        {
            ro.append("  </Report>\n");
            rs.append("  <Report Name=\"").append(esc(report)).append("\" Cells=\"").append(cells).append("\"/>\n");
        }
        ro.append("</ReportOutput>\n");
        rs.append("</ReportStructure>\n");
        try
        {
            write(new File(dir, prefix + ".ro.xml"), ro.toString());
            write(new File(dir, prefix + ".rs.xml"), rs.toString());
        }
        catch (IOException e)
        {
            throw new RepoAccessException("Cannot write the output of document " + docId + " into " + dir, e);
        }
    }

    private static void write(File f, String text) throws IOException
    {
        try (Writer w = new OutputStreamWriter(new FileOutputStream(f), StandardCharsets.UTF_8))
        {
            w.write(text);
        }
    }

    private static String esc(String s)
    {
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
                if (c >= 0x20 || c == '\t')
                    sb.append(c);
            }
        }
        return sb.toString();
    }
}
