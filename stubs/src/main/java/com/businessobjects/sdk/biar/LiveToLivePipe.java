/*
 * Stand-in (not the real BIAR SDK): a live-to-live pipe between two CMS stores. The exporter
 * collects source InfoObjects; the object manager of the result copies them into the
 * destination store on commit, keeping their CUIDs and RUIDs: an object whose CUID is already
 * there is overwritten, others get a new id. With "include dependencies" the ancestors that
 * the destination lacks (e.g. the report an instance belongs to) are copied first; a folder
 * the destination lacks is matched by RUID, else the public root takes its place;
 * with "include security" the rights go along. Content files are copied too.
 */
package com.businessobjects.sdk.biar;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import com.bo.repo_proxy.CmsObject;
import com.bo.repo_proxy.CmsStore;
import com.bo.repo_proxy.RepoAccessException;
import com.businessobjects.sdk.biar.internal.ExportOptions;
import com.businessobjects.sdk.biar.om.IObjectManager;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.occa.infostore.StoreInfoObject;

class LiveToLivePipe implements ILiveToLivePipe
{
    private final CmsStore m_src;
    private final CmsStore m_dest;
    private final ExportOptions m_options;
    private final List<Integer> m_exported = new ArrayList<Integer>();
    private boolean m_finished;
    private boolean m_disposed;

    LiveToLivePipe(CmsStore src, CmsStore dest, ExportOptions options)
    {
        m_src = src;
        m_dest = dest;
        m_options = options;
    }

    private void check() throws BIARException
    {
        if (m_disposed)
            throw new BIARException("The pipe has been disposed");
    }

    public IExporter getExporter() throws BIARException
    {
        check();
        return new IExporter()
        {
            private boolean m_closed;

            public void export(IInfoObject object) throws BIARException
            {
                check();
                if (m_closed || m_finished)
                    throw new BIARException("The exporter is finished");
                if (!(object instanceof StoreInfoObject) || ((StoreInfoObject) object).getStore() != m_src)
                    throw new BIARException("Object " + object + " does not belong to the source CMS of the pipe");
                if (m_src.get(object.getID()) == null)
                    throw new BIARException("Object " + object + " no longer exists in the source CMS");
                m_exported.add(object.getID());
            }

            public void finish() throws BIARException
            {
                check();
                m_finished = true;
            }

            public void close() throws BIARException
            {
                m_closed = true;
            }
        };
    }

    public IResult getResult() throws BIARException
    {
        check();
        return new IResult()
        {
            public Object get() throws BIARException
            {
                if (!m_finished)
                    throw new BIARException("The export is not finished");
                return new ObjectManager();
            }
        };
    }

    public void dispose() throws BIARException
    {
        m_disposed = true;
    }

    private class ObjectManager implements IObjectManager
    {
        private boolean m_committed;

        public void commit() throws BIARException
        {
            if (m_committed)
                return;
            try
            {
                synchronized (m_dest)
                {
                    for (int id : m_exported)
                        importObject(m_src.get(id));
                    m_dest.save();
                }
            }
            catch (RepoAccessException e)
            {
                throw new BIARException("Import into " + m_dest.cmsName() + " failed: " + e.getMessage(), e);
            }
            m_committed = true;
        }

        public void dispose() throws BIARException
        {
        }
    }

    /** Copies one source object (and, with dependencies, its missing ancestors) into the destination; returns its destination id. */
    private int importObject(CmsObject o) throws RepoAccessException
    {
        if (o == null)
            throw new RepoAccessException("An exported object no longer exists in " + m_src.cmsName());
        // the system roots (ids below 100) are the same in every CMS
        if (o.id() < 100)
            return o.id();
        CmsObject existing = m_dest.byCuid(o.cuid());
        int parent;
        if (existing != null)
            parent = existing.parentId();
        else if (m_options.isIncludeDependencies() && m_src.get(o.parentId()) != null)
            parent = importParent(m_src.get(o.parentId()));
        else if (m_dest.get(o.parentId()) != null && o.parentId() < 100)
            parent = o.parentId();
        else
            throw new RepoAccessException("Parent of " + o.name() + " is not in " + m_dest.cmsName() + " (export without dependencies)");
        CmsObject copy = o.copy(existing != null ? existing.id() : m_dest.newId());
        copy.set("SI_PARENTID", String.valueOf(parent));
        if (!m_options.isIncludeSecurity())
            copy.props().remove("SI_RIGHTS");
        if (m_dest.get(copy.ownerId()) == null)
        {
            // owners are matched by name; unknown owners become the Administrator
            CmsObject owner = m_dest.user(m_src.userName(o.ownerId()));
            if (owner == null)
                owner = m_dest.user("Administrator");
            copy.set("SI_OWNERID", owner == null ? "0" : String.valueOf(owner.id()));
        }
        // references to universes, connections and categories of the source are dropped
        copy.props().remove("SI_UNIVERSES");
        copy.props().remove("SI_CONNECTIONS");
        copy.props().remove("SI_DOCUMENTS");
        String file = o.str("SI_FILE");
        if (file != null && file.length() > 0)
        {
            String ext = file.lastIndexOf('.') > 0 ? file.substring(file.lastIndexOf('.')) : "";
            m_dest.writeContent(copy, "B" + copy.id() + ext, m_src.content(o));
        }
        if (copy.str("SI_UPDATE_TS") == null)
            copy.set("SI_UPDATE_TS", new Date());
        m_dest.put(copy);
        return copy.id();
    }

    private int importParent(CmsObject p) throws RepoAccessException
    {
        if (p.id() < 100)
            return p.id();
        CmsObject existing = m_dest.byCuid(p.cuid());
        if (existing != null)
            return existing.id();
        if (!p.isFolder())
            return importObject(p);
        // a folder the destination lacks is matched by RUID, else the object goes to the public root
        for (CmsObject o : m_dest.all())
            if (o.isFolder() && p.str("SI_RUID") != null && p.str("SI_RUID").equals(o.str("SI_RUID")))
                return o.id();
        return 23;
    }
}
