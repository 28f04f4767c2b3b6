/*
 * Stand-in (not the real repository proxy): universes (kind Universe) of the file-backed CMS store.
 */
package com.bo.repo_proxy;

import com.bo.repo_proxy.serialization.*;

public class UniverseFacade
{
    private CmsObject universe(CmsStore store, CmsObject o, String what) throws RepoAccessException
    {
        if (o == null || !o.isKind(CmsObject.UNIVERSE))
            throw new RepoAccessException("Universe " + what + " not found in " + store.cmsName());
        return o;
    }

    public LightUniverse getLightUniverseInfo(InternalSessionInfo s, int unvId, boolean b) throws RepoAccessException
    {
        CmsStore store = CmsViews.store(s);
        return CmsViews.universe(universe(store, store.get(unvId), String.valueOf(unvId)));
    }

    public Universe getUniverseInfoFromCuid(InternalSessionInfo s, String cuid, boolean b) throws RepoAccessException
    {
        CmsStore store = CmsViews.store(s);
        return CmsViews.universe(universe(store, store.byCuid(cuid), cuid));
    }

    public Universe getUniverseInfoByShortName(InternalSessionInfo s, String shortName, boolean b) throws RepoAccessException
    {
        CmsStore store = CmsViews.store(s);
        for (CmsObject o : store.all())
            if (o.isKind(CmsObject.UNIVERSE) && o.str("SI_SHORTNAME", o.name()).equals(shortName))
                return CmsViews.universe(o);
        throw new RepoAccessException("Universe " + shortName + " not found in " + store.cmsName());
    }
}
