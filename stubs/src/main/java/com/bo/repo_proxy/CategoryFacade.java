/*
 * Stand-in (not the real repository proxy): categories of the file-backed CMS store (corporate
 * categories under 45, each user's personal category root under 47).
 */
package com.bo.repo_proxy;

import java.util.List;

import com.bo.repo_proxy.serialization.*;

public class CategoryFacade
{
    public Category getRootCategoryInfo(InternalSessionInfo s, boolean b) throws RepoAccessException
    {
        return getCategoryInfo(s, CmsViews.CATEGORY_ROOT, b);
    }

    public Category getRootFavoriteCategoryInfo(InternalSessionInfo s, boolean b) throws RepoAccessException
    {
        CmsStore store = CmsViews.store(s);
        return CmsViews.category(store, CmsViews.userRoot(store, CmsViews.PERSONAL_CATEGORY_ROOT, s.getUserId(), "Personal categories"));
    }

    public Category getCategoryInfo(InternalSessionInfo s, int categId, boolean b) throws RepoAccessException
    {
        CmsStore store = CmsViews.store(s);
        return CmsViews.category(store, CmsViews.categoryRecord(store, store.get(categId), String.valueOf(categId)));
    }

    public Category getCategoryInfoFromCuid(InternalSessionInfo s, String cuid, boolean b) throws RepoAccessException
    {
        CmsStore store = CmsViews.store(s);
        return CmsViews.category(store, CmsViews.categoryRecord(store, store.byCuid(cuid), cuid));
    }

    public CategoryList getChildCategoryList(InternalSessionInfo s, int parentId, boolean b) throws RepoAccessException
    {
        CmsStore store = CmsViews.store(s);
        return children(store, CmsViews.categoryRecord(store, store.get(parentId), String.valueOf(parentId)));
    }

    public CategoryList getChildCategoryList(InternalSessionInfo s, ObjectIdentifier parent, boolean b) throws RepoAccessException
    {
        CmsStore store = CmsViews.store(s);
        return children(store, CmsViews.categoryRecord(store, CmsViews.resolve(store, parent), String.valueOf(parent)));
    }

    public CategoryList getChildFavoriteCategoryList(InternalSessionInfo s, int parentId, boolean b) throws RepoAccessException
    {
        return getChildCategoryList(s, parentId, b);
    }

    public CategoryList getChildRootCategoryList(InternalSessionInfo s, int rootId, boolean b) throws RepoAccessException
    {
        return getChildCategoryList(s, rootId, b);
    }

    public CategoryList internalGetFavoriteCategoryList(InternalSessionInfo s, ObjectIdentifier parent, int type, boolean b) throws RepoAccessException
    {
        return getChildCategoryList(s, parent, b);
    }

    private CategoryList children(CmsStore store, CmsObject parent)
    {
        List<CmsObject> l = store.children(parent.id());
        l.removeIf(o -> !o.isCategory());
        CmsStore.sortByName(l);
        CategoryList r = new CategoryList();
        for (CmsObject o : l)
            r.collection.add(CmsViews.category(store, o));
        return r;
    }

    /** The documents a category lists (catType 1 corporate, 2 personal; the id decides). */
    public DocumentList getDocumentsInCategory(InternalSessionInfo s, int categId, int catType, boolean withAcl) throws RepoAccessException
    {
        CmsStore store = CmsViews.store(s);
        CmsObject c = CmsViews.categoryRecord(store, store.get(categId), String.valueOf(categId));
        DocumentList r = new DocumentList();
        for (int id : c.ids("SI_DOCUMENTS"))
        {
            CmsObject d = store.get(id);
            if (d != null && d.isDocument())
                r.collection.add(CmsViews.document(store, d));
        }
        return r;
    }
}
