/*
 * Stand-in (not the real repository proxy): data connections (kind CCIS.DataConnection) of the
 * file-backed CMS store. The objects handed out are CCIS, so they are DataConnections too.
 */
package com.bo.repo_proxy;

import java.util.List;

import com.bo.repo_proxy.serialization.*;

public class ConnectionFacade
{
    public DataConnection getConnection(String logonToken, ObjectIdentifier oi, boolean b) throws RepoAccessException
    {
        CmsStore store = CmsSession.get(logonToken).store();
        CmsObject o = CmsViews.resolve(store, oi);
        if (!o.isKind(CmsObject.CONNECTION))
            throw new RepoAccessException("Connection " + oi + " not found in " + store.cmsName());
        return CmsViews.connection(o);
    }

    /** type -1 lists every connection, another value those whose SI_CONNECTION_TYPE equals it. */
    public ConnectionList listAllConnectionsOfType(String logonToken, int type, boolean b) throws RepoAccessException
    {
        CmsStore store = CmsSession.get(logonToken).store();
        List<CmsObject> l = store.all();
        l.removeIf(o -> !o.isKind(CmsObject.CONNECTION) || (type != -1 && o.intValue("SI_CONNECTION_TYPE", -1) != type));
        CmsStore.sortByName(l);
        ConnectionList r = new ConnectionList();
        for (CmsObject o : l)
            r.collection.add(CmsViews.connection(o));
        return r;
    }
}
