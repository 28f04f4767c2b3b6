/*
 * Stand-in (not the real repository proxy): turns records of the file-backed CMS store into
 * the repository data objects (Folder, Category, FCDocument, WIDocument, ...) the facades return.
 */
package com.bo.repo_proxy;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import com.bo.repo_proxy.serialization.CCIS;
import com.bo.repo_proxy.serialization.Category;
import com.bo.repo_proxy.serialization.Document;
import com.bo.repo_proxy.serialization.FCDocument;
import com.bo.repo_proxy.serialization.Folder;
import com.bo.repo_proxy.serialization.ObjectIdentifier;
import com.bo.repo_proxy.serialization.Universe;
import com.bo.repo_proxy.serialization.WIDocument;

final class CmsViews
{
    static final int PUBLIC_ROOT = 23;
    static final int FAVORITES_ROOT = 18;
    static final int INBOX_ROOT = 48;
    static final int CATEGORY_ROOT = 45;
    static final int PERSONAL_CATEGORY_ROOT = 47;
    static final int REP_TYPE = 313;
    static final int WID_TYPE = 261;

    private CmsViews()
    {
    }

    static CmsStore store(InternalSessionInfo s) throws RepoAccessException
    {
        if (s == null)
            throw new RepoAccessException("No session (not logged on)");
        return s.session().store();
    }

    static CmsObject resolve(CmsStore store, ObjectIdentifier oi) throws RepoAccessException
    {
        if (oi == null)
            throw new RepoAccessException("No object named");
        CmsObject o = oi.isCuid() ? store.byCuid(oi.getCuid()) : store.get(oi.getId());
        if (o == null)
            throw new RepoAccessException("Object " + oi + " not found in " + store.cmsName());
        return o;
    }

    static CmsObject folderRecord(CmsStore store, CmsObject o, String what) throws RepoAccessException
    {
        if (o == null || !o.isFolder())
            throw new RepoAccessException("Folder " + what + " not found in " + store.cmsName());
        return o;
    }

    static CmsObject categoryRecord(CmsStore store, CmsObject o, String what) throws RepoAccessException
    {
        if (o == null || !o.isCategory())
            throw new RepoAccessException("Category " + what + " not found in " + store.cmsName());
        return o;
    }

    static CmsObject documentRecord(CmsStore store, CmsObject o, String what) throws RepoAccessException
    {
        if (o == null || !(o.isKind(CmsObject.FULLCLIENT) || o.isKind(CmsObject.WEBI)))
            throw new RepoAccessException("Document " + what + " not found in " + store.cmsName());
        return o;
    }

    /** The user's own favorites folder / inbox / personal category root (kind under root). */
    static CmsObject userRoot(CmsStore store, int root, int userId, String what) throws RepoAccessException
    {
        for (CmsObject o : store.children(root))
            if (o.ownerId() == userId)
                return o;
        throw new RepoAccessException(what + " of user " + store.userName(userId) + " not found in " + store.cmsName());
    }

    static int[] parentIds(CmsStore store, CmsObject o)
    {
        return store.ancestors(o);
    }

    static Folder folder(CmsStore store, CmsObject o)
    {
        Folder f = new Folder();
        f.folderId = o.id();
        f.cuid = o.cuid();
        f.folderName = o.name();
        f.parentIds = parentIds(store, o);
        f.ownerId = o.ownerId();
        f.ownerName = store.userName(o.ownerId());
        f.creationDate = o.seconds("SI_CREATION_TIME");
        f.lastUpdateDate = o.seconds("SI_UPDATE_TS");
        if (store.isUnder(o, FAVORITES_ROOT))
            f.repoObjectType = FAVORITES_ROOT;
        else if (store.isUnder(o, INBOX_ROOT))
            f.repoObjectType = INBOX_ROOT;
        else
            f.repoObjectType = PUBLIC_ROOT;
        return f;
    }

    static Category category(CmsStore store, CmsObject o)
    {
        Category c = new Category();
        c.categId = o.id();
        c.cuid = o.cuid();
        c.name = o.name();
        c.repoObjectType = store.isUnder(o, PERSONAL_CATEGORY_ROOT) ? PERSONAL_CATEGORY_ROOT : CATEGORY_ROOT;
        c.ownerId = o.ownerId();
        c.ownerName = store.userName(o.ownerId());
        c.creationDate = o.seconds("SI_CREATION_TIME");
        c.lastUpdateDate = o.seconds("SI_UPDATE_TS");
        List<Integer> docs = new ArrayList<Integer>();
        for (int d : o.ids("SI_DOCUMENTS"))
            if (store.get(d) != null)
                docs.add(d);
        c.docIds = toArray(docs);
        c.parentId = o.parentId();
        List<Integer> parents = new ArrayList<Integer>();
        StringBuilder path = new StringBuilder();
        for (int a : store.ancestors(o))
        {
            if (a == CATEGORY_ROOT || a == PERSONAL_CATEGORY_ROOT || store.get(a) == null || !store.get(a).isCategory())
                continue;
            parents.add(a);
            path.append('/').append(store.get(a).name());
        }
        path.append('/').append(o.name());
        c.parentIds = toArray(parents);
        c.path = path.toString();
        return c;
    }

    /** Category ids that list docId, corporate (under 45) or personal (under 47). */
    static int[] categoriesOf(CmsStore store, int docId, boolean personal)
    {
        List<Integer> r = new ArrayList<Integer>();
        for (CmsObject c : store.all())
        {
            if (!c.isCategory() || store.isUnder(c, PERSONAL_CATEGORY_ROOT) != personal)
                continue;
            for (int d : c.ids("SI_DOCUMENTS"))
                if (d == docId)
                {
                    r.add(c.id());
                    break;
                }
        }
        return toArray(r);
    }

    static Document document(CmsStore store, CmsObject o)
    {
        if (o.isKind(CmsObject.FULLCLIENT))
        {
            FCDocument d = new FCDocument();
            d.docId = o.id();
            d.cuid = o.cuid();
            d.name = o.name();
            d.parentId = o.parentId();
            d.parentIds = parentIds(store, o);
            d.lastUpdateDate = o.seconds("SI_UPDATE_TS");
            d.ownerId = o.ownerId();
            d.ownerName = o.str("SI_AUTHOR", store.userName(o.ownerId()));
            d.size = o.intValue("SI_SIZE", 0);
            d.comments = o.str("SI_COMMENTS", "");
            d.keywords = o.str("SI_KEYWORD", "");
            d.description = o.str("SI_DESCRIPTION", "");
            d.favCategIds = categoriesOf(store, o.id(), true);
            d.corpCategIds = categoriesOf(store, o.id(), false);
            d.isSchedulable = o.bool("SI_SCHEDULABLE");
            d.isPromptUserViewing = o.bool("SI_PROMPT_USER_VIEWING");
            d.refreshOnOpen = o.bool("SI_REFRESH_ON_OPEN");
            d.prompts = new Vector<String>(o.list("SI_PROMPTS"));
            d.hasPrompts = !d.prompts.isEmpty();
            d.unvIds = o.ids("SI_UNIVERSES");
            d.repoObjectType = REP_TYPE;
            return d;
        }
        WIDocument d = new WIDocument();
        d.docId = o.id();
        d.cuid = o.cuid();
        d.name = o.name();
        d.parentId = o.parentId();
        d.parentIds = parentIds(store, o);
        d.ownerId = o.ownerId();
        d.ownerName = o.str("SI_AUTHOR", store.userName(o.ownerId()));
        d.lastUpdateDate = o.seconds("SI_UPDATE_TS");
        d.description = o.str("SI_DESCRIPTION", "");
        d.keywords = o.str("SI_KEYWORD", "");
        d.prompts = new Vector<String>(o.list("SI_PROMPTS"));
        d.unvIds = o.ids("SI_UNIVERSES");
        d.connIds = o.ids("SI_CONNECTIONS");
        d.repoObjectType = WID_TYPE;
        return d;
    }

    static CCIS connection(CmsObject o)
    {
        CCIS c = new CCIS();
        c.id = o.id();
        c.cuid = o.cuid();
        c.name = o.name();
        c.networkLayer = o.str("SI_NETWORK_LAYER", "");
        c.rdbmsName = o.str("SI_RDBMS", "");
        c.connect = o.str("SI_CONNECT", "");
        c.param = o.str("SI_PARAM", "");
        return c;
    }

    static Universe universe(CmsObject o)
    {
        Universe u = new Universe();
        u.id = o.id();
        u.cuid = o.cuid();
        u.shortName = o.str("SI_SHORTNAME", o.name());
        u.parentId = o.parentId();
        return u;
    }

    static int[] toArray(List<Integer> l)
    {
        int[] r = new int[l.size()];
        for (int i = 0; i < r.length; i++)
            r[i] = l.get(i);
        return r;
    }
}
