/*
 * Stand-in (not the real enterprise SDK): the InfoStore of a CMS of the file-backed store
 * (com.bo.repo_proxy.CmsStore), the same objects, ids and CUIDs as the repository facades.
 * query() reads "SELECT <list> FROM <tables> [WHERE <cond> {AND <cond>}]", cond being
 * "PROP = value", "PROP != value" or "PROP IN (v, ...)", values quoted or not, keywords in any
 * case; the table list is ignored (one store holds every object). commit() writes changes,
 * new copies and deletions back to the store's files.
 */
package com.crystaldecisions.sdk.occa.infostore;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import com.bo.repo_proxy.CmsObject;
import com.bo.repo_proxy.CmsStore;
import com.bo.repo_proxy.RepoAccessException;
import com.crystaldecisions.sdk.exception.SDKException;

public class StoreInfoStore implements IInfoStore
{
    private final CmsStore m_store;

    public StoreInfoStore(CmsStore store)
    {
        m_store = store;
    }

    public CmsStore getStore()
    {
        return m_store;
    }

    public IInfoObjects query(String query) throws SDKException
    {
        List<List<String[]>> conditions = StoreQuery.parse(query);
        StoreInfoObjects r = new StoreInfoObjects(m_store);
        synchronized (m_store)
        {
            for (CmsObject o : m_store.all())
                if (StoreQuery.matches(m_store, o, conditions))
                    r.m_objects.add(new StoreInfoObject(m_store, m_store, o.copy(o.id()), false));
        }
        return r;
    }

    public IInfoObjects newInfoObjectCollection() throws SDKException
    {
        return new StoreInfoObjects(m_store);
    }

    public void commit(IInfoObjects objects) throws SDKException
    {
        if (!(objects instanceof StoreInfoObjects) || ((StoreInfoObjects) objects).store() != m_store)
            throw new SDKException("The collection does not belong to this InfoStore");
        StoreInfoObjects col = (StoreInfoObjects) objects;
        try
        {
            synchronized (m_store)
            {
                for (StoreInfoObject o : col.m_deleted)
                    m_store.deleteTree(o.getID());
                for (StoreInfoObject o : new ArrayList<StoreInfoObject>(col.m_objects))
                {
                    if (o.m_deleted)
                    {
                        col.m_objects.remove(o);
                        continue;
                    }
                    CmsObject rec = o.getRecord().copy(o.getID());
                    if (m_store.get(rec.parentId()) == null)
                        throw new SDKException("Parent " + rec.parentId() + " of " + rec + " does not exist");
                    if (o.m_new)
                    {
                        String file = rec.str("SI_FILE");
                        if (file != null && file.length() > 0)
                        {
                            String ext = file.lastIndexOf('.') > 0 ? file.substring(file.lastIndexOf('.')) : "";
                            m_store.writeContent(rec, "I" + rec.id() + ext, o.getOrigin().content(o.getRecord()));
                        }
                    }
                    else if (m_store.get(rec.id()) == null)
                        throw new SDKException("Object " + rec + " no longer exists");
                    if (o.m_new || rec.str("SI_UPDATE_TS") == null
                            || rec.str("SI_UPDATE_TS").equals(m_store.get(rec.id()) == null ? null : m_store.get(rec.id()).str("SI_UPDATE_TS")))
                        rec.set("SI_UPDATE_TS", new Date());
                    m_store.put(rec);
                    o.m_new = false;
                }
                col.m_deleted.clear();
                m_store.save();
            }
        }
        catch (RepoAccessException e)
        {
            throw new SDKException(e.getMessage(), e);
        }
    }
}
