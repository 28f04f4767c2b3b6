/*
 * Stand-in (not the real enterprise SDK): a collection of InfoObjects of one CMS store (a query
 * result, or a new collection that copies are made into).
 */
package com.crystaldecisions.sdk.occa.infostore;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import com.bo.repo_proxy.CmsObject;
import com.bo.repo_proxy.CmsStore;
import com.crystaldecisions.sdk.exception.SDKException;

public class StoreInfoObjects implements IInfoObjects
{
    private final CmsStore m_store;
    final List<StoreInfoObject> m_objects = new ArrayList<StoreInfoObject>();
    final List<StoreInfoObject> m_deleted = new ArrayList<StoreInfoObject>();

    StoreInfoObjects(CmsStore store)
    {
        m_store = store;
    }

    CmsStore store()
    {
        return m_store;
    }

    public int size()
    {
        return m_objects.size();
    }

    public Object get(int i)
    {
        return m_objects.get(i);
    }

    /** A new object in this collection's CMS with the properties of source (new id and CUID); it is created by commit. */
    public IInfoObject copy(IInfoObject source, int mode) throws SDKException
    {
        if (!(source instanceof StoreInfoObject))
            throw new SDKException("Cannot copy " + source);
        StoreInfoObject src = (StoreInfoObject) source;
        CmsObject rec = src.getRecord().copy(m_store.newId());
        rec.set("SI_CUID", CmsStore.newCuid());
        rec.set("SI_RUID", CmsStore.newCuid());
        rec.set("SI_CREATION_TIME", new Date());
        StoreInfoObject o = new StoreInfoObject(m_store, src.getOrigin(), rec, true);
        m_objects.add(o);
        return o;
    }

    /** Marks an object of this collection for deletion at commit. */
    public void delete(IInfoObject object)
    {
        if (object instanceof StoreInfoObject)
        {
            StoreInfoObject o = (StoreInfoObject) object;
            o.m_deleted = true;
            if (!m_deleted.contains(o))
                m_deleted.add(o);
        }
    }

    public String toString()
    {
        return m_objects.toString();
    }
}
