/*
 * Stand-in (not the real enterprise SDK): an InfoObject of the file-backed CMS store. It is a
 * copy of the store record; changes reach the store when its collection is committed.
 */
package com.crystaldecisions.sdk.occa.infostore;

import java.util.Date;

import com.bo.repo_proxy.CmsBag;
import com.bo.repo_proxy.CmsObject;
import com.bo.repo_proxy.CmsStore;
import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.properties.IProperties;

public class StoreInfoObject implements IInfoObject
{
    private final CmsStore m_store;
    private final CmsStore m_origin;
    private final CmsObject m_record;
    boolean m_new;
    boolean m_deleted;

    /**
     * @param store  the store the object belongs to (committed into)
     * @param origin the store its content file is read from
     */
    StoreInfoObject(CmsStore store, CmsStore origin, CmsObject record, boolean isNew)
    {
        m_store = store;
        m_origin = origin;
        m_record = record;
        m_new = isNew;
    }

    public CmsStore getStore()
    {
        return m_store;
    }

    public CmsStore getOrigin()
    {
        return m_origin;
    }

    /** The copy of the record this object edits. */
    public CmsObject getRecord()
    {
        return m_record;
    }

    public int getID()
    {
        return m_record.id();
    }

    public String getCUID() throws SDKException
    {
        return m_record.cuid();
    }

    public String getRUID() throws SDKException
    {
        return m_record.str("SI_RUID");
    }

    public String getKind() throws SDKException
    {
        return m_record.kind();
    }

    public String getTitle() throws SDKException
    {
        return m_record.name();
    }

    public void setTitle(String title) throws SDKException
    {
        m_record.set("SI_NAME", title);
    }

    public int getParentID() throws SDKException
    {
        return m_record.parentId();
    }

    public void setParentID(int id) throws SDKException
    {
        m_record.set("SI_PARENTID", String.valueOf(id));
    }

    public String getParentCUID() throws SDKException
    {
        CmsObject p = m_store.get(m_record.parentId());
        return p == null ? null : p.cuid();
    }

    public Date getUpdateTimeStamp() throws SDKException
    {
        Date d = m_record.date("SI_UPDATE_TS");
        return d != null ? d : m_record.date("SI_CREATION_TIME");
    }

    public IProperties properties()
    {
        return m_record.props();
    }

    public IProcessingInfo getProcessingInfo() throws SDKException
    {
        final IProperties bag = m_record.props().addProperties(CmsObject.PROCESSING);
        return new IProcessingInfo()
        {
            public IProperties properties()
            {
                return bag;
            }
        };
    }

    public ISchedulingInfo getSchedulingInfo() throws SDKException
    {
        final IProperties bag = m_record.props().addProperties(CmsObject.SCHEDULING);
        return new ISchedulingInfo()
        {
            public IProperties properties()
            {
                return bag;
            }
        };
    }

    public String toString()
    {
        return m_record.toString();
    }
}
