/*
 * Stand-in (not the real repository proxy): folders of the file-backed CMS store (public
 * folders under 23, each user's favorites folder under 18 and inbox under 48).
 */
package com.bo.repo_proxy;

import java.util.List;

import com.bo.repo_proxy.serialization.*;

public class FolderFacade
{
    public Folder getRootFolderInfo(InternalSessionInfo s, boolean b) throws RepoAccessException
    {
        return getFolderInfo(s, CmsViews.PUBLIC_ROOT, b);
    }

    public Folder getRootFavoriteFolderInfo(InternalSessionInfo s, boolean b) throws RepoAccessException
    {
        CmsStore store = CmsViews.store(s);
        return CmsViews.folder(store, CmsViews.userRoot(store, CmsViews.FAVORITES_ROOT, s.getUserId(), "Favorites folder"));
    }

    public Folder getRootInboxFolder(InternalSessionInfo s, boolean b) throws RepoAccessException
    {
        CmsStore store = CmsViews.store(s);
        return CmsViews.folder(store, CmsViews.userRoot(store, CmsViews.INBOX_ROOT, s.getUserId(), "Inbox"));
    }

    public Folder getFolderInfo(InternalSessionInfo s, int folderId, boolean b) throws RepoAccessException
    {
        CmsStore store = CmsViews.store(s);
        return CmsViews.folder(store, CmsViews.folderRecord(store, store.get(folderId), String.valueOf(folderId)));
    }

    public Folder getFolderInfo(InternalSessionInfo s, ObjectIdentifier oi, boolean b) throws RepoAccessException
    {
        CmsStore store = CmsViews.store(s);
        return CmsViews.folder(store, CmsViews.folderRecord(store, CmsViews.resolve(store, oi), String.valueOf(oi)));
    }

    public Folder getFolderFromCuid(InternalSessionInfo s, String cuid, int type, boolean b) throws RepoAccessException
    {
        CmsStore store = CmsViews.store(s);
        return CmsViews.folder(store, CmsViews.folderRecord(store, store.byCuid(cuid), cuid));
    }

    public Folder getFolderFromPath(InternalSessionInfo s, int type, int parentId, String name, boolean b) throws RepoAccessException
    {
        CmsStore store = CmsViews.store(s);
        for (CmsObject o : store.children(parentId))
            if (o.isFolder() && o.name().equals(name))
                return CmsViews.folder(store, o);
        throw new RepoAccessException("Folder " + name + " not found under folder " + parentId + " in " + store.cmsName());
    }

    public FolderList getChildFolderList(InternalSessionInfo s, int parentId, boolean b) throws RepoAccessException
    {
        CmsStore store = CmsViews.store(s);
        CmsViews.folderRecord(store, store.get(parentId), String.valueOf(parentId));
        return children(store, parentId, false);
    }

    public FolderList getChildFolderList(InternalSessionInfo s, ObjectIdentifier parent, boolean b) throws RepoAccessException
    {
        CmsStore store = CmsViews.store(s);
        CmsObject p = CmsViews.folderRecord(store, CmsViews.resolve(store, parent), String.valueOf(parent));
        return children(store, p.id(), false);
    }

    public FolderList getChildFavoriteFolderList(InternalSessionInfo s, int parentId, boolean b) throws RepoAccessException
    {
        CmsStore store = CmsViews.store(s);
        CmsViews.folderRecord(store, store.get(parentId), String.valueOf(parentId));
        return children(store, parentId, parentId == CmsViews.FAVORITES_ROOT);
    }

    public FolderList getChildInboxFolderList(InternalSessionInfo s, int parentId, boolean b) throws RepoAccessException
    {
        CmsStore store = CmsViews.store(s);
        CmsViews.folderRecord(store, store.get(parentId), String.valueOf(parentId));
        return children(store, parentId, parentId == CmsViews.INBOX_ROOT);
    }

    /** Sub-folders by name; the per-user roots (favorites, inboxes) by owner, so both lists pair up. */
    private FolderList children(CmsStore store, int parentId, boolean byOwner)
    {
        List<CmsObject> l = store.children(parentId);
        l.removeIf(o -> !o.isFolder());
        if (byOwner)
            l.sort((x, y) -> Integer.compare(x.ownerId(), y.ownerId()));
        else
            CmsStore.sortByName(l);
        FolderList r = new FolderList();
        for (CmsObject o : l)
            r.collection.add(CmsViews.folder(store, o));
        return r;
    }

    /** action 4 creates a sub-folder (an existing name is refused), action 2 deletes a folder with its content. */
    public FolderManagementResult manageFolder(InternalSessionInfo s, FolderSpec spec) throws RepoAccessException
    {
        CmsStore store = CmsViews.store(s);
        FolderManagementResult r = new FolderManagementResult();
        synchronized (store)
        {
            if (spec.action == 4)
            {
                CmsObject parent = CmsViews.folderRecord(store, store.get(spec.parentId), String.valueOf(spec.parentId));
                if (spec.name == null || spec.name.trim().length() == 0)
                    throw new RepoAccessException("A folder needs a name");
                for (CmsObject o : store.children(parent.id()))
                    if (o.isFolder() && o.name().equalsIgnoreCase(spec.name))
                        throw new RepoAccessException("Folder " + spec.name + " already exists in folder " + parent.name());
                CmsObject f = new CmsObject(store.newId());
                f.set("SI_KIND", CmsObject.FOLDER);
                f.set("SI_NAME", spec.name);
                f.set("SI_CUID", CmsStore.newCuid());
                f.set("SI_RUID", CmsStore.newCuid());
                f.set("SI_PARENTID", String.valueOf(parent.id()));
                f.set("SI_OWNERID", String.valueOf(s.getUserId()));
                f.set("SI_CREATION_TIME", new java.util.Date());
                f.touch();
                store.put(f);
                store.save();
                r.folderId = f.id();
            }
            else if (spec.action == 2)
            {
                CmsObject f = CmsViews.folderRecord(store, store.get(spec.folderId), String.valueOf(spec.folderId));
                if (f.id() < 100)
                    throw new RepoAccessException("Folder " + f.name() + " is a system folder and cannot be deleted");
                store.deleteTree(f.id());
                store.save();
                r.folderId = f.id();
            }
            else
                throw new RepoAccessException("Folder action " + spec.action + " is not supported");
        }
        return r;
    }
}
