/*
 * Stand-in (not the original report comparison engine): compares the output written by
 * XIRepo for the source (sourceRO) and the converted document (targetRO), report by report and
 * cell by cell, and returns a model.ro.Document that is "Identical" or "Modified" with the
 * differences. Windows separators in the paths are read as '/'.
 */
package com.bo.rcomp.ui.deltaviewer.command;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import com.bo.rcomp.exception.CompareException;
import com.bo.rcomp.framework.core.IEventData;
import com.bo.rcomp.model.ro.Document;
import com.bo.rcomp.util.PropertiesReader;

public class CompareCommand
{
    public CompareCommand()
    {
    }

    public Object execute(IEventData data) throws CompareException
    {
        List<Document.Report> source = readOutput(data.getEventArgument("sourceRO"), data.getEventArgument("sourceRS"));
        List<Document.Report> target = readOutput(data.getEventArgument("targetRO"), data.getEventArgument("targetRS"));
        if (source.size() != target.size())
            throw new CompareException("Comparison has failed as the child report count is not equal");

        PropertiesReader texts = PropertiesReader.getInstance();
        Document doc = new Document();
        doc.getDocSpec().setDocId(data.getEventArgument("DOCID"));
        doc.getDocSpec().setSourceVersion(data.getEventArgument("SOURCEVERSION"));
        doc.getDocSpec().setTargetVersion(data.getEventArgument("TARGETVERSION"));
        doc.getSourceReports().addAll(source);
        doc.getTargetReports().addAll(target);

        int cells = 0;
        for (int i = 0; i < source.size(); i++)
        {
            Document.Report s = source.get(i);
            Document.Report t = target.get(i);
            cells += s.getCells().size() + t.getCells().size();
            if (!s.getName().equals(t.getName()))
                doc.getDifferences().add(texts.text("report.renamed", s.getName(), t.getName()));
            diff(s.getName(), s.getCells(), t.getCells(), doc.getDifferences(), texts);
        }
        int status = doc.getDifferences().isEmpty() ? Document.STATUS_IDENTICAL : Document.STATUS_MODIFIED;
        doc.setComparisonStatus(status);
        // Nothing to compare automatically: somebody must look at both documents.
        doc.setManualCheckReqd(cells == 0);
        Document.status = doc.getStatusText();
        return doc;
    }

    /** The cells that only one side has, from a longest common subsequence of both lists. */
    private static void diff(String report, List<String> a, List<String> b, List<String> out, PropertiesReader texts)
    {
        int n = a.size(), m = b.size();
        int[][] l = new int[n + 1][m + 1];
        for (int i = n - 1; i >= 0; i--)
            for (int j = m - 1; j >= 0; j--)
                l[i][j] = a.get(i).equals(b.get(j)) ? l[i + 1][j + 1] + 1 : Math.max(l[i + 1][j], l[i][j + 1]);
        int i = 0, j = 0;
        while (i < n || j < m)
        {
            if (i < n && j < m && a.get(i).equals(b.get(j)))
            {
                i++;
                j++;
            }
            else if (j >= m || (i < n && l[i + 1][j] >= l[i][j + 1]))
                out.add(texts.text("cell.missing", report, a.get(i++)));
            else
                out.add(texts.text("cell.added", report, b.get(j++)));
        }
    }

    private static List<Document.Report> readOutput(String roPath, String rsPath) throws CompareException
    {
        if (roPath == null || rsPath == null)
            throw new CompareException("Report structure could not be generated");
        File ro = new File(roPath.replace('\\', '/'));
        File rs = new File(rsPath.replace('\\', '/'));
        if (!ro.isFile() || !rs.isFile())
            throw new CompareException("Report structure could not be generated");
        List<Document.Report> reports = new ArrayList<Document.Report>();
        try
        {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            DocumentBuilder db = dbf.newDocumentBuilder();
            NodeList rl = db.parse(ro).getDocumentElement().getElementsByTagName("Report");
            for (int i = 0; i < rl.getLength(); i++)
            {
                Element re = (Element) rl.item(i);
                Document.Report r = new Document.Report(re.getAttribute("Name"));
                NodeList cl = re.getElementsByTagName("Cell");
                for (int k = 0; k < cl.getLength(); k++)
                {
                    Node c = cl.item(k).getFirstChild();
                    r.getCells().add(c == null ? "" : c.getNodeValue());
                }
                reports.add(r);
            }
            // The structure must agree with the output.
            NodeList sl = db.parse(rs).getDocumentElement().getElementsByTagName("Report");
            if (sl.getLength() != reports.size())
                throw new CompareException("Report structure could not be generated");
        }
        catch (CompareException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            throw new CompareException("Report structure could not be generated");
        }
        return reports;
    }
}
