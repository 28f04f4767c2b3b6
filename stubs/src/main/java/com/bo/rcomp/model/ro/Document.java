/*
 * Stand-in (not the original report comparison engine): the result of comparing the output of
 * a source document with the output of its converted document. Serializable, so the program can
 * save it as a .roc file and read it back for the viewer.
 */
package com.bo.rcomp.model.ro;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Document implements Serializable
{
    private static final long serialVersionUID = 1L;

    public static final int STATUS_MODIFIED = 3;
    public static final int STATUS_IDENTICAL = 4;

    /** "Identical" or "Modified": the status of the last comparison made. */
    public static String status;

    private String m_name;
    private final DocSpec m_docSpec = new DocSpec();
    private int m_comparisonStatus;
    private boolean m_manualCheckReqd;
    private final List<Report> m_sourceReports = new ArrayList<Report>();
    private final List<Report> m_targetReports = new ArrayList<Report>();
    private final List<String> m_differences = new ArrayList<String>();

    public Document()
    {
    }

    public DocSpec getDocSpec()
    {
        return m_docSpec;
    }

    public String getName()
    {
        return m_name;
    }

    public void setName(String name)
    {
        m_name = name;
    }

    /** True when the outputs held nothing that could be compared automatically. */
    public boolean isManualCheckReqd()
    {
        return m_manualCheckReqd;
    }

    public void setManualCheckReqd(boolean b)
    {
        m_manualCheckReqd = b;
    }

    /** 4 identical, 3 modified. */
    public int getComparisonStatus()
    {
        return m_comparisonStatus;
    }

    public void setComparisonStatus(int s)
    {
        m_comparisonStatus = s;
    }

    public String getStatusText()
    {
        return m_comparisonStatus == STATUS_IDENTICAL ? "Identical" : "Modified";
    }

    public List<Report> getSourceReports()
    {
        return m_sourceReports;
    }

    public List<Report> getTargetReports()
    {
        return m_targetReports;
    }

    /** One line per difference found, in report order. */
    public List<String> getDifferences()
    {
        return m_differences;
    }

    /** A report tab and its cells. */
    public static class Report implements Serializable
    {
        private static final long serialVersionUID = 1L;

        private final String m_name;
        private final List<String> m_cells = new ArrayList<String>();

        public Report(String name)
        {
            m_name = name;
        }

        public String getName()
        {
            return m_name;
        }

        public List<String> getCells()
        {
            return m_cells;
        }
    }
}
