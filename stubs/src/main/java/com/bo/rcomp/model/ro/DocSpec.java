/*
 * Stand-in (not the original report comparison engine): what was compared (document name,
 * id, and the product versions of both sides).
 */
package com.bo.rcomp.model.ro;

import java.io.Serializable;

public class DocSpec implements Serializable
{
    private static final long serialVersionUID = 1L;

    private String m_name;
    private String m_docId;
    private String m_sourceVersion;
    private String m_targetVersion;

    public void setName(String name)
    {
        m_name = name;
    }

    public String getName()
    {
        return m_name;
    }

    public String getDocId()
    {
        return m_docId;
    }

    public void setDocId(String docId)
    {
        m_docId = docId;
    }

    public String getSourceVersion()
    {
        return m_sourceVersion;
    }

    public void setSourceVersion(String v)
    {
        m_sourceVersion = v;
    }

    public String getTargetVersion()
    {
        return m_targetVersion;
    }

    public void setTargetVersion(String v)
    {
        m_targetVersion = v;
    }
}
